/*
 * Parses a followed user from JSON in three steps: the base user fields first, then an optional
 * record, then an optional nested user object.
 */
package com.cyraren.follow.info;

import com.alibaba.fastjson.JSONObject;
import com.library.info.UserInfo;
import com.cyraren.training.info.PlanInfo;

public class FollowInfo extends UserInfo {
	PlanInfo record;

	public PlanInfo getRecord() {
		return record;
	}

	public void setRecord(PlanInfo record) {
		this.record = record;
	}
	
	public static boolean parser(String content, FollowInfo info){
		if(content == null || info == null){
			return false;
		}
		try {
			// Returns false on null input or on any exception. Otherwise it returns true even when
			// the nested parsers report false.
			UserInfo.parser(content, info);
			final JSONObject jsonObj = JSONObject.parseObject(content);
		    if(jsonObj.containsKey("recordinfo")){
		    	PlanInfo pi = new PlanInfo();
				PlanInfo.parser(jsonObj.getString("recordinfo"), pi);
				info.setRecord(pi);
		    }
		    // A nested userinfo object is parsed recursively into the same instance, so its values
		    // overwrite the top-level values read above.
		    if(jsonObj.containsKey("userinfo")){
		    	FollowInfo.parser(jsonObj.getString("userinfo"), info);
		    }
		    return true;
		} catch (Exception e) {
		    return false;
		}
	}
}
