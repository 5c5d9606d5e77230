/*
 * Exercises the settings screens against the test server: cache clearing, the privacy switch, the
 * coach voice choice, invites, feedback, the about page, the QR card and the scanner entry. Each
 * test logs in, opens a screen from the start page and drives it with clicks. It then checks
 * toasts, started intents, stored preferences or server answers. privateModel reads the privacy
 * value through the server, so the switch is checked against what was stored and not only against
 * what the UI shows.
 */
package com.cyraren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.cyraren.JobViews.clickDialogRow;
import static com.cyraren.JobViews.row;
import static com.cyraren.JobViews.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyraren.AppTest;
import com.cyraren.R;
import com.library.manager.FileManager;
import com.library.util.LibConfigure;
import com.library.view.SmartCellSimpleView;
import com.library.view.SmartEditText;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.MyQRCodeActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 60-62: settings, feedback and about us, my QR card and the scanner. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppTest {

	@Test
	public void settingsClearCachePrivacyCoachAndInvite() throws Exception {
		logIn("设置者");
		SettingsActivity s = fromStart(R.id.scsv_settings);
		SmartCellSimpleView cache = s.findViewById(R.id.scsv_cache);
		// The cache size is computed after the page opens, so the test waits until the row shows a
		// value in MB.
		waitFor("cache size", () -> cache.getTextValue().endsWith("MB"));

		click(s, R.id.scsv_cache);
		waitFor("cleared", () -> getString(R.string.seccess).equals(ShadowToast.getTextOfLatestToast()));

		// 隐私模式：开关随服务器所存的值
		TextView priv = s.findViewById(R.id.tv_private);
		// Privacy starts off for a new login, so the click below must turn it on.
		assertTrue(!priv.isSelected());
		click(s, R.id.tv_private);
		String urid = LibConfigure.getUserId(context());
		// isedit 2 makes privatefix answer with the stored value.
		waitFor("privacy on at the server", () -> "1".equals(privateModel(urid)));
		waitFor("privacy switch on", () -> priv.isSelected());

		// 教练语音：选女教练，之后的请求带 auxsex 2
		click(s, R.id.scsv_video_teacher);
		// Row 1 of the coach dialog is the female coach, as the row text and the stored preference
		// both show.
		clickDialogRow(1);
		assertEquals("女教练", ((SmartCellSimpleView) s.findViewById(R.id.scsv_video_teacher)).getTextValue());
		assertEquals("女教练", LibConfigure.getTeacherSex(context()));

		// 邀请好友：选微信好友分享
		click(s, R.id.scsv_share);
		clickDialogRow(0);
		// The share is seen through the OnekeyShare log tag. Row 0 is the WeChat friends target,
		// so its first entry names Wechat.
		assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.startsWith("share to Wechat"));
	}

	/** Clearing the cache deletes a cache folder with the folders in it, as the web cache has. */
	@Test
	public void clearingACacheFolderRemovesItsSubfolders() throws Exception {
		File cache = new File(context().getCacheDir(), "webcache");
		// A nested folder holding a file means deleteDir must recurse. The exists check then shows
		// the top folder went too.
		new File(cache, "Cache/index").mkdirs();
		assertTrue(new File(cache, "Cache/index/data_0").createNewFile());
		FileManager.deleteDir(cache.getPath());
		assertFalse(cache.exists());
	}

	@Test
	public void feedbackAndAboutUs() throws Exception {
		logIn("设置者");
		SettingsActivity s = fromStart(R.id.scsv_settings);
		click(s, R.id.scsv_feedback);
		FeedbackActivity f = next(s);
		EditText contact = f.findViewById(R.id.et_contact);
		// 联系方式为空时提示输入框的提示语
		click(f, R.id.title_rightOperation);
		// Sending with an empty contact field shows the field's own hint as a toast and does not
		// send.
		assertEquals(contact.getHint().toString(), ShadowToast.getTextOfLatestToast());
		contact.setText("13900000000");
		((SmartEditText) f.findViewById(R.id.set_content)).setText("配速显示不准");
		click(f, R.id.title_rightOperation);
		waitFor("feedback sent", f::isFinishing);
		// Only after a successful send does the page finish and show the ok toast.
		assertEquals("ok", ShadowToast.getTextOfLatestToast());

		click(s, R.id.scsv_aboutus);
		AboutUsActivity a = next(s);
		waitFor("about", () -> "跑步俱乐部 V2.6.6".equals(text(a, R.id.tv_title)));
		ListView list = a.findViewById(R.id.slv_content);
		// The about list has two rows; the first one dials the service number.
		assertEquals(2, list.getAdapter().getCount());
		row(list, 0).findViewById(R.id.general_scsv_cellsimple).performClick();
		// The click's start of the dialer is posted, so the looper is idled before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void myQrCardAndScan() throws Exception {
		logIn("设置者");
		MyQRCodeActivity q = fromStart(R.id.iv_code);
		String urid = LibConfigure.getUserId(context());
		ImageView code = q.findViewById(R.id.siv_code);
		waitFor("qr code", () -> code.getDrawable() instanceof BitmapDrawable);
		assertEquals("设置者", text(q, R.id.tv_name));
		// 二维码里是服务器给的本人名片地址
		Bitmap bmp = ((BitmapDrawable) code.getDrawable()).getBitmap();
		// getPixels fills a row-major ARGB array, which RGBLuminanceSource needs so ZXing can
		// decode what the image actually encodes.
		int[] px = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
		// The decoded text must equal the card URL the server stores, and that URL ends with the
		// user's own urid.
		assertEquals(post("/user/info", "urid", urid).getJSONObject("data").getString("mycodeurl"), text);
		assertTrue(text.endsWith("ourid=" + urid));

		// 扫一扫打开相机扫描页（替身：无相机）
		Activity main = startApp();
		click(main, R.id.iv_scan);
		Activity scan = next(main);
		assertEquals(CaptureActivity.class, scan.getClass());
		// The scanner opens with type 0. The default of -1 makes a missing extra fail the check.
		assertEquals(0, scan.getIntent().getIntExtra("type", -1));
	}

	private static String privateModel(String urid) {
		// isedit 2 makes the call return the stored privacy mode without changing it.
		return data("/user/privatefix", "urid", urid, "isedit", "2").getString("privatemodel");
	}

	private String getString(int id) {
		return context().getString(id);
	}
}
