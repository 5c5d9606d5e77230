/*
 * Holds one page of chat users plus a coach entry, filled from a JSON string by parser. parser
 * first passes the string to ListPageAble.parser. It then reads "coachinfo" into a fresh
 * ChatUserInfo and "list" into a new list that replaces the page objects. Finally it repeats these
 * steps on a nested "data" object against the same instance.
 */
package com.cyraren.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ChatUserSheetInfo extends ListPageAble<ChatUserInfo> {
	ChatUserInfo coach;
	/**
	 * parser does not read lastConversationDate or hasUnread; only their setters fill them.
	 */
	String lastConversationDate;
	boolean hasUnread;

	public ChatUserInfo getCoach() {
		return coach;
	}

	public void setCoach(ChatUserInfo coach) {
		this.coach = coach;
	}

	public boolean isHasUnread() {
		return hasUnread;
	}

	public void setHasUnread(boolean hasUnread) {
		this.hasUnread = hasUnread;
	}

	public String getLastConversationDate() {
		return lastConversationDate;
	}

	public void setLastConversationDate(String lastConversationDate) {
		this.lastConversationDate = lastConversationDate;
	}

	public static boolean parser(String s, ChatUserSheetInfo info) {
		boolean ret = false;
		if (Validator.isEffective(s) && info != null) {
			ListPageAble.parser(s, info);
			ret = true;
			try {
				JSONObject jo = JSONObject.parseObject(s);
				if (jo.containsKey("coachinfo")) {
					ChatUserInfo coach = new ChatUserInfo();
					ChatUserInfo.parser(jo.getString("coachinfo"), coach);
					info.setCoach(coach);
				}
					
				if(jo.containsKey("list")){
					JSONArray array =jo.getJSONArray("list");
					List<ChatUserInfo> objects = new ArrayList<ChatUserInfo>();
					int size =array.size();
					for (int ii = 0; ii < size; ii++) {
						ChatUserInfo item = new ChatUserInfo();
						ChatUserInfo.parser(array.getString(ii), item);
						objects.add(item);
					}
					info.setObjects(objects);
				}
				// A wrapper such as {"data":{"list":[...]}} has no top-level list, so this
				// recursive call fills the objects; its return value is dropped.
				if(jo.containsKey("data"))
					parser(jo.getString("data"), info);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception makes the method report false, but fields set before the throw
				// stay on info.
				ret = false;
			}
		}
		return ret;
	}
}
