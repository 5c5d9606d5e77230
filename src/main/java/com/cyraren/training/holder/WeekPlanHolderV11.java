/*
 * Binds one week card of a training plan: the day count, the period, and then either a
 * finished-state panel or a nested list of the week's items. State values 3 to 6 select the
 * finished panel, whose image is loaded through the notifyer. Any other state builds a new list
 * adapter over getBaseList. Each bind leaves exactly one of the two panels visible. Exceptions,
 * such as a failed cast to TrainingInfo, are printed.
 */
package com.cyraren.training.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.library.view.SmartListView;
import com.cyraren.R;
import com.cyraren.target.info.TrainingInfo;
import com.library.util.ViewHolderFactory;

public class WeekPlanHolderV11 extends LibViewHolder {
	
	private TextView tv_day,tv_days,tv_done,tv_click;
	private RelativeLayout rl_training,rl_done;
	private Context context;
	SmartListView slv_base;
	SmartImageView siv_done;
	private LibListAdapter mAdapter; 
	public WeekPlanHolderV11(View rootview, boolean forceLoading, Context context) {
		if( null != rootview ) {
			this.context = context;
			tv_day = (TextView) rootview.findViewById(R.id.tv_day);
			tv_days = (TextView) rootview.findViewById(R.id.tv_days);
			
			rl_training = (RelativeLayout) rootview.findViewById(R.id.rl_training);
			slv_base = (SmartListView) rootview.findViewById(R.id.slv_base);
			
			rl_done = (RelativeLayout) rootview.findViewById(R.id.rl_done);
			siv_done = (SmartImageView) rootview.findViewById(R.id.siv_done);
			tv_done = (TextView) rootview.findViewById(R.id.tv_done);
			tv_click = (TextView) rootview.findViewById(R.id.tv_click);
			// The shared typeface applies only to the day count, and only when it is not null.
			Typeface tf =HardWare.getInstance(this.context).getTypeFace(this.context);
			if(tf != null) {
				tv_day.setTypeface(tf);
			}
		}
	}

	@Override
	public void setInfo(final ImageAble obj, final int position, Handler handler, ImagesNotifyer notifyer, boolean selected) {
		super.setInfo(obj, position, handler, notifyer, selected);
		try {
			TrainingInfo info = (TrainingInfo) obj;
			if(info == null) {return;}
			
			tv_day.setText( info.getDays() +"");
			
			tv_days.setText( info.getPeriodStr()+"天" );
			
			switch(info.getState()) {
			case 3:
			case 4:
			case 5: 
			case 6:
				notifyer.loadShowImage(handler, info, siv_done, R.color.color_transparent);
				tv_done.setText(info.getTips());
				tv_click.setText(info.getSubtips());
				// Both panels' visibility is set in each branch because a recycled card may have
				// shown the other panel before.
				rl_training.setVisibility(View.GONE);
				rl_done.setVisibility(View.VISIBLE);
				break;
				
			default:
					LayoutInflater inflater = LayoutInflater.from(context);
					// A new adapter is built on every bind and replaces the previous one in
					// mAdapter. The nested rows use the TrainingWeeklyItem holder type with this
					// card's handler and notifyer.
					mAdapter = new LibListAdapter(inflater,handler,notifyer,ViewHolderFactory.HolderType.TrainingWeeklyItem,true,context);
					
					slv_base.setAdapter(mAdapter);
					// Data is set after the adapter is attached, and notifyDataSetChanged then
					// redraws the nested list.
					mAdapter.setData(info.getBaseList());
					mAdapter.notifyDataSetChanged();
				rl_done.setVisibility(View.GONE);
				rl_training.setVisibility(View.VISIBLE);
				break;
			}
			// This runs after either branch, so nested list items do not take focus even while the
			// list is hidden.
			slv_base.setItemsCanFocus(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
