package com.cyraren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyraren.AppTest;
import com.cyraren.R;
import com.library.util.LibConfigure;
import com.library.view.SmartCellSimpleView;
import com.library.view.SmartEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 60-62: settings, feedback and about us, my QR card and the scanner. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppTest {

	/** Logs in, starts the app and taps a cell of the drawer: the screen it opens. */
	private <T extends Activity> T fromDrawer(int id) throws Exception {
		logIn("设置者");
		Activity main = startApp();
		click(main, id);
		return next(main);
	}

	/** The first list or grid of the dialog shown last. */
	private static AbsListView listOf(Dialog dialog) {
		return find(dialog.getWindow().getDecorView(), AbsListView.class);
	}

	private static <V extends View> V find(View v, Class<V> c) {
		if (c.isInstance(v))
			return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), c);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void clickItem(AbsListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsClearCachePrivacyCoachAndInvite() throws Exception {
		SettingsActivity s = fromDrawer(R.id.scsv_settings);
		SmartCellSimpleView cache = s.findViewById(R.id.scsv_cache);
		waitFor("cache size", () -> cache.getTextValue().endsWith("MB"));

		click(s, R.id.scsv_cache);
		waitFor("cleared", () -> getString(R.string.seccess).equals(ShadowToast.getTextOfLatestToast()));

		// 隐私模式：开关随服务器所存的值
		TextView priv = s.findViewById(R.id.tv_private);
		assertTrue(!priv.isSelected());
		click(s, R.id.tv_private);
		waitFor("privacy on", () -> priv.isSelected());
		String urid = LibConfigure.getUserId(context());
		assertEquals("1", post("/user/privatefix", "urid", urid, "isedit", "2").getJSONObject("data").getString("privatemodel"));

		// 教练语音：选女教练，之后的请求带 auxsex 2
		click(s, R.id.scsv_video_teacher);
		clickItem(listOf(ShadowDialog.getLatestDialog()), 1);
		assertEquals("女教练", ((SmartCellSimpleView) s.findViewById(R.id.scsv_video_teacher)).getTextValue());
		assertEquals("女教练", LibConfigure.getTeacherSex(context()));

		// 邀请好友：选微信好友分享
		click(s, R.id.scsv_share);
		clickItem(listOf(ShadowDialog.getLatestDialog()), 0);
		assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.startsWith("share to Wechat"));
	}

	@Test
	public void feedbackAndAboutUs() throws Exception {
		SettingsActivity s = fromDrawer(R.id.scsv_settings);
		click(s, R.id.scsv_feedback);
		FeedbackActivity f = next(s);
		EditText contact = f.findViewById(R.id.et_contact);
		// 联系方式为空时提示输入框的提示语
		click(f, R.id.title_rightOperation);
		assertEquals(contact.getHint().toString(), ShadowToast.getTextOfLatestToast());
		contact.setText("13900000000");
		((SmartEditText) f.findViewById(R.id.set_content)).setText("配速显示不准");
		click(f, R.id.title_rightOperation);
		waitFor("feedback sent", f::isFinishing);
		assertEquals("ok", ShadowToast.getTextOfLatestToast());

		click(s, R.id.scsv_aboutus);
		AboutUsActivity a = next(s);
		waitFor("about", () -> "跑步俱乐部 V2.6.6".equals(((TextView) a.findViewById(R.id.tv_title)).getText().toString()));
		ListView list = a.findViewById(R.id.slv_content);
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.general_scsv_cellsimple).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	private String getString(int id) {
		return context().getString(id);
	}
}
