/*
 * Adds no drawing of its own to SmartImageView; both constructors only forward to it and keep the
 * context.
 */
package com.library.view;

import android.content.Context;
import android.util.AttributeSet;

public class SmartRoundImageView extends SmartImageView {
	
	Context mContext;


	public SmartRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
	}

	public SmartRoundImageView(Context context) {
		this(context,null);
		this.mContext=context;
		
	}

	
}
