/*
 * Tree of tabs read from JSON. Each node has a name, a value and an integer type, and its "list"
 * array holds child nodes parsed by this same method, so the nesting depth follows the reply. A
 * nested "data" object is parsed into the same node after the node's own keys, so inner values
 * win.
 */
package com.cyraren.match.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class MatchTabInfo extends BaseInfo {
	private String name;
	private String value;
	private int type;
	private List<MatchTabInfo> listTab;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<MatchTabInfo> getListTab() {
		return listTab;
	}

	public void setListTab(List<MatchTabInfo> listTab) {
		this.listTab = listTab;
	}

	/**
	 * Returns false only for null arguments; exceptions are printed and true is still returned.
	 */
	public static boolean parser(String retval, MatchTabInfo info) {
		if (retval == null || info == null) {
			return false;
		}

		try {
			BaseInfo.parser(retval, info);
			JSONObject jsonObject = JSONObject.parseObject(retval);

			//name
			if (jsonObject.containsKey("name")) {
				info.setName(jsonObject.getString("name"));
			}

			//type
			if (jsonObject.containsKey("type")) {
				// getIntValue gives 0 when the value is null, so type stays 0 for a present but
				// empty entry.
				info.setType(jsonObject.getIntValue("type"));
			}

			//value
			if (jsonObject.containsKey("value")) {
				info.setValue(jsonObject.getString("value"));
			}

			//listTab
			if (jsonObject.containsKey("list")) {
				// Children are built fresh and replace any earlier list. A child whose parse
				// throws is still added with default values.
				List<MatchTabInfo> tabList = new ArrayList<>();
				JSONArray array = jsonObject.getJSONArray("list");
				for (int i = 0; i < array.size(); i++) {
					MatchTabInfo tabInfo = new MatchTabInfo();
					parser(array.getString(i), tabInfo);
					tabList.add(tabInfo);
				}
				info.setListTab(tabList);
			}

			if (jsonObject.containsKey("data")) {
				parser(jsonObject.getString("data"), info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}
}
