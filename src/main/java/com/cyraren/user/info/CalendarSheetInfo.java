/*
 * Holds one month of the training calendar: total and monthly distance, the month's count, and the
 * days as ListPageAble's paged objects. parser runs ListPageAble's parser, copies the three totals
 * as strings, builds CalendarInfo entries from the list array, and repeats on a nested data
 * object, so the keys may also sit one level down. Any exception inside the try returns false.
 */
package com.cyraren.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历表类
 */
public class CalendarSheetInfo extends ListPageAble<CalendarInfo> {

	String totalDist,monthdist,monthcounts;
	

	public String getTotalDist() {
		return totalDist;
	}

	public void setTotalDist(String totalDist) {
		this.totalDist = totalDist;
	}

	public String getMonthdist() {
		return monthdist;
	}

	public void setMonthdist(String monthdist) {
		this.monthdist = monthdist;
	}

	public String getMonthcounts() {
		return monthcounts;
	}

	public void setMonthcounts(String monthcounts) {
		this.monthcounts = monthcounts;
	}

	public static boolean parser(String content, CalendarSheetInfo info) {
		if (!Validator.isEffective(content) || info == null)
			return false;
		ListPageAble.parser(content, info);
		try {
			JSONObject json = JSONObject.parseObject(content);
			if(json.containsKey("totaldist")){
				info.setTotalDist(json.getString("totaldist"));
			}
			if(json.containsKey("monthdist")){
				info.setMonthdist(json.getString("monthdist"));
			}
			if(json.containsKey("monthcounts")){
				info.setMonthcounts(json.getString("monthcounts"));
			}
			
			if (json.containsKey("list")) {
				JSONArray jsonArray = json.getJSONArray("list");
				List<CalendarInfo> subList = new ArrayList<CalendarInfo>();
				int len = jsonArray.size();
				for (int i = 0; i < len; i++) {
					// only days that carry training records
					if(jsonArray.getString(i).contains("recordlist")){
						CalendarInfo over = new CalendarInfo();
						CalendarInfo.parser(jsonArray.getString(i), over);
						subList.add(over);
					}
					
					
				}
				info.setObjects(subList);
			}
			if (json.containsKey("data")) {
				// The nested data pass writes into the same info, so its values replace any that
				// the outer pass set.
				parser(json.getString("data"), info);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return false;
	}
}
