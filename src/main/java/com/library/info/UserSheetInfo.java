/*
 * Parses a paged list of users from JSON, together with the page counters, the caller's role, one
 * separate UserInfo, a group number and share details. Paging comes from ListPageAble.parser, and
 * then each key present is copied in. A nested "data" object is parsed into the same target by
 * calling this method again.
 */
package com.library.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class UserSheetInfo extends ListPageAble<UserInfo>{	
	/**
	 * page, allpages and total keep the raw strings from the JSON rather than numbers.
	 */
	private String page;
	private String allpages;
	private String total;
	String gnum;
	ShareInfo share;
	int userRole;
	UserInfo userInfo;

	public String getPage() {
		return page;
	}

	public String getAllpages() {
		return allpages;
	}

	public String getTotal() {
		return total;
	}


	public void setPage(String page) {
		this.page = page;
	}

	public void setAllpages(String allpages) {
		this.allpages = allpages;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getGnum() {
		return gnum;
	}

	public void setGnum(String gnum) {
		this.gnum = gnum;
	}
	
	

	public ShareInfo getShare() {
		return share;
	}

	public void setShare(ShareInfo share) {
		this.share = share;
	}

	public int getUserRole() {
		return userRole;
	}

	public void setUserRole(int userRole) {
		this.userRole = userRole;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public static boolean parser(String content, UserSheetInfo cd) {
		if(!Validator.isEffective(content) || cd == null){
			return false;
		}
		ListPageAble.parser(content, cd);
		try {
			JSONObject jsonObject = JSONObject.parseObject(content);
			if(jsonObject.containsKey("page")){
				cd.setPage(jsonObject.getString("page"));
			}
			if(jsonObject.containsKey("allpages")){
				cd.setAllpages(jsonObject.getString("allpages"));
			}
			if(jsonObject.containsKey("total")){
				cd.setTotal(jsonObject.getString("total"));
			}
			if(jsonObject.containsKey("userrole")){
				cd.setUserRole(jsonObject.getIntValue("userrole"));
			}
			if(jsonObject.containsKey("gnum")){
				cd.setGnum(jsonObject.getString("gnum"));
			}
			if(jsonObject.containsKey("userinfo")){
				// Parsed into its own object, separate from the entries in "list".
				UserInfo user = new UserInfo();
				UserInfo.parser(jsonObject.getString("userinfo"), user);
				cd.setUserInfo(user);
			}
			if(jsonObject.containsKey("list")){
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				List<UserInfo> objects = new ArrayList<UserInfo>();
				for(int i = 0;i < jsonArray.size();i++){
					UserInfo csinfo = new UserInfo();
					UserInfo.parser(jsonArray.getString(i), csinfo);
					objects.add(csinfo);
				}
				// Replaces any earlier list. An entry whose UserInfo.parser call fails is still
				// added, unfilled.
				cd.setObjects(objects);
			}
			if(jsonObject.containsKey("shareinfo")){
				ShareInfo info = new ShareInfo();
				ShareInfo.parser(jsonObject.getString("shareinfo"), info);
				cd.setShare(info);
			}
			if(jsonObject.containsKey("data")){
				// Nested keys overwrite the outer ones. The recursive result is ignored, so this
				// call can return true even when the nested text fails to parse.
				parser(jsonObject.getString("data"), cd);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Malformed JSON or any other failure here returns false. Fields set before the
			// failure remain.
			return false;
		}
		return true;
	}
}
