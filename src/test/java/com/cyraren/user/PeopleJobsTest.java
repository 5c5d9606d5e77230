/*
 * Checks the social pages under Robolectric. The tests cover the friends feed, recommended runners
 * and search, and another runner's page with follow, mute, chat and unfollow. They also cover the
 * user's own page with its counts, badges, best results and a new cover picture. Each test seeds
 * users, runs, groups and follows through post requests before opening any screen, so every number
 * asserted on screen traces back to those requests. The small helpers read names from list rows
 * and badge grids, so the badge lists from the server can be compared with what the rows draw.
 */
package com.cyraren.user;

import static com.cyraren.JobViews.clickDialogRow;
import static com.cyraren.JobViews.clickItem;
import static com.cyraren.JobViews.clickRow;
import static com.cyraren.JobViews.drag;
import static com.cyraren.JobViews.list;
import static com.cyraren.JobViews.rowText;
import static com.cyraren.JobViews.rows;
import static com.cyraren.JobViews.shownRow;
import static com.cyraren.JobViews.text;
import static com.cyraren.JobViews.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyraren.AppTest;
import com.cyraren.R;
import com.cyraren.follow.FollowIndexListActivity;
import com.cyraren.follow.RecomendFollowListActivity;
import com.cyraren.follow.RunnerSearchActivity;
import com.cyraren.user.info.BadgeInfo;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.library.crop.CropImageActivity;
import com.library.image.ImageCache;
import com.library.util.LibConfigure;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest extends AppTest {

	/** Whether the first kind row draws its unearned badge (半程马拉松, the third) with a picture that is not recycled. */
	private static boolean unearnedBadgeShown(AdapterView<?> kinds) {
		// Returns false while the first row, its grid or its third cell is not laid out yet, so
		// waitFor can keep polling it.
		View row = shownRow(kinds, 0);
		AdapterView<?> grid = row == null ? null : row.findViewById(R.id.sgv_mybadge);
		View badge = grid == null ? null : grid.getChildAt(2);
		if (badge == null || !"半程马拉松".equals(text(badge, R.id.tv_name)))
			return false;
		Drawable picture = ((ImageView) badge.findViewById(R.id.siv_image)).getDrawable();
		// A recycled bitmap would leave the cell with a dead picture, so the check needs both the
		// RecyclingBitmapDrawable type and a bitmap that is still live.
		return picture instanceof ImageCache.RecyclingBitmapDrawable && !((ImageCache.RecyclingBitmapDrawable) picture).getBitmap().isRecycled();
	}

	private static List<String> names(List<BadgeInfo> badges) {
		// Server order is kept, so comparing this list with shownNames also checks that the grid
		// draws the badges in the same order.
		List<String> names = new ArrayList<>();
		for (BadgeInfo b : badges)
			names.add(b.getName());
		return names;
	}

	/** The badge names that a kind's grid draws. */
	private static List<String> shownNames(ViewGroup grid) {
		List<String> names = new ArrayList<>();
		// Only cells already added to the grid are counted, so a grid that is not yet filled
		// yields a shorter list.
		for (int i = 0; i < grid.getChildCount(); i++)
			names.add(text(grid.getChildAt(i), R.id.tv_name));
		return names;
	}

	/** A runner with one run of the given metres. */
	private static String runner(String nickname, int metres) throws Exception {
		String urid = otherUser(nickname);
		// A distance of 0 skips the run upload and leaves a runner with no runs.
		if (metres > 0)
			post("/training/recordupload", "urid", urid, "distance", String.valueOf(metres), "duration", "1800", "inputtype", "1");
		return urid;
	}

	private static List<String> names(Activity a) {
		List<String> names = new ArrayList<>();
		// Names come in row order, so indexOf on the result gives the position that clickRow
		// needs.
		for (int i = 0; i < rows(a); i++)
			names.add(rowText(a, i, R.id.tv_name));
		return names;
	}

	@Test
	public void followFeedRecommendedRunnersAndSearch() throws Exception {
		String me = logIn("关注者").getString("urid");
		String friend = runner("追风少年", 5000);
		runner("破风手", 0);
		// Type 1 with option 1 makes me follow friend, so only friend's run reaches the feed and
		// 破风手 stays unfollowed.
		post("/follow/followopt", "urid", me, "type", "1", "pkid", friend, "option", "1");

		FollowIndexListActivity feed = fromDrawer(R.id.scsv_friends);
		waitFor("friends' runs", () -> rows(feed) == 1);
		assertEquals("追风少年", rowText(feed, 0, R.id.tv_name));
		assertEquals("5.00", rowText(feed, 0, R.id.tv_distance));
		assertEquals("00:30:00", rowText(feed, 0, R.id.tv_duration));
		// The pace is 1800 s over 5 km, which is 360 s per km, shown as 06'00''.
		assertEquals("06'00''", rowText(feed, 0, R.id.tv_pace));

		click(feed, R.id.title_rightOperation);
		RecomendFollowListActivity recommended = next(feed);
		waitFor("recommended runners", () -> rows(recommended) > 0);
		assertTrue(names(recommended).contains("破风手"));
		// Runners who are already followed are left out of the recommendations.
		assertFalse(names(recommended).contains("追风少年"));

		((TextView) recommended.findViewById(R.id.actv_input)).setText("破风");
		// Clicking btn_cancel with text in the box opens RunnerSearchActivity for that text.
		click(recommended, R.id.btn_cancel);
		RunnerSearchActivity search = next(recommended);
		// The partial query 破风 matches exactly one runner.
		waitFor("search result", () -> rows(search) == 1);
		assertEquals("破风手", rowText(search, 0, R.id.tv_name));
	}

	@Test
	public void otherUsersPageFollowMuteChatAndUnfollow() throws Exception {
		logIn("串门者");
		String other = runner("夜行跑者", 3000);
		FollowIndexListActivity feed = fromDrawer(R.id.scsv_friends);
		click(feed, R.id.title_rightOperation);
		RecomendFollowListActivity recommended = next(feed);
		waitFor("recommended runners", () -> names(recommended).contains("夜行跑者"));
		// Clicks the row at whatever index 夜行跑者 appears, wherever the list places it.
		clickRow(recommended, names(recommended).indexOf("夜行跑者"));
		UserOtherActivity page = next(recommended);
		TextView follow = page.findViewById(R.id.btn_follow), fans = page.findViewById(R.id.tv_fans_num);
		waitFor("profile", () -> "夜行跑者".equals(text(page, R.id.tv_name)));
		// Before following, the button reads 关注; afterwards the same button reads 私信 and opens
		// chat instead.
		assertEquals("关注", follow.getText().toString());
		assertEquals("3.00", text(page, R.id.tv_distance));

		click(page, R.id.btn_follow);
		// This follow takes the fan count from 0 to 1.
		waitFor("followed", () -> "私信".equals(follow.getText().toString()) && "1".equals(fans.getText().toString()));

		click(page, R.id.siv_more);
		clickDialogRow(0); // 屏蔽私信
		waitFor("chat muted", () -> page.findViewById(R.id.iv_nomessage).getVisibility() == View.VISIBLE);
		// The server confirms the mute, with imenable at 0 for this pair of users.
		assertEquals("0", data("/user/otheruser", "urid", LibConfigure.getUserId(context()), "ourid", other).getString("imenable"));

		click(page, R.id.btn_follow);
		// With chat muted, the button still starts ChatActivity, keyed by the other runner's urid.
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(other, chat.getStringExtra("userId"));

		click(page, R.id.siv_more);
		clickDialogRow(1); // 取消关注
		// Unfollowing restores the label and brings the fan count back to 0.
		waitFor("unfollowed", () -> "关注".equals(follow.getText().toString()) && "0".equals(fans.getText().toString()));
	}

	@Test
	public void myProfileCountsLevelBadgesBestResultsAndCover() throws Exception {
		String me = logIn("主页主人").getString("urid");
		post("/training/recordupload", "urid", me, "distance", "6000", "duration", "2100", "inputtype", "1");
		post("/rungroup/create", "urid", me, "name", "晨跑团");
		post("/follow/followopt", "urid", runner("粉丝", 0), "type", "1", "pkid", me, "option", "1");

		UserMainActivity page = fromDrawer(R.id.rl_avatar);
		waitFor("profile", () -> "主页主人".equals(text(page, R.id.tv_name)));
		assertEquals("1", text(page, R.id.tv_group_num));
		assertEquals("1", text(page, R.id.tv_fans_num));
		assertEquals("0", text(page, R.id.tv_attent_num));
		// The 6000 m run earns two badges, so the second badge slot shows and the third stays
		// hidden.
		assertEquals(View.VISIBLE, page.findViewById(R.id.siv_badge2).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.siv_badge3).getVisibility());

		click(page, R.id.re_my_level);
		// The level and points pages open a screen whose url extra ends in a query naming the
		// page.
		assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("url").endsWith("?level"));
		click(page, R.id.scsv_my_points);
		assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("url").endsWith("?points"));

		click(page, R.id.re_my_badge);
		UserBadgeListActivity badges = next(page);
		AdapterView<?> mine = badges.findViewById(R.id.sgv_mybadge);
		// Two earned badges are expected from the single 6000 m run.
		waitFor("my badges", () -> mine.getAdapter() != null && mine.getAdapter().getCount() == 2);
		// 没得到的勋章 (半程马拉松) 是灰的图, 它的行再绑定一次后还在
		AdapterView<?> kinds = list(badges);
		waitFor("the unearned badge's picture", () -> unearnedBadgeShown(kinds));
		View kind = shownRow(kinds, 0);
		// Rebinding the row with itself as convertView reuses its cells, and the wait after it
		// checks that the reused cell still holds a live picture.
		kinds.getAdapter().getView(kinds.getPositionForView(kind), kind, kinds);
		waitFor("the unearned badge's picture after its row is bound again", () -> unearnedBadgeShown(kinds));
		// 往下拖再拖回来: 每一类的行画着自己的勋章, 点其中一个打开它
		drag(kinds, -300);
		drag(kinds, 600);
		for (int i = 0; i < kinds.getChildCount(); i++) {
			Object item = kinds.getItemAtPosition(kinds.getFirstVisiblePosition() + i);
			// Only rows backed by a BadgeInfo have a badge grid to compare, and the other rows are
			// skipped.
			if (item instanceof BadgeInfo)
				assertEquals(names(((BadgeInfo) item).getSubList()), shownNames(kinds.getChildAt(i).findViewById(R.id.sgv_mybadge)));
		}
		// The third cell of the first kind is the unearned 半程马拉松, and touching it opens its page
		// even though it has not been earned.
		touch(((ViewGroup) shownRow(kinds, 0).findViewById(R.id.sgv_mybadge)).getChildAt(2));
		assertEquals("半程马拉松", next(badges).getIntent().getStringExtra("name"));
		// 分享我的勋章: 标题栏右边的分享
		touch(badges.findViewById(R.id.title_rightOperation));
		// Picks the first target in the share dialog's grid, and the OnekeyShare log shows that
		// the share went through that library.
		clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.sgv_friend), 0);
		waitFor("the badge share", () -> !ShadowLog.getLogsForTag("OnekeyShare").isEmpty());
		// Position 1 in the earned grid is 五公里.
		clickItem(mine, 1);
		UserBadgeActivity badge = next(badges);
		assertEquals("五公里", badge.getIntent().getStringExtra("name"));

		click(page, R.id.scsv_my_grade);
		UserRecordActivity records = next(page);
		AdapterView<?> bests = records.findViewById(R.id.slv_list);
		// Two best results come back for the single run, and the first row holds the farthest
		// distance, 6000 m shown as 6.00.
		waitFor("best results", () -> bests.getAdapter().getCount() == 2);
		View farthest = bests.getAdapter().getView(0, null, bests);
		assertEquals("最远距离", text(farthest, R.id.tv_key));
		assertEquals("6.00", text(farthest, R.id.tv_value));

		// 封面: 相册里选一张，裁剪后上传
		while (shadowOf(page).getNextStartedActivityForResult() != null)
			;
		click(page, R.id.siv_user_bg);
		// Row 1 of the cover dialog is the choice that picks from the album.
		clickDialogRow(1);
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		// A for-result start also sits in the plain started queue, and taking it out leaves
		// peekNextStartedActivity to find the crop screen.
		shadowOf(page).getNextStartedActivity();
		Uri photo = Uri.parse("content://media/external/images/media/9");
		// The content URI serves the 64 by 40 image bytes from jpeg(), so the app reads a real
		// image through the content resolver.
		shadowOf(context().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg(64, 40)));
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		waitFor("crop screen", () -> shadowOf(page).peekNextStartedActivity() != null);
		// The crop request is kept before next takes the start, because receiveResult needs it to
		// hand the result back.
		Intent cropIntent = shadowOf(page).peekNextStartedActivityForResult().intent;
		CropImageActivity crop = next(page);
		click(crop, R.id.title_rightOperation);
		waitFor("cropped", crop::isFinishing);
		// The crop screen's own result code and intent are passed back unchanged, which is what
		// triggers the upload.
		shadowOf(page).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		waitFor("cover uploaded", () -> data("/user/info", "urid", me).getString("mycover") != null);
		// A cover path under /files/ shows that an uploaded file was saved, rather than just any
		// value.
		assertTrue(data("/user/info", "urid", me).getString("mycover").contains("/files/"));
	}
}
