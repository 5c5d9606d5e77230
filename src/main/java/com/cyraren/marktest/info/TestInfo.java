/*
 * Holds one test entry and fills itself from a JSON string through the static parser. parser first
 * lets BaseInfo.parser read the shared base fields into the same object. It then copies each known
 * key it finds and builds a UserInfo list from "userlist" by handing each element to
 * UserInfo.parser. Absent keys leave the earlier value in place, so one object can be filled from
 * several JSON strings in turn. TestSheetInfo.parser calls it once for each element of its "list"
 * array.
 */
package com.cyraren.marktest.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class TestInfo extends ImageAble {
	private int txitemid;				// 	考试项目ID
	private String date;				//    日期，格式【4.3，星期四】
	private int unitdistance;				// 	单位距离（计数单位）
	private int distance;				//  距离
	private String title;				//  考试列表标题（如：体能测试、技能测试）
	private String txitemname;				//  考试项目名称
	/**
	 * Stays null until parser meets a non-empty "userlist", so callers must expect null.
	 */
	private List<UserInfo> listUser;			//	小组人员信息
	private String txgmembers;			//	小组详细信息
	private String txgname;				//	小组名称
	private String txgid;				//	小组ID
	private String score;				// 	当前成绩
	private int part;					// 	显示部分（0全部/1锁定成绩）
	public int getPart() {
		return part;
	}
	public void setPart(int part) {
		this.part = part;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getTxgid() {
		return txgid;
	}
	public void setTxgid(String txgid) {
		this.txgid = txgid;
	}
	public String getTxgname() {
		return txgname;
	}
	public void setTxgname(String txgname) {
		this.txgname = txgname;
	}
	public String getTxgmembers() {
		return txgmembers;
	}
	public void setTxgmembers(String txgmembers) {
		this.txgmembers = txgmembers;
	}
	public List<UserInfo> getListUser() {
		return listUser;
	}
	public void setListUser(List<UserInfo> listUser) {
		this.listUser = listUser;
	}
	/**
	 * 日期，格式【4.3，星期四】
	 * 
	 * @return
	 */
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * 考试列表标题（如：体能测试、技能测试）
	 * 
	 * @return
	 */
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getTxitemid() {
		return txitemid;
	}
	public void setTxitemid(int txitemid) {
		this.txitemid = txitemid;
	}
	public String getTxitemname() {
		return txitemname;
	}
	public void setTxitemname(String txitemname) {
		this.txitemname = txitemname;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getUnitdistance() {
		return unitdistance;
	}

	public void setUnitdistance(int unitdistance) {
		this.unitdistance = unitdistance;
	}

	/**
	 * TestInfo解析方法。
	 * 
	 * @param data
	 *            json字符串
	 * @param testInfo
	 *            TestInfo
	 * @return 返回解析的结果集。true：解析正确。false：解析错误
	 */
	public static boolean parser(String data, TestInfo testInfo) {
		// A null string or a null target returns false before anything is touched.
		if (data==null || testInfo == null) {
			return false;
		}
		
		// Any exception here is printed and the method returns false. Fields set before the
		// exception keep their new values.
		try {
			// Its return value is ignored. The base fields are read from the same string before
			// this class's own keys.
			BaseInfo.parser(data, testInfo);
			JSONObject jsonObject = JSONObject.parseObject(data);
			
			// Each key is copied only if it is present. getIntValue gives 0 when the key holds
			// null, so {"txitemid":null} sets 0, while a missing txitemid keeps the old value.
			if (jsonObject.containsKey("txitemid")) {
				testInfo.setTxitemid(jsonObject.getIntValue("txitemid"));
			}
			if (jsonObject.containsKey("txitemname")) {
				testInfo.setTxitemname(jsonObject.getString("txitemname"));
			}
			if (jsonObject.containsKey("distance")) {
				testInfo.setDistance(jsonObject.getIntValue("distance"));
			}
			if (jsonObject.containsKey("unitdistance")) {
				testInfo.setUnitdistance(jsonObject.getIntValue("unitdistance"));
			}
			if (jsonObject.containsKey("date")) {
				testInfo.setDate(jsonObject.getString("date"));
			}
			if (jsonObject.containsKey("title")) {
				testInfo.setTitle(jsonObject.getString("title"));
			}
			if (jsonObject.containsKey("part")) {
				testInfo.setPart(jsonObject.getIntValue("part"));
			}
			if (jsonObject.containsKey("score")) {
				testInfo.setScore(jsonObject.getString("score"));
			}
			if (jsonObject.containsKey("txgid")) {
				testInfo.setTxgid(jsonObject.getString("txgid"));
			}
			if (jsonObject.containsKey("txgname")) {
				testInfo.setTxgname(jsonObject.getString("txgname"));
			}
			if (jsonObject.containsKey("txgmembers")) {
				testInfo.setTxgmembers(jsonObject.getString("txgmembers"));
			}
			if (jsonObject.containsKey("userlist")) {
				JSONArray jsonArray = jsonObject.getJSONArray("userlist");
				// An empty array leaves listUser as it was instead of clearing it.
				if (jsonArray.size() > 0) {
					List<UserInfo> userinfoList = new ArrayList<UserInfo>();
					for (int i = 0; i < jsonArray.size(); i++) {
						UserInfo userInfo = new UserInfo();
						// The result of UserInfo.parser is not checked. An element that fails to
						// parse is still added as a mostly empty UserInfo, so the list length
						// always equals the array length.
						UserInfo.parser(jsonArray.getString(i), userInfo);
						userinfoList.add(userInfo);
					}
					// The new list replaces any earlier one rather than being appended to it.
					testInfo.setListUser(userinfoList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
