/*
 * Models one about-page entry with a title, a value, an int type and its type content, which
 * parser fills from a JSON string.
 */
package com.library.info;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;

public class AboutInfo extends ImageAble {
	String title;
	String value;

	int type;
	String typeContent;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeContent() {
		return typeContent;
	}

	public void setTypeContent(String typeContent) {
		this.typeContent = typeContent;
	}

	/**
	 * First runs BaseInfo.parser for the shared status fields and ignores its result, then copies
	 * only the keys that are present. Returns false for null input or any parse exception, and
	 * true otherwise. Fields set before an exception stay set.
	 */
	public static boolean parser(String data, AboutInfo info) {
		if (data != null && info != null) {
			try {
				BaseInfo.parser(data, info);
				JSONObject json = JSONObject.parseObject(data);

				if (json.containsKey("title"))
					info.setTitle(json.getString("title"));
				if (json.containsKey("value"))
					info.setValue(json.getString("value"));
				if (json.containsKey("type"))
					info.setType(json.getIntValue("type"));
				if (json.containsKey("type_content"))
					info.setTypeContent(json.getString("type_content"));

				return true;
			} catch (Exception e) {
				e.printStackTrace();

			}

		}
		return false;
	}

	public interface AboutType {
		public static final int Phone = 1;
		public static final int Weixin = 2;
		public static final int Mail = 3;
		public static final int Url = 4;
	}
}
