/*
 * Lets the user choose a region by stepping down levels (top, province, city, district), by
 * searching a name, or by tapping the located city, and hands the choice back with setResult. Each
 * step puts a DataType code into a MapCache and sends it to the application handler. The answer
 * comes back through mHandler to onSearchFinised under the same code, where it is either listed by
 * showRegionList or, for 1066, returned to the caller. curRegion is the region being shown and is
 * replaced on each tap. The ids and names gathered along the way build the returned TotalName.
 * endType is the level at which drilling stops and selectedRegion runs instead.
 */
package com.library.city;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.library.BaseApplication;
import com.library.city.info.RegionInfo;
import com.library.component.SmartFragmentActivity;
import com.library.database.CityDataHelper;
import com.library.datacenter.DataProvider;
import com.library.info.BaseInfo;
import com.library.map.AMapManager;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.view.SmartCellSimpleView;
import com.cyraren.R;

import java.util.ArrayList;
import java.util.List;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class CitySettingsActivity extends SmartFragmentActivity {
	LinearLayout lay_title;

	AutoCompleteTextView atv_search;
	TextView tv_search;

	FrameLayout fl_contents;

	SmartCellSimpleView gcsv_gps;//定位点，点击选择当前所在城市（未定位时提示打开GPS，点击重新定位）

	ListView mListView;
	LibListAdapter mListAdapter;
	/**
	 * Region whose children are on screen; showRegionList stores the loaded list as its sub-list,
	 * which backRegion later reads to work out the parent level.
	 */
	private RegionInfo curRegion;
	/**
	 * Names and ids gathered while drilling down and kept across taps, so a lower-level pick can
	 * join "province city district" and return prid, ctid and diid; going back does not clear
	 * them.
	 */
	private String provinceName = "";
	private String cityName = "";
	private String areaName = "";
	private String prid, ctid, diid;

	/**
	 * Level type at which choosing ends (0 province, 1 city, 2 district by the tap handling
	 * below); defaults to 2 when the intent has no EndType.
	 */
	private int endType;

	@Override
	protected int getLayoutResID() {
		return R.layout.library_activity_city;
	}

	@Override
	protected void getIntentData(Intent intent) {
		// A missing RegionType gives -1, so the screen opens at the top level.
		int regionType = intent.getIntExtra("RegionType", -1);
		endType = intent.getIntExtra("EndType", 2);

		if (curRegion == null)
			curRegion = new RegionInfo();

		curRegion.setType(regionType);
		curRegion.setName(getString(R.string.area));
	}

	@Override
	protected View findViews() {
		lay_title = (LinearLayout) findViewById(R.id.lay_title);
		atv_search = (AutoCompleteTextView) findViewById(R.id.et_input_key);
		atv_search.setHint(R.string.search_city);
		tv_search = (TextView) findViewById(R.id.tv_search);
		gcsv_gps = (SmartCellSimpleView) findViewById(R.id.gcsv_gps);

		// The cell shows the located city, or the prompt text when there is no location or its
		// city is empty; the cell's click handler compares against this exact prompt to decide
		// between selecting and restarting location.
		AMapManager amapManager = AMapManager.getInstance(mContext);
		AMapLocation amapLocation = amapManager.getAmapLocation();
		String gps = getString(R.string.open_gps_please);
		if (amapLocation != null) {
			gps = amapLocation.getCity();
			if (!Validator.isEffective(gps))
				gps = getString(R.string.open_gps_please);
		}

		gcsv_gps.setTextKey(gps);
		fl_contents = (FrameLayout) findViewById(R.id.fl_contents);

		return null;
	}

	@Override
	protected void setListener() {
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backRegion();
			}
		});

		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String key = atv_search.getText().toString();
				if (!Validator.isEffective(key)) {
					HardWare.ToastShort(mContext, R.string.input_please_);

					return;
				}

				SearchRegion(key);
			}
		});

		gcsv_gps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String city = gcsv_gps.getTextKey();

				if (!city.equals(getString(R.string.open_gps_please))) {
					// With endType 0 only a province lookup is made, and no further list is
					// requested.
					if (endType == 0) {
						curRegion = DataProvider.getInstance(mContext).getProvinceByName(city);
						curRegion.setTotalAddress(curRegion.getName());
						prid = curRegion.getId();
						provinceName = curRegion.getName();
						curRegion.setTotalAddress(provinceName);
					} else {
						// The name is tried as a province first; only when that finds nothing
						// usable is it looked up as a city, whose districts are then requested.
						curRegion = DataProvider.getInstance(mContext).getProvinceByName(city);

						if (curRegion == null || !Validator.isEffective(curRegion.getName())) {
							curRegion = DataProvider.getInstance(mContext).getCityByName(city);
							ctid = curRegion.getId();
							cityName = curRegion.getName();
							curRegion.setTotalAddress(curRegion.getName());
							getDivision(ctid);

						} else {
							prid = curRegion.getId();
							provinceName = curRegion.getName();
							curRegion.setTotalAddress(curRegion.getName());
							getCityOrDivision(prid);
						}
					}

					// A located region already at the end level (or a municipality when endType is
					// 1) is selected at once; otherwise the list requested above drives the next
					// step through showRegionList.
					if (curRegion.getType() == endType || (endType == 1 && curRegion.isMunicipality()))
						selectedRegion(curRegion);
				} else {
					AMapManager amapManager = AMapManager.getInstance(mContext);
					// The cell text is not changed here; it still shows the prompt after location
					// is restarted.
					amapManager.startLoction();
				}
			}
		});
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.area));

		// Requests go out in this order; the province list answering 1060 is what fills the first
		// screen.
		getAllRegion();
		getProvince();

		// With endType 0 a tap on the located province ends the choice, so the arrow hint is
		// hidden.
		if (endType == 0)
			gcsv_gps.hideArrowImage();
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected void onSearchFinised(int dataType, int totalCount, Object val) {
		// Codes match those sent by the request methods; 1060, 1061, 1062 and 1065 carry a
		// BaseInfo whose result is the list, while 1064 (search) carries the list itself.
		switch (dataType) {
			case 1060: {
				BaseInfo baseInfo = (BaseInfo) val;
				List<RegionInfo> data = (List<RegionInfo>) baseInfo.getResult();
				showRegionList(data);
				break;
			}

			case 1061: {
				BaseInfo baseInfo = (BaseInfo) val;
				List<RegionInfo> data = (List<RegionInfo>) baseInfo.getResult();
				showRegionList(data);
				break;
			}

			case 1062: {
				BaseInfo baseInfo = (BaseInfo) val;
				List<RegionInfo> data = (List<RegionInfo>) baseInfo.getResult();
				showRegionList(data);
				break;
			}

			case 1065: {
				BaseInfo baseInfo = (BaseInfo) val;
				List<RegionInfo> data = (List<RegionInfo>) baseInfo.getResult();
				showRegionList(data);
				break;
			}

			case 1066: {
				BaseInfo baseInfo = (BaseInfo) val;
				// Only errCode "200" returns a result; any other code leaves the screen open.
				if (baseInfo.getErrCode().equals("200")) {
					RegionInfo selected = (RegionInfo) baseInfo.getResult();
					Intent intent = new Intent();
					intent.putExtra("RegionId", selected.getId());
					intent.putExtra("RegionName", selected.getName());
					intent.putExtra("TotalName", selected.getTotalAddress());
					int regionType = selected.getType();
					// For the entry with this exact name the returned type is raised one level,
					// e.g. a type 2 entry is returned as 1 and a type 1 entry as 0, so the caller
					// gets the parent level.
					if ("\u5168\u90e8".equals(selected.getName())) {
						if (2 == regionType)
							regionType = 1;
						else if (1 == regionType)
							regionType = 0;
					}
					intent.putExtra("RegionType", regionType);
					// These ids hold whatever this session collected and are null for a level
					// never visited.
					intent.putExtra("prid", prid);
					intent.putExtra("ctid", ctid);
					intent.putExtra("diid", diid);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			}

			case 1064: {
				List<RegionInfo> subList = (List<RegionInfo>) val;
				showRegionList(subList);
				break;
			}

			default:
				break;
		}
	}

	@Override
	protected void onOtherCallback(int arg0, int arg1, int arg2, Object arg3) {

	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	/**
	 * Back moves up one level, the same as the title bar's left button, and only closes the screen
	 * from the top or district level.
	 */
	@Override
	public void onBackPressed() {
		backRegion();
	}

	private void setListListener() {
		if (mListView == null) {
			return;
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps before the adapter has data are ignored.
				if (mListAdapter == null || mListAdapter.getData() == null)
					return;

				List<Object> values = mListAdapter.getData();
				curRegion = (RegionInfo) values.get(position);

				int type = curRegion.getType();
				// A top-level row only resets the title text and sends no request.
				if (type == -1) {
					curRegion.setType(type);
					curRegion.setName(HardWare.getString(mContext, R.string.area));
				} else if (type == 0) {
					getCityOrDivision(curRegion.getId());
					provinceName = curRegion.getName();
					prid = curRegion.getId();
					curRegion.setTotalAddress(provinceName);

				} else if (type == 1) {
					getDivision(curRegion.getId());

					// For that special entry at city level the earlier ctid and cityName stay, and
					// the total address is the province alone.
					if (!curRegion.getName().equals("\u5168\u90e8")) {
						ctid = curRegion.getId();
						cityName = curRegion.getName();
						curRegion.setTotalAddress(provinceName + " " + cityName);
					} else
						curRegion.setTotalAddress(provinceName);
				} else if (type == 2) {
					if (!curRegion.getName().equals("\u5168\u90e8")) {
						diid = curRegion.getId();
						areaName = curRegion.getName();
						curRegion.setTotalAddress(provinceName + " " + cityName + " " + areaName);
					} else
						curRegion.setTotalAddress(provinceName + " " + cityName);
					// A district tap always ends the choice, whatever endType is.
					selectedRegion(curRegion);
				}
			}
		});
	}

	/**
	 * Stores the loaded list on curRegion, then either selects it or shows the list. For example,
	 * with endType 1, tapping a city sends 1062; when the districts arrive, type 1 equals endType,
	 * so the city is selected and its districts are never shown.
	 */
	private void showRegionList(final List<RegionInfo> subList) {
		curRegion.setSubList(subList);

		int type = curRegion.getType();
		if (type == endType || (endType == 1 && curRegion.isMunicipality())) {
			selectedRegion(curRegion);
			return;
		}

		// The search row is shown only at the top level.
		if (curRegion.getType() == -1)
			lay_title.setVisibility(View.VISIBLE);
		else
			lay_title.setVisibility(View.GONE);

		tb_titlebar.setTitle(curRegion.getName());

		View contentView = fl_contents;
		// A null list hides the content and shows the fail view; an empty list still shows an
		// empty ListView.
		if (subList == null) {
			contentView.setVisibility(View.GONE);
			showFailViewNoToast(true);
			return;
		}

		hideFailView();

		// The ListView and adapter are created once and reused; removing views first lets the same
		// ListView be added again without it already having a parent.
		fl_contents.removeAllViews();
		if (mListView == null)
			mListView = new ListView(mContext);
		mListView.setDivider(getResources().getDrawable(R.color.color_4));
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setCacheColorHint(-1);
		mListView.setDividerHeight(1);

		// Sets the item listener again on each call, replacing the previous one.
		setListListener();
		if (mListAdapter == null)
			mListAdapter = new LibListAdapter(mListView, LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
					ViewHolderFactory.HolderType.CityItem, true, mContext);

		mListAdapter.setData(subList);
		mListView.setAdapter(mListAdapter);
		mListAdapter.notifyDataSetChanged();

		fl_contents.addView(mListView);
		contentView.setVisibility(View.VISIBLE);
	}

	private void backRegion() {
		// From city level the parent is found through a loaded district's parent city; from
		// province level the province list is reloaded; any other level closes the screen.
		int type = curRegion.getType();
		if (type == 1) {
			List<RegionInfo> subList = curRegion.getSubList();
			if (subList != null && subList.size() > 0) {
				// Uses the second entry when there are several, otherwise the only one; that
				// entry's parent id names the city.
				RegionInfo areaInfo = curRegion.getSubList().get(subList.size() > 1 ? 1 : 0);
				RegionInfo cityInfo = CityDataHelper.getInstance(mContext).GetCityInfoById(areaInfo.getParentId());

				// A municipality's parent is shown as the top level rather than a province.
				if (cityInfo.isMunicipality()) {
					curRegion.setType(-1);
					curRegion.setName(HardWare.getString(mContext, R.string.all_over_country));
				} else {
					curRegion.setType(0);
					curRegion.setName(CityDataHelper.getInstance(mContext).getProvinceNameByCityId(cityInfo.getId()));
				}
				// A city without districts lists only the "all" entry, whose id is the city's own,
				// so its province's cities are listed by the province id.
				if (subList.size() > 1)
					getCityOrProvince(areaInfo.getId());
				else
					getCityOrDivision(cityInfo.getParentId());
			}
		} else if (type == 0) {
			curRegion.setType(-1);
			curRegion.setName(HardWare.getString(mContext, R.string.all_over_country));
			getProvince();
		} else
			finish();
	}

	/**
	 * Every request has the same shape: MapKey is mKey plus "@" and the code, Callback is
	 * mHandler, and DataType is the code that onSearchFinised switches on.
	 */
	private void getAllRegion() {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1063");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1063);

		// Every data request goes to the application handler as RequireData.
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}

	/**
	 * Sends the typed name and endType; the result list arrives under 1064 and is shown like any
	 * other level.
	 */
	private void SearchRegion(String name) {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1064");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1064);
		mapCache.put("EndType", endType);
		mapCache.put("Name", name);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}

	private void getProvince() {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1060");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1060);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}

	/**
	 * Asks for the children of a province id; the reply comes back under 1061.
	 */
	private void getCityOrDivision(String provinceId) {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1061");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1061);
		mapCache.put("Id", provinceId);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}

	/**
	 * Used only when going back from city level, with a district's id; the reply under 1065 is
	 * shown as the parent level's list.
	 */
	private void getCityOrProvince(String regionId) {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1065");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1065);
		mapCache.put("Id", regionId);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}

	private void getDivision(String cityId) {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1062");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1062);
		mapCache.put("Id", cityId);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}

	/**
	 * Does not return the region itself; the result is set and the screen closed only when 1066
	 * comes back with errCode "200".
	 */
	private void selectedRegion(RegionInfo region) {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1066");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1066);

		// 直辖市取其下第一个城市
		if (region.isMunicipality() && endType != 0) {
			List<RegionInfo> subList = new ArrayList<RegionInfo>();
			CityDataHelper.getInstance(mContext).getCitysInfo(region.getId(), subList);
			// The municipality is swapped for the first city CityDataHelper fills in, and its
			// total address is rebuilt from the names collected so far.
			region = subList.get(0);
			region.setTotalAddress(provinceName + " " + cityName + " " + areaName);
		}
		mapCache.put("RegionInfo", region);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}
}
