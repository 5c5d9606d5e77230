/*
 * Builds a paged ApplyInfo list plus registration tips from JSON. It runs ListPageAble.parser
 * first and then reads list, data and regtips.
 */
package com.cyraren.activity.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class RegSheetInfo extends ListPageAble<ApplyInfo> {
	private String regtips;

	public static boolean parser(String jsonStr, RegSheetInfo info) {
		if (!Validator.isEffective(jsonStr) || null == info) {
			return false;
		}
		ListPageAble.parser(jsonStr, info);
		try {
			JSONObject json = JSONObject.parseObject(jsonStr);
			if (json.containsKey("list")) {
				JSONArray array = json.getJSONArray("list");
				// Unlike a missing key, an empty list array still replaces the objects with an
				// empty list.
				List<ApplyInfo> list = new ArrayList<ApplyInfo>();
				for (int i = 0; i < array.size(); i++) {
					ApplyInfo tempInfo = new ApplyInfo();
					ApplyInfo.parser(array.getString(i), tempInfo);
					list.add(tempInfo);
				}
				info.setObjects(list);
			}

			if (json.containsKey("data")) {
				// A nested data string goes through this same method, so its list replaces the
				// top-level one. Top-level regtips is read afterwards and wins: {regtips:a,
				// data:{regtips:b}} ends with a.
				parser(json.getString("data"), info);
			}
			if (json.containsKey("regtips")) {
				info.setRegtips(json.getString("regtips"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public String getRegtips() {
		return regtips;
	}

	public void setRegtips(String regtips) {
		this.regtips = regtips;
	}

}
