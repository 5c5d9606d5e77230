/*
 * Reads the reply to creating a challenge: the new challenge id as an int and a reward tip,
 * optionally nested in a data wrapper.
 */
package com.cyraren.challenge.info;

import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;

/**
 * 创建挑战成功返回
 */
public class CreatSuccessInfo extends BaseInfo {

	private int cid;
	private String rewardtips;
	public int getCid() {
		return cid;
	}
	public String getRewardtips() {
		return rewardtips;
	}
	/**
	 * @param cid the cid to set
	 */
	public void setCid(int cid) {
		this.cid = cid;
	}
	/**
	 * @param rewardtips the rewardtips to set
	 */
	public void setRewardtips(String rewardtips) {
		this.rewardtips = rewardtips;
	}

	public static boolean parser (String jsonString, CreatSuccessInfo creatSuccessInfo){
		boolean mark = false;
		if (jsonString == null || creatSuccessInfo == null){
			return mark;
		}
		
		try {
			BaseInfo.parser(jsonString, creatSuccessInfo);
			
			JSONObject object = JSONObject.parseObject(jsonString);
			// The recursion runs before the top-level keys, the opposite order from ChallenInfo,
			// so an outer value beats an inner one. {"cid":7,"data":{"cid":5}} ends with cid 7.
			if (object.containsKey("data")){
				parser(object.getString("data"),  creatSuccessInfo);
			}
			
			if (object.containsKey("cid")){
				creatSuccessInfo.setCid(object.getIntValue("cid"));
			}
			
			if (object.containsKey("rewardtips")){
				creatSuccessInfo.setRewardtips(object.getString("rewardtips"));
			}
			mark = true;
		} catch (Exception e) {
			e.printStackTrace();
			mark = false;
		}
		
		
		return mark;
	}
}
