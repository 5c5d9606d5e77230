/*
 * View holder for one entry in the professional guidance list: the constructor binds the avatar,
 * VIP badge and name, and setInfo shows a ChatUserInfo's name and badge.
 */
package com.cyraren.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.user.info.ChatUserInfo;

/**
 * 用户模块：专业指导holder
 * 
 */
public class UserAdvisoryHolder extends LibViewHolder {

	private Context context;
	SmartImageView siv_vip;

	public UserAdvisoryHolder(View convertview, boolean divider, Context context) {
		if (null != convertview) {
			this.context = context;
			imageview = (SmartImageView) convertview.findViewById(R.id.sicv_avatar);
			siv_vip = (SmartImageView) convertview.findViewById(R.id.siv_vip);
			nameview = (TextView) convertview.findViewById(R.id.tv_name);
		}
	}

	public void setInfo(ImageAble info, int position, Handler Invoker, ImagesNotifyer mImagesNotifyer, boolean action) {
		super.setInfo(info, position, Invoker, mImagesNotifyer, action);
		try {
			ChatUserInfo userinfo = (ChatUserInfo) info;
			if (null == userinfo) {
				return;
			}

			// Only a usertype of 1 shows the VIP badge; every other value hides it.
			siv_vip.setVisibility(1 == userinfo.getUsertype() ? View.VISIBLE : View.GONE);
			nameview.setText(userinfo.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
