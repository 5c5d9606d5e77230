/*
 * Pure static checks that return false for null instead of throwing. Every regex check uses
 * matches(), so the whole string must fit the pattern, not only part of it.
 */
package com.library.util;

import java.util.regex.Pattern;

/**
 * 输入与数据校验
 */
public class Validator {
	private static final Pattern NUMBER = Pattern.compile("-?\\d+");
	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]+");

	/**
	 * 非空、非空白且不是 "null"
	 */
	public static boolean isEffective(String str) {
		if (str == null)
			return false;
		String s = str.trim();
		// Trimming first means input made only of spaces fails, and "null" is rejected in any
		// letter case, e.g. " NULL ".
		return s.length() > 0 && !"null".equalsIgnoreCase(s);
	}

	/**
	 * 整数（可带负号），例如服务器返回的错误码 "1024"
	 */
	public static boolean isNumber(String str) {
		return str != null && NUMBER.matcher(str.trim()).matches();
	}

	/**
	 * 全为汉字
	 */
	public static boolean IsChinese(String str) {
		// Unlike the number and phone checks, this one does not trim, so a leading or trailing
		// space makes it false.
		return str != null && CHINESE.matcher(str).matches();
	}

	/**
	 * 11位手机号
	 */
	public static boolean IsMobilePhone(String str) {
		return str != null && MOBILE.matcher(str.trim()).matches();
	}

	/**
	 * 密码长度6至16位
	 */
	public static boolean IsPasswLength(String str) {
		return str != null && str.length() >= 6 && str.length() <= 16;
	}

	/**
	 * 联系电话为11位手机号
	 */
	public static boolean isMobile(String str) {
		return IsMobilePhone(str);
	}
}
