package com.cyraren.activity;

import static com.cyraren.JobViews.clickDialogRow;
import static com.cyraren.JobViews.clickRow;
import static com.cyraren.JobViews.confirm;
import static com.cyraren.JobViews.text;
import static com.cyraren.JobViews.waitShows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.cyraren.AppTest;
import com.library.MainActivity;

/** What the event, challenge and race job tests share: groups made at the stand-in, and the ways to their screens. */
public abstract class EventsAppTest extends AppTest {

	/** Logs a new user in and starts the app at its home screen. */
	protected MainActivity home(String nickname) throws Exception {
		mMe = logIn(nickname);
		return (MainActivity) startApp();
	}

	protected JSONObject mMe;

	/** A group that urid created (its admin) and that the others joined. */
	protected static String newGroup(String urid, String name, String... others) throws Exception {
		String gnum = post("/rungroup/create", "urid", urid, "name", name, "ispublic", "1").getJSONObject("data").getString("gnum");
		for (String other : others)
			post("/rungroup/join", "urid", other, "gnum", gnum, "action", "1");
		return gnum;
	}

	/** An event that urid published in group gnum; answers its aid. */
	protected static String newEvent(String urid, String gnum, String title) throws Exception {
		return post("/rungroup/activitypublish", "urid", urid, "gnum", gnum, "title", title, "state", "1").getJSONObject("data").getString("aid");
	}

	/** Opens the events list from the drawer and the event titled title. */
	protected ActivityDetailActivity openEvent(MainActivity main, String title) {
		click(main, com.cyraren.R.id.scsv_activity);
		ActivityListActivity list = next(main);
		clickRow(list, title);
		ActivityDetailActivity detail = next(list);
		waitShows(detail, title);
		return detail;
	}

	/** Picks a picture from the album for the add-picture dialog that `on` shows. */
	protected void pickPicture(Activity on) throws java.io.IOException {
		java.io.File photo = png("photo" + System.nanoTime() + ".png", 400, 300, 0xff3366cc);
		clickDialogRow(1);
		android.content.Intent album = shadowOf(on).getNextStartedActivity();
		org.junit.Assert.assertEquals(android.content.Intent.ACTION_PICK, album.getAction());
		shadowOf(on).receiveResult(album, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the drawer: the avatar, the profile's group count, the group named name. */
	protected static com.cyraren.group.GroupMainActivity groupHome(MainActivity main, String name) {
		Activity profile = fromDrawer(main, com.cyraren.R.id.rl_avatar);
		click(profile, com.cyraren.R.id.tv_group_num);
		Activity groups = next(profile);
		clickRow(groups, name);
		com.cyraren.group.GroupMainActivity home = next(groups);
		waitFor("the group home", () -> name.equals(text(home, com.cyraren.R.id.tv_name)));
		return home;
	}

	/** Turns the wheel id of the date dialog shown last by steps and confirms it. */
	protected static void wheel(int id, int steps) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		com.library.wheelview.WheelView w = d.findViewById(id);
		w.setCurrentItem(w.getCurrentItem() + steps);
		confirm();
	}

	/** Turns the wheels of the picker shown last by steps, in order, and submits it. */
	protected static void pick(int... steps) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ViewGroup wheels = d.findViewById(com.cyraren.R.id.lib_views_picker_wheels);
		for (int i = 0, w = 0; i < wheels.getChildCount() && w < steps.length; i++)
			if (wheels.getChildAt(i) instanceof com.library.wheelview.WheelView) {
				com.library.wheelview.WheelView wheel = (com.library.wheelview.WheelView) wheels.getChildAt(i);
				wheel.setCurrentItem(wheel.getCurrentItem() + steps[w++]);
			}
		d.findViewById(com.cyraren.R.id.lib_views_picker_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
