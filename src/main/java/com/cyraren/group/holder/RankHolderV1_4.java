/*
 * Binds one row of a ranked user list. The constructor looks up the row's child views once.
 * setInfo then fills them from a UserInfo for a given list position: a rank number, a role badge,
 * the value with its unit, a VIP marker, and a click handler on the avatar that reports back
 * through the caller's Handler. The top three positions are drawn in a different colour from all
 * the rest.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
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

public class RankHolderV1_4 extends LibViewHolder {

	SmartImageView siv_vip;
	TextView tv_role;
	TextView tv_rank;
	TextView tv_content;
	TextView tv_unit;
	private Context context;

	/**
	 * When convertView is null every field stays null and setInfo will fail on its first view
	 * access. The isShowImage flag is not read here.
	 */
	public RankHolderV1_4(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			siv_vip = (SmartImageView) convertView.findViewById(R.id.siv_vip);
			imageview = (SmartImageCircleView) convertView
					.findViewById(R.id.sicv_avatar);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_role = (TextView) convertView.findViewById(R.id.tv_role);
			tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
			tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
			// The typeface comes from HardWare and is applied to tv_content only. When it is null
			// the layout's default font is kept.
			Typeface typeFace = HardWare.getInstance(context).getTypeFace(
					context);
			if (typeFace != null) {
				tv_content.setTypeface(typeFace);
			}
		}
	}

	@Override
	public void setInfo(final ImageAble Info, final int position,
			final Handler Invoker, final ImagesNotifyer Notifyer,
			boolean showImg) {
		// The base class runs first, so its binding of imageview and nameview happens before the
		// fields below are set.
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			// If Info is not a UserInfo, the cast throws and the catch below logs it, leaving the
			// row unchanged.
			final UserInfo info = (UserInfo) Info;
			if (info != null) {
				// A user type of exactly 1 shows the VIP marker. Any other value hides it with
				// GONE, so it takes no space in the row.
				siv_vip.setVisibility(1 == info.getUsertype() ? View.VISIBLE
						: View.GONE);
				// The position is zero-based, so position 0 is shown as rank "1".
				tv_rank.setText(position + 1 + "");
				// Positions 0, 1 and 2 (ranks 1 to 3) use color_3 and every later row uses
				// color_1. Both branches must set all three views, because recycled rows keep the
				// colour from their last use.
				if (position < 3) {
					tv_rank.setTextColor(context.getResources().getColor(
							R.color.color_3));
					tv_content.setTextColor(context.getResources().getColor(
							R.color.color_3));
					tv_unit.setTextColor(context.getResources().getColor(
							R.color.color_3));
				} else {
					tv_rank.setTextColor(context.getResources().getColor(
							R.color.color_1));
					tv_content.setTextColor(context.getResources().getColor(
							R.color.color_1));
					tv_unit.setTextColor(context.getResources().getColor(
							R.color.color_1));
				}
				nameview.setText(info.getName());
				int role = info.getRole();
				// Role 2 shows the admin badge and role 3 shows the commander badge, each with its
				// own background. Any other role hides the badge.
				if (2 == role) {
					tv_role.setText(HardWare.getString(context, R.string.admin));
					tv_role.setBackgroundResource(R.drawable.shape_re_r2_c3);
					tv_role.setVisibility(View.VISIBLE);
				} else if (3 == role) {
					tv_role.setText(HardWare.getString(context,
							R.string.commander));
					tv_role.setBackgroundResource(R.drawable.shape_re_r2_c18);
					tv_role.setVisibility(View.VISIBLE);
				} else {
					tv_role.setVisibility(View.GONE);
				}
				tv_content.setText(info.getDistance());
				// Type 2 labels the value with the score string and type 3 leaves it unlabelled.
				// Every other type, including unset ones, gets "km".
				if (2 == info.getType()) {
					tv_unit.setText(HardWare.getString(context, R.string.score));
				} else if (3 == info.getType()) {
					tv_unit.setText("");
				} else {
					tv_unit.setText("km");
				}
				imageview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// This sends ListItemOperate with arg 2 and the row position, carrying the
						// bound UserInfo, so the list's owner can act on the tapped avatar.
						HardWare.sendMessage(Invoker,
								MessageConstant.ListItemOperate, 2, position,
								info);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
