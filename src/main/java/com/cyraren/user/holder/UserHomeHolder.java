/*
 * Binds one row of a training overview list from a TrainingBaseInfo: the name, the description
 * shown as the value, the date, and an arrow. The constructor finds the views and, when HardWare
 * supplies a typeface, applies it once to the value text so every later bind reuses it. setInfo
 * runs the base class's setInfo first and catches any exception.
 */
package com.cyraren.user.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.training.info.TrainingBaseInfo;

public class UserHomeHolder extends LibViewHolder {
	private Context context;
	TextView tv_date,tv_value;
	SmartImageView siv_arrow;

	public UserHomeHolder(View ybbHome, boolean hasview, Context context) {
		if (ybbHome != null) {
			this.context = context;
			imageview = (SmartImageView) ybbHome
					.findViewById(R.id.siv_type);
			nameview = (TextView) ybbHome.findViewById(R.id.tv_key);
			tv_date = (TextView) ybbHome.findViewById(R.id.tv_date);
			tv_value = (TextView) ybbHome.findViewById(R.id.tv_value);
			siv_arrow = (SmartImageView)ybbHome.findViewById(R.id.siv_arrow);
			// A null typeface leaves tv_value on the layout's default font.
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
			TrainingBaseInfo pb = (TrainingBaseInfo) info;
			if (pb == null)
				return;
			nameview.setText(pb.getName());
			tv_value.setText(pb.getDescription());
			tv_date.setText(pb.getDate());
			// INVISIBLE rather than GONE keeps the arrow's space, so rows with and without an
			// arrow keep the same alignment.
			siv_arrow.setVisibility(pb.isHasarrow()?View.VISIBLE:View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
