/*
 * Binds a TrainingBaseInfo as a key/value row. The arrow is shown only for rows whose id passes
 * the check in setInfo.
 */
package com.cyraren.target.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.util.Validator;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.training.info.TrainingBaseInfo;

public class UserSettargetHolder extends LibViewHolder{
	private Context context;
	TextView tv_value;
	public UserSettargetHolder(View view, boolean needOptionMenu, Context context) {
		if(null != view) {
			this.context = context;
			
			nameview = (TextView) view.findViewById(R.id.tv_key);
			tv_value = (TextView) view.findViewById(R.id.tv_value);
			imageview = (SmartImageView) view.findViewById(R.id.siv_arrow);
			// The custom typeface applies to the value text only, and only when HardWare returns
			// one; otherwise the default font stays.
			Typeface typeFace = HardWare.getInstance(context).getTypeFace(context);
			if(null != typeFace) {
				tv_value.setTypeface(typeFace);
			}
		}
	}
	
	@Override
	public void setInfo(ImageAble info, int position, Handler Invoker, ImagesNotifyer imagesNotifyer, boolean isApart) {
		super.setInfo(info, position, Invoker, imagesNotifyer, isApart);
		try {
			final TrainingBaseInfo baseInfo = (TrainingBaseInfo) info;
			
			if (null == baseInfo) {
				return;
			}
			nameview.setText(baseInfo.getName());
			tv_value.setText(baseInfo.getDescription());
			// The arrow shows when the id passes Validator.isEffective and is not "0". An id of
			// "0" gives INVISIBLE, which still keeps the arrow's space, so values stay aligned
			// across rows.
			imageview.setVisibility(Validator.isEffective(baseInfo.getId()) && !"0".equals(baseInfo.getId()) ? View.VISIBLE : View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
