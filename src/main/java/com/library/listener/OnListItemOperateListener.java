package com.library.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * 监听listView item 的操作
 */
public interface OnListItemOperateListener {
	/**
	 * item点击监听
	 * 
	 * @param adapterView
	 * 
	 * @param view
	 *            被点击的view
	 * @param position
	 *            item在列表中的位置
	 * @param itemId
	 *            被点击item的id (没有时，为position)
	 * @param object
	 *            被点击item的rowData
	 * @return true 表示当前事件可以继续传递，false表示不可以
	 */
	boolean onItemClick(AdapterView<?> adapterView, View view, int position, long itemId, Object object);

	/**
	 * item 长按监听
	 * 
	 * @param view
	 *            被长按的view
	 * @param position
	 *            item在列表中的位置
	 * @param itemId
	 *            被长按item的id (没有时，为position)
	 * @param object
	 *            被点击item的rowData
	 * @return true 表示当前事件可以继续传递，false表示不可以
	 */
	boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long itemId, Object object);
}
