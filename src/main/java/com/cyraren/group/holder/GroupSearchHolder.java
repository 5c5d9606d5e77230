/*
 * Binds a GroupInfo search result row: avatar, level badge, title, location, distance and a status
 * mark. The constructor fixes layout once (hides the option view, forces distance visible, applies
 * an optional typeface), and setInfo then only fills texts and toggles the level and mark
 * visibility for each item.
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
import com.library.util.LibViewHolder;
import com.library.util.Validator;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.group.info.GroupInfo;

public class GroupSearchHolder extends LibViewHolder {
	private Context context;
	SmartImageView siv_level;
	TextView tv_member;
	TextView tv_distance;
	TextView tv_mark;

	public GroupSearchHolder(View convertView, boolean load, Context context) {
		if (convertView != null) {
			this.context = context;
			imageview = (SmartImageCircleView) convertView
					.findViewById(R.id.sicv_avatar);
			siv_level = (SmartImageView) convertView
					.findViewById(R.id.siv_level);
			nameview = (TextView) convertView.findViewById(R.id.tv_title);
			tv_member = (TextView) convertView.findViewById(R.id.tv_member);
			// siv_opt is a local, not a field: it is hidden once here and never touched again on
			// bind.
			View siv_opt = convertView.findViewById(R.id.siv_opt);
			siv_opt.setVisibility(View.GONE);
			tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			tv_distance.setVisibility(View.VISIBLE);
			tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
			// The typeface comes from the HardWare singleton; when it returns null the distance
			// keeps the layout's default font.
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
			// Only a level of exactly 1 shows the badge; 0, 2 or any other value hides it.
			siv_level.setVisibility(1 == grouInfo.getLevel() ? View.VISIBLE
					: View.GONE);
			nameview.setText(grouInfo.getName());
			// tv_member receives the location text, not a member count.
			tv_member.setText(grouInfo.getLocation());
			tv_distance.setText(grouInfo.getDistance());
			tv_mark.setText(grouInfo.getStatusTips());
			// The mark text is always set, but the view is shown only when Validator.isEffective
			// accepts the status tips; otherwise it is GONE.
			tv_mark.setVisibility(Validator.isEffective(grouInfo
					.getStatusTips()) ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
