/*
 * Parses one challenge comment: the author from user, an optional reply from reply, an @-mentioned
 * user from atuserinfo, and the delitem flag. Each nested object is built fresh and filled by its
 * own parser, whose result is not checked. This parser neither calls BaseInfo.parser nor unwraps
 * data, so it reads only these four keys.
 */
package com.cyraren.challenge.info;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;

/**
 * 挑战评论
 */
public class CommentsInfo extends ImageAble {

	/**用户信息**/
	private Userinfo userinfo;
	private ReplyInfo replyInfo;
	private Userinfo atuserinfo;//@
	private int delitem;
	
	public int getDelitem() {
		return delitem;
	}

	public void setDelitem(int delitem) {
		this.delitem = delitem;
	}

	public Userinfo getUserinfo() {
		return userinfo;
	}

	public ReplyInfo getReplyInfo() {
		return replyInfo;
	}

	public Userinfo getAtuserinfo() {
		return atuserinfo;
	}

	/**
	 * @param userinfo the userinfo to set
	 */
	public void setUserinfo(Userinfo userinfo) {
		this.userinfo = userinfo;
	}

	/**
	 * @param replyInfo the replyInfo to set
	 */
	public void setReplyInfo(ReplyInfo replyInfo) {
		this.replyInfo = replyInfo;
	}

	/**
	 * @param atuserinfo the atuserinfo to set
	 */
	public void setAtuserinfo(Userinfo atuserinfo) {
		this.atuserinfo = atuserinfo;
	}

	/**
	 * Returns false for null input or for text that fastjson cannot parse as an object. An absent
	 * key leaves its field unchanged, and delitem falls back to 0 when its value is null.
	 */
	public static boolean parser (String jsonString, CommentsInfo commentsInfo){
		boolean mark = false;

		if (jsonString == null || commentsInfo == null){
			return mark;
		}

		
		try {
			
			JSONObject object = JSONObject.parseObject(jsonString);
			if (object.containsKey("user")){
				Userinfo userinfo = new Userinfo();
				Userinfo.parser(object.getString("user"), userinfo);
				commentsInfo.setUserinfo(userinfo);
			}
			
			if (object.containsKey("reply")){
				ReplyInfo replyInfo = new ReplyInfo();
				ReplyInfo.parser(object.getString("reply"), replyInfo);
				commentsInfo.setReplyInfo(replyInfo);
			}
			
			if (object.containsKey("atuserinfo")){
				Userinfo userinfo = new Userinfo();
				Userinfo.parser(object.getString("atuserinfo"), userinfo);
				commentsInfo.setAtuserinfo(userinfo);
			}
			
			if (object.containsKey("delitem")){
				commentsInfo.setDelitem(object.getIntValue("delitem"));
			}
			mark = true;
		} catch (Exception e) {
			e.printStackTrace();
			mark = false;
		}
		
		return mark;
	}
}
