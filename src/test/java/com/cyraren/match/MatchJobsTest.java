/*
 * Runs the race screens as a runner signed in from the home screen, and checks each result on
 * screen, in toasts and on the server through post. Both tests use race 481 on the server side.
 * The second test registers both runners and uploads their records before any screen opens, so the
 * live ranking has data to show.
 */
package com.cyraren.match;

import static com.cyraren.JobViews.clickRow;
import static com.cyraren.JobViews.find;
import static com.cyraren.JobViews.text;
import static com.cyraren.JobViews.waitShows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.cyraren.R;
import com.cyraren.activity.EventsAppTest;
import com.library.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MatchJobsTest extends EventsAppTest {

	/** The races from the drawer; sign up for an open one; a closed one refuses. */
	@Test
	public void browseAndRegister() throws Exception {
		MainActivity main = home("跑者四八");
		click(main, R.id.scsv_match);
		MatchListActivity races = next(main);
		waitShows(races, "往届线上十公里");
		clickRow(races, "城市线上五公里");
		MatchDetailActivity race = next(races);
		// Waits for the detail to load its open-for-signup state before the first tap.
		waitFor("立即报名", () -> "立即报名".equals(text(race, R.id.btn_apply)));
		click(race, R.id.btn_apply);
		waitFor("已报名", () -> "已报名".equals(text(race, R.id.btn_apply)));
		// A second tap on a race already signed up for only shows a toast.
		click(race, R.id.btn_apply);
		assertEquals("您已报名成功", ShadowToast.getTextOfLatestToast());
		// The server's live list for race 481 must have the current user as its first entry.
		assertEquals(mMe.getString("urid"), post("/appmatch/live", "matchid", "481").getJSONObject("data").getJSONArray("list")
				.getJSONObject(0).getString("urid"));

		// The race list is still behind the detail, so rows are clicked on it again to open the
		// closed race.
		clickRow(races, "往届线上十公里");
		MatchDetailActivity closed = next(races);
		waitFor("报名已结束", () -> "报名已结束".equals(text(closed, R.id.btn_apply)));
		click(closed, R.id.btn_apply);
		assertEquals("报名已结束", ShadowToast.getTextOfLatestToast());
	}

	/** Live results and photos of a race I ran; claim the prize with the address form and its checks. */
	@Test
	public void liveResultsPhotosAndPrize() throws Exception {
		MainActivity main = home("跑者四九");
		String other = otherUser("对手四九");
		for (String urid : new String[] { mMe.getString("urid"), other })
			post("/appmatch/onlineregister", "urid", urid, "matchid", "481");
		// The current user's 6000 m record, twice the other runner's distance, puts them first,
		// shown as 6.0km.
		post("/training/recordupload", "urid", mMe.getString("urid"), "distance", "6000", "duration", "1800", "inputtype", "1");
		post("/training/recordupload", "urid", other, "distance", "3000", "duration", "900", "inputtype", "1");

		click(main, R.id.scsv_match);
		MatchListActivity races = next(main);
		clickRow(races, "城市线上五公里");
		MatchDetailActivity race = next(races);
		click(race, R.id.btn_live);
		MatchLiveActivity live = next(race);
		waitShows(live, "个人排名:1");
		waitShows(live, "距离：6.0km");
		waitShows(live, "对手四九");

		click(live, R.id.btn_tab2);
		WebView photos = find(live.getWindow().getDecorView(), WebView.class);
		// The photo tab shows a web page, so the check is on the last URL that WebView loaded.
		waitFor("the photo page", () -> "http://127.0.0.1:18080/web/match/481/photos".equals(shadowOf(photos).getLastLoadedUrl()));

		click(live, R.id.btn_tab1);
		click(live, R.id.btn_reward);
		MatchSubmitRewardActivity prize = next(live);
		waitShows(prize, "获得：完赛奖牌");
		// Each submit stops at the first invalid field, in the order name, phone, address.
		click(prize, R.id.btn_submit);
		assertEquals("请填写收件人姓名", ShadowToast.getTextOfLatestToast());
		((TextView) prize.findViewById(R.id.et_name)).setText("跑者四九");
		((TextView) prize.findViewById(R.id.et_phonenum)).setText("12345");
		click(prize, R.id.btn_submit);
		assertEquals("请输入有效的联系方式", ShadowToast.getTextOfLatestToast());
		((TextView) prize.findViewById(R.id.et_phonenum)).setText("13912345678");
		click(prize, R.id.btn_submit);
		assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
		((TextView) prize.findViewById(R.id.et_address)).setText("北京市朝阳区一号");
		click(prize, R.id.btn_submit);
		// With all three fields valid the claim is sent and the screen finishes.
		waitFor("the claim", prize::isFinishing);
		assertEquals("北京市朝阳区一号", post("/appmatch/rewardinfos", "urid", mMe.getString("urid"), "matchid", "481")
				.getJSONObject("data").getJSONObject("userinfo").getString("address"));
	}
}
