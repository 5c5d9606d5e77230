/*
 * Runs the running-group screens end to end under Robolectric. Each test seeds users, groups, runs
 * and memberships with HTTP posts, signs in and reaches the group home through the drawer's
 * profile and group list. From there it taps through search, joining, creating, managing, notices,
 * rankings, the map and clock-in targets. Checks compare the views with expected text and with
 * what the server answers after each step. The static helpers build on one another: row finds an
 * adapter position by its text, tapText and tapIn click by that position, confirmEdit and pickKm
 * drive dialogs, and back hands a finished child's result to its parent.
 */
package com.cyraren.group;

import static com.cyraren.JobViews.clickDialogRow;
import static com.cyraren.JobViews.clickItem;
import static com.cyraren.JobViews.clickRow;
import static com.cyraren.JobViews.confirm;
import static com.cyraren.JobViews.drawn;
import static com.cyraren.JobViews.drawnIn;
import static com.cyraren.JobViews.find;
import static com.cyraren.JobViews.list;
import static com.cyraren.JobViews.rows;
import static com.cyraren.JobViews.shows;
import static com.cyraren.JobViews.text;
import static com.cyraren.JobViews.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyraren.AppTest;
import com.cyraren.GroupAddComRunActivity;
import com.cyraren.GroupComIndexActivity;
import com.cyraren.R;
import com.cyraren.bbs.PostPublishActiviy;
import com.cyraren.group.info.GroupMainInfo;
import com.cyraren.user.UserGroupListActivity;
import com.cyraren.user.UserMainActivity;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.library.crop.CropImageActivity;
import com.library.markercluster.ClusterItem;
import com.library.markercluster.ClusterOverlay;
import com.library.view.SmartCellSimpleView;
import com.library.wheelview.WheelView;
import com.library.view.SmartTitleBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest extends AppTest {

	/** A group created at the stand-in by urid; answers its gnum. */
	private static String group(String urid, String name, boolean check) throws Exception {
		// Makes a public group with fixed coordinates, address and label "1". check true sends
		// ischeck "1" and false sends "2", and the group number is read from the reply's data.
		return post("/rungroup/create", "urid", urid, "name", name, "slogan", name + "的口号", "ispublic", "1",
				"ischeck", check ? "1" : "2", "intro", name + "欢迎你", "latitude", "39.9", "longitude", "116.4", "labelids", "[\"1\"]",
				"address", "北京市 市辖区 海淀区").getJSONObject("data").getString("gnum");
	}

	/** The group as the stand-in now holds it. */
	static JSONObject intro(String gnum) {
		// Asked with no urid. The tests read member counts and the background URL from this
		// answer.
		return data("/rungroup/intro", "gnum", gnum);
	}

	/** From the app's start: the drawer's avatar, the profile's group count, the group list's row. */
	private GroupMainActivity groupHome(int row, String name) {
		// The group count on the profile fills in after a reply, so the wait keeps the click from
		// landing on an empty cell.
		UserMainActivity me = fromDrawer(R.id.rl_avatar);
		waitFor("group count", () -> text(me, R.id.tv_group_num).length() > 0);
		click(me, R.id.tv_group_num);
		UserGroupListActivity groups = next(me);
		// row is a position in the user's group list; the wait on the home's name confirms that
		// the intended group opened.
		clickRow(groups, row);
		GroupMainActivity home = next(groups);
		waitFor("group home", () -> name.equals(text(home, R.id.tv_name)));
		return home;
	}

	/** The text of view id in the row at position of an adapter view. */
	static String rowText(AdapterView<?> v, int position, int id) {
		// A new row view is built for the position instead of reading an on-screen child, so rows
		// that are not laid out can be read too.
		return text(v.getAdapter().getView(position, null, v), id);
	}

	/** From the group home: the search button. */
	private GroupSearchActivity search(GroupMainActivity home) {
		click(home, R.id.btn_search);
		return next(home);
	}

	/** Types into the edit dialog shown last and confirms it. */
	static void confirmEdit(String text) {
		// Takes the dialog the last click opened. It fills the edit box and presses the right
		// button for any text, blank included, so tests can check that blank input is refused.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edittext_et_edit)).setText(text);
		d.findViewById(R.id.button_right).performClick();
		// Runs the main looper's pending work, so anything the confirm posted happens before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The position of the row (after any header) of an adapter view that shows text, or -1. */
	static int row(AdapterView<?> v, String text) {
		// A header-view adapter counts its headers as positions, so the scan starts after them
		// while the answer stays a full adapter position that clickItem and rowText accept. For
		// example, with one header and the text in the first data row, the answer is 1.
		int first = v != null && v.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) v.getAdapter()).getHeadersCount() : 0;
		// A null view or a null adapter ends the loop at once and gives -1; callers then wait for
		// >= 0, or for > 0 where a header comes first.
		for (int i = first; v != null && v.getAdapter() != null && i < v.getAdapter().getCount(); i++)
			if (find(v.getAdapter().getView(i, null, v), TextView.class, t -> text.equals(t.getText().toString())) != null)
				return i;
		return -1;
	}

	static void tapText(AdapterView<?> v, String text) {
		// Asserting first turns a missing row into a named failure instead of clicking position
		// -1.
		assertTrue("no row " + text, row(v, text) >= 0);
		clickItem(v, row(v, text));
	}

	/** Hands the result child finished with back to the screen that started it. */
	static void back(Activity parent, Activity child) {
		// Only a finishing child has a result to hand back, so this catches a screen that stayed
		// open after its save or choice.
		assertTrue(child.isFinishing());
		returnResult(parent, child);
	}

	static SmartTitleBar bar(Activity a) {
		// Answers the first title bar in the window's view tree; tests read its title and its
		// search field and tap its title view.
		return find(a.getWindow().getDecorView(), SmartTitleBar.class);
	}

	/** Taps view id inside the row at position of an adapter view, as the row's holder binds it. */
	static void tapIn(AdapterView<?> v, int position, int id) {
		// The child's listener is the one the adapter binds while building the row, so the click
		// acts like a tap on that row's control.
		v.getAdapter().getView(position, null, v).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void run(String urid, int metres, String date) throws IOException {
		// Duration is a third of the distance in seconds, so 5000 m takes 1666 s. The date string
		// decides which day the run counts for.
		post("/training/recordupload", "urid", urid, "distance", String.valueOf(metres), "duration", String.valueOf(metres / 3), "inputtype", "2", "date", date);
	}

	/** Picks km on the wheel of the add-target screen; answers the message of a dialog the pick opened, or "". */
	private static String pickKm(GroupAddRunSetActivity set, int km) {
		// The target cell opens a wheel dialog; setting item km and confirming selects km
		// kilometres.
		click(set, R.id.scsv_target_run);
		Dialog wheel = ShadowDialog.getLatestDialog();
		((WheelView) wheel.findViewById(R.id.wheelview_wv_year)).setCurrentItem(km);
		confirm();
		// If the pick raised no new dialog, the wheel is still the latest one and "" is answered.
		// Otherwise the new dialog is confirmed and its message is answered, which lets a caller
		// wait for a refusal.
		return ShadowDialog.getLatestDialog() == wheel ? "" : confirm();
	}

	static void runAt(String urid, int metres, double lat, double lng) throws IOException {
		// Every run gets the same fixed date and one track point at lat, lng; the map test groups
		// runs by these points.
		post("/training/recordupload", "urid", urid, "distance", String.valueOf(metres), "duration", String.valueOf(metres / 3), "inputtype", "2",
				"date", "2026-03-01 07:00:00", "points", "[{\"latitude\":" + lat + ",\"longitude\":" + lng + "}]");
	}

	/** The cluster items the map screen handed its overlay. */
	@SuppressWarnings("unchecked")
	static List<ClusterItem> clusterItems(GroupOrbitActivity orbit) throws Exception {
		// Reads the screen's private overlay field, then the overlay's private item list, by
		// reflection; renaming either field makes this throw NoSuchFieldException.
		Field overlay = GroupOrbitActivity.class.getDeclaredField("mClusterOverlay");
		overlay.setAccessible(true);
		Field items = ClusterOverlay.class.getDeclaredField("mClusterItems");
		items.setAccessible(true);
		return (List<ClusterItem>) items.get(overlay.get(orbit));
	}

	// 27. 找跑团: 跑团列表, 按名字搜索; 已加入的进首页, 没加入的看介绍
	@Test
	public void findGroup() throws Exception {
		JSONObject me = logIn("跑者丙");
		// My own group gives a home to start from. The mountain group belongs to another user, so
		// it opens as an introduction and not as a home.
		group(me.getString("urid"), "我的团", false);
		String mountain = group(otherUser("山地团长"), "山地跑团", false);
		// Only my group has a run, and the rank check at the end reads the mountain group's rank
		// from the server.
		run(me.getString("urid"), 5000, "2026-03-01 07:00:00");

		GroupSearchActivity search = search(groupHome(0, "我的团"));
		waitFor("the groups", () -> rows(search) >= 2);
		// The search list is expected to list the mountain group at position 1 and mine at
		// position 2.
		assertEquals("山地跑团", rowText(list(search), 1, R.id.tv_title));
		assertEquals("我的团", rowText(list(search), 2, R.id.tv_title));
		clickItem(list(search), 2);
		assertEquals(GroupMainActivity.class, next(search).getClass());

		// 键盘的回车在一行的搜索框里开始搜索, 搜的是输入的词
		TextView field = bar(search).getEditTextView();
		field.setText("山地");
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		GroupResultListActivity result = next(search);
		clickRow(result, 0);
		// The keyword matches only the mountain group, so the result list holds one row.
		assertEquals(1, rows(result));
		GroupIntroduceActivity intro = next(result);
		waitFor("the introduction", () -> text(intro, R.id.tv_name).equals("山地跑团"));
		// 排名 as the group ranking orders it (behind 我的团, which has run), 创建时间 the day it was made
		assertEquals(data("/rungroup/ranklist", "gnum", mountain).getJSONObject("myrgrank").getString("rank"),
				((SmartCellSimpleView) intro.findViewById(R.id.scsv_rank)).getTextValue());
		// The group was made during the test, so its creation date is today in yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((SmartCellSimpleView) intro.findViewById(R.id.scsv_createdate)).getTextValue());
	}

	// 28. 申请加入需要审核的跑团: 不填验证信息不发; 发出后待团长审核
	@Test
	public void applyToJoin() throws Exception {
		JSONObject me = logIn("跑者丁");
		group(me.getString("urid"), "我的团", false);
		String leader = otherUser("审核团长");
		// check true makes joining this group wait for the leader's approval.
		String gnum = group(leader, "审核跑团", true);

		GroupSearchActivity search = search(groupHome(0, "我的团"));
		// Row 0 is expected to be the reviewed group, and the wait on its name confirms it.
		clickRow(search, 0);
		GroupIntroduceActivity intro = next(search);
		waitFor("the introduction", () -> text(intro, R.id.tv_name).equals("审核跑团"));
		click(intro, R.id.btn_create_group);
		// An empty message is refused with the toast asking for the verification text.
		confirmEdit("");
		assertEquals("请填写验证申请信息", ShadowToast.getTextOfLatestToast());
		click(intro, R.id.btn_create_group);
		confirmEdit("我想入团");
		// Sending the request finishes the introduction, and its result intent carries the group
		// number.
		waitFor("the reply", intro::isFinishing);
		assertEquals("申请已提交，等待团长审核", ShadowToast.getTextOfLatestToast());
		assertEquals(gnum, shadowOf(intro).getResultIntent().getStringExtra("gnum"));
		// The leader asks with type "2" for the pending applicants; the first must be me, with my
		// message.
		JSONObject applicant = post("/rungroup/memberlist", "urid", leader, "gnum", gnum, "type", "2").getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals("跑者丁", applicant.getString("nickname"));
		assertEquals("我想入团", applicant.getString("content"));
	}

	// 29. 加入企业跑团: 行业 → 企业 → 选部门, 填跑团名称和邀请码; 邀请码不对时留在表单
	@Test
	public void joinCompanyGroup() throws Exception {
		JSONObject me = logIn("跑者戊");
		group(me.getString("urid"), "我的团", false);

		GroupSearchActivity search = search(groupHome(0, "我的团"));
		// The tab with view id 3 appears only after loading, so the test waits for it before
		// checking it.
		waitFor("the tabs", () -> search.findViewById(3) != null);
		((RadioButton) search.findViewById(3)).setChecked(true);
		waitFor("the industries", () -> row(list(search), "金融行业") > 0);
		tapText(list(search), "金融行业");
		GroupComIndexActivity companies = next(search);
		waitFor("the companies", () -> row(list(companies), "星河银行") > 0);
		// Taps the join button inside the company's row, not the row itself.
		tapIn(list(companies), row(list(companies), "星河银行"), R.id.btn_add_com_rungroup);
		GroupAddComRunActivity form = next(companies);
		assertEquals("星河银行", bar(form).getTitle());
		((EditText) form.findViewById(R.id.et_name)).setText("星河科技跑团");
		((EditText) form.findViewById(R.id.et_invitationcode)).setText("1234");
		// Without a department, the form refuses with the toast asking to choose one.
		click(form, R.id.btn_create_group);
		assertEquals("请选择部门", ShadowToast.getTextOfLatestToast());
		click(form, R.id.tv_section);
		// Dialog row 1 is expected to be the department 科技部, as the check after it shows.
		clickDialogRow(1);
		assertEquals("科技部", text(form, R.id.tv_section));
		click(form, R.id.btn_create_group);
		// The code 1234 is refused and the form stays open; 8888 is then accepted, which creates
		// the group and opens its home.
		waitFor("the refusal", () -> "邀请码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!form.isFinishing());
		((EditText) form.findViewById(R.id.et_invitationcode)).setText("8888");
		click(form, R.id.btn_create_group);
		waitFor("the group", form::isFinishing);
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		GroupMainActivity home = next(form);
		waitFor("the new group's home", () -> "星河科技跑团".equals(text(home, R.id.tv_name)));
	}

	// 30. 创建跑团: 类型, 所在地, 活动区域; 已带满三个跑团时只提示
	@Test
	public void createGroup() throws Exception {
		JSONObject me = logIn("跑者己");
		group(me.getString("urid"), "一团", false);
		group(me.getString("urid"), "二团", false);

		GroupMainActivity home = groupHome(0, "二团");
		click(home, R.id.btn_add);
		GroupCreateActivity create = next(home);
		// Saving with no name is refused with the toast asking for the group's name.
		click(create, R.id.title_rightOperation);
		assertEquals("请输入跑团昵称", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.et_name)).setText("海边跑团");
		((EditText) create.findViewById(R.id.et_slogan)).setText("迎着海风跑");
		// 跑团类型
		click(create, R.id.scsv_type);
		GroupTypeChooseListActivity types = next(create);
		// Takes type row 1; the stored group later reads labelids ["2"].
		clickRow(types, 1);
		click(types, R.id.title_rightOperation);
		back(create, types);
		// 所在地: 省, 市, 区
		click(create, R.id.scsv_area);
		Activity city = next(create);
		// Each level of province, city and district loads after the tap before it, so each name is
		// waited for before it is tapped. The last tap finishes the screen.
		for (String place : new String[] { "广东省", "深圳市", "南山区" }) {
			waitFor(place, () -> row(find(city.getWindow().getDecorView(), ListView.class), place) >= 0);
			tapText(find(city.getWindow().getDecorView(), ListView.class), place);
		}
		waitFor("the area", city::isFinishing);
		back(create, city);
		// 活动区域: 填上地名, 地图 SDK 答出它的坐标 (SDK 的回调, 不联网), 保存
		click(create, R.id.scsv_activity);
		FindAddressMapActivity map = next(create);
		((EditText) map.findViewById(R.id.et_address)).setText("深圳湾公园");
		GeocodeAddress place = new GeocodeAddress();
		place.setLatLonPoint(new LatLonPoint(22.52, 113.93));
		// The geocode callback is called directly with result code 1000 and one address at 22.52,
		// 113.93, so no network is used; saving the map then hands that place back.
		map.onGeocodeSearched(new GeocodeResult(new GeocodeQuery("深圳湾公园", ""), Arrays.asList(place)), 1000);
		click(map, R.id.title_rightOperation);
		back(create, map);

		// With every part filled in, saving creates the group and finishes the screen with the
		// group number in its result intent.
		click(create, R.id.title_rightOperation);
		waitFor("the new group", create::isFinishing);
		back(home, create);
		waitFor("the new group's home", () -> "海边跑团".equals(text(home, R.id.tv_name)));
		// The stored group must hold the chosen type's label, the id of the picked district, the
		// geocoded latitude, role "3" for me and the typed place name.
		JSONObject g = post("/rungroup/intro", "urid", me.getString("urid"), "gnum", shadowOf(create).getResultIntent().getStringExtra("gnum")).getJSONObject("data");
		assertEquals("[\"2\"]", g.getString("labelids"));
		assertEquals("440305", g.getString("districtid"));
		assertEquals("22.52", g.getString("latitude"));
		assertEquals("3", g.getString("role"));
		assertEquals("深圳湾公园", g.getString("address"));
		// 没填简介的跑团也能管理: 管理页照常填上口号
		tapText(home.findViewById(R.id.sgv_function), "管理");
		GroupDetailActivity manage = next(home);
		waitFor("the management page", () -> text(manage, R.id.tv_slogan).equals("迎着海风跑"));
		// 第三个跑团之后不能再建
		click(home, R.id.btn_add);
		// Three groups are now made, so adding another is refused with the toast before any screen
		// opens.
		assertEquals("每人最多创建3个跑团", ShadowToast.getTextOfLatestToast());
	}

	// 31. 跑团首页: 成员的跑步动态, 功能区, 跑团切换, 红点
	@Test
	public void groupHome() throws Exception {
		JSONObject me = logIn("团长甲");
		String gnum = group(me.getString("urid"), "晨跑团", false);
		String clockGnum = group(me.getString("urid"), "夜跑团", false);
		// Clock-in is turned on for the second group, so switching to it and back goes through the
		// clock-in home.
		post("/rungroup/clockopt", "gnum", clockGnum, "isedit", "1");
		// Two events for the first group; they must list again after the visit to the clock-in
		// group.
		post("/rungroup/activitypublish", "urid", me.getString("urid"), "gnum", gnum, "title", "周六晨跑", "state", "1");
		post("/rungroup/activitypublish", "urid", me.getString("urid"), "gnum", gnum, "title", "周日晨跑", "state", "1");
		String runner = otherUser("团员乙");
		post("/rungroup/join", "urid", runner, "gnum", gnum, "action", "1");
		// 5000 m in 1500 s is 25 minutes, shown as 00:25:00, and 1500 / 5 = 300 s per km, shown as
		// 05'00''.
		post("/training/recordupload", "urid", runner, "distance", "5000", "duration", "1500", "inputtype", "2", "date", "2026-01-02 07:00:00");
		// The member's post is what should light the red point on the chat entry.
		post("/bbs/publish", "urid", runner, "gnum", gnum, "content", "早上好");

		// Position 1 in my group list is expected to be the morning group, and the wait on its
		// name confirms it.
		GroupMainActivity home = groupHome(1, "晨跑团");
		assertEquals("晨跑团的口号", text(home, R.id.tv_slogan));
		waitFor("the run feed", () -> rows(home) == 1);
		// The member's run is read at position 1 of the home list.
		assertEquals("团员乙", rowText(list(home), 1, R.id.tv_name));
		assertEquals("00:25:00", rowText(list(home), 1, R.id.tv_duration));
		assertEquals("05'00''", rowText(list(home), 1, R.id.tv_pace));
		// 功能区: 交流有团员乙的新帖, 亮红点
		AdapterView<?> grid = home.findViewById(R.id.sgv_function);
		// Eight function entries; entry 2 is the chat entry.
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("交流", rowText(grid, 2, R.id.tv_name));
		waitFor("the new-post point drawn", () -> drawnIn(grid, 2, R.id.tv_redpoint));
		// Entry 0 keeps its red point gone, so the mark belongs to the chat entry alone.
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_redpoint).getVisibility());
		// 切换到另一个跑团
		click(home, R.id.btn_settings);
		AdapterView<?> groups = home.findViewById(R.id.slv_group);
		// The switcher lists both groups, with the clock-in group at position 0.
		assertEquals(2, groups.getAdapter().getCount());
		assertEquals("夜跑团", rowText(groups, 0, R.id.tv_name));
		clickItem(groups, 0);
		waitFor("the other group", () -> "夜跑团".equals(text(home, R.id.tv_name)));
		// 从打卡团切回来: 晨跑团的两个活动又排出来
		click(home, R.id.btn_settings);
		tapText(groups, "晨跑团");
		ListView events = home.findViewById(R.id.slv_activity);
		// After a clock-in group, the events must be built again: two children, with the second
		// one drawn.
		waitFor("the group's events after a clock-in group", () -> "晨跑团".equals(text(home, R.id.tv_name))
				&& events.getChildCount() == 2 && drawn(events.getChildAt(1)));
	}

	// 31. 跑团首页: 主页答成功却没有当前跑团时打开找跑团; 离开首页后不再收刷新广播
	@Test
	public void groupHomeWithoutGroupAndLeaving() throws Exception {
		JSONObject me = logIn("团员癸");
		group(me.getString("urid"), "癸团", false);
		// Built through a controller so its pause, stop and destroy can be driven below.
		ActivityController<GroupMainActivity> screen = Robolectric.buildActivity(GroupMainActivity.class).setup();
		GroupMainActivity home = screen.get();
		waitFor("group home", () -> "癸团".equals(text(home, R.id.tv_name)));
		// A success code with no group filled in.
		GroupMainInfo none = new GroupMainInfo();
		none.setErrCode("200");
		// The reply is fed straight into the home's callback with the arguments 1200 and 0. With
		// success and no current group, the home must start the group search.
		home.onSearchFinised(1200, 0, none);
		assertEquals(GroupSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		screen.pause().stop().destroy();
		// After destroy, no receiver may remain registered for the refresh broadcast's action.
		assertTrue(shadowOf(home.getApplication()).getReceiversForIntent(new Intent(GroupMainActivity.GroupMainRefreshBroadcast.PROMISEDELETE)).isEmpty());
	}

	// 32. 换跑团背景: 从相册选图, 按 1.6 的比例裁剪, 上传
	@Test
	public void changeBackground() throws Exception {
		JSONObject me = logIn("团长庚");
		String gnum = group(me.getString("urid"), "庚团", false);
		// An 800 by 600 image file for the album pick to return.
		File photo = png("bg.png", 800, 600, 0xff2288aa);

		GroupMainActivity home = groupHome(0, "庚团");
		click(home, R.id.siv_bg);
		// Dialog row 1 is the album choice, which starts an ACTION_PICK intent.
		clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_slv_listview), 1);
		Intent album = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// The pick is answered with the file's URI, which leads the home to start the cropper.
		shadowOf(home).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitFor("the cropper", () -> shadowOf(home).peekNextStartedActivity() != null);
		CropImageActivity crop = next(home);
		// The cropper must be asked for the ratio 1.6, read with a delta of 0.
		assertEquals(1.6f, crop.getIntent().getFloatExtra("cropRatio", 0), 0);
		click(crop, R.id.title_rightOperation);
		waitFor("the crop", crop::isFinishing);
		back(home, crop);
		// The upload counts as done once the intro holds a background. That URL is then opened and
		// must give at least one byte.
		waitFor("the upload", () -> intro(gnum).containsKey("background"));
		try (InputStream in = new URL(intro(gnum).getString("background")).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
	}

	// 33. 跑团资料: 团长改资料, 邀请好友, 二维码名片
	@Test
	public void groupDetails() throws Exception {
		JSONObject me = logIn("团长辛");
		String gnum = group(me.getString("urid"), "辛团", false);

		GroupMainActivity home = groupHome(0, "辛团");
		// 跑团头像不在浮动栏的返回之下
		touch(home.findViewById(R.id.sicv_avatar));
		GroupDetailActivity detail = next(home);
		waitFor("the details", () -> text(detail, R.id.tv_name).equals("辛团"));
		assertEquals("团长辛", ((SmartCellSimpleView) detail.findViewById(R.id.scsv_creator)).getTextValue());
		// The creator's name and the member count as the details show them for a group with only
		// its leader.
		assertEquals("1/1", ((SmartCellSimpleView) detail.findViewById(R.id.scsv_member)).getTextValue());
		// 改资料
		click(detail, R.id.sicv_avatar);
		GroupInfoEditActivity edit = next(detail);
		// The edit form loads the group first; waiting for its name keeps the save from sending an
		// empty form.
		waitFor("the form", () -> ((EditText) edit.findViewById(R.id.et_name)).getText().toString().equals("辛团"));
		assertEquals("社区跑团", ((SmartCellSimpleView) edit.findViewById(R.id.scsv_type)).getTextValue());
		((EditText) edit.findViewById(R.id.et_name)).setText("辛夷跑团");
		click(edit, R.id.title_rightOperation);
		waitFor("the save", edit::isFinishing);
		// Handing back the edit result makes the details show the new name.
		back(detail, edit);
		waitFor("the new name", () -> text(detail, R.id.tv_name).equals("辛夷跑团"));
		// 邀请好友: 分到微信好友
		click(detail, R.id.ll_friend);
		// Friend grid entry 0 shares. The last message under the OnekeyShare log tag must name the
		// platform, the new name with the group number, and the intro link for that group.
		clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.sgv_friend), 0);
		String share = ShadowLog.getLogsForTag("OnekeyShare").get(ShadowLog.getLogsForTag("OnekeyShare").size() - 1).msg;
		assertTrue(share, share.contains("Wechat") && share.contains("辛夷跑团，群组号" + gnum) && share.contains("/rungroup/intro?gnum=" + gnum));
		// 二维码名片
		click(detail, R.id.ll_cart);
		Activity card = next(detail);
		// The card's id text ends with the group number, and the QR image is set only after it is
		// made.
		assertTrue(text(card, R.id.tv_id).endsWith(gnum));
		waitFor("the QR code", () -> ((ImageView) card.findViewById(R.id.siv_code)).getDrawable() != null);
	}

	// 33. 退出跑团回到自己的团; 团长解散跑团后去找跑团
	@Test
	public void leaveAndDissolve() throws Exception {
		JSONObject me = logIn("跑者壬");
		String mine = group(me.getString("urid"), "壬团", false);
		String theirs = group(otherUser("癸团长"), "癸团", false);
		post("/rungroup/join", "urid", me.getString("urid"), "gnum", theirs, "action", "1");

		GroupMainActivity home = groupHome(0, "癸团");
		click(home, R.id.rl_avatar);
		GroupDetailActivity detail = next(home);
		waitFor("the details", () -> text(detail, R.id.tv_name).equals("癸团"));
		click(detail, R.id.btn_exit);
		// As a plain member, the exit asks whether to quit; as leader, below, it asks whether to
		// dissolve.
		assertEquals("确定退出并删除跑团？", confirm());
		waitFor("leaving", detail::isFinishing);
		assertEquals("已退出跑团", ShadowToast.getTextOfLatestToast());
		back(home, detail);
		// After leaving, the home falls back to my own group, and the other group is left with one
		// member.
		waitFor("my own group", () -> text(home, R.id.tv_name).equals("壬团"));
		assertEquals(1, intro(theirs).getIntValue("member"));

		click(home, R.id.rl_avatar);
		GroupDetailActivity mineDetail = next(home);
		waitFor("the details", () -> text(mineDetail, R.id.tv_name).equals("壬团"));
		click(mineDetail, R.id.btn_exit);
		assertEquals("确定解散跑团？", confirm());
		waitFor("dissolving", mineDetail::isFinishing);
		assertEquals("跑团已解散", ShadowToast.getTextOfLatestToast());
		back(home, mineDetail);
		// With no group left, the home starts the group search.
		waitFor("the search", () -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(GroupSearchActivity.class, next(home).getClass());
		// The dissolved group's intro is expected to answer status "203".
		assertEquals("203", post("/rungroup/intro", "gnum", mine).getString("status"));
	}

	// 34. 成员管理: 通过和拒绝申请, 设编号, 移出成员
	@Test
	public void manageMembers() throws Exception {
		JSONObject me = logIn("团长子");
		// Review is on, so both joins below stay pending applications.
		String gnum = group(me.getString("urid"), "子团", true);
		String b = otherUser("跑者乙"), c = otherUser("跑者丙");
		post("/rungroup/join", "urid", b, "gnum", gnum, "action", "1", "message", "我是乙");
		post("/rungroup/join", "urid", c, "gnum", gnum, "action", "1", "message", "我是丙");

		GroupMainActivity home = groupHome(0, "子团");
		tapText(home.findViewById(R.id.sgv_function), "管理");
		GroupDetailActivity manage = next(home);
		waitFor("the group", () -> text(manage, R.id.tv_name).equals("子团"));
		click(manage, R.id.scsv_member2);
		GroupMemberManageListActivity members = next(manage);
		// On the member tab the list first holds only the leader.
		waitFor("the members", () -> rows(members) == 1);
		click(members, R.id.ll_applyer);
		waitFor("the applicants", () -> rows(members) == 2 && row(list(members), "我是乙") > 0);
		// Admitting b leaves one applicant, at position 1, who is refused after the confirm.
		tapIn(list(members), row(list(members), "我是乙"), R.id.ibtn_recive);
		waitFor("the admission", () -> rows(members) == 1);
		assertEquals("已通过", ShadowToast.getTextOfLatestToast());
		tapIn(list(members), 1, R.id.ibtn_refuse);
		assertEquals("确认拒绝此人？", confirm());
		waitFor("the refusal", () -> rows(members) == 0);
		// 成员: 团长和跑者乙; 给跑者乙编号 7
		click(members, R.id.ll_member);
		waitFor("the members", () -> rows(members) == 2);
		click(members, R.id.title_rightOperation);
		GroupSetNumActivity numbers = next(members);
		ListView users = numbers.findViewById(R.id.slv_user);
		waitFor("the numbers", () -> row(users, "跑者乙") >= 0);
		clickItem(users, row(users, "跑者乙"));
		// Number 7 must come back shown as "编号：07", padded to two digits.
		confirmEdit("7");
		click(numbers, R.id.title_rightOperation);
		waitFor("the save", numbers::isFinishing);
		back(members, numbers);
		waitFor("the number", () -> row(list(members), "编号：07") > 0);
		// 长按跑者乙, 移出跑团
		int pos = row(list(members), "跑者乙");
		// The long press goes straight through the list's listener, with no view, at b's position;
		// menu row 1 removes the member.
		list(members).getOnItemLongClickListener().onItemLongClick(list(members), null, pos, 0);
		clickDialogRow(1);
		waitFor("the removal", () -> rows(members) == 1);
		assertEquals("已移出跑团", ShadowToast.getTextOfLatestToast());
		// The server then counts only the leader.
		assertEquals(1, intro(gnum).getIntValue("member"));
		// 关掉成员信息公开和参与活动验证: 再打开管理页仍关着, 再申请的人直接加入
		touch(manage.findViewById(R.id.tv_public));
		touch(manage.findViewById(R.id.tv_check));
		tapText(home.findViewById(R.id.sgv_function), "管理");
		GroupDetailActivity again = next(home);
		waitFor("the group", () -> text(again, R.id.tv_name).equals("子团"));
		assertFalse(again.findViewById(R.id.tv_public).isSelected() || again.findViewById(R.id.tv_check).isSelected());
		// 成员信息公开关着, 团外的人照样搜得到这个跑团
		assertEquals(1, data("/rungroup/search", "urid", otherUser("跑者戊"), "keyword", "子团").getJSONArray("list").size());
		// With review off, a new join answers success at once instead of waiting for approval.
		assertEquals("加入成功", post("/rungroup/join", "urid", otherUser("跑者丁"), "gnum", gnum, "action", "1").getString("message"));
	}

	// 34. 成员列表和群昵称
	@Test
	public void memberListAndNickname() throws Exception {
		JSONObject me = logIn("跑者丑");
		String gnum = group(otherUser("丑团长"), "丑团", false);
		post("/rungroup/join", "urid", me.getString("urid"), "gnum", gnum, "action", "1");

		GroupMainActivity home = groupHome(0, "丑团");
		tapText(home.findViewById(R.id.sgv_function), "成员");
		GroupMemberListActivity members = next(home);
		waitFor("the members", () -> rows(members) == 2);
		// The first name view on the screen is expected to show my own entry.
		assertEquals("跑者丑", text(members, R.id.tv_name));
		click(members, R.id.btn_modify);
		// The new nickname must appear both in my entry and in a list row, while the leader's row
		// stays.
		confirmEdit("小丑丑");
		waitFor("the nickname", () -> "小丑丑".equals(text(members, R.id.tv_name)) && row(list(members), "小丑丑") > 0);
		assertTrue(row(list(members), "丑团长") > 0);
	}

	// 35. 公告: 团长发布, 阅读, 删除
	@Test
	public void notices() throws Exception {
		JSONObject me = logIn("团长寅");
		String gnum = group(me.getString("urid"), "寅团", false);

		GroupMainActivity home = groupHome(0, "寅团");
		tapText(home.findViewById(R.id.sgv_function), "公告");
		GroupNoticeListActivity notices = next(home);
		assertTrue(notices.getIntent().getBooleanExtra("canAdd", false));
		click(notices, R.id.title_rightOperation);
		PostPublishActiviy publish = next(notices);
		((EditText) publish.findViewById(R.id.et_title)).setText("周六晨跑");
		((EditText) publish.findViewById(R.id.edittext_et_edit)).setText("早上七点公园门口集合");
		click(publish, R.id.title_rightOperation);
		waitFor("the notice", publish::isFinishing);
		back(notices, publish);
		waitFor("the list", () -> rows(notices) == 1);
		assertEquals("周六晨跑", rowText(list(notices), 1, R.id.tv_title));
		// A notice is not a forum post, so the forum's new-post total stays 0.
		assertEquals(0, post("/bbs/newindex", "gnum", gnum).getJSONObject("data").getIntValue("total"));
		// 阅读
		clickRow(notices, 0);
		Activity detail = next(notices);
		waitFor("the notice", () -> text(detail, R.id.tv_title).equals("周六晨跑"));
		assertEquals("团长寅", text(detail, R.id.tv_author));
		// 长按删除
		list(notices).getOnItemLongClickListener().onItemLongClick(list(notices), null, 1, 0);
		// The long press at position 1 asks this before deleting; the server's notice total then
		// drops to 0.
		assertEquals("确认删除此公告吗", confirm());
		waitFor("the deletion", () -> rows(notices) == 0);
		assertEquals(0, post("/rungroup/noticeindex", "gnum", gnum).getJSONObject("data").getIntValue("total"));
	}

	// 36. 排行: 今天的成员排名, 总榜; 跑团排名
	@Test
	public void rankings() throws Exception {
		JSONObject me = logIn("跑者卯");
		String gnum = group(me.getString("urid"), "卯团", false);
		String b = otherUser("跑者乙"), c = otherUser("跑者丙");
		post("/rungroup/join", "urid", b, "gnum", gnum, "action", "1");
		post("/rungroup/join", "urid", c, "gnum", gnum, "action", "1");
		String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		run(me.getString("urid"), 3000, today);
		run(b, 10000, today);
		// This run is dated 2020, so it counts in the total ranking but not in today's.
		run(c, 20000, "2020-05-01 07:00:00");
		group(otherUser("小团长"), "小团", false);

		GroupMainActivity home = groupHome(0, "卯团");
		tapText(home.findViewById(R.id.sgv_function), "排行");
		GroupRandFragmentActivity ranks = next(home);
		// Today's ranking holds three rows, with b first at 10.00 km and my own 3.00 km shown in a
		// separate view.
		waitFor("today's ranking", () -> rows(ranks) == 3);
		assertEquals("日榜", bar(ranks).getTitle());
		assertEquals("跑者乙", rowText(list(ranks), 1, R.id.tv_name));
		assertEquals("10.00", rowText(list(ranks), 1, R.id.tv_content));
		assertEquals("3.00", text(ranks, R.id.tv_content));
		// 总榜
		bar(ranks).getTitleView().performClick();
		tapText(ranks.findViewById(R.id.slv_choose), "总榜");
		// In the total ranking, c's 20 km from 2020 puts c first.
		waitFor("the total ranking", () -> "总榜".equals(bar(ranks).getTitle()) && rows(ranks) == 3 && "跑者丙".equals(rowText(list(ranks), 1, R.id.tv_name)));
		assertEquals("20.00", rowText(list(ranks), 1, R.id.tv_content));
		// 成绩榜: 跑团测试项目的排名; 点项目名看它的全部排名
		uploadTest(me.getString("urid"), gnum, testProject(me.getString("urid"), gnum, b, c),
				"[[\"" + b + "\",\"20000\",\"20000\",\"20000\",\"20000\"],[\"" + c + "\",\"18000\",\"18000\",\"18000\",\"18000\"]]");
		// b and c got project results of 20000 and 18000 just before; c, with the smaller value,
		// is expected first in 400m, showing 01:12.
		bar(ranks).getTitleView().performClick();
		tapText(ranks.findViewById(R.id.slv_choose), "成绩榜");
		waitFor("the score ranking", () -> "成绩榜".equals(bar(ranks).getTitle()) && row(list(ranks), "400m") >= 0
				&& shows(ranks, "01:12"));
		// Only laid-out rows are children, so the 400m row's child index is its position minus the
		// first visible position; its nested list must have drawn both members.
		waitFor("both ranked members of 400m drawn", () -> {
			AdapterView<?> scores = list(ranks);
			View item400 = scores.getChildAt(row(scores, "400m") - scores.getFirstVisiblePosition());
			return item400 != null && ((AdapterView<?>) item400.findViewById(R.id.slv_list)).getChildCount() == 2;
		});
		// Tapping the item's title opens that item's full ranking.
		tapIn(list(ranks), row(list(ranks), "400m"), R.id.tv_title);
		GroupRandAllListActivity item = next(ranks);
		assertEquals("400m", bar(item).getTitle());
		waitFor("the item's ranking", () -> rows(item) == 2);
		assertEquals("跑者丙", rowText(list(item), 1, R.id.tv_name));
		assertEquals("01:12", rowText(list(item), 1, R.id.tv_content));
		// 跑团排名: 跑团资料里的排名
		click(home, R.id.rl_avatar);
		GroupDetailActivity detail = next(home);
		waitFor("the details", () -> text(detail, R.id.tv_name).equals("卯团"));
		click(detail, R.id.scsv_rank);
		GroupRankListActivity groups = next(detail);
		waitFor("the group ranking", () -> row(list(groups), "小团") > 0);
		// 3 + 10 + 20 km, counting every member run including the 2020 one, gives 33.00 for the
		// group.
		assertEquals("33.00", text(groups, R.id.tv_distance));
		assertEquals(post("/rungroup/ranklist", "urid", me.getString("urid"), "gnum", gnum).getJSONObject("data").getJSONObject("myrgrank").getString("rank"),
				text(groups, R.id.tv_rank));
	}

	// 37. 跑团势力: 成员跑步的起点聚合在地图上, 点开一处看其中的记录
	@Test
	public void territoryMap() throws Exception {
		JSONObject me = logIn("跑者辰");
		String gnum = group(me.getString("urid"), "辰团", false);
		String b = otherUser("跑者乙");
		post("/rungroup/join", "urid", b, "gnum", gnum, "action", "1");
		runAt(me.getString("urid"), 5000, 39.9001, 116.4001);
		runAt(b, 8000, 39.9002, 116.4002);
		// Two runs start close together in Beijing, and one starts in Shanghai.
		runAt(b, 3000, 31.23, 121.47);

		GroupMainActivity home = groupHome(0, "辰团");
		click(home, R.id.btn_mapmarker);
		GroupOrbitActivity orbit = next(home);
		waitFor("the footprint", () -> orbit.findViewById(R.id.rl_bottom_tips).getVisibility() == View.VISIBLE && text(orbit, R.id.tv_runtime).length() > 0);
		// Three runs totalling 5 + 8 + 3 = 16 km.
		assertEquals("3", text(orbit, R.id.tv_runtime));
		assertEquals("16.00", text(orbit, R.id.tv_runspace));
		// 地图 SDK 点到北京的聚合点 (宿主上地图不绘制, 聚合点由测试按地图的点击交给界面)
		List<ClusterItem> beijing = new ArrayList<>();
		// Keeps the items above latitude 39, the two Beijing starts, and leaves out the one at
		// 31.23.
		for (ClusterItem item : clusterItems(orbit))
			if (item.getPosition().latitude > 39)
				beijing.add(item);
		// The map's cluster click is called directly with those items, which opens a record list
		// titled with their count.
		orbit.onClick(null, beijing);
		Activity records = next(orbit);
		assertEquals("2条记录", bar(records).getTitle());
		ListView rows = find(records.getWindow().getDecorView(), ListView.class);
		assertEquals(2, rows.getAdapter().getCount());
		assertTrue(row(rows, "跑者乙") >= 0 && row(rows, "跑者辰") >= 0);
	}

	// 38. 打卡团: 开通, 给成员设周目标, 首页看完成情况, 打卡排名
	@Test
	public void clockGroupTargets() throws Exception {
		JSONObject me = logIn("团长巳");
		String gnum = group(me.getString("urid"), "巳团", false);
		String b = otherUser("跑者乙"), c = otherUser("跑者丙");
		post("/rungroup/join", "urid", b, "gnum", gnum, "action", "1");
		post("/rungroup/join", "urid", c, "gnum", gnum, "action", "1");
		String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		run(me.getString("urid"), 8000, today);
		run(b, 3000, today);
		// b's promise for this month, with the date cut to yyyy-MM.
		post("/rungroupclock/addpromise", "urid", b, "gnum", gnum, "date", today.substring(0, 7), "targetrun", "50000");

		GroupMainActivity home = groupHome(0, "巳团");
		tapText(home.findViewById(R.id.sgv_function), "管理");
		GroupDetailActivity manage = next(home);
		waitFor("the group", () -> text(manage, R.id.tv_name).equals("巳团"));
		// Turning on clock-in shows a toast and reveals the set-target cell.
		click(manage, R.id.tv_clock);
		waitFor("the clock group", () -> manage.findViewById(R.id.scsv_settarget).getVisibility() == View.VISIBLE);
		assertEquals("已开通打卡团", ShadowToast.getTextOfLatestToast());
		// 目标: 每周 10km, 成员团长巳和跑者乙
		click(manage, R.id.scsv_settarget);
		GroupTargetRunActivity targets = next(manage);
		waitFor("the targets", () -> list(targets).getAdapter() != null);
		click(targets, R.id.ll_add_run_group);
		GroupAddRunSetActivity set = next(targets);
		click(set, R.id.scsv_run_cycle);
		// Cycle row 0 is the weekly cycle, as the later title 周目标 shows.
		clickDialogRow(0);
		// Opens the wheel; item 10, once confirmed, selects 10 km.
		click(set, R.id.scsv_target_run);
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheelview_wv_year)).setCurrentItem(10);
		confirm();
		assertEquals("10km", ((SmartCellSimpleView) set.findViewById(R.id.scsv_target_run)).getTextValue());
		click(set, R.id.ll_addmember);
		GroupSelectMemberListActivity pick = next(set);
		ListView members = pick.findViewById(R.id.slv_member);
		waitFor("the members", () -> row(members, "跑者乙") >= 0);
		tapText(members, "跑者乙");
		tapText(members, "团长巳");
		click(pick, R.id.title_rightOperation);
		back(set, pick);
		// Both picked members are counted as " (2)".
		waitFor("the runners", () -> text(set, R.id.tv_num).equals(" (2)"));
		click(set, R.id.title_rightOperation);
		waitFor("the target", set::isFinishing);
		back(targets, set);
		waitFor("the new target", () -> row(list(targets), "周目标10km") > 0);
		// 再设一个目标: 已有的10km不能再设, 1km可以
		click(targets, R.id.ll_add_run_group);
		GroupAddRunSetActivity more = next(targets);
		// The targets set before load after the screen opens, so the pick repeats until 10 km is
		// refused as already set.
		waitFor("the targets set before", () -> "已设置过此目标，请重新输入".equals(pickKm(more, 10)));
		pickKm(more, 1);
		assertEquals("1km", ((SmartCellSimpleView) more.findViewById(R.id.scsv_target_run)).getTextValue());
		// 回到首页: 本周完成情况
		manage.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		back(home, manage);
		waitFor("this week's target", () -> text(home, R.id.tv_title).equals("本周目标10km"));
		assertEquals("8.00km", text(home, R.id.tv_distance));
		// The 10 km target minus my 8 km leaves 2.00km.
		assertEquals("2.00km", text(home, R.id.tv_undistance));
		// 打卡排名: 在承诺页之后的打卡页上, 跑得多的在前 (目标的成员按团里的顺序是乙在前)
		ViewPager pages = home.findViewById(R.id.vp_group);
		waitFor("the clock page", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
		// Page 1 is the clock-in page, which comes after the promise page.
		pages.setCurrentItem(1, false);
		touch(pages.findViewById(R.id.btn_recordlist));
		GroupRankingListActivity ranking = next(home);
		waitFor("the ranking", () -> rows(ranking) == 2);
		// Ordered by distance, so my 8 km comes before b's 3 km.
		assertEquals("团长巳", rowText(list(ranking), 1, R.id.tv_name));
		assertEquals("8.00km", rowText(list(ranking), 1, R.id.tv_content));
		assertEquals("3.00km", rowText(list(ranking), 2, R.id.tv_content));
	}

	// 39. 月度承诺: 许下本月的承诺, 首页和承诺列表里看完成情况, 删除自己的承诺
	@Test
	public void monthlyPromises() throws Exception {
		JSONObject me = logIn("跑者午");
		String gnum = group(me.getString("urid"), "午团", false);
		String b = otherUser("跑者乙");
		post("/rungroup/join", "urid", b, "gnum", gnum, "action", "1");
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// b has already promised 50 km this month and ran 12 km.
		post("/rungroupclock/addpromise", "urid", b, "gnum", gnum, "date", now.substring(0, 7), "targetrun", "50000");
		run(b, 12000, now);

		GroupMainActivity home = groupHome(0, "午团");
		click(home, R.id.btn_tab);
		click(home, R.id.btn_promise);
		GroupAddPromiseActivity add = next(home);
		click(add, R.id.scsv_promise_time);
		// Submitting the date picker unchanged keeps the current month, yyyy-MM.
		ShadowDialog.getLatestDialog().findViewById(R.id.lib_views_picker_submit).performClick();
		assertEquals(now.substring(0, 7), ((SmartCellSimpleView) add.findViewById(R.id.scsv_promise_time)).getTextValue());
		click(add, R.id.scsv_promise_diatance);
		// Wheel item 20 gives "20.0km".
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class).setCurrentItem(20);
		ShadowDialog.getLatestDialog().findViewById(R.id.lib_views_picker_submit).performClick();
		assertEquals("20.0km", ((SmartCellSimpleView) add.findViewById(R.id.scsv_promise_diatance)).getTextValue());
		click(add, R.id.btn_create_promise);
		waitFor("the promise", add::isFinishing);
		back(home, add);
		// 首页的承诺页, 进承诺列表
		waitFor("the promises on the home", () -> home.findViewById(R.id.btn_promiselist) != null
				&& row(home.findViewById(R.id.slv_promise), "跑者乙") >= 0);
		// The home's promise page fills in after a reply, which is why the wait above polls for
		// b's row.
		click(home, R.id.btn_promiselist);
		GroupPromiseListActivity promises = next(home);
		waitFor("the promise list", () -> rows(promises) == 2);
		// My row shows the month and 20 km, and b's row shows 12 km done.
		assertTrue(row(list(promises), now.substring(0, 7) + "  承诺:20km") > 0);
		assertTrue(row(list(promises), "已完成：12km") > 0);
		int mine = row(list(promises), now.substring(0, 7) + "  承诺:20km");
		// A long press on my own promise deletes it after the confirm.
		list(promises).getOnItemLongClickListener().onItemLongClick(list(promises), null, mine, 0);
		assertEquals("删除该承诺？", confirm());
		waitFor("the deletion", () -> rows(promises) == 1);
		// The deletion must also be sent as a broadcast with this action.
		assertTrue(shadowOf((Application) context()).getBroadcastIntents().stream().anyMatch(i -> "com.cyraren.groupmain.promisedetele".equals(i.getAction())));
	}
}
