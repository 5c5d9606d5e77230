/*
 * Turns one challenge message from JSON into a ChallenInfo that bundles the posting user, the
 * challenge details, its comments and its share data. The static parser first hands the raw text
 * to BaseInfo.parser. It then reads each known key into a freshly built child object through that
 * child's own parser. Last, it recurses on a data wrapper, so an enveloped payload fills the same
 * instance. Absent keys leave the matching field untouched, so a reused instance keeps values from
 * an earlier parse.
 */
package com.cyraren.challenge.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.cyraren.user.info.ShareInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 挑战消息
 */
public class ChallenInfo extends ImageAble {

	private Userinfo userinfo;
	private ChallengerInfo challengerInfo;
	private ShareInfo shareInfo;
	private List<CommentsInfo> commentsInfoList;
	
	

	
	public ShareInfo getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}

	
	public List<CommentsInfo> getCommentsInfoList() {
		return commentsInfoList;
	}

	public void setCommentsInfoList(List<CommentsInfo> commentsInfoList) {
		this.commentsInfoList = commentsInfoList;
	}

	public Userinfo getUserinfo() {
		return userinfo;
	}

	public ChallengerInfo getChallengerInfo() {
		return challengerInfo;
	}

	/**
	 * @param userinfo the userinfo to set
	 */
	public void setUserinfo(Userinfo userinfo) {
		this.userinfo = userinfo;
	}

	/**
	 * @param challengerInfo the challengerInfo to set
	 */
	public void setChallengerInfo(ChallengerInfo challengerInfo) {
		this.challengerInfo = challengerInfo;
	}

	public static boolean parser (String jsonString, ChallenInfo challenInfo){
		boolean mark = false;

		if (jsonString == null || challenInfo == null){
			return mark;
		}

		try {
			BaseInfo.parser(jsonString, challenInfo);
			JSONObject object = JSONObject.parseObject(jsonString);
			
			if (object.containsKey("userinfo")){
				Userinfo userinfo = new Userinfo();
				mark = Userinfo.parser(object.getString("userinfo"),
						userinfo);
				challenInfo.setUserinfo(userinfo);
			}
			
			if (object.containsKey("challengeinfo")){
				ChallengerInfo challengerInfo = new ChallengerInfo();
				mark = ChallengerInfo.parser(object.getString("challengeinfo"), challengerInfo);
				challenInfo.setChallengerInfo(challengerInfo);
			}
			
			if (object.containsKey("comments")){
				// getString(i) turns each element back into text for CommentsInfo.parser. Every
				// element is appended in array order, even when its own parse fails, so the list
				// length always equals the array length.
				JSONArray jsonArray = object.getJSONArray("comments");
				List<CommentsInfo> tList = new ArrayList<>();
				for (int i = 0; i < jsonArray.size(); i++) {
					CommentsInfo commentsInfo = new CommentsInfo();
					CommentsInfo.parser(jsonArray.getString(i), commentsInfo);
					tList.add(commentsInfo);
				}
				
				challenInfo.setCommentsInfoList(tList);
			}
			
			if (object.containsKey("shareinfo")){
				ShareInfo shareInfo = new ShareInfo();
				ShareInfo.parser(object.getString("shareinfo"), shareInfo);
				challenInfo.setShareInfo(shareInfo);
			}
			
			// This runs after the top-level keys and writes into the same object, so inner values
			// win. For {"userinfo":A,"data":{"userinfo":B}} the field ends built from B, and
			// BaseInfo.parser runs again on the inner text.
			if (object.containsKey("data")){
				parser(object.getString("data"), challenInfo);
			}
			
			mark = true;
		
		} catch (Exception e) {
			e.printStackTrace();
			mark = true;
		}
		
		
		
		return mark;
	}
}
