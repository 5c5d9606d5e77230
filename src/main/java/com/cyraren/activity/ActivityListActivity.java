/*
 * Shows a paged list of activities from one of two sources, chosen by mType: ActivityList or
 * ActivityHistort. A dropdown under the title lets the user switch between them. getIntentData
 * picks the starting mode, inflateOtherView builds the dropdown, and getList sends a data request
 * to the application handler for the current mode. onSearchFinised reads the loaded page from
 * DataProvider and passes it to showContents. Tapping an item opens ActivityDetailActivity and
 * logs an analytics event.
 */
package com.cyraren.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.ActivitySheetAgent;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.group.info.ActivityInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ActivityListActivity extends SmartListActivity {

	/**
	 * Decides the title bar setup in init, the button that starts selected, and which request
	 * getList sends; it defaults to ActivityHistort when the intent has no type extra.
	 */
	private int mType;
	private Button btn_all;
	private Button btn_my;
	/**
	 * Dropdown panel holding btn_all and btn_my; it is hidden at start, after either button is
	 * chosen and when the panel itself is tapped.
	 */
	private View v_root;
	public interface UserActivityType {
		final static int ActivityHistort =1; 
		final static int ActivityList =2; 
	}

	@Override
	protected void init() {
		// Set before super.init() so the drawable is in place when the base setup runs.
		this.setNoDataDrawableId(R.drawable.icon_none_activity);
		super.init();
		// Only ActivityList mode gets the search icon and the down arrow next to the title.
		if (mType == UserActivityType.ActivityList) {
			tb_titlebar.setTitle(getString(R.string.activity));
			tb_titlebar.setRightImageRes(R.drawable.icon_group_find);
			tb_titlebar.setTitleDrawable(null, null, getResources().getDrawable(R.drawable.btn_arrow_down), null, 10);
		} else {
			tb_titlebar.setTitle(getString(R.string.activity_record));
		}
		
	}

	@Override
	protected void getIntentData(Intent it) {
		mType = it.getIntExtra("type", UserActivityType.ActivityHistort);
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityListActivity.this.startActivity(new Intent(ActivityListActivity.this,ActivitySearchActivity.class));
			}
		});
		tb_titlebar.setTitleListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Drawable dr = null;
				// The arrow is picked from the state before toggling: a visible panel is about to
				// close and gets the down arrow, and a hidden one gets the up arrow.
				if (v_root.getVisibility() == View.VISIBLE) {
					dr = getResources().getDrawable(R.drawable.btn_arrow_down);
				} else {
					dr = getResources().getDrawable(R.drawable.btn_arrow_up);
				}
				tb_titlebar.setTitleDrawable(null, null, dr, null, 10);
				v_root.setVisibility(v_root.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});

		btn_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Changing the source resets the request to page "1", so the list restarts with
				// data from the new source.
				mType = UserActivityType.ActivityList;
				btn_all.setSelected(true);
				btn_my.setSelected(false);
				v_root.setVisibility(View.GONE);
				Drawable dr = getResources().getDrawable(R.drawable.btn_arrow_down);
				tb_titlebar.setTitleDrawable(null, null, dr, null, 10);
				getList("1");
			}
		});
		btn_my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mType = UserActivityType.ActivityHistort;
				btn_all.setSelected(false);
				btn_my.setSelected(true);
				v_root.setVisibility(View.GONE);
				Drawable dr = getResources().getDrawable(R.drawable.btn_arrow_down);
				tb_titlebar.setTitleDrawable(null, null, dr, null, 10);
				getList("1");
			}
		});
		// Tapping the panel's own area closes it and restores the down arrow without changing
		// mode.
		v_root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				v_root.setVisibility(View.GONE);
				Drawable dr = getResources().getDrawable(R.drawable.btn_arrow_down);
				tb_titlebar.setTitleDrawable(null, null, dr, null, 10);
			}
		});
		
	}
	
	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.GroupActivityItem;
	}

	@Override
	protected void onSearchFinised(int status, int type, Object value) {
		// Both request types finish here. value is cast to String and used to look up the agent
		// holding the loaded page and its error state.
		if (1172 == status || 
			1254 == status) {
			
			ActivitySheetAgent agent = DataProvider.getInstance(mContext).getActivitySheetAgent((String) value);
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
			
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public View inflateBottomView(LayoutInflater inflater, View view) {
		return null;
	}
	
	@Override
	protected View inflateOtherView(LayoutInflater inflater, View view) {
		// The returned root is the dropdown; the list view passed in is laid out below the title
		// bar.
		View root = inflater.inflate(R.layout.bbs_list_choose, null);
		v_root = root.findViewById(R.id.v_root);
		btn_all = (Button) root.findViewById(R.id.btn_all);
		btn_my = (Button) root.findViewById(R.id.btn_my);
		
		// Selection mirrors mType: any value other than ActivityList counts as history.
		btn_all.setSelected(mType == UserActivityType.ActivityList);
		btn_my.setSelected(mType != UserActivityType.ActivityList);
		v_root.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, R.id.tb_titlebar);
		view.setLayoutParams(lp);
		
		return root;
	}

	@Override
	public void getList(String string) {
		
		// page arrives as a string; both branches pass the fixed type 1, but the argument order
		// differs between the two request methods.
		if (mType==UserActivityType.ActivityList) {
			this.activityIndex(1, string);
		} else {
			this.userActivityList(string, 1);
		}
		
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> curData) {
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object item) {
		// The cast needs the list to hold ActivityInfo items. The url, aid and json extras match
		// the ones ActivityDetailHtmlActivity.getIntentData reads.
		ActivityInfo info = (ActivityInfo) item;
		Intent it = new Intent(mContext,ActivityDetailActivity.class);
		it.putExtra("url", info.getJumpurl());
		it.putExtra("aid", info.getId());
		it.putExtra("json", info.getJson());
		this.startActivity(it);
		
		Map<String,String> options = new HashMap<String,String>();
		options.put("by", "侧边栏-活动");
		MobclickAgent.onEventValue(mContext, "a_detail", options, 1);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object item) {
		return false;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object obj) {
		
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onListItemOperate(int operater, int position, Object value) {
	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}

	@Override
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public int getEachPageSize() {
		return 200;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public int getListDividerHeightDp() {
		return 5;
	}

	@Override
	public boolean canGetMore() {
		return true;
	}
	
	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}
	
	
	/**
	 * The request goes as RequireData to the application handler. The result comes back through
	 * mHandler, keyed by mKey@1172.
	 */
	protected void activityIndex(int type, String page) {
		// MapKey combines mKey with the data type, so results for 1172 and 1254 are kept apart;
		// Callback is the handler that gets the result.
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@1172");
		map.put("Callback", mHandler);
		map.put("DataType", 1172);
		map.put("type", type);
		map.put("page", page);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
	
	/**
	 * Builds the same request as activityIndex but with data type 1254 and the key mKey@1254, and
	 * it takes page before type.
	 */
	protected void userActivityList(String page, int type) {
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@1254");
		map.put("Callback", mHandler);
		map.put("DataType", 1254);
		map.put("type", type);
		map.put("page", page);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}

	
}
