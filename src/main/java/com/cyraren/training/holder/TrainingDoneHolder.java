/*
 * Binds one split row of a finished run: distance, cumulative time, pace, a flat marker coloured
 * by pace type, and a bar whose width scales the split's pace against the average. After the base
 * binding, setInfo casts the item to PaceInfo and writes it into the views found in the
 * constructor. Any exception, including a failed cast, is printed and leaves the row partly
 * updated.
 */
package com.cyraren.training.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.library.util.VeDate;
import com.cyraren.R;
import com.cyraren.training.info.PaceInfo;

public class TrainingDoneHolder extends LibViewHolder {

	private TextView tv_distance,tv_total_time,tv_pace;
	private ImageView iv_speed;
	private View v_flat;

	public TrainingDoneHolder(View rootview, boolean forceLoading, Context context) {
		if( null != rootview ) {
			tv_distance = (TextView) rootview.findViewById(R.id.tv_distance);
			tv_total_time = (TextView) rootview.findViewById(R.id.tv_total_time);
			tv_pace = (TextView) rootview.findViewById(R.id.tv_pace);
			iv_speed = (ImageView) rootview.findViewById(R.id.iv_speed);
			v_flat = rootview.findViewById(R.id.v_flat);
		}
	}

	@Override
	public void setInfo(final ImageAble obj, final int position, Handler handler, ImagesNotifyer notifyer, boolean selected) {
		super.setInfo(obj, position, handler, notifyer, selected);
		try {
			PaceInfo info = (PaceInfo) obj;
			if(info == null) {return;}
			
			int totalDis = info.getDistance() ;
			
			// A last row that is not the first and ends at most 100 past a whole thousand, such as
			// 5080 (remainder 80) or 5000 (remainder 0), is drawn bold with the bar removed.
			if( info.isIslast() && totalDis %1000 <=100 && position >0 ) {
				
				// Rounds to two decimals through hundredths: 5234 / 10.0 = 523.4, which rounds to
				// 523, and 523 / 100.0 gives 5.23.
				tv_distance.setText( Math.round(totalDis / 10.0) / 100.0 + "" );
				tv_pace.setText( VeDate.getTimeScore2(info.getPace()) );
				
				tv_distance.setTypeface(Typeface.DEFAULT_BOLD);
				tv_total_time.setTypeface(Typeface.DEFAULT_BOLD);
				iv_speed.setVisibility(View.GONE);
				
			}else {
				
				if( info.isIslast() ) {
					tv_distance.setText( Math.round(totalDis / 10.0) / 100.0 + "" );
					tv_pace.setText( VeDate.getTimeScore2(info.getPace()) );
				}else {
					// Integer division drops the remainder, so 3999 shows as 3.
					tv_distance.setText(totalDis/1000 + "");
					tv_pace.setText( VeDate.getTimeScore2(info.getPace()) );
				}
				
				// These values are reset here because a recycled row may have been bound as a bold
				// last row before.
				iv_speed.setVisibility(View.VISIBLE);
				tv_distance.setTypeface(Typeface.DEFAULT);
				tv_total_time.setTypeface(Typeface.DEFAULT);
				 
			}
			
			tv_total_time.setText( VeDate.getTimeHHmmss(info.getTotalTime()) );
			
			int type = info.getType();
			if(  PaceInfo.PaceType.Slow == type ) {
				v_flat.setBackgroundResource(R.drawable.shape_re_r30_c15);
			}else if( PaceInfo.PaceType.Fast == type ) {
				v_flat.setBackgroundResource(R.drawable.shape_re_r30_c23);
			}else {
				v_flat.setBackgroundResource(R.color.color_transparent);
			}
			v_flat.setVisibility( info.isShowFlat() ? View.VISIBLE:View.INVISIBLE );
			
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) iv_speed.getLayoutParams();
			// Unspecified specs give the bar's natural width, which the steps below use as full
			// scale even when the bar is hidden.
			int wm = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int hm = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			iv_speed.measure(wm, hm);
			
			double averagePace = info.getAveragePace();
			double averageSpeed = averagePace*1.5;
		    int maxwidth = iv_speed.getMeasuredWidth();
		    int wwidth = maxwidth / 4;
		    
		    // Pace is truncated to an int first. With maxwidth 200, average pace 300 (so
		    // averageSpeed 450) and pace 360, width = 360 / 450 * 200 = 160.
		    double speed = (int) info.getPace();
			int width = (int) (  speed/ averageSpeed  *maxwidth);
			 
			// Widths below a quarter of full scale are raised to that quarter, which is 50 when
			// maxwidth is 200.
			rl.width = (width <wwidth) ? wwidth:width ;
			iv_speed.setLayoutParams(rl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
