/*
 * Lists the users linked to one user, either those followed or the fans, depending on the "type"
 * extra. The "id" and "type" extras are read into mId and mType; a type of 1 gives the "attention"
 * title, and any other value gives "fans". Each page is requested with data type 1214, ourid, type
 * and page through the application handler. Results are shown from the FollowSheetAgent. Tapping a
 * row opens UserOtherActivity for result; on RESULT_OK the first page is requested again.
 */
package com.cyraren.follow;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.FollowSheetAgent;
import com.library.datacenter.ListPageAble;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.user.UserOtherActivity;

public class UserFollowListActivity extends SmartListActivity {

	/**
	 * Follow type sent with every request; it also picks the title in init.
	 */
	int mType;
	String mId;

	@Override
	public void onListItemClick(AdapterView<?> adapterView, View view,
			int position, long id, Object object) {
		// The tapped row's user id is passed as "id"; request code 2305 is matched again in
		// onActivityResult.
		UserInfo info = (UserInfo) object;
		Intent intent = new Intent(mContext, UserOtherActivity.class);
		intent.putExtra("id", info.getId());
		startActivityForResult(intent, 2305);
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
	public boolean onListItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id, Object object) {
		return false;
	}

	@Override
	public void onListItemOperate(int position, int type, Object object) {
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflate, View parent) {
		return null;
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View v) {
		return null;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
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
		return true;
	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.MyFollowItem;
	}

	@Override
	public int getEachPageSize() {
		// Up to 200 users per page.
		return 200;
	}

	@Override
	public void getList(String page) {
		followMyindex(mType, mId, page);
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> data) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request 2305 is handled: this screen reports RESULT_OK to its own
		// caller and then requests page "1" again.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 2305:
				setResult(RESULT_OK);
				getList("1");
				break;
			}
			break;
		}
	}

	@Override
	protected void getIntentData(Intent data) {

		mId = data.getStringExtra("id");
		// Without a "type" extra the type defaults to 2, which gives the "fans" title.
		mType = data.getIntExtra("type", 2);
	}

	@Override
	protected void onSearchFinised(int dataType, int errorType, Object dataKey) {
		switch (dataType) {
		// 1214 is the data type set in followMyindex; any other type is ignored.
		case 1214:
			FollowSheetAgent agent = DataProvider.getInstance(mContext)
					.getFollowSheetAgent((String) dataKey);
			ListPageAble<?> sheet = (ListPageAble<?>) agent.getCurData();
			showContents(sheet, agent.hasError());
			break;

		default:
			break;
		}
	}

	@Override
	public boolean isShowImage() {
		return true;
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
    public int getListDividerHeightDp() {
        return 0;
    }

	@Override
	protected void init() {
		super.init();
		// Reads mType, so the title is right only if getIntentData has set it by this point.
		tb_titlebar.setTitle(1 == mType ? getString(R.string.attention)
				: getString(R.string.fans));
	}

	protected void followMyindex(int type, String ourId, String page) {
		MapCache inMap = new MapCache();
		// The map key uses the same "@1214" suffix as the recommendation list; the two screens are
		// told apart only by their mKey.
		inMap.put("MapKey", mKey + "@1214");
		inMap.put("Callback", mHandler);
		inMap.put("DataType", 1214);
		// mId is sent as "ourid" and stays null if the "id" extra was missing.
		inMap.put("ourid", ourId);
		inMap.put("type", type);
		inMap.put("page", page);

		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, inMap);
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}
}
