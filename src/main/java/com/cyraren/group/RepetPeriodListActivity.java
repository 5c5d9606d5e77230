/*
 * Lets the user pick any set of weekdays for a repeat period and returns both their ids and a
 * readable label. The seven rows are built locally in getIntentData, with ids "1" to "7" from
 * Monday to Sunday, and are pre-selected from the "ids" JSON array extra. Because no request is
 * made, the list-loading callbacks stay empty. init shows that sheet, which relies on
 * getIntentData having run first. Taps toggle rows, and the confirm button turns the selection
 * into ids and a label.
 */
package com.cyraren.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.library.component.SmartListActivity;
import com.library.datacenter.ListPageAble;
import com.library.info.CategoryInfo;
import com.library.info.CategorySheetInfo;
import com.library.util.HardWare;
import com.library.util.Validator;
import com.cyraren.R;
import com.library.util.ViewHolderFactory;

/**
 * @Description 重复周期列表
 */
public class RepetPeriodListActivity extends SmartListActivity {

	/**
	 * Local list of the seven weekday rows: built in getIntentData, shown in init and read back on
	 * confirm.
	 */
	CategorySheetInfo mSheet;

	@Override
	protected void getIntentData(Intent intent) {
		String idsJson = intent.getStringExtra("ids");
		JSONArray jsonArray = new JSONArray();
		// Without a usable extra the array stays empty, so no day starts selected.
		if (Validator.isEffective(idsJson)) {
			jsonArray = JSONArray.parseArray(idsJson);
		}
		String[] periodNames = new String[] { getString(R.string.Mon),
				getString(R.string.Tue), getString(R.string.Wed),
				getString(R.string.Thurs), getString(R.string.Fri),
				getString(R.string.Sat), getString(R.string.Sun) };
		mSheet = new CategorySheetInfo();
		for (int i = 0; i < periodNames.length; i++) {
			CategoryInfo info = new CategoryInfo();
			// Ids are 1-based positions in the array, from Monday "1" to Sunday "7". contains
			// compares with equals, so the extra must hold these as strings, e.g. ["1","3"];
			// fastjson parses [1,3] to Integers, which never match.
			info.setId((i + 1) + "");
			info.setName(periodNames[i]);
			info.setSel(jsonArray.contains(info.getId()));
			mSheet.addTail(info);
		}
		// Marks the locally built sheet with the same "200" code that GroupTypeChooseListActivity
		// checks on a fetched sheet.
		mSheet.setErrCode("200");
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View viewBottom) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View content) {
		return null;
	}

	@Override
	protected void onSearchFinised(int viewId, int status, Object argObj) {
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object argObj) {
		CategoryInfo info = (CategoryInfo) mListAdapter.getItem(position);
		// Multi choice: each tap flips only the tapped row and leaves the others unchanged.
		info.setSel(!info.isSel());
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object argObj) {
		return false;
	}

	@Override
	public void onListItemOperate(int viewId, int position, Object argObj) {

	}

	@Override
	public void onListOtherCallback(int status, int viewId, int position,
			Object argObj) {

	}

	@Override
	public void getList(String typeNum) {

	}

	@Override
	public int getEachPageSize() {
		return 200;
	}
	
	@Override
	protected void init() {
		super.init();
		
		// The cast requires pl_list's layout params to be FrameLayout params. 20dp is converted to
		// pixels for the device density and used as a top margin, and the other margins are 0.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pl_list.getLayoutParams();
		layoutParams.setMargins(0, HardWare.dip2px(mContext, 20.0F), 0, 0);
		pl_list.setLayoutParams(layoutParams);
		
		tb_titlebar.setTitle(getString(R.string.choose_repet_period));

		tb_titlebar.setRightOperation(getString(R.string.sure));

		// Displays the prebuilt sheet directly; mSheet must already have been set by
		// getIntentData, or null is passed here.
		showContents(mSheet, false);
	}

	@Override
	protected void setListener() {
		super.setListener();
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JSONArray jsonArray = new JSONArray();
				// isAll stays true only when no row is unselected, that is, when all seven days
				// are chosen.
				boolean isAll = true;
				String name = "";
				for (int i = 0; i < mSheet.size(); i++) {
					CategoryInfo info = mSheet.getItem(i);
					if (info.isSel()) {
						jsonArray.add(info.getId());
						// Builds the label in list order with "、" after each name. For example,
						// selecting Monday and Wednesday gives the Mon string, "、", the Wed string
						// and a trailing "、" before trimming.
						name += info.getName() + "、";
					} else {
						isAll = false;
					}
				}

				// When all seven are selected the label becomes the everyday string, while ids
				// still lists all seven. Otherwise the trailing separator is cut off. With nothing
				// selected, ids is "[]" and the label is empty.
				if (isAll) {
					name = getString(R.string.everyday);
				} else if (Validator.isEffective(name)) {
					name = name.substring(0, name.length() - 1);
				}
				Intent intent = new Intent();
				intent.putExtra("ids", jsonArray.toJSONString());
				intent.putExtra("names", name);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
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
	protected boolean closeDialog(Message arg0) {
		return false;
	}

	@Override
	protected boolean showDialog(Message arg0) {
		return false;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public boolean canGetMore() {
		return false;
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	@Override
	public int getListDividerHeightDp() {
		return 1;
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> argResultSheet) {

	}

	@Override
	public boolean isShowImage() {
		return false;
	}
	
	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.GroupReoetItem;
	}
}
