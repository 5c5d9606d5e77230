/*
 * Binds a selectable label from a CategoryInfo: after the base class runs, the label name goes
 * into the text view and the item's selection flag drives the selected state of the marker image.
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

public class GroupLabelHolder extends LibViewHolder {
	private Context context;
	SmartImageView siv_sel;
	

	public GroupLabelHolder(View view, boolean isForGray, Context cxt) {
		super();
		if (null != view) {
			this.context = cxt;
			nameview = (TextView) view.findViewById(R.id.tv_name);
			siv_sel = (SmartImageView) view.findViewById(R.id.siv_sel);
		}
	}

	@Override
	public void setInfo(ImageAble e, int position, Handler Invoker,
			ImagesNotifyer imagesNotifyer, boolean isPd) {
		super.setInfo(e, position, Invoker, imagesNotifyer, isPd);
		try {
			CategoryInfo info = (CategoryInfo)e;
			if(null == info){
				return;
			}
			nameview.setText(info.getName());
			// The marker's selected state mirrors isSel on every bind; a failed cast is printed
			// instead and leaves it unchanged.
			siv_sel.setSelected(info.isSel());
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

}
