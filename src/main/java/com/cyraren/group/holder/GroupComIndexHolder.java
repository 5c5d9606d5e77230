/*
 * Binds a community row from a GroupComInfo, showing its title and making the add button either a
 * disabled joined marker when the state is "1" or an enabled button that posts ListItemOperate to
 * the Invoker Handler with 0, the position and the item.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.cyraren.R;
import com.cyraren.group.info.GroupComInfo;
import com.library.communication.MessageConstant;

public class GroupComIndexHolder extends LibViewHolder {
	private TextView tvComTitle;
	private Button btnAdd;
	private CharSequence addLabel;

	public GroupComIndexHolder(View view, boolean isForGray, Context cxt) {
		super();
		if (null != view) {
			tvComTitle = (TextView) view.findViewById(R.id.tv_com_title);
			btnAdd = (Button) view.findViewById(R.id.btn_add_com_rungroup);
			// Keeps the layout's original button text so a row rebound from a joined item to an
			// unjoined one can restore it.
			addLabel = btnAdd.getText();
		}
	}

	@Override
	public void setInfo(ImageAble e, final int position,
			final Handler Invoker, ImagesNotifyer imagesNotifyer, boolean isPd) {
		super.setInfo(e, position, Invoker, imagesNotifyer, isPd);
		final GroupComInfo info = (GroupComInfo) e;
		if (null == info) {
			return;
		}
		tvComTitle.setText(info.getComtitle());
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 0, position, info);
			}
		});

		// Only the exact string "1" counts as joined; any other state re-enables the button and
		// restores its label.
		if (info.getState().equals("1")) {
			btnAdd.setEnabled(false);
			btnAdd.setText(R.string.hasjoined);
		} else {
			btnAdd.setEnabled(true);
			btnAdd.setText(addLabel);
		}
	}
}
