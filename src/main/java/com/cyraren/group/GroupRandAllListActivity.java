/*
 * Shows a paged member ranking for one item of a running group, and opens a member's profile on
 * tap. The group number, item id and title all come from the intent. getList sends a 1146 request
 * with ranking type 3 for each page, and onSearchFinised reads the page from the UserSheetAgent
 * named by the result string and passes it to showContents.
 */
package com.cyraren.group;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.UserSheetAgent;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.cyraren.user.UserOtherActivity;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

/**
 * 跑团成员排行列表
 */
public class GroupRandAllListActivity extends SmartListActivity {

    /**
     * Item id, group number and screen title, all read in getIntentData.
     */
    String mId, mGnum, mTitle;

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id,
            Object object) {
        UserInfo info = (UserInfo) object;
        // Tapping one's own entry does nothing; any other member opens UserOtherActivity with that
        // member's id.
        if (!LibConfigure.getUserId(mContext).equals(info.getId())) {
            Intent intent = new Intent(mContext, UserOtherActivity.class);
            intent.putExtra("id", info.getId());
            startActivity(intent);
        }
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id,
            Object object) {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        // The title comes from the intent, so this assumes getIntentData has run before init.
        tb_titlebar.setTitle(mTitle);
    }

    @Override
    public void getList(String nextpage) {
        // Ranking type is fixed at 3; the item id and group number come from the intent.
        rungroupMemberrank(nextpage, mGnum, mId, 3);
    }

    @Override
    protected void getIntentData(Intent intent) {
        mGnum = intent.getStringExtra("gnum");
        mId = intent.getStringExtra("itemid");
        mTitle = intent.getStringExtra("title");
    }

    @Override
    public int getHolderType() {
        return ViewHolderFactory.HolderType.RankItem;
    }

    @Override
    public int getListType() {
        return GenListType.ListView;
    }

    @Override
    public View inflateTopView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public View inflateBottomView(LayoutInflater inflater, View listview) {
        return null;
    }

    @Override
    protected View inflateOtherView(LayoutInflater inflater, View view) {
        return null;
    }

    @Override
    public int getListDividerHeightDp() {
        return 1;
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
    public boolean isShowImage() {
        return true;
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> listPageAble) {

    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public int getEachPageSize() {
        // 200 entries per page, though the request itself sends no limit.
        return 200;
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
    public void onListOtherCallback(int type, int code, int errCode, Object o) {

    }

    @Override
    protected void onSearchFinised(int type, int code, Object o) {
        // 1146 matches the DataType sent in rungroupMemberrank, and the result object is the agent
        // key string.
        if (1146 == type) {
            DataProvider provider = DataProvider.getInstance(mContext);
            UserSheetAgent agent = provider.getUserSheetAgent((String) o);
            ListPageAble<UserInfo> info = (ListPageAble<UserInfo>) agent.getCurData();
            showContents(info, agent.hasError());
        }
    }

    @Override
    public void onListItemOperate(int type, int code, Object o) {

    }

    @Override
    protected boolean showDialog(Message msg) {
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }

    /**
     * Posts a 1146 request to the application handler with mHandler as callback. It carries the
     * group number, item id, page and the integer ranking type.
     */
    protected void rungroupMemberrank(String nextpage, String gnum, String itemid, int type) {
        MapCache mapCache = new MapCache();
        mapCache.put("MapKey", mKey + "@1146");
        mapCache.put("Callback", mHandler);
        mapCache.put("DataType", 1146);
        mapCache.put("gnum", gnum);
        mapCache.put("itemid", itemid);
        mapCache.put("page", nextpage);
        mapCache.put("type", type);
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, mapCache);
    }

}
