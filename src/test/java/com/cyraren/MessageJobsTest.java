/*
 * Drives the message centre, the list of comments and likes, private chats, coach consultations
 * and the chat block list through real activities under Robolectric. Server state is prepared and
 * checked with AppTest's post and data calls, and screens are driven with the JobViews helpers.
 * Each test logs a user in and creates the events that should reach that user: follows, a post
 * with a like and a reply, chat messages and block entries. It then opens the screen, waits for
 * the rows to load, and taps or long-presses them. Finally it checks the intent that was started,
 * the activity result and the read or deleted state on the server.
 */
package com.cyraren;

import static com.cyraren.JobViews.clickRow;
import static com.cyraren.JobViews.drag;
import static com.cyraren.JobViews.drawn;
import static com.cyraren.JobViews.drawnIn;
import static com.cyraren.JobViews.list;
import static com.cyraren.JobViews.longClickRow;
import static com.cyraren.JobViews.row;
import static com.cyraren.JobViews.rows;
import static com.cyraren.JobViews.shownRow;
import static com.cyraren.JobViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.cyraren.user.Coach2UserListActivity;
import com.cyraren.user.UserBlockListActivity;
import com.cyraren.user.UserChatListActivity;
import com.alibaba.fastjson.JSONObject;
import com.cyraren.bbs.PostDetailListActivity;
import com.cyraren.follow.UserFollowListActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 63-67: message centre, comments and likes, chats, coach consultations, chat block list. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends AppTest {

	/** A new user who follows urid, so that urid gets a message. */
	private static String follower(String nickname, String urid) throws Exception {
		String id = otherUser(nickname);
		// Type 1 with option 1 makes id follow urid, so urid receives one message per call to this
		// helper.
		post("/follow/followopt", "urid", id, "pkid", urid, "type", "1", "option", "1");
		return id;
	}

	@Test
	public void messageCentreReadMarkAllAndDelete() throws Exception {
		String urid = logIn("收信人").getString("urid");
		// The followers are made in this order, and the list shows the newest first, so row 0 is
		// expected to belong to the second follower.
		follower("跑友甲", urid);
		follower("跑友乙", urid);
		// 应用里没有入口打开消息中心：直接启动它
		MessageListActivity m = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		AdapterView<?> list = list(m);
		// The list loads asynchronously, so this polls; rows leaves out header and footer rows.
		waitFor("messages", () -> rows(list) == 2);
		// row inflates a fresh view from the adapter, so these checks read the adapter's data. The
		// waitFor below checks separately that the red point is actually laid out and drawn in the
		// on-screen row.
		View newest = row(list, 0);
		assertEquals("跑友乙", text(newest, R.id.tv_title));
		assertEquals("关注了你", text(newest, R.id.tv_content));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_redpoint).getVisibility());
		waitFor("the unread point drawn", () -> drawnIn(list, 0, R.id.tv_redpoint));

		// 点开：标为已读，跳到我的粉丝列表
		clickRow(list, 0);
		Activity fans = next(m);
		assertEquals(UserFollowListActivity.class, fans.getClass());
		assertEquals(urid, fans.getIntent().getStringExtra("id"));
		assertEquals(2, fans.getIntent().getIntExtra("type", 0));
		// Index 0 of the server list is the tapped message. The next assertion shows that only
		// that message was marked read, not the other one.
		waitFor("read", () -> "1".equals(messagesSafe(urid).getJSONObject(0).getString("isread")));
		assertEquals("0", messagesSafe(urid).getJSONObject(1).getString("isread"));

		// 全部已读
		click(m, R.id.title_rightOperation);
		waitFor("all read", () -> "1".equals(messagesSafe(urid).getJSONObject(1).getString("isread")));
		// 回答显示出来(等待框关掉，列表重新载入，第二行的红点消失)后再长按
		waitFor("all read shown", () -> !ShadowDialog.getLatestDialog().isShowing()
				&& shownRow(list, 1) != null && shownRow(list, 1).findViewById(R.id.tv_redpoint).getVisibility() == View.GONE);

		// 长按删除，确认后列表重新载入
		assertTrue(longClickRow(list, 1));
		// The long press opens a confirm dialog, and its right-hand button confirms the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		waitFor("deleted", () -> rows(list) == 1);
		assertEquals(1, messagesSafe(urid).size());
		assertEquals("ok", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentsAndLikesOnMyPost() throws Exception {
		String urid = logIn("发帖人").getString("urid");
		String zpid = post("/bbs/publish", "urid", urid, "content", "今天跑了十公里").getJSONObject("data").getString("zpid");
		String fan = otherUser("点赞人");
		// act 1 makes the second user like the post, so the post's author gets both a like and a
		// reply.
		post("/bbs/up", "urid", fan, "id", zpid, "act", "1");
		post("/bbs/publish", "urid", fan, "id", zpid, "content", "厉害");
		MessageListActivity m = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		// The message centre's comment summary row shows the newest reply's text once it becomes
		// visible.
		View row = m.findViewById(R.id.lay_comment);
		waitFor("comment row", () -> row.getVisibility() == View.VISIBLE);
		assertEquals("厉害", text(row, R.id.tv_content));

		row.performClick();
		CommentListActivity c = next(m);
		AdapterView<?> list = list(c);
		waitFor("comments and likes", () -> rows(list) == 2);
		// Row 1 is the like and row 0 is the reply, as the assertions on these rows require.
		assertEquals("赞了你的帖子", text(row(list, 1), R.id.tv_content));
		assertEquals("点赞人", text(row(list, 1), R.id.tv_title));
		// 点开回复：标为已读并打开帖子
		clickRow(list, 0);
		// The started intent is only inspected, not launched, so the comment list stays the
		// current screen.
		Intent detail = shadowOf(c).getNextStartedActivity();
		assertEquals(PostDetailListActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(zpid, detail.getStringExtra("id"));
		// 还有未读的赞：不回报“已读完”
		assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
		clickRow(list, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		assertTrue(shadowOf(c).getResultIntent().getBooleanExtra("comment", false));
		// Polls the raw JSON of the comment and like list until no entry has isread "0".
		waitFor("read", () -> !messagesSafe(urid, "/api/commentlikelist").toJSONString().contains("\"isread\":\"0\""));
		// 已读的回答到了(等待框关掉)再长按, 免得等待框盖在确认框上
		waitFor("the read answers", () -> !ShadowDialog.getLatestDialog().isShowing());

		// 长按删除
		assertTrue(longClickRow(list, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		waitFor("deleted", () -> rows(list) == 1);
	}

	/** A chat message from imid arrives, as the chat server delivers it (the Easemob stand-in keeps it unread). */
	@SuppressWarnings("unchecked")
	private static void chatFrom(String imid, String text) throws Exception {
		// The conversation map is private, so reflection reaches into the chat manager's singleton
		// to add messages without a network.
		Field f = EMChatManager.class.getDeclaredField("mConversations");
		f.setAccessible(true);
		Map<String, EMConversation> all = (Map<String, EMConversation>) f.get(EMChatManager.getInstance());
		// The conversation is created only when missing, so repeated calls for one imid add to the
		// same conversation.
		if (!all.containsKey(imid)) {
			Constructor<EMConversation> c = EMConversation.class.getDeclaredConstructor(String.class);
			c.setAccessible(true);
			all.put(imid, c.newInstance(imid));
		}
		Constructor<TextMessageBody> body = TextMessageBody.class.getDeclaredConstructor(String.class);
		// Messages are built as text messages stamped with the current time.
		Constructor<EMMessage> message = EMMessage.class.getDeclaredConstructor(EMMessage.Type.class, MessageBody.class, long.class);
		body.setAccessible(true);
		message.setAccessible(true);
		Field messages = EMConversation.class.getDeclaredField("mMessages");
		messages.setAccessible(true);
		((List<EMMessage>) messages.get(all.get(imid))).add(message.newInstance(EMMessage.Type.TXT, body.newInstance(text), System.currentTimeMillis()));
	}

	@Test
	public void privateChats() throws Exception {
		EMChatManager.getInstance().logout();
		logIn("聊天人");
		String friend = otherUser("老朋友");
		// A user with no chat, so the chat list is expected to hold only the friend's
		// conversation.
		otherUser("没聊过");
		chatFrom(friend, "明早一起跑？");
		MessageListActivity m = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		View row = m.findViewById(R.id.lay_chat);
		waitFor("chat row", () -> row.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_redpoint).getVisibility());
		// The summary row shows a generic new-message string from resources, not the message text
		// itself.
		assertEquals(m.getString(R.string.your_hase_new_message), text(row, R.id.tv_content));
		waitFor("the chat summary drawn", () -> drawn(row.findViewById(R.id.tv_title)) && drawn(row.findViewById(R.id.tv_content))
				&& drawn(row.findViewById(R.id.tv_redpoint)));

		row.performClick();
		UserChatListActivity chats = next(m);
		AdapterView<?> list = list(chats);
		waitFor("chats", () -> rows(list) == 1);
		assertEquals("老朋友", text(row(list, 0), R.id.tv_title));
		assertEquals("明早一起跑？", text(row(list, 0), R.id.tv_content));
		clickRow(list, 0);
		Activity chat = next(chats);
		assertEquals(ChatActivity.class, chat.getClass());
		assertEquals(friend, chat.getIntent().getStringExtra("userId"));
		assertEquals("老朋友", chat.getTitle().toString());
		// Opening the chat clears the unread point in the adapter's data, and the chat list
		// reports chat=true as its result.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_redpoint).getVisibility());
		assertTrue(shadowOf(chats).getResultIntent().getBooleanExtra("chat", false));

		// 长按删除会话
		assertTrue(longClickRow(list, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		// Confirming the delete removes the only conversation, so the list becomes empty.
		waitFor("deleted", () -> rows(list) == 0);
	}

	@Test
	public void coachConsultations() throws Exception {
		EMChatManager.getInstance().logout();
		String coach = logIn("王教练").getString("urid");
		String quiet = otherUser("学员乙");
		String asking = otherUser("学员甲");
		// 学员打开与教练的咨询会话（聊天界面登记 modules 2）
		post("/user/imopt", "urid", quiet, "modules", "2", "pkid", coach, "option", "1");
		post("/user/imopt", "urid", asking, "modules", "2", "pkid", coach, "option", "1");
		chatFrom(asking, "教练，膝盖有点疼");
		Activity main = startApp();
		// startApp opens the main screen, and the name field shows the coach's nickname once the
		// user centre has loaded.
		waitFor("user centre", () -> "王教练".equals(text(main.getWindow().getDecorView(), R.id.tv_name)));
		click(main, R.id.scsv_coach);
		Coach2UserListActivity consults = next(main);
		AdapterView<?> list = list(consults);
		// Both registered students appear; the one with a conversation must come first, as the
		// comment below states.
		waitFor("consultations", () -> rows(list) == 2);
		// 有会话的学员排在前面，未读显示红点
		assertEquals("学员甲", text(row(list, 0), R.id.tv_name));
		waitFor("the unread point drawn", () -> drawnIn(list, 0, R.id.tv_redpoint));
		assertEquals("学员乙", text(row(list, 1), R.id.tv_name));
		clickRow(list, 0);
		Activity chat = next(consults);
		assertEquals(ChatActivity.class, chat.getClass());
		assertEquals(asking, chat.getIntent().getStringExtra("userId"));
		// The chat receives the coach as pkid and modules 2, so messages sent there belong to the
		// consultation.
		assertEquals(coach, chat.getIntent().getStringExtra("pkid"));
		assertEquals(2, chat.getIntent().getIntExtra("modules", 0));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_redpoint).getVisibility());
	}

	@Test
	public void chatBlockList() throws Exception {
		String urid = logIn("清静者").getString("urid");
		String pest = otherUser("话痨");
		// 在对方主页屏蔽私聊（type 2, option 0）
		post("/follow/followopt", "urid", urid, "pkid", pest, "type", "2", "option", "0");
		Activity settings = fromStart(R.id.scsv_settings);
		click(settings, R.id.scsv_block);
		UserBlockListActivity blocked = next(settings);
		AdapterView<?> list = list(blocked);
		waitFor("blocked users", () -> rows(list) == 1);
		assertEquals("话痨", text(row(list, 0), R.id.tv_name));

		// 移除屏蔽：确认后列表重新载入
		row(list, 0).findViewById(R.id.btn_restore).performClick();
		// Runs the click's queued work so the confirm dialog exists before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		// In this dialog the left-hand button confirms the unblock, since the list is expected to
		// empty afterwards.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_left).performClick();
		waitFor("unblocked", () -> rows(list) == 0);
		assertEquals("ok", ShadowToast.getTextOfLatestToast());
		// The server's block list is empty and pest's profile reports chat enabled again.
		assertEquals(0, post("/user/imlist", "urid", urid, "type", "0").getJSONObject("data").getJSONArray("list").size());
		assertEquals("1", post("/user/otheruser", "urid", urid, "ourid", pest).getJSONObject("data").getString("imenable"));
	}

	@Test
	public void pullingTheBlockListDownReloadsIt() throws Exception {
		String urid = logIn("清静者").getString("urid");
		post("/follow/followopt", "urid", urid, "pkid", otherUser("话痨"), "type", "2", "option", "0");
		Activity settings = fromStart(R.id.scsv_settings);
		click(settings, R.id.scsv_block);
		UserBlockListActivity blocked = next(settings);
		AdapterView<?> list = list(blocked);
		waitFor("blocked users", () -> rows(list) == 1);
		// 屏蔽列表不能上拉加载更多，下拉照样刷新
		post("/follow/followopt", "urid", urid, "pkid", otherUser("推销员"), "type", "2", "option", "0");
		// A positive dy drags downward, which pulls the list to refresh.
		drag(list, 600);
		waitFor("the block list reloaded", () -> rows(list) == 2);
	}

	/** The caller's messages of that kind as the stand-in holds them. */
	private static JSONArray messagesSafe(String urid, String path) {
		// Reads the list field from the data answer for this user at the given path.
		return data(path, "urid", urid).getJSONArray("list");
	}

	/** The caller's messages as the stand-in holds them. */
	private static JSONArray messagesSafe(String urid) {
		// messagebox is the path of the message centre's own list.
		return messagesSafe(urid, "/api/messagebox");
	}
}
