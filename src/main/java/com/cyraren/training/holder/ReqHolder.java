/*
 * Binds a TrainingDetailInfo's date and content into two text views.
 */
package com.cyraren.training.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.cyraren.R;
import com.cyraren.training.info.TrainingDetailInfo;

/**
 * @Description : 跑步要求viewholder
 */
public class ReqHolder extends LibViewHolder{

	private TextView tv_date, tv_content;
	private Context context;
	
	/**
	 * With a null convertview both views stay null, and setInfo's exception is caught there.
	 */
	public ReqHolder(View convertview, boolean setTouchball, Context context) {
		if (convertview != null) {
			this.context = context;
			tv_date = (TextView) convertview
					.findViewById(R.id.tv_date);
			tv_content = (TextView) convertview
					.findViewById(R.id.tv_content);
		}
	}
	
	@Override
	public void setInfo(ImageAble info, int postion, final Handler handler, ImagesNotifyer notifyer, boolean loadShowImage) {
		super.setInfo(info, postion, handler, notifyer, loadShowImage);
		try {
			// A null entry returns before any text changes; a wrong type throws, which the catch
			// absorbs.
			TrainingDetailInfo entry = (TrainingDetailInfo) info;
			if (entry == null) {
				return;
			}
			tv_date.setText(entry.getDate());
			tv_content.setText(entry.getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
