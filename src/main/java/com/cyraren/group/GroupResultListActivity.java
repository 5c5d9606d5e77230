/*
 * Lists groups that match a keyword and label id passed in the intent. getList sends a search
 * tagged 1142 carrying the page, keyword and label id, and onSearchFinised resolves the returned
 * key to a group sheet for showContents. Tapping a group opens its main screen when its state is
 * 1, and its introduction otherwise, both with request code 2305. An OK result from either is
 * passed on to this screen's caller with the gnum, and the list reloads from page 1.
 */
package com.cyraren.group;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.GroupSheetAgent;
import com.library.datacenter.ListPageAble;
import com.library.util.HardWare;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.cyraren.R;
import com.cyraren.group.info.GroupInfo;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class GroupResultListActivity extends SmartListActivity {

	 String mTitle,mKeyword,mLabelid;

	@Override
	protected void getIntentData(Intent data) {
		mTitle = data.getStringExtra("title");
		mKeyword=data.getStringExtra("keyword");
		mLabelid=data.getStringExtra("labelid");
	}

	@Override
	protected void init() {
		setNoDataDrawableId(R.drawable.icon_none_search);
		super.init();
		// The title is always the fixed search-result string; the intent's title extra is not used
		// here.
		tb_titlebar.setTitle(getString(R.string.search_result));
	}

	@Override
	protected void onSearchFinised(int dataCode, int errCode, Object result) {
		if (1142 == dataCode) {
			final DataProvider mProvider = DataProvider.getInstance(mContext);
			GroupSheetAgent groupSheetAgent = mProvider.getGroupSheetAgent((String) result);
			ListPageAble groupSheet = groupSheetAgent.getCurData();
			showContents(groupSheet, groupSheetAgent.hasError());
		}

	}

	@Override
	public void onListItemOperate(int dataCode, int errCode, Object result) {
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.GroupSearchItem;
	}

	@Override
	public void getList(String page) {
		// Each page request repeats the same keyword and label id read from the intent, so refresh
		// and load-more stay within one search.
		rungroupSearch(page,mKeyword,mLabelid);
	}

	@Override
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public boolean canGetMore() {
		return true;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public int getEachPageSize() {
		// Tells the base list to expect up to 200 groups per page.
		return 200;
	}

	@Override
	public int getListDividerHeightDp() {
		return 0;
	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View contentView) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View contentView) {
		return null;
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> listAgent) {

	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {

	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object object) {
		return false;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object object) {
		// Items come from the GroupSearchItem holder, so the object is cast to GroupInfo; state 1
		// leads to the group's main screen, and any other value leads to its introduction.
		GroupInfo groupInfo = (GroupInfo)object;
		LogUtil.d(TAG,"state : "+groupInfo.getState());
		if(1==groupInfo.getState()){
			Intent intent = new Intent(mContext,GroupMainActivity.class);
			intent.putExtra("gnum",groupInfo.getGnum());
			intent.putExtra("title", groupInfo.getName());
			startActivityForResult(intent, 2305);
		}else{
			Intent intent = new Intent(mContext,GroupIntroduceActivity.class);
			intent.putExtra("gnum",groupInfo.getGnum());
			startActivityForResult(intent, 2305);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from a group screen opened here counts. The gnum it returns is copied
		// when data is present, and a result with no data still sets RESULT_OK with an empty
		// intent.
		if (2305 == requestCode && RESULT_OK == resultCode) {
			Intent intent = new Intent();
			if (null != data) {
				intent.putExtra("gnum", data.getStringExtra("gnum"));
			}
			setResult(RESULT_OK, intent);
			getList("1");
		}
	}


	/**
	 * Builds the 1142 request on the shared application handler, with mHandler as the callback so
	 * the answer comes back to onSearchFinised.
	 */
	protected void rungroupSearch(String page,String keyword,String labelid) {
		Log.i("123", "keyword:"+keyword);
		Log.i("123", "labelid:"+labelid);
		final MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@1142");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1142);
		cache.put("page", page);
		cache.put("keyword", keyword);
		cache.put("labelid", labelid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}
}
