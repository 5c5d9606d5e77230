/*
 * One page of the match list, each entry a MatchInfo, plus the link to the matches the user has
 * joined.
 */
package com.cyraren.match.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class MatchSheetInfo extends ListPageAble<MatchInfo> {

	/**
	 * Only parser sets this field, writing it directly because there is no setter.
	 */
	private String mymatch;//已报名赛事链接

	public String getMymatch() {
		return mymatch;
	}

	/**
	 * 解析json
	 */
	public static boolean parser(String retval, MatchSheetInfo info) {
		// Returns false for input the Validator rejects or when JSON parsing throws. The
		// ListPageAble.parser call sits outside the try, so its exceptions propagate. When "list"
		// is present, a fresh list replaces the page's objects, and a nested "data" object is then
		// parsed into the same instance.
		if (!Validator.isEffective(retval) || info == null) {
			return false;
		}
		ListPageAble.parser(retval, info);
		try {
			JSONObject jsonObject = JSONObject.parseObject(retval);
			//处理赛事信息
			if (jsonObject.containsKey("list")) {
				JSONArray array = jsonObject.getJSONArray("list");
				List<MatchInfo> list = new ArrayList<MatchInfo>();
				for (int i = 0; i < array.size(); i++) {
					MatchInfo _info = new MatchInfo();
					MatchInfo.parser(array.getString(i), _info);
					list.add(_info);
				}
				info.setObjects(list);
			}
			if (jsonObject.containsKey("mymatch")) {
				info.mymatch = jsonObject.getString("mymatch");
			}
			if (jsonObject.containsKey("data")) {
				parser(jsonObject.getString("data"), info);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
