// Stand-in for Easemob's EMChatManager: no chat server here; it keeps the conversations and their messages in memory.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.math.BigInteger;
import java.security.MessageDigest;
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

	/**
	 * No chat server here: the accounts are the ones the backend hands out (its /user/iminfo), an id
	 * with the password MD5 hex of "chat:" + id; those log in.
	 */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			callback.onError(-1, "no chat account");
			return;
		}
		if (!password.equalsIgnoreCase(password(username))) {
			callback.onError(-2, "wrong chat password");
			return;
		}
		callback.onSuccess();
	}

	private static String password(String username) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(("chat:" + username).getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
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
