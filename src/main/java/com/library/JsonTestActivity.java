/*
 * Builds a list screen whose data comes from a single request. getList calls testModel, which
 * posts a RequireData message with type 1000 to the application handler, and the reply arrives
 * through onSearchFinised. There the reply's data selects a ModelTestSheetAgent, whose current
 * page and error flag are passed to showContents. The remaining overrides return fixed values that
 * set up a plain list view with CityItem holders, refresh enabled, load-more disabled and a 10 dp
 * divider.
 */
package com.library;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.ModelTestSheetAgent;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class JsonTestActivity extends SmartListActivity {

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View convertView) {
		return null;
	}

	@Override
	protected void getIntentData(Intent intent) {
	}

	@Override
	protected void onSearchFinised(int msgType, int curpage, Object data) {
		// Only replies tagged 1000 are handled. testModel uses the same number as DataType and as
		// the MapKey suffix, so all three must be changed together.
		if (1000 == msgType) {
			// The reply's data is cast to String and used as the key that picks the agent from the
			// shared DataProvider.
			ModelTestSheetAgent testAgent = DataProvider.getInstance(mContext)
					.getModelTestSheetAgent((String) data);
			showContents((ListPageAble<?>) testAgent.getCurData(), testAgent.hasError());
		}
	}


	/**
	 * Posts RequireData with the request map to the application handler. mHandler goes in as the
	 * callback, so the reply is expected on this activity's handler.
	 */
	public void testModel() {
		MapCache map = new MapCache();
		// MapKey joins this activity's mKey with the type number; for example, key "abc" gives
		// "abc@1000".
		map.put("MapKey", mKey + "@1000");
		map.put("DataType", 1000);
		map.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}

	@Override
	public void getList(String param) {
		// Every list request sends the same fixed request, and param is never read.
		testModel();
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View convertView) {
		return null;
	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.CityItem;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public int getEachPageSize() {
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
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public boolean isShowImage() {
		return false;
	}

	@Override
	public void onListItemOperate(int arg0, int arg1, Object item) {

	}

	@Override
	public void onListOtherCallback(int msgType, int arg1, int arg2, Object arg3) {

	}

	@Override
	public void onListItemClick(AdapterView<?> arg0, View arg1, int position, long arg3,
			Object item) {
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3,
			Object item) {
		return false;
	}

	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public boolean canGetMore() {
		return false;
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> supperObj) {
	}

	@Override
	public int getListDividerHeightDp() {
		return 10;
	}
}
