/*
 * Hashes the string's default-charset bytes through DataConverter.getMD5 and upper-cases the
 * result; null input gives null.
 */
package com.library.util;

/**
 * MD5 工具
 */
public class Md5Utils {

	/**
	 * 大写的MD5值
	 */
	public static String getMD5_capital(String value) {
		if (value == null)
			return null;
		return DataConverter.getMD5(value.getBytes()).toUpperCase();
	}
}
