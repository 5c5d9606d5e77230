// Stand-in for ShareSDK's PlatformDb: the signed-in account, read from the system properties sharesdk.userid, sharesdk.username, sharesdk.usericon, sharesdk.usergender, sharesdk.token, sharesdk.unionid and sharesdk.openid.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

	private static final String[] KEYS = {
			"userid", "username", "usericon", "usergender", "token", "unionid", "openid"
	};

	private final HashMap<String, String> mValues = new HashMap<String, String>();

	/** Reads the account from the settings; false when sharesdk.userid names none. */
	synchronized boolean load() {
		mValues.clear();
		String userId = System.getProperty("sharesdk.userid");
		if (userId == null || userId.length() == 0) {
			return false;
		}
		for (String key : KEYS) {
			String value = System.getProperty("sharesdk." + key);
			if (value != null) {
				mValues.put(key, value);
			}
		}
		// WeChat's ids fall back to the user id when no setting names them.
		if (!mValues.containsKey("unionid")) {
			mValues.put("unionid", userId);
		}
		if (!mValues.containsKey("openid")) {
			mValues.put("openid", userId);
		}
		return true;
	}

	synchronized void clear() {
		mValues.clear();
	}

	synchronized boolean isValid() {
		return mValues.containsKey("userid");
	}

	public String getToken() {
		return get("token");
	}

	public String getUserId() {
		return get("userid");
	}

	public String getUserName() {
		return get("username");
	}

	public String getUserIcon() {
		return get("usericon");
	}

	public String getUserGender() {
		return get("usergender");
	}

	public synchronized String get(String key) {
		return mValues.get(key);
	}
}
