/*
 * Builds a paged list of ClockInfo entries, plus optional share details, from a JSON string.
 * Generic paging fields are read by ListPageAble.parser first. The "list", "shareinfo" and nested
 * "data" keys then fill the same object in place.
 */
package com.library.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;
import com.cyraren.group.info.ClockInfo;

import java.util.ArrayList;
import java.util.List;

public class ClockSheetInfo extends ListPageAble<ClockInfo>{
	
	ShareInfo share;

	public ShareInfo getShare() {
		return share;
	}

	public void setShare(ShareInfo share) {
		this.share = share;
	}

	public static boolean parser(String content, ClockSheetInfo cd) {
		if(!Validator.isEffective(content) || cd == null){
			return false;
		}
		// Runs before this method's own parse, so the base fields are filled before the body
		// below.
		ListPageAble.parser(content, cd);
		try {
			JSONObject jsonObject = JSONObject.parseObject(content);
			if(jsonObject.containsKey("list")){
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				List<ClockInfo> objects = new ArrayList<ClockInfo>();
				for(int i = 0;i < jsonArray.size();i++){
					ClockInfo abs = new ClockInfo();
					ClockInfo.parser(jsonArray.getString(i), abs);
					objects.add(abs);
				}
				// Replaces any earlier list. An entry whose ClockInfo.parser call fails is still
				// added, as a fresh unfilled object.
				cd.setObjects(objects);
			}
			if(jsonObject.containsKey("shareinfo")){
				ShareInfo info = new ShareInfo();
				ShareInfo.parser(jsonObject.getString("shareinfo"), info);
				cd.setShare(info);
			}
			if(jsonObject.containsKey("data")){
				// Recurses into the same target, so keys in the nested object overwrite those set
				// above. The recursive result is ignored.
				parser(jsonObject.getString("data"), cd);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
