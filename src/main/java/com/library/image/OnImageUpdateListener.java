package com.library.image;

/**
 * 图片更新事件
 */
public interface OnImageUpdateListener {

	/**
	 * 图片更新
	 */
	void OnImageUpdate();

}
