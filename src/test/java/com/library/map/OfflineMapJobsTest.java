/*
 * Walks the offline city map screens as a logged-in user. From settings it opens the
 * downloaded-maps list and expects its empty view while no map is downloaded. It then opens the
 * city picker, checks the groups and a row's name and size, searches for one city, and calls the
 * download callback with the SDK's network error to see its toast.
 */
package com.library.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.cyraren.AppTest;
import com.cyraren.R;
import com.library.view.SmartTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Offline city maps. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapJobsTest extends AppTest {

	/** Name and size of a city row, as the row shows them once its state is drawn. */
	private static String cityRow(ExpandableListView list, int group, int child) {
		View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
		// Idling the main looper after building the row runs what the row posted, so its texts are
		// read after it has drawn its state.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_size)).getText();
	}

	@Test
	public void offlineCityMaps() throws Exception {
		logIn("看地图");
		Activity settings = fromStart(R.id.scsv_settings);
		click(settings, R.id.scsv_map_offline);
		OfflineMapListActivity downloaded = next(settings);
		// 还没有下载过离线地图
		waitFor("no maps yet", () -> downloaded.findViewById(R.id.general_itv_failview).isShown());

		click(downloaded, R.id.title_rightOperation);
		OfflineMapCityActivity cities = next(downloaded);
		ExpandableListView list = cities.findViewById(R.id.elv_list);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		// 定位城市（未定位：空）、直辖市、港澳，然后各省（第一行为全省地图包）
		assertEquals(0, groups.getChildrenCount(0));
		assertEquals("直辖市", groups.getGroup(1));
		assertEquals(4, groups.getChildrenCount(1));
		assertEquals("港澳", groups.getGroup(2));
		// cityRow joins the name and size views with one space, so name "北京市" and size "82.29 M"
		// read "北京市 82.29 M".
		assertEquals("北京市 82.29 M", cityRow(list, 1, 0));
		assertEquals("安徽省", cityRow(list, 3, 0).split(" ")[0]);

		// 搜索城市
		click(cities, R.id.title_rightOperation);
		assertEquals(cities.getString(R.string.input_city_please), ShadowToast.getTextOfLatestToast());
		((SmartTitleBar) cities.findViewById(R.id.tb_titlebar)).getEditTextView().setText("杭州");
		click(cities, R.id.title_rightOperation);
		// The adapter is fetched from the list again instead of reusing groups, because the search
		// can leave the list holding another adapter; one group with 杭州市 as its first row is
		// expected.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertTrue(cityRow(list, 0, 0).startsWith("杭州市 "));

		// 下载服务连不上时，地图 SDK 报网络异常：提示并暂停下载
		cities.onDownload(OfflineMapStatus.EXCEPTION_NETWORK_LOADING, 0, "杭州市");
		// Idling lets main-looper work started by the callback run before the latest toast is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(cities.getString(R.string.NetWorkException), ShadowToast.getTextOfLatestToast());
	}
}
