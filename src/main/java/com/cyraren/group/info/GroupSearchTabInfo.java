package com.cyraren.group.info;

import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Tab list for group search, e.g. typeid 1 and 2 in the sample above.
 */
public class GroupSearchTabInfo extends BaseInfo {
	/**
	 * {"data":,"list":[{"typeid":1,"typetitle":"同城跑"},{"typeid":2,"typetitle":"跑团"}],"status":
	 *
	 */
	private List<TabInfo> listTab;

	public List<TabInfo> getListTab() {
		return listTab;
	}

	public void setListTab(List<TabInfo> listTab) {
		this.listTab = listTab;
	}

	/**
	 * Base fields are read first, then nested "data" into the same object, then a top-level "list"
	 * replaces listTab. Returns true unless an argument is null, even when parsing throws.
	 */
	public static boolean parser(String respose, GroupSearchTabInfo sheetInfo) {
		if (respose == null || sheetInfo == null) {
			return false;
		}
		try {
			BaseInfo.parser(respose, sheetInfo);
			JSONObject jobject = JSONObject.parseObject(respose);

			if (jobject.containsKey("data")) {
				GroupSearchTabInfo.parser(jobject.getString("data"), sheetInfo);
			}
			if (jobject.containsKey("list")) {
				List<TabInfo> list = new ArrayList<>();
				JSONArray jsonarray = new JSONArray(jobject.getString("list"));
				for (int i = 0; i < jsonarray.length(); i++) {
					TabInfo info = new TabInfo();
					TabInfo.parser(jsonarray.getString(i), info);
					list.add(info);
				}
				sheetInfo.setListTab(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;

	}

}
