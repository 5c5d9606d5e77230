/*
 * Loads an image URL into a round image view with Glide, showing the same default avatar drawable
 * while loading and when loading fails.
 */
package com.library.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.library.view.RoundImageView;
import com.cyraren.R;

/**
 * 用Glide加载头像
 */
public class GlideUtil {

	/**
	 * 加载中和加载失败时显示默认头像
	 */
	public static void loadImageView(Context context, String url, RoundImageView imageView) {
		Glide.with(context).load(url).placeholder(R.drawable.icon_touxiang).error(R.drawable.icon_touxiang)
				.into(imageView);
	}
}
