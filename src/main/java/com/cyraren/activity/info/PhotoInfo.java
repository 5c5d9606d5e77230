package com.cyraren.activity.info;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;

public class PhotoInfo extends ImageAble {

	private int id;
	private int aid;
	private String content;
	private String time;
	private UserInfo userinfo;
	private boolean delitem;
	private int commentcount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	public boolean isDelitem() {
		return delitem;
	}

	public void setDelitem(boolean delitem) {
		this.delitem = delitem;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	/**
	 * Fills info from a JSON object string. Absent keys leave the current field values as they
	 * are, and false is returned only for a null argument.
	 */
	public static boolean parser(String jsonStr, PhotoInfo info) {
		if (null == jsonStr || null == info) {
			return false;
		}
		// A parse failure is logged and swallowed. True is still returned, and fields set before
		// the failure stay set.
		try {
			BaseInfo.parser(jsonStr, info);
			JSONObject json = JSONObject.parseObject(jsonStr);
			if (json.has("id")) {
				info.setId(json.optInt("id"));
			}
			if (json.has("aid")) {
				info.setAid(json.optInt("aid"));
			}
			if (json.has("delitem")) {
				// Only the value 1 sets delitem; any other number, including 0, clears it.
				info.setDelitem(1 == json.optInt("delitem") ? true : false);
			}
			if (json.has("commentcount")) {
				info.setCommentcount(json.optInt("commentcount"));
			}
			if (json.has("imgurl")) {
				info.setImageUrl(json.optString("imgurl"),
						2002, true);
			}
			if (json.has("content")) {
				info.setContent(json.optString("content"));
			}
			if (json.has("time")) {
				info.setTime(json.optString("time"));
			}
			if (json.has("userinfo")) {
				// A fresh UserInfo, parsed from the nested object's string form, replaces any
				// earlier one.
				UserInfo userinfo = new UserInfo();
				UserInfo.parser(json.optString("userinfo"), userinfo);
				info.setUserinfo(userinfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
