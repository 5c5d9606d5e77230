/*
 * Puts both touch interception and touch handling of the ViewPager behind canScroll, so swiping
 * between pages stops when the flag is off or the callback refuses.
 */
package com.library.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止滑动翻页的ViewPager
 * setIntercepted(false) 时不响应滑动；设置了 OnCouldInterceptTouchEvent 时，每次触摸都询问它
 */
public class SmartViewPager extends ViewPager {
	private boolean mIntercepted = true;
	private OnCouldInterceptTouchEvent mOnCouldInterceptTouchEvent;

	public SmartViewPager(Context context) {
		super(context);
	}

	public SmartViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIntercepted(boolean intercepted) {
		mIntercepted = intercepted;
	}

	public void setOnCouldInterceptTouchEvent(OnCouldInterceptTouchEvent onCouldInterceptTouchEvent) {
		mOnCouldInterceptTouchEvent = onCouldInterceptTouchEvent;
	}

	private boolean canScroll() {
		if (!mIntercepted) {
			return false;
		}
		// Both must allow it: a false flag decides without calling the callback, and with no
		// callback the flag alone decides.
		return mOnCouldInterceptTouchEvent == null || mOnCouldInterceptTouchEvent.couldInterceptTouchEvent();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When scrolling is barred, the event is neither intercepted nor consumed. The callback is
		// asked again for each event.
		return canScroll() && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll() && super.onTouchEvent(ev);
	}

	public interface OnCouldInterceptTouchEvent {
		/**
		 * @return true 表示ViewPager可以滑动翻页
		 */
		public boolean couldInterceptTouchEvent();
	}
}
