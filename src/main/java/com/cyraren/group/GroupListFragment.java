/*
 * Lists the groups of one section inside GroupMainColumnActivity and routes taps to the matching
 * group screen. getList picks the request by section id: section 3 sends a 1171 nearby request
 * with the current location, and any other section sends a 1140 request whose type is the section
 * id. The reply's string key is resolved through DataProvider to a GroupSheetAgent whose data is
 * shown. In section 1, an empty but successful list reveals a top view whose button calls slip2(1)
 * on the host. A successful join and a RESULT_OK from screens opened with request code 2305 both
 * make the host refresh every section.
 */
package com.cyraren.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.amap.api.location.AMapLocation;
import com.library.BaseApplication;
import com.library.component.SmartListFragment;
import com.library.datacenter.DataProvider;
import com.library.datacenter.GroupSheetAgent;
import com.library.datacenter.ListPageAble;
import com.library.info.BaseInfo;
import com.library.listener.OnFragmentTagChangeListiener;
import com.library.listener.OnRefreshCallback;
import com.library.map.AMapManager;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.cyraren.R;
import com.cyraren.group.info.GroupInfo;
import com.cyraren.group.info.GroupSheetInfo;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class GroupListFragment extends SmartListFragment implements
		OnFragmentTagChangeListiener, OnRefreshCallback {
	/**
	 * Header inflated in inflateTopView and hidden by default; it is shown only in section 1, when
	 * the list is empty with errCode "200" or the page reply carries "203".
	 */
	View v_top;
	Button btn_join;
	

	/**
	 * Action codes placed under "action" in join requests, both here and in
	 * GroupIntroduceActivity.
	 */
	public interface GroupAction {

		int Join = 1, Exit = 2;
	}

	@Override
	public int getHolderType() {
		// Section 3, served by the nearby request, uses the nearby item layout; every other
		// section uses the plain group item.
		return 3 == DataConverter.parseInt(getSectionId()) ? ViewHolderFactory.HolderType.GroupNearbyItem
				: ViewHolderFactory.HolderType.GroupItem;
	}

	@Override
	protected void init() {
		super.init();
		fl_main.setBackgroundResource(R.color.color_11);
		tb_titlebar.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		super.setListener();
		// btn_join is assigned in inflateTopView, which must have run before this; the cast
		// requires the host activity to be a GroupMainColumnActivity.
		btn_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((GroupMainColumnActivity)mContext).slip2(1);
			}
		});
	}

	@Override
	public View inflateTopView(LayoutInflater inflater, View rootView) {
		// Inflated without a parent and kept hidden until onSearchFinised or showBeyondListContent
		// shows it.
		v_top = inflater.inflate(R.layout.group_list_top, null);
		btn_join = (Button) v_top.findViewById(R.id.btn_join);
		v_top.setVisibility(View.GONE);
		return v_top;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View rootView) {
		return null;
	}

	@Override
	protected void getIntentData() {}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View rootView) {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2305 is the request code onListItemClick uses for both group screens; a RESULT_OK from
		// either marks the host's result OK and reloads all sections.
		if (2305 == requestCode
				&& Activity.RESULT_OK == resultCode) {
			((Activity) mContext).setResult(Activity.RESULT_OK);
			((GroupMainColumnActivity) mContext).refreshAll();
		}
	}

	@Override
	public void onListItemClick(AdapterView<?> parentView, View view, int position, long id, Object obj) {
		GroupInfo info = (GroupInfo) obj;
		// Section 1 items, and any item whose state is 1, open GroupMainActivity with the group
		// name as title; every other item opens the apply-to-join screen.
		if (1 == DataConverter.parseInt(getSectionId())
				|| 1 == info.getState()) {
			Intent intent = new Intent(mContext, GroupMainActivity.class);
			intent.putExtra("gnum", info.getGnum());
			intent.putExtra("title", info.getName());
			((Activity) mContext).startActivityForResult(intent,2305);

		} else {
			Intent intent = new Intent(mContext, GroupIntroduceActivity.class);
			intent.putExtra("gnum", info.getGnum());
			((Activity) mContext).startActivityForResult(intent,
					2305);
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object obj) {
		return false;
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh always reloads from page "1".
		getList("1");
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public void getList(String nextPage) {
		int sectionId = DataConverter.parseInt(getSectionId());
		if (3 == sectionId) {
			// Without a location fix the nearby request is still sent, with empty lat and lng
			// strings; with a fix, e.g. 31.2 and 121.5 are sent as "31.2" and "121.5". The type is
			// always 1.
			AMapLocation location = AMapManager.getInstance(mContext)
					.getAmapLocation();
			if (location != null) {
				rungroupNearby(location.getLatitude() + "",
						location.getLongitude() + "", 1, nextPage);
			} else {
				rungroupNearby("", "", 1, nextPage);
			}
		} else {
			rungroupMyIndex(nextPage, sectionId);
		}
	}

	@Override
	public void onListItemOperate(int btnId, int position, Object obj) {
		// Item button id 5 sends a join with no message, unlike the verified join in
		// GroupIntroduceActivity.
		if (5 == btnId) {
			rungroupJoin(((GroupInfo) obj).getGnum(), GroupAction.Join);
		}
	}

	@Override
	protected void onSearchFinised(int dataType, int result, Object obj) {
		super.onSearchFinised(dataType, result, obj);
		// 1140: my groups, 1171: nearby groups, 1145: join group
		if (1140 == dataType || 1171 == dataType) {
			// For list replies, obj is the string key of the cached sheet; DataProvider turns it
			// into the agent that holds the current page and its error state.
			DataProvider mDataProvider = DataProvider
					.getInstance(mContext);
			GroupSheetAgent mGroupAgent = mDataProvider
					.getGroupSheetAgent((String) obj);
			showContents(mGroupAgent.getCurData(),
					mGroupAgent.hasError());
			if (getSectionId().equals("1")) {

				GroupSheetInfo info = (GroupSheetInfo) mGroupAgent.getCurData();
				// A successful but empty sheet, such as errCode "200" with size 0, shows the top
				// view in place of the fail view; any other outcome hides it.
				if ("200".equals(info.getErrCode())
						&& info.size() <= 0) {
					v_top.setVisibility(View.VISIBLE);
					hideFailView();
				} else {
					v_top.setVisibility(View.GONE);
				}
			}
		} else if (1145 == dataType) {
			BaseInfo info = (BaseInfo) obj;
			// A successful join reloads every section of the host, and the reply's toast is shown
			// whether the join worked or not.
			if ("200".equals(info.getErrCode())) {
				((GroupMainColumnActivity) mContext).refreshAll();
			}
			HardWare.ToastShort(mContext, info);
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> pageListInfo) {
		if (getSectionId().equals("1")) {
			GroupSheetInfo info = (GroupSheetInfo) pageListInfo;
			v_top.setVisibility("203".equals(info.getErrCode()) ? View.VISIBLE
					: View.GONE);
		}
	}

	/**
	 * The section id is sent as the type, so section 2 asks for type 2.
	 */
	protected void rungroupMyIndex(String nextPage, int nType) {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1140");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1140);
		mapCache.put("type", nType);
		mapCache.put("page", nextPage);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapCache);

	}

	protected void rungroupNearby(String nLat, String nLng, int nType,
			String nextPage) {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1171");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1171);
		mapCache.put("lat", nLat);
		mapCache.put("lng", nLng);
		mapCache.put("type", nType);
		mapCache.put("page", nextPage);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapCache);
	}

	protected void rungroupJoin(String sGnum, int type) {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1145");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1145);
		mapCache.put("gnum", sGnum);
		mapCache.put("action", type);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapCache);
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	protected boolean showDialog(Message msg) { return false;}
	@Override
	protected boolean closeDialog(Message msg) {return false;}
	@Override
	public int getListDividerHeightDp() {return 0;}
	/**
	 * Each page request asks for up to 100 items.
	 */
	@Override
	public int getEachPageSize() {return 100;}
	@Override
	public void onListOtherCallback(int dataType, int datatype2, int result,Object obj) {}
	@Override
	public boolean canTopViewScroll() {return true;}
	@Override
	public boolean canGetMore() {return true;}
	@Override
	public void onUnSelected(int position, Fragment prefragment, int nextPosition,Fragment nextFragment) {}
	@Override
	public void onSelected(int position, Fragment prefragment, int nextPosition,Fragment nextFragment) {}
	
}
