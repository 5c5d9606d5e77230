/*
 * Binds one marker row with distance, pace and time strings, plus a patch image whose visibility
 * depends on the marker's input type. The constructor looks up the views and applies the shared
 * typeface once, so binds do not repeat that work. setInfo runs the base binding, casts the item
 * to MarkerInfo and prints any exception, such as a failed cast.
 */
package com.cyraren.training.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.user.info.MarkerInfo;

public class TrainingMarkerHolder extends LibViewHolder {

	private TextView tv_distance,tv_speek,tv_time;
	private SmartImageView siv_patch;
	
    private Context context;
	public TrainingMarkerHolder(View rootview, boolean forceLoading, Context context) {
		if( null != rootview ) { 
			this.context = context;
			tv_distance = (TextView) rootview.findViewById(R.id.tv_distance);
			tv_speek = (TextView) rootview.findViewById(R.id.tv_speek);
			tv_time = (TextView) rootview.findViewById(R.id.tv_time);
			siv_patch = (SmartImageView) rootview.findViewById(R.id.siv_patch);
			
			// The typeface is optional: when HardWare returns null, the distance and pace fields
			// keep their layout font, and the time field is never changed either way.
			Typeface tf =HardWare.getInstance(this.context).getTypeFace(this.context);
			if(tf != null) {
				tv_distance.setTypeface(tf);
				tv_speek.setTypeface(tf);
			}
		}
	}

	@Override
	public void setInfo(final ImageAble obj, final int position, Handler handler, ImagesNotifyer notifyer, boolean selected) {
		super.setInfo(obj, position, handler, notifyer, selected);
		try {
			MarkerInfo info = (MarkerInfo) obj;
			if(info == null) {return;}
			
			tv_distance.setText( info.getDistance() );
			tv_speek.setText( info.getPace() );
			tv_time.setText(info.getTime());
			
			// If inputtype is null, the patch is shown. A non-numeric value throws after the
			// patch is shown, and the catch below logs it.
			siv_patch.setVisibility(View.VISIBLE);
			if(info.getInputtype()!=null) {
				// An input type of 1 hides the patch, and every other number leaves it shown.
				if(Integer.parseInt(info.getInputtype()) == 1) {
					siv_patch.setVisibility(View.GONE);
				} else {
					siv_patch.setVisibility(View.VISIBLE);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
