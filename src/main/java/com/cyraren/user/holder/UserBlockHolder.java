/*
 * Holder for one blocked-user row: it shows the name and VIP badge of a ChatUserInfo and wires the
 * restore button to report back to the list's handler.
 */
package com.cyraren.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.user.info.ChatUserInfo;

/**
 * 用户模块：黑名单 holder
 * 
 */
public class UserBlockHolder extends LibViewHolder {

	private Context context;
	private SmartImageView siv_vip;
	Button btn_restore;

	public UserBlockHolder(View convertview, boolean divider, Context context) {
		if (null != convertview) {
			this.context = context;
			imageview = (SmartImageCircleView) convertview.findViewById(R.id.sicv_avatar);
			nameview = (TextView) convertview.findViewById(R.id.tv_name);
			siv_vip = (SmartImageView) convertview.findViewById(R.id.siv_vip);
			btn_restore = (Button) convertview.findViewById(R.id.btn_restore);
		}
	}

	public void setInfo(final ImageAble info, final int position, final Handler Invoker, ImagesNotifyer mImagesNotifyer, boolean action) {
		super.setInfo(info, position, Invoker, mImagesNotifyer, action);
		try {
			ChatUserInfo userinfo = (ChatUserInfo) info;
			if (null == userinfo) {
				return;
			}

			nameview.setText(userinfo.getName());
			// A usertype of 1 shows the VIP badge; any other value hides it.
			siv_vip.setVisibility(1 == userinfo.getUsertype() ? View.VISIBLE : View.GONE);
			
			// The listener is set again on every bind, so the position and info it captures belong
			// to the current item and not to one bound earlier to this view.
			btn_restore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The message carries ListItemOperate with 5 as its first argument, plus the
					// row position and the item itself, for the Invoker handler to act on.
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 5, position, info);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
