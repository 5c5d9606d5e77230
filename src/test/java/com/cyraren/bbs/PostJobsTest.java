package com.cyraren.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyraren.CommunityTest;
import com.cyraren.R;
import com.cyraren.group.GroupMainActivity;
import com.cyraren.user.UserGroupListActivity;
import com.cyraren.user.UserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostJobsTest extends CommunityTest {

	/** Home → drawer avatar → my page → my groups → the group → its 社区 function: the posts list. */
	private PostIndexListActivity openPosts() {
		UserMainActivity me = fromDrawer(R.id.rl_avatar);
		click(me, R.id.tv_group_num);
		UserGroupListActivity groups = next(me);
		waitFor("my groups", () -> rows(groups) == 1);
		clickRow(groups, 0);
		GroupMainActivity main = next(groups);
		AdapterView<?> functions = main.findViewById(R.id.sgv_function);
		waitFor("group functions", () -> functions.getCount() > 0);
		for (int i = 0; i < functions.getCount(); i++)
			if ("社区".equals(((com.library.info.CategoryInfo) functions.getItemAtPosition(i)).getName()))
				functions.performItemClick(functions.getChildAt(i), i, i);
		return next(main);
	}

	/** A group led by the logged-in user, with a member who posted the titles given. */
	private String groupWithPosts(String leader, String... titles) throws Exception {
		String urid = logIn(leader).getString("urid");
		String gnum = post("/rungroup/create", "urid", urid, "name", "晨跑团").getJSONObject("data").getString("gnum");
		String member = newUser(newMobile(), "e10adc3949ba59abbe56e057f20f883e", "跑友").getString("urid");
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
		assertEquals("周末长距离", rowText(posts, 0, R.id.tv_title));

		click(posts, R.id.title_rightOperation);
		PostSeachListActivity search = next(posts);
		((TextView) search.findViewById(R.id.title_searchtext)).setText("跑鞋");
		click(search, R.id.title_searchtext);
		click(search, R.id.title_rightOperation);
		waitFor("search result", () -> rows(search) == 1);
		assertEquals("雨天跑鞋推荐", rowText(search, 0, R.id.tv_title));

		longClickRow(posts, 1);
		clickDialogRow(0); // 置顶
		waitFor("pinned first", () -> rows(posts) == 2 && "雨天跑鞋推荐".equals(rowText(posts, 0, R.id.tv_title)));

		longClickRow(posts, 1);
		clickDialogRow(1); // 删除
		waitFor("deleted", () -> rows(posts) == 1);
		assertEquals("雨天跑鞋推荐", rowText(posts, 0, R.id.tv_title));
	}

	@Test
	public void publishPostWithPicture() throws Exception {
		String gnum = groupWithPosts("发帖人");
		PostIndexListActivity posts = openPosts();
		waitFor("empty list", () -> rows(posts) == 0);
		click(posts, R.id.btn_publish);
		PostPublishActiviy publish = next(posts);

		// 添加图片: 相册里选一张
		AdapterView<?> pics = publish.findViewById(R.id.sgv_pics);
		pics.performItemClick(pics.getAdapter().getView(0, null, (ViewGroup) pics), 0, 0);
		clickDialogRow(1);
		Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(context().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg()));
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		waitFor("picture added", () -> pics.getCount() == 2);

		((TextView) publish.findViewById(R.id.et_title)).setText("新跑鞋开箱");
		((com.library.view.SmartEditText) publish.findViewById(R.id.set_content)).setText("轻，回弹好");
		click(publish, R.id.title_rightOperation);
		waitFor("published", publish::isFinishing);
		shadowOf(posts).receiveResult(shadowOf(posts).getNextStartedActivityForResult().intent, shadowOf(publish).getResultCode(), null);
		waitFor("new post listed", () -> rows(posts) == 1);
		assertEquals("新跑鞋开箱", rowText(posts, 0, R.id.tv_title));
		assertEquals(1, ((ViewGroup) row(posts, 0).findViewById(R.id.ll_content_img)).getChildCount());
		JSONObject stored = post("/bbs/newindex", "gnum", gnum).getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals("轻，回弹好", stored.getString("content"));
		assertTrue(stored.getJSONArray("imgs").getString(0).contains("/files/"));
	}

	/** A small JPEG, as a photo in the album. */
	private static byte[] jpeg() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}
}
