/*
 * Lists training records waiting to be uploaded; the records are loaded with request 1261 and
 * shown through PlanSheetAgent. Tapping a record opens TrainingDoneColumnActivity with its lid. A
 * long press asks for confirmation, then deletes the record and its list entry through
 * TrainingDataHelper. The title bar's right button uploads everything with request 1263, sending
 * stored weather, PM2.5 and temperature values. That response sets RESULT_OK on code "200" and
 * reloads the list. Leaving by the title bar or the back key also finishes with RESULT_OK.
 */
package com.cyraren.user;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.PlanSheetAgent;
import com.library.info.BaseInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.training.TrainingDataHelper;
import com.cyraren.training.TrainingDoneColumnActivity;
import com.cyraren.training.info.PlanInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserWait4UploadListActivity extends SmartListActivity {
	/**
	 * Created in init after super.init(); the long-press delete uses it.
	 */
	private TrainingDataHelper trainingDataHelper;
	
	@Override
	public void onListItemOperate(int officialId, int position, Object data) {

	}
	
	@Override
	public void onListItemClick(AdapterView<?> parent, final View view, int position, long id, Object data) {
		PlanInfo item = (PlanInfo)data;
		Intent it2=new Intent(mContext, TrainingDoneColumnActivity.class);
		it2.putExtra("lid", item.getLid()); 
		startActivity(it2); 
		Map<String,String> map = new HashMap<String,String>();
		map.put("by","待上传训练记录");
		// Records an event with value 1, tagged with the entry source.
		MobclickAgent.onEventValue(mContext, "t_done_entry", map, 1); 
	 
		
	
	}
	
	@Override
	public boolean onListItemLongClick(AdapterView<?> arg0, View arg1,
			int arg2, long arg3, Object data) {
		final PlanInfo item = (PlanInfo)data;
		new SmartDialog2.Builder(mContext)   
		.setTitle(getString(R.string.alert))   
		.setMessage("删除该记录？")   
		.setLeftButtonStr(getString(R.string.cancel))  
		.setRightButtonStr(getString(R.string.sure))  
		.setRightClick(new OnClickListener(){
			@Override
			public boolean onClick(View v) { 
				// Both deletes always run. Success is reported only when both return true, and
				// only then is the list requested again.
				boolean f1 = trainingDataHelper.deleteTrainingRecord(item.getLid());
				boolean f2 = trainingDataHelper.deleteTrainingListItem("lid", item.getLid());
				if(f1 && f2){
					HardWare.ToastShort(mContext, "删除成功");
					userWait4UploadList();
				}else{
					HardWare.ToastShort(mContext, "删除失败");
				} 
				return true;
			}
		}).build().show();
		return true;
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Object> list = mListAdapter.getData();
				// With no loaded rows the button does nothing, so no upload request is sent.
				if(list!=null && list.size()>0){
					trainingUploadAll(); 
					Map<String,String> map = new HashMap<String,String>();
					map.put("act","点击全部上传");
					MobclickAgent.onEventValue(mContext, "t_upload_action", map, 1); 
				}
			}
		});
		
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}


	@Override
	protected boolean showDialog(Message msg) {
		// 1263 is the upload-all request's data type. Only messages with that arg1 return true
		// here and in closeDialog.
		if(1263==msg.arg1){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	protected boolean closeDialog(Message msg) {
		if(1263==msg.arg1){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	protected void onSearchFinised(int type, int id, Object obj) {
		if(1261==type){
			// For 1261, obj is the key used to look up the PlanSheetAgent that holds the loaded
			// page.
			PlanSheetAgent agent = DataProvider.getInstance(mContext).getPlanSheetAgent((String) obj);
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
		}else if(1263==type){
			BaseInfo bin = (BaseInfo)obj;
			if("200".equals(bin.getErrCode())){
				setResult(RESULT_OK);
			} 
			// The list is reloaded whatever the code is; getList ignores the "1".
			getList("1");
		}
	}
	 
	
	@Override
	protected void init() { 
		this.setNoDataDrawableId(R.drawable.icon_history_noupload);
		super.init();
		tb_titlebar.setRightOperation(getString(R.string.upload_all));
		trainingDataHelper = new TrainingDataHelper(mContext);
	}
	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		// Back always finishes with RESULT_OK. The method returns false for every key, including
		// back.
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		return false;
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		 
	}
	
	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.UserRecordWaitItem;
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
	public int getEachPageSize() {
		// With 200 per page and getList ignoring the page, every load asks for the whole waiting
		// list with one request.
		return 200;
	}

	@Override
	public boolean isShowImage() {
		return true;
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
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View customLayout) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View customLayout) {
		return null;
	}
 
	@Override
	public void showBeyondListContent(ListPageAble<?> bin) {
		 
	}

	@Override
	public void onListOtherCallback(int id, int arg1, int arg2, Object obj) {
		
	}

	@Override
	public int getListDividerHeightDp() {
		return 0;
	}

	@Override
	public void getList(String p) {
		userWait4UploadList(); 
	}
	
	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}
	
	protected void userWait4UploadList() {
		MapCache params=new MapCache();
		params.put("MapKey", mKey+"@1261"); 
		params.put("Callback",mHandler);
		params.put("DataType", 1261);   
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, params);
	}
	
	protected void trainingUploadAll() {
		// These values are read from LibConfigure each time the upload is started.
		String weather = LibConfigure.getWeather(mContext);
		String pm25 = LibConfigure.getPM25(mContext);
		String temp = LibConfigure.getTemp(mContext);
		MapCache params=new MapCache();
		params.put("MapKey", mKey+"@1263");
		params.put("Callback",mHandler);

		params.put("weather",weather);
		params.put("pm25",pm25);
		params.put("temp",temp);
		params.put("DataType", 1263); 
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, params);
	}
}
