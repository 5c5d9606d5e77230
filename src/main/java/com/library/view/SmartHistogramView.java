/*
 * Draws a bar chart of the sub-items of one StaticsInfo, with a date label under each bar and, for
 * bars flagged to show it, the distance value printed in a band along the top. setData stores the
 * data, flags the item returned by getMaxDistance so its value shows first, and requests a redraw.
 * onDraw splits the height into a top value band, the bar area and a bottom label band, then calls
 * drawX and drawHistogram, which records each bar's rectangle on its item. onTouchEvent hit-tests
 * a press against those rectangles from the last draw, moves the show-distance flag to the pressed
 * bar and redraws.
 */
package com.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.library.util.HardWare;
import com.library.util.LogUtil;
import com.cyraren.R;
import com.cyraren.user.info.StaticsInfo;

import java.util.List;

public class SmartHistogramView extends View {
	private static final String TAG = "SmartHistogramView";
	/**
	 * Parent item whose sub-list supplies the bars; while it is null only the baseline is drawn.
	 */
	StaticsInfo mData;

	Context mContext;
	/**
	 * Shared by all drawing helpers, so color, text size and style set in one helper carry into
	 * the next, and the call order in onDraw decides the text size drawHistogram measures with.
	 */
	Paint mPaint;
	/**
	 * View size from the last onSizeChanged; both stay zero before the first layout.
	 */
	int mWidth;
	int mHeight;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
	}

	public SmartHistogramView(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;

		mPaint = new Paint();
		findViews(context);
		setListener(context);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		LogUtil.d(TAG, "onTouchEvent : " + event.getAction());
		// Only a press is handled, and only once data is set; the flag changes show up through
		// invalidate.
		if (event.getAction() == MotionEvent.ACTION_DOWN && mData != null) {
			List<StaticsInfo> list = mData.getSubList();
			if (list != null) {
				float x = event.getX();
				float y = event.getY();
				boolean isNoSelect = false;
				// Holds the last bar that was flagged before this touch, so it can be flagged
				// again if the press misses every bar.
				StaticsInfo preInfo = null;
				for (int i = 0; i < list.size(); i++) {
					StaticsInfo info = list.get(i);
					RectF rect = info.getRect();
					LogUtil.e(TAG, "onTouchEvent x : " + x + " y : " + y
							+ " rect : " + rect);
					if (info.isShowDistance()) {
						preInfo = info;
					}
					// isNoSelect becomes true when any bar contains the point; each bar is set or
					// cleared by whether it contains the point.
					if (rect.contains(x, y)) {
						info.setShowDistance(true);
						isNoSelect = true;
					} else {
						info.setShowDistance(false);
					}
				}

				// keep the previous selection when the touch hit no bar
				if (!isNoSelect && preInfo != null) {
					preInfo.setShowDistance(true);
				}

				invalidate();
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The fixed fractions split the height: labels below startY, bars from hisTop down to
		// startY, values from 0 to yBottom. For a 100px-high view, startY is about 85.45, hisTop
		// 12.73 and yBottom 9.09.
		float leftPadding = HardWare.dip2px(mContext, 10);
		RectF rect = new RectF(0, 0, mWidth, mHeight);
		float startY = (float) (rect.height() * 0.8545454545454545);

		drawX(canvas, new RectF(leftPadding, startY, rect.width()
				- leftPadding, rect.height()));

		float hisTop = (float) (rect.height() * 0.12727272727272726);
		float yBottom = (float) (rect.height() * 0.09090909090909091);
		drawHistogram(
				canvas,
				new RectF(leftPadding, hisTop, rect.width() - leftPadding,
						startY),
				new RectF(leftPadding, 0, rect.width() - leftPadding,
						yBottom));

		// The baseline is drawn last, across the full width without padding, so it lies over the
		// bar bottoms.
		mPaint.setColor(mContext.getResources().getColor(R.color.color_47));
		canvas.drawLine(0, startY, rect.width(), startY, mPaint);
	}

	private void drawX(Canvas canvas, RectF rect) {
		if (mData != null) {

			List<StaticsInfo> list = mData.getSubList();
			if (list != null && list.size() > 0) {
				int textSize = HardWare.dip2px(mContext, 12);
				mPaint.setColor(mContext.getResources()
						.getColor(R.color.color_5));
				mPaint.setTextSize(textSize);

				float width = rect.width();
				int size = list.size();
				// Each label gets an equal slot; for a 300px-wide band and 6 items the slots are
				// 50px and item 2 is centred at left + 125.
				float wid = width / size;

				for (int i = 0; i < size; i++) {
					StaticsInfo info = list.get(i);
					String date = info.getDate();

					float dateWidth = mPaint.measureText(date);
					// The measured width of "00" is used as the text height when centring the
					// label vertically in the band.
					float height = mPaint.measureText("00");
					canvas.drawText(date, rect.left + wid * i + wid / 2
							- dateWidth / 2, rect.top + rect.height() / 2
							+ height / 2, mPaint);
				}
			}
		}
	}

	private void drawHistogram(Canvas canvas, RectF hisRect, RectF yRect) {
		if (mData != null) {

			List<StaticsInfo> list = mData.getSubList();
			mPaint.setStyle(Paint.Style.FILL);

			mPaint.setColor(mContext.getResources().getColor(R.color.color_3));

			if (list != null && list.size() > 0) {
				int size = list.size();
				float height = hisRect.height();
				StaticsInfo ma = mData.getMaxDistance();
				// Scale maximum from getMaxDistance; it stays 0 when that returns null, which
				// falls into the fixed scale of 5 below.
				float max = 0.0f;
				if (ma != null) {
					max = ma.getDistance();
				}
				float width = hisRect.width();
				float wid = width / size;
				float barWid = 0;
				// Bar width depends only on the item count: under 6 items 40dp, 6 to 11 items
				// 20dp, exactly 12 items 12dp, 13 to 30 items 6dp, and from 31 items half a slot,
				// e.g. 31 items over 620px gives 10px bars.
				if (size < 6) {
					barWid = HardWare.dip2px(mContext, 40);
				} else if (size >= 6 && size <= 11) {
					barWid = HardWare.dip2px(mContext, 20);
				} else if (size == 12) {
					barWid = HardWare.dip2px(mContext, 12);
				} else if (size >= 13 && size < 31) {
					barWid = HardWare.dip2px(mContext, 6);
				} else {
					barWid = hisRect.width() / size / 2;
				}
				for (int i = 0; i < size; i++) {
					StaticsInfo info = list.get(i);
					float barHei;
					// With a maximum of 5 or less the scale is fixed at 5, so small values don't
					// fill the area: in a 200px area a distance of 3 gives a 120px bar even when 3
					// is the maximum; above 5, the maximum reaches the full height.
					if (max <= 5.0f) {
						barHei = (info.getDistance() / 5.0f) * height;
					} else {
						barHei = (info.getDistance() / max) * height;
					}

					// A zero value draws a 6px strip in color_13 at the bottom of its slot, and
					// the gradient bar after it then has zero height; non-zero values under 6px
					// are raised to 6px so they stay visible.
					if (barHei == 0) {
						mPaint.setColor(mContext.getResources().getColor(
								R.color.color_13));
						RectF rect = new RectF(0, height - 6, barWid, height);
						rect.offset(
								hisRect.left + wid * i + wid / 2 - barWid / 2,
								hisRect.top);
						canvas.drawRect(rect, mPaint);
					} else if (barHei < 6) {
						barHei = 6;
					}

					RectF barRect = new RectF(0, 0, barWid, barHei);
					barRect.offset(
							hisRect.left + wid * i + wid / 2 - barWid / 2,
							hisRect.top + hisRect.height() - barHei);
					// Stored on the item for the hit test in onTouchEvent.
					info.setRect(barRect);

					// Each bar is filled with a vertical gradient between two fixed colors, with
					// the top corners rounded by 8px and the bottom square, since the first four
					// corner radii are the top-left and top-right pairs.
					int start = Color.parseColor("#ffba7f");
					int end = Color.parseColor("#ee7433");
					GradientDrawable bg = new GradientDrawable(
							GradientDrawable.Orientation.TOP_BOTTOM,
							new int[] { start, end });
					bg.setShape(GradientDrawable.RECTANGLE);
					bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
					int cornou = 8;
					bg.setCornerRadii(new float[] { cornou, cornou, cornou,
							cornou, 0, 0, 0, 0 });
					// Bounds repeat barRect's position, truncated to whole pixels.
					int l = (int) (hisRect.left + wid * i + wid / 2 - barWid
							/ 2);
					int t = (int) (hisRect.top + hisRect.height() - barHei);
					bg.setBounds(new Rect(l, t, (int) (l + barWid), (int) (t + barHei)));
					bg.draw(canvas);
					
					mPaint.setColor(mContext.getResources().getColor(
							R.color.color_3));

					// The value is centred horizontally over the bar and placed at mid-height of
					// the top band; drawYValue reads only the left and top of the rect passed to
					// it.
					if (info.isShowDistance() && info.getDistance() > 0) {
						String distaStr = "" + info.getDistance();
						// Measured with the text size mPaint already carries, which drawX set to
						// 12dp earlier in the same onDraw.
						float distaWid = mPaint.measureText(distaStr);
						float ym = mPaint.measureText("0");
						drawYValue(canvas, yRect, new RectF(barRect.left
								+ barRect.width() / 2 - distaWid / 2, yRect.top
								+ yRect.height() / 2 + ym / 2, barRect.right,
								barRect.bottom), "" + info.getDistance());
					}
				}

			}
		}
	}

	/**
	 * Draws the value with its baseline 4dp below the top of the third argument, in color_1 at
	 * 12dp.
	 */
	private void drawYValue(Canvas canvas, RectF rect, RectF yRect,
			String value) {
		mPaint.setColor(mContext.getResources().getColor(R.color.color_1));
		mPaint.setTextSize(HardWare.dip2px(mContext, 12));
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawText("" + value, yRect.left,
				yRect.top + HardWare.dip2px(mContext, 4), mPaint);
	}

	/**
	 * Flags the item from getMaxDistance so its value shows before any touch; passing null leaves
	 * only the baseline on the next draw.
	 */
	public void setData(StaticsInfo info) {
		this.mData = info;
		if (mData != null) {
			StaticsInfo max = mData.getMaxDistance();
			if (max != null) {
				max.setShowDistance(true);
			}
		}
		invalidate();
	}

	private void findViews(Context context) {

	}

	private void setListener(Context context) {

	}
}
