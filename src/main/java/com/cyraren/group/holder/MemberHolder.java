/*
 * Binds a UserInfo row in a group member list: name, VIP badge and a role tag, plus an avatar
 * click that reports the row through the Invoker handler. The constructor looks up views once;
 * setInfo resets badge and tag visibility on every bind, so recycled rows show the current user's
 * state.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.library.communication.MessageConstant;

public class MemberHolder extends LibViewHolder {
	private Context context;
	SmartImageView siv_vip;
	TextView tv_role;

	/**
	 * All four views are looked up only when convertView is non-null; the context is kept for
	 * resolving role strings in setInfo.
	 */
	public MemberHolder(View convertView, boolean load, Context context) {
		if (convertView != null) {
			this.context = context;
			imageview = (SmartImageCircleView) convertView
					.findViewById(R.id.sicv_avatar);
			siv_vip = (SmartImageView) convertView.findViewById(R.id.siv_vip);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_role = (TextView) convertView.findViewById(R.id.tv_role);
		}
	}

	@Override
	public void setInfo(ImageAble info, final int position, final Handler Invoker,
			ImagesNotifyer loader, boolean loadImage) {
		super.setInfo(info, position, Invoker, loader, loadImage);
		try {
			final UserInfo grouInfo = (UserInfo) info;
			if (grouInfo == null) {
				return;
			}
			nameview.setText(grouInfo.getName());
			// Usertype 1 shows the VIP badge; every other value hides it.
			siv_vip.setVisibility(1 == grouInfo.getUsertype() ? View.VISIBLE
					: View.GONE);
			// Role 2 shows the admin label and role 3 the commander label, each with its own
			// background; any other role hides the tag.
			int role = grouInfo.getRole();
			if (2 == role) {
				tv_role.setText(HardWare.getString(context, R.string.admin));
				tv_role.setBackgroundResource(R.drawable.shape_re_r2_c2);
				tv_role.setVisibility(View.VISIBLE);
			} else if (3 == role) {
				tv_role.setText(HardWare
						.getString(context, R.string.commander));
				tv_role.setBackgroundResource(R.drawable.shape_re_r2_c18);
				tv_role.setVisibility(View.VISIBLE);
			} else {
				tv_role.setVisibility(View.GONE);
			}
			// A new listener is created per bind and captures this position and info. The message
			// carries ClickUserHead, the position and -1.
			imageview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HardWare.sendMessage(Invoker,
							MessageConstant.ClickUserHead, position, -1,
							grouInfo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
