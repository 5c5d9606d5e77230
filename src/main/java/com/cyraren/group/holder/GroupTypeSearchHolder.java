/*
 * Binds a GroupInfo row in a typed group search: avatar, level badge, title, address, creator,
 * member ratio, a distance-or-value field and a membership status mark. Which value the distance
 * view shows depends on the search type stored in LibConfigure, read on each bind. The mark's text
 * and background depend on the group state and, for state 1, on the user's role.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.group.info.GroupInfo;

public class GroupTypeSearchHolder extends LibViewHolder {
	private Context context;
	SmartImageView siv_level;
	TextView tv_address;
	TextView tv_title;
	TextView tv_member;
	TextView tv_distance;
	TextView tv_mark;
	TextView tv_cerater;

	public GroupTypeSearchHolder(View convertView, boolean load, Context context) {
		if (convertView != null) {
			this.context = context;
			imageview = (SmartImageCircleView) convertView
					.findViewById(R.id.sicv_avatar);
			siv_level = (SmartImageView) convertView
					.findViewById(R.id.siv_level);
			nameview = (TextView) convertView.findViewById(R.id.tv_title);
			tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			tv_member = (TextView) convertView.findViewById(R.id.tv_member);
			tv_cerater = (TextView) convertView.findViewById(R.id.tv_creater);
			tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
			// Distance is forced visible once here and never hidden on bind.
			tv_distance.setVisibility(View.VISIBLE);
			// 设置字体
			Typeface tf = HardWare.getInstance(this.context).getTypeFace(
					this.context);
			if (tf != null) {
				tv_distance.setTypeface(tf);
			}
		}
	}

	@Override
	public void setInfo(ImageAble info, int position, Handler Invoker,
			ImagesNotifyer loader, boolean loadImage) {
		super.setInfo(info, position, Invoker, loader, loadImage);
		try {
			final GroupInfo grouInfo = (GroupInfo) info;
			if (grouInfo == null) {
				return;
			}
			siv_level.setVisibility(1 == grouInfo.getLevel() ? View.VISIBLE
					: View.GONE);
			nameview.setText(grouInfo.getName());
			tv_address.setText(grouInfo.getLocation());
			tv_cerater.setText(grouInfo.getLeader());
			// Shows members over total; for example 12 and 50 give "12/50".
			tv_member.setText(grouInfo.getMember() + "/"
					+ grouInfo.getTotal());
			// Search type 2 shows the rgiivalue field in the distance view; any other type shows
			// the distance. The setting is read on every bind, so changing it and rebinding
			// switches every row.
			if (LibConfigure.getGroupSearchType(context) == 2) {
				tv_distance.setText(grouInfo.getRgiivalue());
			} else {
				tv_distance.setText(grouInfo.getDistance());
			}
			// State 1 shows the creator mark when role is 3 and the member mark otherwise; states
			// 2 and 3 show the applying and not-passed marks on the common badge background; any
			// other state hides the mark.
			if (1 == grouInfo.getState()) {
				tv_mark.setVisibility(View.VISIBLE);
				if (3 == grouInfo.getRole()) {
					tv_mark.setText(R.string.creator);
					tv_mark.setBackground(context.getResources().getDrawable(
							R.drawable.img_group_creator));
				} else {
					tv_mark.setText(R.string.member1);
					tv_mark.setBackground(context.getResources().getDrawable(
							R.drawable.img_group_jiaobiao));
				}
			} else if (2 == grouInfo.getState()) {

				tv_mark.setVisibility(View.VISIBLE);
				tv_mark.setText(R.string.applying);
				tv_mark.setBackground(context.getResources().getDrawable(
						R.drawable.img_group_jiaobiao));
			} else if (3 == grouInfo.getState()) {
				tv_mark.setVisibility(View.VISIBLE);
				tv_mark.setText(R.string.notpass);
				tv_mark.setBackground(context.getResources().getDrawable(
						R.drawable.img_group_jiaobiao));
			} else {
				// Even while hidden, the background is reset to the common badge drawable.
				tv_mark.setVisibility(View.GONE);
				tv_mark.setBackground(context.getResources().getDrawable(
						R.drawable.img_group_jiaobiao));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
