/*
 * Lists training video categories and opens the video list of the tapped one. getList maps the
 * stored coach sex setting to a code and sends a request tagged 1270, and onSearchFinised shows
 * the category sheet named by the callback. An item click starts TrainingAuxListActivity with the
 * category id and name, and logs an analytics event for categories 2, 3 and 5. Loading more is
 * off, and refresh reloads the whole list.
 */
package com.cyraren.training;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.CategorySheetAgent;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.info.CategoryInfo;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.cyraren.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class TrainingAuxTypeListActivity extends SmartListActivity {

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View parent) {
		return null;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View parent) {
		return null;
	}

	@Override
	public void onListOtherCallback(int WHAT, int arg1, int arg2, Object obj) {};

	@Override
	public int getGridColumnNum() {
		return 0;
	}

	@Override
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public boolean canGetMore() {
		// Loading more is disabled, so the list holds what getList's request returns.
		return false;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.TrainingAuxTypeItem;
	}

	@Override
	public int getEachPageSize() {
		return 200;
	}

	@Override
	protected void onSearchFinised(int WHAT, int arg1, Object obj) {
		// WHAT is not checked: every search callback is read as a category sheet under the key in
		// obj.
		CategorySheetAgent agent = DataProvider.getInstance(mContext).getCategorySheetAgent((String) obj);
		showContents((ListPageAble) agent.getCurData(), agent.hasError());
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View v, int position, long id, Object obj) {
		final CategoryInfo info = (CategoryInfo)obj;
		Intent intent = new Intent(mContext, TrainingAuxListActivity.class);
		// Only categoryid and title are passed, so the list screen's id and days extras stay
		// unset.
		intent.putExtra("categoryid", info.getId());
		intent.putExtra("title", info.getName());
		startActivity(intent);
		// Each event carries a fixed "by" value as its attribute.
		Map<String, String> map = new HashMap<String, String>();
		map.put("by", "有跑步课程首页");
		// The category id, parsed as an int, picks the event name; any other id logs nothing.
		int type = DataConverter.parseInt(info.getId());
		switch (type) {
		case 2:	//核心
			MobclickAgent.onEventValue(mContext, "t_CoreActionList_entry", map, 1);
			break;
		case 3:	//热身
			MobclickAgent.onEventValue(mContext, "t_WarmUpList_entry", map, 1);
			break;
		case 5:	//拉伸
			MobclickAgent.onEventValue(mContext, "t_StretchList_entry", map, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View v, int position, long id, Object obj) {
		return false;
	}

	@Override
	public void onListItemOperate(int WHAT, int arg1, Object obj) {
		
	}

	@Override
	protected void getIntentData(Intent intent) {
		
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> listData) {
		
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
	public boolean isShowImage() {
		return true;
	}

	@Override
	public void getList(String mode) {
		// The setting "男教练" maps to "1" and "女教练" to "2"; "0" stays "0", and any other value is
		// sent unchanged.
		String sex = LibConfigure.getTeacherSex(mContext);
		if (sex.equals("男教练")) {
			sex = "1";
		} else if (sex.equals("女教练")) {
			sex = "2";
		} else if (sex.equals("0")) {
			sex = "0";
		}
		trainingAuxcategorylist(sex);
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public int getListDividerHeightDp() {
		return 5;
	}
	
	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.videos));
	}

	protected void trainingAuxcategorylist(String sex) {
		MapCache map = new MapCache();
		// Same request shape as the video list, but tagged 1270 and carrying only the sex code.
		map.put("MapKey", mKey + "@1270");
		map.put("Callback", mHandler);
		map.put("sex", sex);
		map.put("DataType", 1270);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
}
