/*
 * Gathers static helpers for toasts, screen sizes, network state, storage space, screenshots, date
 * conversions and navigation, plus one process-wide instance that sends messages on to registered
 * Handlers. Call getInstance once with a non-null Context before using the methods that take no
 * Context, such as getNetType and getScale. Those methods fall back to the application Context
 * that getInstance stores, and until it is stored they see no network and a screen width of zero.
 * Handlers sit in a map keyed by an int, so a second Handler under the same key replaces the
 * first. Each broadcast goes to a copy of the map's values, taken under the map's lock.
 */
package com.library.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.library.UpdateVersionDialog;
import com.library.component.SmartHtmlActivity;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;
import com.library.info.VersionInfo;
import com.library.manager.FileManager;
import com.cyraren.R;
import com.cyraren.activity.info.PhotoInfo;
import com.cyraren.user.UserLoginActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 设备与系统相关的工具；实例转发消息给已注册的Handler
 */
public class HardWare {
	/**
	 * Double-checked singleton: volatile makes a fully built instance visible to threads that skip
	 * the lock.
	 */
	private static volatile HardWare instance;
	/**
	 * 应用Context，getInstance时记下，供不带Context的方法使用
	 */
	private static Context sContext;

	/**
	 * Keys are chosen by the caller. Every method that reads or changes the map first synchronizes
	 * on the map itself.
	 */
	private final HashMap<Integer, Handler> mHandlers = new HashMap<Integer, Handler>();
	/**
	 * Built by getTypeFace on its first call and reused after that.
	 */
	private Typeface mTypeface;

	/**
	 * The Context argument is not used here; getInstance keeps the application Context separately.
	 */
	private HardWare(Context context) {
	}

	public static HardWare getInstance(Context context) {
		if (instance == null) {
			synchronized (HardWare.class) {
				if (instance == null) {
					instance = new HardWare(context);
				}
			}
		}
		// This runs outside the lock and does not depend on which call created the instance. The
		// first call with a non-null Context wins, and the application Context is kept rather than
		// the caller's Activity, so no screen is held past its life.
		if (sContext == null && context != null) {
			sContext = context.getApplicationContext();
		}
		return instance;
	}

	// ------------------------------------ 消息 ------------------------------------

	/**
	 * 注册Handler，key相同时替换
	 */
	public void RegisterHandler(Handler handler, int key) {
		synchronized (mHandlers) {
			mHandlers.put(key, handler);
		}
	}

	public void UnRegisterHandler(int key) {
		synchronized (mHandlers) {
			mHandlers.remove(key);
		}
	}

	/**
	 * Returns a snapshot, so handlers can register or unregister while a broadcast loops. The loop
	 * then raises no ConcurrentModificationException and does not hold the lock while sending.
	 */
	private List<Handler> getHandlers() {
		synchronized (mHandlers) {
			return new ArrayList<Handler>(mHandlers.values());
		}
	}

	/**
	 * 发给所有已注册的Handler，例如10让各界面关闭
	 */
	public void sendMessage(int what) {
		// Each registered Handler gets its own empty message. The order follows HashMap iteration,
		// not the order of registration.
		for (Handler handler : getHandlers()) {
			sendMessage(handler, what);
		}
	}

	/**
	 * Same fan-out as above. The static overload obtains a new Message for each Handler, because
	 * one Message can sit in only one queue.
	 */
	public void sendMessage(int what, int arg1, int arg2, Object obj) {
		for (Handler handler : getHandlers()) {
			sendMessage(handler, what, arg1, arg2, obj);
		}
	}

	/**
	 * handler为null时不发送
	 */
	public static void sendMessage(Handler handler, int what) {
		if (handler != null)
			handler.sendEmptyMessage(what);
	}

	public static void sendMessage(Handler handler, int what, Object obj) {
		if (handler != null)
			handler.sendMessage(Message.obtain(handler, what, obj));
	}

	public static void sendMessage(Handler handler, int what, int arg1, int arg2) {
		if (handler != null)
			handler.sendMessage(Message.obtain(handler, what, arg1, arg2));
	}

	public static void sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
		if (handler != null)
			handler.sendMessage(Message.obtain(handler, what, arg1, arg2, obj));
	}

	// ------------------------------------ 提示 ------------------------------------

	public static void ToastShort(Context context, CharSequence text) {
		// Null or empty text is skipped rather than shown as a blank toast.
		if (context != null && text != null && text.length() > 0)
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void ToastShort(Context context, int resId) {
		if (context != null)
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示服务器返回的提示信息
	 */
	public static void ToastShort(Context context, BaseInfo info) {
		// Delegates to the text overload, so a null or empty getMsg() also shows nothing.
		if (info != null)
			ToastShort(context, info.getMsg());
	}

	public static void ToastLong(Context context, CharSequence text) {
		if (context != null && text != null && text.length() > 0)
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void ToastLong(Context context, int resId) {
		if (context != null)
			Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 积分等提示，显示在屏幕中央
	 */
	public static void ToastShortPoint(Context context, String text) {
		// Same guards as ToastShort, but checked through Validator.isEffective. CENTER gravity
		// with zero offsets puts the toast in the middle of the screen instead of its default
		// lower position.
		if (context == null || !Validator.isEffective(text))
			return;
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 提示信息后转到登录页
	 */
	public static void ToastShortAndJump(Context context, UserInfo info) {
		// The toast is queued first, and the login screen starts whether or not info was null.
		ToastShort(context, info);
		Intent intent = new Intent(context, UserLoginActivity.class);
		// A Context that is not an Activity has no task to start into, so Android requires
		// FLAG_ACTIVITY_NEW_TASK here.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	// ------------------------------------ 屏幕 ------------------------------------

	private static DisplayMetrics getMetrics(Context context) {
		// Prefers the caller's Context, falls back to the application Context saved by
		// getInstance, and returns null only when neither exists.
		if (context != null)
			return context.getResources().getDisplayMetrics();
		if (sContext != null)
			return sContext.getResources().getDisplayMetrics();
		return null;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = getMetrics(context);
		// Returns 0 when there are no metrics, for example when called with null before
		// getInstance has stored a Context.
		return dm == null ? 0 : dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = getMetrics(context);
		return dm == null ? 0 : dm.heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		// Looks up the platform's own dimension resource by name. A missing resource gives id 0
		// and a height of 0 instead of an exception.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * 屏幕高度减去状态栏和标题栏（48dp）
	 */
	public static int getScreenHeightWithoutStatueBarAndTitleBar(Context context) {
		// Example: height 1920 px, status bar 72 px and density 3.0 give 48 dp = 144 px, so the
		// result is 1920 - 72 - 144 = 1704.
		return getScreenHeight(context) - getStatusBarHeight(context) - dip2px(context, 48);
	}

	public static int dip2px(Context context, float dp) {
		float density = getMetrics(context).density;
		// Adding 0.5 before the int cast rounds to the nearest value instead of truncating. For
		// example, 11 dp at density 1.5 is 16.5, plus 0.5 gives 17, where truncation alone would
		// give 16.
		return (int) (dp * density + 0.5f);
	}

	public static float px2dip(Context context, float px) {
		// No rounding is done, so the float keeps its fraction: 100 px at density 3.0 gives
		// 33.333.
		return px / getMetrics(context).density;
	}

	/**
	 * 宽为屏宽的ratio倍的正方形，例如屏宽1080时 0.25 得 {270, 270}；未知屏宽时为 {0, 0}
	 */
	public static int[] getSquareScale(double ratio) {
		return getScale(ratio, 1.0);
	}

	/**
	 * 宽为屏宽的widthRatio倍，高为宽的heightRatio倍
	 */
	public static int[] getScale(double widthRatio, double heightRatio) {
		// Uses the saved application Context, so the width is 0 until getInstance has stored one.
		// Both values are truncated: width 1080 × 0.3 = 324, and a height ratio of 0.75 then gives
		// 243.
		int width = (int) (getScreenWidth(null) * widthRatio);
		return new int[] { width, (int) (width * heightRatio) };
	}

	/**
	 * 宽为屏宽的widthRatio倍，高为宽的heightRatio倍
	 */
	public static void setViewLayoutParams(View view, double widthRatio, double heightRatio) {
		if (view == null)
			return;
		// Unlike getScale, this uses the view's own Context, so it does not depend on getInstance
		// having run.
		int width = (int) (getScreenWidth(view.getContext()) * widthRatio);
		int height = (int) (width * heightRatio);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view not yet added to a parent has no layout params, so plain ViewGroup.LayoutParams
		// are created with the computed size.
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		// Called even when the existing params were edited in place, because setLayoutParams is
		// what requests the new layout.
		view.setLayoutParams(params);
	}

	/**
	 * 按钮宽为屏宽的widthRatio倍，高不变
	 */
	public static void setViewLayoutParams(Button view, double widthRatio) {
		if (view == null)
			return;
		int width = (int) (getScreenWidth(view.getContext()) * widthRatio);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			// WRAP_CONTENT is used only when no params exist; otherwise the existing height is
			// left as it is.
			params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			params.width = width;
		}
		view.setLayoutParams(params);
	}

	/**
	 * 有虚拟导航栏
	 */
	public static boolean checkDeviceHasNavigationBar(Context context) {
		if (context == null)
			return false;
		Resources res = context.getResources();
		// Reads the platform's own boolean config resource. If the resource is missing (id 0), the
		// answer is false.
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		return id > 0 && res.getBoolean(id);
	}

	/**
	 * 数字显示用的字体
	 */
	public Typeface getTypeFace(Context context) {
		// The Context is not used. The typeface is built once from the named system family and
		// cached on the singleton.
		if (mTypeface == null)
			mTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
		return mTypeface;
	}

	/**
	 * 截取界面
	 */
	public static Bitmap myShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// Before layout the decor view reports a size of 0, so the screen size is used instead,
		// because Bitmap.createBitmap rejects zero sizes.
		int width = view.getWidth() > 0 ? view.getWidth() : getScreenWidth(activity);
		int height = view.getHeight() > 0 ? view.getHeight() : getScreenHeight(activity);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	// ------------------------------------ 网络 ------------------------------------

	private static NetworkInfo getActiveNetwork(Context context) {
		if (context == null)
			return null;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null both when the service is unavailable and when no network is active; callers
		// treat either case as offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean checkNetworkState(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isWifiAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// The active network itself must be Wi-Fi. A connected Wi-Fi that is not the active
		// network gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 网络类型：0 无网络，1 wifi，2 移动网络
	 */
	public static int getNetType() {
		// Uses only the saved application Context, so it returns 0 before getInstance has been
		// called with a Context.
		NetworkInfo info = getActiveNetwork(sContext);
		if (info == null || !info.isConnected())
			return 0;
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/**
	 * 打开http连接；不是http地址或打开失败时返回null
	 *
	 * @param proxy   为false时不走代理
	 * @param noCache 为true时不用缓存
	 */
	public static HttpURLConnection getNetworkConnection(String url, boolean proxy, boolean noCache) {
		// The prefix check accepts both http and https. Null or any other scheme returns null
		// without an exception.
		if (url == null || !url.startsWith("http"))
			return null;
		try {
			URL u = new URL(url);
			HttpURLConnection conn;
			// No network I/O happens here; the request is sent later, when the caller connects or
			// reads.
			if (proxy)
				conn = (HttpURLConnection) u.openConnection();
			else
				conn = (HttpURLConnection) u.openConnection(java.net.Proxy.NO_PROXY);
			if (noCache)
				conn.setUseCaches(false);
			return conn;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void setKeepAlive(HttpURLConnection conn) {
		conn.setRequestProperty("Connection", "Keep-Alive");
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * 设备标识
	 */
	public static void getDeviceId(Context context, HashMap<String, String> params) {
		// The id is written under the key deviceid only when present, so a null id leaves any
		// earlier value in params unchanged.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null)
			params.put("deviceid", id);
	}

	public static boolean isWeixinAvilible(Context context) {
		// Scans every installed package for an exact name match; flag 0 asks for no extra package
		// details.
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		if (packages != null) {
			for (PackageInfo info : packages) {
				if ("com.tencent.mm".equals(info.packageName))
					return true;
			}
		}
		return false;
	}

	// ------------------------------------ 存储 ------------------------------------

	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static long getAvailableBytes(File path) {
		try {
			// Any failure, such as a path that does not exist or is not mounted, counts as 0 bytes
			// free.
			StatFs stat = new StatFs(path.getPath());
			return stat.getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * SD卡剩余不足1M
	 */
	public static boolean isSDCardFull() {
		// The threshold is 1 MiB = 1,048,576 bytes. Because getAvailableBytes reports 0 on
		// failure, an unreadable card also counts as full.
		return getAvailableBytes(Environment.getExternalStorageDirectory()) < 1024 * 1024;
	}

	public static boolean isSDCardEnoughSpace(long size) {
		// The comparison is strictly greater, so exactly size bytes free is not enough. An
		// unmounted card is rejected before StatFs is asked.
		return isSDCardAvailable() && getAvailableBytes(Environment.getExternalStorageDirectory()) > size;
	}

	/**
	 * 内部存储剩余字节数
	 */
	public static long getFreeInternalSpace() {
		return getAvailableBytes(Environment.getDataDirectory());
	}

	/**
	 * 在后台把照片存入相册，完成后提示
	 */
	public static void saveImage2Album(final Context context, final Handler handler, final PhotoInfo photo) {
		// The file work runs on a new thread, and the result toast is posted through handler,
		// which must be bound to a Looper thread (normally the UI thread). With a null handler the
		// copy still happens, but no toast is shown.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean saved = false;
				if (photo != null && photo.getBitmap() != null) {
					try {
						// The file name is the current date-time from VeDate under FileManager's
						// external root. The copy source is the photo's image file, not the
						// in-memory bitmap.
						String path = FileManager.getExRoot() + VeDate.getCurDateTime() + ".jpg";
						FileManager.copyFile(path, photo.getImageFilePath());
						// The media-scan broadcast asks the system to index the new file so that
						// it appears in the album.
						context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								Uri.fromFile(new File(path))));
						saved = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final String text = saved ? "图片成功保存到相册!" : "图片保存失败!";
				if (handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							ToastShort(context, text);
						}
					});
				}
			}
		}).start();
	}

	// ------------------------------------ 界面 ------------------------------------

	/**
	 * 打开网页
	 */
	public static void startGenWebViewWithShare(Context context, String url, String title) {
		// Passes url and title as Intent extras under those keys. A Context that is not an
		// Activity needs FLAG_ACTIVITY_NEW_TASK, as in ToastShortAndJump.
		Intent intent = new Intent(context, SmartHtmlActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void showUpdateVersionDialog(Context context, VersionInfo version) {
		// Shown centered with the full-screen dialog style. A dialog needs a Context that can host
		// a window, typically an Activity.
		UpdateVersionDialog dialog = new UpdateVersionDialog(context, R.style.Dialog_Fullscreen,
				Gravity.CENTER, version);
		dialog.show();
	}

	/**
	 * className是否为最前面的界面
	 */
	@SuppressWarnings("deprecation")
	public static boolean isActivityWork(Activity activity, String className) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) asks only for the most recent task. className must be fully
		// qualified, because it is compared with getClassName(). On newer Android versions this
		// call may report only the app's own tasks.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null)
			return className.equals(tasks.get(0).topActivity.getClassName());
		return false;
	}

	/**
	 * className服务是否在运行
	 */
	@SuppressWarnings("deprecation")
	public static boolean isServiceWork(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service the system will report; the match is on
		// the fully qualified class name.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service != null && className.equals(info.service.getClassName()))
					return true;
			}
		}
		return false;
	}

	// ------------------------------------ 时间 ------------------------------------

	/**
	 * 秒级时间戳转为 yyyy-MM-dd
	 */
	public static String stampToDate(String stamp) {
		// The stamp is parsed as a double and then truncated, so "86400.7" becomes 86400 seconds
		// and then 86400000 ms for Date. The date is formatted in the device's default time zone.
		long seconds = (long) DataConverter.parseDouble(stamp);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
	}

	/**
	 * yyyy-M-d 转为秒级时间戳；isEnd为true时取当天 23:59:59
	 */
	public static String dateToStamp(String date, boolean isEnd) {
		// VeDate.strToDate decides which formats are accepted; a null result gives an empty
		// string.
		Date day = VeDate.strToDate(date);
		if (day == null)
			return "";
		// Integer division drops the milliseconds.
		long seconds = day.getTime() / 1000;
		if (isEnd)
			seconds += 24 * 60 * 60 - 1;
		return String.valueOf(seconds);
	}

	/**
	 * 配速秒数转为 m'ss"，例如 330 得 5'30"
	 */
	public static String secToTime(int seconds) {
		// Minutes are not padded and seconds always take two digits: 65 gives 1'05", and 3600
		// gives 60'00".
		return String.format(Locale.CHINA, "%d'%02d\"", seconds / 60, seconds % 60);
	}

	/**
	 * 分、秒转为秒数，例如 ("5", "30") 得 "330"
	 */
	public static String pace2string(String minute, String second) {
		// Seconds are not range-checked, so ("5", "75") gives "375".
		return String.valueOf(DataConverter.parseInt(minute) * 60 + DataConverter.parseInt(second));
	}

	private static Calendar getCalendar(long millis) {
		// Calendar.getInstance uses the default time zone, so the fields read below are local
		// time.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		return cal;
	}

	public static int getYearByTimeStamp(long millis) {
		return getCalendar(millis).get(Calendar.YEAR);
	}

	/**
	 * 月份 1-12
	 */
	public static int getMonthByTimeStamp(long millis) {
		// Calendar.MONTH counts from 0, hence the +1.
		return getCalendar(millis).get(Calendar.MONTH) + 1;
	}

	public static int getDayByTimeStamp(long millis) {
		return getCalendar(millis).get(Calendar.DAY_OF_MONTH);
	}
}
