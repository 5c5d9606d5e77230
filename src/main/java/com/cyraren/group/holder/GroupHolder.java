/*
 * Binds a group list row from a GroupInfo. It shows a level icon only for level 1, the name, a
 * member count as member/total, and an action icon whose image, enabled state and click handler
 * follow the group's state. Only state 4 installs a click listener, which posts ListItemOperate to
 * the Invoker Handler with 5, the position and the group.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.group.info.GroupInfo;
import com.library.communication.MessageConstant;

public class GroupHolder extends LibViewHolder {
	private Context context;
	SmartImageView siv_level;
	TextView tv_member;
	SmartImageView siv_opt;

	public GroupHolder(View view, boolean isForGray, Context cxt) {
		super();
		if (null != view) {
			this.context = cxt;
			imageview = (SmartImageCircleView) view
					.findViewById(R.id.sicv_avatar);
			siv_level = (SmartImageView) view.findViewById(R.id.siv_level);
			nameview = (TextView) view.findViewById(R.id.tv_title);
			tv_member = (TextView) view.findViewById(R.id.tv_member);
			siv_opt = (SmartImageView) view.findViewById(R.id.siv_opt);
		}
	}

	@Override
	public void setInfo(ImageAble e, final int position, final Handler Invoker,
			ImagesNotifyer imagesNotifyer, boolean isPd) {
		super.setInfo(e, position, Invoker, imagesNotifyer, isPd);
		try {
			final GroupInfo info = (GroupInfo) e;
			if (null == info) {
				return;
			}

			siv_level.setVisibility(1 == info.getLevel() ? View.VISIBLE : View.GONE);
			nameview.setText(info.getName());
			// For 12 members out of 30 this shows "12/30".
			tv_member.setText(info.getMember() + "/" + info.getTotal());

			// Every branch sets the listener, clearing it when no join action applies, so a
			// rebound row never keeps the click of an earlier state-4 group.
			switch (info.getState()) {
			case 1:// 已加入
				siv_opt.setVisibility(View.GONE);
				siv_opt.setOnClickListener(null);
				break;
			case 2:// 待审核
				siv_opt.setImageResource(R.drawable.icon_group_wait);
				// The icon is disabled once the group is full: member 30 of total 30 gives false,
				// 29 of 30 gives true.
				siv_opt.setEnabled(info.getMember() >= info.getTotal() ? false
						: true);
				siv_opt.setVisibility(View.VISIBLE);
				siv_opt.setOnClickListener(null);
				break;
			case 3:// 加入验证
				siv_opt.setImageResource(R.drawable.btn_group_join);
				siv_opt.setEnabled(info.getMember() >= info.getTotal() ? false
						: true);
				siv_opt.setVisibility(View.VISIBLE);
				siv_opt.setOnClickListener(null);
				break;
			case 4:// 加入
				siv_opt.setImageResource(R.drawable.btn_group_join);
				siv_opt.setEnabled(info.getMember() >= info.getTotal() ? false
						: true);
				siv_opt.setVisibility(View.VISIBLE);
				siv_opt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 5, position, info);
					}

				});
				break;

			// Unknown states hide the icon the same way as joined groups.
			default:
				siv_opt.setVisibility(View.GONE);
				siv_opt.setOnClickListener(null);
				break;
			}

		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
}
