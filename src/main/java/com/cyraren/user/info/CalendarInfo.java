/*
 * Describes one calendar day: its date and day label, flags for current month, today, selection
 * and training, and that day's training records. parser fills only the day label, the training
 * flag and the record list; the date and the month, today and selection flags are set by callers
 * through the setters. Shared fields go to BaseInfo.parser and each record to PlanInfo.parser.
 */
package com.cyraren.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;
import com.cyraren.training.info.PlanInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日历控制信息
 */
public class CalendarInfo extends BaseInfo {

	Date date;
	String day;
	boolean isThisMonth, isToday, hasTraining,isSel;
	List<PlanInfo> recordList;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public boolean isThisMonth() {
		return isThisMonth;
	}

	public void setThisMonth(boolean isThisMonth) {
		this.isThisMonth = isThisMonth;
	}

	public boolean isToday() {
		return isToday;
	}

	public void setToday(boolean isToday) {
		this.isToday = isToday;
	}

	public boolean isHasTraining() {
		return hasTraining;
	}

	public void setHasTraining(boolean hasTraining) {
		this.hasTraining = hasTraining;
	}

	public boolean isSel() {
		return isSel;
	}

	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}

	public List<PlanInfo> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<PlanInfo> recordList) {
		this.recordList = recordList;
	}

	public static boolean parser(String content, CalendarInfo info) {
		if (content == null || info == null)
			return false;
		try {

			BaseInfo.parser(content, info);

			JSONObject json = JSONObject.parseObject(content);
			

			if (json.containsKey("index")) {
				info.setDay(json.getString("index"));
			}
			if (json.containsKey("state")) {
				int state = json.getIntValue("state");
				// Only state 2 marks a training day; any other value, including 0, sets
				// hasTraining to false.
				info.setHasTraining(state==2);
			}
			
			
			
			if (json.containsKey("recordlist")) {
				List<PlanInfo> recordList = new ArrayList<PlanInfo>();
				// The array is re-parsed from the key's string form, and each element is filled by
				// PlanInfo.parser, whose result is not checked.
				JSONArray arr = JSONArray.parseArray(json.getString("recordlist"));
				for(int i=0;i<arr.size();i++){
					PlanInfo _info = new PlanInfo();
					PlanInfo.parser(arr.getString(i), _info);
					recordList.add(_info);
				}
				info.setRecordList(recordList);
			}
			
			
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		// True is returned for any non-null arguments, even when parsing throws, so the result
		// reports only null arguments.
		return true;
	}
}
