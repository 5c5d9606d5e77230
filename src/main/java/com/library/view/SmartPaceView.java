/*
 * Draws a pace-over-distance chart from a PaceSheetInfo: a stroked curve with a tinted area
 * beneath it, and distance labels in a bottom strip. setData derives rounded axis maxima and
 * invalidates. onDraw splits the size stored by onSizeChanged into a plot area and a label strip,
 * then calls drawLine and drawX. Both methods share one Paint and reset its style before each use.
 * Higher pace values plot higher.
 */
package com.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.library.util.HardWare;
import com.cyraren.R;
import com.cyraren.training.info.PaceInfo;
import com.cyraren.training.info.PaceSheetInfo;

import java.util.List;

public class SmartPaceView extends View {

	private static final String TAG = "SmartPaceView";

	/**
	 * These hold color resource ids, resolved through getResources().getColor at draw time.
	 */
	int mCurveColor = R.color.color_3;

	int mAreaColor = R.color.color_3_a10;

	int mWidth;
	int mHeight;

	/**
	 * Axis maxima from setData; points are mapped with them only after setData has supplied data.
	 */
	int mMaxXValue;
	int mMaxYValue;

	Context mContext;

	Paint mPaint;

	PaceSheetInfo mPaceSheetInfo;

	private void findViews(Context context) {

	}

	private void setListener(Context context) {

	}

	public SmartPaceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		mPaint = new Paint();
		findViews(context);

		setListener(context);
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

		// 7 dp gap kept above the plot.
		int dipOffset = HardWare.dip2px(mContext, 7);

		RectF mRect = new RectF(0, 0, mWidth, mHeight);

		float h = mRect.height();

		// share of the height reserved for the x axis labels
		float factor = 0.17094018F;
		// For example, a 234 px tall view reserves 234*0.17094018 ≈ 40 px for labels, so the plot
		// ends at 194 px.
		float xh = h * factor;
		RectF rf = new RectF(mRect.left, mRect.top + dipOffset, mRect.width(),
				mRect.height() - xh);
		drawLine(rf, canvas);

		drawX(
				new RectF(mRect.left, mRect.height() - xh, mRect.right,
						mRect.bottom), canvas);
	}

	private void drawX(RectF rf, Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mContext.getResources().getColor(R.color.color_44));
		mPaint.setStrokeWidth(1);
		canvas.drawLine(rf.left, rf.top, rf.right, rf.top, mPaint);

		int dip4 = HardWare.dip2px(mContext, 4);
		int dip8 = HardWare.dip2px(mContext, 8);
		int dipSp10 = HardWare.dip2px(mContext, 10);
		// Measured before the text size is set below, so it uses the paint's earlier size; it is
		// used to centre labels vertically in the strip.
		float sp10h = mPaint.measureText("0");

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(dipSp10);

		// Above 5000 the labels are whole thousands. mMaxXValue 12000 gives 12, drawn 4 dp inside
		// the right edge, with 6 placed at 6/12 of that label's x position.
		if (this.mMaxXValue > 5000) {
			int max = this.mMaxXValue / 1000;
			if (this.mMaxXValue < 5000) {
				max = (int) (Math.round(this.mMaxXValue / 10.0) / 100.0);
			}

			int maxHalf = max / 2;
			canvas.drawText("" + maxHalf, (rf.right - dip4 - mPaint
					.measureText(max + ""))
					* maxHalf / max, rf.top + rf.height() / 2 + sp10h / 2,
					mPaint);
			canvas.drawText("" + max, rf.right - dip4 - mPaint.measureText(max+""),
					rf.top + rf.height() / 2 + sp10h / 2, mPaint);

		} else {
			// Up to 5000 the maximum is shown in thousands with two decimals: 1800 rounds to 1.8.
			// Above 1000, the whole-thousand mark 1 is also drawn near rf.right*1/1.8.
			if (this.mMaxXValue > 1000) {
				double max = Math.round(this.mMaxXValue / 10.0) / 100.0;

				canvas.drawText("" + this.mMaxXValue/1000, (float) (rf.right
						* (this.mMaxXValue / 1000) / max - mPaint
						.measureText(this.mMaxXValue + "")), rf.top
						+ rf.height() / 2 + sp10h / 2, mPaint);
			}
			double xMax = Math.round(this.mMaxXValue / 10.0) / 100.0;
			canvas.drawText(
					xMax
							+ "",
					rf.right - mPaint.measureText(this.mMaxXValue + ""),
					rf.top + rf.height() / 2 + sp10h / 2,
					mPaint);
		}
	}

	/**
	 * The y axis is drawn before the data checks, so it appears even with no data. The curve, its
	 * filled area and, for long sheets, the slowest and fastest markers follow.
	 */
	private void drawLine(RectF rf, Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(2f);
		mPaint.setColor(mContext.getResources().getColor(R.color.color_44));

		canvas.drawLine(rf.left, rf.top, rf.left, rf.bottom, mPaint);

		mPaint.setStrokeWidth(4);
		mPaint.setColor(mContext.getResources().getColor(mCurveColor));
		if (mPaceSheetInfo == null) {
			return;
		}

		List<PaceInfo> list = mPaceSheetInfo.getList();
		if (list == null) {
			return;
		}

		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		Path path = new Path();

		int size = list.size();
		if (size <= 0) {
			return;
		}

		float lastPrev = 0;
		for (int i = 0; i < size; i++) {
			PaceInfo paceInfo = list.get(i);
			// Linear mapping: distance 2500 on an mMaxXValue of 5000 lands mid-width. A pace equal
			// to mMaxYValue reaches rf.top.
			float x = paceInfo.getDistance() * rf.width() / mMaxXValue
					+ rf.left;
			float y = -(paceInfo.getPace() * rf.height()) / mMaxYValue
					+ rf.bottom;


			// Negative paces are pinned to the baseline instead of dropping below the axis.
			if (y > rf.bottom) {
				y = rf.bottom;
			}

			// The first point is extended back to rf.left at its own height, so the curve starts
			// at the axis.
			if (i == 0) {

				path.moveTo(rf.left, y);
				path.lineTo(x, y);
			} else {
				// The last point is extended flat to rf.right. If its y lies above the view top
				// (negative), the previous point's height is carried to the edge instead.
				if (i == size - 1) {
					if (y >= 0) {
						path.lineTo(x, y);
						path.lineTo(rf.right, y);
					} else {
						path.lineTo(rf.right, lastPrev);
					}
				} else {
					path.lineTo(x, y);
				}
			}

			lastPrev = y;
		}

		canvas.drawPath(path, mPaint);

		// The stroked path is reused: closing it along the bottom edge turns it into the area fill
		// under the curve.
		mPaint.setColor(mContext.getResources().getColor(mAreaColor));
		mPaint.setStyle(Paint.Style.FILL);

		path.lineTo(rf.right, rf.bottom);
		path.lineTo(rf.left, rf.bottom);
		path.close();

		canvas.drawPath(path, mPaint);

		// Markers are drawn only when the maximum distance is at least 5000. An x at the right
		// edge is pulled 4 dp inside so the 8 dp dot stays visible.
		if (mPaceSheetInfo.getMaxX() >= 5000){
			int dip8 = HardWare.dip2px(mContext, 8);
			int dip4 = HardWare.dip2px(mContext, 4);
							
			PaceInfo slowestPaceInfo = mPaceSheetInfo
					.getSlowPace();
			if (slowestPaceInfo != null) {
				mPaint.setColor(mContext.getResources().getColor(
						R.color.color_15));
				
				float x = slowestPaceInfo
						.getDistance()
						* rf.width()
						/ mMaxXValue
						+ rf.left;
				if(x >= rf.width()){
					x = rf.width() - dip4;
				}
				float y = -(slowestPaceInfo
						.getPace() * rf.height())
						/ mMaxYValue
						+ rf.bottom;
				RectF oval = new RectF(0, 0, dip8, dip8);
				oval.offsetTo(x - oval.centerX(), y - oval.centerY());
				canvas.drawOval(oval, mPaint);
			}

			PaceInfo fastestPaceInfo = mPaceSheetInfo
					.getFastPace();
			if (fastestPaceInfo != null) {
				mPaint.setColor(mContext.getResources().getColor(
						R.color.color_23));
				
				float x = fastestPaceInfo
						.getDistance()
						* rf.width()
						/ mMaxXValue
						+ rf.left;
				
				if(x >= rf.width()){
					x = rf.width() - dip4;
				}
				float y = -(fastestPaceInfo
						.getPace() * rf.height())
						/ mMaxYValue
						+ rf.bottom;
				RectF oval = new RectF(0, 0, dip8, dip8);
				oval.offsetTo(x - oval.centerX(), y - oval.centerY());
				canvas.drawOval(oval, mPaint);
			}
		}
		
	}

	/**
	 * info must be non-null. At 5000 or more the x maximum is floored to whole thousands (12345 →
	 * 12000). Below 5000 it is floored to multiples of 200 with a minimum of 200 (1234 → 1200, 150
	 * → 200).
	 */
	public void setData(PaceSheetInfo info) {
		this.mPaceSheetInfo = info;
		int maxX = this.mPaceSheetInfo.getMaxX();
		if(maxX>=5000){
			this.mMaxXValue = this.mPaceSheetInfo.getMaxX() / 1000 * 1000;
		}else{
			this.mMaxXValue = Math.max(200, maxX/200*200);
		}

		if (this.mPaceSheetInfo.getSlowPace() != null) {
			int max;
			// An average pace of 300 gives 300*2/120*120+120 = 720, which puts the average a
			// little below mid-height. When there is no slow pace, mMaxYValue keeps its previous
			// value.
			max = (int) (this.mPaceSheetInfo.getAveragePace() * 2L / 120L * 120L + 120L);
			
			this.mMaxYValue = max;
		}

		invalidate();
	}
}
