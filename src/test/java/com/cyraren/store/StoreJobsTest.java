package com.cyraren.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.cyraren.AppTest;
import com.cyraren.R;
import com.cyraren.user.MiniProgramActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 58-59: buying in the web store, the shop mini program. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest extends AppTest {

	@Test
	public void shopMiniProgramNeedsWeChat() throws Exception {
		logIn("买家");
		Activity main = startApp();
		click(main, R.id.scsv_store);
		MiniProgramActivity m = next(main);
		assertEquals(context().getString(R.string.shop), ((TextView) m.findViewById(R.id.title_title)).getText().toString());
		// 没有装微信：拉起小程序的请求发不出去，页面留在原处
		click(m, R.id.btn_bind);
		assertNull(shadowOf(m).getNextStartedActivity());
		assertFalse(m.isFinishing());
	}
}
