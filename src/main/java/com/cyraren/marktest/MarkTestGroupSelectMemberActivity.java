/*
 * Shows a server-provided member list and lets the user pick members for a test group, then hands
 * the picked ids back to the caller. init requests the list with type "2" and the gnum, txgid and
 * txitemid received from the intent. The 1304 reply replaces listUser and binds it to the adapter.
 * Tapping a row toggles isSelect on that UserInfo. The confirm button returns the ids of the
 * selected users in the "urid" extra with RESULT_OK.
 */
package com.cyraren.marktest;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.info.UserInfo;
import com.library.info.UserSheetInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.view.SmartListView;
import com.cyraren.R;

import java.util.ArrayList;
import java.util.List;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class MarkTestGroupSelectMemberActivity extends SmartFragmentActivity{

    private SmartListView slv_member;
    private RelativeLayout re_selectall;
    private LibListAdapter mAdapter;
    private List<UserInfo> listUser;
    private String mGnum;
    private String mTxgid;
    private TextView tv_num;
    private Object mTxitemid;

    @Override
    protected int getLayoutResID() {
        return R.layout.group_select_member;
    }

    @Override
    protected void getIntentData(Intent intent) {

        mGnum = intent.getStringExtra("gnum");
        mTxgid = intent.getStringExtra("txgid");
        mTxitemid = intent.getStringExtra("txitemid");

    }

    @Override
    protected View findViews() {
        slv_member = (SmartListView) findViewById(R.id.slv_member);
        re_selectall = (RelativeLayout) findViewById(R.id.re_selectall);
        tv_num = (TextView) findViewById(R.id.tv_num);

        // The select-all row is hidden, so rows can only be chosen one at a time.
        re_selectall.setVisibility(View.GONE);

        return null;
    }

    @Override
    protected void setListener() {

        slv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final UserInfo userInfo = listUser.get(position);

                //当点击一个已被设定目标的成员，会弹出一个提示框
                if (userInfo.getReinfo() != null && !userInfo.isSelect() && !userInfo.isIngroup()) {

                    new SmartDialog2.Builder(mContext).setTitle(getString(R.string.alert)).setMessage("请注意，该成员已被设定目标，勾选后目标将被替换")
                            .setLeftButtonStr(getString(R.string.cancel))
                            .setRightButtonStr(getString(R.string.sure)).setRightClick(new OnClickListener() {
                        @Override
                        public boolean onClick(View view) {
                            // Runs only when the dialog's confirm button is pressed; cancel leaves
                            // the selection unchanged.
                            userInfo.setSelect(!userInfo.isSelect());
                            mAdapter.notifyDataSetChanged();
                            tv_num.setText("本组已选中成员" + getNum() + "个");

                            return true;
                        }
                    }).build().show();
                } else {
                    userInfo.setSelect(!userInfo.isSelect());
                    mAdapter.notifyDataSetChanged();

                    tv_num.setText("本组已选中成员" + getNum() + "个");
                }
            }
        });

        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> listUrid = new ArrayList<>();
                for (int i = 0; i < listUser.size(); i++) {
                    UserInfo userInfo = listUser.get(i);
                    if (userInfo.isSelect()) {
                        // Only isSelect users are returned; users already in the group count
                        // toward the label but are left out unless they are also selected.
                        listUrid.add(userInfo.getId());
                    }
                }
                // With nothing selected, a toast is shown and the screen stays open without
                // setting a result.
                if (listUrid.size() > 0) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("urid", (ArrayList<String>) listUrid);
                    MarkTestGroupSelectMemberActivity.this.setResult(RESULT_OK, intent);
                    finish();
                } else
                    Toast.makeText(mContext, "请至少选择一名成员", Toast.LENGTH_SHORT).show();
            }


        });
    }

    @Override
    protected void init() {
        tb_titlebar.setTitle(getString(R.string.select_member));
        tb_titlebar.setRightOperation(getString(R.string.sure));

        listUser = new ArrayList<>();

        getMemberList();
    }

    @Override
    protected void onSearchFinised(int dataType, int key, Object obj) {
        if (1304 == dataType) {
            UserSheetInfo userSheetInfo = (UserSheetInfo) obj;
            String errCode = userSheetInfo.getErrCode();
            if ("200".equals(errCode)) {
                // The server list replaces listUser entirely, which drops any earlier taps; the
                // adapter is built only once, on the first success.
                listUser = userSheetInfo.getDatas();

                if (mAdapter == null) {
                    mAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
                            ViewHolderFactory.HolderType.TestMemberSelectItem, true, mContext);
                    mAdapter.setCheckFalseItem(true);
                    slv_member.setAdapter(mAdapter);
                }

                mAdapter.setData(listUser);
                mAdapter.notifyDataSetChanged();
                tv_num.setText("本组已选中成员" + getNum() + "个");
            }
        }
    }

    /**
     * Counts users who are either in the group or selected, each at most once; for three users who
     * are in-group, selected and neither, the result is 2.
     */
    private int getNum() {
        int num = 0;
        for (int i = 0; i < listUser.size(); i++) {
            //当前已经选中的数目
            if (listUser.get(i).isIngroup()) {
                num++;
            } else if (listUser.get(i).isSelect()) {
                num++;
            }
        }
        return num;
    }

    private void getMemberList() {

        MapCache mapCache = new MapCache();
        mapCache.put("MapKey", mKey + "@1304");
        mapCache.put("Callback", mHandler);
        mapCache.put("DataType", 1304);
        mapCache.put("gnum", mGnum);
        // Always asks for type "2", the same type the add-group screen uses when it resolves the
        // returned ids.
        mapCache.put("type", "2");
        mapCache.put("txgid", mTxgid);
        mapCache.put("txitemid", mTxitemid);
        mapCache.put("page", "1");
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
                mapCache);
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
    protected void onOtherCallback(int dataType, int hasError, int what, Object arg2) {

    }

}
