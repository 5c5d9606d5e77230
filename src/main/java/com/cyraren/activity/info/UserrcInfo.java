/*
 * Holds five urg fields over ImageAble and fills them from a JSON string, after BaseInfo.parser
 * has read the same string. Missing keys leave their fields unchanged.
 */
package com.cyraren.activity.info;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;

public class UserrcInfo extends ImageAble {

	private int urgstate;
	private String urgname;
	private int urgoption;
	private String urgtips;
	private long urgtime;

	public int getUrgstate() {
		return urgstate;
	}

	public void setUrgstate(int urgstate) {
		this.urgstate = urgstate;
	}

	public String getUrgname() {
		return urgname;
	}

	public void setUrgname(String urgname) {
		this.urgname = urgname;
	}

	public int getUrgoption() {
		return urgoption;
	}

	public void setUrgoption(int urgoption) {
		this.urgoption = urgoption;
	}

	public String getUrgtips() {
		return urgtips;
	}

	public void setUrgtips(String urgtips) {
		this.urgtips = urgtips;
	}

	public long getUrgtime() {
		return urgtime;
	}

	public void setUrgtime(long urgtime) {
		this.urgtime = urgtime;
	}

	/**
	 * Returns false for a null string or target, and for any exception, which is printed. Fields
	 * set before the exception stay set.
	 */
	public static boolean parser(String jsonStr, UserrcInfo info) {
		if (null == jsonStr || null == info) {
			return false;
		}
		try {
			BaseInfo.parser(jsonStr, info);
			JSONObject json = JSONObject.parseObject(jsonStr);
			// When a userrcinfo object is present, all five fields come from inside it, so
			// same-named top-level keys are ignored.
			if (json.containsKey("userrcinfo")) {
				json = json.getJSONObject("userrcinfo");
			}
			if (json.containsKey("urgstate")) {
				// getIntValue yields 0 for a JSON null, and that 0 is stored like any other value.
				info.setUrgstate(json.getIntValue("urgstate"));
			}
			if (json.containsKey("urgname")) {
				info.setUrgname(json.getString("urgname"));
			}
			if (json.containsKey("urgoption")) {
				info.setUrgoption(json.getIntValue("urgoption"));
			}
			if (json.containsKey("urgtips")) {
				info.setUrgtips(json.getString("urgtips"));
			}
			if (json.containsKey("urgtime")) {
				// urgtime is read as a long, so millisecond timestamps come through whole.
				info.setUrgtime(json.getLongValue("urgtime"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
