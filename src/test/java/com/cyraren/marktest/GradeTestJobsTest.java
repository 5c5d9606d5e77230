/*
 * Drives the grade-test screens as a group leader under Robolectric, and checks each step both on
 * screen and against the server through post calls. Every test first calls leadGroup, which sets
 * mMe and mGnum, the leader's urid and group number that the later post calls reuse, so it has to
 * run before anything reads them. Each screen is reached by a click, and the activity that click
 * started is then taken with next. Results go back with returnOk, and dialogs are answered through
 * question, confirm and typeIntoDialog. The timing test also builds MarkTestService itself from
 * the intent the app started.
 */
package com.cyraren.marktest;

import static com.cyraren.JobViews.clickItem;
import static com.cyraren.JobViews.clickRow;
import static com.cyraren.JobViews.drawnSelected;
import static com.cyraren.JobViews.find;
import static com.cyraren.JobViews.list;
import static com.cyraren.JobViews.row;
import static com.cyraren.JobViews.rows;
import static com.cyraren.JobViews.shownRow;
import static com.cyraren.JobViews.text;
import static com.cyraren.JobViews.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyraren.AppTest;
import com.cyraren.R;
import com.cyraren.group.GroupDetailActivity;
import com.cyraren.marktest.info.TestInfo;
import com.library.info.UserInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 24-26: grade-test projects and groups, a lap-timed test, its ranking, history and splits. */
@RunWith(RobolectricTestRunner.class)
public class GradeTestJobsTest extends AppTest {

	/**
	 * Set by leadGroup for the current test and null before it runs, so every post that sends them
	 * must come after that call.
	 */
	private String mMe, mGnum;

	/** Group management -> grade tests -> add a 400 m project with 100 m splits -> add a test group of two members. */
	@Test
	public void setUpProjectAndTestGroup() throws Exception {
		// The leader plus two others makes three people in the group, which is why the member
		// picker below waits for three candidates.
		leadGroup("测试跑团", "队员甲", "队员乙");
		MackTestProjectListActivity projects = openGradeTests();

		click(projects, R.id.ll_add_project);
		AddTestProjectActivity add = next(projects);
		click(add, R.id.scsv_testproject);
		// typeIntoDialog fills in whatever question dialog is showing last, so it depends on the
		// click just before it having opened that dialog.
		typeIntoDialog("400");
		click(add, R.id.ll_unit);
		click(add, R.id.scsv_crop_distance);
		typeIntoDialog("100");
		click(add, R.id.title_rightOperation);
		waitFor("project saved", add::isFinishing);
		// The form's result carries no data here; the list reloads once the result arrives, and
		// the wait below checks for the one new row.
		returnOk(projects, null);
		waitFor("project listed", () -> rows(projects) == 1);

		clickRow(projects, 0);
		MarkTestProjectDetailActivity detail = next(projects);
		// A 400 m project split every 100 m gives 4 timing points, and waiting for this text also
		// waits for the detail to finish loading.
		waitFor("project groups loaded", () -> "计时点：4个".equals(text(detail, R.id.tv_time_point)));
		assertEquals("400m", text(detail, R.id.tv_distance));

		click(detail, R.id.ll_add_group);
		MarkTestAddTestGroupActivity group = next(detail);
		assertEquals("400m-1组", text(group, R.id.tv_group_name));
		click(group, R.id.ll_add_member);
		MarkTestGroupSelectMemberActivity select = next(group);
		AdapterView<?> candidates = select.findViewById(R.id.slv_member);
		waitFor("group members", () -> candidates.getAdapter() != null && candidates.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			// Skips the leader's own row, so exactly two members get picked, which matches the
			// counts asserted below.
			if (!"测试团长".equals(((UserInfo) candidates.getAdapter().getItem(i)).getName()))
				clickItem(candidates, i);
		}
		assertEquals("本组已选中成员2个", text(select, R.id.tv_num));
		assertTrue("a picked member's mark drawn", drawnSelected(candidates, R.id.siv_select));
		click(select, R.id.title_rightOperation);
		// The picker's result intent carries the picked members to the group screen, which then
		// shows " (2)".
		returnOk(group, shadowOf(select).getResultIntent());
		waitFor("picked members", () -> " (2)".equals(text(group, R.id.tv_num)));
		click(group, R.id.title_rightOperation);
		waitFor("test group saved", group::isFinishing);

		returnOk(detail, null);
		waitFor("test group listed", () -> rows(detail) == 1);
		View row = row(detail, 0);
		assertEquals("400m-1组", text(row, R.id.tv_name));
		assertEquals("队员甲", text(row, R.id.tv_name1));
		// The server check looks up the saved group by the txgid of its list item, reached through
		// listItem, which skips the header row, and expects both picked members in it.
		JSONObject saved = post("/trainingexam/memberlist", "urid", mMe, "gnum", mGnum, "type", "1",
				"txgid", ((TestInfo) listItem(detail, 0)).getTxgid()).getJSONObject("data");
		assertEquals(2, saved.getJSONArray("list").size());
	}

	/** The project and test-group forms refuse what is missing and send nothing. */
	@Test
	public void formsRefuseMissingFields() throws Exception {
		leadGroup("表单跑团", "队员甲");
		// Creates one project straight on the server, so the list already has a row and a txitemid
		// before the form is tried.
		String txitemid = post("/trainingexam/createitem", "urid", mMe, "gnum", mGnum, "part", "400", "distance", "400").getJSONObject("data").getString("txitemid");
		MackTestProjectListActivity projects = openGradeTests();
		click(projects, R.id.ll_add_project);
		AddTestProjectActivity add = next(projects);
		// Saving the empty form stops at the first missing field and shows it in a toast.
		click(add, R.id.title_rightOperation);
		assertEquals("请填写测试项目", ShadowToast.getTextOfLatestToast());
		click(add, R.id.scsv_testproject);
		typeIntoDialog("800");
		click(add, R.id.ll_unit);
		// With a project set but no split distance, the form still refuses and stays open.
		click(add, R.id.title_rightOperation);
		assertEquals("请填写计时点间隔距离", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// The list still has only the server-made project, since the refused form added nothing.
		waitFor("projects", () -> rows(projects) == 1);
		clickRow(projects, 0);
		MarkTestProjectDetailActivity detail = next(projects);
		waitFor("no test groups", () -> rows(detail) == 0 && text(detail, R.id.tv_distance).equals("400m"));
		click(detail, R.id.ll_add_group);
		MarkTestAddTestGroupActivity group = next(detail);
		click(group, R.id.title_rightOperation);
		assertEquals("请添加成员", ShadowToast.getTextOfLatestToast());
		// The server confirms this: it holds one project and no test group under it.
		assertEquals(1, post("/trainingexam/itemlist", "urid", mMe, "gnum", mGnum).getJSONObject("data").getJSONArray("list").size());
		assertEquals(0, post("/trainingexam/grouplist", "urid", mMe, "gnum", mGnum, "txitemid", txitemid).getJSONObject("data").getJSONArray("list").size());
	}

	/** A project's test group -> timing screen -> start, one lap each, end -> the local ranking -> upload. */
	@Test
	public void runLapTimedTest() throws Exception {
		String[] members = leadGroup("测速跑团", "队员甲", "队员乙");
		String txitemid = testProject(mMe, mGnum, members);
		MackTestProjectListActivity projects = openGradeTests();
		waitFor("projects", () -> rows(projects) == 1);
		clickRow(projects, 0);
		MarkTestProjectDetailActivity detail = next(projects);
		// Waits for the row to be laid out as well as counted, because the touch below needs that
		// row's start view.
		waitFor("test groups", () -> rows(detail) == 1 && shownRow(list(detail), 0) != null);
		touch(shownRow(list(detail), 0).findViewById(R.id.siv_start));
		MarkTestActivity test = next(detail);
		// Confirms the question dialog shown on entering the timing screen, before the runners'
		// buttons fill in.
		confirm();
		waitFor("runners' numbers", () -> "02".equals(text(test, R.id.btn_num1)) && "03".equals(text(test, R.id.btn_num2)));

		click(test, R.id.btn_start);
		assertEquals("结束", text(test, R.id.btn_start));
		// The app's start of MarkTestService is only recorded by Robolectric, so the test builds
		// the service from that last started intent and runs its start command to make the clock
		// tick.
		ServiceController<MarkTestService> timer = Robolectric.buildService(MarkTestService.class, started(MarkTestService.class)).create().startCommand(0, 1);
		// The clock counts as running once the centisecond field has two digits and the main time
		// has moved off zero.
		waitFor("the clock runs", () -> text(test, R.id.tv_ms).length() == 2 && !"00:00:00".equals(text(test, R.id.tv_time)));
		click(test, R.id.btn_num1);
		assertEquals("1", text(test, R.id.tv_num1_count));
		assertTrue(text(test, R.id.tv_tips).startsWith("02号  本段耗时："));
		// Snapshot of the clock at the first lap; waiting for it to change keeps the second
		// runner's lap from having the same time.
		String lap1 = text(test, R.id.tv_time) + text(test, R.id.tv_ms);
		waitFor("the clock moves on", () -> !lap1.equals(text(test, R.id.tv_time) + text(test, R.id.tv_ms)));
		click(test, R.id.btn_num2);
		// The start button now reads as end; tapping it and then confirming finishes the test and
		// opens the ranking.
		click(test, R.id.btn_start);
		confirm();
		// The service was built by hand, so the test destroys it itself once timing has ended.
		timer.destroy();
		assertTrue(test.isFinishing());

		MarkTestRankListActivity rank = next(test);
		assertEquals(2, rows(rank));
		assertEquals("队员甲", text(row(rank, 0), R.id.tv_name));
		click(rank, R.id.title_rightOperation);
		confirm();
		waitFor("uploaded", rank::isFinishing);
		JSONArray ranked = post("/trainingexam/recordlist", "urid", mMe, "gnum", mGnum, "txitemid", txitemid, "sex", "3").getJSONObject("data").getJSONArray("list");
		assertEquals(2, ranked.size());
		assertEquals(members[0], ranked.getJSONObject(0).getString("urid"));
		assertEquals("1", ranked.getJSONObject(0).getString("parts"));
	}

	/** Grade tests -> history -> a test's ranking (share it) -> a runner's splits. */
	@Test
	public void rankingHistoryAndSplits() throws Exception {
		String[] members = leadGroup("成绩跑团", "队员甲", "队员乙");
		String txitemid = testProject(mMe, mGnum, members);
		// Each inner array is a urid followed by its lap times in ms: members[1] has one 70000 ms
		// lap, and members[0] has two, 61000 and 62500, so it ranks first with 2 parts and 123500
		// ms, shown as 02:03.
		uploadTest(mMe, mGnum, txitemid, "[[\"" + members[1] + "\",\"70000\"],[\"" + members[0] + "\",\"61000\",\"62500\"]]");

		MackTestProjectListActivity projects = openGradeTests();
		click(projects, R.id.title_rightOperation);
		MarkTestHistoryListActivity history = next(projects);
		waitFor("history", () -> rows(history) == 1);
		assertTrue(text(row(history, 0), R.id.tv_title).endsWith(" 400m测试排行榜"));
		clickRow(history, 0);
		MarkTestRankListActivity rank = next(history);
		waitFor("ranking", () -> rows(rank) == 2);
		View first = row(rank, 0);
		assertEquals("队员甲", text(first, R.id.tv_name));
		assertEquals("2", text(first, R.id.tv_distance_unit));
		assertEquals("02:03", text(first, R.id.tv_score));

		click(rank, R.id.title_rightOperation);
		// Picks the first target in the share dialog's friend grid; the share log entry is the
		// only sign here that the share ran.
		clickItem(question().findViewById(R.id.sgv_friend), 0);
		assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.startsWith("share to Wechat"));

		clickRow(rank, 0);
		MarkTestUnitActivity splits = next(rank);
		AdapterView<?> laps = splits.findViewById(R.id.slv_grade);
		waitFor("splits", () -> laps.getAdapter() != null && laps.getAdapter().getCount() == 2);
		// Builds row 1 (the second lap, 62500 ms shown as 01:02.5) straight from the adapter, so
		// it does not depend on the list having laid out its rows.
		View second = ((ListAdapter) laps.getAdapter()).getView(1, null, laps);
		assertEquals("2", text(second, R.id.tv_part));
		assertEquals("01:02.5", text(second, R.id.tv_score));
	}

	// ---- the way there and the taps

	/** Registers the test user (leader) and others who join the group it creates; answers the others' urids. */
	private String[] leadGroup(String name, String... others) throws Exception {
		// logIn answers the signed-in user's JSON, and the leader's urid is read from it.
		mMe = logIn("测试团长").getString("urid");
		mGnum = post("/rungroup/create", "urid", mMe, "name", name, "slogan", "一起跑").getJSONObject("data").getString("gnum");
		String[] urids = new String[others.length];
		for (int i = 0; i < others.length; i++) {
			urids[i] = otherUser(others[i]);
			// Each other user joins the group the leader just created, so all of them count as its
			// members.
			post("/rungroup/join", "urid", urids[i], "gnum", mGnum, "action", "1");
		}
		return urids;
	}

	/** Start -> drawer avatar -> my page -> my groups -> group home -> 管理 -> 成绩测试. */
	private MackTestProjectListActivity openGradeTests() {
		GroupDetailActivity manage = groupFunction(8);
		click(manage, R.id.scsv_gradetest);
		return next(manage);
	}

	/** The last start of service, which the host runs here. */
	private static Intent started(Class<?> service) {
		// Keeps the last matching intent, so a service started several times yields its latest
		// start; the assertion fails the test if none matched.
		Intent found = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices())
			if (service.getName().equals(i.getComponent().getClassName()))
				found = i;
		assertNotNull(service.getSimpleName() + " not started", found);
		return found;
	}

	/** The question dialog showing last (a waiting dialog may show over it). */
	private static Dialog question() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches from the newest dialog down, skips dialogs no longer showing, and takes the
		// first that has a right button, so a waiting dialog on top is passed over.
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.button_right) != null)
				return shown.get(i);
		throw new AssertionError("no question dialog");
	}

	/** Taps the right (confirming) button of the question dialog. */
	private static void confirm() {
		question().findViewById(R.id.button_right).performClick();
		// Runs the work posted by the click on the main looper, so the result of the confirm is
		// visible at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the edit dialog and confirms it. */
	private static void typeIntoDialog(String value) {
		// Takes the first EditText inside the dialog's frame, whatever field it is, and then
		// confirms.
		find(question().findViewById(R.id.dialog_frame), EditText.class).setText(value);
		confirm();
	}

	/** Hands the result of the screen that `to` started last back to it. */
	private static void returnOk(Activity to, Intent data) {
		// getNextStartedActivityForResult takes the recorded start away, so each returnOk needs
		// its own preceding startActivityForResult on `to`.
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The item of data row i of the screen's list (a SmartListActivity's, whose row 0 is its header). */
	private static Object listItem(Activity a, int i) {
		// The + 1 skips the header: data row 0 is adapter item 1.
		return list(a).getAdapter().getItem(i + 1);
	}
}
