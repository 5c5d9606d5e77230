package com.library.picker;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

	/**
	 * @return 屏幕宽度(像素)
	 */
	public static int widthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
