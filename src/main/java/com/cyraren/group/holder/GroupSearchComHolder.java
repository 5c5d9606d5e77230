/*
 * Shows a GroupInfo's comtitle in a title text, with the circular icon view assigned to the
 * inherited imageview field.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageCircleView;
import com.cyraren.R;
import com.cyraren.group.info.GroupInfo;

public class GroupSearchComHolder extends LibViewHolder {
	private TextView titleView;

	/**
	 * Both views are looked up directly from convertView, which must be non-null here.
	 */
	public GroupSearchComHolder(View convertView, boolean load, Context context) {
		super();
		imageview = (SmartImageCircleView) convertView
				.findViewById(R.id.sicv_com_icon);
		titleView = (TextView) convertView.findViewById(R.id.tv_com_title);
	}

	@Override
	public void setInfo(final ImageAble info, final int position,
			Handler Invoker, ImagesNotifyer loader, boolean loadImage) {
		super.setInfo(info, position, Invoker, loader, loadImage);
		// There is no try block, so an info that is not a GroupInfo throws to the caller; null
		// returns early.
		GroupInfo grouInfo = (GroupInfo) info;
		if (grouInfo == null) {
			return;
		}
		titleView.setText(grouInfo.getComtitle());
	}
}
