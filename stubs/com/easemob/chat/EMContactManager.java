// Stand-in for Easemob's EMContactManager: no chat server here; the block list is kept in memory.
package com.easemob.chat;

import java.util.HashSet;

public class EMContactManager {

	private static final EMContactManager sInstance = new EMContactManager();

	private final HashSet<String> mBlackList = new HashSet<String>();

	public static EMContactManager getInstance() {
		return sInstance;
	}

	/** The app passes false for the flag; nothing here depends on it. */
	public synchronized void addUserToBlackList(String username, boolean option) {
		mBlackList.add(username);
	}

	public synchronized void deleteUserFromBlackList(String username) {
		mBlackList.remove(username);
	}
}
