/*
 * Holds one photo entry over ImageAble: text, time, comment count, a delete flag and the poster's
 * UserInfo. parser fills it from a JSON string. It first hands the whole string to
 * BaseInfo.parser, then reads its own top-level keys, and passes the userinfo value to
 * UserInfo.parser. Keys missing from the JSON leave the matching field as it was, so one object
 * can be filled from several partial strings.
 */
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
	 * Returns false only when the string or the target is null. An exception is printed and true
	 * is still returned, and fields set before the exception keep their values.
	 */
	public static boolean parser(String jsonStr, PhotoInfo info) {
		if (null == jsonStr || null == info) {
			return false;
		}
		try {
			BaseInfo.parser(jsonStr, info);
			JSONObject json = JSONObject.parseObject(jsonStr);
			if (json.containsKey("id")) {
				info.setId(json.getIntValue("id"));
			}
			if (json.containsKey("aid")) {
				info.setAid(json.getIntValue("aid"));
			}
			if (json.containsKey("delitem")) {
				// Only the value 1 sets true; 0, 2 or any other number sets false.
				info.setDelitem(1 == json.getIntValue("delitem") ? true : false);
			}
			if (json.containsKey("commentcount")) {
				info.setCommentcount(json.getIntValue("commentcount"));
			}
			if (json.containsKey("imgurl")) {
				info.setImageUrl(json.getString("imgurl"),
						2002, true);
			}
			if (json.containsKey("content")) {
				info.setContent(json.getString("content"));
			}
			if (json.containsKey("time")) {
				info.setTime(json.getString("time"));
			}
			if (json.containsKey("userinfo")) {
				UserInfo userinfo = new UserInfo();
				UserInfo.parser(json.getString("userinfo"), userinfo);
				info.setUserinfo(userinfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
