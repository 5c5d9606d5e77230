/*
 * Binds a TrainingInfo row that shows only its title and subtitle; no image or click handling is
 * set here.
 */
package com.cyraren.target.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.cyraren.R;
import com.cyraren.target.info.TrainingInfo;

public class MathHolder extends LibViewHolder{
	private Context context;
	TextView tv_subtitle;
	public MathHolder(View view, boolean needOptionMenu, Context context) {
		// With a null view no fields are looked up, and a later setInfo then fails inside its try
		// block.
		if(null != view) {
			this.context = context;
			
			nameview = (TextView) view.findViewById(R.id.tv_name);
			tv_subtitle = (TextView) view.findViewById(R.id.tv_intro);
		}
	}
	
	@Override
	public void setInfo(ImageAble info, int position, Handler Invoker, ImagesNotifyer imagesNotifyer, boolean isApart) {
		super.setInfo(info, position, Invoker, imagesNotifyer, isApart);
		// An item that is not a TrainingInfo throws ClassCastException. It is printed, and the row
		// keeps its previous text.
		try {
			final TrainingInfo trainingInfo = (TrainingInfo) info;
			if (null == trainingInfo) {
				return;
			}
			
			nameview.setText(trainingInfo.getTitle());
			tv_subtitle.setText(trainingInfo.getSubtitle());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
