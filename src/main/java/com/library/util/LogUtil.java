/*
 * Thin wrappers over android.util.Log. Concatenating with "" turns a null message into the text
 * null instead of passing null on.
 */
package com.library.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, "" + msg);
	}
}
