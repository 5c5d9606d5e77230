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

/** Steps the posts, news and people jobs share: the drawer of the home screen and list rows. */
public abstract class CommunityTest extends AppTest {

	/** Starts the app at home (after logIn) and taps the drawer's view id; answers the screen it opens. */
	protected <T extends Activity> T fromDrawer(int id) {
		MainActivity main = (MainActivity) startApp();
		main.openLeftLayout();
		click(main, id);
		return next(main);
	}

	/** The first list of the screen (a depth-first walk of its views). */
	protected static AdapterView<?> list(Activity a) {
		AdapterView<?> list = find(a.getWindow().getDecorView());
		assertNotNull("no list in " + a.getClass().getSimpleName(), list);
		return list;
	}

	private static AdapterView<?> find(View v) {
		if (v instanceof AdapterView && v.getVisibility() == View.VISIBLE)
			return (AdapterView<?>) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> found = find(((ViewGroup) v).getChildAt(i));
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
		AdapterView<?> l = list(a);
		int p = i + headers(a);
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
		AdapterView<?> l = find(d.getWindow().getDecorView());
		l.performItemClick(l.getAdapter().getView(i, null, (ViewGroup) l), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
