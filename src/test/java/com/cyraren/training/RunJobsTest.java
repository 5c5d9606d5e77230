/*
 * Robolectric tests of recording a run and the screens after it. A run starts from the course tab,
 * and the test does the host's work. runStartedServices creates the services the app asked for,
 * and runOn feeds accelerometer events and GPS positions timed by the real clock. Tests cover an
 * uploaded run, short runs that are refused, closed screens that stop listening, and viewing and
 * sharing an uploaded run with a cropped photo. They also cover a challenge reward and a run saved
 * offline, then uploaded from the pending list. Each test first clears the training database
 * singleton; the fields carry state between one test's helper calls.
 */
package com.cyraren.training;

import static com.cyraren.JobViews.drawn;
import static com.cyraren.JobViews.drawnImageIn;
import static com.cyraren.JobViews.drawnIn;
import static com.cyraren.JobViews.find;
import static com.cyraren.JobViews.rows;
import static com.cyraren.JobViews.shownRow;
import static com.cyraren.JobViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyraren.AppTest;
import com.cyraren.R;
import com.cyraren.challenge.ReceiveRewardActivity;
import com.library.MainActivity;
import com.library.crop.CropImageActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Jobs 11 to 15: record a run and what follows it. */
@RunWith(RobolectricTestRunner.class)
public class RunJobsTest extends AppTest {

	/**
	 * Service controllers by class name, so a service the app starts again is not built a second
	 * time while it still runs.
	 */
	private final Map<String, ServiceController<? extends Service>> mRunning = new HashMap<>();
	/**
	 * Set by startRun; later server calls and the offline checks use it.
	 */
	private String mUrid;
	/**
	 * Kept by startRun so a second run and the drawer can open from the same home screen.
	 */
	private MainActivity mHome;
	/**
	 * Current runner position; runOn moves mLat north and it carries over between calls in one
	 * test, so a later run continues where the last one ended.
	 */
	private double mLat = 30.2741, mLng = 120.1551;

	@Before
	public void newProcess() throws Exception {
		newDatabase();
	}

	/** Forgets the app's shared training database, as a new process would. */
	public static void newDatabase() throws Exception {
		// 每个测试是一次新的进程: 共用的数据库实例不带到下一个测试的数据目录
		Field instance = TrainingDataHelper.class.getDeclaredField("instance");
		// instance is static, hence the null target; once it is null, the next use of
		// TrainingDataHelper builds a new instance.
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** The host's part: creates each service the app started and has not got running, after ending one that stopped itself. */
	private void runStartedServices() {
		Intent i;
		// Drains each started-service intent recorded on the application, oldest first, until none
		// is left.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = i.getComponent().getClassName();
			ServiceController<? extends Service> running = mRunning.get(name);
			// A service that stopped itself is destroyed and built again for the new intent, while
			// for one still running the intent is dropped without another startCommand.
			if (running != null && shadowOf(running.get()).isStoppedBySelf())
				running.destroy();
			else if (running != null)
				continue;
			try {
				mRunning.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create().startCommand(0, 1));
			} catch (ClassNotFoundException e) {
				// An intent naming a class that cannot be loaded fails the test.
				throw new AssertionError(e);
			}
		}
	}

	/** The runner moves 15 m north in 2 s, taking 4 steps, and the host's GPS reports where (the app times both by the wall clock). */
	private void runOn(int times) throws InterruptedException {
		SensorManager sm = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
		// Vertical acceleration cycles 10, 12, 14, 8; the 16 events of a leg make four cycles, the
		// four steps each leg is meant to carry.
		float[] wave = { 10, 12, 14, 8 };
		for (int t = 0; t < times; t++) {
			for (int s = 0; s < 16; s++) {
				shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
						.setValues(new float[] { 0, 0, wave[s % 4] }).build());
				// 16 events at 125 ms each give 2 s of real time per leg, because the app times
				// steps and distance by the wall clock.
				Thread.sleep(125);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// One degree of latitude is about 111,320 m, so adding 15/111320 degrees moves the
			// runner 15 m north.
			mLat += 15 / 111320.0;
			Location l = HomeJobsTest.gpsFix(mLat, mLng);
			// Advances the looper's own clock by 2 s before the position is reported, so timers
			// posted in the meantime run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			HomeJobsTest.report(context(), l);
		}
	}

	/** From the course tab's aerobic entry to a started run, past the countdown. */
	private TrainingActivity startRun() throws Exception {
		mUrid = logIn("跑者己").getString("urid");
		// Submits a training item so the course tab has an entry; the accelerometer is added so
		// step counting has a sensor to listen to.
		post("/training/submit", "urid", mUrid, "itemid", "1201");
		SensorManager sm = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return openRun(mHome = (MainActivity) startApp(), 1);
	}

	/** From home's course tab to a started run, past the countdown, with this many GPS fixes before the start. */
	private TrainingActivity openRun(MainActivity home, int fixes) throws Exception {
		click(home, R.id.rb_main_training);
		ListView entries = (ListView) home.findViewById(R.id.slv_base);
		waitFor("course entries", () -> entries.getChildCount() > 0);
		entries.getChildAt(0).findViewById(R.id.v_root).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TrainingActivity run = next(home);
		// Services started when the screen opened are created before any position arrives, and
		// again after continue for any started by the click.
		runStartedServices();
		// Positions sent before the start give the run a point to begin from.
		runOn(fixes);
		click(run, R.id.btn_continue);
		runStartedServices();
		// The countdown has ended once the stop bar shows and the go layout is gone.
		waitFor("the countdown", () -> run.findViewById(R.id.ll_stop).getVisibility() == View.VISIBLE
				&& run.findViewById(R.id.rl_go).getVisibility() == View.GONE);
		return run;
	}

	/** Ends the run from the done button and its confirm dialog. */
	private static void endRun(TrainingActivity run) {
		click(run, R.id.btn_done);
		// The confirm dialog's right button ends the run.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
	}

	/** A run recorded and ended while the stand-in can't be reached, so it stays on the phone; its local page is next. */
	private TrainingActivity runOffline() throws Exception {
		TrainingActivity run = startRun();
		// The run moves and ends while the server is unreachable, so it is kept locally; finally
		// restores the server even if a wait fails.
		StandInServer.setReachable(false);
		try {
			runOn(2);
			endRun(run);
			// The screen started after ending is the local run's page; its intent carries the
			// local id "lid" used later.
			waitFor("the local run's page", () -> shadowOf(run).peekNextStartedActivity() != null);
		} finally {
			StandInServer.setReachable(true);
		}
		return run;
	}

	@Test
	public void recordARun() throws Exception {
		TrainingActivity run = startRun();
		// 加入了今天跑满 5 公里的挑战: 这次没跑到, 跑完不提领奖
		String today = String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getTime() / 1000);
		post("/challenge/joinchallenge", "urid", mUrid, "cid", post("/challenge/create", "urid", mUrid, "starttime", today, "endtime", today,
				"distance", "5000").getJSONObject("data").getString("cid"));
		runOn(4);
		// runOn(4) moves the runner 60 m, shown as 0.06 km.
		waitFor("the distance", () -> "0.06".equals(text(run, R.id.tv_tips0_value)));
		endRun(run);
		waitFor("the run's page", () -> shadowOf(run).peekNextStartedActivity() != null);
		Intent page = shadowOf(run).getNextStartedActivity();
		assertEquals(TrainingDoneColumnActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(0, page.getIntExtra("cid", -1));
		// The run was uploaded when it ended: the server's record list leads with it, with over
		// ten steps and six track points.
		JSONObject sent = post("/training/record", "urid", mUrid).getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals("0.06", sent.getString("distance"));
		assertTrue(sent.getIntValue("steps") > 10);
		assertEquals(6, JSON.parseArray(sent.getString("points")).size());
	}

	@Test
	public void aShortRunIsNotKept() throws Exception {
		TrainingActivity run = startRun();
		// Offline, ending a run that has not moved since the start is refused locally: a toast,
		// the screen finishes and nothing waits for upload.
		StandInServer.setReachable(false);
		try {
			endRun(run);
			waitFor("the toast", () -> "距离太短,不能保存".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StandInServer.setReachable(true);
		}
		assertTrue(run.isFinishing());
		assertTrue(new TrainingDataHelper(context()).getWait4UploadTraining(mUrid).isEmpty());
	}

	@Test
	public void aShortGpsRunIsRefused() throws Exception {
		TrainingActivity run = startRun();
		endRun(run);
		waitFor("the toast", () -> "距离太短,不能保存".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(run.isFinishing());
		assertTrue(new TrainingDataHelper(context()).getWait4UploadTraining(mUrid).isEmpty());
		// Online, the same short run is refused, and the server holds no record for the user
		// either.
		assertEquals(0, post("/training/record", "urid", mUrid).getJSONObject("data").getJSONArray("list").size());
	}

	/** The lock screen (the service opens it when the screen goes off) and the metric picker take no more counts once closed. */
	@Test
	public void closedRunScreensStopListening() {
		// setup takes each screen to resumed; after its action each is torn down through pause,
		// stop and destroy, and then neither may hold a receiver of the count broadcast.
		ActivityController<ScreenLockActivity> lock = Robolectric.buildActivity(ScreenLockActivity.class).setup();
		click(lock.get(), R.id.btn_next);
		lock.pause().stop().destroy();
		ActivityController<TrainingChangeShowActivity> picker = Robolectric.buildActivity(TrainingChangeShowActivity.class,
				new Intent().putExtra("textviewid", R.id.tv_tips0_value).putExtra("textstr", "0.00").putExtra("type", "distance")).setup();
		((GridView) picker.get().findViewById(R.id.gv_show)).performItemClick(null, 1, 1);
		picker.pause().stop().destroy();
		shadowOf(RuntimeEnvironment.getApplication()).assertNoBroadcastListenersOfActionRegistered(lock.get(), "com.cyraren.training.data.count");
		shadowOf(RuntimeEnvironment.getApplication()).assertNoBroadcastListenersOfActionRegistered(picker.get(), "com.cyraren.training.data.count");
	}

	/** Uploads a 2.4 km run as the app does: 1 km at 8'20", 1 km at 6'40", 0.4 km walked at 37'30", 20 m and 20 steps a point. */
	public static void uploadRun(String urid) throws Exception {
		JSONArray points = new JSONArray();
		// Starts 2000 s before now; the legs take 500 + 400 + 900 = 1800 s, so the last point lies
		// 200 s in the past.
		long t = System.currentTimeMillis() / 1000 - 2000;
		double lat = 30.2741;
		int steps = 0;
		points.add(point(lat, t, 0, 1));
		for (int i = 1; i <= 120; i++) {
			// Points 1-50 take 10 s per 20 m (1 km in 500 s, 8'20"), 51-100 take 8 s (1 km in 400
			// s, 6'40"), and 101-120 take 45 s (400 m in 900 s, 37'30" per km).
			t += i > 100 ? 45 : i > 50 ? 8 : 10;
			lat += 20 / 111320.0;
			// Each point adds 20 m north and 20 steps, so 120 points make 2400 m and 2400 steps.
			points.add(point(lat, t, steps += 20, 0));
		}
		// Closing point one second after the last, at the same place and step count, with state 4;
		// the first has state 1 and the rest 0.
		points.add(point(lat, t + 1, steps, 4));
		// The stated pace 12'30'' is 1800 s over 2.4 km, 750 s/km.
		post("/training/recordupload", "urid", urid, "id", "0", "distance", "2400", "duration", "1800", "pace", "12'30''",
				"ca", "163", "points", points.toJSONString(), "inputtype", "1", "steps", String.valueOf(steps));
	}

	private static JSONObject point(double lat, long t, int steps, int state) {
		JSONObject p = new JSONObject();
		p.put("latitude", lat);
		p.put("longitude", 120.1551);
		p.put("timestamp", t);
		p.put("steps", steps);
		p.put("state", state);
		return p;
	}

	/** Opens the drawer's run calendar and today's first run, and waits for its distance. */
	private TrainingDoneColumnActivity openTodaysRun() {
		Activity calendar = fromDrawer(R.id.scsv_training_record);
		ListView runs = (ListView) calendar.findViewById(R.id.slv_record);
		waitFor("today's runs", () -> runs.getAdapter().getCount() > 0);
		// Item 0 of the calendar list is taken as today's first run.
		runs.performItemClick(null, 0, 0);
		TrainingDoneColumnActivity done = next(calendar);
		// 跑步页的 fragment 有了视图才读它的距离
		waitFor("the run", () -> done.findViewById(R.id.tv_distance) != null && "2.4".equals(text(done, R.id.tv_distance)));
		return done;
	}

	@Test
	public void viewAFinishedRun() throws Exception {
		uploadRun(logIn("跑者庚").getString("urid"));
		TrainingDoneColumnActivity done = openTodaysRun();
		// 1800 s shows as 00:30:00; the slowest pace shown is the first kilometre's 8'20'', not
		// the 0.4 km remainder's 37'30''.
		assertEquals("00:30:00", text(done, R.id.tv_hours));
		View pace = page(done, TrainingDonePaceFragment.class), step = page(done, TrainingDoneStepFragment.class);
		assertEquals("06'40''", text(pace, R.id.tv_fast));
		assertEquals("08'20''", text(pace, R.id.tv_slow));
		ListView splits = pace.findViewById(R.id.slv_list);
		// Three splits: two whole kilometres and the 0.4 km remainder.
		assertEquals(3, splits.getAdapter().getCount());
		waitFor("a split's pace and bar drawn", () -> drawnIn(splits, 0, R.id.tv_pace) && drawnIn(splits, 0, R.id.iv_speed));
		waitFor("the walked split's pace on one line", () -> drawnIn(splits, 2, R.id.tv_pace)
				&& ((TextView) shownRow(splits, 2).findViewById(R.id.tv_pace)).getLineCount() == 1);
		assertEquals("2400", text(step, R.id.tv_steps));
		// An average cadence of 80 is 2400 steps over 30 minutes.
		assertEquals("80", text(step, R.id.tv_average));
		waitFor("the pace, cadence and stride charts drawn", () -> drawn(pace.findViewById(R.id.spv_pace))
				&& drawn(step.findViewById(R.id.stcv_steps)) && drawn(step.findViewById(R.id.sav_amplitude)));
	}

	private static View page(TrainingDoneColumnActivity done, Class<? extends Fragment> c) {
		// Returns the view of the first attached fragment of the class, and fails the test when
		// there is none.
		for (Fragment f : done.getSupportFragmentManager().getFragments())
			if (c.isInstance(f))
				return f.getView();
		throw new AssertionError("no page " + c.getSimpleName());
	}

	@Test
	public void shareARunDirectly() throws Exception {
		uploadRun(logIn("跑者辛").getString("urid"));
		TrainingDoneColumnActivity done = openTodaysRun();
		click(done, R.id.iv_share);
		GridView platforms = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.sgv_friend);
		// 每个平台的图标都画出来
		waitFor("the platforms' icons", () -> IntStream.range(0, 4).allMatch(i -> drawnImageIn(platforms, i, R.id.siv_icon)));
		platforms.performItemClick(null, 1, 1);
		// The share library logs under OnekeyShare; the link must carry distance 2400.0, pace 750
		// and time 1800 from the uploaded run.
		waitFor("the share", () -> ShadowLog.getLogsForTag("OnekeyShare").size() > 0);
		String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
		assertTrue(shared, shared.startsWith("share to WechatMoments: {title=我的跑步成绩"));
		assertTrue(shared, shared.contains("/distance/2400.0/pace/750/time/1800/"));
	}

	@Test
	public void shareARunPhotoWithAWatermark() throws Exception {
		uploadRun(logIn("跑者壬").getString("urid"));
		TrainingDoneColumnActivity done = openTodaysRun();
		click(done, R.id.iv_camera);
		File photo = png("run.png", 400, 300, 0);
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_slv_listview);
		// Choice 1 of the camera dialog picks from the album, which the test answers by hand with
		// the image file's URI.
		choices.performItemClick(null, 1, 1);
		Intent album = shadowOf(done).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		shadowOf(done).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitFor("the crop screen", () -> shadowOf(done).peekNextStartedActivity() != null);
		Intent cropIntent = shadowOf(done).getNextStartedActivity();
		// The crop screen is built here from the intent the run page started, and its save
		// finishes it.
		Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
		click(crop, R.id.title_rightOperation);
		waitFor("the cropped photo", crop::isFinishing);
		// The crop's result code and intent go back to the run page, which then opens the
		// share-image screen.
		shadowOf(done).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		ShareImageActivity share = next(done);
		assertEquals("2.4km", text(share, R.id.tv_distance));
		AdapterView<?> marks = (AdapterView<?>) share.findViewById(R.id.shslv_image);
		waitFor("the watermarks", () -> marks.getAdapter() != null && marks.getAdapter().getCount() == 4);
		// Picks the fourth watermark, then shares to the dialog's first platform.
		marks.performItemClick(null, 3, 3);
		click(share, R.id.btn_commit);
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.sgv_friend)).performItemClick(null, 0, 0);
		waitFor("the share", () -> ShadowLog.getLogsForTag("OnekeyShare").size() > 0);
		assertEquals("share to Wechat: {title=分享}", ShadowLog.getLogsForTag("OnekeyShare").get(0).msg);
	}

	@Test
	public void claimARunReward() throws Exception {
		TrainingActivity run = startRun();
		String today = String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getTime() / 1000);
		// 今天跑满 20 米、配速不慢于 10 分钟的挑战, 奖励 50
		String cid = post("/challenge/create", "urid", mUrid, "remark", "五月跑量挑战", "starttime", today, "endtime", today, "distance", "20",
				"pace", "600", "reward", "50").getJSONObject("data").getString("cid");
		// The challenge asks for 20 m no slower than 600 s/km; runOn(2) covers 30 m in about 4 s,
		// well inside both.
		post("/challenge/joinchallenge", "urid", mUrid, "cid", cid);
		runOn(2);
		endRun(run);
		waitFor("the run's page", () -> shadowOf(run).peekNextStartedActivity() != null);
		TrainingDoneColumnActivity done = next(run);
		// Of all shown dialogs, reduce keeps the last one with the alert title view, which is the
		// reward offer.
		Dialog offer = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.lib_views_alert_tv_title) != null)
				.reduce((a, b) -> b).get();
		assertEquals("获得奖励", text(offer, R.id.lib_views_alert_tv_title));
		offer.findViewById(R.id.lib_views_alert_btn_pos).performClick();
		waitFor("the reward", () -> shadowOf(done).peekNextStartedActivity() != null);
		assertTrue(ShadowToast.showedToast("50"));
		ReceiveRewardActivity reward = next(done);
		assertEquals("50 奖励金", text(reward, R.id.tv_reward));
		// After the claim the server's reward total for the user is the challenge's 50.
		assertEquals("50", post("/user/challengerewards", "urid", mUrid).getJSONObject("data").getString("totalrewards"));
	}

	@Test
	public void uploadARunSavedOffline() throws Exception {
		TrainingActivity run = runOffline();
		// The local id from the offline run's page finds its stored track points.
		String lid = shadowOf(run).getNextStartedActivity().getStringExtra("lid");
		int points = new TrainingDataHelper(context()).getPoints(lid).size();
		assertTrue(points > 0);
		// A second run from the same home screen must not add points to the offline run's track.
		TrainingActivity next = openRun(mHome, 1);
		runOn(3);
		waitFor("the next run's own distance", () -> "0.03".equals(text(next, R.id.tv_tips0_value)));
		assertEquals("points the next run added to the offline one", points, new TrainingDataHelper(context()).getPoints(lid).size());
		Activity calendar = fromDrawer(mHome, R.id.scsv_training_record);
		// The calendar reports one pending run; its upload row opens the pending list, and the
		// title action sends the run until the list is empty.
		assertEquals("有1条跑步记录待上传", text(calendar, R.id.tv_upload));
		click(calendar, R.id.ll_upload);
		Activity pending = next(calendar);
		ListView list = find(pending.getWindow().getDecorView(), ListView.class);
		waitFor("the pending run", () -> rows(list) == 1);
		click(pending, R.id.title_rightOperation);
		waitFor("the upload", () -> rows(list) == 0);
		JSONArray runs = post("/training/record", "urid", mUrid).getJSONObject("data").getJSONArray("list");
		assertEquals(1, runs.size());
		// The server then holds only the offline run, since the second run was never ended.
		assertEquals("0.03", runs.getJSONObject(0).getString("distance"));
	}

	@Test
	public void anotherUsersRunIsNotOfferedForUpload() throws Exception {
		// Leaves a run pending for one account; after another account logs in on the same device,
		// the calendar hides the upload row.
		runOffline();
		// 同一台手机上换一个账号登录: 上一个账号没传的跑步不算他的
		logIn("跑者丑");
		Activity calendar = fromDrawer(R.id.scsv_training_record);
		assertEquals(View.GONE, calendar.findViewById(R.id.ll_upload).getVisibility());
	}
}
