/*
 * A GridView that, by default, measures itself tall enough for every row, so it can sit inside a
 * scrolling parent and show all its items without scrolling on its own. The isinscrollview
 * attribute or setInScrollView switches back to normal GridView measuring. Every constructor and
 * setGestureDetector set a transparent selector. The stored GestureDetector is only kept and
 * handed back; the touch overrides just call the superclass.
 */
package com.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;

import com.cyraren.R;

/**
 * 一个GridView自适应高度
 * */
public class SmartGridView extends GridView {
	/** 手势控制事件 */
	private GestureDetector gestureDetector;
	/** 该Gridview是否运用在ScroolView中 */
	boolean isInScrollView = true;

	public SmartGridView(Context context) {
		super(context);
		setSelector(R.color.color_transparent);
	}

	public SmartGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSelector(R.color.color_transparent);
		// Without attributes, isInScrollView keeps its field default of true.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.SmartGridView);
			isInScrollView = a.getBoolean(
					R.styleable.SmartGridView_isinscrollview, true);
			a.recycle();
		}
	}

	public SmartGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSelector(R.color.color_transparent);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.SmartGridView);
			isInScrollView = a.getBoolean(
					R.styleable.SmartGridView_isinscrollview, true);
			a.recycle();
		}
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
		setSelector(R.color.color_transparent);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		/* 将原来的heightMeasureSpec设置成更大的侧空高度 */
		if (isInScrollView) {
			// MeasureSpec keeps the size in its low 30 bits, so MAX_VALUE >> 2 is the largest size
			// it can hold. Paired with AT_MOST, this lets GridView measure every row and report
			// the full content height.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/** 设置是否嵌入在滚动容器内 */
	public void setInScrollView(boolean inscroll) {
		this.isInScrollView = inscroll;
	}

}
