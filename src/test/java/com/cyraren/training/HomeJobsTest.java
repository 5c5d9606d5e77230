/*
 * Robolectric tests of the home screen. They check its totals and notice after two uploaded runs,
 * and the drawer's controls when it is opened with the server unreachable. They also cover the map
 * tab with a reported GPS position, and with both location providers off. gpsFix and report build
 * a location and deliver it through the shadow LocationManager; RunJobsTest reuses both to move
 * its runner.
 */
package com.cyraren.training;

import static com.cyraren.JobViews.find;
import static com.cyraren.JobViews.idName;
import static com.cyraren.JobViews.text;
import static com.cyraren.JobViews.unseenControl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.cyraren.AppTest;
import com.cyraren.LysMapFragment;
import com.cyraren.R;
import com.cyraren.user.UserTrainingRecordActivity;
import com.library.MainActivity;
import com.library.view.SmartCellSimpleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Jobs 9 and 10: the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTest {

	@Test
	public void homeShowsTotalsAndTheNotice() throws Exception {
		String urid = logIn("跑者丙").getString("urid");
		// Two runs are uploaded before the app starts: 5000 m in 1800 s and 3000 m in 1080 s, both
		// at 360 s/km.
		post("/training/recordupload", "urid", urid, "id", "0", "distance", "5000", "duration", "1800", "pace", "360", "inputtype", "1");
		post("/training/recordupload", "urid", urid, "id", "0", "distance", "3000", "duration", "1080", "pace", "360", "inputtype", "1");
		Activity home = startApp();
		assertTrue(home instanceof MainActivity);
		// Totals: 8000 m shows as "8.00" km, 1800 + 1080 = 2880 s as "0.80" hours, and 2880 s over
		// 8 km gives 360 s/km, shown as 6'00".
		waitFor("home totals", () -> "2".equals(text(home, R.id.tv_count)));
		assertEquals("8.00", text(home, R.id.tv_distance));
		assertEquals("0.80", text(home, R.id.tv_time));
		assertEquals("6'00\"", text(home, R.id.tv_pacet));
		waitFor("notice", () -> "本周跑量挑战开始了".equals(text(home, R.id.tv_banner)));
		click(home, R.id.tv_banner);
		assertEquals(UserTrainingRecordActivity.class, next(home).getClass());
	}

	@Test
	public void theDrawerShowsOnlyControlsThatOpenSomething() throws Exception {
		logIn("抽屉主人");
		// 离线开: 用户资料不来, 不是 VIP 的人也不该见 VIP 标
		StandInServer.setReachable(false);
		View drawer;
		try {
			MainActivity home = (MainActivity) startApp();
			openDrawer(home);
			drawer = home.findViewById(R.id.scsv_settings);
			// Walks up from the settings row to the first enclosing ScrollView, which the checks
			// below scan as the drawer.
			while (!(drawer instanceof ScrollView))
				drawer = (View) drawer.getParent();
			assertEquals("a VIP mark for a user who is not one", View.GONE, drawer.findViewById(R.id.siv_vip).getVisibility());
		} finally {
			// Reachability is restored in finally even when the assertion fails, so the server
			// answers again for what follows.
			StandInServer.setReachable(true);
		}
		// A dead control is a visible cell or Button with no click listener; dead is null when
		// none matches.
		View dead = find(drawer, View.class, v -> (v instanceof SmartCellSimpleView || v instanceof Button)
				&& v.getVisibility() == View.VISIBLE && !v.hasOnClickListeners());
		// idName names the offending view in the failure message.
		assertNull("a drawer row that opens nothing: " + (dead == null ? "" : idName(dead)), dead);
		assertNull("a drawer control with no size", unseenControl(drawer));
	}

	/** A fix from the host's GPS at lat, lng, taken now. */
	static Location gpsFix(double lat, double lng) {
		// Builds a GPS location with 5 m accuracy, with both its wall-clock time and
		// elapsed-realtime nanos taken at the moment of building.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	/** Hands a fix to the app, as ShadowLocationManager hands it to listeners. */
	static void report(Context c, Location l) {
		// The shadow LocationManager passes the location to registered listeners, and idling the
		// main looper then runs whatever they posted.
		shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mapTabShowsMyPosition() throws Exception {
		logIn("跑者丁");
		MainActivity home = (MainActivity) startApp();
		click(home, R.id.rb_main_map);
		// The position is reported after the switch to the map tab, and the map's own my-location
		// must match it within 1e-6 degrees.
		report(context(), gpsFix(31.2304, 121.4737));
		LysMapFragment map = (LysMapFragment) home.getSupportFragmentManager().findFragmentByTag("main_tab1");
		Location dot = ((com.amap.api.maps.MapView) map.getView().findViewById(R.id.mv_map)).getMap().getMyLocation();
		assertEquals(31.2304, dot.getLatitude(), 1e-6);
		assertEquals(121.4737, dot.getLongitude(), 1e-6);
	}

	@Test
	public void mapTabWithGpsOffOpensTheLocationSettings() throws Exception {
		logIn("跑者戊");
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		// Both GPS and network are switched off; choosing the map tab then raises the GPS prompt,
		// whose right button opens the system location settings.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Activity home = startApp();
		click(home, R.id.rb_main_map);
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("为了正常记录轨迹、配速等运动数据，请开启 GPS 定位功能", text(alert, R.id.dialog_message));
		alert.findViewById(R.id.button_right).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
	}
}
