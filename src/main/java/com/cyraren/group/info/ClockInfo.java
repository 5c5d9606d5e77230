/*
 * Holds one fee-collection record read from a JSON response: amounts, id, name, purpose, type,
 * member count, remaining amount and a member list, all kept as strings except the list. The
 * static parser fills an existing instance in place. It reads the shared fields through
 * BaseInfo.parser first, then each known key, then builds the user list element by element through
 * UserInfo.parser. Keys missing from the JSON leave the instance's earlier values untouched, so
 * one object can be filled from several responses.
 */
package com.cyraren.group.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ClockInfo extends ImageAble {
	String amount;// 缴费金额
	String rcid;//id
	String rcname;//名称
	String rcarm;//用途
	String rctype;//类型（1：人均；2：固定）
	String rcmembers;//人数
	String restamount;//剩余金额
	private String totalamount;// 总金额
	private String myamount;// 我的缴费金额
	private List<UserInfo> userList;
	UserInfo userinfo;//发起人信息

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRestamount() {
		return restamount;
	}

	public void setRestamount(String restamount) {
		this.restamount = restamount;
	}

	public String getRcid() {
		return rcid;
	}

	public void setRcid(String rcid) {
		this.rcid = rcid;
	}

	public String getRcname() {
		return rcname;
	}

	public void setRcname(String rcname) {
		this.rcname = rcname;
	}

	public String getRcarm() {
		return rcarm;
	}

	public void setRcarm(String rcarm) {
		this.rcarm = rcarm;
	}

	public String getRctype() {
		return rctype;
	}

	public void setRctype(String rctype) {
		this.rctype = rctype;
	}

	public String getRcmembers() {
		return rcmembers;
	}

	public void setRcmembers(String rcmembers) {
		this.rcmembers = rcmembers;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	public String getTotalamount() {
		return totalamount;
	}

	public void setTotalamount(String totalamount) {
		this.totalamount = totalamount;
	}

	public String getMyamount() {
		return myamount;
	}

	public void setMyamount(String myamount) {
		this.myamount = myamount;
	}

	public List<UserInfo> getUserList() {
		return userList;
	}

	public void setUserList(List<UserInfo> userList) {
		this.userList = userList;
	}

	/**
	 * Returns false only when either argument is null. Otherwise it returns true, even if parsing
	 * throws; the stack trace is printed and fields set before the failure keep their new values.
	 */
	public static boolean parser(String respose, ClockInfo info) {
		if (respose == null || info == null) {
			return false;
		}
		try {
			BaseInfo.parser(respose, info);

			JSONObject jb = JSONObject.parseObject(respose);

			if (jb.containsKey("myamount")) {
				info.setMyamount(jb.getString("myamount"));
			}
			if (jb.containsKey("totalamount")) {
				info.setTotalamount(jb.getString("totalamount"));
			}
			if (jb.containsKey("rcid")) {
				info.setRcid(jb.getString("rcid"));
			}
			if (jb.containsKey("rcname")) {
				info.setRcname(jb.getString("rcname"));
			}
			if (jb.containsKey("rcarm")) {
				info.setRcarm(jb.getString("rcarm"));
			}
			if (jb.containsKey("rctype")) {
				info.setRctype(jb.getString("rctype"));
			}
			if (jb.containsKey("rcmembers")) {
				info.setRcmembers(jb.getString("rcmembers"));
			}
			if (jb.containsKey("restamount")) {
				info.setRestamount(jb.getString("restamount"));
			}
			if (jb.containsKey("amount")) {
				info.setAmount(jb.getString("amount"));
			}

			if (jb.containsKey("userlist")) {
				JSONArray ls = jb.getJSONArray("userlist");
				// An empty userlist array is skipped, so {"userlist":[]} leaves any earlier list
				// in place rather than clearing it.
				if (ls.size() > 0) {
					List<UserInfo> listrank = new ArrayList<UserInfo>();
					for (int i = 0; i < ls.size(); i++) {
						JSONObject jsonary = ls.getJSONObject(i);
						UserInfo userrank = new UserInfo();
						// Each element is turned back into a string because UserInfo.parser takes
						// text, not a JSONObject.
						UserInfo.parser(jsonary.toString(), userrank);
						listrank.add(userrank);
					}
					info.setUserList(listrank);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

}
