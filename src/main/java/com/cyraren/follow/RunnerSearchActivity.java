/*
 * Shows runner search results for the keyword passed in the "keyword" extra. getIntentData stores
 * the keyword, and getList hands each page number to runnerSearch. runnerSearch posts a parameter
 * map with data type 1291, the keyword and the page to the application handler, with mHandler as
 * callback. onSearchFinised reads 1291 results from DataProvider's FollowSheetAgent and passes
 * them to showContents. Item taps are posted to mHandler as ClickUserHead, the same way the
 * recommendation list does it.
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
import com.cyraren.R;
import com.library.util.ViewHolderFactory;

public class RunnerSearchActivity extends SmartListActivity {
    
  /**
   * Null when the starting intent has no "keyword" extra; it is sent to the request as it is.
   */
  String keyword;

    @Override
    protected void init() {
        super.init();
        tb_titlebar.setTitle(getString(R.string.search_result));
    }

    @Override
    protected boolean showDialog(Message msg) {
        // Unlike the other two follow lists, both dialog hooks return true here.
        return true;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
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
    public int getEachPageSize() {
        // Page size 0, unlike the 200 used by the other follow lists.
        return 0;
    }

    @Override
    public void getList(String page) {
        runnerSearch(page);
    }

    @Override
    public int getHolderType() {
        return ViewHolderFactory.HolderType.RunnerSearchItem;
    }

    @Override
    protected View inflateOtherView(LayoutInflater inflate, View parent) {
        return null;
    }

    @Override
    public void onListItemClick(AdapterView<?> adapterView, View view,
            int position, long id, Object object) {
      UserInfo info = (UserInfo)object;
      // Handled the same way as the recommendation list: ClickUserHead, position in arg1, -1 in arg2,
      // the UserInfo in obj.
      HardWare.sendMessage(mHandler, MessageConstant.ClickUserHead,
              position, -1, info);
    }

    @Override
    public void onListItemOperate(int position, int type, Object object) {
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> adapterView, View view,
            int position, long id, Object object) {
      return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 2305 is passed on unchanged; nothing is reloaded, unlike
        // UserFollowListActivity.
        switch (resultCode) {
        case RESULT_OK:
            switch (requestCode) {
	    case 2305:
		setResult(RESULT_OK);
		break;
            }
            break;
        }
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> data) {
    }

    @Override
    public void onListOtherCallback(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public boolean isShowImage() {
	return true;
    }

    @Override
    public View inflateBottomView(LayoutInflater inflater, View v) {
	return null;
    }

    @Override
    public View inflateTopView(LayoutInflater inflater) {
	// No top view, so this screen has no search input of its own; the keyword cannot change after
	// launch.
	return null;
    }

    @Override
    protected void getIntentData(Intent data) {
	// getStringExtra returns null if the extra is missing, so keyword stays null.
	keyword = data.getStringExtra("keyword");
    }
    
    @Override
    protected void onSearchFinised(int dataType, int errorType, Object dataKey) {
	switch (dataType) {
	// 1291 matches the data type set in runnerSearch; results of any other type are ignored.
	case 1291:
	    FollowSheetAgent agent = DataProvider.getInstance(mContext)
		    .getFollowSheetAgent((String) dataKey);
	    ListPageAble<?> sheet = (ListPageAble<?>) agent.getCurData();
	    showContents(sheet, agent.hasError());
	    break;

	default:
	    break;
	}
    }
    
    private void runnerSearch(String page) {
	MapCache inMap = new MapCache();
	// The map key is mKey plus the data type, so this search is kept apart from the 1214 follow
	// lists.
	inMap.put("MapKey", mKey + "@1291");
	inMap.put("Callback", mHandler);
	inMap.put("DataType", 1291);
	// The same keyword goes with every page, from the first load to each later page.
	inMap.put("keyword", keyword);
	inMap.put("page", page);
	HardWare.sendMessage(BaseApplication.getHandler(),
	        MessageConstant.RequireData, inMap);
    }

	@Override
	public boolean canTopViewScroll() {
		return false;
	}
}
