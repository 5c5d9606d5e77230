package com.library.listener;

import android.graphics.Bitmap;

/** view 截图监听 */
public interface OnViewShotCallback {

	/** 截图成功 */
	void onSuccess(Bitmap bitmap);

	/** 截图失败 */
	void onFail();
}
