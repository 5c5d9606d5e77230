/*
 * Adds only the two standard constructors to SmartImageCircleView, so it can be built in code or
 * from XML.
 */
package com.library.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形ImageView，GlideUtil 把头像加载到这里
 */
public class RoundImageView extends SmartImageCircleView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
