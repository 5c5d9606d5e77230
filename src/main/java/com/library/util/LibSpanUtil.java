/*
 * Converts an HTML string to styled text, treating null as an empty string so Html.fromHtml never
 * gets null.
 */
package com.library.util;

import android.text.Html;
import android.text.Spanned;

/**
 * 富文本工具
 */
public class LibSpanUtil {

	/**
	 * html文本转为可显示的文本
	 */
	public static Spanned fromHtml(String source) {
		if (source == null)
			source = "";
		return Html.fromHtml(source);
	}
}
