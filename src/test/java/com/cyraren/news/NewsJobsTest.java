package com.cyraren.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyraren.CommunityTest;
import com.cyraren.R;
import com.library.MainActivity;
import com.library.util.LibConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest extends CommunityTest {

	@Test
	public void readNewsAndCollectAnArticle() throws Exception {
		logIn("读新闻");
		MainActivity main = (MainActivity) startApp();
		main.openLeftLayout();
		waitFor("drawer banner", () -> main.findViewById(R.id.re_banner).getVisibility() == View.VISIBLE);
		click(main, R.id.siv_banner);
		NewsMainFragmentActivity news = next(main);
		waitFor("news", () -> rows(news) == 1);
		View group = row(news, 0);
		assertEquals("冬季跑步指南", ((TextView) group.findViewById(R.id.tv_title)).getText().toString());

		AdapterView<?> more = group.findViewById(R.id.slv_list);
		clickItem(more, 0);
		NewsDetailListActivity detail = next(news);
		waitFor("article", () -> "马拉松补给".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));
		assertEquals("王教练", ((TextView) detail.findViewById(R.id.tv_author)).getText().toString());

		tap(group.findViewById(R.id.siv_first));
		ArticleHtmlActiity web = next(news);
		click(web, R.id.title_rightOperation);
		waitFor("collected", () -> "ok".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(web.findViewById(R.id.title_rightOperation).findViewById(R.id.title_rightimage).isSelected());
		assertEquals("31", ask("/user/collection", "urid", LibConfigure.getUserId(context())).getJSONArray("list").getJSONObject(0).getString("id"));
	}
}
