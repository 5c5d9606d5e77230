/*
 * Measures to the width from the parent and a height derived from the drawable's aspect ratio.
 * When no drawable has a usable size, it falls back to normal ImageView measuring.
 */
package com.library.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 宽度由布局决定，高度按图片的宽高比自动调整
 * 没有图片时按布局测量
 */
public class SmartImageAdjustView extends SmartImageView {

	public SmartImageAdjustView(Context context) {
		super(context);
	}

	public SmartImageAdjustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Only the size of the width spec is used, whatever its mode, and the height spec is
		// ignored.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// 例如宽1080的View显示800x600的图片，高度为810
		int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
		setMeasuredDimension(width, height);
	}
}
