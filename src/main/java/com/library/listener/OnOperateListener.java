/*
 * Callback pair that reports success or failure of an operation, each with any number of results.
 */
package com.library.listener;

public interface OnOperateListener {
	/**
	 * 执行一系列操作后验证成功的接口
	 * 
	 */
	boolean onSuccess(Object... objects);

	/**
	 * 执行一系列操作后验证失败的接口
	 */
	boolean onFail(Object... objects);
}
