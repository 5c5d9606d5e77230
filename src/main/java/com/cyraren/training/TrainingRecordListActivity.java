/*
 * Shows the training records tied to the id this screen is started with, as a list run by
 * SmartListActivity. The id is read from the intent into mId. Each page load from the base list
 * goes through getList to a data request posted to the application handler. The reply becomes list
 * content through the DataProvider's plan sheet agent, and tapping a record opens
 * TrainingDoneActivity for that plan.
 */
package com.cyraren.training;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.PlanSheetAgent;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.cyraren.R;
import com.cyraren.training.info.PlanInfo;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class TrainingRecordListActivity extends SmartListActivity {

	/**
	 * Id taken from the launching intent's "id" extra. It is put into every page request as it is,
	 * so it stays null if the extra was absent.
	 */
	String mId;
	
	@Override
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.GroupRecordItem;
	}

	@Override
	public boolean isShowImage() {
		return false;
	}

	@Override
	public int getEachPageSize() {
		return 200;//显示所有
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
	public int getListDividerHeightDp() {
		return 5;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.library_layout_line_hor_c2_h10, null);
	}

	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> listView, View view,
			int position, long id, Object info) {
		// The base list hands over the row's object, which is cast to PlanInfo, so the rows must
		// hold PlanInfo objects or this throws ClassCastException.
		PlanInfo plan = (PlanInfo)info;
		
		Intent intent = new Intent(mContext,TrainingDoneActivity.class);
		intent.putExtra("id", plan.getId());
		startActivity(intent);
	}

	@Override
	public void onListItemOperate(int type, int position, Object info) {
		
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> listView, View view,
			int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		// Forwards the page value supplied by the base list, together with mId, to the request
		// below.
		trainingRecord(mId,page);
	}

	@Override
	public void onListOtherCallback(int lastIndex, int Diff, int result,
			Object data) {
		
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		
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
	protected void getIntentData(Intent data) {
		mId = data.getStringExtra("id");
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.training_record));
		
		int padding = HardWare.dip2px(mContext, 5.0F);
		// Side and bottom padding of 5dp is converted to pixels, and the top padding stays 0.
		pl_list.setPadding(padding, 0, padding, padding);
	}

	@Override
	protected void onSearchFinised(int code, int result, Object data) {
		// Only replies tagged 117, the DataType set in trainingRecord, are handled. The data is
		// the key string under which DataProvider keeps the matching plan sheet agent.
		if(117 == code){
			PlanSheetAgent agent = DataProvider.getInstance(mContext).getPlanSheetAgent((String)data);
			// The agent's current data becomes the list content, and its error flag tells
			// showContents whether the load failed.
			showContents((ListPageAble)agent.getCurData(), agent.hasError());
		}
	}

	/**
	 * Posts the request as RequireData to the application handler. The result comes back through
	 * mHandler to onSearchFinised with code 117.
	 */
	protected void trainingRecord(String userId,String page) {
		MapCache mapCache = new MapCache();
		// MapKey joins this screen's mKey and the data type with '@', so mKey "abc" gives
		// "abc@117".
		mapCache.put("MapKey",mKey+"@"+117);
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 117);
		mapCache.put("id", userId);
		mapCache.put("page", page);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapCache);
	}

}
