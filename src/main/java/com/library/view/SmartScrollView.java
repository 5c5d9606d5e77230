/*
 * Passes every scroll position change of the ScrollView to one optional listener, together with
 * two horizontal direction flags.
 */
package com.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把滚动位置通知给 ScrollViewListener 的 ScrollView
 */
public class SmartScrollView extends ScrollView {
	private ScrollViewListener mScrollViewListener;

	public SmartScrollView(Context context) {
		super(context);
	}

	public SmartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		mScrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// The flags are whether x went down and whether x went up; both are false when only y
		// changed.
		if (mScrollViewListener != null) {
			// 左右标志表示这次横向滚动的方向
			mScrollViewListener.onScrollChanged(x, y, x < oldx, x > oldx);
		}
	}
}
