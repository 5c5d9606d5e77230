/*
 * Process-wide registry of opened activities. A lazily created singleton appends a weak reference
 * for each activity passed to addActivity, so the list never keeps a closed activity from being
 * collected.
 */
package com.library;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开过的界面
 */
public class ExitApplication {
	private static ExitApplication instance;
	/**
	 * 弱引用，关闭的界面可以被回收
	 */
	private List<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();

	private ExitApplication() {
	}

	public static synchronized ExitApplication getInstance() {
		if (instance == null)
			instance = new ExitApplication();
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		mActivities.add(new WeakReference<Activity>(activity));
	}
}
