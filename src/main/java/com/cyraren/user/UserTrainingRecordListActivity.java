/*
 * Lists the signed-in user's own training records under a header with total time and total
 * distance. The base list calls getList for each page, which posts a request of data type 161 to
 * the application handler. The reply is looked up through DataProvider's plan sheet agent and
 * shown with showContents, while showBeyondListContent fills the header totals. Tapping a record
 * opens TrainingDoneActivity with that plan's id.
 */
package com.cyraren.user;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.PlanSheetAgent;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.cyraren.R;
import com.cyraren.training.TrainingDoneActivity;
import com.cyraren.training.info.PlanInfo;
import com.cyraren.training.info.PlanSheetInfo;
import com.library.util.ViewHolderFactory;

public class UserTrainingRecordListActivity extends SmartListActivity {

	/**
	 * Header totals, assigned in inflateTopView, so the header must be inflated before
	 * showBeyondListContent receives a sheet.
	 */
	TextView tv_day,tv_distance;
	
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
		return 200;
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
		View view = inflater.inflate(R.layout.user_trainingrecord_list_top, null);

		tv_day = (TextView)view.findViewById(R.id.tv_day);
		tv_distance = (TextView)view.findViewById(R.id.tv_distance);
		
		return view;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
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
		// Only the page value from the base list goes into the request; no user id is added,
		// unlike TrainingRecordListActivity.
		userTrainingrecord(page);
	}

	@Override
	public void onListOtherCallback(int lastIndex, int Diff, int result,
			Object data) {
		
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		// The sheet is cast to PlanSheetInfo. The totals change only when its error code is "200";
		// otherwise the previous header text stays.
		PlanSheetInfo info = (PlanSheetInfo)sheet;
		if("200".equals(info.getErrCode())){
			tv_day.setText(info.getTotalTime());
			tv_distance.setText(info.getTotalDist());
		}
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
		
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.training_record));
		
		int padding = HardWare.dip2px(mContext, 5.0F);
		// 5dp of padding, converted to pixels, goes on all four sides of the list.
		pl_list.setPadding(padding, padding, padding, padding);
	}

	@Override
	protected void onSearchFinised(int code, int result, Object data) {
		// Handles only replies with code 161, matching the DataType sent in userTrainingrecord.
		// The data is the key under which DataProvider holds the plan sheet agent.
		if(161 == code){
			PlanSheetAgent agent = DataProvider.getInstance(mContext).getPlanSheetAgent((String)data);
			showContents((ListPageAble)agent.getCurData(), agent.hasError());
		}
	}

	protected void userTrainingrecord(String page) {
		MapCache mapCache = new MapCache();
		// MapKey is mKey joined to 161 with '@', giving "abc@161" for mKey "abc".
		mapCache.put("MapKey",mKey+"@"+161);
		mapCache.put("Callback", mHandler);
		mapCache.put("page", page);
		mapCache.put("DataType", 161);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapCache);
	}

}
