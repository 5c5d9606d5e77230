package com.library.listener;

/**
 * 刷新回调
 */
public interface OnRefreshCallback {
	
	/**
	 * 触发刷新
	 */
	void onRefresh();
	
}
