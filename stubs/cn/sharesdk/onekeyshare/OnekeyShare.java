// Stand-in for ShareSDK's OnekeyShare: no share service here; show() logs what is shared and reports onComplete to the callback on the main looper.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	private static final String TAG = "OnekeyShare";
	private static final int ACTION_SHARE = 2;

	/** What is shared, for the log. */
	private final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
	private String mPlatform;
	private PlatformActionListener mCallback;

	public void disableSSOWhenAuthorize() {
	}

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void setDialogMode() {
	}

	public void setPlatform(String platform) {
		mPlatform = platform;
	}

	public void setSilent(boolean silent) {
	}

	public void setTitle(String title) {
		mParams.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		mParams.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		mParams.put("text", text);
	}

	public void setImagePath(String imagePath) {
		mParams.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		mParams.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		mParams.put("url", url);
	}

	public void setSite(String site) {
		mParams.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		mParams.put("siteUrl", siteUrl);
	}

	public void setComment(String comment) {
		mParams.put("comment", comment);
	}

	/**
	 * The view is ignored here, while the library can share a picture of it.
	 */
	public void setViewToShare(View view) {
	}

	public void setCallback(PlatformActionListener callback) {
		mCallback = callback;
	}

	public void show(Context context) {
		Log.i(TAG, "share to " + mPlatform + ": " + mParams);
		final PlatformActionListener callback = mCallback;
		if (callback == null) {
			return;
		}
		final Platform platform = mPlatform == null ? null : ShareSDK.getPlatform(mPlatform);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Every show with a callback ends in onComplete here, even with no platform set,
				// unlike the library, where a share can also end in onError or onCancel.
				callback.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}
}
