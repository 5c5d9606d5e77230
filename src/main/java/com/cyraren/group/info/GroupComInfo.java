/*
 * Holds one group item (id, title, comparison type and display state) and fills it from a JSON
 * object string.
 */
package com.cyraren.group.info;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;

public class GroupComInfo extends ImageAble {
	/**
	 * comid	int	小组单项id
	 * comtitle	String	单项名称
	 * comtype	int	评比标准(1:超越;2:挑战;3:1v1)
	 * state	int	0:导入中，1:正常显示
	 */
	String comtitle;//单项名称
	String comtype;//评比标准(1:超越;2:挑战;3:1v1)
	String comid;//单项id
	String state;//0:导入中，1:正常显示

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getComtitle() {
		return comtitle;
	}

	public void setComtitle(String comtitle) {
		this.comtitle = comtitle;
	}

	public String getComtype() {
		return comtype;
	}

	public void setComtype(String comtype) {
		this.comtype = comtype;
	}

	public String getComid() {
		return comid;
	}

	public void setComid(String comid) {
		this.comid = comid;
	}

	/**
	 * Copies only the four keys that are present, each as a string, so a numeric comid of 1
	 * becomes "1"; unlike ClockInfo it does not run BaseInfo.parser. Returns false only for a null
	 * argument; a parse failure is printed and still returns true, keeping any fields set before
	 * it.
	 */
	public static boolean parser(String respose, GroupComInfo sheetInfo) {
		if (respose == null || sheetInfo == null) {
			return false;
		}
		try {
			JSONObject jobject = JSONObject.parseObject(respose);

			if (jobject.containsKey("comtitle")) {
				sheetInfo.setComtitle(jobject.getString("comtitle"));
			}

			if (jobject.containsKey("comid")) {
				sheetInfo.setComid(jobject.getString("comid"));
			}
			if (jobject.containsKey("comtype")) {
				sheetInfo.setComtype(jobject.getString("comtype"));
			}
			if (jobject.containsKey("state")) {
				sheetInfo.setState(jobject.getString("state"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
