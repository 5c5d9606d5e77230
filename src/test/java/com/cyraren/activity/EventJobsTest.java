/*
 * Robolectric job tests for the event screens. Each test begins with home(...), which logs a fresh
 * user into mMe. Most tests then seed other users, a group and events through HTTP posts to the
 * server. The test then drives the app's screens with clicks and touches and checks two things:
 * what the views show, and what the server holds afterwards. Each screen is taken with next(...)
 * after the action that opens it. A child screen's result is handed back with returnResult before
 * its caller is checked again, so these steps must keep that order.
 */
package com.cyraren.activity;

import static com.cyraren.JobViews.clickDialogRow;
import static com.cyraren.JobViews.clickRow;
import static com.cyraren.JobViews.confirm;
import static com.cyraren.JobViews.drawnIn;
import static com.cyraren.JobViews.find;
import static com.cyraren.JobViews.item;
import static com.cyraren.JobViews.list;
import static com.cyraren.JobViews.longClickRow;
import static com.cyraren.JobViews.rows;
import static com.cyraren.JobViews.showsPicture;
import static com.cyraren.JobViews.shownRow;
import static com.cyraren.JobViews.shows;
import static com.cyraren.JobViews.text;
import static com.cyraren.JobViews.touch;
import static com.cyraren.JobViews.waitShows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyraren.group.FindAddressMapActivity;
import com.cyraren.group.GroupActivityListActivity;
import com.cyraren.group.GroupActivityPublishActivity;
import com.cyraren.group.GroupDetailActivity;
import com.cyraren.group.GroupLocationMapActivity;
import com.cyraren.group.GroupMainActivity;
import com.cyraren.group.info.ActivityInfo;
import com.library.crop.CropImageActivity;
import com.zbar.lib.QRCodeShowActivity;

import java.time.Duration;
import java.util.stream.IntStream;

import com.cyraren.R;
import com.library.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric simulates activities, dialogs, toasts, the main looper and the input method on the
 * JVM. The seeding helpers and the mMe field come from EventsAppTest.
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest extends EventsAppTest {

	/** The drawer's events list, searching it, and my events. */
	@Test
	public void browseSearchAndMyEvents() throws Exception {
		MainActivity main = home("跑者四十");
		String other = otherUser("团长四十");
		// The logged-in user joins as a member of the other user's group, so that group's events
		// can reach this user's lists.
		String gnum = newGroup(other, "四十团", mMe.getString("urid"));
		String aid = newEvent(other, gnum, "湖边夜跑四十");
		// Only the first event gets a sign-up, so the "my events" screen checked at the end must
		// list that one and leave out the second.
		post("/activity/regopt", "urid", mMe.getString("urid"), "aid", aid);
		newEvent(other, gnum, "山地越野四十");

		// The scsv_activity entry on the home screen leads to the list of all events, where both
		// seeded titles must appear.
		click(main, R.id.scsv_activity);
		ActivityListActivity list = next(main);
		waitShows(list, "湖边夜跑四十");
		waitShows(list, "山地越野四十");

		// The right-hand title action opens the search screen, whose text field takes the query
		// before the search is sent.
		click(list, R.id.title_rightOperation);
		ActivitySearchActivity search = next(list);
		((android.widget.TextView) search.findViewById(R.id.title_searchtext)).setText("越野");
		// The query matches only part of the second title. The result must show that event and not
		// the first, which does not contain the query.
		click(search, R.id.title_rightOperation);
		ActivitySearchResultActivity result = next(search);
		waitShows(result, "山地越野四十");
		assertFalse(shows(result, "湖边夜跑四十"));

		// Back on the home screen, the records entry must list only the event signed up for at the
		// start.
		click(main, R.id.scsv_activity_record);
		Activity mine = next(main);
		waitShows(mine, "湖边夜跑四十");
		assertFalse(shows(mine, "山地越野四十"));
	}

	/** An event's detail: sign up with a role, cancel (confirmed), sign up again, check in, comment, share, QR, map. */
	@Test
	public void signUpWithRoleCancelCheckInAndComment() throws Exception {
		MainActivity main = home("跑者四一");
		String me = mMe.getString("urid");
		String admin = otherUser("团长四一");
		String gnum = newGroup(admin, "四一团", me);
		// The event is published directly, not through newEvent. This way it has an address,
		// coordinates, a QR URL, a one-day time range and two roles with ids 7 and 8. Later steps
		// read each of these back.
		String aid = post("/rungroup/activitypublish", "urid", admin, "gnum", gnum, "title", "周末长距离四一", "state", "1", "type", "1",
				"address", "奥森南门", "latitude", "40.01", "longitude", "116.39", "activityqr", "http://127.0.0.1/qr/1",
				"starttime", "2026-05-02 07:00:00", "endtime", "2026-05-02 10:00:00",
				"actroles", JSON.parseArray("[{\"id\":\"7\",\"name\":\"配速员\"},{\"id\":\"8\",\"name\":\"补给\"}]"))
				.getJSONObject("data").getString("aid");
		ActivityDetailActivity detail = openEvent(main, "周末长距离四一");
		assertEquals("报名", text(detail, R.id.btn_apply));
		// Start and end fall on the same day, so the label shows the start's date and time and
		// only the end's hour and minute.
		assertEquals("2026-05-02 07:00 - 10:00", text(detail, R.id.tv_ativity_time));

		// 报名: 选角色 (手指按在按钮中间, 不落在评论栏上)
		touch(detail.findViewById(R.id.btn_apply));
		// Signing up first opens a role screen. The chosen row is confirmed with the title action
		// and the result is returned to the detail screen.
		Activity roles = next(detail);
		clickRow(roles, "补给");
		click(roles, R.id.title_rightOperation);
		returnResult(detail, roles);
		// The sign-up is asynchronous, so the test polls until the button's label turns from
		// sign-up into check-in.
		waitFor("签到 button", () -> "签到".equals(text(detail, R.id.btn_apply)));
		// The server's first sign-up row must carry role id 8. This proves that the role picked on
		// screen is the one sent.
		assertEquals("8", post("/activity/reglist", "urid", me, "aid", aid).getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("actroleid"));

		// 取消报名要确认
		waitFor("my sign-up row", () -> detail.findViewById(R.id.tv_delete) != null && detail.findViewById(R.id.tv_delete).isShown());
		detail.findViewById(R.id.tv_delete).performClick();
		// Cancelling asks for confirmation first; until confirm() accepts it, the button would
		// keep its check-in label.
		confirm();
		waitFor("报名 button", () -> "报名".equals(text(detail, R.id.btn_apply)));

		// 再报名, 签到
		click(detail, R.id.btn_apply);
		Activity roles2 = next(detail);
		clickRow(roles2, "配速员");
		click(roles2, R.id.title_rightOperation);
		returnResult(detail, roles2);
		waitFor("签到 button", () -> "签到".equals(text(detail, R.id.btn_apply)));
		// With a sign-up in place, the same button now checks in, and its label moves to the
		// checked-in text.
		click(detail, R.id.btn_apply);
		waitFor("已签到", () -> "已签到".equals(text(detail, R.id.btn_apply)));

		// 评论
		((TextView) detail.findViewById(R.id.softkeyboard_et_input)).setText("一起跑");
		click(detail, R.id.softkeyboard_btn_send);
		waitShows(detail, "一起跑");
		// 手指按在最后一条评论上: 回复它, 不落在报名和评论栏上
		AdapterView<?> comments = detail.findViewById(R.id.slv_comments);
		// rows(...) - 1 is the index of the last comment, the one just sent.
		touch(shownRow(comments, rows(comments) - 1));
		// Touching a comment sets the input's hint to begin with the reply string. That is how the
		// screen marks the next send as a reply.
		assertTrue(((TextView) detail.findViewById(R.id.softkeyboard_et_input)).getHint().toString().startsWith(detail.getString(R.string.reply)));
		// 回复: "回复 跑者四一:" 盖在内容开头留出的空格上
		((TextView) detail.findViewById(R.id.softkeyboard_et_input)).setText("同去");
		click(detail, R.id.softkeyboard_btn_send);
		waitShows(detail, "同去");
		// Only a reply row shows tv_reply, so the first shown one is the reply just sent.
		View label = find(comments, View.class, v -> v.getId() == R.id.tv_reply && v.isShown());
		// The label's parent's parent is the comment row, which also holds the content view
		// tv_title.
		View said = ((View) label.getParent().getParent()).findViewById(R.id.tv_title);
		int[] labelAt = new int[2], saidAt = new int[2];
		label.getLocationInWindow(labelAt);
		said.getLocationInWindow(saidAt);
		// Both views must start at the same point in the window. If either moved in the layout,
		// the label would no longer sit over the start of the content.
		assertArrayEquals(saidAt, labelAt);
		// The name text keeps its leading space and trailing colon exactly.
		assertEquals(" 跑者四一:", text((View) label.getParent(), R.id.tv_replyname));

		// 分享, 二维码, 地图
		ShadowLog.clear();
		click(detail, R.id.siv_share);
		// Row 0 of the share dialog starts the share, which writes its link to the log tag checked
		// next.
		clickDialogRow(0);
		assertFalse(ShadowLog.getLogsForTag("OnekeyShare").isEmpty());
		// The first entry must contain the event's web path, built from URL and the event's aid.
		assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.contains(URL + "/web/activity/" + aid + "/type/"));
		click(detail, R.id.re_activity_qdcode);
		// getNextStartedActivity removes the intent it returns, so the map click below is read as
		// the next intent.
		Intent qr = shadowOf(detail).getNextStartedActivity();
		assertEquals(QRCodeShowActivity.class.getName(), qr.getComponent().getClassName());
		// The QR screen gets, in its rgqrurl extra, the QR URL given at publish.
		assertEquals("http://127.0.0.1/qr/1", qr.getStringExtra("rgqrurl"));
		click(detail, R.id.ll_activity_area);
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(GroupLocationMapActivity.class.getName(), map.getComponent().getClassName());
		// The map screen gets the address the event was published with.
		assertEquals("奥森南门", map.getStringExtra("address"));
	}

	/** After a reply is sent, the next comment is a comment again, not a reply to the same runner. */
	@Test
	public void commentAfterAReplyIsNoReply() throws Exception {
		MainActivity main = home("跑者四一乙");
		String admin = otherUser("团长四一乙");
		String gnum = newGroup(admin, "四一乙团", mMe.getString("urid"));
		String aid = newEvent(admin, gnum, "清晨跑四一乙");
		// aturid and pid of 0 make this a top-level comment by the admin, which the user can then
		// reply to.
		post("/activity/commentpublish", "urid", admin, "aid", aid, "content", "欢迎来跑", "aturid", "0", "pid", "0", "type", "1");
		ActivityDetailActivity detail = openEvent(main, "清晨跑四一乙");
		waitShows(detail, "欢迎来跑");
		// Touching the first comment turns the next send into a reply to the admin.
		touch(shownRow(detail.findViewById(R.id.slv_comments), 0));
		((TextView) detail.findViewById(R.id.softkeyboard_et_input)).setText("一定到");
		click(detail, R.id.softkeyboard_btn_send);
		waitShows(detail, "一定到");
		((TextView) detail.findViewById(R.id.softkeyboard_et_input)).setText("几点集合");
		click(detail, R.id.softkeyboard_btn_send);
		waitShows(detail, "几点集合");
		// This finds the stored comment whose reply content is the second text; get() throws if
		// the server has none.
		JSONObject said = data("/activity/commentlist", "aid", aid, "type", "1").getJSONArray("list").stream().map(JSONObject.class::cast)
				.filter(c -> "几点集合".equals(c.getJSONObject("reply").getString("content"))).findFirst().get();
		// No atuserinfo on that comment means the second send carried no reply target.
		assertNull(said.get("atuserinfo"));
	}

	/** A comment with an emoji is sent as typed, not with spaces in its place. */
	@Test
	public void commentWithAnEmojiKeepsIt() throws Exception {
		MainActivity main = home("跑者四一丙");
		String admin = otherUser("团长四一丙");
		String gnum = newGroup(admin, "四一丙团", mMe.getString("urid"));
		String aid = newEvent(admin, gnum, "夜跑四一丙");
		ActivityDetailActivity detail = openEvent(main, "夜跑四一丙");
		((TextView) detail.findViewById(R.id.softkeyboard_et_input)).setText("冲\uD83D\uDE00");
		click(detail, R.id.softkeyboard_btn_send);
		// Sending is asynchronous, so the test polls the server until the list is non-empty.
		waitFor("the comment", () -> !data("/activity/commentlist", "aid", aid, "type", "1").getJSONArray("list").isEmpty());
		// The stored content must equal the typed text with its surrogate pair intact.
		assertEquals("冲\uD83D\uDE00", data("/activity/commentlist", "aid", aid, "type", "1").getJSONArray("list")
				.getJSONObject(0).getJSONObject("reply").getString("content"));
	}

	/** Tapping a second comment to reply while the keyboard is open keeps it open. */
	@Test
	public void replyingTwiceKeepsTheKeyboardOpen() throws Exception {
		MainActivity main = home("跑者四一丁");
		String admin = otherUser("团长四一丁");
		String gnum = newGroup(admin, "四一丁团", mMe.getString("urid"));
		String aid = newEvent(admin, gnum, "晨跑四一丁");
		// Two comments are seeded so there are two separate rows to touch.
		post("/activity/commentpublish", "urid", admin, "aid", aid, "content", "六点见", "aturid", "0", "pid", "0", "type", "1");
		post("/activity/commentpublish", "urid", admin, "aid", aid, "content", "带水", "aturid", "0", "pid", "0", "type", "1");
		ActivityDetailActivity detail = openEvent(main, "晨跑四一丁");
		waitShows(detail, "带水");
		AdapterView<?> comments = detail.findViewById(R.id.slv_comments);
		InputMethodManager imm = (InputMethodManager) detail.getSystemService(Context.INPUT_METHOD_SERVICE);
		touch(shownRow(comments, 0));
		// The main looper is advanced by 200 ms so any delayed show or hide of the soft keyboard
		// has run before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(shadowOf(imm).isSoftInputVisible());
		// A second touch while the keyboard is open must not toggle it closed.
		touch(shownRow(comments, 1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(shadowOf(imm).isSoftInputVisible());
	}

	/** An event's album: publish two photos, view one, comment on it, delete it. */
	@Test
	public void albumPublishViewCommentDelete() throws Exception {
		MainActivity main = home("跑者四二");
		String admin = otherUser("团长四二");
		String gnum = newGroup(admin, "四二团", mMe.getString("urid"));
		String aid = newEvent(admin, gnum, "环湖跑四二");
		ActivityDetailActivity detail = openEvent(main, "环湖跑四二");

		click(detail, R.id.ll_activity_photo);
		ActivityPhotoViewActivity album = next(detail);
		// 一张接一张发两张；相册显示出新的一张后再发下一张
		String[] saids = { "领奖台", "终点合影" };
		// Each pass publishes one photo and waits for the album to show it before the next pass
		// starts.
		for (int i = 0; i < saids.length; i++) {
			String said = saids[i];
			// After the first pass the album must hold 1 row, after the second 2.
			int shown = i + 1;
			click(album, R.id.title_rightOperation);
			ActivityPublishPhoto publish = next(album);
			// Publishing an empty form is refused with the toast checked on the next line, and
			// nothing is sent.
			click(publish, R.id.title_rightOperation);
			assertEquals("请输入描述或添加图片", ShadowToast.getTextOfLatestToast());
			((com.library.view.SmartEditText) publish.findViewById(R.id.set_content)).setText(said);
			// Row 0 of the picture grid opens the add-picture dialog that pickPicture answers.
			clickRow(publish, 0);
			pickPicture(publish);
			// A grid count of 2 means the picked picture was added next to the existing cell.
			waitFor("the picture", () -> list(publish.findViewById(R.id.sgv_pics)).getAdapter().getCount() == 2);
			click(publish, R.id.title_rightOperation);
			// The screen finishes only once the upload and publish are done; returnResult then
			// hands its result back to the album.
			waitFor("the publish", publish::isFinishing);
			returnResult(album, publish);
			waitFor("photo " + shown + " in the album", () -> rows(album) == shown);
		}
		// Both rows must be drawn with a loaded picture, not just present in the adapter.
		waitFor("both photos drawn in the album", () -> rows(album) == 2 && IntStream.range(0, 2)
				.allMatch(i -> drawnIn(list(album), i, R.id.siv_main) && showsPicture(shownRow(list(album), i).findViewById(R.id.siv_main))));
		// The server also holds exactly two photos for the event.
		assertEquals(2, post("/activity/album", "aid", aid).getJSONObject("data").getJSONArray("list").size());

		// Row 0 holds the photo published last, so its detail shows the second caption.
		clickRow(album, 0);
		ActivityPhotoDetailActivity photo = next(album);
		waitShows(photo, "终点合影");
		click(photo, R.id.iv_comment);
		ActivityCommentList comments = next(photo);
		((TextView) comments.findViewById(R.id.softkeyboard_et_input)).setText("拍得好");
		click(comments, R.id.softkeyboard_btn_send);
		waitShows(comments, "拍得好");
		click(comments, R.id.title_leftOperation);
		// Returning from the comment list refreshes the photo screen's comment count to 1.
		returnResult(photo, comments);
		assertEquals("1", text(photo, R.id.tv_commentnum));

		// After the shown photo is deleted and confirmed, the screen moves to the remaining photo
		// with the first caption, and the server keeps one photo.
		click(photo, R.id.tv_delete);
		confirm();
		waitShows(photo, "领奖台");
		assertEquals(1, post("/activity/album", "aid", aid).getJSONObject("data").getJSONArray("list").size());
	}

	/** A banner with go=14 opens the event's web page; the page's photo mode shares a picture (晒图). */
	@Test
	public void webPageAndPhotoShare() throws Exception {
		MainActivity main = home("跑者四三");
		// The avatar in the drawer opens the profile, whose banner shows only after it has loaded.
		Activity profile = fromDrawer(main, R.id.rl_avatar);
		waitFor("the banner", () -> profile.findViewById(R.id.re_banner).isShown());
		click(profile, R.id.siv_banner);
		ActivityDetailHtmlActivity page = next(profile);
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		// Tapping the banner must have loaded the event's web page URL into the page's WebView.
		assertEquals("http://127.0.0.1:18080/web/activity/43", shadowOf(web).getLastLoadedUrl());

		// the page loads a resource from the server that turns on its photo mode
		shadowOf(web).getWebViewClient().onLoadResource(web, URL + "/web/js/act.js?actdetail_type=2");
		click(page, R.id.title_rightOperation);
		pickPicture(page);
		// Once photo mode is on, a picked picture starts the add-picture screen. The test waits
		// until that start is queued.
		waitFor("the picture", () -> shadowOf(page).peekNextStartedActivity() != null);
		ActivityAddPictureActivity add = next(page);
		((TextView) add.findViewById(R.id.et_content)).setText("完赛晒图");
		click(add, R.id.title_rightOperation);
		waitFor("the upload", add::isFinishing);
		// A finished upload ends the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
	}

	/** Picks a picture for the event form's cover and crops it; the form shows the cropped picture. */
	private AdapterView<?> cropCover(GroupActivityPublishActivity form) throws Exception {
		// The add button on the cover list opens the picture dialog. After a pick, the cropper
		// starts.
		click(form, R.id.lib_views_addpic_btn_add);
		pickPicture(form);
		waitFor("the cropper", () -> shadowOf(form).peekNextStartedActivity() != null);
		CropImageActivity crop = next(form);
		// Confirming the crop finishes the cropper, and returnResult passes the cropped picture
		// back to the form.
		click(crop, R.id.title_rightOperation);
		waitFor("the crop", crop::isFinishing);
		returnResult(form, crop);
		AdapterView<?> picture = form.findViewById(R.id.lib_views_addpic_list);
		// The cover counts as shown only when row 0's image is drawn and holds a picture.
		waitFor("the cropped picture on the form", () -> drawnIn(picture, 0, R.id.general_imageview)
				&& showsPicture(shownRow(picture, 0).findViewById(R.id.general_imageview)));
		// The list is returned so the caller can reach the row's remove button.
		return picture;
	}

	/** A group admin publishes an event (with the date-order checks), edits a member's (it stays the member's), takes its own offline and deletes it. */
	@Test
	public void adminPublishesEditsAndManagesEvents() throws Exception {
		MainActivity main = home("团长四四");
		String member = otherUser("跑者四四");
		// Here the logged-in user is the admin and the other user is the member.
		String gnum = newGroup(mMe.getString("urid"), "四四团", member);
		// The member's event has fixed times, which are checked at the end to be unchanged by an
		// edit of its title.
		String theirs = post("/rungroup/activitypublish", "urid", member, "gnum", gnum, "title", "周末跑四四", "state", "1",
				"starttime", "2030-05-04 07:00:00", "endtime", "2030-05-04 09:00:00").getJSONObject("data").getString("aid");
		GroupMainActivity home = groupHome(main, "四四团");
		clickRow(home, "管理");
		GroupDetailActivity manage = next(home);
		click(manage, R.id.scsv_upload);
		GroupActivityPublishActivity form = next(manage);

		// An empty form is refused first for the missing title.
		click(form, R.id.title_rightOperation);
		assertEquals("请输入活动标题", ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.et_title)).setText("新年跑四四");
		click(form, R.id.scsv_sign_address);
		Intent map = shadowOf(form).getNextStartedActivity();
		assertEquals(FindAddressMapActivity.class.getName(), map.getComponent().getClassName());
		// The map's result supplies lat, lng and address extras. The address is later read back
		// from the server.
		shadowOf(form).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("lat", 40.0).putExtra("lng", 116.3).putExtra("address", "奥森北门"));
		AdapterView<?> picture = cropCover(form);
		// 删除封面后发布要求一张图片, 再选一张裁剪后重新有封面
		touch(shownRow(picture, 0).findViewById(R.id.general_button));
		click(form, R.id.title_rightOperation);
		assertEquals("请添加一张图片作为活动封面", ShadowToast.getTextOfLatestToast());
		cropCover(form);
		// 开始在明年, 结束不能早于开始
		click(form, R.id.scsv_start);
		// The start wheel turns one year forward.
		wheel(R.id.wheelview_wv_year, 1);
		click(form, R.id.scsv_end);
		// A step of 0 leaves the end in the current year, before the start, so the form refuses it
		// with a toast.
		wheel(R.id.wheelview_wv_year, 0);
		assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
		click(form, R.id.scsv_end);
		// Two years forward puts the end after the start, so publishing goes through.
		wheel(R.id.wheelview_wv_year, 2);
		click(form, R.id.title_rightOperation);
		// A successful publish shows a dialog containing the success text. Dismissing it lets the
		// form finish.
		waitFor("the share dialog", () -> ShadowDialog.getLatestDialog().isShowing() && shows(ShadowDialog.getLatestDialog(), "发布成功"));
		ShadowDialog.getLatestDialog().dismiss();
		waitFor("the form to close", form::isFinishing);
		returnResult(manage, form);
		// The first listed event is taken to be the one just published, and its title, address and
		// cover are checked.
		JSONObject event = post("/rungroup/activitylist", "gnum", gnum).getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals("新年跑四四", event.getString("title"));
		assertEquals("奥森北门", event.getString("address"));
		// A cover URL under URL/files/ shows that the cropped picture was uploaded.
		assertTrue(event.getString("imgurl").startsWith(URL + "/files/"));

		click(manage, R.id.scsv_manage_activity);
		GroupActivityListActivity events = next(manage);
		// 改团员的活动: 活动仍是团员的
		longClickRow(events, "周末跑四四");
		// Dialog row 0 on the member's event opens it in the publish form for editing.
		clickDialogRow(0);
		GroupActivityPublishActivity edit = next(events);
		waitFor("the event to edit", () -> "周末跑四四".equals(text(edit, R.id.et_title)));
		((TextView) edit.findViewById(R.id.et_title)).setText("周末跑四四改");
		click(edit, R.id.title_rightOperation);
		// A save may either finish the form or first show the success dialog, so the test waits
		// for either.
		waitFor("the save", () -> edit.isFinishing() || ShadowDialog.getLatestDialog().isShowing() && shows(ShadowDialog.getLatestDialog(), "发布成功"));
		ShadowDialog.getLatestDialog().dismiss();
		returnResult(events, edit);
		waitShows(events, "周末跑四四改");
		// After the admin's edit, the event must still belong to the member.
		assertEquals(member, post("/activity/details", "aid", theirs).getJSONObject("data").getString("urid"));
		// 改标题不动活动的时间
		JSONObject saved = post("/activity/details", "aid", theirs).getJSONObject("data");
		assertEquals("2030-05-04 07:00:00 2030-05-04 09:00:00", saved.getString("starttime") + " " + saved.getString("endtime"));

		longClickRow(events, "新年跑四四");
		clickDialogRow(1);
		confirm();
		// The first use of dialog row 1 on the admin's own event takes it offline. Its list item
		// then reports isDelitem, and the server's state becomes "0".
		waitFor("the event offline", () -> item(events, "新年跑四四") instanceof ActivityInfo && ((ActivityInfo) item(events, "新年跑四四")).isDelitem());
		assertEquals("0", post("/activity/details", "aid", event.getString("aid")).getJSONObject("data").getString("state"));
		longClickRow(events, "新年跑四四");
		// The same row on an offline event deletes it. Only the member's event is then left in the
		// group.
		clickDialogRow(1);
		confirm();
		waitFor("the delete", () -> !shows(events, "新年跑四四"));
		assertEquals(1, post("/rungroup/activitylist", "gnum", gnum).getJSONObject("data").getJSONArray("list").size());
	}
}
