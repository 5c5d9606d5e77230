/*
 * Lists PostInfo items in pages of 200 inside a fragment whose own title bar is hidden, with an
 * inflated layout above the list. getList sends a RequireData message to the application handler
 * with the page, the key mKey@1166 and this fragment's handler. After the base handling,
 * onSearchFinised fetches the PostSheetAgent named by obj for what 1166 and shows its current
 * page. Opening a post starts PostDetailListActivity for a result, and an OK result reloads from
 * page 1.
 */
package com.cyraren.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListFragment;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.PostSheetAgent;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.bbs.info.PostInfo;

public class MyPostListFragment extends SmartListFragment {

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void init() {
		super.init();
		// The fragment shows no title bar of its own; this runs after the base init has finished.
		tb_titlebar.setVisibility(View.GONE);
	}

	@Override
	public View inflateTopView(LayoutInflater inflater, View contentView) {
		return inflater.inflate(R.layout.library_layout_line_hor_c2_h5, null);
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View contentView) {
		return null;
	}

	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.PostItem;
	}

	@Override
	public int getListDividerHeightDp() {
		return 5;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view,
			int position, long id, Object item) {
		PostInfo info = (PostInfo) item;
		/**
		 * 查看帖子详情
		 */
		Intent intent = new Intent(mContext, PostDetailListActivity.class);
		intent.putExtra("id", info.getId());
		// Request code 2305 is matched in onActivityResult, so changing one means changing the
		// other.
		startActivityForResult(intent, 2305);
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

	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected void onSearchFinised(int what, int arg1, Object obj) {
		// The base class handles every result first; only what 1166 is then shown here.
		super.onSearchFinised(what, arg1, obj);
		switch (what) {
		case 1166:

			DataProvider dataProvider = DataProvider.getInstance(mContext);
			PostSheetAgent dataAgent = dataProvider
					.getPostSheetAgent((String) obj);
			ListPageAble<?> listPage = dataAgent.getCurData();
			showContents(listPage, dataAgent.hasError());
			break;
		}

	}
	

	@Override
	public void getList(String page) {
		myPost(page);
	}

	protected void myPost(String page) {

		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@"
				+ 1166);
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1166);
		// Apart from the routing entries, only the page is sent; no id parameter is added.
		mapCache.put("page", page);

		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapCache);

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
	public int getEachPageSize() {
		return 200;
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2305:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// Only RESULT_OK reloads, starting again at page 1; any other result leaves the
				// list as it was.
				getList("1");
				break;
			}
 			break;
		}
	}
}
