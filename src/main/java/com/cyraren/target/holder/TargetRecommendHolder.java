/*
 * Binds a CategoryInfo as a day label and lets callers restyle that label directly. setInfo sets
 * the name and selection. changeText and changeTextToDay then replace the text with a weekday
 * label or a fixed alternate label, together with a matching color and background.
 */
package com.cyraren.target.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.CategoryInfo;
import com.library.util.LibViewHolder;
import com.cyraren.R;

public class TargetRecommendHolder extends LibViewHolder{
	private Context context;
	/**
	 * Seven labels indexed 0 to 6. Any other position throws ArrayIndexOutOfBoundsException in the
	 * methods below.
	 */
	String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
	public TargetRecommendHolder(View view, boolean needOptionMenu, Context context) {
		if(null != view) {
			this.context = context;
			
			nameview = (TextView) view.findViewById(R.id.tv_day);
		}
	}
	
	public void changeText(int position, boolean lost) {
		// When lost is true the label becomes the fixed text with color_11 on shape_ov_c3.
		// Otherwise it shows the position's weekday label with color_3 on shape_ov_c11s3.
		if(lost) {
			nameview.setText("取消");
			nameview.setTextColor(context.getResources().getColor(R.color.color_11));
			nameview.setBackgroundResource(R.drawable.shape_ov_c3);
		}
		else {
			nameview.setText(WEEK[position]);
			nameview.setTextColor(context.getResources().getColor(R.color.color_3));
			nameview.setBackgroundResource(R.drawable.shape_ov_c11s3);
		}
			
	}
	/**
	 * Same text and color as the non-lost case of changeText, but on the shape_ov_c3 background.
	 */
	public void changeTextToDay(int position) {
		nameview.setText(WEEK[position]);
		nameview.setTextColor(context.getResources().getColor(R.color.color_3));
		nameview.setBackgroundResource(R.drawable.shape_ov_c3);
	}
	@Override
	public void setInfo(ImageAble info, final int position, final Handler Invoker, ImagesNotifyer imagesNotifyer, boolean isApart) {
		super.setInfo(info, position, Invoker, imagesNotifyer, isApart);
		try {
			final CategoryInfo categoryInfo = (CategoryInfo) info;
			if (null == categoryInfo) {
				return;
			}
			nameview.setText(categoryInfo.getName());
			nameview.setSelected(categoryInfo.isSel());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
