/*
 * Holds a badge page: the share URL, the user's own badges, and the full badge list stored as the
 * paged objects of ListPageAble. parser runs ListPageAble's parser first, then reads each key,
 * using BadgeInfo.parser for every array element. Finally it re-runs itself on a nested data
 * object, so the same keys can also arrive one level down.
 */
package com.cyraren.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 徽章表单类
 */
public class BadgeSheetInfo extends ListPageAble<BadgeInfo> {

	String shareurl;
	List<BadgeInfo> myBadgeList;
	
	public List<BadgeInfo> getMyBadgeList() {
		return myBadgeList;
	}

	public void setMyBadgeList(List<BadgeInfo> myBadgeList) {
		this.myBadgeList = myBadgeList;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public static boolean parser(String content, BadgeSheetInfo info) {
		if (!Validator.isEffective(content) || info == null)
			return false;
		// Called outside the try, so an exception thrown there is not turned into a false result
		// by this method.
		ListPageAble.parser(content, info);
		try {
			JSONObject json = JSONObject.parseObject(content);
			if(json.containsKey("shareurl")){
				info.setShareurl(json.getString("shareurl"));
			}
			if(json.containsKey("mybadges")){
				
				List<BadgeInfo> subList = new ArrayList<BadgeInfo>();
				JSONArray jsonArray = json.getJSONArray("mybadges");
				for (int i = 0; i < jsonArray.size(); i++) {
					BadgeInfo over = new BadgeInfo();
					BadgeInfo.parser(jsonArray.getString(i), over);
					subList.add(over);
				}
				info.setMyBadgeList(subList);
			}
			if(json.containsKey("allbadges")){
				JSONArray jsonArray = json.getJSONArray("allbadges");
				List<BadgeInfo> subList = new ArrayList<BadgeInfo>();
				int len = jsonArray.size();
				for (int i = 0; i < len; i++) {
					BadgeInfo over = new BadgeInfo();
					BadgeInfo.parser(jsonArray.getString(i), over);
					subList.add(over);
				}
				// allbadges replaces the paged object list, while mybadges goes to its own field.
				info.setObjects(subList);
			}
			if (json.containsKey("data")) {
				// The nested call's result is ignored; for a body holding only data with shareurl
				// inside, the outer pass finds just data and the inner pass sets shareurl on the
				// same info.
				parser(json.getString("data"), info);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return false;
	}
}
