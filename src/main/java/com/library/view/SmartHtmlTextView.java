/*
 * Wraps an HTML fragment in a full UTF-8 page whose viewport is the device width and whose images
 * are capped at full width, then loads it into the underlying SmartWebView. A tagged variant skips
 * the load when the tag matches the previous one.
 */
package com.library.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示服务器返回的html文本的WebView
 * 文本放进一个按屏幕宽度显示、图片不超过屏幕宽的页面里
 */
public class SmartHtmlTextView extends SmartWebView {
	/** 最近一次 loadContent(String, String) 的标记 */
	private String mContentTag;

	public SmartHtmlTextView(Context context) {
		super(context);
	}

	public SmartHtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param content html片段，null 显示空页面
	 */
	public void loadContent(String content) {
		StringBuilder html = new StringBuilder();
		html.append("<html><head><meta charset=\"utf-8\">");
		html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
		html.append("<style>img{max-width:100%;height:auto;}</style>");
		html.append("</head><body>");
		if (content != null) {
			html.append(content);
		}
		html.append("</body></html>");
		loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
	}

	/**
	 * 列表复用这个View时，同一个标记的内容已经加载过就不再重新加载
	 * 
	 * @param tag 内容的标记，如条目的 toString()
	 */
	public void loadContent(String content, String tag) {
		// A null tag always reloads and resets the stored tag to null. The one-argument
		// loadContent leaves the stored tag untouched.
		if (tag != null && tag.equals(mContentTag)) {
			return;
		}
		mContentTag = tag;
		loadContent(content);
	}
}
