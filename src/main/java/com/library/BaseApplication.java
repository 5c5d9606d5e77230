/*
 * Application subclass that creates the process-wide singletons once and exposes a main-thread
 * Handler as a request channel. A message whose what is MessageConstant.RequireData carries a
 * MapCache; requireData turns it into a DataRequireOperate and runs it on a background DataTask.
 * globalInit also starts the image download loop on its own thread, guarded by a static flag, and
 * a one-off network and server check. login2Chat and logout wrap the chat SDK's login and logout.
 */
package com.library;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.library.communication.MessageConstant;
import com.library.communication.RemoteServer;
import com.library.datacenter.DataProvider;
import com.library.datacenter.DataRequire;
import com.library.datacenter.DataRequireOperate;
import com.library.image.ImagesManager;
import com.library.manager.AsyncTaskManager;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.cyraren.user.info.ChatUserInfo;

/**
 * 应用：全局初始化；getHandler() 收到消息54时，在后台执行 MapCache 中 "DataType" 指定的数据请求，
 * 结果发给 "Callback" 的Handler
 */
public class BaseApplication extends Application {
	private static final String TAG = "BaseApplication";

	/**
	 * Static so getHandler can be reached without an Application reference; it stays null until
	 * onCreate has run.
	 */
	private static Handler sHandler;
	/**
	 * Per-instance guard; because globalInit is synchronized, two callers cannot both get past it.
	 */
	private boolean isInited = false;
	/** One download poller per process, however many Application objects it makes. */
	private static boolean sDownloadStarted = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Bound to the main looper, so requireData runs on the UI thread and only hands the work
		// off; the request itself runs inside DataTask.
		sHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MessageConstant.RequireData:// 数据请求
					requireData((MapCache) msg.obj);
					break;
				default:
					// 13、14：界面暂停、恢复，不需要处理
					break;
				}
			}
		};
		globalInit();
	}

	public static Handler getHandler() {
		return sHandler;
	}

	public HardWare getHardware() {
		return HardWare.getInstance(this);
	}

	/**
	 * 初始化全局对象，只执行一次；各界面创建时调用
	 */
	public synchronized void globalInit() {
		// Every call after the first returns here, so the singletons and both threads start only
		// once for this instance.
		if (isInited)
			return;
		HardWare.getInstance(this);
		DataProvider.getInstance(this);
		ImagesManager.getInstance();
		isInited = true;
		// 图片下载：在自己的线程上轮询下载队列，每个进程一个
		synchronized (BaseApplication.class) {
			// Checked and set under the class lock, so two instances calling globalInit at the
			// same moment still start a single poller thread.
			if (!sDownloadStarted)
				new Thread(new Runnable() {
					@Override
					public void run() {
						ImagesManager.getInstance().invokeDownloadManager();
					}
				}).start();
			sDownloadStarted = true;
		}
		// 启动接口：取得设备token和下次启动时的广告
		new Thread(new Runnable() {
			@Override
			public void run() {
				DataProvider.getInstance(BaseApplication.this).checkNetAndServer();
			}
		}).start();
	}

	/**
	 * msg.obj must be a MapCache whose "DataType" is present as an Integer, because it is unboxed
	 * to int. "Callback" is the Handler that the request is built with.
	 */
	private void requireData(MapCache args) {
		if (args == null)
			return;
		Handler callback = (Handler) args.get("Callback");
		int dataType = (Integer) args.get("DataType");
		DataRequireOperate operate = new DataRequireOperate(this, callback, dataType, args);
		// DataTask expects the operate object as params[0] and casts it to DataRequire.
		AsyncTaskManager.executeAsyncTask(new DataTask(), operate);
	}

	/**
	 * 在后台线程执行一个数据请求
	 */
	private static class DataTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			((DataRequire) params[0]).requireOperate(this);
			// DataTask has no onPostExecute, so results can only reach callers through the Handler
			// given to DataRequireOperate.
			return null;
		}
	}

	/**
	 * 登录聊天服务器：取得自己的聊天账号，记下后登录
	 */
	public void login2Chat() {
		// The account lookup calls the server synchronously, so it runs on a new thread and keeps
		// the blocking call off the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ChatUserInfo info = new ChatUserInfo();
				ChatUserInfo.parser(RemoteServer.userIminfo(BaseApplication.this), info);
				// Returns silently unless the server answered with error code "200" and a usable
				// chat id. The id and password are stored before login, so they are kept even if
				// the login later fails.
				if (!"200".equals(info.getErrCode()) || !Validator.isEffective(info.getImid()))
					return;
				LibConfigure.setChatId(BaseApplication.this, info.getImid());
				LibConfigure.setChatPassword(BaseApplication.this, info.getImpwd());
				EMChatManager.getInstance().login(info.getImid(), info.getImpwd(), new EMCallBack() {
					@Override
					public void onSuccess() {
						LogUtil.i(TAG, "login2Chat success");
					}

					@Override
					public void onError(int code, String message) {
						LogUtil.e(TAG, "login2Chat error " + code + " " + message);
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});
			}
		}).start();
	}

	/**
	 * 退出聊天服务器，结果通过callback返回
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		// Both the unbind flag and the callback are passed straight to the SDK helper.
		HXSDKHelper.getInstance().logout(unbindDeviceToken, callback);
	}
}
