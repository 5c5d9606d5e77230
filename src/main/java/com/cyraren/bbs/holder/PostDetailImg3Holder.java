/*
 * Sizes one of three side-by-side pictures in a post's detail. Each takes a third of the screen
 * width that remains after 56dp margins and two 4dp gaps, and setInfo leaves all binding to the
 * LibViewHolder base.
 */
package com.cyraren.bbs.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;

public class PostDetailImg3Holder extends LibViewHolder {
	private Context context;

	public PostDetailImg3Holder(View view, boolean forList, Context context) {
		if (null != view) {
			this.context = context;
			imageview = (SmartImageView) view.findViewById(R.id.general_imageview);
			imageview.setBackgroundResource(R.color.color_transparent);
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageview.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			float padding = HardWare.dip2px(this.context, 56);
			float space = HardWare.dip2px(this.context, 4);
			float mScreenWidth = HardWare.getScreenWidth(this.context);
			// For example, at 1080px and density 3 the margins take 336px and the two gaps 24px,
			// leaving 720px. A third of that is 240px, so the fraction is 240 / 1080 ≈ 0.22.
			HardWare.setViewLayoutParams(imageview, (mScreenWidth - padding * 2 - space * 2) / 3 / mScreenWidth, 1d);
		}
	}

	@Override
	public void setInfo(final ImageAble bean, final int position, final Handler Invoker, final ImagesNotifyer imagesNotifyer, boolean forList) {
		super.setInfo(bean, position, Invoker, imagesNotifyer, forList);
		// Nothing is bound here beyond the superclass call, whether or not bean is null.
		if (null == bean) return;
	}

}
