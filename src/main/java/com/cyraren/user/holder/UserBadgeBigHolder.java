/*
 * Holder for a large badge cell: the constructor finds the image and name views and styles the
 * image once, and setInfo writes the BadgeInfo name.
 */
package com.cyraren.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.user.info.BadgeInfo;

/**
 * 徽章大图
 * 
 */
public class UserBadgeBigHolder extends LibViewHolder {

	private Context context;
	private TextView tv_name;

	public UserBadgeBigHolder(View convertview, boolean divider, Context context) {
		if (null != convertview) {
			this.context = context;
			imageview = (SmartImageView) convertview.findViewById(R.id.siv_image);
			tv_name = (TextView) convertview.findViewById(R.id.tv_name);
			// Background and size are set here rather than in setInfo, so they apply once per view
			// instead of on every bind.
			imageview.setBackgroundResource(R.color.color_transparent);
			HardWare.setViewLayoutParams(imageview, 0.21875, 1.0);
		}
	}

	public void setInfo(ImageAble info, int position, Handler Invoker, ImagesNotifyer mImagesNotifyer, boolean action) {
		super.setInfo(info, position, Invoker, mImagesNotifyer, action);
		try {
			BadgeInfo binfo = (BadgeInfo) info;
			if (null == binfo) {
				return;
			}
			// Only the name is set in this class; a null item leaves it as it was.
			tv_name.setText(binfo.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
