/*
 * Binds one weekday cell of a dialog: setInfo shows a CategoryInfo's name, enabled flag and
 * selection, swapping the text to "取消" when selected, and changeText lets a caller set the cell
 * directly to a weekday or "取消".
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.CategoryInfo;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.cyraren.R;

public class GroupMainApplyDialogHoldier extends LibViewHolder {
	private Context context;
	/**
	 * Monday first: index 0 is 周一 and index 6 is 周日, so changeText needs a position from 0 to 6.
	 */
	private String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	public GroupMainApplyDialogHoldier(View view, boolean isForGray,
			Context cxt) {
		super();
		if (null != view) {
			this.context = cxt;
			nameview = (TextView) view.findViewById(R.id.tv_week);
			HardWare.setViewLayoutParams(nameview, 0.125, 1.0);
		}
	}

	public void changeText(int position, boolean isClear) {
		if (isClear) {
			this.nameview.setText("取消");
		} else {
			this.nameview.setText(WEEK[position]);
		}

	}

	@Override
	public void setInfo(ImageAble e, int position, Handler Invoker,
			ImagesNotifyer imagesNotifyer, boolean isPd) {
		super.setInfo(e, position, Invoker, imagesNotifyer, isPd);
		try {
			CategoryInfo info = (CategoryInfo) e;
			if (null == info) {
				return;
			}
			nameview.setText(info.getName());
			nameview.setEnabled(info.isEnable());
			// The name set above is overwritten for a selected item, so a selected cell reads "取消"
			// rather than its day.
			if (info.isSel()) {
				nameview.setText("取消");
			}
			nameview.setSelected(info.isSel());

		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

}
