/*
 * Holder for a small badge image: the constructor finds the image view, gives it a transparent
 * background and sizes it through HardWare.setViewLayoutParams, and setInfo forwards the item to
 * the superclass.
 */
package com.cyraren.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.user.info.BadgeInfo;

/**
 * 徽章小图
 * 
 * 
 */
public class UserBadgeSmallHolder extends LibViewHolder {

	private Context context;

	public UserBadgeSmallHolder(View convertview, boolean divider, Context context) {
		if (null != convertview) {
			this.context = context;
			imageview = (SmartImageView) convertview.findViewById(R.id.general_imageview);
			imageview.setBackgroundResource(R.color.color_transparent);
			HardWare.setViewLayoutParams(imageview, 0.07777777777777778, 1.0);
		}
	}

	public void setInfo(ImageAble info, int position, Handler Invoker, ImagesNotifyer mImagesNotifyer, boolean action) {
		super.setInfo(info, position, Invoker, mImagesNotifyer, action);
		try {
			// The cast throws for an item that is not a BadgeInfo; the catch below prints the
			// exception without rethrowing it.
			BadgeInfo binfo = (BadgeInfo) info;
			if (null == binfo) {
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
