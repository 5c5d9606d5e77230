package com.cyraren.activity;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.cyraren.R;
import com.library.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventJobsTest extends EventsAppTest {

	/** Job 40: the drawer's events list, searching it, and my events. */
	@Test
	public void browseSearchAndMyEvents() throws Exception {
		MainActivity main = home("跑者四十");
		String other = newUser(newMobile(), "e10adc3949ba59abbe56e057f20f883e", "团长四十").getString("urid");
		String gnum = newGroup(other, "四十团", mMe.getString("urid"));
		String aid = post("/rungroup/activitypublish", "urid", other, "gnum", gnum, "title", "湖边夜跑四十", "state", "1")
				.getJSONObject("data").getString("aid");
		post("/activity/regopt", "urid", mMe.getString("urid"), "aid", aid);
		post("/rungroup/activitypublish", "urid", other, "gnum", gnum, "title", "山地越野四十", "state", "1");

		click(main, R.id.scsv_activity);
		ActivityListActivity list = next(main);
		waitShows(list, "湖边夜跑四十");
		waitShows(list, "山地越野四十");

		click(list, R.id.title_rightOperation);
		ActivitySearchActivity search = next(list);
		((android.widget.TextView) search.findViewById(R.id.title_searchtext)).setText("越野");
		click(search, R.id.title_rightOperation);
		ActivitySearchResultActivity result = next(search);
		waitShows(result, "山地越野四十");
		assertFalse(shows(result, "湖边夜跑四十"));

		click(main, R.id.scsv_activity_record);
		Activity mine = next(main);
		waitShows(mine, "湖边夜跑四十");
		assertFalse(shows(mine, "山地越野四十"));
	}
}
