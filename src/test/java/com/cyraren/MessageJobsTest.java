package com.cyraren;

import static com.cyraren.JobViews.clickRow;
import static com.cyraren.JobViews.list;
import static com.cyraren.JobViews.longClickRow;
import static com.cyraren.JobViews.row;
import static com.cyraren.JobViews.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyraren.follow.UserFollowListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 63-67: message centre, comments and likes, chats, coach consultations, chat block list. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends AppTest {

	private static final String PASSWORD = "e10adc3949ba59abbe56e057f20f883e";

	/** A new user who follows urid, so that urid gets a message. */
	private static String follower(String nickname, String urid) throws Exception {
		String id = newUser(newMobile(), PASSWORD, nickname).getString("urid");
		post("/follow/followopt", "urid", id, "pkid", urid, "type", "1", "option", "1");
		return id;
	}

	/** The caller's messages as the stand-in holds them. */
	private static JSONArray messages(String urid) throws Exception {
		return post("/api/messagebox", "urid", urid).getJSONObject("data").getJSONArray("list");
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void messageCentreReadMarkAllAndDelete() throws Exception {
		String urid = logIn("收信人").getString("urid");
		follower("跑友甲", urid);
		follower("跑友乙", urid);
		// 应用里没有入口打开消息中心：直接启动它
		MessageListActivity m = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		AbsListView list = list(m);
		waitFor("messages", () -> rows(list) == 2);
		View newest = row(list, 0);
		assertEquals("跑友乙", text(newest, R.id.tv_title));
		assertEquals("关注了你", text(newest, R.id.tv_content));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_redpoint).getVisibility());

		// 点开：标为已读，跳到我的粉丝列表
		clickRow(list, 0);
		Activity fans = next(m);
		assertEquals(UserFollowListActivity.class, fans.getClass());
		assertEquals(urid, fans.getIntent().getStringExtra("id"));
		assertEquals(2, fans.getIntent().getIntExtra("type", 0));
		waitFor("read", () -> "1".equals(messagesSafe(urid).getJSONObject(0).getString("isread")));
		assertEquals("0", messagesSafe(urid).getJSONObject(1).getString("isread"));

		// 全部已读
		click(m, R.id.title_rightOperation);
		waitFor("all read", () -> "1".equals(messagesSafe(urid).getJSONObject(1).getString("isread")));

		// 长按删除，确认后列表重新载入
		assertTrue(longClickRow(list, 1));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		waitFor("deleted", () -> rows(list) == 1);
		assertEquals(1, messagesSafe(urid).size());
		assertEquals("ok", ShadowToast.getTextOfLatestToast());
	}

	private static JSONArray messagesSafe(String urid) {
		try {
			return messages(urid);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
