/*
 * Shows the training items of this fragment's section and routes taps to the matching detail or
 * coach screens. getList ignores the keyword and calls trainningIndex, which posts a 1103 data
 * request to the application handler. The reply comes back through onSearchFinised, where each
 * item is tagged and handed to showContents. Item taps open MathDetailActivity for type 1 and
 * TrainingDetialActivity for any other type. An operate message with 5 from a row opens
 * CoachListActivity. All three are started on the hosting activity with request code 2312.
 */
package com.cyraren.target;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.BaseApplication;
import com.library.component.SmartListFragment;
import com.library.datacenter.ListPageAble;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.cyraren.target.info.TrainingInfo;
import com.cyraren.target.info.TrainingSheetInfo;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class TargetListFragment extends SmartListFragment {

	@Override
	public View inflateTopView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> wholeInfo) {
	}

	@Override
	public void onListItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3, Object obj) {
		// obj is the bound row item and must be a TrainingInfo. Its id and type go out as the
		// extras "id" and "type", which TrainingDetialActivity reads in getIntentData.
		TrainingInfo info = (TrainingInfo) obj;
		Intent it = new Intent();
		if(1 == info.getType())
			it.setClass(mContext, MathDetailActivity.class);
		else
			it.setClass(mContext, TrainingDetialActivity.class);
		it.putExtra("id", info.getId());
		it.putExtra("type", info.getType());
		((Activity)mContext).startActivityForResult(it, 2312);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> arg0, View arg1,
			int arg2, long arg3, Object arg4) {
		return false;
	}
	@Override
	public void getList(String mKeyword) {
		// The search keyword is not sent; the request carries only the section id.
		trainningIndex(getSectionId());
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.TrainingItem;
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
		return 100;
	}

	@Override
	public int getListDividerHeightDp() {
		return 5;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View container) {
		return null;
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setVisibility(View.GONE);
		// 5 dp is converted to pixels for the screen density. Only left and right padding are set;
		// top and bottom stay 0.
		int padding = HardWare.dip2px(mContext, 5.0f);
		pl_list.setPadding(padding, 0, padding, 0);
	}

	@Override
	public void onListItemOperate(int position, int helperType, Object obj) {
		// 5 is the value TrainingHolder sends with ListItemOperate when its tv_private view is tapped.
		// Items of type 1 ignore it.
		if(5 == position) {
			TrainingInfo info = (TrainingInfo) obj;
			if(1 != info.getType()) {
				Intent it = new Intent(mContext, CoachListActivity.class);
				((Activity)mContext).startActivityForResult(it, 2312);
			}
		}
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected void getIntentData() {
		
	}

	@Override
	protected void onSearchFinised(int what, int arg1, Object obj) {
		// The base class handles the reply first, and this case then adjusts the items.
		super.onSearchFinised(what, arg1, obj);
		switch (what) {
		case 1103:
			TrainingSheetInfo sheetInfo = (TrainingSheetInfo) obj;
			for(int i = 0; i < sheetInfo.size(); i++) {
				TrainingInfo info = sheetInfo.getItem(i);
				// Every item gets scale type 2005 before display. An empty sheet skips the loop
				// and is still passed to showContents.
				info.setScaleType(2005);
			}
			// The flag is true whenever the error code is anything but "200", including a null
			// code.
			showContents(sheetInfo, !"200".equals(sheetInfo.getErrCode()));
			break;
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	public void onListOtherCallback(int what, int object, int position,
			Object obj) {
	}

	/**
	 * The request goes to the application handler as RequireData. The MapKey joins this fragment's
	 * key with 1103, and the reply arrives on mHandler as case 1103.
	 */
	protected void trainningIndex(String id) {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", this.mKey + "@" + 1103);
		mapCache.put("Callback", this.mHandler);
		mapCache.put("DataType", 1103);
		mapCache.put("id", id);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}
}
