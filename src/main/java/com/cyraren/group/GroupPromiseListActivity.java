/*
 * Shows a paged list of a running group's promises and lets the user delete their own. getList
 * turns each page request into a 1386 request for the group number from the intent.
 * onSearchFinised reads that page from the UserSheetAgent named by the result string and hands it
 * to showContents. A long press on the user's own entry asks for confirmation and sends a 1391
 * delete. A "200" result then broadcasts the change and reloads page "1".
 */
package com.cyraren.group;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.UserSheetAgent;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.cyraren.R;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class GroupPromiseListActivity extends SmartListActivity {

    /**
     * Group number from the intent, sent with every list request.
     */
    private String mGnum;

    @Override
    protected void init() {
        super.init();
        tb_titlebar.setTitle("跑团承诺列表");
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id,
            Object object) {
        final UserInfo user = (UserInfo) object;
        // Only entries whose user id equals the logged-in user's id can be deleted; long presses
        // on other entries do nothing.
        if (user.getId().equals(LibConfigure.getUserId(mContext))) {
            new SmartDialog2.Builder(mContext).setTitle(getString(R.string.alert))
                    .setMessage("删除该承诺？").setLeftButtonStr(getString(R.string.cancel))
                    .setRightButtonStr(getString(R.string.sure)).setRightClick(new OnClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            // Returning true from the right-button handler is passed back to
                            // SmartDialog2.
                            rungroupDeletePromise(user.getPromiseid());
                            return true;
                        }
                    }).build().show();
        }
        // Returns false whether or not the dialog was shown.
        return false;
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id,
            Object object) {

    }

    @Override
    public void getList(String page) {
        // The page string from the base list is passed through unchanged.
        rungroupPromiseList(mGnum, page);
    }

    @Override
    protected void getIntentData(Intent intent) {
        mGnum = intent.getStringExtra("gnum");
    }

    @Override
    public int getHolderType() {
        return ViewHolderFactory.HolderType.RunGroupPromiseListItem;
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
        return 0;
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
        // Must match the "limit" of "10" sent in rungroupPromiseList, since the base list works
        // with this page size.
        return 10;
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
        // 1386 is the list result. Its payload is a key into DataProvider, not the data itself.
        if (1386 == type) {
            DataProvider provider = DataProvider.getInstance(mContext);
            UserSheetAgent agent = provider.getUserSheetAgent((String) o);
            // Unchecked cast: the agent's current data is assumed to hold UserInfo items carrying
            // promise fields.
            ListPageAble<UserInfo> info = (ListPageAble<UserInfo>) agent.getCurData();
            showContents(info, agent.hasError());
        } else if (1391 == type) {
            BaseInfo info = (BaseInfo) o;
            // Only a "200" error code counts as success; any other code leaves the list as it is.
            if (info.getErrCode().equals("200")) {
                Intent intent = new Intent();
                intent.setAction("com.cyraren.groupmain.promisedetele");
                sendBroadcast(intent);
                // Reloads from page "1", so the deleted entry disappears and paging starts again.
                getList("1");
            }
        }

    }

    @Override
    public void onListItemOperate(int type, int code, Object o) {

    }

    @Override
    protected boolean showDialog(Message msg) {
        return true;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }

    /**
     * Posts a 1386 request to the application handler with mHandler as callback. The page comes
     * from the list and the per-page limit is fixed at "10".
     */
    protected void rungroupPromiseList(String gnum, String page) {
        MapCache mapCache = new MapCache();
        mapCache.put("MapKey", mKey + "@1386");
        mapCache.put("Callback", mHandler);
        mapCache.put("DataType", 1386);
        mapCache.put("gnum", gnum);
        mapCache.put("page", page);// 页数
        mapCache.put("limit", "10");// 每页数量
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, mapCache);
    }

    /**
     * Posts a 1391 request for one promise id; the result returns to onSearchFinised under type
     * 1391.
     */
    protected void rungroupDeletePromise(String promiseid) {
        MapCache mapCache = new MapCache();
        mapCache.put("MapKey", mKey + "@1391");
        mapCache.put("Callback", mHandler);
        mapCache.put("DataType", 1391);
        mapCache.put("promiseid", promiseid);
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, mapCache);
    }
}
