/*
 * Binds one user row (avatar, name, VIP badge and avatar ring) from a UserInfo. The constructor
 * finds the views once, and setInfo fills them for each row after the LibViewHolder base has done
 * its part.
 */
package com.cyraren.bbs.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;

public class AcclaimHolder extends LibViewHolder {
	SmartImageView siv_vip;
	private RelativeLayout rl_avatar;
	private Context context;

	public AcclaimHolder(View view, boolean forList, Context context) {
		// With a null view every field stays null, and a later setInfo fails inside its try block.
		if (null != view) {
			this.context = context;
			imageview = (SmartImageCircleView) view.findViewById(R.id.sicv_avatar);
			siv_vip = (SmartImageView) view.findViewById(R.id.siv_vip);
			nameview = (TextView) view.findViewById(R.id.tv_name);
			rl_avatar = (RelativeLayout) view.findViewById(R.id.rl_avatar);
		}
	}

	@Override
	public void setInfo(final ImageAble bean, final int position, final Handler Invoker, final ImagesNotifyer imagesNotifyer, boolean forList) {
		super.setInfo(bean, position, Invoker, imagesNotifyer, forList);
		try {
			// A bean of another type throws ClassCastException, which the catch below prints,
			// leaving the row as the base class set it.
			final UserInfo info = (UserInfo) bean;
			if (null == info) {
				return;
			}
			// Usertype 1 shows the VIP badge; any other value hides it.
			siv_vip.setVisibility(1 == info.getUsertype() ? View.VISIBLE : View.GONE);
			nameview.setText(info.getName());
			imageview.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// An avatar tap goes to the list's handler as ClickUserHead, carrying the row
					// position and this UserInfo.
					HardWare.sendMessage(Invoker, MessageConstant.ClickUserHead, position, -1, info);
				}
			});
			// Sex 1 selects one avatar ring drawable, and every other value, including unknown
			// ones, selects the other.
			if (info.getSex() == 1) {
				rl_avatar.setBackgroundResource(R.drawable.shape_ov_c23);
			} else {
				rl_avatar.setBackgroundResource(R.drawable.shape_ov_c21);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
