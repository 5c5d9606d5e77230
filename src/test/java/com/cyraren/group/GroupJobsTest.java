package com.cyraren.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyraren.AppTest;
import com.cyraren.GroupAddComRunActivity;
import com.cyraren.GroupComIndexActivity;
import com.cyraren.R;
import com.cyraren.user.UserGroupListActivity;
import com.cyraren.user.UserMainActivity;
import com.library.MainActivity;
import com.library.pullview.PullRefreshListView;
import com.library.view.SmartTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest extends AppTest {

	/** Another user at the stand-in; answers its urid. */
	private static String other(String nickname) throws Exception {
		return newUser(newMobile(), "e10adc3949ba59abbe56e057f20f883e", nickname).getString("urid");
	}

	/** A group created at the stand-in by urid; answers its gnum. */
	private static String group(String urid, String name, boolean check) throws Exception {
		return post("/rungroup/create", "urid", urid, "name", name, "slogan", name + "的口号", "ispublic", "1",
				"ischeck", check ? "1" : "2", "intro", name + "欢迎你", "latitude", "39.9", "longitude", "116.4").getJSONObject("data").getString("gnum");
	}

	/** From the app's start: the drawer's avatar, the profile's group count, the group list's row. */
	private GroupMainActivity groupHome(int row, String name) {
		MainActivity main = (MainActivity) startApp();
		main.openLeftLayout();
		click(main, R.id.rl_avatar);
		UserMainActivity me = next(main);
		waitFor("group count", () -> text(me, R.id.tv_group_num).length() > 0);
		click(me, R.id.tv_group_num);
		UserGroupListActivity groups = next(me);
		clickRow(groups, row);
		GroupMainActivity home = next(groups);
		waitFor("group home", () -> name.equals(text(home, R.id.tv_name)));
		return home;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen's pulled list (a SmartListActivity's pl_list). */
	static PullRefreshListView list(Activity a) {
		return find(a.getWindow().getDecorView(), PullRefreshListView.class);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v))
			return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), c);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The rows of the screen's pulled list, without its header and footer. */
	static int rows(Activity a) {
		ListAdapter adapter = list(a) == null ? null : list(a).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : 0;
	}

	/** Waits for row (from 0, after the list's header) and taps it. */
	static void clickRow(Activity a, int row) {
		waitFor("row " + row, () -> rows(a) > row);
		tap(list(a), row + 1);
	}

	/** The text of view id in the row at position of an adapter view. */
	static String rowText(AdapterView<?> v, int position, int id) {
		return ((TextView) v.getAdapter().getView(position, null, v).findViewById(id)).getText().toString();
	}

	static void tap(AdapterView<?> v, int position) {
		v.performItemClick(v.getAdapter().getView(position, null, v), position, v.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the group home: the search button. */
	private GroupSearchActivity search(GroupMainActivity home) {
		click(home, R.id.btn_search);
		return next(home);
	}

	// 27. 找跑团: 跑团列表, 按名字搜索; 已加入的进首页, 没加入的看介绍
	@Test
	public void findGroup() throws Exception {
		JSONObject me = logIn("跑者丙");
		group(me.getString("urid"), "我的团", false);
		group(other("山地团长"), "山地跑团", false);

		GroupSearchActivity search = search(groupHome(0, "我的团"));
		clickRow(search, 1);
		assertEquals("山地跑团", rowText(list(search), 1, R.id.tv_title));
		assertEquals("我的团", rowText(list(search), 2, R.id.tv_title));
		tap(list(search), 2);
		assertEquals(GroupMainActivity.class, next(search).getClass());

		SmartTitleBar bar = find(search.getWindow().getDecorView(), SmartTitleBar.class);
		bar.getEditTextView().setText("山地");
		click(search, R.id.title_rightOperation);
		GroupResultListActivity result = next(search);
		clickRow(result, 0);
		assertEquals(1, rows(result));
		GroupIntroduceActivity intro = next(result);
		waitFor("the introduction", () -> text(intro, R.id.tv_name).equals("山地跑团"));
	}

	/** Types into the edit dialog shown last and confirms it. */
	static void confirmEdit(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edittext_et_edit)).setText(text);
		d.findViewById(R.id.button_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// 28. 申请加入需要审核的跑团: 不填验证信息不发; 发出后待团长审核
	@Test
	public void applyToJoin() throws Exception {
		JSONObject me = logIn("跑者丁");
		group(me.getString("urid"), "我的团", false);
		String leader = other("审核团长");
		String gnum = group(leader, "审核跑团", true);

		GroupSearchActivity search = search(groupHome(0, "我的团"));
		clickRow(search, 0);
		GroupIntroduceActivity intro = next(search);
		waitFor("the introduction", () -> text(intro, R.id.tv_name).equals("审核跑团"));
		click(intro, R.id.btn_create_group);
		confirmEdit("");
		assertEquals("请填写验证申请信息", ShadowToast.getTextOfLatestToast());
		click(intro, R.id.btn_create_group);
		confirmEdit("我想入团");
		waitFor("the reply", intro::isFinishing);
		assertEquals("申请已提交，等待团长审核", ShadowToast.getTextOfLatestToast());
		assertEquals(gnum, shadowOf(intro).getResultIntent().getStringExtra("gnum"));
		JSONObject applicant = post("/rungroup/memberlist", "urid", leader, "gnum", gnum, "type", "2").getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals("跑者丁", applicant.getString("nickname"));
		assertEquals("我想入团", applicant.getString("content"));
	}

	/** Taps row position of the list dialog shown last. */
	static void pickInDialog(int position) {
		tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), position);
	}

	// 29. 加入企业跑团: 行业 → 企业 → 选部门, 填跑团名称和邀请码; 邀请码不对时留在表单
	@Test
	public void joinCompanyGroup() throws Exception {
		JSONObject me = logIn("跑者戊");
		group(me.getString("urid"), "我的团", false);

		GroupSearchActivity search = search(groupHome(0, "我的团"));
		waitFor("the tabs", () -> search.findViewById(3) != null);
		((RadioButton) search.findViewById(3)).setChecked(true);
		waitFor("the industries", () -> rows(search) == 1 && rowText(list(search), 1, R.id.tv_com_title).equals("金融行业"));
		clickRow(search, 0);
		GroupComIndexActivity companies = next(search);
		waitFor("the companies", () -> rows(companies) == 1);
		list(companies).getAdapter().getView(1, null, list(companies)).findViewById(R.id.btn_add_com_rungroup).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GroupAddComRunActivity form = next(companies);
		assertEquals("星河银行", find(form.getWindow().getDecorView(), SmartTitleBar.class).getTitle());
		((EditText) form.findViewById(R.id.et_name)).setText("星河科技跑团");
		((EditText) form.findViewById(R.id.et_invitationcode)).setText("1234");
		click(form, R.id.btn_create_group);
		assertEquals("请选择部门", ShadowToast.getTextOfLatestToast());
		click(form, R.id.tv_section);
		pickInDialog(1);
		assertEquals("科技部", text(form, R.id.tv_section));
		click(form, R.id.btn_create_group);
		waitFor("the refusal", () -> "邀请码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!form.isFinishing());
		((EditText) form.findViewById(R.id.et_invitationcode)).setText("8888");
		click(form, R.id.btn_create_group);
		waitFor("the group", form::isFinishing);
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		GroupMainActivity home = next(form);
		waitFor("the new group's home", () -> "星河科技跑团".equals(text(home, R.id.tv_name)));
	}

	// 31. 跑团首页: 成员的跑步动态, 功能区, 跑团切换, 红点
	@Test
	public void groupHome() throws Exception {
		JSONObject me = logIn("团长甲");
		String gnum = group(me.getString("urid"), "晨跑团", false);
		group(me.getString("urid"), "夜跑团", false);
		String runner = other("团员乙");
		post("/rungroup/join", "urid", runner, "gnum", gnum, "action", "1");
		post("/training/recordupload", "urid", runner, "distance", "5000", "duration", "1500", "inputtype", "2", "date", "2026-01-02 07:00:00");
		post("/bbs/publish", "urid", runner, "gnum", gnum, "content", "早上好");

		GroupMainActivity home = groupHome(1, "晨跑团");
		assertEquals("晨跑团的口号", text(home, R.id.tv_slogan));
		waitFor("the run feed", () -> rows(home) == 1);
		assertEquals("团员乙", rowText(list(home), 1, R.id.tv_name));
		// 功能区: 交流有团员乙的新帖, 亮红点
		AdapterView<?> grid = home.findViewById(R.id.sgv_function);
		assertEquals(7, grid.getAdapter().getCount());
		assertEquals("交流", rowText(grid, 2, R.id.tv_name));
		assertEquals(View.VISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.tv_redpoint).getVisibility());
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_redpoint).getVisibility());
		// 切换到另一个跑团
		click(home, R.id.btn_settings);
		AdapterView<?> groups = home.findViewById(R.id.slv_group);
		assertEquals(2, groups.getAdapter().getCount());
		assertEquals("夜跑团", rowText(groups, 0, R.id.tv_name));
		tap(groups, 0);
		waitFor("the other group", () -> "夜跑团".equals(text(home, R.id.tv_name)));
	}
}
