/*
 * View holder for one row in the user's activity list. The constructor binds the row's views only
 * when convertview is not null. After the superclass setup, setInfo fills the title, status mark,
 * date, address and source from an ActivityInfo.
 */
package com.cyraren.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.library.util.Validator;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.group.info.ActivityInfo;

/**
 * 用户模块：我的活动holder
 * 
 */
public class UserActivityHolder extends LibViewHolder {

	private Context context;
	SmartImageView siv_mark;
	TextView tv_date, tv_location, tv_from;
	SmartImageView siv_stamp;

	public UserActivityHolder(View convertview, boolean divider, Context context) {
		if (null != convertview) {
			this.context = context;
			imageview = (SmartImageView) convertview.findViewById(R.id.siv_image);
			nameview = (TextView) convertview.findViewById(R.id.tv_title);
			siv_mark = (SmartImageView) convertview.findViewById(R.id.siv_mark);
			tv_date = (TextView) convertview.findViewById(R.id.tv_date);
			tv_location = (TextView) convertview.findViewById(R.id.tv_location);
			tv_from = (TextView) convertview.findViewById(R.id.tv_from);
			siv_stamp = (SmartImageView) convertview.findViewById(R.id.siv_stamp);
		}
	}

	public void setInfo(ImageAble info, int position, Handler Invoker, ImagesNotifyer mImagesNotifyer, boolean action) {
		super.setInfo(info, position, Invoker, mImagesNotifyer, action);
		try {
			ActivityInfo tc = (ActivityInfo) info;
			// A null item returns after the superclass call and leaves the row's own texts
			// unchanged.
			if (null == tc) {
				return;
			}

			nameview.setText(tc.getTitle());
			mImagesNotifyer.loadShowImage(Invoker, tc.getStatusimg(), siv_mark, R.color.color_transparent);
			tv_date.setText(tc.getDateinfo());
			tv_location.setText(tc.getAddress());
			tv_from.setText(tc.getSource());
			// The source line is hidden when Validator.isEffective rejects the source, and the
			// stamp shows only when isOffice is true.
			tv_from.setVisibility(Validator.isEffective(tc.getSource()) ? View.VISIBLE : View.GONE);
			siv_stamp.setVisibility(tc.isOffice() ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
