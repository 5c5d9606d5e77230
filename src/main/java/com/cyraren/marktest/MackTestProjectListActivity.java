/*
 * Shows the test projects for the group given by the gnum extra as a paged list and lets the user
 * add, open or delete them. getList sends request type 1299, and onSearchFinised turns the string
 * reply into a TestSheetAgent, fills the list and keeps the sheet for its help link; type 1301
 * handles deletion replies. Adding and opening details both use request code 0x901, so either
 * returning RESULT_OK reloads page 1. setListener dereferences views created in inflateTopView and
 * inflateBottomView, so both must have run before it.
 */
package com.cyraren.marktest;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartHtmlActivity;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.TestSheetAgent;
import com.library.info.BaseInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.cyraren.R;
import com.cyraren.marktest.info.TestInfo;
import com.cyraren.marktest.info.TestSheetInfo;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

/**
 * 成绩测试项目列表
 */
public class MackTestProjectListActivity extends SmartListActivity {

	private ImageView iv_add_project;
	private LinearLayout ll_add_project;
	private TextView tv_know;
	/**
	 * Group key read from the gnum extra, sent with each request and passed to each screen opened
	 * from here.
	 */
	private String mGnum;
	/**
	 * Null until the first 1299 reply arrives; the tv_know click reads its help URL.
	 */
	private TestSheetInfo sheet;

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.macktest));
		tb_titlebar.setRightOperation(getString(R.string.history));
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.marktest_projectlist_top, null);
		iv_add_project = (ImageView) view.findViewById(R.id.iv_add_project);
		ll_add_project = (LinearLayout) view.findViewById(R.id.ll_add_project);
		return view;
	}

	@Override
	protected void setListener() {
		super.setListener();
		ll_add_project.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AddTestProjectActivity.class);
				intent.putExtra("gnum", mGnum);
				intent.putExtra("isedit", false);
				// 0x901 is also used by onListItemClick, and onActivityResult does not tell the
				// two apart.
				startActivityForResult(intent, 0x901);
			}
		});
		tv_know.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the first list reply arrives sheet is null, so the user is asked to
				// refresh instead of opening a blank page.
				if(sheet!=null){
					Intent intent = new Intent(mContext, SmartHtmlActivity.class);
					intent.putExtra("url", sheet.getHelpurl());
					intent.putExtra("title", getString(R.string.testknow));
					startActivity(intent);
				}else{
					Toast.makeText(mContext, "请刷新后重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MarkTestHistoryListActivity.class);
				intent.putExtra("gnum", mGnum);
				// The history screen gets an empty txitemid here, while the detail screen receives
				// a specific item's id.
				intent.putExtra("txitemid", "");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0x901 && resultCode == RESULT_OK) {
			// Reload from page 1 so a newly added or changed project appears.
			getList("1");
		}
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View convertView) {
		View view = inflater.inflate(R.layout.marktest_projectlist_bottom, null);
		tv_know = (TextView) view.findViewById(R.id.tv_know);
		return view;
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
	protected View inflateOtherView(LayoutInflater inflater, View convertView) {
		return null;
	}

	@Override
	public int getEachPageSize() {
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
	public int getListDividerHeightDp() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.MarkTestListItem;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public boolean isShowImage() {
		return false;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View itemView, int realPosition, long rowId, Object data) {
		TestInfo item=(TestInfo) data;
		Intent intent = new Intent(mContext, MarkTestProjectDetailActivity.class);
		intent.putExtra("gnum", mGnum);
		intent.putExtra("txitemid",item.getTxitemid()+"");
		// These extra keys match the ones AddTestProjectActivity reads in edit mode; each value is
		// turned into text with +"".
		intent.putExtra("unitdistance", item.getUnitdistance()+"");
		intent.putExtra("distance",item.getDistance()+"");
		startActivityForResult(intent, 0x901);
	}

	@Override
	public void onListItemOperate(int arg0, int arg1, Object arg2) {
	}

	@Override
	public void onListOtherCallback(int arg0, int arg1, int arg2, Object arg3) {
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View itemView, int realPosition, long rowId, Object data) {
		final TestInfo test=(TestInfo) data;
		// Deletion is sent only when the confirmation dialog's right button is pressed; test is
		// final so the listener can read it.
		new SmartDialog2.Builder(mContext).setTitle(getString(R.string.sure)).setMessage("确认删除该成绩测试项目？").setLeftButtonStr(getString(R.string.cancel))
		.setRightButtonStr(getString(R.string.sure)).setRightClick(new OnClickListener() {
			@Override
			public boolean onClick(View v) {
				deleteItem(test.getTxitemid()+"");
				return true;
			}
		}).build().show();
		return true;
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> item) {
	}

	@Override
	public void getList(String page) {
		markTestProjectList(page);
	}

	@Override
	protected void getIntentData(Intent intent) {
		mGnum=intent.getStringExtra("gnum");
	}
	@Override
	protected void onSearchFinised(int taskId, int status, Object result) {
		switch (taskId) {
			//测试项目列表
			case 1299:
			TestSheetAgent agent = DataProvider.getInstance(mContext).getTestSheetAgent((String) result);
			// The same current data is shown as the list page and cached as the sheet, so the help
			// link follows the latest load.
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
			sheet=(TestSheetInfo) agent.getCurData();
			break;
			//删除测试项目
			case 1301:
			BaseInfo baseInfo=(BaseInfo) result;
			// A successful delete reloads page 1; the reply is toasted either way.
			if ("200".equals(baseInfo.getErrCode())) {
				getList("1");
			}
			HardWare.ToastShort(mContext, baseInfo);
			break;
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
	private void markTestProjectList(String page) {
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@1299");
		map.put("Callback", mHandler);
		map.put("DataType", 1299);
		map.put("gnum", mGnum);
		// page is passed through as text, e.g. "1" for a refresh or after an add or delete.
		map.put("page", page);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
	/**删除一个项目*/
	private void deleteItem(String txitemid){
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@1301");
		map.put("Callback", mHandler);
		map.put("DataType", 1301);
		map.put("gnum", mGnum);
		map.put("txitemid",txitemid);
		map.put("txgid", "");
		// The delete request carries action "1" and an empty txgid; gnum and txitemid identify the
		// item.
		map.put("action", "1");
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
}
