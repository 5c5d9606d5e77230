/*
 * Parses a page of WeekInfo entries and flags the one whose day matches today's day of the month;
 * a nested data object is parsed into the same sheet.
 */
package com.cyraren.training.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.DataConverter;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekSheetInfo extends ListPageAble<WeekInfo> {

	/**
	 * 解析
	 */
	public static boolean parser(String json, WeekSheetInfo sInfo) {
		if (!Validator.isEffective(json) || sInfo == null)
			return false;

		// Runs outside the try block, so an exception from the base parser is not caught here.
		ListPageAble.parser(json, sInfo);

		try {
			JSONObject jObject = JSONObject.parseObject(json);
			// 集合
			if (jObject.containsKey("list")) {
				JSONArray jArray = jObject.getJSONArray("list");
				List<WeekInfo> infos = new ArrayList<WeekInfo>();
				// 获取当前日期
				long current = System.currentTimeMillis();
				Calendar mCal = Calendar.getInstance();
				mCal.setTimeInMillis(current);
				for (int i = 0; i < jArray.size(); i++) {
					WeekInfo temInfo = new WeekInfo();
					WeekInfo.parser(jArray.getString(i), temInfo);
					// 标记当天
					int day = mCal.get(Calendar.DAY_OF_MONTH);
					int iDay = DataConverter.parseInt(temInfo.getDay());
					temInfo.setSel(iDay == day);
					infos.add(temInfo);
				}
				sInfo.setObjects(infos);
			}
			// data中得数据
			if (jObject.containsKey("data")) {
				parser(jObject.getString("data"), sInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the per-item parsers, a caught exception makes this method return false.
			return false;
		}
		return true;
	}

}
