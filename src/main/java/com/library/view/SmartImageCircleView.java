/*
 * Clips the normal ImageView drawing to a circle centred in the view, rebuilding the path from the
 * current size on every draw.
 */
package com.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形图片(头像)
 * 图片按ImageView的规则绘制，再裁剪成以View中心为圆心、短边为直径的圆
 */
public class SmartImageCircleView extends SmartImageView {
	private Path mClipPath = new Path();

	public SmartImageCircleView(Context context) {
		super(context);
	}

	public SmartImageCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			super.onDraw(canvas);
			return;
		}
		mClipPath.reset();
		// Example: a 200x120 view gets a circle of radius 60 centred at (100, 60).
		mClipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		// Restoring to the saved count removes the clip, so later drawing on the same canvas is
		// not clipped.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
