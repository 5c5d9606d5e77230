package com.cyraren.target;

import static com.cyraren.JobViews.clickItem;
import static com.cyraren.JobViews.drawn;
import static com.cyraren.JobViews.find;
import static com.cyraren.JobViews.text;
import static com.cyraren.JobViews.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyraren.AppTest;
import com.cyraren.R;
import com.cyraren.training.TrainingActivity;
import com.cyraren.training.WeekTrainingPlanActivity;
import com.library.MainActivity;
import com.library.util.LibConfigure;
import com.library.view.SmartViewPager;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 22 and 23: pick a goal and join a course; follow or quit the weekly plan. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest extends AppTest {

	/** Drawer course entry with no course -> goal pages -> course intro -> join; the drawer opens again. */
	@Test
	public void pickGoalAndJoinCourse() throws Exception {
		String urid = logIn("课程甲").getString("urid");
		MainActivity main = (MainActivity) startApp();
		TargetChoosePagerActivity pager = openCourseEntry(main);

		AdapterView<?> goals = pager.findViewById(R.id.slv_list);
		waitFor("goal list", () -> goals.getAdapter() != null && goals.getAdapter().getCount() == 3);
		clickRow(goals, 0); // 健康跑
		clickRow(pageList(pager, 1), 1); // 5-8km
		clickRow(pageList(pager, 2), 0); // 简单
		RecommendLessonActivity lesson = next(pager);
		TextView title = lesson.findViewById(R.id.tv_title);
		waitFor("course intro", () -> "健康跑入门".equals(title.getText().toString()));

		AdapterView<?> days = lesson.findViewById(R.id.sgv_days);
		clickItem(days, 0);
		clickItem(days, 1);
		clickItem(days, 2); // the course allows two workdays
		assertEquals("科学跑步课程提醒，工作日您最多只可选择2天", ShadowToast.getTextOfLatestToast());
		clickItem(days, 1);
		clickItem(days, 5);
		click(lesson, R.id.btn_join);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		waitFor("joined", lesson::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(lesson).getResultCode());
		JSONObject plan = post("/training/curtraining", "urid", urid, "trainingid", "0").getJSONObject("data");
		assertEquals(plan.getString("id"), LibConfigure.getTrainingId(context()));
		assertEquals("健康跑入门", LibConfigure.getTraningName(context()));
		assertEquals("1,0,0,0,0,1,0", plan.getString("trainningdays"));
		assertEquals("5", JSON.parseObject(plan.getString("conditioninfo")).getString("distance"));

		shadowOf(pager).receiveResult(shadowOf(pager).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertTrue(pager.isFinishing());
		DrawerLayout drawer = main.findViewById(R.id.dl_main);
		settle(drawer);
		drawer.closeDrawers();
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
	}

	/** Weight-loss goals, from the course tab's join row: a heavy loss in a short time is warned of, and periods too short for a loss cannot be picked. */
	@Test
	public void weightLossGoalWarnsOfRisk() throws Exception {
		String urid = logIn("课程丙").getString("urid");
		post("/user/edit", "urid", urid, "weight", "85"); // 175 cm: BMI 27.8, a weight loss is open
		MainActivity main = (MainActivity) startApp();
		click(main, R.id.rb_main_training);
		View join = main.findViewById(R.id.ll_select_lesson);
		waitFor("the join row", () -> join.getHeight() > 0 && !text(main, R.id.tv_tips).isEmpty());
		join.performClick();
		TargetChoosePagerActivity pager = next(main);
		AdapterView<?> goals = pager.findViewById(R.id.slv_list);
		waitFor("goal list", () -> goals.getAdapter() != null && goals.getAdapter().getCount() == 3);
		clickRow(goals, 1); // 减重跑
		clickRow(pageList(pager, 1), 2); // 5-9 公斤
		clickRow(pageList(pager, 2), 0); // 2-4周: too short for it
		assertEquals(null, shadowOf(pager).peekNextStartedActivity());
		clickRow(pageList(pager, 2), 2); // 9-12 周
		assertEquals("您的选择有风险，请科学选择", ShadowToast.getTextOfLatestToast());
		Intent lesson = shadowOf(pager).getNextStartedActivity();
		assertEquals(RecommendLessonActivity.class.getName(), lesson.getComponent().getClassName());
		assertEquals("302", lesson.getStringExtra("categoryid"));
		assertEquals("3", JSON.parseObject(lesson.getStringExtra("conditioninfo")).getString("period"));
	}

	/** A weight-loss goal with a normal BMI (175 cm, 65 kg) is refused with a hint; the pager stays on the goals. */
	@Test
	public void weightLossRefusedAtNormalBmi() throws Exception {
		logIn("课程丁");
		MainActivity main = (MainActivity) startApp();
		TargetChoosePagerActivity pager = openCourseEntry(main);
		AdapterView<?> goals = pager.findViewById(R.id.slv_list);
		waitFor("goal list and profile", () -> goals.getAdapter() != null && goals.getAdapter().getCount() == 3
				&& "65".equals(LibConfigure.getUserWeight(context())));
		clickRow(goals, 1); // 减重跑
		assertEquals("您的 BMI 指数不需减肥，请根据自身情况科学训练", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((SmartViewPager) pager.findViewById(R.id.svp_pager)).getCurrentItem());
	}

	/** Drawer course entry with a course -> the week's days and day pages -> a run item; then quit the course. */
	@Test
	public void followAndQuitWeeklyPlan() throws Exception {
		String urid = logIn("课程乙").getString("urid");
		String planId = post("/training/submit", "urid", urid, "type", "4", "trainingid", "311", "itemid", "311", "trainningdays", "1,0,1,0,0,0,0")
				.getJSONObject("data").getString("id");
		LibConfigure.setTraningId(context(), planId); // as the login screens store the user's course
		MainActivity main = (MainActivity) startApp();
		// 课程标签的 DAY 是课程的第几天: 从加入那周的周一数起, 和周计划里今天那页一样; 休息日也显示课程名和 DAY
		Calendar now = Calendar.getInstance();
		int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7; // 周一是 0
		touch(main.findViewById(R.id.rb_main_training));
		waitFor("the course day", () -> ("DAY " + (today + 1)).equals(text(main, R.id.tv_day)) && drawn(main.findViewById(R.id.tv_day))
				&& drawn(main.findViewById(R.id.tv_name)));
		WeekTrainingPlanActivity week = openCourseEntry(main);

		AdapterView<?> days = week.findViewById(R.id.sgv_days);
		SmartViewPager pages = week.findViewById(R.id.svp_content);
		waitFor("week days and day pages", () -> days.getAdapter() != null && days.getAdapter().getCount() == 7
				&& pages.getAdapter() != null && pages.getAdapter().getCount() == 7);
		// 一周七天排成一行; 完成的一天, 它的提示在屏幕上
		assertTrue("the week's days in one row", days.getChildCount() == 7 && days.getChildAt(6).getTop() == days.getChildAt(0).getTop());
		// 每格是当月的日子, 今天那格有圈 (今天或选中的), 不是平常的底色
		View todayCell = days.getChildAt(today);
		assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), text(todayCell, R.id.tv_day));
		assertFalse("today marked", todayCell.findViewById(R.id.tv_day).getBackground() instanceof ColorDrawable);
		// 打开时显示今天那页 (周一是第 1 天); 点周二那格, 显示周二那页
		assertEquals(String.valueOf(today + 1), text(shownPage(pages), R.id.tv_day));
		touch(days.getChildAt(1));
		assertEquals("2", text(shownPage(pages), R.id.tv_day));
		int[] at = new int[2];
		waitFor("the done day's tips on the screen", () -> {
			TextView tomorrow = find(pages, TextView.class, t -> "明天继续".equals(t.getText().toString()));
			if (tomorrow != null)
				tomorrow.getLocationInWindow(at);
			return drawn(tomorrow) && at[1] + tomorrow.getHeight() <= week.getWindow().getDecorView().getHeight();
		});
		pages.setCurrentItem(0, false);
		View monday = shownPage(pages);
		assertEquals("1", text(monday, R.id.tv_day));
		AdapterView<?> items = monday.findViewById(R.id.slv_base);
		View run = items.getAdapter().getView(1, null, items);
		assertEquals("慢跑 20 分钟", text(run, R.id.tv_content));
		run.findViewById(R.id.v_root).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent training = shadowOf(week).getNextStartedActivity();
		assertEquals(TrainingActivity.class.getName(), training.getComponent().getClassName());
		assertEquals(planId, training.getStringExtra("id"));

		click(week, R.id.title_rightOperation);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		waitFor("course quit", week::isFinishing);
		assertEquals("", LibConfigure.getTrainingId(context()));
		assertEquals("203", post("/training/curtraining", "urid", urid, "trainingid", "0").getString("status"));
	}

	/** The day page that the pager shows, once its slide has run (nothing draws under the host, so its scroll is run here). */
	private static View shownPage(SmartViewPager pages) {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			pages.computeScroll();
		}
		return find(pages, View.class, v -> v.getParent() == pages && v.getLeft() == pages.getScrollX());
	}

	/** Opens the drawer and taps its course entry; answers the screen that the current-course reply opens. */
	private <T extends Activity> T openCourseEntry(MainActivity main) {
		openDrawer(main);
		click(main, R.id.scsv_training_lesson);
		waitFor("course entry reply", () -> shadowOf(main).peekNextStartedActivity() != null);
		return next(main);
	}

	/** Lets the drawer's slide run to its end (nothing draws under the host, so its scroll is run here). */
	private static void settle(DrawerLayout drawer) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list of the goal page at index. */
	private static AdapterView<?> pageList(TargetChoosePagerActivity pager, int index) {
		SmartViewPager vp = pager.findViewById(R.id.svp_pager);
		assertEquals(index, vp.getCurrentItem());
		return ((FragmentStatePagerAdapter) vp.getAdapter()).getItem(index).getView().findViewById(R.id.slv_list);
	}

	/** Taps the row's own root, as TargetChooseHolder listens there. */
	private static void clickRow(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		row.findViewById(R.id.rl_root).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
