package com.cyraren.match.info;

import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;

/**
 * Reply holding two MatchRewardInfo objects, one read from "userinfo" and one from "rewardinfo".
 * After BaseInfo reads its common fields, parser fills each object whose key is present and then
 * parses a nested "data" object into the same instance.
 */
public class MatchRewardData extends BaseInfo {
	private MatchRewardInfo userinfo;
	private MatchRewardInfo rewardinfo;

	public MatchRewardInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(MatchRewardInfo userinfo) {
		this.userinfo = userinfo;
	}

	public MatchRewardInfo getRewardinfo() {
		return rewardinfo;
	}

	public void setRewardinfo(MatchRewardInfo rewardinfo) {
		this.rewardinfo = rewardinfo;
	}

	/**
	 * Returns false only for null arguments; a parse exception is printed and true is still
	 * returned. An outer object that has neither key but has "data" gets both objects from the
	 * inner object.
	 */
	public static boolean parser(String retval, MatchRewardData info) {
		if (retval == null || info == null) {
			return false;
		}

		try {
			BaseInfo.parser(retval, info);
			JSONObject jsonObject = JSONObject.parseObject(retval);
			if (jsonObject.containsKey("userinfo")) {
				MatchRewardInfo userinfo = new MatchRewardInfo();
				MatchRewardInfo.parser(jsonObject.getString("userinfo"), userinfo);
				info.setUserinfo(userinfo);
			}

			if (jsonObject.containsKey("rewardinfo")) {
				MatchRewardInfo rewardinfo = new MatchRewardInfo();
				MatchRewardInfo.parser(jsonObject.getString("rewardinfo"), rewardinfo);
				info.setRewardinfo(rewardinfo);
			}
			if (jsonObject.containsKey("data")) {
				parser(jsonObject.getString("data"), info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}
}
