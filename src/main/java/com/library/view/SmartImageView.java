/*
 * On every setImageDrawable, tells each RecyclingBitmapDrawable whether this view now shows it:
 * true for the new drawable and false for the one it replaces.
 */
package com.library.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.library.image.ImageCache;

/**
 * 显示图片的基础View
 * ImagesNotifyer 和各个Holder把 ImageCache.RecyclingBitmapDrawable 设置进来，
 * 这里负责通知图片是否正在显示，缓存淘汰且不再显示的图片才会被回收。
 */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		final Drawable previousDrawable = getDrawable();
		super.setImageDrawable(drawable);
		// 先标记新图片正在显示，再释放旧图片，同一张图片重复设置时不会被回收
		notifyDrawable(drawable, true);
		notifyDrawable(previousDrawable, false);
	}

	/**
	 * Null and drawables of any other type are ignored.
	 */
	private static void notifyDrawable(Drawable drawable, boolean isDisplayed) {
		if (drawable instanceof ImageCache.RecyclingBitmapDrawable) {
			((ImageCache.RecyclingBitmapDrawable) drawable).setIsDisplayed(isDisplayed);
		}
	}
}
