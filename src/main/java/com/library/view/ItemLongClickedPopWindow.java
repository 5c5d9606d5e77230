/*
 * A PopupWindow holding one inflated menu layout at a pixel size given by the caller; getView
 * looks up items inside that layout.
 */
package com.library.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.cyraren.R;

/**
 * 网页长按弹出的菜单(保存图片)
 */
public class ItemLongClickedPopWindow extends PopupWindow {
	private View itemLongClickedPopWindowView;

	/**
	 * @param type 长按的类型，SmartWebView 对图片和链接都传5，菜单相同
	 * @param width 宽，像素
	 * @param height 高，像素
	 */
	public ItemLongClickedPopWindow(Context context, int type, int width, int height) {
		super(context);
		itemLongClickedPopWindowView = LayoutInflater.from(context).inflate(R.layout.lib_views_item_longclicked, null);
		setContentView(itemLongClickedPopWindowView);
		setWidth(width);
		setHeight(height);
		// 点击外部消失
		setFocusable(true);
		setOutsideTouchable(true);
		// A fully transparent background; PopupWindow needs a background for outside touches to
		// dismiss it on older Android versions.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * @return 菜单里指定id的View
	 */
	public View getView(int id) {
		// Returns null if the id is not in the menu layout.
		return itemLongClickedPopWindowView.findViewById(id);
	}
}
