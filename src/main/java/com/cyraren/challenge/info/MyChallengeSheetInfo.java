/*
 * Parses one page of the user's challenge list. ListPageAble.parser first handles the shared list
 * data. This class then stores its own page, allpages and total as strings, turns each list
 * element into a MyChallengeInfo placed via setObjects, and recurses on a data wrapper into the
 * same sheet.
 */
package com.cyraren.challenge.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的挑战列表
 */
public class MyChallengeSheetInfo extends ListPageAble<MyChallengeInfo> {
	/**
	 * These are stored as the raw strings sent, so any arithmetic on them needs a conversion
	 * first.
	 */
	private String page;
	private String allpages;
	private String total;
	public String getPage() {
		return page;
	}
	public String getAllpages() {
		return allpages;
	}
	public String getTotal() {
		return total;
	}
	
	/**
	 * @param page the page to set
	 */
	public void setPage(String page) {
		this.page = page;
	}

	/**
	 * @param allpages the allpages to set
	 */
	public void setAllpages(String allpages) {
		this.allpages = allpages;
	}

	/**
	 * @param total the total to set
	 */
	public void setTotal(String total) {
		this.total = total;
	}

	public static boolean parser (String jsonString, MyChallengeSheetInfo myChallengeSheetInfo){
		boolean mark = false;
		if (!Validator.isEffective(jsonString) || myChallengeSheetInfo == null){
			return mark;
		}
		
		// This call is outside the try, so an exception from it propagates to the caller.
		ListPageAble.parser(jsonString, myChallengeSheetInfo);
		
		try {
			
			JSONObject object = JSONObject.parseObject(jsonString);
			if (object.containsKey("page")){
				myChallengeSheetInfo.setPage(object.getString("page"));
			}
			
			if (object.containsKey("allpages")){
				myChallengeSheetInfo.setAllpages(object.getString("allpages"));
			}
			
			if (object.containsKey("total")){
				myChallengeSheetInfo.setTotal(object.getString("total"));
			}
			
			if (object.containsKey("list")) {
				JSONArray jsonArray = object.getJSONArray("list");
				List<MyChallengeInfo> toList = new ArrayList<>();
				for (int i = 0; i < jsonArray.size(); i++) {
					MyChallengeInfo myChallengeInfo = new MyChallengeInfo();
					mark = MyChallengeInfo.parser(jsonArray.getString(i), myChallengeInfo);
					toList.add(myChallengeInfo);
				}
				myChallengeSheetInfo.setObjects(toList);
			}
			
			// Because this runs last, inner values overwrite outer ones, and a list inside data
			// replaces any list set above.
			if (object.containsKey("data")){
				parser(object.getString("data"), myChallengeSheetInfo);
			}
			mark = true;
		} catch (Exception e) {
			e.printStackTrace();
			mark = false;
		}
		
		
		return mark;
	}
}
