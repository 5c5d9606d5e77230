package com.cyraren;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.library.MainActivity;
import com.library.pullview.PullRefreshListView;

/** Steps the posts, news and people jobs share: the drawer of the home screen and list rows. */
public abstract class CommunityTest extends AppTest {

	/** Starts the app at home (after logIn) and taps the drawer's view id; answers the screen it opens. */
	protected <T extends Activity> T fromDrawer(int id) {
		MainActivity main = (MainActivity) startApp();
		main.openLeftLayout();
		click(main, id);
		return next(main);
	}

	/** The screen's pull-to-refresh list, else its first list (a depth-first walk of its views). */
	protected static AdapterView<?> list(Activity a) {
		AdapterView<?> list = find(a.getWindow().getDecorView(), PullRefreshListView.class);
		list = list != null ? list : find(a.getWindow().getDecorView());
		assertNotNull("no list in " + a.getClass().getSimpleName(), list);
		return list;
	}

	private static AdapterView<?> find(View v) {
		return find(v, AdapterView.class);
	}

	private static AdapterView<?> find(View v, Class<?> type) {
		if (type.isInstance(v) && v.getVisibility() == View.VISIBLE)
			return (AdapterView<?>) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Rows of the list's adapter (header rows left out). */
	protected static int rows(Activity a) {
		ListAdapter adapter = (ListAdapter) list(a).getAdapter();
		AdapterView<?> l = list(a);
		int footers = l instanceof android.widget.ListView ? ((android.widget.ListView) l).getFooterViewsCount() : 0;
		return adapter == null ? 0 : adapter.getCount() - headers(a) - footers;
	}

	private static int headers(Activity a) {
		AdapterView<?> l = list(a);
		return l instanceof android.widget.ListView ? ((android.widget.ListView) l).getHeaderViewsCount() : 0;
	}

	/** Taps data row i of the first list. */
	protected static void clickRow(Activity a, int i) {
		clickItem(list(a), i + headers(a));
	}

	/** Taps a view that is no child of the activity (a list row's). */
	protected static void tap(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps item p of a list or grid. */
	protected static void clickItem(AdapterView<?> l, int p) {
		l.performItemClick(l.getAdapter().getView(p, null, l), p, l.getAdapter().getItemId(p));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses data row i of the first list. */
	protected static void longClickRow(Activity a, int i) {
		AdapterView<?> l = list(a);
		int p = i + headers(a);
		l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(p, null, l), p, l.getAdapter().getItemId(p));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the view id in data row i of the first list, as the row shows it. */
	protected static String rowText(Activity a, int i, int id) {
		return ((android.widget.TextView) row(a, i).findViewById(id)).getText().toString();
	}

	/** Data row i of the first list, as the adapter shows it. */
	protected static View row(Activity a, int i) {
		AdapterView<?> l = list(a);
		return l.getAdapter().getView(i + headers(a), null, (ViewGroup) l);
	}

	/** Taps row i of the list in the dialog shown last. */
	protected static void clickDialogRow(int i) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		clickItem(find(d.getWindow().getDecorView()), i);
	}

	/** The data the stand-in answers to a call (for conditions that poll it). */
	protected static com.alibaba.fastjson.JSONObject ask(String path, Object... keyValues) {
		try {
			return post(path, keyValues).getJSONObject("data");
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}
}
