/*
 * Draws the adapter's items as text rows around the current item, shifted by the pixel offset
 * mScrollOffset. Touch moves, flings and the snap-back animation all feed pixel deltas into
 * doScroll. doScroll turns every half item of offset into a change of the current item through
 * setCurrentItem, which is where listeners are told. Flings and snaps run on a Scroller that
 * computeScroll reads each frame as a delta from mLastScrollY. When a fling stops, justify starts
 * a short scroll that cancels the remaining offset.
 */
package com.library.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮视图
 * 同时显示5个条目，中间的为当前条目，当前条目右边显示标签；上下拖动或快速滑动切换条目，
 * 停下后对齐到最近的条目。可循环时首尾相接。当前条目变化时回调 OnWheelChangedListener
 */
public class WheelView extends View {
	/** 可见条目数 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int CENTER_TEXT_COLOR = Color.parseColor("#333333");
	private static final int ITEM_TEXT_COLOR = Color.parseColor("#AAAAAA");

	/** 文字大小(像素) */
	public int TEXT_SIZE;

	private WheelAdapter mAdapter;
	private int mCurrentItem = 0;
	private boolean mIsCyclic = false;
	private String mLabel;
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint mTextPaint;
	/** 拖动偏移(像素)，正值表示向下一个条目滚动 */
	private int mScrollOffset = 0;
	private float mLastTouchY;
	private Scroller mScroller;
	private int mLastScrollY;
	private GestureDetector mGestureDetector;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 18 density-independent pixels; the logical item height is twice this.
		TEXT_SIZE = (int) (18 * context.getResources().getDisplayMetrics().density);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastScrollY = 0;
				// The fling starts at 0 with very wide bounds, so only its movement matters;
				// computeScroll turns each step into a delta.
				mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// 条目变少时(如31天变成28天)当前条目落回范围内
		int count = getItemsCount();
		// With no items, the current index is left as it was.
		if (count > 0 && mCurrentItem >= count) {
			mCurrentItem = count - 1;
		}
		mScrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		mIsCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * 可循环时超出范围的位置绕回，否则限制在范围内
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count <= 0) {
			return;
		}
		if (mIsCyclic) {
			// Example: with 12 items, -1 becomes 11 and 13 becomes 1.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Listeners are called only when the index really changes; the redraw happens either way.
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, mCurrentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	/**
	 * Logical item height that offsets are measured in. The drawn row height is the view height
	 * divided by five, so offsets are rescaled when drawn and when read from touches.
	 */
	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mTextPaint.setTextSize(TEXT_SIZE);
		int maxLength = mAdapter == null ? 2 : Math.max(2, mAdapter.getMaximumLength());
		float textWidth = mTextPaint.measureText("0") * maxLength;
		if (mLabel != null) {
			// The width is made of the widest value in digit widths, twice the label width plus
			// half a text size, and one more text size added below.
			textWidth += mTextPaint.measureText(mLabel) * 2 + TEXT_SIZE / 2;
		}
		int width = resolveSize((int) textWidth + TEXT_SIZE + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count <= 0) {
			return;
		}
		mTextPaint.setTextSize(TEXT_SIZE);
		int itemHeight = getHeight() / VISIBLE_ITEMS;
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// 文字基线相对条目中心的偏移
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// ascent is negative and descent positive, so this offset centres the text vertically on
		// each row's centre.
		float baseline = -(fm.ascent + fm.descent) / 2;
		// half is 3, so one extra row is drawn above and below the five visible rows to fill the
		// gap while the wheel is offset.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (mIsCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = mAdapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Example: with a row height of 60 and an item height of 72, an offset of 36 moves
			// every row up by 30 px.
			float y = centerY + i * itemHeight - mScrollOffset * itemHeight / (float) getItemHeight();
			mTextPaint.setColor(i == 0 ? CENTER_TEXT_COLOR : ITEM_TEXT_COLOR);
			canvas.drawText(text, centerX, y + baseline, mTextPaint);
		}
		if (mLabel != null) {
			// 标签跟在当前条目文字的右边
			mTextPaint.setColor(CENTER_TEXT_COLOR);
			String current = mAdapter.getItem(mCurrentItem);
			float textWidth = current == null ? 0 : mTextPaint.measureText(current);
			mTextPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(mLabel, centerX + textWidth / 2 + TEXT_SIZE / 4f, centerY + baseline, mTextPaint);
			mTextPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items, touches are still consumed but do nothing.
		if (getItemsCount() <= 0) {
			return true;
		}
		// When the detector takes an event, such as the up that ends a fling, the switch is
		// skipped; the fling's end then calls justify.
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			int rowHeight = Math.max(1, getHeight() / VISIBLE_ITEMS);
			// Example: with item height 72 and row height 60, a 10 px finger move gives a delta of
			// 12, and mLastTouchY then moves by exactly 10.
			int delta = (int) ((mLastTouchY - y) * getItemHeight() / rowHeight);
			doScroll(delta);
			// 不足一像素的移动留到下次
			mLastTouchY -= delta * rowHeight / (float) getItemHeight();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// If a fling is running, its end will align the wheel; otherwise alignment starts now.
			if (mScroller.isFinished()) {
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * 按像素滚动，每滚过半个条目切换当前条目
	 */
	private void doScroll(int delta) {
		mScrollOffset += delta;
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		int steps = 0;
		// Example: with item height 72, an offset of 40 becomes -32 and counts one step to the
		// next item.
		while (mScrollOffset > itemHeight / 2) {
			mScrollOffset -= itemHeight;
			steps++;
		}
		while (mScrollOffset < -itemHeight / 2) {
			mScrollOffset += itemHeight;
			steps--;
		}
		if (steps != 0) {
			int target = mCurrentItem + steps;
			if (!mIsCyclic && (target < 0 || target >= count)) {
				// 不循环时到头了停在端点
				target = Math.max(0, Math.min(count - 1, target));
				// At an end the offset and any running fling are dropped.
				mScrollOffset = 0;
				mScroller.forceFinished(true);
			}
			setCurrentItem(target);
		}
		// Without cycling, no offset past the first or last item is kept, so the wheel cannot be
		// pulled beyond its ends.
		if (!mIsCyclic && ((mCurrentItem == 0 && mScrollOffset < 0) || (mCurrentItem == count - 1 && mScrollOffset > 0))) {
			mScrollOffset = 0;
		}
		invalidate();
	}

	/**
	 * 滚动停下后对齐到当前条目
	 */
	private void justify() {
		if (mScrollOffset != 0) {
			mLastScrollY = 0;
			// Scrolls by minus the offset over 200 ms; computeScroll feeds this through doScroll,
			// bringing the offset back to zero.
			mScroller.startScroll(0, 0, 0, -mScrollOffset, 200);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int currY = mScroller.getCurrY();
			doScroll(currY - mLastScrollY);
			mLastScrollY = currY;
			// After a snap the offset is zero and justify does nothing; after a fling it starts
			// the snap.
			if (mScroller.isFinished()) {
				justify();
			}
			invalidate();
		}
	}
}
