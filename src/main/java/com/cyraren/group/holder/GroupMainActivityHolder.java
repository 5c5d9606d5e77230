/*
 * Binds a compact activity row from an ActivityInfo: the constructor finds the image, title,
 * status mark, date and location views, and setInfo fills the text and asks the ImagesNotifyer to
 * load the status image into the mark after the base class has run.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.group.info.ActivityInfo;

public class GroupMainActivityHolder extends LibViewHolder {
	private Context context;
	SmartImageView siv_mark;
	TextView tv_date;
	TextView tv_location;

	public GroupMainActivityHolder(View view, boolean isForGray, Context cxt) {
		super();
		if (null != view) {
			this.context = cxt;
			imageview = (SmartImageView) view.findViewById(R.id.siv_image);
			nameview = (TextView) view.findViewById(R.id.tv_title);
			siv_mark = (SmartImageView) view.findViewById(R.id.siv_mark);
			tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_location = (TextView) view.findViewById(R.id.tv_location);
		}
	}

	@Override
	public void setInfo(ImageAble e, final int position, final Handler Invoker,
			ImagesNotifyer imagesNotifyer, boolean isPd) {
		super.setInfo(e, position, Invoker, imagesNotifyer, isPd);
		// A ClassCastException or any other error is printed and stops the bind where it occurred.
		try {
			final ActivityInfo info = (ActivityInfo) e;
			if (null == info) {
				return;
			}

			nameview.setText(info.getTitle());
			// The status mark passes a transparent color resource where the avatar rows pass a
			// default head drawable.
			imagesNotifyer.loadShowImage(Invoker, info.getStatusimg(), siv_mark,
					R.color.color_transparent);
			tv_date.setText(info.getDateinfo());
			tv_location.setText(info.getAddress());
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
}
