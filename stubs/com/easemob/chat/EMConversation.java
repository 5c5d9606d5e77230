// Stand-in for Easemob's EMConversation: a one-to-one conversation held in memory, its messages in the order they came.
package com.easemob.chat;

import java.util.ArrayList;

public class EMConversation {

	private final String mUserName;
	private final ArrayList<EMMessage> mMessages = new ArrayList<EMMessage>();

	EMConversation(String userName) {
		mUserName = userName;
	}

	/** The other user's IM id. */
	public String getUserName() {
		return mUserName;
	}

	/** The newest message, or null when there is none. */
	public synchronized EMMessage getLastMessage() {
		return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : mMessages) {
			if (message.isUnread()) {
				count++;
			}
		}
		return count;
	}

	public synchronized void resetUnreadMsgCount() {
		for (EMMessage message : mMessages) {
			message.setUnread(false);
		}
	}
}
