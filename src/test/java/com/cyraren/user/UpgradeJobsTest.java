/*
 * Covers the upgrade path. With the channel set to beta, the login offers 2.7.0, the download runs
 * through DownloadService, and tapping the finished job ends in a package-install intent. In the
 * settings, the update check reports the current version as the newest. LibConstant.dist is static
 * and shared by every test, so its value is kept in mChannel and restored after each test.
 * hostServiceFor resolves the download action through the manifest and registers the created
 * service's binder, so the app's bindService call reaches it.
 */
package com.cyraren.user;

import static com.cyraren.JobViews.find;
import static com.cyraren.JobViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.cyraren.AppTest;
import com.cyraren.R;
import com.library.download.DownLoadManageActivity;
import com.library.download.DownloadJobInfo;
import com.library.download.DownloadService;
import com.library.manager.FileManager;
import com.library.util.LibConstant;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Check for a new version, at login and from the settings, download it and install it. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobsTest extends AppTest {

	/**
	 * Read when the test instance is created, before any test changes the channel.
	 */
	private final String mChannel = LibConstant.dist;

	@After
	public void backToTheStoreChannel() {
		LibConstant.dist = mChannel;
	}

	/** The host's part: binds the service the manifest declares for this action, as the system would. */
	private void hostServiceFor(String action, Class<? extends Service> type) {
		// Resolving first checks that the manifest maps this action to the expected service class.
		Intent intent = new Intent(action).setPackage(context().getPackageName());
		ResolveInfo found = context().getPackageManager().resolveService(intent, 0);
		assertEquals(type.getName(), found.serviceInfo.name);
		// Registering the service's onBind answer makes any bindService with an equal intent
		// connect to this instance.
		Service service = Robolectric.buildService(type, intent).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(context(), type), service.onBind(intent));
	}

	@Test
	public void loginOffersTheNewVersionWhichDownloadsAndInstalls() throws Exception {
		// Set before the app starts, so the login's version check uses the beta channel.
		LibConstant.dist = "beta";
		// 主机上的固定目录里可能留有上次下载的包
		for (String root : new String[] { FileManager.getExRoot(), FileManager.getInRoot() })
			new File(root + FileManager.getUpdateFilePrefix() + "2.7.0.apk").delete();
		hostServiceFor("com.cyraren.service.action.DownLoadSERVICE", DownloadService.class);
		Activity login = fromStart(R.id.btn_start_banner_enter);
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(text(update, R.id.update_tv_version).endsWith("2.7.0"));
		// A zero-height button would still take performClick, so the test checks its layout
		// separately.
		assertTrue("the update button has room to be tapped", update.findViewById(R.id.button_secound).getHeight() > 0);
		update.findViewById(R.id.button_secound).performClick();
		Activity downloads = next(login);
		assertEquals(DownLoadManageActivity.class, downloads.getClass());
		ListView jobs = downloads.findViewById(R.id.downloadjob_list);
		// The job must be both listed and ready to install before its file is read.
		waitFor("the download", () -> jobs.getAdapter().getCount() == 1 && ((DownLoadManageActivity.DownloadJobAdapter) jobs.getAdapter()).data.get(0).isSetupAble());
		DownloadJobInfo job = ((DownLoadManageActivity.DownloadJobAdapter) jobs.getAdapter()).data.get(0);
		// The whole file is compared as UTF-8 text against the expected body for release 2.7.0 on
		// the beta channel.
		assertEquals("stand-in package of release 2.7.0 (channel beta)\n", new String(Files.readAllBytes(Paths.get(job.getFilePath())), "UTF-8"));
		// Tapping the finished job opens a choice dialog whose first row is install.
		jobs.performItemClick(null, 0, 0);
		ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		assertEquals("安装", choices.getAdapter().getItem(0));
		choices.performItemClick(null, 0, 0);
		Intent install = shadowOf(downloads).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the same file the job downloaded.
		assertEquals(new File(job.getFilePath()).getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void settingsSayTheCurrentVersionIsTheNewest() throws Exception {
		logIn("最新版跑者");
		Activity settings = fromStart(R.id.scsv_settings);
		click(settings, R.id.scsv_checkupdate);
		// Without a newer release for this login, the settings check answers only with this toast.
		waitFor("the answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}
}
