package com.cyraren;

import static com.cyraren.AppTest.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.library.image.ImageCache;
import com.library.pullview.PullRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.shadows.ShadowDialog;

/** View look-ups and taps the job tests share: views in a tree, lists and their rows, texts, the dialog shown last. */
public final class JobViews {

	private JobViews() {
	}

	/** The first view of class c at v or below (v first, then its children depth first). */
	public static <V extends View> V find(View v, Class<V> c) {
		return find(v, c, found -> true);
	}

	/** The first view of class c at v or below that passes test. */
	public static <V extends View> V find(View v, Class<V> c, Predicate<? super V> test) {
		if (c.isInstance(v) && test.test(c.cast(v)))
			return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), c, test);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The list a screen shows: its pull-to-refresh list, else its first list or grid (visible ones), or null. */
	public static AdapterView<?> list(Activity a) {
		return list(a.getWindow().getDecorView());
	}

	/** The list (or grid) of a dialog. */
	public static AdapterView<?> list(Dialog d) {
		return list(d.getWindow().getDecorView());
	}

	/** The list at root or below, as list(Activity) picks it. */
	public static AdapterView<?> list(View root) {
		AdapterView<?> list = find(root, PullRefreshListView.class, JobViews::visible);
		return list != null ? list : find(root, AdapterView.class, JobViews::visible);
	}

	/** The list the screen shows, which must be there. */
	private static AdapterView<?> listOn(Activity a) {
		AdapterView<?> list = list(a);
		assertNotNull("no list in " + a.getClass().getSimpleName(), list);
		return list;
	}

	private static boolean visible(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	private static int headers(AdapterView<?> list) {
		return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
	}

	/** Rows of the list's data, header and footer rows left out (0 while there is no list or no adapter). */
	public static int rows(AdapterView<?> list) {
		if (list == null || list.getAdapter() == null)
			return 0;
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		return list.getAdapter().getCount() - headers(list) - footers;
	}

	/** Rows of the data of the list the screen shows. */
	public static int rows(Activity a) {
		return rows(list(a));
	}

	/** The row view of data row i. */
	public static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i + headers(list), null, list);
	}

	/** Data row i as the list lays it out on screen, or null while it is not there. */
	public static View shownRow(AdapterView<?> list, int i) {
		return list.getChildAt(i + headers(list) - list.getFirstVisiblePosition());
	}

	/** Whether v is laid out on screen with a size a user sees. */
	public static boolean drawn(View v) {
		return v != null && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0;
	}

	/** Whether view id of data row i is drawn where the list lays that row out on screen. */
	public static boolean drawnIn(AdapterView<?> list, int i, int id) {
		View row = shownRow(list, i);
		return row != null && drawn(row.findViewById(id));
	}

	/** Whether image view id of data row i is drawn where the list lays that row out, with a picture in it. */
	public static boolean drawnImageIn(AdapterView<?> list, int i, int id) {
		return drawnIn(list, i, id) && ((ImageView) shownRow(list, i).findViewById(id)).getDrawable() != null;
	}

	/** Whether image view v shows a picture loaded from the server or the phone (not a drawable of the app). */
	public static boolean showsPicture(View v) {
		return ((ImageView) v).getDrawable() instanceof ImageCache.RecyclingBitmapDrawable;
	}

	/** Whether a row the list lays out on screen draws its view id in the selected state. */
	public static boolean drawnSelected(AdapterView<?> list, int id) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v != null && v.isSelected() && drawn(v))
				return true;
		}
		return false;
	}

	/** Whether v is shown but 0 px wide or high, so a user can't see or tap it. */
	public static boolean shownWithoutSize(View v) {
		return v.isShown() && !drawn(v);
	}

	/** The id name of the first control at root or below that a tap acts on but that is shown without size, or null. */
	public static String unseenControl(View root) {
		View v = find(root, View.class, c -> c.hasOnClickListeners() && shownWithoutSize(c));
		return v == null ? null : idName(v);
	}

	/** v's id name, or v itself as text when it has no id. */
	public static String idName(View v) {
		return v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
	}

	/** Data row i of the list the screen shows. */
	public static View row(Activity a, int i) {
		return row(listOn(a), i);
	}

	/** The text of the view id in data row i of the screen's list, as the row shows it. */
	public static String rowText(Activity a, int i, int id) {
		return text(row(a, i), id);
	}

	/** Taps item p of a list or grid (header rows counted) as a user does: the row on screen, while the list shows it. */
	public static void clickItem(AdapterView<?> list, int p) {
		View shown = list.getChildAt(p - list.getFirstVisiblePosition());
		list.performItemClick(shown != null ? shown : list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
		idle();
	}

	/**
	 * Touches the screen at the centre of v as a finger does, down then up, after scrolling v into
	 * view: whatever the window shows on top at that point takes the touch.
	 */
	public static void touch(View v) {
		idle();
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		idle();
		if (!drawn(v))
			fail(idName(v) + " is not drawn");
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		View window = v.getRootView();
		if (x < 0 || y < 0 || x >= window.getWidth() || y >= window.getHeight())
			fail(idName(v) + " is off the screen");
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// 列表行的点击在按下状态显示之后才执行
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
	}

	/** Drags a finger from the centre of v by dy pixels (negative: up) and lets go, as a user scrolls. */
	public static void drag(View v, int dy) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		View window = v.getRootView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 20f, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** Taps data row i as a user does. */
	public static void clickRow(AdapterView<?> list, int i) {
		clickItem(list, i + headers(list));
	}

	/** Waits for data row i of the list the screen shows and taps it. */
	public static void clickRow(Activity a, int i) {
		waitFor("row " + i + " on " + a.getClass().getSimpleName(), () -> rows(a) > i);
		clickRow(listOn(a), i);
	}

	/** Waits for row i of the list in the dialog shown last and taps it. */
	public static void clickDialogRow(int i) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		waitFor("row " + i + " of the dialog", () -> rows(list(d)) > i);
		clickRow(list(d), i);
	}

	/** Long-presses item p of a list (header rows counted) as a user does; answers whether the list took it. */
	private static boolean longClickItem(AdapterView<?> list, int p) {
		AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
		boolean done = l != null && l.onItemLongClick(list, list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
		idle();
		return done;
	}

	/** Long-presses data row i as a user does; answers whether the list took it. */
	public static boolean longClickRow(AdapterView<?> list, int i) {
		return longClickItem(list, i + headers(list));
	}

	/** Long-presses data row i of the list the screen shows. */
	public static boolean longClickRow(Activity a, int i) {
		return longClickRow(listOn(a), i);
	}

	/** Every text the view shows, itself and below. */
	private static List<String> texts(View v) {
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

	/** Whether a text the view shows (itself or below) holds text. */
	private static boolean shows(View v, String text) {
		return texts(v).stream().anyMatch(t -> t.contains(text));
	}

	public static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}

	public static boolean shows(Dialog d, String text) {
		return shows(d.getWindow().getDecorView(), text);
	}

	public static void waitShows(Activity a, String text) {
		waitFor("\"" + text + "\" on " + a.getClass().getSimpleName(), () -> shows(a, text));
	}

	/** Every list or grid at v or below. */
	private static List<AdapterView<?>> lists(View v) {
		List<AdapterView<?>> out = new ArrayList<>();
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null)
			out.add((AdapterView<?>) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(lists(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** The innermost list on screen and the position of its first row that shows text, or null. */
	private static Object[] rowShowing(Activity a, String text) {
		List<AdapterView<?>> all = lists(a.getWindow().getDecorView());
		Collections.reverse(all);
		for (AdapterView<?> l : all)
			for (int i = 0; i < l.getAdapter().getCount(); i++)
				if (shows(l.getAdapter().getView(i, null, l), text))
					return new Object[] { l, i };
		return null;
	}

	/** The item of the row on screen that shows text, or null. */
	public static Object item(Activity a, String text) {
		Object[] r = rowShowing(a, text);
		return r == null ? null : ((AdapterView<?>) r[0]).getAdapter().getItem((Integer) r[1]);
	}

	/** Waits for a row that shows text and taps it. */
	public static void clickRow(Activity a, String text) {
		waitFor("a row showing " + text, () -> rowShowing(a, text) != null);
		Object[] r = rowShowing(a, text);
		clickItem((AdapterView<?>) r[0], (Integer) r[1]);
	}

	/** Waits for a row that shows text and presses it long. */
	public static void longClickRow(Activity a, String text) {
		waitFor("a row showing " + text, () -> rowShowing(a, text) != null);
		Object[] r = rowShowing(a, text);
		longClickItem((AdapterView<?>) r[0], (Integer) r[1]);
	}

	/** The text of the TextView id at v or below. */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The text of the screen's TextView id. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the dialog's TextView id. */
	public static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Taps a view that is no child of the activity (a list row's) as a user does. */
	public static void tap(View v) {
		v.performClick();
		idle();
	}

	/** Taps the right-hand button ("确定") of the dialog shown last; answers the dialog's message, where it shows one. */
	public static String confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		TextView message = d.findViewById(R.id.dialog_message);
		String said = message == null ? null : message.getText().toString();
		d.findViewById(R.id.button_right).performClick();
		idle();
		return said;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
