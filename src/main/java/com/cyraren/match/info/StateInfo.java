/*
 * Pair of a state value and its tip text, read from a JSON object. MatchDetailInfo uses it for
 * both the online registration state and the match state.
 */
package com.cyraren.match.info;

import com.alibaba.fastjson.JSONObject;

public class StateInfo {
	private String state;
	private String statetips;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStatetips() {
		return statetips;
	}

	public void setStatetips(String statetips) {
		this.statetips = statetips;
	}

	/**
	 * Returns false only for null arguments. A parse exception is printed and true is still
	 * returned, and fields for absent keys stay unchanged.
	 */
	public static boolean parser(String retval, StateInfo info) {
		if (retval == null || info == null) {
			return false;
		}

		try {
			JSONObject jsonObject = JSONObject.parseObject(retval);

			if (jsonObject.containsKey("state")) {
				info.setState(jsonObject.getString("state"));
			}

			if (jsonObject.containsKey("statetips")) {
				info.setStatetips(jsonObject.getString("statetips"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}
}
