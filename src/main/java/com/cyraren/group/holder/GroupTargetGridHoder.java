/*
 * Binds a UserInfo grid cell to a single name text.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.UserInfo;
import com.library.util.LibViewHolder;
import com.cyraren.R;

public class GroupTargetGridHoder extends LibViewHolder {

	private Context context;
	TextView tv_name;

	/**
	 * Only tv_name is looked up; this constructor does not set the inherited nameview or
	 * imageview.
	 */
	public GroupTargetGridHoder(View convertView, boolean load, Context context) {
		if (convertView != null) {
			this.context = context;
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		}
	}

	@Override
	public void setInfo(ImageAble info, int position, Handler Invoker,
			ImagesNotifyer loader, boolean loadImage) {
		super.setInfo(info, position, Invoker, loader, loadImage);
		try {
			// A null info returns after the superclass bind; a non-UserInfo throws inside the try
			// and is only printed, leaving the previous name in place.
			final UserInfo useriInfo = (UserInfo) info;
			if (useriInfo == null) {
				return;
			}
			tv_name.setText(useriInfo.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
