/*
 * Binds one row of a weekly plan: the distance, the pace with a per-kilometre suffix and the date,
 * or a rest label on days without training. After the base binding, setInfo casts the item to
 * PlanInfo and prints any exception.
 */
package com.cyraren.training.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.cyraren.R;
import com.cyraren.training.info.PlanInfo;

public class WeekPlanHolder extends LibViewHolder {
	
	private ImageView iv_distance;
	private TextView tv_distance,tv_speek,tv_days;
	private Context context;
	public WeekPlanHolder(View rootview, boolean forceLoading, Context context) {
		if( null != rootview ) {
			this.context = context;
			iv_distance = (ImageView) rootview.findViewById(R.id.iv_distance);
			tv_distance = (TextView) rootview.findViewById(R.id.tv_distance);
			tv_speek = (TextView) rootview.findViewById(R.id.tv_speek);
			tv_days = (TextView) rootview.findViewById(R.id.tv_days);
		}
	}

	@Override
	public void setInfo(final ImageAble obj, final int position, Handler handler, ImagesNotifyer notifyer, boolean selected) {
		super.setInfo(obj, position, handler, notifyer, selected);
		try {
			PlanInfo info = (PlanInfo) obj;
			if(info == null) {return;}
			
			tv_distance.setText( info.getDistance() );
			tv_speek.setText( info.getPace()+"/km");
			tv_days.setText( info.getDate() );
			// Visibility is set in both branches, so a recycled row never keeps the state of a
			// previous bind.
			if( PlanInfo.PlanType.HasTraining == info.getType() ) {
				iv_distance.setVisibility(View.VISIBLE);
				tv_speek.setVisibility(View.VISIBLE);
			}else {
				// Rest days overwrite the distance text set above. The pace view turns INVISIBLE
				// and keeps its space, while the distance icon is removed with GONE.
				tv_distance.setText( HardWare.getString(context, R.string.rest_today) );
				iv_distance.setVisibility(View.GONE);
				tv_speek.setVisibility(View.INVISIBLE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
