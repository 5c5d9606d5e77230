/*
 * Clips the parent class's drawing to a rounded rectangle, rebuilt from the current size on each
 * draw.
 */
package com.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆角矩形图片，圆角半径5dp
 */
public class RoundRectImageView extends SmartImageView {
	private Path mClipPath = new Path();
	private RectF mRect = new RectF();
	private float mRadius;

	public RoundRectImageView(Context context) {
		super(context);
		// 5 dp in pixels, e.g. 15 px at density 3.
		mRadius = 5 * context.getResources().getDisplayMetrics().density;
	}

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 5 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		// Restoring to the saved count removes the clip so it does not affect later drawing on
		// this canvas.
		canvas.restoreToCount(save);
	}
}
