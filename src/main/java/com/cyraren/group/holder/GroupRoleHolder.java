/*
 * Binds a CategoryInfo row to a name, a value text and a selectable image, showing selection
 * through the image's selected state rather than by swapping drawables.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.CategoryInfo;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;

public class GroupRoleHolder extends LibViewHolder {
	private Context context;
	TextView tv_value;

	public GroupRoleHolder(View convertView, boolean load, Context context) {
		if (convertView != null) {
			this.context = context;
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			imageview = (SmartImageView) convertView.findViewById(R.id.siv_sel);
		}
	}

	@Override
	public void setInfo(ImageAble info, int position, Handler Invoker,
			ImagesNotifyer loader, boolean loadImage) {
		super.setInfo(info, position, Invoker, loader, loadImage);
		try {
			// Null info returns early after the superclass bind; a wrong type throws inside the
			// try and is only printed.
			final CategoryInfo grouInfo = (CategoryInfo) info;
			if (grouInfo == null) {
				return;
			}
			nameview.setText(grouInfo.getName());
			tv_value.setText(grouInfo.getValue());
			// setSelected gets true or false on every bind, so a reused row drops the previous
			// item's selection.
			imageview.setSelected(grouInfo.isSel());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
