/*
 * Binds a ChangeShowInfo option: its text, its image resource and a text colour that marks whether
 * it is selected.
 */
package com.cyraren.training.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.cyraren.R;
import com.cyraren.training.info.ChangeShowInfo;

public class ChangeShowHolder extends LibViewHolder{

	private TextView tv_show;
	private ImageView iv_show;
	Context context;
	
	public ChangeShowHolder(View convertview, boolean setTouchball, Context context) {
		if (convertview != null) {
			this.context = context;
			tv_show = (TextView) convertview
					.findViewById(R.id.tv_show);
			iv_show = (ImageView) convertview
					.findViewById(R.id.iv_show);
		}
	}

	@Override
	public void setInfo(final ImageAble info, final int postion, final Handler handler, ImagesNotifyer notifyer, boolean loadShowImage) {
		super.setInfo(info, postion, handler, notifyer, loadShowImage);
		try {
			// A null entry returns before any view changes; a wrong type throws, which the catch
			// absorbs.
			ChangeShowInfo entry = (ChangeShowInfo) info;
			if (entry == null) {
				return;
			}
			tv_show.setText(entry.getTextStr());
			iv_show.setImageResource(entry.getImgResourse());
			// Both branches set a colour, so a recycled view never keeps the colour from the row
			// it showed before.
			if(entry.isSelect()){
				tv_show.setTextColor(context.getResources().getColor(R.color.color_3));
			}else{
				tv_show.setTextColor(context.getResources().getColor(R.color.color_11));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
