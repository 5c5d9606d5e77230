/*
 * Draws a full background ring with an arc over it whose sweep follows progress out of 100.
 * setProgress writes a volatile field and calls postInvalidate, and onDraw later reads that field
 * on the UI thread.
 */
package com.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyraren.R;

/**
 * 启动页跳过按钮外圈的环形进度，进度0到100
 * setProgress 可以在非UI线程调用
 */
public class CircleProgressBar extends View {
	private static final int MAX = 100;

	private Paint mPaint;
	private RectF mOval = new RectF();
	private float mLineWidth;
	private int mNormalColor;
	private int mProgressColor;
	private volatile int mProgress;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		// 2 dp in pixels, e.g. 6 px at density 3.
		mLineWidth = 2 * context.getResources().getDisplayMetrics().density;
		mNormalColor = context.getResources().getColor(R.color.lib_views_circle_progress_normal);
		mProgressColor = context.getResources().getColor(R.color.lib_views_circle_progress);
	}

	/**
	 * @param progress 0到100，超出的部分按边界处理
	 */
	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = mLineWidth / 2;
		// Inset by half the stroke so the ring is not clipped at the view edge, e.g. 3..37 for a
		// 40 px view with a 6 px stroke.
		mOval.set(half, half, getWidth() - half, getHeight() - half);
		mPaint.setStrokeWidth(mLineWidth);

		mPaint.setColor(mNormalColor);
		canvas.drawArc(mOval, 0, 360, false, mPaint);

		// 从12点方向顺时针画进度
		mPaint.setColor(mProgressColor);
		// E.g. progress 25 sweeps 90 degrees; the float constant keeps fractional angles such as
		// 3.6 for progress 1.
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
	}
}
