/*
 * Holds a like flag and a list of users parsed from one JSON response. The parser fills an
 * existing instance in place, running BaseInfo.parser on the same text before it reads the
 * isacclaim flag and the list array.
 */
package com.cyraren.bbs.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class AcclaimInfo extends BaseInfo {
	boolean isAcclaim;//赞点
	List<UserInfo> fans;//fans

	public boolean isAcclaim() {
		return isAcclaim;
	}
	public void setAcclaim(boolean isAcclaim) {
		this.isAcclaim = isAcclaim;
	}

	public List<UserInfo> getFans() {
		return fans;
	}
	public void setFans(List<UserInfo> fans) {
		this.fans = fans;
	}

	/**
	 * Returns false only for a null argument. Any exception is printed and swallowed, so it still
	 * returns true and keeps whatever fields were set before the failure.
	 */
	public static boolean parser(String rsp, AcclaimInfo acclaim){
		if (rsp == null || acclaim == null) {
			return false;
		}
		try {
			BaseInfo.parser(rsp, acclaim);
			JSONObject jsonObject = JSONObject.parseObject(rsp);

			int id = 0;
			// Only 1 gives true; 0 or any other number gives false.
			if(jsonObject.containsKey("isacclaim")){
				id = jsonObject.getIntValue("isacclaim");
				acclaim.setAcclaim(id == 1);
			}

			// Each element is turned back into a string and parsed into a new UserInfo. Without a
			// list key, fans keeps its previous value.
			if(jsonObject.containsKey("list")){
				JSONArray array = jsonObject.getJSONArray("list");
				List<UserInfo> fans = new ArrayList<UserInfo>();
				UserInfo fan;
				for(int i = 0,j = array.size(); i < j; i ++){
					fan = new UserInfo();
					UserInfo.parser(array.getString(i), fan);
					fans.add(fan);
				}
				acclaim.setFans(fans);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
