/*
 * Runs the account flows under Robolectric against StandInServer. It covers WeChat and QQ logins
 * fed through system properties with the sharesdk prefix, and phone login with a wrong then a
 * right password. It also covers registration and password reset with an SMS code, binding a phone
 * to a WeChat account, the mandatory profile and logout. Each test starts at the intro screen or
 * the drawer, steps through screens with next and await, and checks the outcome both on screen and
 * through post requests to the server. Screens started for result get their RESULT_OK delivered by
 * hand through receiveResult, which is what makes the parent screen move on.
 */
package com.cyraren.user;

import static com.cyraren.JobViews.confirm;
import static com.cyraren.JobViews.text;
import static com.cyraren.JobViews.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.cyraren.AppTest;
import com.cyraren.R;
import com.library.MainActivity;
import com.library.util.DataConverter;
import com.library.util.LibConfigure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Jobs 1-5 and 7: log in, register, reset a password, bind a phone, the mandatory profile, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTest {

	@After
	public void signOutOfPlatforms() {
		// The two third-party login tests set these properties; clearing them after every test
		// keeps a later test from logging in with a leftover platform account.
		for (String key : new String[] { "userid", "username", "usergender", "unionid" })
			System.clearProperty("sharesdk." + key);
	}

	/** From a first start: the intro, then its enter button, to the login screen. */
	private Activity openLogin() {
		// fromStart begins from a first launch and taps the intro's enter button, and the
		// assertion fails at once if some other screen opened.
		Activity login = fromStart(R.id.btn_start_banner_enter);
		assertEquals(UserLoginActivity.class, login.getClass());
		// 只有 LoginActivity 接上的输入框和按钮不显示
		for (int id : new int[] { R.id.et_phone, R.id.et_password, R.id.tv_forgetpwd, R.id.btn_login, R.id.btn_regist })
			assertFalse(login.findViewById(id).isShown());
		return login;
	}

	/** Waits for the screen that `from` starts next and shows it. */
	private static <T extends Activity> T await(Activity from) {
		// Polling peekNextStartedActivity covers starts that happen only after a server reply, and
		// peeking leaves the intent queued for next to take.
		waitFor("a screen from " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String md5(String text) {
		// Passwords reach the server as this digest, so a user created with md5(x) logs in when
		// plain x is typed on screen.
		return DataConverter.getMD5(text.getBytes());
	}

	/** Fills a RegistActivity-like screen: mobile, the SMS code the stand-in sent, password; then submits. */
	private static void submitWithCode(Activity a, String mobile, String password) {
		type(a, R.id.et_phone, mobile);
		click(a, R.id.tv_get_identifying);
		// The code exists only after the server handles the send request, so it is polled for
		// before being typed in.
		waitFor("the SMS code", () -> StandInServer.lastSmsCode(mobile) != null);
		type(a, R.id.et_identifying, StandInServer.lastSmsCode(mobile));
		type(a, R.id.et_password, password);
		click(a, R.id.btn_commit);
		// The screen finishing is taken as the sign that the submission went through.
		waitFor(a.getClass().getSimpleName() + " to close", a::isFinishing);
	}

	@Test
	public void weChatLoginOfANewUserAsksForTheProfile() throws Exception {
		// Building the ids from newMobile() gives this login ids of its own, so the server treats
		// it as a new user; gender f comes back below as sex 2.
		System.setProperty("sharesdk.userid", "wx-" + newMobile());
		System.setProperty("sharesdk.unionid", "union-" + newMobile());
		System.setProperty("sharesdk.username", "微信跑者");
		System.setProperty("sharesdk.usergender", "f");
		Activity login = openLogin();
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Registering a package named com.tencent.mm makes WeChat look installed to the package
		// manager.
		shadowOf(context().getPackageManager()).installPackage(weChat);
		// 手指按在“微信”上, 由整个微信框接住
		touch(login.findViewById(R.id.btn_weixin));
		Activity edit = await(login);
		assertEquals(InformationEditActivity.class, edit.getClass());
		// The nickname and sex saved from the platform profile are read back from the server,
		// using the user id the app stored.
		JSONObject me = post("/user/info", "urid", LibConfigure.getUserId(context())).getJSONObject("data");
		assertEquals("微信跑者", me.getString("nickname"));
		assertEquals("2", me.getString("sex"));
	}

	@Test
	public void qqLoginOfAReturningUserOpensHome() throws Exception {
		String loginId = "qq-" + newMobile();
		// Type 4 is the QQ login here and 3 the WeChat one, matching setLoginPlatform(3) in the
		// bind test; creating the user on the server first makes this a returning account.
		String urid = post("/user/thirdlogin", "type", "4", "loginid", loginId, "nickname", "QQ跑者").getJSONObject("data").getString("urid");
		// Filling in height, weight and birth beforehand lets this login skip the profile screen
		// and open MainActivity.
		post("/user/edit", "urid", urid, "height", "180", "weight", "70", "birth", "1988-08-08");
		System.setProperty("sharesdk.userid", loginId);
		System.setProperty("sharesdk.username", "QQ跑者");
		Activity login = openLogin();
		click(login, R.id.btn_qq);
		assertTrue(await(login) instanceof MainActivity);
		assertEquals(urid, LibConfigure.getUserId(context()));
	}

	@Test
	public void phoneLoginRefusesAWrongPasswordThenOpensHome() throws Exception {
		String mobile = newMobile();
		newUser(mobile, md5("secret1"), "手机跑者");
		Activity login = openLogin();
		click(login, R.id.ll_phone);
		Activity phone = next(login);
		type(phone, R.id.et_phone, mobile);
		type(phone, R.id.et_password, "secret2");
		click(phone, R.id.btn_login);
		// The wrong password must leave the phone screen in place and show the server's error
		// toast before the right password is tried.
		waitFor("the server's message", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(phone, R.id.et_password, "secret1");
		click(phone, R.id.btn_login);
		assertTrue(await(phone) instanceof MainActivity);
		assertEquals(mobile, LibConfigure.getAccount(context()));
		// The chat login leaves nothing on screen, so it is checked through the BaseApplication
		// log.
		waitFor("the chat login", () -> ShadowLog.getLogsForTag("BaseApplication").stream().anyMatch(l -> "login2Chat success".equals(l.msg)));
	}

	@Test
	public void registerWithAnSmsCodeAsksForTheProfile() throws Exception {
		String mobile = newMobile();
		Activity login = openLogin();
		click(login, R.id.ll_phone);
		Activity phone = next(login);
		click(phone, R.id.tv_regist);
		Activity regist = next(phone);
		submitWithCode(regist, mobile, "runner6");
		// The phone screen started RegistActivity for result; delivering RESULT_OK to that request
		// makes the phone screen open the profile editor.
		shadowOf(phone).receiveResult(shadowOf(phone).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals(InformationEditActivity.class, next(phone).getClass());
		// Status 200 for a login with the digest of runner6 proves the account was created with
		// that password.
		assertEquals("200", post("/user/login", "mobile", mobile, "password", md5("runner6")).getString("status"));
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		String mobile = newMobile();
		newUser(mobile, md5("old-pass"), "健忘跑者");
		Activity login = openLogin();
		click(login, R.id.ll_phone);
		Activity phone = next(login);
		click(phone, R.id.tv_forgetpwd);
		Activity forget = next(phone);
		assertEquals(ForgetPwdActivity.class, forget.getClass());
		submitWithCode(forget, mobile, "new-pass");
		assertEquals("200", post("/user/login", "mobile", mobile, "password", md5("new-pass")).getString("status"));
	}

	@Test
	public void settingsBindAPhoneToAWeChatAccount() throws Exception {
		String loginId = "union-" + newMobile(), mobile = newMobile();
		String urid = post("/user/thirdlogin", "type", "3", "loginid", loginId, "nickname", "微信跑者").getJSONObject("data").getString("urid");
		post("/user/edit", "urid", urid, "sex", "1", "height", "170", "weight", "60", "birth", "1992-02-02");
		// These settings make the app start as a WeChat user with a finished profile, skipping the
		// intro and login screens.
		LibConfigure.setStartupUIShow(context(), false);
		LibConfigure.setLogined(context(), true);
		LibConfigure.setUserId(context(), urid);
		LibConfigure.setInformationed(context(), true);
		LibConfigure.setLoginId(context(), loginId);
		LibConfigure.setLoginPlatform(context(), 3);
		Activity settings = fromStart(R.id.scsv_settings);
		click(settings, R.id.scsv_bind);
		Activity bind = next(settings);
		assertEquals(BindPhoneActivity.class, bind.getClass());
		submitWithCode(bind, mobile, "bound-1");
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// Once the result arrives, the bind row is hidden because the account now has a phone.
		assertEquals(View.GONE, settings.findViewById(R.id.scsv_bind).getVisibility());
		// Logging in by phone returns the WeChat account's urid, so the phone was bound to that
		// account rather than creating a new user.
		assertEquals(urid, post("/user/login", "mobile", mobile, "password", md5("bound-1")).getJSONObject("data").getString("urid"));
	}

	@Test
	public void mandatoryProfileRefusesMissingFieldsThenOpensHome() throws Exception {
		String mobile = newMobile();
		// Registering straight through the server leaves a user with no profile, which sends the
		// login on to InformationEditActivity.
		post("/sms/verify", "mobile", mobile, "action", "1");
		post("/user/register", "type", "1", "mobile", mobile, "password", md5("runner6"), "verifycode", StandInServer.lastSmsCode(mobile));
		Activity login = openLogin();
		click(login, R.id.ll_phone);
		Activity phone = next(login);
		type(phone, R.id.et_phone, mobile);
		type(phone, R.id.et_password, "runner6");
		click(phone, R.id.btn_login);
		Activity edit = await(phone);
		assertEquals(InformationEditActivity.class, edit.getClass());
		// 0cm shows the profile has loaded with no height; submitting before that point could test
		// the wrong state.
		waitFor("the profile", () -> "0cm".equals(text(edit, R.id.tv_height)));
		click(edit, R.id.btn_commit);
		// Each submit names the first missing field: height first, then birthday once height and
		// weight have been picked.
		assertEquals(edit.getString(R.string.choose_first_please) + edit.getString(R.string.height), ShadowToast.getTextOfLatestToast());
		click(edit, R.id.tv_height);
		// confirm() accepts the value each picker offers, and the final check shows these become
		// 170 cm and 60 kg.
		confirm();
		click(edit, R.id.tv_weight);
		confirm();
		click(edit, R.id.btn_commit);
		assertEquals(edit.getString(R.string.choose_first_please) + edit.getString(R.string.birthday), ShadowToast.getTextOfLatestToast());
		click(edit, R.id.tv_birthday);
		confirm();
		click(edit, R.id.tv_female);
		click(edit, R.id.btn_commit);
		assertTrue(await(edit) instanceof MainActivity);
		JSONObject me = post("/user/info", "urid", LibConfigure.getUserId(context())).getJSONObject("data");
		// Expected 170/60/2/1 means the picked height and weight, sex 2 from tv_female, and
		// hasinfo 1 once the profile is complete.
		assertEquals("170/60/2/1", me.getString("height") + "/" + me.getString("weight") + "/" + me.getString("sex") + "/" + me.getString("hasinfo"));
	}

	@Test
	public void logOutClearsTheLoginAndOpensTheLoginScreen() throws Exception {
		logIn("离开的跑者");
		Activity main = startApp();
		click(main, R.id.scsv_settings);
		Activity settings = next(main);
		click(settings, R.id.btn_exit);
		confirm();
		waitFor("the logout", settings::isFinishing);
		assertFalse(LibConfigure.isLogined(context()));
		// Settings was started for result; passing RESULT_OK back makes main open the login screen
		// and finish itself.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals(UserLoginActivity.class, next(main).getClass());
		assertTrue(main.isFinishing());
	}
}
