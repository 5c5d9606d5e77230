/*
 * Binds one day cell of a week strip: the weekday label and the day number, styled as selected, as
 * today, or by whether the day has training. The current date is captured once for each holder.
 * setInfo picks a style from the item's selection flag and day. Exceptions, such as a failed cast
 * to WeekInfo, are printed.
 */
package com.cyraren.training.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.DataConverter;
import com.library.util.LibViewHolder;
import com.cyraren.R;
import com.cyraren.training.info.WeekInfo;

import java.util.Calendar;

public class WeekHolder extends LibViewHolder {
	
	private TextView tv_day;
	private Context context;
	
	/**
	 * The time is taken when the holder is created, so a holder kept past midnight still treats
	 * the earlier day as today.
	 */
	long time = System.currentTimeMillis();
	final Calendar calendar = Calendar.getInstance();
	public WeekHolder(View rootview, boolean forceLoading, Context context) {
		if( null != rootview ) {
			this.context = context;
			nameview = (TextView) rootview.findViewById(R.id.tv_week);
			tv_day = (TextView) rootview.findViewById(R.id.tv_day);
			calendar.setTimeInMillis(time );
		}
	}

	@Override
	public void setInfo(final ImageAble obj, final int position, Handler handler, ImagesNotifyer notifyer, boolean selected) {
		super.setInfo(obj, position, handler, notifyer, selected);
		try {
			WeekInfo info = (WeekInfo) obj;
			if(info == null) {return;}
			nameview.setText(info.getWeek());
			tv_day.setText( info.getDay() );
			
			if(info.isSel())  {//当前选中项
				tv_day.setBackground( context.getResources().getDrawable( R.drawable.shape_ov_c3) );
				tv_day.setTextColor( context.getResources().getColor(R.color.color_11) );
			}else {
				//表示当前时间的样式
				if(DataConverter.parseInt( info.getDay()) == calendar.get(Calendar.DAY_OF_MONTH)) {
					tv_day.setBackground( context.getResources().getDrawable( R.drawable.shape_ov_c11s1) );
					tv_day.setTextColor( context.getResources().getColor(R.color.color_1) );
				}else {
					// Plain days get a solid background and a text colour that depends on whether
					// the day has training.
					tv_day.setBackgroundColor( context.getResources().getColor(R.color.color_11));
					//表示有训练的情况
					tv_day.setTextColor( (info.hasTraining()) ? context.getResources().getColor(R.color.color_3):context.getResources().getColor(R.color.color_7));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
