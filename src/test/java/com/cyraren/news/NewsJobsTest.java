/*
 * Robolectric tests that drive the news screens after a login. The first opens the news list from
 * the drawer banner and finds a day's grouped row. It then opens the row's pictured article and
 * its plain article, and the row's lead article as a web page, collecting the last two and
 * checking the server's collection list. The second seeds a post and an article as collections
 * through API calls, then opens each from the user's collection list. Both rely on AppTest and
 * JobViews helpers to wait for views and take the screen each step started.
 */
package com.cyraren.news;

import static com.cyraren.JobViews.clickItem;
import static com.cyraren.JobViews.clickRow;
import static com.cyraren.JobViews.drawn;
import static com.cyraren.JobViews.list;
import static com.cyraren.JobViews.row;
import static com.cyraren.JobViews.rowText;
import static com.cyraren.JobViews.rows;
import static com.cyraren.JobViews.shownRow;
import static com.cyraren.JobViews.tap;
import static com.cyraren.JobViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cyraren.AppTest;
import com.cyraren.R;
import com.cyraren.bbs.PostDetailListActivity;
import com.cyraren.user.UserCollectionListActivity;
import com.library.MainActivity;
import com.library.util.LibConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest extends AppTest {

	@Test
	public void readNewsAndCollectAnArticle() throws Exception {
		logIn("读新闻");
		MainActivity main = (MainActivity) startApp();
		openDrawer(main);
		waitFor("drawer banner", () -> main.findViewById(R.id.re_banner).getVisibility() == View.VISIBLE);
		click(main, R.id.siv_banner);
		NewsMainFragmentActivity news = next(main);
		// Waits for at least one row so the scan below does not run over an empty list.
		waitFor("news", () -> rows(news) > 0);
		View group = null;
		int at = -1;
		// Scans every row by title; group keeps the view of the last matching row and at its
		// index, and both stay null and -1 when no title matches.
		for (int i = 0; i < rows(news); i++)
			if ("冬季跑步指南".equals(rowText(news, i, R.id.tv_title)))
				group = row(news, at = i);
		assertNotNull("the day's first article leads its row", group);
		// Copies the index into an effectively final local so the wait lambdas below can use it.
		int row = at;
		// The row's nested list holds its other articles; items can only be clicked once it is
		// shown and has exactly two children.
		waitFor("the row's two other articles drawn", () -> shownRow(list(news), row) != null
				&& ((AdapterView<?>) shownRow(list(news), row).findViewById(R.id.slv_list)).getChildCount() == 2);

		// 图文文章（类型2）: 文字段和图片段
		AdapterView<?> more = shownRow(list(news), row).findViewById(R.id.slv_list);
		// Item 1 of the nested list is the pictured article, whose detail lists a text part first
		// and an image part second.
		clickItem(more, 1);
		NewsDetailListActivity pictured = next(news);
		AdapterView<?> parts = pictured.findViewById(R.id.slv_list);
		waitFor("the article's parts", () -> "跑后拉伸".equals(text(pictured, R.id.tv_title)) && rows(parts) == 2);
		assertEquals("跑后拉伸大腿前侧，每侧三十秒。", text(parts.getChildAt(0), R.id.tv_word));
		assertTrue(drawn(parts.getChildAt(0).findViewById(R.id.tv_word)));
		// The image part counts as loaded only once its view is drawn and a BitmapDrawable has
		// been set on it.
		waitFor("the article's picture", () -> parts.getChildCount() == 2 && drawn(parts.getChildAt(1).findViewById(R.id.siav_image))
				&& ((ImageView) parts.getChildAt(1).findViewById(R.id.siav_image)).getDrawable() instanceof BitmapDrawable);

		// Item 0 opens the plain article; its title-bar right action collects it, after which the
		// right image turns selected.
		clickItem(more, 0);
		NewsDetailListActivity detail = next(news);
		waitFor("article", () -> "马拉松补给".equals(text(detail, R.id.tv_title)));
		assertEquals("王教练", text(detail, R.id.tv_author));
		click(detail, R.id.title_rightOperation);
		waitFor("article collected", () -> detail.findViewById(R.id.title_rightimage).isSelected());

		// group was looked up on the news list before the detail screens opened and still belongs
		// to it; tapping its lead image opens the web article.
		tap(group.findViewById(R.id.siv_first));
		ArticleHtmlActiity web = next(news);
		click(web, R.id.title_rightOperation);
		waitFor("collected", () -> web.findViewById(R.id.title_rightimage).isSelected());
		assertEquals("ok", ShadowToast.getTextOfLatestToast());
		// The collection list read back from the server must have the entry with id "31" first.
		assertEquals("31", data("/user/collection", "urid", LibConfigure.getUserId(context())).getJSONArray("list").getJSONObject(0).getString("id"));
	}

	@Test
	public void myCollectionsOpenTheirArticleAndPost() throws Exception {
		String me = logIn("收藏家").getString("urid");
		String author = otherUser("跑友");
		// Posting needs a run group, so the gnum from the create reply goes into the publish call.
		String gnum = post("/rungroup/create", "urid", author, "name", "夜跑团").getJSONObject("data").getString("gnum");
		String zpid = post("/bbs/publish", "urid", author, "gnum", gnum, "title", "夜跑路线", "content", "沿河十公里").getJSONObject("data").getString("zpid");
		// Both collections are made through the API, one for the post with module "5" and one for
		// article id "32" with module "3", so the list screen has exactly two rows.
		post("/user/collectionopt", "urid", me, "id", zpid, "module", "5", "operate", "1");
		post("/user/collectionopt", "urid", me, "id", "32", "module", "3", "operate", "1");

		UserCollectionListActivity mine = fromDrawer(R.id.scsv_collect);
		waitFor("collections", () -> rows(mine) == 2);
		assertEquals("马拉松补给", rowText(mine, 0, R.id.tv_title));
		assertEquals("夜跑路线", rowText(mine, 1, R.id.tv_title));

		clickRow(mine, 0);
		NewsDetailListActivity article = next(mine);
		waitFor("article", () -> "马拉松补给".equals(text(article, R.id.tv_title)));
		// The collection list stays the base for clickRow, so its second row opens the post screen
		// from the same list.
		clickRow(mine, 1);
		PostDetailListActivity post = next(mine);
		waitFor("post", () -> "沿河十公里".equals(text(post, R.id.tv_content)));
		// A post opened from the collections shows its title-bar collect image already selected.
		assertTrue(post.findViewById(R.id.title_rightimage).isSelected());
	}
}
