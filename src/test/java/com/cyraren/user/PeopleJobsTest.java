package com.cyraren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyraren.CommunityTest;
import com.cyraren.R;
import com.cyraren.follow.FollowIndexListActivity;
import com.cyraren.follow.RecomendFollowListActivity;
import com.cyraren.follow.RunnerSearchActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.library.util.LibConfigure;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest extends CommunityTest {

	private static final String PASSWORD = "e10adc3949ba59abbe56e057f20f883e";

	/** A runner with one run of the given metres. */
	private static String runner(String nickname, int metres) throws Exception {
		String urid = newUser(newMobile(), PASSWORD, nickname).getString("urid");
		if (metres > 0)
			post("/training/recordupload", "urid", urid, "distance", String.valueOf(metres), "duration", "1800", "inputtype", "1");
		return urid;
	}

	private static List<String> names(Activity a) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows(a); i++)
			names.add(rowText(a, i, R.id.tv_name));
		return names;
	}

	@Test
	public void followFeedRecommendedRunnersAndSearch() throws Exception {
		String me = logIn("关注者").getString("urid");
		String friend = runner("追风少年", 5000);
		runner("破风手", 0);
		post("/follow/followopt", "urid", me, "type", "1", "pkid", friend, "option", "1");

		FollowIndexListActivity feed = fromDrawer(R.id.scsv_friends);
		waitFor("friends' runs", () -> rows(feed) == 1);
		assertEquals("追风少年", rowText(feed, 0, R.id.tv_name));
		assertEquals("5.00", rowText(feed, 0, R.id.tv_distance));

		click(feed, R.id.title_rightOperation);
		RecomendFollowListActivity recommended = next(feed);
		waitFor("recommended runners", () -> rows(recommended) > 0);
		assertTrue(names(recommended).contains("破风手"));
		assertFalse(names(recommended).contains("追风少年"));

		((TextView) recommended.findViewById(R.id.actv_input)).setText("破风");
		click(recommended, R.id.btn_cancel);
		RunnerSearchActivity search = next(recommended);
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
		clickRow(recommended, names(recommended).indexOf("夜行跑者"));
		UserOtherActivity page = next(recommended);
		TextView follow = page.findViewById(R.id.btn_follow), fans = page.findViewById(R.id.tv_fans_num);
		waitFor("profile", () -> "夜行跑者".equals(((TextView) page.findViewById(R.id.tv_name)).getText().toString()));
		assertEquals("关注", follow.getText().toString());
		assertEquals("3.00", ((TextView) page.findViewById(R.id.tv_distance)).getText().toString());

		click(page, R.id.btn_follow);
		waitFor("followed", () -> "私信".equals(follow.getText().toString()) && "1".equals(fans.getText().toString()));

		click(page, R.id.siv_more);
		clickDialogRow(0); // 屏蔽私信
		waitFor("chat muted", () -> page.findViewById(R.id.iv_nomessage).getVisibility() == View.VISIBLE);
		assertEquals("0", ask("/user/otheruser", "urid", LibConfigure.getUserId(context()), "ourid", other).getString("imenable"));

		click(page, R.id.btn_follow);
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(other, chat.getStringExtra("userId"));

		click(page, R.id.siv_more);
		clickDialogRow(1); // 取消关注
		waitFor("unfollowed", () -> "关注".equals(follow.getText().toString()) && "0".equals(fans.getText().toString()));
	}
}
