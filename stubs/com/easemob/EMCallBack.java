// Stand-in for Easemob's EMCallBack: the callback of a chat-server call (the app passes one to BaseApplication.logout).
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
