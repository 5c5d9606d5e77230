package com.cyraren.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.cyraren.AppTest;
import com.cyraren.R;
import com.cyraren.user.UserTrainingRecordActivity;
import com.library.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 9 and 10: the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsTotalsAndTheNotice() throws Exception {
		String urid = logIn("跑者丙").getString("urid");
		post("/training/recordupload", "urid", urid, "id", "0", "distance", "5000", "duration", "1800", "pace", "360", "inputtype", "1");
		post("/training/recordupload", "urid", urid, "id", "0", "distance", "3000", "duration", "1080", "pace", "360", "inputtype", "1");
		Activity home = startApp();
		assertTrue(home instanceof MainActivity);
		waitFor("home totals", () -> "2".equals(text(home, R.id.tv_count)));
		assertEquals("8.00", text(home, R.id.tv_distance));
		assertEquals("0.80", text(home, R.id.tv_time));
		assertEquals("6'00\"", text(home, R.id.tv_pacet));
		waitFor("notice", () -> "本周跑量挑战开始了".equals(text(home, R.id.tv_banner)));
		click(home, R.id.tv_banner);
		assertEquals(UserTrainingRecordActivity.class, next(home).getClass());
	}
}
