/*
 * Binds an address search row from a CategoryInfo, placing its name in the title view and its
 * value, the address, in the subtitle after the base class has run.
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

public class GroupFindAddressHolder extends LibViewHolder {
	private Context context;
	TextView tv_subtitle;//地址
	

	public GroupFindAddressHolder(View view, boolean isForGray, Context cxt) {
		super();
		if (null != view) {
			this.context = cxt;
			nameview = (TextView) view.findViewById(R.id.tv_title);
			tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
		}
	}

	@Override
	public void setInfo(ImageAble e, int position, Handler Invoker,
			ImagesNotifyer imagesNotifyer, boolean isPd) {
		super.setInfo(e, position, Invoker, imagesNotifyer, isPd);
		// Exceptions, such as a failed cast when e is not a CategoryInfo, are printed and leave
		// the row's text unchanged.
		try {
			CategoryInfo info = (CategoryInfo)e;
			if(null == info){
				return;
			}
			nameview.setText(info.getName());
			tv_subtitle.setText(info.getValue());
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

}
