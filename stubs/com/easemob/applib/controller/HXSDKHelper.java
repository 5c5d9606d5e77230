// Stand-in for the Easemob demo's HXSDKHelper: lists the conversations that EMChatManager keeps in memory, the most recent chat first.
package com.easemob.applib.controller;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class HXSDKHelper {

	private static final HXSDKHelper sInstance = new HXSDKHelper();

	public static HXSDKHelper getInstance() {
		return sInstance;
	}

	/** Logs out of the chat server; nothing is bound to the device here, so the flag changes nothing. */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/**
	 * Conversations with at least one message, newest last message first. The app passes 1, its
	 * chatType of a one-to-one chat; every conversation kept here is one.
	 */
	public List<EMConversation> loadConversationsWithRecentChat(int chatType) {
		final List<EMConversation> list = new ArrayList<EMConversation>();
		// Each last message time is read once, so a message arriving meanwhile cannot upset the sort.
		final Map<EMConversation, Long> times = new IdentityHashMap<EMConversation, Long>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations()) {
			EMMessage last = conversation.getLastMessage();
			if (last != null) {
				list.add(conversation);
				times.put(conversation, last.getMsgTime());
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				return Long.compare(times.get(b), times.get(a));
			}
		});
		return list;
	}
}
