/*
 * Binds one statistics list row from a CategoryInfo: its name as the title and its value as the
 * number, next to an icon view found once in the constructor. HardWare's typeface, when present,
 * is set on the value text at construction. The base class's setInfo runs first, and any exception
 * in binding is caught and printed.
 */
package com.cyraren.user.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.CategoryInfo;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;

public class UserStaticsListHolder extends LibViewHolder {
	private Context context;
	TextView tv_value;

	public UserStaticsListHolder(View ybbHome, boolean hasview, Context context) {
		if (ybbHome != null) {
			this.context = context;
			imageview = (SmartImageView) ybbHome
					.findViewById(R.id.siv_icon);
			nameview = (TextView) ybbHome.findViewById(R.id.tv_title);
			tv_value = (TextView) ybbHome.findViewById(R.id.tv_value);
			Typeface ft = HardWare.getInstance(this.context).getTypeFace(this.context);
			if(ft!=null){
				tv_value.setTypeface(ft);
			}

		}

	}

	@Override
	public void setInfo(ImageAble info, int pos, Handler mHandler,
			ImagesNotifyer notify, boolean scrolling) {

		super.setInfo(info, pos, mHandler, notify, scrolling);
		try {
			CategoryInfo pb = (CategoryInfo) info;
			if (pb == null)
				return;
			nameview.setText(pb.getName());
			tv_value.setText(pb.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
