/*
 * Carries the title, text, icon address and link used to share a map, filled from a JSON string by
 * the static parser. The parser first lets BaseInfo read its common fields and then copies the
 * four share fields onto the same object.
 */
package com.cyraren.user.info;

import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;

/**
 * 地图分享信息：标题、内容、图标地址和分享链接
 */
public class ShareInfo extends BaseInfo {
	private String title;
	private String content;
	private String icon;
	private String shareurl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	/**
	 * 只处理存在的键。参数为null或解析异常时返回false。
	 */
	public static boolean parser(String content, ShareInfo share) {
		if (content == null || share == null) {
			return false;
		}
		try {
			BaseInfo.parser(content, share);
			// BaseInfo.parser has already read the common fields from this string, and here it is
			// parsed again as a fastjson object. A key that is absent leaves its field as it was,
			// so a reused ShareInfo keeps earlier values.
			JSONObject json = JSONObject.parseObject(content);
			if (json.containsKey("title")) {
				share.setTitle(json.getString("title"));
			}
			if (json.containsKey("content")) {
				share.setContent(json.getString("content"));
			}
			if (json.containsKey("icon")) {
				share.setIcon(json.getString("icon"));
			}
			if (json.containsKey("shareurl")) {
				share.setShareurl(json.getString("shareurl"));
			}
		} catch (Exception e) {
			// Any exception, including one from malformed JSON, is printed and reported as false.
			// Fields assigned before the exception stay assigned.
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
