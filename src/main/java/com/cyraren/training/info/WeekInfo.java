/*
 * One day of a training week, adding week and day labels and an integer state to the fields that
 * CategoryInfo.parser fills.
 */
package com.cyraren.training.info;

import com.alibaba.fastjson.JSONObject;
import com.library.info.CategoryInfo;

public class WeekInfo extends CategoryInfo {
	String week;
	String day;
	private int state;

	/**
	 * True only when the parsed state is exactly 1; an instance whose JSON lacked state keeps the
	 * default 0 and reports false.
	 */
	public boolean hasTraining() {
		return getState() == 1;
	}

	private int getState() {
		return state;
	}

	private void setState(int state) {
		this.state = state;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	/**
	 * Returns true whenever json and info are non-null, even if parsing throws partway.
	 */
	public static boolean parser(String json, WeekInfo info) {
		if (json == null || info == null)
			return false;
		try {
			CategoryInfo.parser(json, info);
			JSONObject jObject = JSONObject.parseObject(json);
			// 星期
			if (jObject.containsKey("week")) {
				info.setWeek(jObject.getString("week"));
			}
			// 日期
			if (jObject.containsKey("day")) {
				info.setDay(jObject.getString("day"));
			}
			// 状态
			if (jObject.containsKey("state")) {
				info.setState(jObject.getIntValue("state"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
