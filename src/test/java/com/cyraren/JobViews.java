package com.cyraren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/** View look-ups the job tests of the store, settings, messages and maps share. */
public final class JobViews {

	private JobViews() {
	}

	/** The first view of class c in v's tree (v included). */
	public static <V extends View> V find(View v, Class<V> c) {
		if (c.isInstance(v) && v.isShown())
			return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), c);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The list (or grid) a screen shows. */
	public static AbsListView list(Activity a) {
		return find(a.getWindow().getDecorView(), AbsListView.class);
	}

	/** The list (or grid) of a dialog. */
	public static AbsListView list(Dialog d) {
		return find(d.getWindow().getDecorView(), AbsListView.class);
	}

	/** Rows of the list's data, header and footer rows left out. */
	public static int rows(AbsListView list) {
		Adapter adapter = list.getAdapter();
		if (adapter == null)
			return 0;
		int extra = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0;
		return adapter.getCount() - extra;
	}

	/** The row view of data row i. */
	public static View row(AbsListView list, int i) {
		int position = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps data row i as a user does. */
	public static void clickRow(AbsListView list, int i) {
		int position = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses data row i as a user does. */
	public static boolean longClickRow(AbsListView list, int i) {
		int position = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		AbsListView.OnItemLongClickListener l = list.getOnItemLongClickListener();
		boolean done = l != null && l.onItemLongClick(list, list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
		return done;
	}
}
