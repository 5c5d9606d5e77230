/*
 * Lists activities matching the keyword received as "searchstr", one page at a time. getList(page)
 * sends a request of type 1312 carrying that keyword and page through the application handler.
 * When the reply arrives, onSearchFinised fetches the matching ActivitySheetAgent from
 * DataProvider and passes its current page and error flag to showContents. Tapping a row opens
 * ActivityDetailActivity for that activity and records an analytics event.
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
import com.library.datacenter.ActivitySheetAgent;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.group.info.ActivityInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ActivitySearchResultActivity extends SmartListActivity {

    private String mSearchStr;

    @Override
    protected void init() {
        // The no-data drawable is set before super.init runs.
        setNoDataDrawableId(R.drawable.icon_none_activity);
        super.init();
        tb_titlebar.setTitle(getString(R.string.search_result));
    }

    //=============Overwrite===================
    @Override
    public View inflateTopView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public View inflateBottomView(LayoutInflater inflater, View parent) {
        return null;
    }

    @Override
    public boolean isShowImage() {
        return true;
    }

    /**
     * Load-more and refresh are both enabled, and each page asks for up to 200 rows.
     */
    @Override
    public boolean canGetMore() {
        return true;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public boolean canTopViewScroll() {
        return false;
    }

    @Override
    public int getEachPageSize() {
        return 200;
    }

    @Override
    protected boolean closeDialog(Message arg0) {
        return true;
    }

    @Override
    public int getHolderType() {
        // Rows are rendered by the group-activity view holder, which matches the ActivityInfo
        // items cast in onListItemClick.
        return ViewHolderFactory.HolderType.GroupActivityItem;
    }

    @Override
    public void onListItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, Object info) {

        // Every row's data object is cast to ActivityInfo. Its jump URL, id and raw JSON are
        // forwarded to the detail screen as "url", "aid" and "json".
        ActivityInfo activity = (ActivityInfo) info;
        Intent intnent = new Intent(mContext, ActivityDetailActivity.class);
        intnent.putExtra("url", activity.getJumpurl());
        intnent.putExtra("aid", activity.getId());
        intnent.putExtra("json", activity.getJson());
        startActivity(intnent);

        // Records the event "a_detail" with value 1 and a fixed "by" attribute naming where the
        // detail screen was opened from.
        Map<String, String> map = new HashMap<String, String>();
        map.put("by","侧边栏-活动");
        MobclickAgent.onEventValue(mContext, "a_detail", map, 1);
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, Object info) {
        return false;
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> list) {

    }

    @Override
    public void onListItemOperate(int operation, int arg0, Object obj) {

    }

    @Override
    public void onListOtherCallback(int callback,int position, int code, Object obj) {

    }

    @Override
    public void getList(String page) {
        // The page string is passed through unchanged, together with the keyword kept from the
        // intent.
        searchActivity(mSearchStr, page);
    }

    @Override
    public int getListDividerHeightDp() {
        return 0;
    }

    @Override
    protected void getIntentData(Intent intent) {
        // Intent.getStringExtra gives null when the extra is absent, and searchActivity then sends
        // that null as the keyword.
        mSearchStr = intent.getStringExtra("searchstr");
    }

    @Override
    protected void onSearchFinised(int what, int arg1, Object obj) {
        // 1312 matches the DataType sent by searchActivity. obj is cast to String and used to look
        // up the agent holding the received page.
        if (1312 == what){
            ActivitySheetAgent as = DataProvider.getInstance(mContext).getActivitySheetAgent((String) obj);
            showContents((ListPageAble) as.getCurData(),as.hasError());
        }
    }

    @Override
    protected boolean showDialog(Message msg) {
        return true;
    }

    @Override
    protected View inflateOtherView(LayoutInflater inflater, View parent) {
        return null;
    }

    @Override
    public int getListType() {
        return GenListType.ListView;
    }

    @Override
    public int getGridColumnNum() {
        return 0;
    }

    @Override
    public int getGridHorizontalSpacingDp() {
        return 0;
    }

    //==============Interface===============
    /**
     * 搜索活动
     *
     * @param searchStr 搜索条件
     * @param page 页数
     */
    protected void searchActivity(String searchStr,String page) {
        MapCache mc = new MapCache();
        // The MapKey joins this screen's key with the data type, and mHandler as Callback is where
        // the reply is delivered.
        mc.put("MapKey", mKey+"@"+ 1312);
        mc.put("Callback", mHandler);
        mc.put("DataType", 1312);
        mc.put("keyword", searchStr);
        mc.put("page",page);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mc);
    }
}
