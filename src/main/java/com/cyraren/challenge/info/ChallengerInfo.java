/*
 * Holds the details of one challenge: mode, state, target and current distance and pace, timing,
 * reward and acceptance flags, progress text and the list of participants, all parsed from a JSON
 * object. The static parser runs BaseInfo.parser on the same text, then copies each recognised key
 * into its field. Absent keys leave fields at their defaults or at earlier values. Each
 * participant under challengeusers is parsed into a new Userinfo. There is no data unwrapping
 * here, so ChallenInfo and MyChallengeInfo pass the inner challengeinfo object directly.
 */
package com.cyraren.challenge.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 挑战奖励等基本信息
 */
public class ChallengerInfo extends BaseInfo {

	/**挑战id**/
	private String cid;
	/**
	 * 挑战模式
	 */
	private String pattern; 
	/**
	 * 状态 1-接受挑战，处理中，2-完成挑战，待审核， 3，-挑战被拒绝， 4-拒绝挑战 ，5 ，中止挑战，6-女生中止PK ,7挑战超时取消 8 -完成奖励,超赢未开启,9-挑战失败，10-挑战取消
	 */
	private String state;
	/**
	 * 挑战内容
	 */
	private String challengecontent;
	/**
	 * 状态内容
	 */
	private String statetips;
	/**
	 * 挑战参与人列表
	 */
	private List<Userinfo> listChallenger;

	/**
	 * 备注
	 */
	private String remark;
	/**
	 * 挑战时长
	 */
	private String challengetime;
	/**
	 * 挑战距离
	 */
	private String challengedistance;
	/**
	 * 挑战步速
	 */
	private String challengepace;
	/**
	 * 当前距离
	 */
	private String curdistance;
	/**
	 * 当前步速
	 */
	private String curpace;
	/**
	 * 是否可以获取积分
	 */
	private int hasreward;
	/**
	 * 是否可以接受挑战,1可以，2不可以
	 */
	private int accept;

	/**
	 * 创建时间 yyyy-mm-dd
	 */
	private String creattime;

	/**
	 * Filled from the starttime and endtime keys with getLong, and left at 0 when those keys are
	 * missing.
	 */
	private long starttime;
	private long endtime;

	/**
	 * challengers is a count read with getIntValue, while listChallenger holds the parsed users;
	 * nothing here keeps the two in step.
	 */
	private int challengers;
	/**
	 * Progress text and numeric progress state come from processtips and processstate.
	 * processstate becomes 0 when its key holds null.
	 */
	private String processtips;
	private int processstate;


	public void setProcessstate(int processstate) {
		this.processstate = processstate;
	}

	public int getProcessstate() {
		return processstate;
	}

	public void setProcesstips(String processtips) {
		this.processtips = processtips;
	}


	public String getProcesstips() {
		return processtips;
	}

	public void setChallengers(int challengers) {
		this.challengers = challengers;
	}

	public int getChallengers() {
		return challengers;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public long getStarttime() {
		return starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public String getCreattime() {
		return creattime;
	}

	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}

	/**
	 * @param challengetime the challengetime to set
	 */
	public void setChallengetime(String challengetime) {
		this.challengetime = challengetime;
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
	 * @param curdistance the curdistance to set
	 */
	public void setCurdistance(String curdistance) {
		this.curdistance = curdistance;
	}

	/**
	 * @param curpace the curpace to set
	 */
	public void setCurpace(String curpace) {
		this.curpace = curpace;
	}

	/**
	 * @param hasreward the hasreward to set
	 */
	public void setHasreward(int hasreward) {
		this.hasreward = hasreward;
	}

	/**
	 * @param accept the accept to set
	 */
	public void setAccept(int accept) {
		this.accept = accept;
	}

	public String getChallengetime() {
		return challengetime;
	}

	public String getChallengedistance() {
		return challengedistance;
	}

	public String getChallengepace() {
		return challengepace;
	}

	public String getCurdistance() {
		return curdistance;
	}

	public String getCurpace() {
		return curpace;
	}

	public int getHasreward() {
		return hasreward;
	}

	public int getAccept() {
		return accept;
	}

	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}

	public String getCid() {
		return cid;
	}

	public String getChallengecontent() {
		return challengecontent;
	}

	public String getPattern() {
		return pattern;
	}

	public String getState() {
		return state;
	}

	public String getStatetips() {
		return statetips;
	}

	public List<Userinfo> getListChallenger() {
		return listChallenger;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setChallengecontent(String challengecontent) {
		this.challengecontent = challengecontent;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStatetips(String statetips) {
		this.statetips = statetips;
	}

	public void setListChallenger(List<Userinfo> listChallenger) {
		this.listChallenger = listChallenger;
	}

	/**
	 * Returns false for a null argument or when anything inside the try throws. Fields set before
	 * the failure stay set on challengerInfo, so a false result can leave a partly filled object.
	 * Unlike most parsers here, it drops the exception without printing it.
	 */
	public static boolean parser (String jsonString, ChallengerInfo challengerInfo){
		boolean mark = false;

		if (jsonString == null || challengerInfo == null){
			return mark;
		}

		try {
			BaseInfo.parser(jsonString, challengerInfo);
			JSONObject object = JSONObject.parseObject(jsonString);
			
			// Strings are copied as given, including cid and state. Because state is kept as text,
			// checks against the numeric codes in its field comment are string comparisons.
			if (object.containsKey("cid")){
				challengerInfo.setCid(object.getString("cid"));
			}
			
			if (object.containsKey("pattern")){
				challengerInfo.setPattern(object.getString("pattern"));
			}
			
			if (object.containsKey("state")){
				challengerInfo.setState(object.getString("state"));
			}
			if (object.containsKey("remark")){
				challengerInfo.setRemark(object.getString("remark"));
			}
			if (object.containsKey("statetips")){
				challengerInfo.setStatetips(object.getString("statetips"));
			}
			if (object.containsKey("challengecontent")){
				challengerInfo.setChallengecontent(object.getString("challengecontent"));
			}
			
			if (object.containsKey("challengetime")){
				challengerInfo.setChallengetime(object.getString("challengetime"));
			}
			
			if (object.containsKey("challengedistance")){
				challengerInfo.setChallengedistance(object.getString("challengedistance"));
			}
			
			if (object.containsKey("challengepace")){
				challengerInfo.setChallengepace(object.getString("challengepace"));
			}
			
			if (object.containsKey("curdistance")){
				challengerInfo.setCurdistance(object.getString("curdistance"));
			}
			if (object.containsKey("curpace")){
				challengerInfo.setCurpace(object.getString("curpace"));
			}
			// The server key is getreward while the field is hasreward. getIntValue yields 0 for a
			// null value, which cannot be told apart from an explicit 0.
			if (object.containsKey("getreward")){
				challengerInfo.setHasreward(object.getIntValue("getreward"));
			}
			if (object.containsKey("accept")){
				challengerInfo.setAccept(object.getIntValue("accept"));
			}
			// The JSON key uses an underscore, create_time, unlike the field name.
			if (object.containsKey("create_time")){
				challengerInfo.setCreattime(object.getString("create_time"));
			}

			// getLong returns a boxed Long, so a present key holding null fails on unboxing here
			// and the whole parse returns false. A missing key just skips the setter.
			if (object.containsKey("starttime")){
				challengerInfo.setStarttime(object.getLong("starttime"));
			}
			if (object.containsKey("endtime")){
				challengerInfo.setEndtime(object.getLong("endtime"));
			}

			if (object.containsKey("challengers")){
				challengerInfo.setChallengers(object.getIntValue("challengers"));
			}
			if (object.containsKey("processtips")){
				challengerInfo.setProcesstips(object.getString("processtips"));
			}
			if (object.containsKey("processstate")){
				challengerInfo.setProcessstate(object.getIntValue("processstate"));
			}


			// A new list is built on each parse, so a reused instance gets its participants
			// replaced rather than appended. Each element is turned back into text and parsed into
			// its own Userinfo, and it is kept even when that parse fails.
			if (object.containsKey("challengeusers")){
				JSONArray jsonArray = object.getJSONArray("challengeusers");
				List<Userinfo> toList = new ArrayList<>();
				for (int i = 0; i < jsonArray.size(); i++) {
					Userinfo userinfo = new Userinfo();
					Userinfo.parser(jsonArray.getString(i), userinfo);
					toList.add(userinfo);
				}
				challengerInfo.setListChallenger(toList);
			}
			
			mark = true;
			
		} catch (Exception e) {
			return false;
		}
		
		return mark;
	}
}
