package com.library.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskManagerTest {

	@Test
	public void dataTaskRunsOnItsPoolAndReportsOnMainThread() throws Exception {
		final String[] result = new String[2];
		AsyncTask<Object, Void, String> task = new AsyncTask<Object, Void, String>() {
			@Override
			protected String doInBackground(Object... params) {
				result[0] = Thread.currentThread().getName();
				return "got " + params[0];
			}

			@Override
			protected void onPostExecute(String s) {
				result[1] = s;
			}
		};
		AsyncTaskManager.executeAsyncTask(task, "p");
		task.get(5, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(Thread.currentThread().getName(), result[0]);
		assertEquals("got p", result[1]);
	}
}
