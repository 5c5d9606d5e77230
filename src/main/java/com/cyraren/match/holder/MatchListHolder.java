/*
 * Binds one match to a list row. The constructor looks up the row's views from the inflated item.
 * setInfo colors the title and time by state, sizes the main image, loads the status mark and
 * shows the online or offline badge by type. It then formats the start and end times as a date
 * range. All of setInfo's work runs inside one try/catch, so a bad field prints a stack trace and
 * leaves the rest of the row unfilled.
 */
package com.cyraren.match.holder;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.util.Validator;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.match.info.MatchInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MatchListHolder extends LibViewHolder {

	private Context context;
	TextView tv_title,tv_time,tv_outline,tv_online;
	SmartImageView siv_mark;
	public MatchListHolder(View view, boolean ItemClick, Context context) {
		// A null view returns before context or any view is assigned, so every field stays null.
		if (view == null) {
			return;
		}
		this.context = context;
		// imageview is an inherited LibViewHolder field, not one declared in this class.
		imageview = (SmartImageView) view.findViewById(R.id.siv_image);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_outline = (TextView) view.findViewById(R.id.tv_outline);
		tv_online = (TextView) view.findViewById(R.id.tv_online);
		siv_mark = (SmartImageView) view.findViewById(R.id.siv_mark);
	}

	@Override
	public void setInfo(ImageAble info, int position, Handler mHandler,
						ImagesNotifyer mImagesNotifyer, boolean isReuse) {
		super.setInfo(info, position, mHandler, mImagesNotifyer, isReuse);
		try {
			final MatchInfo infos = (MatchInfo) info;
			if (infos == null) {
				return;
			}
			// State "99" rows are drawn in color_5, all others in color_1; a null state counts as
			// any other state.
			if ("99".equals(infos.getState())) {
				tv_title.setTextColor(ContextCompat.getColor(context,R.color.color_5));
				tv_time.setTextColor(ContextCompat.getColor(context,R.color.color_5));
			}else{
				tv_title.setTextColor(ContextCompat.getColor(context,R.color.color_1));
				tv_time.setTextColor(ContextCompat.getColor(context,R.color.color_1));
			}
			HardWare.setViewLayoutParams(imageview, 1.0, 0.4);
			mImagesNotifyer.loadShowImage(mHandler,
					infos.getStatusimg(), siv_mark,R.color.color_transparent);
			tv_title.setText(infos.getTitle());
			// The time is cleared first, so if parsing below throws, a reused row shows no time
			// rather than the previous match's range.
			tv_time.setText("");

			// When type is not effective, the badge visibility is left as it was. A non-numeric
			// type makes parseInt throw, which skips the date range, and "3" or any value other
			// than 1 and 2 shows both badges.
			if (Validator.isEffective(infos.getType())){
				int NumberType = Integer.parseInt(infos.getType());
                //1线上，2线下
				if (NumberType == 1){
					tv_online.setVisibility(View.VISIBLE);
					tv_outline.setVisibility(View.GONE);
				}else if (NumberType == 2){
					tv_online.setVisibility(View.GONE);
					tv_outline.setVisibility(View.VISIBLE);
				}else{
					tv_online.setVisibility(View.VISIBLE);
					tv_outline.setVisibility(View.VISIBLE);
				}
			}
			Date startDate = new Date();
			// Start and end are parsed as seconds since the epoch and multiplied by 1000 to get
			// Date's milliseconds. A null or non-numeric value throws, leaving tv_time empty.
			startDate.setTime(Long.parseLong(infos.getStarttime())*1000);
			Date endDate = new Date();
			endDate.setTime(Long.parseLong(infos.getEndtime())*1000);
			// The format uses the device's default time zone and locale.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			String startTime = sdf.format(startDate);
			String endTime = sdf.format(endDate);
			tv_time.setText(startTime + "~" + endTime);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
