/*
 * Binds one CategoryInfo row to a name text and a selection marker image, reusing the views looked
 * up once in the constructor on every later bind.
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

public class GroupRepetHolder extends LibViewHolder {
	private Context context;
	SmartImageView siv_selected;

	/**
	 * Views are looked up only when convertView is non-null; otherwise every field stays null.
	 */
	public GroupRepetHolder(View convertView, boolean load, Context context) {
		if (convertView != null) {
			this.context = context;
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			siv_selected = (SmartImageView) convertView
					.findViewById(R.id.siv_selected);
		}
	}

	@Override
	public void setInfo(ImageAble info, int position, Handler Invoker,
			ImagesNotifyer loader, boolean loadImage) {
		super.setInfo(info, position, Invoker, loader, loadImage);
		try {
			// A null info casts to null and returns early; an info of another type throws
			// ClassCastException, which the catch only prints.
			final CategoryInfo grouInfo = (CategoryInfo) info;
			if (grouInfo == null) {
				return;
			}
			nameview.setText(grouInfo.getName());
			// The marker image is set in both branches, so a recycled row never keeps the previous
			// item's selected icon.
			if (grouInfo.isSel()) {
				siv_selected.setImageResource(R.drawable.icon_group_select);
			} else {
				siv_selected.setImageResource(R.color.color_transparent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
