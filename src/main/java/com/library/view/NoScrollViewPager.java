/*
 * Turns off swipe paging by refusing all touches while keeping page changes made in code.
 */
package com.library.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动翻页的ViewPager，只能通过 setCurrentItem 切换
 */
public class NoScrollViewPager extends ViewPager {

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting leaves touches with the page's children.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false ignores drags, so the pager itself never scrolls.
		return false;
	}
}
