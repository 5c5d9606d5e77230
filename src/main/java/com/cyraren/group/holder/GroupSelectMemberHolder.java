/*
 * Binds a UserInfo row in a member picker: name, VIP badge, an optional rank line, a sex-based
 * avatar background and a selection marker. Every visibility and background is set in both
 * branches, so recycled rows carry nothing over from the previous user. The avatar goes into the
 * inherited imageview field, while the name uses its own tv_name field instead of nameview.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.UserInfo;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;

public class GroupSelectMemberHolder extends LibViewHolder {
	private Context context;
	TextView tv_content;
	TextView tv_name;
	SmartImageView siv_select;
	SmartImageView siv_vip;
	LinearLayout ll_sex;

	public GroupSelectMemberHolder(View convertView, boolean load,
			Context context) {
		if (convertView != null) {
			this.context = context;
			imageview = (SmartImageView) convertView
					.findViewById(R.id.sicv_avatar);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			siv_select = (SmartImageView) convertView
					.findViewById(R.id.siv_select);
			siv_vip = (SmartImageView) convertView.findViewById(R.id.siv_vip);
			ll_sex = (LinearLayout) convertView.findViewById(R.id.ll_sex);
		}
	}

	@Override
	public void setInfo(ImageAble info, int position, Handler Invoker,
			ImagesNotifyer loader, boolean loadImage) {
		super.setInfo(info, position, Invoker, loader, loadImage);
		try {
			final UserInfo grouInfo = (UserInfo) info;
			if (grouInfo == null) {
				return;
			}
			tv_name.setText(grouInfo.getName());
			// Only usertype 1 shows the VIP badge; every other value hides it.
			if (grouInfo.getUsertype() == 1) {
				siv_vip.setVisibility(View.VISIBLE);
			} else {
				siv_vip.setVisibility(View.GONE);
			}
			if (grouInfo.getRcinfo() != null) {
				tv_content.setVisibility(View.VISIBLE);

				// The two rank parts are joined with no separator, so parts "A" and "B" give "AB";
				// a null part appears as the text null.
				String grade = grouInfo.getRcinfo().getRcname()
						+ grouInfo.getRcinfo().getRcarm();

				tv_content.setText(grade);
			} else {
				tv_content.setVisibility(View.GONE);
			}
			// Sex 1 picks shape_ov_c23; 0, 2 or any other value falls to shape_ov_c21.
			if (grouInfo.getSex() == 1) {
				ll_sex.setBackgroundResource(R.drawable.shape_ov_c23);
			} else {
				ll_sex.setBackgroundResource(R.drawable.shape_ov_c21);
			}
			if (grouInfo.isIngroup()) {
				// 已是群成员，始终选中
				siv_select.setSelected(true);
			} else {
				// Otherwise the item's own select flag drives the marker, so toggling it and
				// rebinding updates the row.
				siv_select.setSelected(grouInfo.isSelect());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
