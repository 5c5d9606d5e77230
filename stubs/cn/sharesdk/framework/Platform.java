// Stand-in for ShareSDK's Platform: no social service here; showUser signs in the account that the system properties sharesdk.* name (see PlatformDb) and calls onError when sharesdk.userid is unset.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	private static final int ACTION_SHOW_USER = 1;

	private final String mName;
	private final PlatformDb mDb = new PlatformDb();
	private PlatformActionListener mListener;

	protected Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	public boolean isAuthValid() {
		return mDb.isValid();
	}

	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/**
	 * Signs in the account the settings name (the app passes null: the current account). The
	 * outcome goes to the listener on the main looper.
	 */
	public void showUser(String account) {
		final PlatformActionListener listener = mListener;
		final boolean signedIn = mDb.load();
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (signedIn) {
					listener.onComplete(Platform.this, ACTION_SHOW_USER, new HashMap<String, Object>());
				} else {
					listener.onError(Platform.this, ACTION_SHOW_USER,
							new IllegalStateException("no " + mName + " account set (sharesdk.userid)"));
				}
			}
		});
	}

	public void removeAccount() {
		mDb.clear();
	}
}
