/*
 * Shows a paged list of running groups for the id given in the intent extra "id". getList sends
 * request 1253 with that id and the page index, up to 200 items per page. onSearchFinised reads
 * the result from DataProvider's GroupSheetAgent, using the returned data as the key, and passes
 * it to showContents. Tapping an item opens the group's main screen or its introduction screen
 * with request code 2305. A RESULT_OK return reloads from page "1".
 */
package com.cyraren.user;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.GroupSheetAgent;
import com.library.datacenter.ListPageAble;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.group.GroupIntroduceActivity;
import com.cyraren.group.GroupMainActivity;
import com.cyraren.group.info.GroupInfo;

public class UserGroupListActivity extends SmartListActivity{
 
	/**
	 * Read from the "id" extra in getIntentData and sent as "ourid" with every page request.
	 */
	String mId;

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.running_group));
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object obj) {
		GroupInfo one = (GroupInfo) obj;
		// A state of exactly 1 opens GroupMainActivity. Any other state opens
		// GroupIntroduceActivity. Both pass the group's gnum and request code 2305.
		if (1 == one.getState()) {
			Intent intent = new Intent(mContext, GroupMainActivity.class);
			intent.putExtra("gnum", one.getGnum());
			startActivityForResult(intent, 2305);
		} else
		{
			Intent intent = new Intent(mContext, GroupIntroduceActivity.class);
			intent.putExtra("gnum", one.getGnum());
			startActivityForResult(intent, 2305);
		}
	}
	
	@Override
	public void getList(String pageIndex) {
		userMyrungroupList(mId, pageIndex); 
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a 2305 result with RESULT_OK reloads the list. A cancelled return keeps the current
		// pages.
		if (2305 == requestCode)
		{
			if (RESULT_OK == resultCode)
			{
				getList("1");
			}
		}
	}

	@Override
	public void onListItemOperate(int action, int param, Object obj) {

	}
 

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object obj) {
		return false;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View parent) {
		return null;
	}

	@Override
	public boolean canGetMore() {
		return true;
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
	public View inflateBottomView(LayoutInflater inflater, View parent) {
		return null;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public void onListOtherCallback(int whatAction, int action, int param,
			Object obj) {

	}

	@Override
	public void showBeyondListContent(ListPageAble<?> beyondData) {

	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.UserGroupItem;
	}

	@Override
	public int getListDividerHeightDp() {
		return 0;
	}

	@Override
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}

	@Override
	protected void getIntentData(Intent data) {
		mId = data.getStringExtra("id");
	}

	@Override
	protected boolean showDialog(Message msg) {
		// Returns false, as closeDialog does, unlike the footprint screen.
		return false;
	}

	@Override
	protected void onOtherCallback(int action, int reqType, int rspType,
			Object obj) {
		
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected void onSearchFinised(int action, int reqType, Object data) {
		// 获取列表
		if (action == 1253) {
			// The reply data is cast to a String key for getGroupSheetAgent. Its current page and
			// error flag both go to showContents.
			DataProvider provider = DataProvider
					.getInstance(mContext);
			GroupSheetAgent agent = provider
					.getGroupSheetAgent((String) data);
			ListPageAble datas = (ListPageAble) agent.getCurData();
			showContents(datas, agent.hasError());
		}
	}

	
	protected void userMyrungroupList(String ourid,String page) {
		MapCache mapCache = new MapCache();
		// Keys the request by mKey plus "@1253", so the reply comes back to this screen through
		// mHandler.
		mapCache.put("MapKey", mKey + "@" + 1253);
		mapCache.put("Callback", mHandler);
		mapCache.put("ourid", ourid);
		mapCache.put("page", page);
		mapCache.put("DataType", 1253);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}

	@Override
	public int getEachPageSize() {
		// Each page asks for up to 200 groups.
		return 200;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}
	

}
