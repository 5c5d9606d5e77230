/*
 * Shows one album's photos in a three-column grid, loaded 20 per page through request type 1276
 * sent to the application handler. onSearchFinised looks up the album agent by the key it receives
 * and passes that agent's current page to showContents. The title bar's right button opens
 * ActivityPublishPhoto, and tapping a cell opens ActivityPhotoDetailActivity at that position with
 * the same aid and gnum. Both are started with request code 2305, and any return with that code
 * reloads page 1, so uploads and deletions show up in the grid.
 */
package com.cyraren.activity;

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
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.activity.info.AlbumSheetAgent;

public class ActivityPhotoViewActivity extends SmartListActivity {

	private String mAid;
	/**
	 * Defaults to "0" and is replaced only when the intent supplies a non-empty gnum.
	 */
	private String mGnum = "0";

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.ActivityPhotoItem;
	}

	@Override
	public int getEachPageSize() {
		return 0;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View contentView) {
		return null;
	}

	@Override
	public int getListType() {
		return GenListType.GridView;
	}

	@Override
	public int getListDividerHeightDp() {
		return 2;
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
	protected void onSearchFinised(int type, int result, Object obj) {
		if (type == 1276) {
			// obj is the key under which DataProvider holds the agent for this result.
			AlbumSheetAgent agent = DataProvider.getInstance(mContext).getAlbumSheetAgent((String) obj);
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
		}
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.photo_list));
		tb_titlebar.setRightImageRes(R.drawable.icon_activity_addpic);
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, ActivityPublishPhoto.class);
				intent.putExtra("gnum", mGnum);
				intent.putExtra("aid", mAid);
				// The same request code as the detail screen, so returning from either screen
				// triggers a reload.
				startActivityForResult(intent, requestPPublish);
			}

		});
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View contentView) {
		return null;
	}

	private static final int requestPPublish = 2305;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestPPublish == requestCode) {
			// Page 1 is reloaded whatever the result code, even when the other screen was simply
			// closed.
			getList("1");
		}

	}

	@Override
	public void getList(String page) {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1276");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1276);
		mapCache.put("gnum", mGnum);
		mapCache.put("aid", mAid);
		mapCache.put("page", page);
		// Page size of 20, matching the detail screen's requests.
		mapCache.put("limit", "20");
		// 发送Task
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}

	@Override
	public int getGridColumnNum() {
		return 3;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 2;
	}

	@Override
	public boolean isShowImage() {
		return true;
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
	public void showBeyondListContent(ListPageAble<?> listPage) {

	}

	@Override
	public void onListItemOperate(int what, int whichCallback, Object obj) {

	}

	@Override
	public void onListItemClick(AdapterView<?> root, View view, int position, long id, Object listItem) {
		Intent intent = new Intent(mContext, ActivityPhotoDetailActivity.class);
		intent.putExtra("index", "1");
		intent.putExtra("aid", mAid);
		intent.putExtra("gnum", mGnum);
		// The grid position becomes the detail screen's starting mIndex.
		intent.putExtra("select", position);
		startActivityForResult(intent, requestPPublish);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> root, View view, int position, long id, Object listItem) {
		return false;
	}

	@Override
	public void onListOtherCallback(int what, int whichCallback, int extra, Object obj2) {

	}

	@Override
	protected void getIntentData(Intent intent) {
		mAid = intent.getStringExtra("aid");
		// A missing or empty gnum extra keeps the default "0".
		if (intent.getStringExtra("gnum") != null && !intent.getStringExtra("gnum").equals("")) {
			mGnum = intent.getStringExtra("gnum");
		}
	}
}
