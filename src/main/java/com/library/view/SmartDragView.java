/*
 * Lets the user drag this frame around the screen with a finger and, when magnetic alignment is
 * enabled, snaps it to the nearer side edge on release. On each ACTION_MOVE, onTouchEvent shifts
 * the view by the raw pointer delta through layout(). Horizontal movement is clamped to the screen
 * width, and vertical movement is limited according to the magnetic type. ACTION_UP or
 * ACTION_CANCEL applies the snap. The start bounds captured on the first ACTION_DOWN never change
 * afterwards and act as vertical limits. Short, small gestures are passed to the superclass so
 * they still work as clicks.
 */
package com.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.library.util.HardWare;
import com.cyraren.R;

/*
 可拖动的布局，可设置磁吸对齐
 */
public class SmartDragView extends FrameLayout {
	
	private String TAG = "GenDragView";
	
	private int last_X = 0; // 上次触摸点的屏幕X坐标
	private int last_Y = 0; // 上次触摸点的屏幕Y坐标
	/**
	 * Counts ACTION_MOVE events since the last ACTION_DOWN; 60 or more makes the gesture a drag
	 * even if it ends close to where it began.
	 */
	private int moveCount = 0;

	private int startLeft = 0; // 初始值
	private int startRight = 0;
	private int startTop = 0;
	private int startBottom = 0;

	private int endLeft = 0; // 最终值
	private int endRight = 0;
	private int endTop = 0;
	private int endBottom = 0;

	private int width, screenWidth, screenHeight;
	private boolean isInitState = true;
	
	private int down_X , down_Y;
	/** magnetic Type 磁吸对齐的类型，松手后水平吸附到左边或右边，上下方向按类型限制**/
	private boolean isMagnetic = false;
	private int magneticType = -1;
	private int maxBottom;
	
	public interface MagneticType {
		public static final int DefaultTop = 1;
		public static final int DefaultBottom = 2;
		public static final int DefaultMiddle = 3;
	}

	public SmartDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.SmartDragView);
			//1-top,2-bottom
			int type = ta.getInt(0, -1);
			// Only a positive value from the first styleable attribute turns magnetism on; the -1
			// default leaves it off.
			if (type > 0) {
				setMagneticType(type);
			}
			ta.recycle();
		}
		screenHeight = HardWare.getScreenHeight(context);
		screenWidth = HardWare.getScreenWidth(context);
		
		maxBottom = screenHeight;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			last_X = (int) event.getRawX();
			last_Y = (int) event.getRawY();
			down_X = last_X;
			down_Y = last_Y;
			moveCount = 0;
			// 初始化起始参数
			if (isInitState) {
				// Captured only once, so later drags are still limited relative to where the view
				// sat before it was first touched.
				isInitState = false;
				startLeft = getLeft();
				startRight = getRight();
				startTop = getTop();
				startBottom = getBottom();
			}
			width = getWidth();
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endLeft = getLeft();
			endRight = getRight();
			endTop = getTop();
			endBottom = getBottom();
			// 磁吸效果
			if (isMagnetic) {
				// Snaps by the view centre: with screenWidth 1080 and width 200, endLeft 400 gives
				// a centre of 500, below 540, so the view goes to 0..200; endLeft 450 gives 550
				// and moves it to 880..1080.
				if (endLeft + width / 2 < (screenWidth / 2)) {
					this.layout(0, endTop, 0 + width, endBottom);
				} else {
					this.layout(screenWidth  - width, endTop, screenWidth, endBottom);
				}
			}
			// 判断是否click事件
			int current_x = (int) event.getRawX();
			int current_y = (int) event.getRawY();
			
			// A release within 10 pixels of the down point on both axes, after fewer than 60
			// moves, counts as a click and is passed to the superclass; anything else is consumed.
			if(Math.abs(current_x - down_X) < 10 && Math.abs(current_y - down_Y) < 10 && moveCount < 60){
				//说明为单击
				return super.onTouchEvent(event);
			}
			return true;

		case MotionEvent.ACTION_MOVE:
			// 获取移动距离
			int dx = (int) event.getRawX() - last_X;
			int dy = (int) event.getRawY() - last_Y;

			int left = getLeft() + dx;
			int top = getTop() + dy;
			int right = getRight() + dx;
			int bottom = getBottom() + dy;

			if (left < 0) {
				left = 0;
				right = left + getWidth();
			}

			if (right > screenWidth) {
				right = screenWidth;
				left = right - getWidth();
			}
			
			// DefaultBottom only stops the view going below its starting bottom; DefaultTop keeps
			// it between its starting top and maxBottom; every other value, DefaultMiddle and -1
			// included, keeps it between 0 and maxBottom.
			switch(magneticType) {
			case MagneticType.DefaultBottom:{
				if (bottom > startBottom) {
					bottom = startBottom;
					top = bottom - getHeight();
				}
				break;
			}
			case MagneticType.DefaultTop:{
				if (top < startTop) {
					top = startTop;
					bottom = top + getHeight();
				}
				if (bottom > maxBottom) {
					bottom = maxBottom;
					top = bottom - getHeight();
				}
				break;
			}
			default:{
				if (top < 0) {
					top = 0;
					bottom = top + getHeight();
				}
				if (bottom > maxBottom) {
					bottom = maxBottom;
					top = bottom - getHeight();
				}
				break;
			}
			}
			// layout() repositions the view directly without changing its layout params, so a
			// later layout pass of the parent can put it back.
			this.layout(left, top, right, bottom);
			// Tracking the previous raw point rather than the down point makes each move apply
			// only the increment since the last event.
			last_X = (int) event.getRawX();
			last_Y = (int) event.getRawY();
			moveCount++;
			break;
		}
		return super.onTouchEvent(event);
	}
	/**
	 * Enables snapping for any value, including ones not listed in MagneticType; such values fall
	 * under the default vertical limits.
	 */
	public void setMagneticType(int magneticType) {
		this.isMagnetic = true;
		this.magneticType = magneticType;
	}
	
	
}
