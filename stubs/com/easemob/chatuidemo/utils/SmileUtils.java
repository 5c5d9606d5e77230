// Stand-in for the Easemob demo's SmileUtils: the project has no smiley images, so the text comes back as a Spannable unchanged.
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.text.Spannable;

public class SmileUtils {

	public static Spannable getSmiledText(Context context, CharSequence text) {
		return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
	}
}
