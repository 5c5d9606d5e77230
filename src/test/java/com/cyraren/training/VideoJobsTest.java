/*
 * Drives the training-video screens end to end under Robolectric. The first test logs in and opens
 * the video kinds from the drawer, then checks the dimmed kind picture and opens that kind's
 * videos. It confirms streaming over mobile data, downloads the first video and plays the saved
 * file. The second test builds VideoActivity directly with a video URI and checks that nothing
 * reaches the player until the mobile-data alert is confirmed. play is shared by both playback
 * steps of the first test.
 */
package com.cyraren.training;

import static com.cyraren.JobViews.drawn;
import static com.cyraren.JobViews.find;
import static com.cyraren.JobViews.rows;
import static com.cyraren.JobViews.shownRow;
import static com.cyraren.JobViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyraren.AppTest;
import com.cyraren.R;
import com.cyraren.training.info.MediaInfo;
import com.library.util.LibConfigure;
import com.library.video.VideoActivity;
import com.library.video.VideoFragment;
import com.library.video.VideoView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Training videos from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest extends AppTest {

	@Test
	public void downloadAndPlayTrainingVideos() throws Exception {
		logIn("跑者辰");
		// 选了男教练: 不分教练的视频种类照样列出
		LibConfigure.setTeacherSex(context(), "男教练");
		Activity types = fromDrawer(R.id.scsv_videos);
		ListView typeList = find(types.getWindow().getDecorView(), ListView.class);
		waitFor("the video kinds", () -> rows(typeList) == 1 && shownRow(typeList, 0) != null);
		// 种类的名字用浅色写在变暗的图片上
		View kind = shownRow(typeList, 0), shadow = kind.findViewById(R.id.v_shadow);
		// A background that is not a ColorDrawable yields 0, whose alpha of 0 fails the next
		// check.
		int fill = shadow.getBackground() instanceof ColorDrawable ? ((ColorDrawable) shadow.getBackground()).getColor() : 0;
		// A red channel below 0x80 with a nonzero alpha is taken as a dark, partly see-through
		// overlay, and it must cover the full height of the picture.
		assertTrue("the picture dimmed", drawn(shadow) && shadow.getHeight() == kind.findViewById(R.id.sriv_image).getHeight()
				&& Color.alpha(fill) > 0 && Color.red(fill) < 0x80);
		assertEquals(Color.WHITE, ((TextView) kind.findViewById(R.id.tv_name)).getCurrentTextColor());
		// Position getHeaderViewsCount() is the first data row, because header views take the
		// positions before it.
		typeList.performItemClick(null, typeList.getHeaderViewsCount(), 0);
		Activity videos = next(types);
		ListView videoList = find(videos.getWindow().getDecorView(), ListView.class);
		waitFor("the videos", () -> rows(videoList) == 1);
		// 没下载时用手机网络播放要先确认
		Activity pager = play(videos, videoList);
		waitFor("the Wi-Fi alert", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("非Wifi模式，确认播放吗?", text(ShadowDialog.getLatestDialog(), R.id.dialog_message));
		// 没有下载信息的视频放它自己的地址
		MediaInfo plain = new MediaInfo();
		plain.setVideoUrl(URL + "/files/plain.mp4");
		((VideoFragment) ((FragmentActivity) pager).getSupportFragmentManager().findFragmentById(R.id.fl_video)).setData(plain);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		assertEquals(Uri.parse(plain.getVideoUrl()), ((VideoView) pager.findViewById(R.id.videoview)).getVideoURI());
		pager.finish();
		assertEquals("下载", text(videos, R.id.title_righttext));
		click(videos, R.id.title_rightOperation);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// 2.00K is the video's size: the 2048 bytes asserted below divided by 1024.
		assertEquals("当前未在 wifi 状态下，下载视频需消耗流量2.00K，确定下载吗", text(confirm, R.id.dialog_message));
		confirm.findViewById(R.id.button_right).performClick();
		// The download button is hidden once the file is saved, so its GONE state marks the end of
		// the download.
		waitFor("the download", () -> videos.findViewById(R.id.title_rightOperation).getVisibility() == View.GONE);
		MediaInfo video = (MediaInfo) videoList.getAdapter().getItem(videoList.getHeaderViewsCount());
		File file = new File(video.getDownloadFile().getFilePath());
		assertEquals(2048, file.length());
		// 下载好的视频离线播放
		Activity offline = play(videos, videoList);
		VideoView player = (VideoView) offline.findViewById(R.id.videoview);
		// Only the path is compared, so the URI may carry any scheme as long as it points at the
		// downloaded file.
		waitFor("the local video", () -> player.getVideoURI() != null && file.getPath().equals(player.getVideoURI().getPath()));
	}

	/** Taps the first video of the list and shows the player page it opens. */
	private static Activity play(Activity videos, ListView videoList) {
		videoList.performItemClick(null, videoList.getHeaderViewsCount(), 0);
		Activity pager = next(videos);
		// Idling the main looper for a second runs the work the player page posts after opening,
		// such as the Wi-Fi alert the caller then waits for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return pager;
	}

	/** VideoActivity: only MyMlsTrainingActivity starts it, and nothing starts that, so it is started directly. */
	@Test
	public void videoScreenAsksBeforePlayingOnMobileData() {
		Uri video = Uri.parse(URL + "/files/aux-warmup-gaotaitui-1201.mp4");
		VideoActivity screen = Robolectric.buildActivity(VideoActivity.class,
				new Intent(context(), VideoActivity.class).setData(video).putExtra("displayName", "高抬腿")).setup().get();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("非Wifi模式，确认播放吗?", text(alert, R.id.dialog_message));
		VideoView player = (VideoView) screen.findViewById(R.id.videoview);
		// The URI stays null while the alert is open; only confirming it hands the video to the
		// player.
		assertNull(player.getVideoURI());
		alert.findViewById(R.id.button_right).performClick();
		assertEquals(video, player.getVideoURI());
	}
}
