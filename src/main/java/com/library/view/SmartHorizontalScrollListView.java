/*
 * Lays out every adapter item in one row, shifted left by a scroll offset, and draws the divider
 * drawable in the gaps. All item views are created at once by fillChildren. They are measured in
 * onMeasure, or in onLayout when rebuilt after a data change, and placed in onLayout. onLayout
 * also clamps the offset to the range set by the total content width. Drags and flings from the
 * GestureDetector only change mCurrentX or start the Scroller, then request a layout. Taps are
 * mapped to the item under the touch.
 */
package com.library.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向的列表
 * 条目从左到右排列，条目之间画分隔图，可以拖动和快速滑动；点击条目回调 OnItemClickListener
 * 条目不复用，数据变化时全部重建，适合条目不多的列表
 */
public class SmartHorizontalScrollListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private Drawable mDivider;
	private int mDividerWidth = 0;
	/** 当前滚动的距离 */
	private int mCurrentX = 0;
	/** 最大滚动距离 */
	private int mMaxX = 0;
	/**
	 * Holds fling state; onLayout is the only place its position is copied into mCurrentX.
	 */
	private Scroller mScroller;
	private GestureDetector mGesture;
	private Rect mDividerRect = new Rect();

	/**
	 * Both callbacks drop all item views so the next layout rebuilds them from the adapter.
	 * onChanged keeps the offset, which onLayout clamps later; onInvalidated resets it to the
	 * start.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			removeAllViewsInLayout();
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			removeAllViewsInLayout();
			mCurrentX = 0;
			requestLayout();
			invalidate();
		}
	};

	public SmartHorizontalScrollListView(Context context) {
		super(context);
		init(context);
	}

	public SmartHorizontalScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
		// 需要绘制分隔图
		setWillNotDraw(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Moving the observer from the old adapter to the new one stops the old adapter's changes
		// from clearing this list.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Clearing the children and stopping any fling makes the next measure pass build the new
		// items from offset zero.
		removeAllViewsInLayout();
		mCurrentX = 0;
		mScroller.forceFinished(true);
		requestLayout();
	}

	public void setDivider(Drawable divider) {
		mDivider = divider;
		// 没有指定宽度时用分隔图自身的宽度
		if (divider != null && mDividerWidth <= 0 && divider.getIntrinsicWidth() > 0) {
			mDividerWidth = divider.getIntrinsicWidth();
		}
		requestLayout();
	}

	public void setDividerWidth(int width) {
		mDividerWidth = width;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// No selection is kept here.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * 按adapter创建全部条目
	 */
	private void fillChildren() {
		// The early return means items are built once per data set. Views that the adapter returns
		// as null are skipped.
		if (mAdapter == null || getChildCount() > 0) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			if (child == null) {
				continue;
			}
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, params, true);
		}
	}

	/**
	 * Width is exact when the params give one; otherwise it is unbounded, so the item takes its
	 * natural width. Height is exact from the params; unbounded when the parent sets no limit;
	 * filled for MATCH_PARENT; otherwise capped at the content height.
	 */
	private void measureItem(View child, int contentHeight, int heightMode) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec;
		if (params.height >= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (heightMode == MeasureSpec.UNSPECIFIED) {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			heightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fillChildren();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int contentHeight = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom());
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureItem(child, contentHeight, heightMode);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height;
		// Example: AT_MOST 300 with padding 10 and 10 and a tallest item of 120 gives 140; a
		// tallest item of 400 is cut to 300.
		if (heightMode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			height = maxChildHeight + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// After onChanged the next layout can come without a measure pass, so the items are
		// rebuilt and measured here against the current height.
		if (getChildCount() == 0) {
			// 数据变化后重建的条目还没有测量
			fillChildren();
			int contentHeight = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
			for (int i = 0; i < getChildCount(); i++) {
				measureItem(getChildAt(i), contentHeight, MeasureSpec.EXACTLY);
			}
		}
		// Advances a running fling by one step on each layout pass.
		if (mScroller.computeScrollOffset()) {
			mCurrentX = mScroller.getCurrX();
		}

		// 先算出内容总宽度，确定滚动范围
		int contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (i > 0) {
				contentWidth += mDividerWidth;
			}
			contentWidth += getChildAt(i).getMeasuredWidth();
		}
		int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// Example: three items 200 wide with dividers of 10 give a content width of 620; with 500
		// visible, the maximum offset is 120.
		mMaxX = Math.max(0, contentWidth - visibleWidth);
		// Clamping also stops the fling at either end, which ends the repeated layouts below.
		if (mCurrentX < 0) {
			mCurrentX = 0;
			mScroller.forceFinished(true);
		} else if (mCurrentX > mMaxX) {
			mCurrentX = mMaxX;
			mScroller.forceFinished(true);
		}

		int childLeft = getPaddingLeft() - mCurrentX;
		int childTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			child.layout(childLeft, childTop, childLeft + childWidth, childTop + child.getMeasuredHeight());
			childLeft += childWidth + mDividerWidth;
		}

		// While the Scroller runs, another layout is posted, so the fling keeps moving frame by
		// frame until it finishes.
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider == null || mDividerWidth <= 0) {
			return;
		}
		// 在相邻两个条目之间画分隔图，只画可见的
		for (int i = 0; i < getChildCount() - 1; i++) {
			View child = getChildAt(i);
			// Skips dividers lying wholly left of the view, or starting at or past its right edge.
			if (child.getRight() + mDividerWidth <= 0 || child.getRight() >= getWidth()) {
				continue;
			}
			mDividerRect.set(child.getRight(), getPaddingTop(), child.getRight() + mDividerWidth, getHeight() - getPaddingBottom());
			mDivider.setBounds(mDividerRect);
			mDivider.draw(canvas);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first, and the gesture detector still sees every event, so the
		// list scrolls even when a child handles the touch.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops a running fling. Returning true keeps the detector receiving the rest
			// of the gesture.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (getParent() != null && Math.abs(distanceX) > Math.abs(distanceY)) {
				// 横向拖动时不让外层(如ScrollView、ViewPager)抢走事件
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// distanceX is positive when the finger moves left, which raises the offset and moves
			// content left; onLayout clamps it.
			mCurrentX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The fling runs over the offset itself, bounded to 0..mMaxX. Velocity is negated
			// because a leftward swipe has negative velocity but must raise the offset.
			mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Rect rect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(rect);
				// Hit rects are in this view's coordinates, as are the event's x and y. The first
				// item that holds the tap is clicked, with its child index as the position.
				if (rect.contains((int) e.getX(), (int) e.getY())) {
					performItemClick(child, i, mAdapter.getItemId(i));
					break;
				}
			}
			return true;
		}
	};
}
