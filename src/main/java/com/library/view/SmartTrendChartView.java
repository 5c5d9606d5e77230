/*
 * Draws a trend chart of step rate: a smoothed, filled curve above a band with x-axis labels in
 * minutes. setData stores a StepsSheetInfo, derives the minute range and label spacing from its
 * total time, and invalidates. onDraw splits the view into a plot area and a bottom band of 40/234
 * of the height, then drawLine draws the y axis, curve and fill, and drawX draws the axis line and
 * labels. Points are placed horizontally by distance and vertically by step rate against
 * mMaxYValue. Before setData is called only the axis lines are drawn.
 */
package com.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.library.util.HardWare;
import com.cyraren.R;
import com.cyraren.training.info.StepsInfo;
import com.cyraren.training.info.StepsSheetInfo;

import java.util.List;

/**
 * 走势图，有坐标的
 * 
 */
public class SmartTrendChartView extends View {
	private static final String TAG = "SmartTrendChartView";
	public static final int MaxYValue = 320;
	public static final int AxisYNum = 4;
	public static final int AxisXNum = 5;
	int mMaxYValue = MaxYValue;
	int mAsisYnum = AxisYNum;
	/**
	 * Number of whole label gaps; drawX may add one more for a leftover partial gap.
	 */
	int mAxisXnum = AxisXNum;
	/**
	 * Minutes between consecutive x labels.
	 */
	int mAxisXGap = 1;
	/**
	 * Total time in whole minutes, printed as the last x label.
	 */
	int mMaxXValue = 6;
	int mAverageLineColor;
	int mYLineVisible;
	int mCurveColor;
	int mAreaColor;
	Context mContext;
	int mWidth;
	int mHeight;
	Paint mPaint;
	StepsSheetInfo mStepsSheetInfo;


	public SmartTrendChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mPaint = new Paint();
		findViews(context);
		setListener(context);
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmartTrendChartView);
			// Attributes are read by position in the styleable, so these indices must match the
			// declared attribute order; without attrs the three colors stay 0, which is fully
			// transparent.
			mMaxYValue = typedArray.getInt(4, MaxYValue);
			mAsisYnum = typedArray.getInt(5, AxisYNum);
			mYLineVisible = typedArray.getInt(3, 0);
			mAverageLineColor = typedArray.getColor(1, context.getResources().getColor(R.color.color_transparent));
			mCurveColor = typedArray.getColor(2, context.getResources().getColor(R.color.color_3));
			mAreaColor = typedArray.getColor(0, context.getResources().getColor(R.color.color_3_a30));
			typedArray.recycle();
		}

	}

	public int getmMaxYValue() {
		return mMaxYValue;
	}

	/**
	 * Does not invalidate, so the new scale shows on the next draw.
	 */
	public void setmMaxYValue(int mMaxYValue) {
		this.mMaxYValue = mMaxYValue;
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Cached for onDraw; they are 0 until the first layout.
		mWidth = w;
		mHeight = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int pad1 = HardWare.dip2px(mContext, 7);
		RectF rectF = new RectF(0, 0, mWidth, mHeight);
		// The bottom band is 40/234 of the height, for example 40px on a 234px tall view.
		float cutHeight = (40.0f / 234.0f) * rectF.height();

		RectF rectLineRect = new RectF(rectF.left, rectF.top + pad1, rectF.width(), rectF.height() - cutHeight);
		drawLine(rectLineRect, canvas);

		RectF circleRect = new RectF(rectF.left, rectF.height() - cutHeight, rectF.right, rectF.bottom);
		drawX(circleRect, canvas);
	}

	private void findViews(Context context) {

	}

	private void setListener(Context context) {

	}

	/**
	 * 画X坐标
	 * 
	 * @param rectF
	 * @param canvas
	 */
	private void drawX(RectF rectF, Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mContext.getResources().getColor(R.color.color_44));
		mPaint.setStrokeWidth(1);
		canvas.drawLine(rectF.left, rectF.top, rectF.right, rectF.top, mPaint);
		int pad = HardWare.dip2px(mContext, 4);
		int pad1 = HardWare.dip2px(mContext, 10);
		float textLength = mPaint.measureText("0");
		if (mStepsSheetInfo != null) {
			// Pixels per label gap; with 45 minutes, gap 6 and a 450px width, this is 60px.
			float inteval = rectF.width() * mAxisXGap / mMaxXValue;
			// 余下不满一个间隔的部分多占一个刻度
			int axisXnum = mAxisXnum;
			// For 45 minutes, 45 % 6 = 3, so 7 labels become 8: labels 6 to 42, then the last slot
			// prints 45.
			if (mMaxXValue % mAxisXGap != 0)
				axisXnum++;
			for (int i = 0; i <= axisXnum; i++) {
				mPaint.setTextSize(pad1);
				String num = i * mAxisXGap + "";
				float numLength = mPaint.measureText(num);
				// 画0不画
				if (i != 0) {

					// The last slot prints mMaxXValue rather than i times the gap, aligned against
					// the right edge.
					if (axisXnum == i) {// 最后一个 ,右边对齐
						canvas.drawText(mMaxXValue + "", rectF.width() - numLength - pad, rectF.top + rectF.height() / 2 + textLength / 2, mPaint);
					} else if (i == (axisXnum - 1)) {//倒数第二个自适应
						// The second-to-last label is drawn only if the space to its right exceeds
						// twice its text width, so it cannot run into the last label.
						if ((rectF.width() - i * inteval) > (numLength * 2)) {
							canvas.drawText(num, i * inteval - numLength / 2, rectF.top + rectF.height() / 2 + textLength / 2, mPaint);
						}
					} else {
						canvas.drawText(num, i * inteval - numLength / 2, rectF.top + rectF.height() / 2 + textLength / 2, mPaint);
					}
				}
			}

		}

	}

	private void drawLine(RectF rectF, Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(mContext.getResources().getColor(R.color.color_44));
		// The y axis is drawn even when there is no data.
		canvas.drawLine(rectF.left, rectF.top, rectF.left, rectF.bottom, mPaint);
		mPaint.setColor(mCurveColor);
		mPaint.setStrokeWidth(4);
		if (mStepsSheetInfo == null)
			return;
		List<StepsInfo> mList = mStepsSheetInfo.getStepsList();
		if (mList == null)
			return;

		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		Path path = new Path();

		int size = mList.size();
		if (size > 0) {
			float x = rectF.left;
			float y = 0;
			float littleX = 0;
			float littleY = 0;
			float distance = mStepsSheetInfo.getTotalDistance();
			for (int i = 0; i < size; i++) {
				StepsInfo mStepsInfo = mList.get(i);
				// x is the point's share of the total distance; a total of 0 gives a non-finite
				// value here, but the branch below always replaces it.
				x = (mStepsInfo.getDistance() * rectF.width()) / distance + rectF.left;
				//剩余不满一千米的距离搓在单位是米的一千米里面
				if (distance <= 1000)
					x = (mStepsInfo.getDistance() * rectF.width()) / 1000 + rectF.left;
				int stepRete = mStepsInfo.getStepRate();
				// Maps rate 0 to the bottom and mMaxYValue to the top; rate 160 of 320 on a 200px
				// plot gives bottom minus 100.
				y = -(stepRete * rectF.height()) / mMaxYValue + rectF.bottom;
				// Points with no rate, other than the last one, or that fall at or above the top,
				// are skipped without becoming the previous point.
				if (!(y > 0 && (stepRete > 0 || i == (size - 1))))
					continue;
				// The first kept point starts at the left edge at its own height, so the curve
				// begins flat.
				if (path.isEmpty()) {
					path.moveTo(rectF.left, y);
					path.quadTo(rectF.left, y, (rectF.left + x) / 2, (y + y) / 2);
				} else if (i == (size - 1)) {
					path.quadTo(littleX, littleY, (x + littleX) / 2, (y + littleY) / 2);
					if (distance <= 1000)
						path.lineTo(x, rectF.bottom);
					else
						path.lineTo(rectF.right, y);
				} else {
					// Using the previous point as the control and the midpoint as the end smooths
					// the line between samples.
					path.quadTo(littleX, littleY, (x + littleX) / 2, (y + littleY) / 2);
				}
				littleX = x;
				littleY = y;
			}
			canvas.drawPath(path, mPaint);
			// The same path is reused and closed along the bottom to fill the area under the
			// stroked curve.
			mPaint.setColor(mAreaColor);
			mPaint.setStyle(Paint.Style.FILL);

			if (distance <= 1000)
				;
			else
				path.lineTo(rectF.right, rectF.bottom);
			path.lineTo(rectF.left, rectF.bottom);
			path.close();
			canvas.drawPath(path, mPaint);
		}
	}

	public void setData(StepsSheetInfo info) {
		mStepsSheetInfo = info;
		// The cast applies before the division, so seconds are truncated to whole minutes; 3599
		// gives 59.
		mMaxXValue = (int) mStepsSheetInfo.getTotalTime() / (60);
		// 单位是分钟
		if (mMaxXValue <= 6) {
			mAxisXGap = mMaxXValue;
			mAxisXnum = 1;
		} else if (6 < mMaxXValue && mMaxXValue <= 60) {
			mAxisXGap = 6;
			mAxisXnum = mMaxXValue / mAxisXGap;
		} else if (60 < mMaxXValue && mMaxXValue <= 120) {
			mAxisXGap = 12;
			mAxisXnum = mMaxXValue / mAxisXGap;
		} else if (120 < mMaxXValue && mMaxXValue < 300) {
			mAxisXGap = 30;
			mAxisXnum = mMaxXValue / mAxisXGap;
		} else {
			// This branch covers 300 or more. It uses nine gaps, for example 300 gives a gap of 33.
			mAxisXGap = mMaxXValue / 9;
			mAxisXnum = 9;
			if (mMaxXValue % 9 == 0)
				mAxisXnum = 10;
		}
		// Zero or negative time falls through the first branch with a gap of 0, so both values are
		// reset to 1 to avoid dividing by zero in drawX.
		if (mMaxXValue <= 0) {
			mAxisXGap = 1;
			mMaxXValue = 1;
		}
		if (mAxisXnum <= 0) {
			mAxisXnum = 5;
		}
		invalidate();
	}

	
}
