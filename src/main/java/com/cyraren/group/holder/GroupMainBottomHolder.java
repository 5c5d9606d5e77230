/*
 * Binds a bottom image row: positions 0, 1 and 2 get a numbered sticker overlay and every other
 * row hides it, before the base class binds the shared image.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;

public class GroupMainBottomHolder extends LibViewHolder {
	private Context context;
	private SmartImageView siv_image;

	public GroupMainBottomHolder(View view, boolean isForGray, Context cxt) {
		super();
		if (null != view) {
			this.context = cxt;
			imageview = (SmartImageView) view.findViewById(R.id.siv_image);
			siv_image = (SmartImageView) view.findViewById(R.id.siv_image2);
		}
	}

	@Override
	public void setInfo(ImageAble e, int position, Handler Invoker,
			ImagesNotifyer imagesNotifyer, boolean isPd) {
		// Hiding first means a row rebound at position 3 or later drops the sticker it showed at
		// an earlier position.
		siv_image.setVisibility(View.GONE);
		if(position == 0 || position ==1 || position == 2){
		siv_image.setVisibility(View.VISIBLE);
		switch (position) {
		case 0:
			siv_image.setBackgroundResource(R.drawable.img_ssticker_1);
			break;
		case 1:
			siv_image.setBackgroundResource(R.drawable.img_ssticker_2);
			break;
		case 2:
			siv_image.setBackgroundResource(R.drawable.img_ssticker_3);
			break;
		}}

		// The base bind runs last here, after the sticker is set.
		super.setInfo(e, position, Invoker, imagesNotifyer, isPd);
	}
}
