/*
 * Stores the app's settings, account fields, cached display values and in-progress training state
 * as key/value pairs in Android SharedPreferences. Each value has a static setter and getter that
 * name the same literal key. Most pairs use the app's default preferences file. The timer and live
 * training counters use a separate file named "TrainingServiceSP", opened with MODE_MULTI_PROCESS,
 * so a value is found only when its setter and getter name the same file as well as the same key.
 * The class keeps no mutable state: every call fetches the preferences from the given Context, and
 * every setter commits at once.
 */
package com.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * All members are static and take a Context on each call, so callers never create an instance. The
 * default preferences belong to the whole application, so a value written through any Context is
 * read back through any other Context of the same app.
 */
public class LibConfigure {

	private static final String TAG = "LibConfigure";

	/**
	 * Stores the server address under "CurServer". Passing null to putString removes the key, and
	 * the getter then falls back again; passing an empty string stores "" and the getter returns
	 * "", not the fallback. The same null and empty rules hold for every String setter in this
	 * class.
	 */
	public static void setCurServer(Context context, String value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		editor.putString("CurServer", value);
		editor.commit();
	}

	public static String getCurServer(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// LibConstant.LIB_URL is returned only while "CurServer" is absent. Once any non-null
		// string has been written, that string wins, even if it is empty.
		return pre.getString("CurServer", LibConstant.LIB_URL);
	}

	public static void setAccount(Context context, String value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// The key is lowercase "account". Preference keys are case-sensitive, so "Account" would
		// be a separate entry.
		editor.putString("account", value);
		editor.commit();
	}

	public static String getAccount(Context context) {

		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no account has been saved, so callers test for emptiness rather than
		// null.
		String account = pre.getString("account", "");
		return account;
	}

	public static void setBtnVisibility(Context context, boolean value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// The stored flag is false until it is written, which matches the getter's fallback below.
		// A fresh install and an explicit false therefore read the same.
		editor.putBoolean("BtnVisibility", value);
		editor.commit();
	}

	public static boolean getBtnVisibility(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean Visibility = pre.getBoolean("BtnVisibility", false);
		return Visibility;
	}

	public static void setBindPhone(Context context, boolean value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// The key is "KeyBindPhoto", although the methods speak of a phone. isBindPhone reads the
		// same literal, so renaming it in only one place would make the flag always read false.
		editor.putBoolean("KeyBindPhoto", value);
		editor.commit();
	}

	public static boolean isBindPhone(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns false when the flag was never written, so an unbound state is the default.
		boolean BindPhoto = pre.getBoolean("KeyBindPhoto", false);
		return BindPhoto;
	}

	public static void setNeedLoad(Context context, boolean value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Plain boolean flag. The getter falls back to false, so loading is off until
		// setNeedLoad(true) is called.
		editor.putBoolean("NeedLoad", value);
		editor.commit();
	}

	public static boolean isNeedLoad(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean NeedLoad = pre.getBoolean("NeedLoad", false);
		return NeedLoad;
	}

	public static void setTeacherSex(Context context, String value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Stored as free text. Nothing here checks the value against a fixed set, so whatever
		// string the caller passes is returned unchanged.
		editor.putString("TeacherSex", value);
		editor.commit();
	}

	public static String getTeacherSex(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		String TeacherSex = pre.getString("TeacherSex", "");
		return TeacherSex;
	}

	public static void setUserSex(Context context, String value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Stored under "UserSex", separate from "TeacherSex" above. Writing one never changes the
		// other.
		editor.putString("UserSex", value);
		editor.commit();
	}

	public static String getUserSex(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		String UserSex = pre.getString("UserSex", "");
		return UserSex;
	}

	public static void setUserAva(Context context, String value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Free-text value under "UserAva". It is independent of the per-user "userheadimage@"
		// entries written by setUserHeadImageUrl.
		editor.putString("UserAva", value);
		editor.commit();
	}

	public static String getUserAva(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		String UserAva = pre.getString("UserAva", "");
		return UserAva;
	}

	/**
	 * 获取跑步之前的上一个定位点
	 * 
	 * @param context
	 */
	public static String getTimerLastPoint(Context context) {
		// Reads the separate "TrainingServiceSP" file, not the default preferences.
		// MODE_MULTI_PROCESS makes the framework check that file for changes committed by another
		// process when it is fetched, so a value written from another process of the app can be
		// seen here. Falls back to the string "0" when no point is stored.
		SharedPreferences sp = context.getSharedPreferences("TrainingServiceSP",
				Context.MODE_MULTI_PROCESS);
		String last_point = sp.getString("timerLastPoint", "0");
		return last_point;
	}

	/**
	 * 备份跑步之前的上一个定位点
	 * 
	 * @param context
	 * @param point
	 */
	public static void setTimerLastPoint(Context context, String point) {
		SharedPreferences sp = context.getSharedPreferences("TrainingServiceSP",
				Context.MODE_MULTI_PROCESS);
		// Writes into the same "TrainingServiceSP" file that getTimerLastPoint reads. commit
		// stores the value before returning, so a later getter call reads the new value.
		Editor editor = sp.edit();
		editor.putString("timerLastPoint", point);
		editor.commit();
	}

	/**
	 * 获取计时器保存的前两个点
	 * 
	 * @param context
	 */
	public static String gettTimerFirstTwoPoint(Context context) {
		SharedPreferences sp = context.getSharedPreferences("TrainingServiceSP",
				Context.MODE_MULTI_PROCESS);
		// The doubled "t" in this method's name does not matter to storage: it pairs with
		// setTimerFirstTwoPoint only through the shared key "timerFirstTwoPoint". Returns the
		// string "0" when nothing is stored.
		String point = sp.getString("timerFirstTwoPoint", "0");
		return point;
	}

	/**
	 * 设置计时器保存的前两个点
	 * 
	 * @param context
	 * @param point
	 */
	public static void setTimerFirstTwoPoint(Context context, String point) {
		SharedPreferences sp = context.getSharedPreferences("TrainingServiceSP",
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		// The points arrive as one opaque string. This method does not split or check it; it
		// stores exactly what the caller passes.
		editor.putString("timerFirstTwoPoint", point);
		editor.commit();
	}

	/**
	 * 获取暂停状态下的步数
	 * 
	 * @param context
	 */
	public static int getPauseSteps(Context context) {
		SharedPreferences sp = context.getSharedPreferences("TrainingServiceSP",
				Context.MODE_MULTI_PROCESS);
		// Int value in "TrainingServiceSP"; returns 0 when absent. If the same key were ever
		// written with putString or putLong, this getInt would throw ClassCastException.
		return sp.getInt("pauseSteps", 0);
	}

	/**
	 * 设置暂停状态下的步数
	 * 
	 * @param context
	 * @param steps
	 */
	public static void setPauseSteps(Context context, int steps) {
		SharedPreferences sp = context.getSharedPreferences("TrainingServiceSP",
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		// Stored apart from "KeyTraningSteps", written by setTraningSteps. The two step counts are
		// independent entries in the same file.
		editor.putInt("pauseSteps", steps);
		editor.commit();
	}

	public static void setUserId(Context context, String value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// The user id also becomes part of the keys used by the head-image and badge methods
		// below. Changing it switches which of those entries are read and written; earlier entries
		// stay in storage under the old id.
		editor.putString("UserId", value);
		editor.commit();
	}

	public static String getUserId(Context context) {

		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Falls back to "". With no id stored, the dependent keys become "userheadimage@" and
		// "KeyBadge@<n>", which every user without an id shares.
		String UserId = pre.getString("UserId", "");
		return UserId;
	}

	public static void setChallengeTime(Context context, String value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// The challenge time is kept as a string, so this class does no date or number parsing.
		// Format rules belong to the callers.
		editor.putString("ChallengeTime", value);
		editor.commit();
	}

	public static String getChallengeTime(Context context) {

		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		String ChallengeTime = pre.getString("ChallengeTime", "");
		return ChallengeTime;
	}

	public static String getStore(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no "Store" value has been saved.
		String store = pre.getString("Store", "");
		return store;
	}

	public static void setStore(Context context, String value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		editor.putString("Store", value);
		editor.commit();
	}

	public static String getPassword(Context context) {

		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The key is "UserPassword", not "password". Keys from other methods must not be reused
		// with another type, or a getter will throw ClassCastException.
		String password = pre.getString("UserPassword", "");
		return password;
	}

	public static void setPassword(Context context, String value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		editor.putString("UserPassword", value);
		editor.commit();
	}

	public static String getPhone(Context context) {

		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The key is lowercase "phone". Case matters, so "Phone" would be a different entry.
		String phone = pre.getString("phone", "");
		return phone;
	}

	public static void setPhone(Context context, String value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		editor.putString("phone", value);
		editor.commit();
	}

	public static void setChatId(Context context, String value) {

		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Stores the chat id under "ChatId". It is unrelated to "UserId" and "UserLoginId"; each
		// has its own key.
		editor.putString("ChatId", value);
		editor.commit();
	}

	public static String getChatId(Context context) {

		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		String ChatId = pre.getString("ChatId", "");
		return ChatId;
	}

	public static String getChatPassword(Context context) {

		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no chat password has been saved, mirroring setChatPassword's key
		// "ChatPassword".
		String ChatPassword = pre.getString("ChatPassword", "");
		return ChatPassword;
	}

	public static void setChatPassword(Context context, String value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		editor.putString("ChatPassword", value);
		editor.commit();
	}

	public static void setLogined(Context context, boolean islogined) {

		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pre.edit();
		// Records the login state under "UserIsLogin". isLogined reads it with a fallback of
		// false, so a fresh install counts as logged out.
		edit.putBoolean("UserIsLogin", islogined); // 参数1：key 参数2：value
		edit.commit();

	}

	public static boolean isLogined(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns false until setLogined(true) has been committed at least once.
		return pre.getBoolean("UserIsLogin", false);
	}

	public static void setLoginId(Context context, String userId) {

		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pre.edit();
		// Writes "UserLoginId", which is a different key from "UserId" used by setUserId. Neither
		// setter updates the other, so the two ids can differ.
		edit.putString("UserLoginId", userId); // 参数1：key 参数2：value
		edit.commit();

	}

	public static String getLoginId(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		String userid = userLoginInfo.getString("UserLoginId", "");
		return userid;
	}

	public static void setLoginPlatform(Context context, int platform) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// The platform is stored as an int, so reading this key with any other typed getter would
		// throw ClassCastException.
		edit.putInt("LoginPlatform", platform); // 参数1：key 参数2：value
		edit.commit();
	}

	public static int getLoginPlatform(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns -1 when nothing has been stored. A caller cannot tell that case apart from an
		// explicit setLoginPlatform(context, -1).
		int platform = userLoginInfo.getInt("LoginPlatform", -1);
		return platform;
	}

	public static void setDeviceToken(Context context, String deviceToken) {

		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pre.edit();
		// The token is stored under the literal key shown. getDeviceToken reads back exactly that
		// literal, so both places must change together.
		edit.putString("tmp..tmp..", deviceToken); // 参数1：key 参数2：value
		edit.commit();

	}

	public static String getDeviceToken(Context context) {

		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no token has been stored.
		String deviceToken = userLoginInfo.getString("tmp..tmp..", "");
		return deviceToken;
	}

	public static void setBaiduPushUserId(Context context, String userId) {

		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pre.edit();
		// Each push identifier has its own key: user id, channel id and app id below. Writing one
		// leaves the others unchanged.
		edit.putString("BaiduPushUserId", userId); // 参数1：key 参数2：value
		edit.commit();

	}

	public static String getBaiduPushUserId(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Falls back to "" when the push user id was never saved.
		String userid = userLoginInfo.getString("BaiduPushUserId", "");
		return userid;
	}

	public static void setBaiduPushChannelId(Context context, String channelId) {

		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pre.edit();
		// Stored under "BaiduPushChannelId"; it is read back by getBaiduPushChannelId only.
		edit.putString("BaiduPushChannelId", channelId); // 参数1：key 参数2：value
		edit.commit();

	}

	public static String getBaiduPushChannelId(Context context) {

		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no channel id is stored.
		String channelId = userLoginInfo.getString("BaiduPushChannelId", "");
		return channelId;
	}

	public static void setBaiduPushAppId(Context context, String appId) {

		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pre.edit();
		// Stored under "BaiduPushAppId", alongside the other two push values above.
		edit.putString("BaiduPushAppId", appId); // 参数1：key 参数2：value
		edit.commit();

	}

	public static String getBaiduPushAppId(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no app id is stored.
		String appId = userLoginInfo.getString("BaiduPushAppId", "");
		return appId;
	}

	public static void setXiaomiPushUserId(Context context, String XiaomiId) {

		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pre.edit();
		// The Xiaomi id uses its own key, so saving it has no effect on the Baidu push values.
		edit.putString("XiaomiPushUserId", XiaomiId); // 参数1：key 参数2：value
		edit.commit();

	}

	public static String getXiaomiPushUserId(Context context) {

		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no Xiaomi id has been saved.
		return userLoginInfo.getString("XiaomiPushUserId", "");
	}

	public static boolean isStartupUIShow(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Defaults to true, so the startup screen counts as needing to be shown until
		// setStartupUIShow(false) is committed. If the key literal changes, every install reads
		// true again.
		boolean isShown = userLoginInfo.getBoolean("startup_show2.6.6", true);
		return isShown;
	}

	public static void setStartupUIShow(Context context, boolean isShown) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pre.edit();
		// Must use the exact key literal the getter uses. A mismatch would leave the getter always
		// returning its true fallback.
		edit.putBoolean("startup_show2.6.6", isShown);
		edit.commit();

	}

	public static boolean isHelpShow(Context context, int currentPage) {
		boolean isShown = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("Help" + currentPage, true);
		return isShown;
	}

	public static void setHelpShow(Context context, int currentPage,
			boolean isShow) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pre.edit();
		// Builds the same "Help" + page key as isHelpShow. Setting page 3 only affects "Help3",
		// never "Help2" or "Help4".
		edit.putBoolean("Help" + currentPage, isShow);
		edit.commit();

	}

	public static void setLocationCtid(Context context, String locationId) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Stores the located city id under "LocationCityId". It is separate from "SelectedCityId",
		// so locating a city does not change the selected one.
		edit.putString("LocationCityId", locationId); // 参数1：key 参数2：value
		edit.commit();

	}

	public static String getLocationCtid(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no located city id is stored.
		String locationId = userLoginInfo.getString("LocationCityId", "");
		return locationId;
	}

	public static void setSelectedCityId(Context context, String selectedCtid) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Writes the raw id. Storing "0" is allowed here, but getSelectedCityId will never return
		// it.
		edit.putString("SelectedCityId", selectedCtid); // 参数1：key 参数2：value
		edit.commit();

	}

	public static String getSelectedCityId(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "9" both when the key is absent and when the stored value is "0". Trace: nothing
		// stored gives "9"; stored "0" gives "9"; stored "12" gives "12".
		String selectedCtid = userLoginInfo.getString("SelectedCityId", "9");
		if ("0".equals(selectedCtid))
			selectedCtid = "9";
		return selectedCtid;
	}

	public static int getCityRv(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Int entry with a fallback of 0. It is stored independently of the city id and name
		// entries.
		int selectedCtid = userLoginInfo.getInt("CityRv", 0);
		return selectedCtid;
	}

	public static void setCityRv(Context context, int RV) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Stored as an int under "CityRv"; getCityRv reads it with getInt.
		edit.putInt("CityRv", RV); // 参数1：key 参数2：value
		edit.commit();

	}

	public static String getSelectedCityName(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Falls back to a fixed Chinese city name. This is not derived from getSelectedCityId, so
		// a stored id and the default name can disagree.
		String selectedCityName = userLoginInfo.getString("SelectedCityName",
				"上海市");
		return selectedCityName;
	}

	public static void setSelectedCityName(Context context,
			String selectedCityName) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Only the name is saved. Callers must also call setSelectedCityId if the id should match.
		edit.putString("SelectedCityName", selectedCityName); // 参数1：key 参数2：value
		edit.commit();

	}

	public static String getUserHeadImageUrl(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The key is "userheadimage@" followed by the current user id. For example, UserId "42"
		// reads "userheadimage@42". setUserId must already hold the right id, or another user's
		// entry is read.
		String userImage = userLoginInfo.getString("userheadimage@"
				+ getUserId(context), "");
		return userImage;
	}

	public static void setUserHeadImageUrl(Context context, String url) {

		// A null URL returns before anything is written, so the previously stored URL for this
		// user stays in place rather than being removed.
		if (url == null)
			return;

		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Uses the same per-user key as the getter. After a change of user id, the URL saved for
		// the old id remains stored but is no longer read.
		edit.putString("userheadimage@" + getUserId(context), url); // 参数1：key 参数2：value
		edit.commit();

	}

	public static boolean isNotificationReceivable(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The getter and the setter below have different names but share the key
		// "PrefNotification". It defaults to true, so notifications count as allowed until
		// disabled.
		boolean canReceive = userLoginInfo.getBoolean("PrefNotification", true);
		return canReceive;
	}

	public static void setNotificationEnable(Context context, boolean enable) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Writes the flag that isNotificationReceivable reads.
		edit.putBoolean("PrefNotification", enable);
		edit.commit();

	}

	public static String getUserNickName(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no nickname is saved. The key is lowercase "usernickname".
		return userLoginInfo.getString("usernickname", "");
	}

	public static void setUserNickName(Context context, String NickName) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Stores the nickname as given, including an empty string.
		edit.putString("usernickname", NickName);
		edit.commit();

	}

	public static String getUserBirthday(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The birthday is kept as a plain string with no date parsing, and "" when absent.
		String userBirthday = userLoginInfo.getString("KeyUserBirthday", "");
		return userBirthday;
	}

	public static void setUserBirthday(Context context, String userBirthday) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Stored under "KeyUserBirthday", read only by getUserBirthday.
		edit.putString("KeyUserBirthday", userBirthday);
		edit.commit();

	}

	public static void setAutoUpdate(Context context, boolean isAuto) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Uses the same key literal as getAutoUpdate. A mismatch would leave the getter stuck at
		// its true fallback.
		edit.putBoolean("KEY_UPDATE2.6.6", isAuto);
		edit.commit();

	}

	public static boolean getAutoUpdate(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Defaults to true, so automatic update stays on until setAutoUpdate(false) is committed.
		return userLoginInfo.getBoolean("KEY_UPDATE2.6.6", true);
	}

	public static void setBadge(Context context, int key, boolean haveShow) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// The key combines "KeyBadge", the current user id, "@" and the int key. For example,
		// UserId "42" and key 3 give "KeyBadge42@3", so each user has separate badge flags.
		edit.putBoolean("KeyBadge" + getUserId(context) + "@" + key, haveShow);
		edit.commit();

	}

	public static boolean getBadge(Context context, int key) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Builds the same key as setBadge and returns false when that user and key pair was never
		// set.
		boolean haveShow = userLoginInfo.getBoolean("KeyBadge"
				+ getUserId(context) + "@" + key, false);
		return haveShow;
	}

	public static void setSplashImg(Context context, String url) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// The splash image, start, end, duration and URL values below are five independent string
		// keys. This class does not parse or validate any of them.
		edit.putString("SplashImg", url);
		edit.commit();

	}

	public static String getSplashImg(Context context) {

		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no splash image has been stored.
		return userLoginInfo.getString("SplashImg", "");
	}

	public static void setSplashStart(Context context, String start) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// The start value is stored as a string; comparing it with a time is left to callers.
		edit.putString("SplashStart", start);
		edit.commit();

	}

	public static String getSplashStart(Context context) {

		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no splash start has been stored.
		return userLoginInfo.getString("SplashStart", "");
	}

	public static void setSplashEnd(Context context, String end) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Stored as a string under "SplashEnd", just like the start value.
		edit.putString("SplashEnd", end);
		edit.commit();

	}

	public static String getSplashEnd(Context context) {

		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no splash end has been stored.
		return userLoginInfo.getString("SplashEnd", "");
	}

	public static void setSplashDuring(Context context, String during) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// The duration is stored as text, not as a number.
		edit.putString("SplashDuring", during);
		edit.commit();

	}

	public static String getSplashDuring(Context context) {

		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no splash duration has been stored.
		return userLoginInfo.getString("SplashDuring", "");
	}

	public static void setSplashUrl(Context context, String during) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// The parameter is named during, but its value is stored under "SplashUrl" and read back
		// by getSplashUrl.
		edit.putString("SplashUrl", during);
		edit.commit();

	}

	public static String getSplashUrl(Context context) {

		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no splash URL has been stored.
		return userLoginInfo.getString("SplashUrl", "");
	}

	public static boolean isInformationed(Context context) {

		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns false until setInformationed(true) has been committed.
		boolean haveShow = userLoginInfo.getBoolean("KeyIsInformationed",
				false);
		return haveShow;
	}

	public static void setInformationed(Context context, boolean informationed) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Writes the flag read by isInformationed under "KeyIsInformationed".
		edit.putBoolean("KeyIsInformationed", informationed);
		edit.commit();

	}

	public static String getTrainingId(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Reads "KeyTraningId", the same key written by setTraningId despite the different
		// spelling of the method names. This value is in the default preferences, not in the
		// "TrainingServiceSP" file.
		String id = userLoginInfo.getString("KeyTraningId", "");
		return id;
	}

	public static void setTraningId(Context context, String id) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Unlike StartTime, CanStop and the step and second counters, the training id is stored in
		// the default preferences without MODE_MULTI_PROCESS.
		edit.putString("KeyTraningId", id);
		edit.commit();

	}

	public static long getStartTime(Context context) {
		SharedPreferences userLoginInfo = context.getSharedPreferences(
				"TrainingServiceSP", Context.MODE_MULTI_PROCESS);
		// Long value in "TrainingServiceSP", and 0 when absent. The unit is whatever the caller
		// stored; nothing here converts it.
		return userLoginInfo.getLong("StartTime", 0);
	}

	public static void setStartTime(Context context, long id) {
		SharedPreferences userLoginInfo = context.getSharedPreferences(
				"TrainingServiceSP", Context.MODE_MULTI_PROCESS);
		Editor edit = userLoginInfo.edit();
		// The parameter named id holds the start time written under "StartTime".
		edit.putLong("StartTime", id);
		edit.commit();

	}

	public static boolean canStop(Context context) {
		SharedPreferences userLoginInfo = context.getSharedPreferences(
				"TrainingServiceSP", Context.MODE_MULTI_PROCESS);
		// Returns false when the flag is absent, so stopping stays disallowed until
		// setCanStop(true) runs.
		return userLoginInfo.getBoolean("CanStop", false);
	}

	public static void setCanStop(Context context, boolean id) {
		SharedPreferences userLoginInfo = context.getSharedPreferences(
				"TrainingServiceSP", Context.MODE_MULTI_PROCESS);
		Editor edit = userLoginInfo.edit();
		// Writes the boolean into "TrainingServiceSP", so it sits beside the other live training
		// values.
		edit.putBoolean("CanStop", id);
		edit.commit();

	}

	public static int getTraningType(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Int in the default preferences, and 0 when unset.
		return userLoginInfo.getInt("KeyTraningType", 0);
	}

	public static void setTraningType(Context context, int type) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Stored as an int, so the key "KeyTraningType" must never be written as a string
		// elsewhere.
		edit.putInt("KeyTraningType", type);
		edit.commit();

	}

	public static String getTraningName(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no training name is saved.
		return userLoginInfo.getString("KeyTraningName", "");
	}

	public static void setTraningName(Context context, String name) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Stored under "KeyTraningName" in the default preferences.
		edit.putString("KeyTraningName", name);
		edit.commit();

	}

	public static void setStaticstype(Context context, String type) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Writes lowercase "staticstype", the same key read by getStaticsType despite the
		// different casing of the method names.
		edit.putString("staticstype", type);
		edit.commit();

	}

	public static String getStaticsType(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Falls back to the string "2" when no type has been saved.
		return userLoginInfo.getString("staticstype", "2");
	}

	public static String getTraningBackgroudJson(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The JSON is returned as raw text and never parsed here, so an invalid document only
		// fails in whatever code parses it.
		return userLoginInfo.getString("KeyTraningBackgroudJson", "");
	}

	public static void setTraningBackgroudJson(Context context, String json) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Stores the string exactly as given under "KeyTraningBackgroudJson".
		edit.putString("KeyTraningBackgroudJson", json);
		edit.commit();

	}

	public static long getTraningSecond(Context context) {
		SharedPreferences userLoginInfo = context.getSharedPreferences(
				"TrainingServiceSP", Context.MODE_MULTI_PROCESS);
		// Long seconds counter in "TrainingServiceSP", and 0 when absent.
		return userLoginInfo.getLong("KeyTraningSecond", 0);
	}

	public static void setTraningSecond(Context context, long second) {
		SharedPreferences userLoginInfo = context.getSharedPreferences(
				"TrainingServiceSP", Context.MODE_MULTI_PROCESS);
		Editor edit = userLoginInfo.edit();
		// Committed at once into the multi-process file, so another process of the app can see the
		// latest value.
		edit.putLong("KeyTraningSecond", second);
		edit.commit();

	}

	public static long getTraningTimetemp(Context context) {
		SharedPreferences userLoginInfo = context.getSharedPreferences(
				"TrainingServiceSP", Context.MODE_MULTI_PROCESS);
		// Returns 0 when no value has been stored under "TraningTimetemp".
		long timetemp = userLoginInfo.getLong("TraningTimetemp", 0);
		return timetemp;
	}

	public static void setTraningTimetemp(Context context, long timetemp) {
		SharedPreferences userLoginInfo = context.getSharedPreferences(
				"TrainingServiceSP", Context.MODE_MULTI_PROCESS);
		Editor edit = userLoginInfo.edit();
		// Long value kept in "TrainingServiceSP" next to StartTime and KeyTraningSecond.
		edit.putLong("TraningTimetemp", timetemp);
		edit.commit();

	}

	public static int getTraningSteps(Context context) {
		SharedPreferences userLoginInfo = context.getSharedPreferences(
				"TrainingServiceSP", Context.MODE_MULTI_PROCESS);
		// Int step count, 0 when absent. It is separate from "pauseSteps".
		return userLoginInfo.getInt("KeyTraningSteps", 0);
	}

	public static void setTraningSteps(Context context, int steps) {
		SharedPreferences userLoginInfo = context.getSharedPreferences(
				"TrainingServiceSP", Context.MODE_MULTI_PROCESS);
		Editor edit = userLoginInfo.edit();
		// Writes "KeyTraningSteps" only; the pause step count is not touched.
		edit.putInt("KeyTraningSteps", steps);
		edit.commit();

	}

	public static String getLastLocation(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		return userLoginInfo.getString("KeyLastLocation", "0.0@0.0");
	}

	public static void setLastLocation(Context context, String location) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Stored in the default preferences under "KeyLastLocation", not in "TrainingServiceSP".
		edit.putString("KeyLastLocation", location);
		edit.commit();

	}

	public static String getUserWeight(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Weight is kept as a string, so no unit or number check happens here.
		return userLoginInfo.getString("KeyUserWeight", "");
	}

	public static void setUserWeight(Context context, String location) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// The parameter is named location but holds the weight written under "KeyUserWeight".
		edit.putString("KeyUserWeight", location);
		edit.commit();

	}

	public static String getUserHeight(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no height has been stored.
		return userLoginInfo.getString("KeyUserHeight", "");
	}

	public static void setUserHeight(Context context, String location) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// The parameter named location is stored as the height under "KeyUserHeight".
		edit.putString("KeyUserHeight", location);
		edit.commit();

	}

	public static boolean isTraningAudioNotify(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Defaults to true, so audio notices are on until turned off.
		return userLoginInfo.getBoolean("KeyTraningAudioNotify", true);
	}

	public static void setTraningAudioNotify(Context context, boolean is) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Writes the flag read by isTraningAudioNotify.
		edit.putBoolean("KeyTraningAudioNotify", is);
		edit.commit();

	}

	public static boolean isTraningAutoPause(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Defaults to true, so auto pause is on until setTraningAutoPause(false) runs.
		return userLoginInfo.getBoolean("KeyTraningAutoPause", true);
	}

	public static void setTraningAutoPause(Context context, boolean is) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Stored under "KeyTraningAutoPause" in the default preferences.
		edit.putBoolean("KeyTraningAutoPause", is);
		edit.commit();

	}

	public static boolean isTraningScreenLockShow(Context context) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Defaults to true when the flag has never been written.
		return userLoginInfo.getBoolean("KeyTraningScreenLockShow",
				true);
	}

	public static void setTraningScreenLockShow(Context context, boolean is) {
		SharedPreferences userLoginInfo = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = userLoginInfo.edit();
		// Writes the flag read by isTraningScreenLockShow.
		edit.putBoolean("KeyTraningScreenLockShow", is);
		edit.commit();

	}

	public static void setBtnApplyStr(Context context, int value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Despite the name, the value is stored as an int, and getBtnApplyStr reads it with
		// getInt.
		editor.putInt("BtnApplyStr", value);
		editor.commit();

	}

	public static int getBtnApplyStr(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns 0 when nothing is stored.
		return pre.getInt("BtnApplyStr", 0);
	}

	public static void setLastAudioTime(Context context, long value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Long timestamp-like value; 0 is returned when it was never set.
		editor.putLong("LastAudioTime", value);
		editor.commit();

	}

	public static long getLastAudioTime(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns 0 when "LastAudioTime" was never set.
		return pre.getLong("LastAudioTime", 0);
	}

	public static void setWeather(Context context, String value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// The weather, PM25 and Temp values are three separate string keys with "" fallbacks,
		// stored without parsing.
		editor.putString("Weather", value);
		editor.commit();

	}

	public static String getWeather(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no weather text is cached.
		String Weather = pre.getString("Weather", "");
		return Weather;
	}

	public static void setPM25(Context context, String value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Stored as a string under "PM25".
		editor.putString("PM25", value);
		editor.commit();
	}

	public static String getPM25(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no PM25 value is cached.
		return pre.getString("PM25", "");
	}

	public static void setTemp(Context context, String value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Stored as a string under "Temp".
		editor.putString("Temp", value);
		editor.commit();
	}

	public static String getTemp(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no temperature is cached.
		return pre.getString("Temp", "");
	}

	public static void setGroupSearchType(Context context, int value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);

		Editor editor = pre.edit();
		// Int value; the getter falls back to 1, not 0, when it is absent.
		editor.putInt("GroupSearchType", value);
		editor.commit();

	}

	public static int getGroupSearchType(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns 1 when no search type has been saved.
		return pre.getInt("GroupSearchType", 1);
	}

	public static void setTempImgPath(Context context, String value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Stores a path string as given; this class does not check that the file exists.
		editor.putString("TempImgPath", value);
		editor.commit();

	}

	public static String getTempImgPath(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no temporary image path is saved.
		return pre.getString("TempImgPath", "");
	}

	public static String getDistance(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when the "distance" key is absent. This key is unrelated to the literal
		// "distance" returned by getShowType1.
		return pre.getString("distance", "");
	}

	public static void setDistance(Context context, String value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Stored as a string, so distance values are not converted here.
		editor.putString("distance", value);
		editor.commit();

	}

	public static String getRunTimes(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when "run_times" is absent.
		return pre.getString("run_times", "");
	}

	public static void setRunTimes(Context context, String value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Stored as a string under "run_times".
		editor.putString("run_times", value);
		editor.commit();

	}

	public static String getHours(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when "hours" is absent.
		return pre.getString("hours", "");
	}

	public static void setHours(Context context, String value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Stored as a string under "hours".
		editor.putString("hours", value);
		editor.commit();

	}

	public static String getPace(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when "pace" is absent.
		return pre.getString("pace", "");
	}

	public static void setPace(Context context, String value) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Stored as a string under "pace".
		editor.putString("pace", value);
		editor.commit();

	}

	public static String getShowType1(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		String shareText;
		// The four display slots fall back to "distance", "pace", "time" and "calories" in order.
		// Any stored string is returned without being checked against that set.
		shareText = pre.getString("ShowContent1", "distance");
		return shareText;
	}

	public static void setShowType1(Context context, String type) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Writes slot 1 only. The other slots keep their own stored values or defaults.
		editor.putString("ShowContent1", type);
		editor.commit();

	}

	public static String getShowType2(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		String shareText;
		// Slot 2 falls back to "pace".
		shareText = pre.getString("ShowContent2", "pace");
		return shareText;
	}

	public static void setShowType2(Context context, String type) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Writes slot 2 under "ShowContent2".
		editor.putString("ShowContent2", type);
		editor.commit();

	}

	public static String getShowType3(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		String shareText;
		// Slot 3 falls back to "time".
		shareText = pre.getString("ShowContent3", "time");
		return shareText;
	}

	public static void setShowType3(Context context, String type) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Writes slot 3 under "ShowContent3".
		editor.putString("ShowContent3", type);
		editor.commit();

	}

	public static String getShowType4(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		String shareText;
		// Slot 4 falls back to "calories".
		shareText = pre.getString("ShowContent4", "calories");
		return shareText;
	}

	public static void setShowType4(Context context, String type) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Writes slot 4 under "ShowContent4".
		editor.putString("ShowContent4", type);
		editor.commit();

	}

	public static boolean haveKIlled(Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Reads "isKilled" and returns false until setKilled(true) has been committed.
		boolean killed = pre.getBoolean("isKilled", false);
		return killed;
	}

	public static void setKilled(Context context, boolean killed) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Writes the flag that haveKIlled reads.
		editor.putBoolean("isKilled", killed);
		editor.commit();
	}

	public static void setWXErrorcode(Context context, int errcode) {

		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Stores the code as an int under "WXErrorCode".
		editor.putInt("WXErrorCode", errcode);
		editor.commit();
	}

	public static int getWXErrorcode(Context context) {
		SharedPreferences shareother = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Falls back to 1 when no code has been stored, so an unset state reads as 1, not 0.
		int errcode = shareother.getInt("WXErrorCode", 1);
		return errcode;
	}

	public static void setMainTime(Context context, long time, String key) {

		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// The caller supplies the key, and it shares the default preferences with every fixed key
		// in this class. Reusing a key such as "UserId", which holds a String, would make that
		// key's String getter throw ClassCastException.
		editor.putLong(key, time);
		editor.commit();
	}

	public static long getMainTime(Context context, String key) {
		SharedPreferences shareother = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns 0 when the caller's key is absent. It throws ClassCastException if that key
		// holds a non-long value.
		long time = shareother.getLong(key, 0L);
		return time;
	}

	public static void setPHPSENSSION(Context context, String code) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pre.edit();
		// Stores the session code under the literal "php_senssion", which getPHPSENSSION reads
		// back.
		editor.putString("php_senssion", code);
		editor.commit();
	}

	public static String getPHPSENSSION(Context context) {
		String code;
		SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns "" when no session code has been stored.
		code = pres.getString("php_senssion", "");
		
		return code;
	}
}
