/*
 * Callback for a view click that hands back the clicked View and returns a boolean.
 */
package com.library.listener;

import android.view.View;

/**
 * 自定义View 有时候view的点击监听可能会比较复杂，可以通过这个单独自定义这个监听接口
 *
 */
public interface OnClickListener {
	boolean onClick(View view);
}
