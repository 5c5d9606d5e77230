/*
 * Represents one entry in the user's own challenge list: the other party, the challenge details,
 * an edit template, and the edit and abandon permissions. The static parser runs BaseInfo.parser
 * first. It then builds a fresh Userinfo, ChallengerInfo and EditInfo for the matching keys
 * through their own parsers, whose results are not checked, and copies the two permission flags as
 * ints.
 */
package com.cyraren.challenge.info;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;

/**
 * 我的挑战
 */
public class MyChallengeInfo extends ImageAble {


	private Userinfo challengeuserinfo;
	private ChallengerInfo challengerInfo;
	private EditInfo editInfo;

	/**
	 * Both flags default to 0 when their keys are absent or null. The abandon flag is read from
	 * the JSON key canabandon.
	 */
	private int canedit;
	private int canababdon;
	//2是发起的挑战 可以编辑和可以放弃挑战
	//1是接受的挑战 放弃挑战，接受挑战，
	//3是未完结挑战
	//4是完结的挑战
	private int type;

	/**
	 * parser touches neither this flag nor type, so both keep their defaults, false and 0, unless
	 * set through their setters.
	 */
	private boolean hasRedpoint;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isHasRedpoint() {
		return hasRedpoint;
	}

	public void setHasRedpoint(boolean hasRedpoint) {
		this.hasRedpoint = hasRedpoint;
	}

	public void setEditInfo(EditInfo editInfo) {
		this.editInfo = editInfo;
	}

	public EditInfo getEditInfo() {
		return editInfo;
	}

	public int getCanedit() {
		return canedit;
	}

	public int getCanababdon() {
		return canababdon;
	}

	public Userinfo getChallengeuserinfo() {
		return challengeuserinfo;
	}

	public ChallengerInfo getChallengerInfo() {
		return challengerInfo;
	}

	/**
	 * @param canedit the canedit to set
	 */
	public void setCanedit(int canedit) {
		this.canedit = canedit;
	}

	/**
	 * @param canababdon the canababdon to set
	 */
	public void setCanababdon(int canababdon) {
		this.canababdon = canababdon;
	}

	/**
	 * @param challengeuserinfo the challengeuserinfo to set
	 */
	public void setChallengeuserinfo(Userinfo challengeuserinfo) {
		this.challengeuserinfo = challengeuserinfo;
	}

	/**
	 * @param challengerInfo the challengerInfo to set
	 */
	public void setChallengerInfo(ChallengerInfo challengerInfo) {
		this.challengerInfo = challengerInfo;
	}

	/**
	 * Returns false for null input or any exception. Nested objects already assigned before a
	 * failure stay on myChallengeInfo.
	 */
	public static boolean parser (String jsonString, MyChallengeInfo myChallengeInfo){
		boolean mark = false;
		if (jsonString == null || myChallengeInfo == null){
			return mark;
		}
		
		try {
			BaseInfo.parser(jsonString, myChallengeInfo);
			
			JSONObject object = JSONObject.parseObject(jsonString);
			// The key challengeuserinfo feeds the challengeuserinfo field. The key challengeinfo
			// below feeds challengerInfo, the same shape ChallenInfo uses.
			if (object.containsKey("challengeuserinfo")){
				Userinfo userinfo = new Userinfo();
				Userinfo.parser(object.getString("challengeuserinfo"), userinfo);
				myChallengeInfo.setChallengeuserinfo(userinfo);
			}
			
			if (object.containsKey("challengeinfo")){
				ChallengerInfo challengerInfo = new ChallengerInfo();
				ChallengerInfo.parser(object.getString("challengeinfo"), challengerInfo);
				myChallengeInfo.setChallengerInfo(challengerInfo);
			}

			if (object.containsKey("editinfo")){
				EditInfo editInfo = new EditInfo();
				EditInfo.parser(object.getString("editinfo"), editInfo);
				myChallengeInfo.setEditInfo(editInfo);
			}

			if (object.containsKey("canedit")){
				myChallengeInfo.setCanedit(object.getIntValue("canedit"));
			}
			
			if (object.containsKey("canabandon")){
				myChallengeInfo.setCanababdon(object.getIntValue("canabandon"));
			}
			
			if (object.containsKey("data")){
				ChallenInfo.parser(object.getString("data"), myChallengeInfo);
			}
			mark = true;
		
		} catch (Exception e) {
			e.printStackTrace();
			mark = false;
		}
		
		
		return mark;
	}
}
