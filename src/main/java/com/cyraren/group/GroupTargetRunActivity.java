/*
 * Shows the ClockInfo entries of group mGnum as a paged list, with a header that opens
 * GroupAddRunSetActivity to add one. getList sends request 1297, and onSearchFinised passes the
 * reply to showContents and keeps it in sheet. Tapping an entry opens the same editor in edit
 * mode, and a long press asks to delete it with request 1298. Both a RESULT_OK from the editor
 * under request code 2305 and any delete reply reload page 1.
 */
package com.cyraren.group;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartListActivity;
import com.library.datacenter.ClockSheetAgent;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.info.BaseInfo;
import com.library.info.ClockSheetInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.cyraren.R;
import com.cyraren.group.info.ClockInfo;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class GroupTargetRunActivity extends SmartListActivity {

    private String              mGnum;
    private ImageView           iv_add_run_rroup;
    LinearLayout                ll_add_run_group;
    /**
     * Latest list reply; read only to tell the add screen how many entries exist.
     */
    private ClockSheetInfo      sheet;

    @Override
    public View inflateBottomView(LayoutInflater inflater,
            View view) {
        return null;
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
    public int getEachPageSize() {
        return 0;
    }

    @Override
    public int getHolderType() {
        return ViewHolderFactory.HolderType.GroupTargetRunItem;
    }

    @Override
    public boolean isShowImage() {
        return false;
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> able) {

    }

    @Override
    protected View inflateOtherView(LayoutInflater inflater,
            View view) {
        return null;
    }

    @Override
    public View inflateTopView(LayoutInflater inflater) {
        // The header's views are assigned here, and setListener uses ll_add_run_group, so the
        // header must be inflated before listeners are set.
        View view = inflater.inflate(R.layout.group_target_run_top, null);
        iv_add_run_rroup = (ImageView) view.findViewById(R.id.iv_add_run_rroup);
        ll_add_run_group = (LinearLayout) view.findViewById(R.id.ll_add_run_group);
        return view;
    }

    @Override
    public boolean canTopViewScroll() {
        return true;
    }

    @Override
    protected boolean closeDialog(Message message) {
        return true;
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
    public int getListType() {
        return GenListType.ListView;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void init() {
        super.init();
        tb_titlebar.setTitle(getString(R.string.run_set));
    }

    @Override
    protected void setListener() {
        super.setListener();
        ll_add_run_group.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,
                        GroupAddRunSetActivity.class);
                intent.putExtra("gnum", mGnum);
                intent.putExtra("isedit", false);
                intent.putExtra("isfromgroup", false);
                // Before any reply, or when the reply holds no data, the add screen receives a
                // groupsize of 0.
                if (sheet != null && sheet.getDatas() != null) {
                    intent.putExtra("groupsize", sheet.getDatas().size());
                } else {
                    intent.putExtra("groupsize", 0);
                }
                // Add and edit share request code 2305, so onActivityResult reloads the list after
                // either.
                startActivityForResult(intent, 2305);
            }
        });
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position,
            long id, Object data) {
        // The row's item is cast to ClockInfo; its rctype, rcarm and rcid prefill the editor.
        final ClockInfo clock = (ClockInfo) data;
        Intent intent = new Intent(mContext, GroupAddRunSetActivity.class);
        intent.putExtra("gnum", mGnum);
        intent.putExtra("isedit", true);
        intent.putExtra("runCircle", clock.getRctype());
        intent.putExtra("runNum", clock.getRcarm());
        intent.putExtra("rcid", clock.getRcid());
        startActivityForResult(intent, 2305);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves the list as it is; only RESULT_OK reloads from page 1.
        if (2305 == requestCode&&RESULT_OK==resultCode) {
            getList("1");
        }
    }

    @Override
    protected boolean showDialog(Message message) {
        return true;
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view,
            int position, long id, Object data) {

        final ClockInfo clock = (ClockInfo) data;

        // Deletion runs only after the right button; returning true reports the long press as
        // handled whichever button is chosen.
        new SmartDialog2.Builder(mContext).setTitle(getString(R.string.sure))
                .setMessage("确认删除该组？").setLeftButtonStr(getString(R.string.cancel))
                .setRightButtonStr(getString(R.string.sure))
                .setRightClick(new OnClickListener() {

                    @Override
                    public boolean onClick(View v) {
                        deleteGroupClock(clock.getRcid());
                        return true;
                    }
                }).build().show();

        return true;
    }

    @Override
    public void onListItemOperate(int what, int position,
            Object data) {

    }

    @Override
    public void getList(String page) {
        // Fetches the given page; the reloads in this class always pass "1".
        groupClockGroupList(page);
    }

    @Override
    protected void getIntentData(Intent intent) {
        mGnum = intent.getStringExtra("gnum");
    }

    @Override
    protected void onSearchFinised(int what, int flag, Object data) {
        if (what == 1297) {
            // The reply data is a key string used to look up the clock sheet agent, whose current
            // data and error flag go to showContents.
            ClockSheetAgent cellAgent = DataProvider.getInstance(mContext).getClockSheetAgent((String) data);
            showContents(cellAgent.getCurData(), cellAgent.hasError());
            // Kept after display so the add button can report the current entry count.
            sheet = (ClockSheetInfo) cellAgent.getCurData();
        } else if (what == 1298) {
            BaseInfo info = (BaseInfo) data;
            // Reloads page 1 whatever the reply, then toasts the reply's message.
            getList("1");
            HardWare.ToastShort(mContext, info.getMsg());
        }
    }

    @Override
    public void onListOtherCallback(int what, int arg1, int arg2,
            Object data) {

    }

    /**
     * Request 1297 for mGnum and the given page, with mHandler as callback; onSearchFinised
     * matches what 1297.
     */
    private void groupClockGroupList(String page) {
        MapCache map = new MapCache();
        map.put("MapKey", mKey + "@1297");
        map.put("Callback", mHandler);
        map.put("DataType", 1297);
        map.put("gnum", mGnum);
        map.put("page", page);
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, map);
    }

    /**
     * Request 1298 for entry rcid in mGnum with action "1"; its reply reaches onSearchFinised as a
     * BaseInfo.
     */
    private void deleteGroupClock(String rcid) {
        MapCache map = new MapCache();
        map.put("MapKey", mKey + "@1298");
        map.put("Callback", mHandler);
        map.put("DataType", 1298);
        map.put("gnum", mGnum);
        map.put("rcid", rcid);
        map.put("action", "1");
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, map);
    }
}
