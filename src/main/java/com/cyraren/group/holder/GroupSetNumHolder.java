/*
 * Binds a UserInfo row for group member management: name, number, VIP badge, role tag, and, for
 * role 4 entries, an intro text with accept and refuse buttons. Clicks on those buttons and on the
 * avatar become messages on the Invoker handler, each carrying the row position and the bound
 * user. Listeners are recreated on every bind, so they capture the current position and user
 * rather than those of the row's earlier item.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.util.Validator;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.library.communication.MessageConstant;

public class GroupSetNumHolder extends LibViewHolder {
	private Context context;
	SmartImageView siv_vip;
	TextView tv_intro, tv_num, tv_role;
	ImageButton ibtn_recive, ibtn_refuse;
	RelativeLayout rl_avatar;

	public GroupSetNumHolder(View convertView, boolean load, Context context) {
		if (convertView != null) {
			this.context = context;
			imageview = (SmartImageCircleView) convertView
					.findViewById(R.id.sicv_avatar);
			siv_vip = (SmartImageView) convertView.findViewById(R.id.siv_vip);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_role = (TextView) convertView.findViewById(R.id.tv_role);
			tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
			tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			ibtn_recive = (ImageButton) convertView
					.findViewById(R.id.ibtn_recive);
			ibtn_refuse = (ImageButton) convertView
					.findViewById(R.id.ibtn_refuse);
			rl_avatar = (RelativeLayout) convertView
					.findViewById(R.id.rl_avatar);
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
			// The stored number is shown only when Validator.isEffective accepts it and it is not
			// the string "00"; otherwise the fixed placeholder text appears. For example "07" is
			// shown as is, while "00" shows the placeholder.
			if (Validator.isEffective(grouInfo.getNum())
					&& !grouInfo.getNum().equals("00")) {
				tv_num.setText(grouInfo.getNum());
			} else {
				tv_num.setText("设置");
			}
			siv_vip.setVisibility(1 == grouInfo.getUsertype() ? View.VISIBLE
					: View.GONE);
			// Roles 2 and 3 each get their own label and background; any other role hides the tag,
			// so a reused row loses an earlier admin label.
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
			tv_intro.setText(grouInfo.getContent());
			// Role 4 is the only case that shows the intro and both buttons; for every other role
			// all three are GONE.
			if (4 == role) {
				tv_intro.setVisibility(View.VISIBLE);
				ibtn_recive.setVisibility(View.VISIBLE);
				ibtn_refuse.setVisibility(View.VISIBLE);
			} else {
				tv_intro.setVisibility(View.GONE);
				ibtn_recive.setVisibility(View.GONE);
				ibtn_refuse.setVisibility(View.GONE);
			}
			// setOnClickListener replaces the previous listener, so each bind leaves exactly one
			// listener capturing this position and user. Accept passes ListItemOperate, 14, the
			// position and the user to HardWare.sendMessage.
			ibtn_recive.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HardWare.sendMessage(Invoker,
							MessageConstant.ListItemOperate, 14, position,
							grouInfo);
				}
			});
			// Refuse sends the same message with 15 in place of 14.
			ibtn_refuse.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HardWare.sendMessage(Invoker,
							MessageConstant.ListItemOperate, 15, position,
							grouInfo);
				}
			});
			// An avatar tap sends ClickUserHead with the position and -1. This is the same message
			// MemberHolder sends.
			imageview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HardWare.sendMessage(Invoker,
							MessageConstant.ClickUserHead, position, -1,
							grouInfo);
				}
			});
			// Sex 1 gives the avatar frame shape_ov_c23; any other value gives shape_ov_c21.
			if (grouInfo.getSex() == 1) {
				rl_avatar.setBackgroundResource(R.drawable.shape_ov_c23);
			} else {
				rl_avatar.setBackgroundResource(R.drawable.shape_ov_c21);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
