/*
 * Registration is a plain position-to-view map, so registering the same position again replaces
 * the earlier view. Pages never registered leave ViewPager's normal measuring in place.
 */
package com.library.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 高度随当前页变化的ViewPager
 * 各页通过 setObjectForPosition 登记自己的View，ViewPager 按当前显示的页的内容高度测量，resetHeight 让它重新测量
 */
public class CustomViewpager extends ViewPager {
	private Map<Integer, View> mChildrenViews = new HashMap<Integer, View>();

	public CustomViewpager(Context context) {
		super(context);
	}

	public CustomViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setObjectForPosition(View view, int position) {
		mChildrenViews.put(position, view);
	}

	/**
	 * @param current 页的位置，已登记的页内容变了时重新测量
	 */
	public void resetHeight(int current) {
		if (mChildrenViews.get(current) != null) {
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View child = mChildrenViews.get(getCurrentItem());
		// Applies only when the height is not fixed, e.g. wrap_content. The page is measured with
		// no height limit to get its natural height, which then becomes an exact height for the
		// pager.
		if (child != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
