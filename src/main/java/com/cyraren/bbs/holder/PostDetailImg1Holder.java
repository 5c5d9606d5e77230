/*
 * Sizes the picture of a post detail that shows a single image, so that it spans the screen minus
 * 56dp on each side. The image itself is bound entirely by the LibViewHolder base in setInfo.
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

public class PostDetailImg1Holder extends LibViewHolder {
	private Context context;

	public PostDetailImg1Holder(View view, boolean forList, Context context) {
		if (null != view) {
			this.context = context;
			imageview = (SmartImageView) view.findViewById(R.id.general_imageview);
			imageview.setBackgroundResource(R.color.color_transparent);
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageview.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			float padding = HardWare.dip2px(this.context, 56);
			float mScreenWidth = HardWare.getScreenWidth(this.context);
			// The first argument is the share of screen width left after both margins. At 1080px
			// wide and density 3, 56dp is 168px, so the share is (1080 − 336) / 1080 ≈ 0.69.
			HardWare.setViewLayoutParams(imageview, (mScreenWidth - padding * 2) / mScreenWidth, 1d);
		}
	}

	@Override
	public void setInfo(final ImageAble bean, final int position, final Handler Invoker, final ImagesNotifyer imagesNotifyer, boolean forList) {
		super.setInfo(bean, position, Invoker, imagesNotifyer, forList);
		// A null bean returns here; nothing is set beyond what the superclass call did.
		if (null == bean) return;
	}

}
