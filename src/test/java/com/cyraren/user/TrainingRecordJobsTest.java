/*
 * Covers the drawer's training screens against a fresh database per test: clocking in a run by
 * hand, wheel dragging, the run calendar and deleting runs, period statistics, the footprint map
 * and the weather. Runs are set up either through the UI or by posting straight to the server's
 * recordupload. The tests then compare what the screens show with what the server returns. pick
 * confirms the wheel dialogs that the clock-in page opens, and rows reads every row of a
 * statistics list whether or not it is on screen.
 */
package com.cyraren.user;

import static com.cyraren.JobViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyraren.AppTest;
import com.cyraren.R;
import com.cyraren.training.RunJobsTest;
import com.library.MainActivity;
import com.library.util.LibPagerAdapter;
import com.library.view.SmartCalendar;
import com.library.view.SmartViewPager;
import com.cyraren.user.info.StaticsInfo;
import com.library.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16 to 20: the run calendar, clock-in, statistics, footprints and weather from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class TrainingRecordJobsTest extends AppTest {

	@Before
	public void newProcess() throws Exception {
		// Each test starts on an empty run database, so counts such as one run in the day's list
		// depend only on that test's uploads.
		RunJobsTest.newDatabase();
	}

	/** Confirms the wheel dialog on top, after setting its two wheels when values are given. */
	private static void pick(int... wheels) {
		// Only the latest dialog is touched, so pick must follow the click that opened it.
		Dialog d = ShadowDialog.getLatestDialog();
		// With no values the dialog's current values are confirmed. With two, the year and month
		// wheels are set, and the duration dialog reuses them for hours and minutes: pick(0, 36)
		// shows 00:36. Any other count of values is ignored.
		if (wheels.length == 2) {
			((WheelView) d.findViewById(R.id.wheelview_wv_year)).setCurrentItem(wheels[0]);
			((WheelView) d.findViewById(R.id.wheelview_wv_month)).setCurrentItem(wheels[1]);
		}
		d.findViewById(R.id.button_right).performClick();
	}

	@Test
	public void clockInARunByHand() throws Exception {
		String urid = logIn("跑者癸").getString("urid");
		Activity calendar = fromDrawer(R.id.scsv_training_record);
		click(calendar, R.id.btn_add);
		Activity clock = next(calendar);
		click(clock, R.id.btn_commit);
		// Committing before a clock time is set only shows this prompt.
		assertEquals("请输入打卡时间", ShadowToast.getTextOfLatestToast());
		click(clock, R.id.rl_clocktime);
		pick();
		click(clock, R.id.rl_distance);
		// Confirming the distance wheel unchanged keeps its initial 6.0km.
		pick();
		click(clock, R.id.rl_duration);
		pick(0, 36);
		assertEquals("6.0km", text(clock, R.id.tv_distance));
		assertEquals("00:36", text(clock, R.id.tv_duration));
		click(clock, R.id.btn_commit);
		waitFor("the clock-in", clock::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(clock).getResultCode());
		// Handing the calendar an OK result makes it reload the day's runs.
		shadowOf(calendar).receiveResult(shadowOf(calendar).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		ListView runs = (ListView) calendar.findViewById(R.id.slv_record);
		waitFor("the day's run", () -> runs.getAdapter().getCount() == 1);
		JSONObject run = post("/training/record", "urid", urid).getJSONObject("data").getJSONArray("list").getJSONObject(0);
		// inputtype 2 marks a hand entry. 36 minutes are stored as 36 × 60 = 2160 seconds, and
		// 6.0km as 6.00.
		assertEquals("2", run.getString("inputtype"));
		assertEquals("6.00", run.getString("distance"));
		assertEquals("2160", run.getString("duration"));
	}

	/** Dragged up by one row in half-pixel moves, the distance wheel moves on by one. */
	@Test
	public void aSlowDragTurnsTheWheel() throws Exception {
		logIn("跑者寅");
		Activity calendar = fromDrawer(R.id.scsv_training_record);
		click(calendar, R.id.btn_add);
		Activity clock = next(calendar);
		click(clock, R.id.rl_distance);
		WheelView wheel = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheelview_wv_year);
		// A row is taken as a fifth of the wheel's height; for example, a 250 px wheel gives 50 px
		// rows.
		int before = wheel.getCurrentItem(), rowHeight = wheel.getHeight() / 5;
		long t = SystemClock.uptimeMillis();
		// The finger starts in the middle of the wheel.
		float y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// 2 × rowHeight moves of half a pixel add up to rowHeight, so the finger ends exactly one
		// row up. The 100 ms between events keeps the drag slow.
		for (int i = 1; i <= 2 * rowHeight; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 10, y - i / 2f, 0));
		}
		// The up event lands where the last move ended, one row above the start.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2 * rowHeight * 100 + 100, MotionEvent.ACTION_UP, 10, y - rowHeight, 0));
		assertEquals(before + 1, wheel.getCurrentItem());
	}

	@Test
	public void browseAndDeleteRuns() throws Exception {
		String urid = logIn("跑者子").getString("urid");
		// One run is dated the first of the current month at 07:00, so day 1 of the calendar must
		// be marked. The second run carries no date.
		String firstDay = new SimpleDateFormat("yyyy-MM").format(new Date()) + "-01 07:00";
		post("/training/recordupload", "urid", urid, "id", "0", "distance", "3000", "duration", "1080", "pace", "06'00''", "inputtype", "2", "date", firstDay);
		post("/training/recordupload", "urid", urid, "id", "0", "distance", "5000", "duration", "1500", "pace", "05'00''", "inputtype", "1");
		Activity calendar = fromDrawer(R.id.scsv_training_record);
		waitFor("the month", () -> "2".equals(text(calendar, R.id.tv_month)));
		// 3000 m + 5000 m = 8.00 km, both in this month and in the total.
		assertEquals("8.00", text(calendar, R.id.tv_monthdistance));
		assertEquals("8.00", text(calendar, R.id.tv_totaldistance));
		SmartCalendar days = (SmartCalendar) calendar.findViewById(R.id.sc_calendar);
		assertTrue(days.getData().stream().anyMatch(d -> d.isThisMonth() && "1".equals(d.getDay()) && d.isHasTraining()));
		ListView runs = (ListView) calendar.findViewById(R.id.slv_record);
		// The day list's size before deleting, since it depends on whether the dated run falls
		// today.
		int today = runs.getAdapter().getCount();
		// The long-click listener is called directly on row 0, and the confirm dialog it opens
		// deletes that run.
		runs.getOnItemLongClickListener().onItemLongClick(runs, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		waitFor("the deletion", () -> runs.getAdapter().getCount() == today - 1);
		// The server keeps exactly one of the two runs.
		assertEquals(1, post("/training/record", "urid", urid).getJSONObject("data").getJSONArray("list").size());
	}

	/** Every name: value row the list shows. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build each row afresh, so rows not on screen
			// are read too.
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.tv_title)).getText() + ": " + ((TextView) row.findViewById(R.id.tv_value)).getText());
		}
		return out;
	}

	@Test
	public void trainingStatisticsByPeriod() throws Exception {
		String urid = logIn("跑者丑").getString("urid");
		post("/training/recordupload", "urid", urid, "id", "0", "distance", "5000", "duration", "1500", "pace", "05'00''", "inputtype", "1");
		post("/training/recordupload", "urid", urid, "id", "0", "distance", "3000", "duration", "1020", "pace", "05'40''", "inputtype", "1");
		UserTrainingStaticsColumnActivity statics = fromDrawer(R.id.scsv_training_statistics);
		// The period fragments create their views later, so the first one with a view is taken as
		// the week.
		waitFor("the week", () -> statics.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getView() != null));
		View week = statics.getSupportFragmentManager().getFragments().stream().filter(f -> f.getView() != null).findFirst().get().getView();
		ListView totals = (ListView) week.findViewById(R.id.slv_data);
		waitFor("the week's totals", () -> totals.getAdapter().getCount() == 4);
		// 5000 m + 3000 m = 8.00 km. 1500 s + 1020 s = 2520 s = 0.70 h. 2520 s / 8 km = 315 s per
		// km, shown as 5'15".
		assertEquals(Arrays.asList("总里程: 8.00", "跑步次数: 2", "总时长: 0.70", "平均配速: 5'15\""), rows(totals));
		waitFor("all the week's totals on screen", () -> totals.getChildCount() == 4);
		SmartViewPager histogram = (SmartViewPager) week.findViewById(R.id.svp_data);
		// The histogram must be laid out with a height, not only filled.
		assertTrue("the histogram has height", histogram.getHeight() > 0);
		StaticsInfo thisWeek = (StaticsInfo) ((LibPagerAdapter) histogram.getAdapter()).getItem(histogram.getCurrentItem());
		// The current page's first bar carries the week's whole 8 km.
		assertEquals(8.0f, thisWeek.getSubList().get(0).getDistance(), 0.001f);
		// 分享: 标题和链接取自统计的分享信息
		click(statics, R.id.title_rightOperation);
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.sgv_friend)).performItemClick(null, 0, 0);
		// The share's title comes from the statistics' share information and shows in the
		// OnekeyShare log.
		waitFor("the share", () -> ShadowLog.getLogsForTag("OnekeyShare").stream().anyMatch(l -> l.msg.contains("title=我的跑步统计")));
	}

	@Test
	public void footprintMap() throws Exception {
		String urid = logIn("跑者寅").getString("urid");
		// uploadRun stores one run whose distance the map shows as 2.40.
		RunJobsTest.uploadRun(urid);
		UserFotoPlaceActivity map = fromDrawer(R.id.scsv_fotoplace);
		waitFor("the summary", () -> "1".equals(text(map, R.id.tv_runtime)));
		assertEquals("跑步次数", text(map, R.id.tv_runtimetip));
		assertEquals("2.40", text(map, R.id.tv_runspace));
		// With a run stored, the no-record notice stays hidden.
		assertEquals(View.GONE, map.findViewById(R.id.ll_norecord).getVisibility());
		click(map, R.id.iv_share_footplace);
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.sgv_friend)).performItemClick(null, 2, 2);
		// Share target 2 reports completion through this toast.
		waitFor("the share", () -> "分享完成".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void weather() throws Exception {
		logIn("跑者卯");
		MainActivity home = (MainActivity) startApp();
		// 抽屉的天气格: 今天的气温
		waitFor("the drawer's weather", () -> "12°".equals(text(home, R.id.tv_temp)));
		UserWeatherActivity weather = fromDrawer(home, R.id.re_weather);
		// The forecast page must show the same temperature for today as the drawer does.
		waitFor("the forecast", () -> "12°".equals(text(weather, R.id.tv_temperrate1)));
		assertEquals("杭州 未来三天", text(weather, R.id.tv_three_day_weather));
		assertEquals("10°", text(weather, R.id.tv_temperrate2));
		assertEquals("周五", text(weather, R.id.tv_after_tomorrow));
		assertEquals("2级", text(weather, R.id.tv_pm3));
	}
}
