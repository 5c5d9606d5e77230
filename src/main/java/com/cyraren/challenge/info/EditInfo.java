/*
 * Holds the editable template of a challenge: mode, target distance and pace, remark, start and
 * end times, and the users taking part. The static parser fills it from a JSON object with no
 * BaseInfo step and no data unwrapping. It copies each known key and turns every challengeusers
 * element into an EditUserInfo. Unlike ChallengerInfo, pattern is held as an int, so a pattern
 * value that cannot be converted to an int makes the parse return false.
 */
package com.cyraren.challenge.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑模板
 */
public class EditInfo implements Serializable {
	/**
	 * 挑战模式
	 */
	private int pattern;
	
	/**
	 * Kept as the raw strings from the JSON; this class checks no unit or format.
	 */
	private String challengedistance;
	
	private String challengepace;
	
	private String remark;
	
	/**
	 * Like endtime, this stays 0 when its key is absent. A key holding null makes the unboxing of
	 * getLong's result throw, and the parse fails.
	 */
	private long starttime;
	
	private long endtime;
	
	/**用户信息**/
	private List<EditUserInfo> userinfoList;
	
	/**
	 * @param pattern the pattern to set
	 */
	public void setPattern(int pattern) {
		this.pattern = pattern;
	}

	/**
	 * @param challengedistance the challengedistance to set
	 */
	public void setChallengedistance(String challengedistance) {
		this.challengedistance = challengedistance;
	}

	/**
	 * @param challengepace the challengepace to set
	 */
	public void setChallengepace(String challengepace) {
		this.challengepace = challengepace;
	}

	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @param starttime the starttime to set
	 */
	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	/**
	 * @param endtime the endtime to set
	 */
	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	/**
	 * @param userinfoList the userinfoList to set
	 */
	public void setUserinfoList(List<EditUserInfo> userinfoList) {
		this.userinfoList = userinfoList;
	}

	public int getPattern() {
		return pattern;
	}

	public String getChallengedistance() {
		return challengedistance;
	}

	public String getChallengepace() {
		return challengepace;
	}

	public String getRemark() {
		return remark;
	}

	public long getStarttime() {
		return starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public List<EditUserInfo> getUserinfoList() {
		return userinfoList;
	}

	/**
	 * Returns true only when every step inside the try completes. On failure, fields assigned
	 * before the exception remain on editInfo.
	 */
	public static boolean parser (String jsonString, EditInfo editInfo){
		boolean mark = false;
		if (jsonString == null || editInfo == null){
			return mark;
		}
		
		try {
			
			JSONObject object = JSONObject.parseObject(jsonString);
			
			if (object.containsKey("pattern")){
				editInfo.setPattern(object.getIntValue("pattern"));
			}
			
			if (object.containsKey("challengedistance")){
				editInfo.setChallengedistance(object.getString("challengedistance"));
			}
			if (object.containsKey("challengepace")){
				editInfo.setChallengepace(object.getString("challengepace"));
			}
			if (object.containsKey("remark")){
				editInfo.setRemark(object.getString("remark"));
			}
			
			if (object.containsKey("starttime")){
				editInfo.setStarttime(object.getLong("starttime"));
			}
			if (object.containsKey("endtime")){
				editInfo.setEndtime(object.getLong("endtime"));
			}
			
			// When built here, the list is an ArrayList of Serializable EditUserInfo, so the
			// object stays serialisable. A list passed through setUserinfoList carries no such
			// guarantee.
			if (object.containsKey("challengeusers")){
				JSONArray jsonArray = object.getJSONArray("challengeusers");
				List<EditUserInfo> toList = new ArrayList<>();
				for (int i = 0; i < jsonArray.size(); i++) {
					EditUserInfo editUserInfo = new EditUserInfo();
					EditUserInfo.parser(jsonArray.getString(i), editUserInfo);
					toList.add(editUserInfo);
				}
				editInfo.setUserinfoList(toList);
			}
			mark = true;
			
		} catch (Exception e) {
			e.printStackTrace();
			mark = false;
		}
		
		return mark;
	}
}
