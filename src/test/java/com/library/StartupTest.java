package com.library;

import static com.cyraren.JobViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyraren.AppTest;
import com.cyraren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppTest {

	@Test
	public void firstRunOpensTheIntro() {
		Activity a = startApp();
		assertEquals(StartBannerActivity.class, a.getClass());
	}

	@Test
	public void storedLoginOpensHomeWithTotals() throws Exception {
		logIn("跑者甲");
		Activity a = startApp();
		assertTrue(a instanceof MainActivity);
		waitFor("home totals", () -> "0".equals(text(a, R.id.tv_count)));
	}
}
