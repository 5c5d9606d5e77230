/*
 * Binds a CategoryInfo sort option to a single text view, using the view's selected state to mark
 * the chosen option.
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
import com.cyraren.R;

public class GroupSearchSortHolder extends LibViewHolder {
	private Context context;

	public GroupSearchSortHolder(View convertView, boolean load, Context context) {
		if (convertView != null) {
			this.context = context;
			nameview = (TextView) convertView.findViewById(R.id.tv_sort);
		}
	}

	@Override
	public void setInfo(ImageAble info, int position, Handler Invoker,
			ImagesNotifyer loader, boolean loadImage) {
		super.setInfo(info, position, Invoker, loader, loadImage);
		try {
			// Null returns early; a non-CategoryInfo throws and is only printed by the catch.
			final CategoryInfo grouInfo = (CategoryInfo) info;
			if (grouInfo == null) {
				return;
			}
			nameview.setText(grouInfo.getName());
			// Selection is reapplied on every bind, so a recycled row mirrors the current item's
			// isSel and not the previous one.
			nameview.setSelected(grouInfo.isSel());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
