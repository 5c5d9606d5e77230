/*
 * Shows a paged list of users for the id passed in the launching intent, with a title built from
 * the total count. getList sends a RequireData message to the application handler carrying the
 * page, the id, the key mKey@1127 and this screen's handler. When onSearchFinised later receives
 * what 1127, it looks up the UserSheetAgent by the string in obj and passes its current page to
 * showContents. Tapping a row opens that user's screen, except for the row matching
 * LibConfigure.getUserId.
 */
package com.cyraren.bbs;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.UserSheetAgent;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.user.UserOtherActivity;

public class AcclaimListActivity extends SmartListActivity {

	/**
	 * Set from the id intent extra and sent with every page request; it stays null when the extra
	 * is missing.
	 */
	String mId;

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View contentView) {
		return null;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.AcclaimItem;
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
	public int getListDividerHeightDp() {
		return 0;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view,
			int position, long id, Object item) {
		UserInfo info = (UserInfo) item;
		// Tapping the row whose id equals LibConfigure.getUserId does nothing; every other row
		// opens UserOtherActivity with the tapped user's id.
		if (!LibConfigure.getUserId(mContext).equals(info.getId())) {
			Intent view_intent = new Intent(mContext, UserOtherActivity.class);
			view_intent.putExtra("id", info.getId());
			startActivity(view_intent);
		}
	}

	@Override
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object item) {
		return false;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View contentView) {
		return null;
	}

	@Override
	public void onListItemOperate(int arg0, int arg1, Object arg2) {

	}

	@Override
	public void onListOtherCallback(int what, int arg1, int position, Object obj) {

	}

	@Override
	public void showBeyondListContent(ListPageAble<?> listPage) {
		// The title is rewritten only for errCode 200. For example, a total of 12 shows 12
		// followed directly by the peaple_acclaim string, with no space added.
		if ("200".equals(listPage.getErrCode())) {
			tb_titlebar.setTitle(listPage.getTotalNum()
					+ getString(R.string.peaple_acclaim));
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected void onSearchFinised(int what, int arg1, Object obj) {
		switch (what) {
		case 1127:
			DataProvider dataProvider = DataProvider.getInstance(mContext);
			UserSheetAgent agent = dataProvider
					.getUserSheetAgent((String) obj);
			// The agent's error flag goes to showContents together with the page; any what other
			// than 1127 is ignored.
			ListPageAble<?> listPage = agent.getCurData();
			showContents(listPage, agent.hasError());
			break;
		}

	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	public void getList(String page) {
		bbsUplist(page, mId);
	}

	protected void bbsUplist(String page, String id) {
		MapCache mapCache = new MapCache();
		// The key joins mKey and the type with @, so a key of abc gives abc@1127. DataType carries
		// the same 1127 that onSearchFinised matches.
		mapCache.put("MapKey", mKey + "@"
				+ 1127);
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1127);

		mapCache.put("page", page);
		mapCache.put("id", id);

		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapCache);
	}

	@Override
	protected void getIntentData(Intent intent) {
		mId = intent.getStringExtra("id");
	}

	@Override
	public boolean isShowImage() {
		return true;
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
	public int getEachPageSize() {
		return 100;
	}

}
