/*
 * Parses one page of followed users into a FollowSheetInfo, together with a title and tips, and
 * reuses ListPageAble's parsing for the shared page fields.
 */
package com.cyraren.follow.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class FollowSheetInfo extends ListPageAble<FollowInfo>{
	String title;
	String tips;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}

	public static boolean parser(String content, FollowSheetInfo info) {
		if(!Validator.isEffective(content) || info == null){
			return false;
		}
		// This base parse runs outside the try, so its exceptions are not caught here.
		ListPageAble.parser(content, info);
		try {
			final JSONObject jsonObj = JSONObject.parseObject(content);
			if(jsonObj.containsKey("title")){
				info.setTitle(jsonObj.getString("title"));
			}
			if(jsonObj.containsKey("tips")){
				info.setTips(jsonObj.getString("tips"));
			}
			if(jsonObj.containsKey("list")){
				final JSONArray jArray = jsonObj.getJSONArray("list");
		    	List<FollowInfo> cis = new ArrayList<FollowInfo>();
		    	FollowInfo ssi;
		    	// Each element gets a fresh FollowInfo and is added even when its parse returns
		    	// false. The resulting list replaces the page's objects.
		    	for(int i=0;i<jArray.size();i++){
		    		ssi = new FollowInfo();
		    		FollowInfo.parser(jArray.getString(i), ssi);
		    		cis.add(ssi);
		    	}
		    	info.setObjects(cis);
		    }
			// A data wrapper is parsed recursively into the same info, so values inside it
			// overwrite those read at the top level.
			if(jsonObj.containsKey("data")){
				FollowSheetInfo.parser(jsonObj.getString("data"), info);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
