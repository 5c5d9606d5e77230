/*
 * Shows a single-choice list of group categories fetched through the application handler and
 * returns the chosen one to the caller. The incoming "id" extra, a JSON array string, pre-selects
 * rows when the list arrives in onSearchFinised. Tapping a row clears every other row. The title
 * bar's confirm action packs the selected id into a one-element JSON array and returns it together
 * with the category name. Paging and refresh are turned off, so the list is filled by the one
 * request made in groupLabelList.
 */
package com.cyraren.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.ListPageAble;
import com.library.info.CategoryInfo;
import com.library.info.CategorySheetInfo;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.cyraren.R;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

/**
 * 小组分类选择
 */
public class GroupTypeChooseListActivity extends SmartListActivity {
	
	/**
	 * JSON array string of category ids. It is read from the "id" extra on entry, then overwritten
	 * on confirm with the chosen id, or with an empty string when no row is selected.
	 */
	String mIdJson;
	
	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.library_layout_line_hor_ct_h30, null);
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
		switch (viewId) {
		// 1250 is the data type requested in groupLabelList, and the argument here is the fetched
		// CategorySheetInfo.
		case 1250: { // 小组标签列表
			CategorySheetInfo sheet = (CategorySheetInfo) argObj;
			// Pre-selection runs only when an id string was passed in. Each category's selected
			// flag is set by comparing its id with the array entries using equals, so the ids must
			// be JSON strings to match a String id.
			if (Validator.isEffective(mIdJson)) {
				JSONArray jsonArray = JSONArray.parseArray(mIdJson);
				for (int i = 0; i < sheet.size(); i++) {
					CategoryInfo info = sheet.getItem(i);
					for (int j = 0; j < jsonArray.size(); j++) {
						info.setSel(info.getId().equals(jsonArray.get(j)));
					}
				}
			}
			// The second argument is whether the sheet's error code is exactly "200".
			showContents(sheet, "200".equals(sheet.getErrCode()));
		}
			break;
		}
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object argObj) {
		// Single choice: the tapped row becomes selected and every other row is cleared. For
		// example, tapping position 2 of 5 leaves only item 2 flagged, so confirm can stop at the
		// first selected item it finds.
		for (int i = 0; i < mListAdapter.getCount(); i++) {
			((CategoryInfo)mListAdapter.getItem(i)).setSel(i == position);
		}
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
	public int getGridColumnNum() {
		return 0;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public void getList(String typeNum) {
		groupLabelList();
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		// Null when the extra is absent, in which case onSearchFinised skips pre-selection.
		mIdJson = intent.getStringExtra("id");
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
		return true;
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
		return true;
	}

	@Override
	public int getEachPageSize() {
		return 200;
	}
	
	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.GroupLabeItem;
	}
	
	@Override
	protected void init() {
		super.init();
		setBackground(R.color.color_activity);
		
		tb_titlebar.setTitle(getString(R.string.choose_group_type));
		
		tb_titlebar.setRightOperation(getString(R.string.sure));
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reset first so that confirming with no row selected returns an empty id and name
				// rather than the ids passed in.
				mIdJson = "";
				String name = "";
				for (int i = 0; i < mListAdapter.getCount(); i++) {
					CategoryInfo info = (CategoryInfo) mListAdapter.getItem(i);
					if (info.isSel()) {
						// Wraps the single id in an array, e.g. id "7" becomes ["7"], the same
						// format read from the "id" extra.
						JSONArray jsonArray = new JSONArray();
						jsonArray.add(info.getId());
						mIdJson = jsonArray.toJSONString();
						name = info.getName();
						break;
					}
				}
				
				Intent intent = new Intent();
				intent.putExtra("id", mIdJson);
				intent.putExtra("name", name);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
	
	/**
	 * 获取小组分类列表
	 */
	protected void groupLabelList() {
		MapCache dataMap = new MapCache();
		// The map key is mKey followed by "@1250", the same number used as DataType and handled in
		// onSearchFinised. The reply is delivered through mHandler.
		dataMap.put("MapKey", mKey + "@1250");
		dataMap.put("Callback", mHandler);
		dataMap.put("DataType", 1250);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, dataMap);
	}
}
