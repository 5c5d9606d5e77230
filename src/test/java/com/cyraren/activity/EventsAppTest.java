package com.cyraren.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyraren.AppTest;
import com.library.MainActivity;

import java.util.ArrayList;
import java.util.List;

/** What the event, challenge and race job tests share: groups made at the stand-in, and reading screens. */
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

	/** Taps the right-hand button ("确定") of the dialog shown last. */
	protected static void confirm() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		d.findViewById(com.cyraren.R.id.button_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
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
		java.io.File photo = new java.io.File(context().getCacheDir(), "photo" + System.nanoTime() + ".png");
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		clickRow(org.robolectric.shadows.ShadowDialog.getLatestDialog(), 1);
		android.content.Intent album = shadowOf(on).getNextStartedActivity();
		org.junit.Assert.assertEquals(android.content.Intent.ACTION_PICK, album.getAction());
		shadowOf(on).receiveResult(album, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the drawer: the avatar, the profile's group count, the group named name. */
	protected static com.cyraren.group.GroupMainActivity groupHome(MainActivity main, String name) {
		main.openLeftLayout();
		click(main, com.cyraren.R.id.rl_avatar);
		Activity profile = next(main);
		click(profile, com.cyraren.R.id.tv_group_num);
		Activity groups = next(profile);
		clickRow(groups, name);
		com.cyraren.group.GroupMainActivity home = next(groups);
		waitFor("the group home", () -> name.equals(((TextView) home.findViewById(com.cyraren.R.id.tv_name)).getText().toString()));
		return home;
	}

	/** Turns the wheel id of the date dialog shown last by steps and confirms it. */
	protected static void wheel(int id, int steps) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		com.library.wheelview.WheelView w = d.findViewById(id);
		w.setCurrentItem(w.getCurrentItem() + steps);
		confirm();
	}

	/** The data the stand-in answers to path, for checks inside waits. */
	protected static JSONObject data(String path, Object... keyValues) {
		try {
			return post(path, keyValues).getJSONObject("data");
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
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

	/** Every text the view shows, itself and below. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE)
			return out;
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	protected static boolean shows(Activity a, String text) {
		return texts(a.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
	}

	protected static boolean shows(android.app.Dialog d, String text) {
		return texts(d.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
	}

	protected static void waitShows(Activity a, String text) {
		waitFor("\"" + text + "\" on " + a.getClass().getSimpleName(), () -> shows(a, text));
	}

	/** The first view of class c at v or below. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T find(View v, Class<T> c) {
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

	/** The first list or grid on screen that holds items. */
	@SuppressWarnings("unchecked")
	protected static AdapterView<ListAdapter> list(View v) {
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null && ((AdapterView<?>) v).getAdapter().getCount() > 0)
			return (AdapterView<ListAdapter>) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<ListAdapter> found = list(((ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** Every list or grid at v or below. */
	@SuppressWarnings("unchecked")
	protected static List<AdapterView<ListAdapter>> lists(View v) {
		List<AdapterView<ListAdapter>> out = new ArrayList<>();
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null)
			out.add((AdapterView<ListAdapter>) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(lists(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** The innermost list on screen and the position of its first row that shows text, or null. */
	private static Object[] row(View root, String text) {
		List<AdapterView<ListAdapter>> all = lists(root);
		java.util.Collections.reverse(all);
		for (AdapterView<ListAdapter> l : all)
			for (int i = 0; i < l.getAdapter().getCount(); i++)
				if (texts(l.getAdapter().getView(i, null, l)).stream().anyMatch(t -> t.contains(text)))
					return new Object[] { l, i };
		return null;
	}

	/** The item of the row on screen that shows text, or null. */
	protected static Object item(Activity a, String text) {
		Object[] r = row(a.getWindow().getDecorView(), text);
		return r == null ? null : ((AdapterView<?>) r[0]).getAdapter().getItem((Integer) r[1]);
	}

	/** Waits for a row that shows text and taps it. */
	@SuppressWarnings("unchecked")
	protected static void clickRow(Activity a, String text) {
		waitFor("a row showing " + text, () -> row(a.getWindow().getDecorView(), text) != null);
		Object[] r = row(a.getWindow().getDecorView(), text);
		clickRow((AdapterView<ListAdapter>) r[0], (Integer) r[1]);
	}

	/** Waits for a row that shows text and presses it long. */
	@SuppressWarnings("unchecked")
	protected static void longClickRow(Activity a, String text) {
		waitFor("a row showing " + text, () -> row(a.getWindow().getDecorView(), text) != null);
		Object[] r = row(a.getWindow().getDecorView(), text);
		AdapterView<ListAdapter> l = (AdapterView<ListAdapter>) r[0];
		int i = (Integer) r[1];
		l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(i, null, l), i, l.getAdapter().getItemId(i));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row at index of the first list in the dialog. */
	protected static void clickRow(android.app.Dialog d, int index) {
		clickRow(d.getWindow().getDecorView(), index);
	}

	/** Waits for a list with items on the screen and taps its row at index. */
	protected static void clickRow(Activity a, int index) {
		clickRow(a.getWindow().getDecorView(), index);
	}

	private static void clickRow(View root, int index) {
		waitFor("a list", () -> list(root) != null);
		clickRow(list(root), index);
	}

	private static void clickRow(AdapterView<ListAdapter> l, int index) {
		l.performItemClick(l.getAdapter().getView(index, null, l), index, l.getAdapter().getItemId(index));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands what child set with setResult back to from, which started it for a result. */
	protected static void returnResult(Activity from, Activity child) {
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
