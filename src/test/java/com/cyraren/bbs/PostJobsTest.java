/*
 * Robolectric job tests for a group's post screens, plus two direct checks: one on FileManager's
 * copy and move, and one on the picture-grid adapter. groupWithPosts logs the leader in, creates a
 * group and has a member publish the given titles. openPosts then reaches the post list through
 * the group's function at index 3. Tests act on the screens and confirm the outcome against /bbs
 * and /user data on the server. upload sends raw image bytes as multipart and returns the stored
 * URL, which tests use as an avatar or a post image.
 */
package com.cyraren.bbs;

import static com.cyraren.JobViews.clickDialogRow;
import static com.cyraren.JobViews.clickItem;
import static com.cyraren.JobViews.clickRow;
import static com.cyraren.JobViews.drawn;
import static com.cyraren.JobViews.drawnImageIn;
import static com.cyraren.JobViews.drawnIn;
import static com.cyraren.JobViews.list;
import static com.cyraren.JobViews.longClickRow;
import static com.cyraren.JobViews.rowText;
import static com.cyraren.JobViews.rows;
import static com.cyraren.JobViews.showsPicture;
import static com.cyraren.JobViews.shownRow;
import static com.cyraren.JobViews.text;
import static com.cyraren.JobViews.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyraren.AppTest;
import com.cyraren.R;
import com.library.ShowBigImageActivity;
import com.library.image.ImageAble;
import com.library.manager.FileManager;
import com.library.util.LibConfigure;
import com.library.util.LibListAdapter;
import com.library.util.ViewHolderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs under Robolectric. AppTest supplies logIn, post, data, the picture builders and the
 * screen-following helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest extends AppTest {

	/** Home → drawer avatar → my page → my groups → the group → its 社区 function: the posts list. */
	private PostIndexListActivity openPosts() {
		// The posts list is the group's function at index 3, reached from the home screen through
		// the drawer and the groups list.
		return groupFunction(3);
	}

	/** A group led by the logged-in user, with a member who posted the titles given. */
	private String groupWithPosts(String leader, String... titles) throws Exception {
		String urid = logIn(leader).getString("urid");
		// The logged-in leader creates the group, so the leader holds the rights to pin and delete
		// that the first test uses.
		String gnum = post("/rungroup/create", "urid", urid, "name", "晨跑团").getJSONObject("data").getString("gnum");
		String member = otherUser("跑友");
		post("/rungroup/join", "urid", member, "gnum", gnum, "action", "1");
		for (String title : titles)
			post("/bbs/publish", "urid", member, "gnum", gnum, "title", title, "content", title + "，一起来");
		return gnum;
	}

	@Test
	public void groupPostsBrowseSearchPinDelete() throws Exception {
		groupWithPosts("团长", "雨天跑鞋推荐", "周末长距离");
		PostIndexListActivity posts = openPosts();
		waitFor("posts", () -> rows(posts) == 2);
		// The newest post comes first: row 0 is the second title published.
		assertEquals("周末长距离", rowText(posts, 0, R.id.tv_title));

		touch(posts.findViewById(R.id.title_rightOperation));
		PostSeachListActivity search = next(posts);
		((TextView) search.findViewById(R.id.title_searchtext)).setText("跑鞋");
		// The search field is clicked after its text is set and before the title action sends the
		// search.
		click(search, R.id.title_searchtext);
		click(search, R.id.title_rightOperation);
		waitFor("search result", () -> rows(search) == 1);
		assertEquals("雨天跑鞋推荐", rowText(search, 0, R.id.tv_title));

		// Long-pressing row 1, the older post, and choosing the first dialog row pins it. It must
		// then move to row 0.
		longClickRow(posts, 1);
		clickDialogRow(0); // 置顶
		waitFor("pinned first", () -> rows(posts) == 2 && "雨天跑鞋推荐".equals(rowText(posts, 0, R.id.tv_title)));
		// The pinned row still shows its author, the member.
		assertEquals("跑友", rowText(posts, 0, R.id.tv_nickname));

		// Row 1 is now the other post. Deleting it leaves only the pinned one.
		longClickRow(posts, 1);
		clickDialogRow(1); // 删除
		waitFor("deleted", () -> rows(posts) == 1);
		assertEquals("雨天跑鞋推荐", rowText(posts, 0, R.id.tv_title));
	}

	@Test
	public void publishPostWithPicture() throws Exception {
		String gnum = groupWithPosts("发帖人");
		PostIndexListActivity posts = openPosts();
		// A group with no posts must show an empty list before anything is published.
		waitFor("empty list", () -> rows(posts) == 0);
		click(posts, R.id.btn_publish);
		PostPublishActiviy publish = next(posts);

		// 添加图片: 手指按在添加格上, 相册里选一张
		AdapterView<?> pics = publish.findViewById(R.id.sgv_pics);
		// With no picture yet, cell 0 is the add cell.
		waitFor("the add cell drawn", () -> drawnImageIn(pics, 0, R.id.siv_pic));
		touch(shownRow(pics, 0));
		// Dialog row 1 is the album pick, answered with a content URI.
		clickDialogRow(1);
		Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// The JPEG bytes are registered for that URI so the app can read the picked picture
		// through the content resolver.
		shadowOf(context().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg(64, 48)));
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		// A count of 2 means the picture was added in front of the add cell.
		waitFor("picture added", () -> pics.getCount() == 2);
		waitFor("the picture and the add cell drawn", () -> drawnImageIn(pics, 0, R.id.siv_pic) && drawnImageIn(pics, 1, R.id.siv_pic));

		((TextView) publish.findViewById(R.id.et_title)).setText("新跑鞋开箱");
		((com.library.view.SmartEditText) publish.findViewById(R.id.set_content)).setText("轻，回弹好");
		click(publish, R.id.title_rightOperation);
		waitFor("published", publish::isFinishing);
		// The publish screen's result code is handed to the list through the intent the list
		// started it with. This lets the list reload.
		shadowOf(posts).receiveResult(shadowOf(posts).getNextStartedActivityForResult().intent, shadowOf(publish).getResultCode(), null);
		waitFor("new post listed", () -> rows(posts) == 1 && shownRow(list(posts), 0) != null);
		assertEquals("新跑鞋开箱", text(shownRow(list(posts), 0), R.id.tv_title));
		// The post's picture area must hold exactly one child, for the single picture.
		assertEquals(1, ((ViewGroup) shownRow(list(posts), 0).findViewById(R.id.ll_content_img)).getChildCount());
		// 发帖人没有头像: 帖子的图片显示出来, 头像仍是默认的
		waitFor("the post's picture shown", () -> showsPicture(((ViewGroup) shownRow(list(posts), 0).findViewById(R.id.ll_content_img)).getChildAt(0)));
		// The author has no avatar, so the avatar view must not show a loaded picture.
		assertFalse(showsPicture(shownRow(list(posts), 0).findViewById(R.id.sicv_avatar)));
		JSONObject stored = post("/bbs/newindex", "gnum", gnum).getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals("轻，回弹好", stored.getString("content"));
		// The stored image path must lie under /files/, which shows the picture was uploaded.
		assertTrue(stored.getJSONArray("imgs").getString(0).contains("/files/"));
	}

	@Test
	public void publishRefusesAPostWithoutTitleOrBody() throws Exception {
		String gnum = groupWithPosts("空帖人");
		PostIndexListActivity posts = openPosts();
		click(posts, R.id.btn_publish);
		PostPublishActiviy publish = next(posts);
		click(publish, R.id.title_rightOperation);
		// An empty form is refused for the title first, then a title alone for the missing content
		// or picture; the server total stays 0.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((TextView) publish.findViewById(R.id.et_title)).setText("只有标题");
		click(publish, R.id.title_rightOperation);
		assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());
		assertEquals(0, data("/bbs/newindex", "gnum", gnum).getIntValue("total"));
	}

	@Test
	public void readPostReplyLikeCollectAndSaveImage() throws Exception {
		String gnum = groupWithPosts("读者");
		// 读者的头像是一张 400 px 的图片
		post("/user/edit", "urid", LibConfigure.getUserId(context()), "avatar", upload(jpeg(400, 400)));
		String author = "999"; // 种子里的 VIP 跑友, 没有头像
		post("/rungroup/join", "urid", author, "gnum", gnum, "action", "1");
		String zpid = post("/bbs/publish", "urid", author, "gnum", gnum, "title", "晨跑日出", "content", "江边的日出", "imgs", new String[] { upload(jpeg(64, 48)) })
				.getJSONObject("data").getString("zpid");
		// The author likes the post first, so the reader's like brings the count to 2.
		post("/bbs/up", "urid", author, "id", zpid, "act", "1");
		PostIndexListActivity posts = openPosts();
		waitFor("posts", () -> rows(posts) == 1);
		// The VIP mark must be drawn in the list row before the detail is opened.
		waitFor("the VIP author's mark in the post list", () -> drawnIn(list(posts), 0, R.id.siv_vip));
		clickRow(posts, 0);
		PostDetailListActivity detail = next(posts);
		TextView acclaim = detail.findViewById(R.id.tv_acclaim);
		waitFor("post shown", () -> "江边的日出".equals(text(detail, R.id.tv_content)));
		waitFor("the author's name drawn", () -> "领跑员".equals(text(detail, R.id.tv_nickname)) && drawn(detail.findViewById(R.id.tv_nickname)));
		assertTrue(drawn(detail.findViewById(R.id.siv_vip)));
		assertTrue(drawn(detail.findViewById(R.id.tv_time)) && !text(detail, R.id.tv_time).isEmpty());

		click(detail, R.id.iv_acclaim);
		// A like counts as done only when the count reads 2 and the like icon is selected.
		waitFor("liked", () -> "2".equals(acclaim.getText().toString()) && detail.findViewById(R.id.iv_acclaim).isSelected());
		click(detail, R.id.lay_acclaim);
		AcclaimListActivity likers = next(detail);
		AdapterView<?> likerList = list(likers);
		waitFor("likers", () -> rows(likers) == 2 && shownRow(likerList, 1) != null);
		// 400 px 的头像画在布局给的大小里: 和默认头像的行一样排
		int mine = "读者".equals(text(shownRow(likerList, 0), R.id.tv_name)) ? 0 : 1;
		// The test also waits until no layout is pending, so the sizes compared below are final.
		waitFor("my avatar shown and laid out", () -> showsPicture(shownRow(likerList, mine).findViewById(R.id.sicv_avatar)) && !likerList.isLayoutRequested());
		View myRow = shownRow(likerList, mine), authorRow = shownRow(likerList, 1 - mine);
		// The scaled 400 px avatar must take the same width and height as the default one, and the
		// rows must be equally tall.
		assertEquals(authorRow.findViewById(R.id.sicv_avatar).getHeight(), myRow.findViewById(R.id.sicv_avatar).getHeight());
		assertEquals(authorRow.findViewById(R.id.sicv_avatar).getWidth(), myRow.findViewById(R.id.sicv_avatar).getWidth());
		assertEquals(authorRow.getHeight(), myRow.getHeight());

		((TextView) detail.findViewById(R.id.softkeyboard_et_input)).setText("拍得真好");
		click(detail, R.id.softkeyboard_btn_send);
		// A sent reply is listed as the first row, with its content and a non-empty time.
		waitFor("reply listed", () -> rows(detail) == 1);
		assertEquals("拍得真好", rowText(detail, 0, R.id.tv_content));
		assertFalse(rowText(detail, 0, R.id.tv_time).isEmpty());

		click(detail, R.id.title_rightOperation);
		// The title action collects the post; the server's collection total for the reader must
		// reach 1.
		waitFor("collected", () -> data("/user/collection", "urid", LibConfigure.getUserId(context())).getIntValue("total") == 1);

		AdapterView<?> imgs = detail.findViewById(R.id.sgv_imgs);
		clickItem(imgs, 0);
		ShowBigImageActivity big = next(detail);
		AdapterView<?> gallery = big.findViewById(R.id.showbig_gallery);
		// The big-image gallery's first item must have a loaded bitmap before saving can succeed.
		waitFor("image loaded", () -> ((ImageAble) gallery.getItemAtPosition(0)).getBitmap() != null);
		click(big, R.id.btn_save);
		waitFor("saved", () -> "图片成功保存到相册!".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The picture files of the post screens: a save over a file that is there stays the app's own; a move that cannot copy keeps the picture. */
	@Test
	public void savedPictureStaysOwnAndAFailedMoveKeepsIt() throws Exception {
		// Two 4 by 3 PNGs in different colours serve as source and target.
		File photo = png("photo.png", 4, 3, 0xff3366cc), saved = png("saved.png", 4, 3, 0);
		assertTrue(FileManager.copyFile(saved.getPath(), photo.getPath()));
		// The copy must not give the saved file, whose permissions are checked here, write access
		// for others.
		assertFalse(Files.getPosixFilePermissions(saved.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		File noFolder = new File(context().getCacheDir(), "no/such");
		// Both move overloads must fail when the target folder does not exist.
		assertFalse(FileManager.moveFile(photo.getPath(), noFolder + "/a.png"));
		assertFalse(FileManager.moveFile(photo.getPath(), noFolder.getPath(), "a.png"));
		// A failed move must leave the source file where it was.
		assertTrue(photo.exists());
	}

	/** A reused cell bound to a picture that is not loaded drops the add button it showed. */
	@Test
	public void aReusedPictureCellDropsTheAddButton() {
		// The first item shows the add-button drawable. The second, new and empty, has no picture
		// loaded.
		ImageAble add = new ImageAble();
		add.setDrawableResid(R.drawable.btn_addpic);
		LibListAdapter adapter = new LibListAdapter(LayoutInflater.from(context()), null, null, ViewHolderFactory.HolderType.AddPicPublishItem, false, context());
		adapter.setData(Arrays.asList(add, new ImageAble()));
		// With no convertView, cell 0 is inflated and shows the add drawable.
		View cell = adapter.getView(0, null, null);
		assertNotNull(((ImageView) cell.findViewById(R.id.siv_pic)).getDrawable());
		// Reusing that cell for the empty item must clear the drawable, not keep the add button.
		assertNull(((ImageView) adapter.getView(1, cell, null).findViewById(R.id.siv_pic)).getDrawable());
	}

	/** Uploads a picture to the stand-in as the app does and answers its URL. */
	private static String upload(byte[] bytes) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(URL + "/api/shareupload").openConnection();
		c.setDoOutput(true);
		// Boundary b0 must match the markers written into the body below.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
		try (OutputStream o = c.getOutputStream()) {
			// The part is named imgkey with a filename, followed by the raw image bytes.
			o.write("--b0\r\nContent-Disposition: form-data;name=\"imgkey\";filename=\"a.jpg\"\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			o.write(bytes);
			// The closing boundary ends the body. Without it the multipart body would be
			// incomplete.
			o.write("\r\n--b0--\r\n".getBytes(StandardCharsets.ISO_8859_1));
		}
		// The response's data.imgurl is the stored picture's URL that the tests pass on to other
		// requests.
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getString("imgurl");
	}
}
