package com.cyraren.match.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of ranking entries plus the current user's own entry, both built as MyRankInfo.
 */
public class MatchRankSheetInfo extends ListPageAble<MyRankInfo> {
	private MyRankInfo myrank;//我的次序信息

	public MyRankInfo getMyrank() {
		return myrank;
	}

	public void setMyrank(MyRankInfo myrank) {
		this.myrank = myrank;
	}

	/**
	 * Unlike most parsers here, it returns false when JSON parsing throws. ListPageAble.parser
	 * runs before the try block, so an exception from it reaches the caller.
	 */
	public static boolean parser(String retval, MatchRankSheetInfo info) {
		if (!Validator.isEffective(retval) || info == null) {
			return false;
		}
		ListPageAble.parser(retval, info);
		try {
			JSONObject jsonObject = JSONObject.parseObject(retval);
			//处理排行信息
			if (jsonObject.containsKey("list")) {
				JSONArray array = jsonObject.getJSONArray("list");
				// A new list replaces the page's objects, and an empty "list" array leaves an
				// empty list. An entry whose parse fails is still added with its defaults.
				List<MyRankInfo> list = new ArrayList<MyRankInfo>();
				for (int i = 0; i < array.size(); i++) {
					MyRankInfo _info = new MyRankInfo();
					MyRankInfo.parser(array.getString(i), _info);
					list.add(_info);
				}
				info.setObjects(list);
			}

			//处理我的次序信息
			if (jsonObject.containsKey("myrank")) {
				MyRankInfo rankinfo = new MyRankInfo();
				MyRankInfo.parser(jsonObject.getString("myrank"), rankinfo);
				info.setMyrank(rankinfo);
			}
			// The nested "data" object is parsed into the same instance, and the return value of
			// that call is ignored.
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
