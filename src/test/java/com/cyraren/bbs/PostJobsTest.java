package com.cyraren.bbs;

import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;
import android.widget.TextView;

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
}
