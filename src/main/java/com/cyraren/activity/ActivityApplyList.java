/*
 * Lists the people signed up for one activity, identified by the "aid" extra, in a paged list with
 * a header that shows registration tips. getList posts a data type 1274 request with the page
 * number to the application handler. The reply arrives in onSearchFinised as a String, and
 * DataProvider's ApplySheetAgent turns it into the page data, which fills both the list and the
 * header text. Clicking tv_delete confirms in a dialog and sends a data type 1220 request with
 * type 1 (cancel). A 1220 or 1201 reply shows its message and reloads page 1.
 */
package com.cyraren.activity;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartListActivity;
import com.library.datacenter.ApplySheetAgent;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.info.BaseInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.activity.info.RegSheetInfo;

/**
 * 全部报名
 */
public class ActivityApplyList extends SmartListActivity implements
        View.OnClickListener {

    /**
     * Activity id read from the intent; both the list request and the cancel request send it.
     */
    private String mAid;
    /**
     * Header text view, set in inflateTopView and written each time a 1274 page arrives.
     */
    private TextView tv_sign_detail;

    @Override
    protected void init() {
        super.init();
        setBackground(R.color.color_activity);
        tb_titlebar.setTitle(getString(R.string.allapply));
    }

    @Override
    public void getList(String page) {
        MapCache requstMap = new MapCache();
        // The key and DataType 1274 tie this request to the 1274 branch of onSearchFinised.
        final String key = mKey + "@1274";
        requstMap.put("MapKey", key);
        requstMap.put("Callback", mHandler);
        requstMap.put("DataType", 1274);
        requstMap.put("page", page);
        requstMap.put("aid", mAid);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, requstMap);

    }

    @Override
    protected void getIntentData(Intent intent) {
        mAid = intent.getStringExtra("aid");
    }

    @Override
    protected void onSearchFinised(int dataType, int arg, Object obj) {
        if (dataType == 1274) {
            // obj is a String handed to getApplySheetAgent, which gives back the parsed page.
            final ApplySheetAgent agent = DataProvider.getInstance(mContext)
                    .getApplySheetAgent((String) obj);
            showContents((ListPageAble) agent.getCurData(), agent.hasError());

            // The same current-data object is cast both to ListPageAble and to RegSheetInfo, so
            // the agent's data must be both types for this line not to throw.
            RegSheetInfo data = (RegSheetInfo) agent.getCurData();

            // tv_sign_detail must already have been inflated by inflateTopView here.
            tv_sign_detail.setText(data.getRegtips());

        } else if (1220 == dataType || 1201 == dataType) {
            // 1201 replies are handled the same way as 1220 replies, although this class itself
            // sends only 1274 and 1220 requests.
            BaseInfo baseinfo = (BaseInfo) obj;
            HardWare.ToastShort(mContext, baseinfo);
            // 刷新
            getList("1");
        }
    }

    @Override
    public View inflateTopView(LayoutInflater mInflater) {
        View view = mInflater.inflate(R.layout.activity_applylist_top, null);

        tv_sign_detail = (TextView) view.findViewById(R.id.tv_sign_detail);

        return view;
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
    public boolean isShowImage() {
        return true;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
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
    public int getHolderType() {
        return ViewHolderFactory.HolderType.ActivityDetailSignItem;
    }

    @Override
    public int getEachPageSize() {
        return 0;
    }

    @Override
    public int getListDividerHeightDp() {
        return 0;
    }

    @Override
    public boolean canTopViewScroll() {
        return false;
    }

    @Override
    public View inflateBottomView(LayoutInflater mInflater, View parent) {
        return null;
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> agent) {

    }

    @Override
    public void onListItemOperate(int what, int arg1, Object obj) {

    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position,
                                long id, Object obj) {

    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id, Object obj) {
        return false;
    }

    @Override
    public void onListOtherCallback(int delayTime, int communicateSN,
                                    int recallId, Object obj) {

    }

    @Override
    protected boolean showDialog(Message msg) {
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete://取消报名
                new SmartDialog2.Builder(mContext).setTitle("取消报名").setMessage("是否确定取消报名？").setLeftButtonStr("取消").setRightButtonStr("确定").setRightClick(new OnClickListener() {

                    @Override
                    public boolean onClick(View view) {
                        // Cancels for this screen's activity: type 1 means cancel, and role id and
                        // time go as empty strings.
                        apply(mAid, 1, "", "");
                        return true;
                    }
                }).build().show();
                break;
        }

    }

    /**
     * Sends a 1220 registration request; the reply returns through onSearchFinised, which toasts
     * and reloads the list.
     */
    private void apply(String aid, int type, String actroleid, String regtime) {//1是取消
        MapCache requstMap = new MapCache();
        String key = mKey + "@1220";
        requstMap.put("MapKey", key);
        requstMap.put("Callback", mHandler);
        requstMap.put("aid", aid);
        requstMap.put("type", type);
        requstMap.put("regtime", regtime);
        requstMap.put("actroleid", actroleid);
        requstMap.put("DataType", 1220);
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, requstMap);
    }

}
