package com.cyraren.group.info;

import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GroupComListInfo extends ListPageAble<GroupComInfo> {
	/**
	 * Nested "data" is parsed into the same object first, so a top-level "list" replaces any items
	 * it set. Status and paging fields are read through ListPageAble.parser. Returns true unless an argument is null.
	 */
	public static boolean parser(String respose, GroupComListInfo sheetInfo) {
		if (respose == null || sheetInfo == null) {
			return false;
		}
		try {
			ListPageAble.parser(respose, sheetInfo);
			JSONObject jobject = JSONObject.parseObject(respose);

			if (jobject.containsKey("data")) {
				GroupComListInfo.parser(jobject.getString("data"), sheetInfo);
			}

			if (jobject.containsKey("list")) {
				List<GroupComInfo> list = new ArrayList<>();
				JSONArray jsonarray = new JSONArray(jobject.getString("list"));
				for (int i = 0; i < jsonarray.length(); i++) {
					GroupComInfo groupComInfo = new GroupComInfo();
					GroupComInfo.parser(jsonarray.getString(i), groupComInfo);
					list.add(groupComInfo);
				}
				sheetInfo.setObjects(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;

	}
}
