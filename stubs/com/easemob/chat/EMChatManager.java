// Stand-in for Easemob's EMChatManager: no chat server here; it keeps the conversations and their messages in memory.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EMChatManager {

	private static final EMChatManager sInstance = new EMChatManager();

	/** The conversations, by the other user's IM id. */
	private final LinkedHashMap<String, EMConversation> mConversations = new LinkedHashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return sInstance;
	}

	/** No chat server here: any account with an id and a password logs in. */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			callback.onError(-1, "no chat account");
			return;
		}
		callback.onSuccess();
	}

	/** Ends the login and forgets the conversations kept for it. */
	public synchronized void logout() {
		mConversations.clear();
	}

	/** Drops the conversation with that user and its messages; false when there was none. */
	public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
		return mConversations.remove(username) != null;
	}

	public synchronized List<EMConversation> getAllConversations() {
		return new ArrayList<EMConversation>(mConversations.values());
	}
}
