/*
 * Turns a JSON reply into one match-detail holder made of the match itself and two state entries,
 * each filled by the parser of its own type. parser first lets BaseInfo read its common fields and
 * then fills whichever of the three keys are present. It then parses any "data" or "registerstate"
 * object into the same instance, so values found in those nested objects replace values set from
 * the outer level.
 */
package com.cyraren.match.info;

import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;

public class MatchDetailInfo extends BaseInfo {
	private MatchInfo matchInfo; //赛事的基本信息
	private StateInfo onlineState; //在线报名的状态信息
	private StateInfo matchState;//赛事进行的状态

	public MatchInfo getMatchInfo() {
		return matchInfo;
	}

	public void setMatchInfo(MatchInfo matchInfo) {
		this.matchInfo = matchInfo;
	}

	public StateInfo getOnlineState() {
		return onlineState;
	}

	public void setOnlineState(StateInfo onlineState) {
		this.onlineState = onlineState;
	}

	public StateInfo getMatchState() {
		return matchState;
	}

	public void setMatchState(StateInfo matchState) {
		this.matchState = matchState;
	}

	/**
	 * Returns false only when an argument is null. A parse exception is printed and true is still
	 * returned, keeping whatever was set before the failure.
	 */
	public static boolean parser(String retval, MatchDetailInfo info) {
		if (retval == null || info == null) {
			return false;
		}

		try {
			BaseInfo.parser(retval, info);
			JSONObject jsonObject = JSONObject.parseObject(retval);

			if (jsonObject.containsKey("matchinfo")) {
				MatchInfo matchInfo = new MatchInfo();
				MatchInfo.parser(jsonObject.getString("matchinfo"), matchInfo);
				info.setMatchInfo(matchInfo);
			}

			if (jsonObject.containsKey("onlineregisterinfo")) {
				StateInfo stateInfo = new StateInfo();
				StateInfo.parser(jsonObject.getString("onlineregisterinfo"), stateInfo);
				info.setOnlineState(stateInfo);
			}

			if (jsonObject.containsKey("matchstate")) {
				StateInfo stateInfo = new StateInfo();
				StateInfo.parser(jsonObject.getString("matchstate"), stateInfo);
				info.setMatchState(stateInfo);
			}

			// For {"data":{"matchinfo":{...}}} the outer level sets nothing, and this recursive
			// call fills matchInfo from the inner object.
			if (jsonObject.containsKey("data")) {
				parser(jsonObject.getString("data"), info);
			}

			if (jsonObject.containsKey("registerstate")) {
				parser(jsonObject.getString("registerstate"), info);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}
}
