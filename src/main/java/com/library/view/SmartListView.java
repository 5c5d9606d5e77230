/*
 * A ListView that keeps track of one footer view and, when flagged as inside a scroll view,
 * measures itself tall enough for every row. The flag comes from index 0 of the styleable in the
 * two-argument constructor or from setInScrollView.
 */
package com.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.cyraren.R;

/**
 * ListView
 * 
 */
public class SmartListView extends ListView {
	View mFootView;
	boolean mIsInScrollView = false;

	public SmartListView(Context context) {
		super(context);
	}

	public SmartListView(Context context, AttributeSet attr) {
		super(context, attr);
		if (attr != null) {
			TypedArray a = context.obtainStyledAttributes(attr,
					R.styleable.SmartListView);
			mIsInScrollView = a.getBoolean(0, false);
			a.recycle();
		}
	}

	public SmartListView(Context context, AttributeSet attr, int defaultStyle) {
		super(context, attr, defaultStyle);
	}

	@Override
	public void addFooterView(View v) {
		// Removes the previously tracked footer first, so only the latest footer added here stays
		// attached.
		removeFooterView(mFootView);
		super.addFooterView(v);
		mFootView = v;
	}

	public boolean removeFooterView(){
		return removeFooterView(mFootView);
	}
	
	@Override
	public boolean removeFooterView(View v){
		// The tracked footer is cleared whenever the base list removes the given view.
		if(super.removeFooterView(v)){
			mFootView = null;
			return true;
		}else{
			return false;
		}
	}
	
	public View getFooterView() {
		return mFootView;
	}
	
	public boolean isInScrollView() {
		return mIsInScrollView;
	}

	public void setInScrollView(boolean isInScrollView) {
		this.mIsInScrollView = isInScrollView;
	}

	// inside a scroll view, measure with a huge AT_MOST height so all rows are shown
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (mIsInScrollView) {
			// Shifting right by 2 keeps the size within the bits MeasureSpec leaves for it, since
			// its top two bits hold the mode.
			super.onMeasure(
					widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(
							Integer.MAX_VALUE >> 2,
							MeasureSpec.AT_MOST));
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
