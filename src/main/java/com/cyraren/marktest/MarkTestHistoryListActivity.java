/*
 * Shows a paged history list of tests for one gnum and txitemid pair. The SmartListActivity base
 * calls getList with a page value on refresh and on load-more, and getList sends a 1302 request.
 * The reply carries an id that is used to fetch a TestSheetAgent from DataProvider, whose current
 * page data goes to showContents along with its error flag. Tapping a row opens
 * MarkTestRankListActivity for that test.
 */
package com.cyraren.marktest;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.TestSheetAgent;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.cyraren.R;
import com.cyraren.marktest.info.TestInfo;
import com.library.util.ViewHolderFactory;
import com.library.communication.MessageConstant;

public class MarkTestHistoryListActivity extends SmartListActivity {

    private String mGnum;
    private String mTxitemid = "";

    @Override
    public void onListItemOperate(int dataType, int hasError, Object obj) {

    }

    @Override
    public void onListOtherCallback(int dataType, int hasError, int what, Object arg2) {

    }

    @Override
    public void showBeyondListContent(ListPageAble<?> listPageable) {

    }

    @Override
    public int getListType() {
        return GenListType.ListView;
    }

    @Override
    public boolean isShowImage() {
        return false;
    }

    @Override
    protected View inflateOtherView(LayoutInflater inflater, View anchor) {
        return null;
    }

    @Override
    public View inflateTopView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public View inflateBottomView(LayoutInflater inflater, View anchor) {
        return null;
    }

    @Override
    public int getHolderType() {
        return ViewHolderFactory.HolderType.MarkTestHistoryListItem;
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object obj) {

        // Builds the extras for the rank screen from the tapped TestInfo; needpublish is always 0
        // from here.
        TestInfo test = (TestInfo) obj;
        String date = test.getDate();
        Intent intent = new Intent(mContext, MarkTestRankListActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("gnum",mGnum);
        intent.putExtra("txitemid", test.getTxitemid()+"");
        // Every "测试" is removed from the title and then its first 11 characters are dropped; the
        // remaining title must be at least 11 characters long or substring throws.
        String title = test.getTitle().replace("测试", "");
        intent.putExtra("title", title.substring(11, title.length()));
        intent.putExtra("needpublish", 0);

        startActivity(intent);
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id,Object obj) {
        return false;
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
    public int getListDividerHeightDp() {
        return 0;
    }

    @Override
    public void getList(String page) {
        // Called by the base list for each page to load, whether on refresh or on load-more.
        markTestProjectHistoryList(page);
    }

    @Override
    public boolean canTopViewScroll() {
        return false;
    }

    @Override
    protected void getIntentData(Intent intent) {
        mGnum = intent.getStringExtra("gnum");
        mTxitemid = intent.getStringExtra("txitemid");
    }

    @Override
    protected void init() {
        super.init();
        tb_titlebar.setTitle(getString(R.string.history));
    }

    @Override
    protected void onSearchFinised(int dataType, int arg1, Object obj) {
        if (1302 == dataType) {
            // The reply object is only an id; the page data itself is read from the agent cached
            // in DataProvider.
            String id = (String) obj;
            TestSheetAgent agent = DataProvider.getInstance(mContext).getTestSheetAgent(id);
            ListPageAble listPageInfo = (ListPageAble) agent.getCurData();
            showContents(listPageInfo, agent.hasError());
        }
    }

    @Override
    protected boolean showDialog(Message msg) {
        return true;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }

    @Override
    public int getEachPageSize() {
        return 0;
    }

    @Override
    public int getGridColumnNum() {
        return 0;
    }

    @Override
    public int getGridHorizontalSpacingDp() {
        return 0;
    }

    private void markTestProjectHistoryList(String page) {
        MapCache mapCache = new MapCache();
        // MapKey pairs this screen's mKey with 1302 so the reply comes back to this activity's
        // handler.
        mapCache.put("MapKey", mKey + "@1302");
        mapCache.put("Callback", mHandler);
        mapCache.put("DataType", 1302);

        mapCache.put("gnum",mGnum);
        mapCache.put("page",page);
        mapCache.put("txitemid",mTxitemid);
        HardWare
                .sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
    }
}
