/*
 * Shows a single, unpaged list of coaches, with each row built by the TrainingCoachItem view
 * holder. When the list base asks for data through getList, trainningCoach posts a request of data
 * type 1106 to the application handler, tagged with this screen's key and handler. The reply comes
 * back to onSearchFinised, which looks up the loaded sheet by the key it receives and passes its
 * current data to showContents. Refresh and load-more are turned off, and item clicks do nothing.
 */
package com.cyraren.target;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.UserSheetAgent;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.cyraren.R;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class CoachListActivity extends SmartListActivity {

	public interface CoachType{
		/** 全部 */
		int All = 1;
		/** 马拉松 */
		int Marathon = 2;
		/** 越野 */
		int CrossCountry = 3;
		/** 其他 */
		int Other = 4;
	}
	
	/**
	 * With load-more and refresh both off, no later pages or pull refreshes are requested from
	 * this screen.
	 */
	@Override
	public boolean canGetMore() {
		return false;
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	public boolean canTopViewScroll(){
		return false;
	}
	
	@Override
	public int getEachPageSize() {
		return 100;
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
	public int getHolderType() {
		return ViewHolderFactory.HolderType.TrainingCoachItem;
	}

	@Override
	protected void getIntentData(Intent intent) {
	}

	@Override
	public int getListDividerHeightDp() {
		return 5;
	}

	@Override
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View content) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View content) {
		return null;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}
	
	@Override
	public boolean isShowImage(){
		return true;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object item) {
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object item) {
		return false;
	}

	@Override
	public void onListItemOperate(int dataType, int which, Object item) {
		
	}

	@Override
	public void onListOtherCallback(int dataType, int which, int index, Object item) {
		
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> listPageAble) {
		
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}
	
	/**
	 * mapKey is ignored; each call issues the same 1106 request.
	 */
	@Override
	public void getList(String mapKey) {
			trainningCoach();
	}

	@Override
	protected void init() {
		super.init();
		
		tb_titlebar.setTitle(getString(R.string.choose_your_coach));
	}

	@Override
	protected void onSearchFinised(int what, int count, Object data) {
		if(1106==what){
			// Here data is the map key string, used to find the UserSheetAgent that holds the
			// loaded rows and its error flag.
			UserSheetAgent userSheet = DataProvider.getInstance(mContext).getUserSheetAgent((String) data);
			showContents(userSheet.getCurData(), userSheet.hasError());
		}
	}

	/** 获取教练列表 */
	protected void trainningCoach() {
		MapCache map = new MapCache();
		// The key joins mKey with the data type, so a key of abc becomes abc@1106, and mHandler as
		// Callback routes the reply to onSearchFinised.
		map.put("MapKey", mKey + "@1106");
		map.put("Callback", mHandler);
		map.put("DataType", 1106);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
}
