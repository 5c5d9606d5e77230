/*
 * Draws a circular progress ring with a label in the middle. The constructor reads sizes and
 * colors from layout attributes, and onSizeChanged stores the view size. onDraw paints a full
 * background circle, then a clockwise arc for progress over max, then either the custom text or a
 * whole-number percentage. Each draw also reports max and progress to an optional listener.
 */
package com.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.library.util.HardWare;
import com.library.util.LogUtil;
import com.library.util.Validator;
import com.cyraren.R;

public class SmartRoundProgressBar extends View {
	private static final String TAG = "SmartRoundProgressBar";
	Context mContext;
	int mWidth, mHeight;

	/**
	 * One Paint is reused for circle, arc and text, so each step resets color, style or width
	 * before drawing.
	 */
	Paint mPaint;

	/**
	 * 最大进度
	 */
	float mMax;

	/**
	 * 当前进度
	 */
	float mProgress;

	/**
	 * 圆环的宽度
	 */
	float mLineWidth;

	/**
	 * 中心的颜色
	 */
	int mCenterColor;

	/**
	 * 默认底图的颜色
	 */
	int mNormalColor;

	/**
	 * 进度的颜色
	 */
	int mProgressColor;

	/**
	 * 完成之后的颜色
	 */
	int mDoneColor;

	/**
	 * 文字的颜色
	 */
	int mTextColor;

	/**
	 * 文字的字体大小
	 */
	float mTestSize;

	/**
	 * 文字
	 */
	String mText;

	public SmartRoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mPaint = new Paint();
		findViews(context);
		setListener(context);

		if (attrs != null) {
			// Attributes are read by index into the SmartRoundProgressBar styleable, so the
			// indexes follow that declaration's order. The defaults are max 100, progress 0, a 2
			// dp ring and 8 dp text.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmartRoundProgressBar);
			mMax = typedArray.getInt(0, 100);
			mProgress = typedArray.getInt(1, 0);
			mLineWidth = typedArray.getDimension(5, HardWare.dip2px(mContext, 2));
			mCenterColor = typedArray.getColor(3,
					mContext.getResources().getColor(R.color.color_11));
			mNormalColor = typedArray.getColor(6,
					mContext.getResources().getColor(R.color.color_2_a20));
			mProgressColor = typedArray.getColor(7,
					mContext.getResources().getColor(R.color.color_2));
			// The done color falls back to the progress color.
			mDoneColor = typedArray.getColor(4, mProgressColor);
			mTextColor = typedArray.getColor(8,
					mContext.getResources().getColor(R.color.color_2));
			mText = typedArray.getString(2);
			mTestSize = typedArray.getDimension(9, HardWare.dip2px(mContext, 8));
			typedArray.recycle();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only the width is used, for both x and y. For a 100 px width and a 4 px line, center is
		// 50 and radius 48, so the stroke's outer edge meets the view edge.
		int center = mWidth / 2;

		int radius = (int) (center - (mLineWidth / 2));

		mPaint.setColor(mNormalColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mLineWidth);
		mPaint.setAntiAlias(true);
		canvas.drawCircle(center, center, radius, mPaint);

		LogUtil.e(TAG, "center : " + center);
		mPaint.setStrokeWidth(mLineWidth);

		if (mProgress >= mMax) {
			mPaint.setColor(mDoneColor);
		} else {
			mPaint.setColor(mProgressColor);
		}
		RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);
		mPaint.setStyle(Paint.Style.STROKE);
		// The arc starts at -90 degrees, the top. Progress 25 of 100 sweeps 90 degrees clockwise.
		float value = mProgress * 360 / mMax;
		canvas.drawArc(oval, -90, value, false, mPaint);

		mPaint.setStrokeWidth(0);

		// 进行百分比的显示
		if (mProgress >= mMax) {
			mPaint.setColor(mDoneColor);
		} else {
			mPaint.setColor(mTextColor);
		}
		mPaint.setTextSize(mTestSize);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// The percentage is truncated: 2 of 3 gives 66.
		int percent = (int) (mProgress / mMax * 100);
		String str = (Validator.isEffective(mText) ? mText : percent + "%");

		// The x value centers the string by its width. The y value adds half the width of "0" to
		// approximate half the text height.
		canvas.drawText(str, center - mPaint.measureText(str) / 2, center + mPaint.measureText("0") / 2, mPaint);

		// The listener fires on every draw, so it can repeat the same values.
		if (mProgressListener != null) {
			mProgressListener.onProgressChange(mMax, mProgress);
		}
	}

	/**
	 * Does not redraw.
	 */
	public void setMax(float max) {
		setMax(max, false);
	}

	public void setMax(float max, boolean refresh) {
		mMax = max;
		if (refresh) {
			invalidate();
		}
	}

	public void setTextSize(int textSize) {
		mTestSize = textSize;
	}

	/**
	 * Values above the current max are clamped, so set the max first.
	 */
	public void setProgress(float progress) {
		mProgress = progress;
		if (mProgress > mMax) {
			mProgress = mMax;
		}
		invalidate();
	}

	public interface OnProgressChangeListener {
		void onProgressChange(float max, float progress);
	}

	OnProgressChangeListener mProgressListener;

	public void setOnProgressChangeListener(OnProgressChangeListener listener) {
		this.mProgressListener = listener;
	}

	private void findViews(Context context) {
	}

	private void setListener(Context context) {
	}

}
