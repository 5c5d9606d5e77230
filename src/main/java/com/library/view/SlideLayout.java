/*
 * Moves the window content into itself and scrolls that content right under the finger.
 * Interception hands a rightward drag to onTouchEvent. On release a Scroller runs either off
 * screen or back to 0, and computeScroll steps that animation, finishing the activity once the
 * off-screen slide ends.
 */
package com.library.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 向右滑动关闭Activity的布局(锁屏界面的滑动解锁)
 * bindActivity 把Activity的整个窗口内容包进来；滑过宽度的三分之一松手即关闭Activity，否则弹回
 */
public class SlideLayout extends FrameLayout {
	private Activity mActivity;
	private Scroller mScroller;
	private int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mIsFinishing = false;

	public SlideLayout(Activity activity) {
		super(activity);
		mScroller = new Scroller(activity);
		mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	/**
	 * 在 setContentView 之前或之后调用都可以
	 */
	public void bindActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		// The decor's first child is moved under this layout, and this layout is added to the
		// decor.
		View child = decorView.getChildAt(0);
		decorView.removeView(child);
		addView(child);
		decorView.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getRawX() - mDownX;
			float dy = ev.getRawY() - mDownY;
			// 只拦截向右的横向滑动，点击和竖向滑动交给子View
			if (dx > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				// From here on the gesture goes to onTouchEvent, which reuses mDownX from the down
				// event recorded here.
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getRawX();
			mDownY = event.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - mDownX;
			// A negative scroll shifts the content right; max(0, dx) keeps it from moving left of
			// its start.
			scrollTo(-(int) Math.max(0, dx), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int offset = -getScrollX();
			// E.g. width 1080 and offset 400 > 360: scroll by -680 to -1080, fully off screen.
			// Offset 300 scrolls back by +300 to 0.
			if (offset > getWidth() / 3) {
				mIsFinishing = true;
				mScroller.startScroll(getScrollX(), 0, -(getWidth() - offset), 0);
			} else {
				mScroller.startScroll(getScrollX(), 0, offset, 0);
			}
			postInvalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mIsFinishing && mActivity != null) {
			mIsFinishing = false;
			// The flag is cleared first so finish() runs once; nothing happens if bindActivity was
			// never called.
			mActivity.finish();
		}
	}
}
