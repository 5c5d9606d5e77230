/*
 * Holds a publish record's source, type, pid and state over ImageAble and fills them from JSON,
 * after BaseInfo.parser has first read the same string.
 */
package com.cyraren.activity.info;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;

public class PublishInfo extends ImageAble {

	private String sourse;
	private int type;
	private int pid;
	private int state;

	public String getSourse() {
		return sourse;
	}

	public void setSourse(String sourse) {
		this.sourse = sourse;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public static boolean parser(String jsonStr, PublishInfo info) {
		if (null == jsonStr || null == info) {
			return false;
		}
		try {
			BaseInfo.parser(jsonStr, info);
			JSONObject json = JSONObject.parseObject(jsonStr);

			// When a publishinfo object is present, the four fields are read from inside it and
			// top-level copies are ignored; otherwise the top level is read.
			if (json.containsKey("publishinfo")) {
				json = json.getJSONObject("publishinfo");
			}

			if (json.containsKey("source")) {
				info.setSourse(json.getString("source"));
			}
			if (json.containsKey("type")) {
				info.setType(json.getIntValue("type"));
			}
			if (json.containsKey("pid")) {
				info.setPid(json.getIntValue("pid"));
			}
			if (json.containsKey("state")) {
				info.setState(json.getIntValue("state"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception is printed and reported as false, and fields set before it stay set.
			return false;
		}
		return true;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
