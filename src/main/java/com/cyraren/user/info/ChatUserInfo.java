/*
 * Extends the library UserInfo with the imid and impwd strings, an online flag, and the chat
 * conversation that UserCoach2UserHolder reads for the last message. parser lets UserInfo read the
 * common user fields, then reads the chat keys and repeats on nested iminfo and data objects,
 * writing everything into the same instance. The conversation is never read from JSON and must be
 * attached with setConversation.
 */
package com.cyraren.user.info;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMConversation;
import com.library.info.UserInfo;

public class ChatUserInfo extends UserInfo {

	String imid, impwd;
	boolean isonline;
	EMConversation conversation;
	
	
	public String getImid() {
		return imid;
	}

	public void setImid(String imid) {
		this.imid = imid;
	}

	public String getImpwd() {
		return impwd;
	}

	public void setImpwd(String impwd) {
		this.impwd = impwd;
	}

	public boolean isIsonline() {
		return isonline;
	}

	public void setIsonline(boolean isonline) {
		this.isonline = isonline;
	}

	public EMConversation getConversation() {
		return conversation;
	}

	public void setConversation(EMConversation conversation) {
		this.conversation = conversation;
	}

	public static boolean parser(String content,ChatUserInfo info) {
		if (content == null || info == null)
			return false;
		try {
			UserInfo.parser(content, info);
			JSONObject json = JSONObject.parseObject(content);
			if (json.containsKey("imid")) {
				info.setImid(json.getString("imid"));
			}
			if (json.containsKey("imname")) {
				// imid, imname and imgroup all write the same field, so when several are present
				// the one read last, imgroup, wins.
				info.setImid(json.getString("imname"));
			}
			if (json.containsKey("imgroup")) {
				info.setImid(json.getString("imgroup"));
			}
			
			if (json.containsKey("impwd")) {
				info.setImpwd(json.getString("impwd"));
			}
			
			if (json.containsKey("isonline")) {
				// Only 1 means online; any other number sets the flag to false.
				info.setIsonline(json.getIntValue("isonline")==1);
			}
			if (json.containsKey("iminfo")) {
				// iminfo is parsed before data, so where both nest the same key, data's value is
				// the final one.
				parser(json.getString("iminfo"), info);
			}
			if (json.containsKey("data")) {
				parser(json.getString("data"), info);
			}

			

			return true;
		} catch (Exception e) {

		}
		return false;
	}



	public static final String MODULE = "module";
	
	public static final String MV_URID = "mv_urid";
	
	public static final String TO_NICKNAME = "to_name";
	
	public static final String COACHID = "coachid";
	
	public static final String TO_AVATAR = "to_avatar";
	
	public static final String NICKNAME = "name";
	
	public static final String AVATAR = "avatar";
	
}
