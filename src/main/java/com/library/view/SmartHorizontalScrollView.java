/*
 * A HorizontalScrollView that never scrolls by itself to reveal a focused child and that reports
 * its scroll offsets to a listener. Whenever the framework calls computeScroll, the current
 * getScrollX and getScrollY are passed to the OnComputeScrollListener if one is set.
 */
package com.library.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class SmartHorizontalScrollView extends HorizontalScrollView {

	GestureDetector mGestureDetector;

	OnComputeScrollListener mOnComputeScrollListener;

	public SmartHorizontalScrollView(Context context) {
		super(context);
	}

	public SmartHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		mGestureDetector = gestureDetector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	// never scroll automatically to bring a focused child on screen
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}

	/**
	 * The base call first applies any running fling step, so the offsets reported afterwards
	 * already include it.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();

		if (mOnComputeScrollListener != null) {
			mOnComputeScrollListener
					.onComputeScroll(getScrollX(), getScrollY());
		}

	}

	public void setOnComputeScrollListener(
			OnComputeScrollListener OnComputeScrollListener) {
		mOnComputeScrollListener = OnComputeScrollListener;
	}

	/**
	 * Receives the horizontal and vertical scroll offsets in pixels.
	 */
	public interface OnComputeScrollListener {
		public void onComputeScroll(int x, int y);
	}
}
