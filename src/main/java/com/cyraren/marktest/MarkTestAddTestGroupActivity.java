/*
 * Builds a new test group or edits an existing one: it collects member users under a group name
 * and saves them to the server. In edit mode, getIntentData first requests the group's current
 * members with type "1". The add-member row opens MarkTestGroupSelectMemberActivity with request
 * code 2305, and the ids it returns trigger a type "2" member request whose results are merged
 * into listUser without duplicates. Requests go out as MapCache messages to the application
 * handler, and replies arrive in onSearchFinised, told apart by data type 1304 (member list), 1305
 * (save) or 1322 (member removal). listUser is the one list that feeds the adapter, the count
 * label and the save action.
 */
package com.cyraren.marktest;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.info.BaseInfo;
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

public class MarkTestAddTestGroupActivity extends SmartFragmentActivity {

    private SmartListView slv_member;
    private TextView tv_group_name;
    private ImageView iv_addmember;
    private LinearLayout ll_add_member;
    private List<String> listUrid;
    private String mGnum;
    private String mTxitemid;
    /**
     * Stays "0" for a new group and is sent as the group id when saving; edit mode overwrites it
     * from the intent.
     */
    protected String mTxgid = "0";
    /**
     * Index of the member last long-clicked; it is kept in a field so the delete dialog and the
     * 1322 reply can both reach it.
     */
    protected int position;
    /**
     * True only until the first member-list reply arrives, so that reply replaces listUser and
     * every later one merges into it.
     */
    boolean isEdit = false;
    private TextView tv_num;
    private String groupName;

    @Override
    protected int getLayoutResID() {
        return R.layout.marktest_add_testgroup_activity;
    }

    @Override
    protected void getIntentData(Intent intent) {
        mTxitemid = intent.getStringExtra("txitemid");
        mGnum = intent.getStringExtra("gnum");
        groupName = intent.getStringExtra("groupName");
        isEdit = intent.getBooleanExtra("isEdit", false);//判断是否为编辑页面

        if (isEdit) {
            mTxgid = intent.getStringExtra("txgid");
            // Loads the members already in the group being edited; the reply lands in the isEdit
            // branch of onSearchFinised.
            getMemberList("1");

        }

    }

    @Override
    protected View findViews() {
        slv_member = (SmartListView) findViewById(R.id.slv_member);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        iv_addmember = (ImageView) findViewById(R.id.iv_addmember);
        ll_add_member = (LinearLayout) findViewById(R.id.ll_add_member);
        tv_num = (TextView) findViewById(R.id.tv_num);

        return null;
    }

    @Override
    protected void setListener() {

        //点击添加成员按钮
        ll_add_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selection screen gets the same gnum, txgid and txitemid so it can query the
                // matching member list.
                Intent intent = new Intent(mContext, MarkTestGroupSelectMemberActivity.class);
                intent.putExtra("gnum", mGnum);
                intent.putExtra("txgid", mTxgid);
                intent.putExtra("txitemid", mTxitemid);

                startActivityForResult(intent, 2305);
            }
        });

        //保存:将新创建的或者已经编辑过的分组上传到服务器

        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String ids = null;
                // Member count must be between 1 and 30: an empty list or 31 members shows a toast
                // and nothing is sent.
                if (listUser.size() == 0) {
                    Toast.makeText(mContext, "请添加成员", Toast.LENGTH_SHORT).show();
                    return;
                } else if (listUser.size() <= 30) {
                    listUrid = new ArrayList<>();
                    for (int i = 0; i < listUser.size(); i++) {
                        // Each id is wrapped in quotes, so ids 12 and 34 give ArrayList.toString()
                        // output ["12", "34"], which is sent as the "list" parameter.
                        listUrid.add("\"" + listUser.get(i).getId() + "\"");
                    }
                    ids = listUrid.toString();
                } else {
                    Toast.makeText(mContext, "一个分组内最多只能添加三十个成员", Toast.LENGTH_SHORT).show();
                    return;
                }
                testGroupEdit(tv_group_name.getText().toString().trim(), mTxgid, ids);
            }
        });

        slv_member.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                MarkTestAddTestGroupActivity.this.position = position;//position作为成员在组内队列的位置

                new SmartDialog2.Builder(mContext).setTitle(getString(R.string.sure)).setMessage("确认删除该成员？")
                        .setLeftButtonStr(getString(R.string.cancel))
                        .setRightButtonStr(getString(R.string.sure)).setRightClick(new OnClickListener() {
                    @Override
                    public boolean onClick(View view) {

                        // Removes the member from the local list only; nothing reaches the server
                        // until the save button sends the whole list.
                        listUser.remove(MarkTestAddTestGroupActivity.this.position);
                        mAdapter.setData(listUser);
                        mAdapter.notifyDataSetChanged();
                        tv_num.setText(" (" + listUser.size() + ")");

                        return true;
                    }
                }).build().show();
                return true;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (2305 == requestCode) {
            if (RESULT_OK == resultCode) {
                // The returned "urid" list becomes listUrid, and the type "2" reply is filtered
                // against it in onSearchFinised.
                listUrid = new ArrayList<String>();
                listUrid = data.getStringArrayListExtra("urid");
                getMemberList("2");
            }
        }
    }

    @Override
    protected void init() {

        // The adapter is not created here; it is built lazily on the first successful 1304 reply.
        listUser = new ArrayList<>();
        tb_titlebar.setTitle(getString(R.string.add_testgroup));
        tb_titlebar.setRightOperation(getString(R.string.save));
        tv_group_name.setText(groupName);

        if (isEdit) {
            tb_titlebar.setTitle(getString(R.string.edit_testgroup));
        }
    }

    @Override
    protected void onSearchFinised(int dataType, int key, Object obj) {
        if (1304 == dataType) {

            UserSheetInfo userSheetInfo = (UserSheetInfo) obj;
            String errCode = userSheetInfo.getErrCode();
            if ("200".equals(errCode)) {
                List<UserInfo> listU = new ArrayList<UserInfo>();
                listU = userSheetInfo.getDatas();
                // Merge path: a returned user is added only if its id is among the selected ids
                // and no user in listUser already has that id; with listUser holding id 5 and ids
                // 5 and 7 both returned and selected, only 7 is added.
                if (!isEdit) {
                    for (int i = 0; i < listU.size(); i++) {
                        UserInfo userInfo = listU.get(i);
                        for (int j = 0; j < listUrid.size(); j++) {
                            if (listUrid.get(j).equals(userInfo.getId() + "")) {
                                if (listUser.size() == 0) {
                                    listUser.add(userInfo);
                                } else {
                                    int num = 0;
                                    for (int k = 0; k < listUser.size(); k++) {
                                        if (listUrid.get(j).equals(listUser.get(k).getId() + "")) {
                                            num = num + 1;
                                        }
                                    }
                                    if (num == 0) {
                                        listUser.add(userInfo);
                                    }
                                }
                            }

                        }

                    }
                } else {
                    // Edit path: the server list replaces listUser wholesale, then isEdit is
                    // cleared so later selections merge instead of replacing.
                    listUser = listU;
                    isEdit = false;
                }

                // The adapter is created on the first successful load.
                if (mAdapter == null) {
                    mAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
                            ViewHolderFactory.HolderType.MarkTestAddTestItem, true, mContext);
                    mAdapter.setCheckFalseItem(true);
                    slv_member.setAdapter(mAdapter);
                }

            } else {
                // A failed load also leaves edit mode, so the next reply goes through the merge
                // path.
                isEdit = false;
            }

            // Refreshes the list even on error, as long as an adapter already exists; the label
            // shows the count, e.g. " (3)".
            if (mAdapter != null) {
                mAdapter.setData(listUser);
                mAdapter.notifyDataSetChanged();
            }
            tv_num.setText(" (" + listUser.size() + ")");
        } else if (1305 == dataType) {
            BaseInfo baseInfo = (BaseInfo) obj;
            String errCode = baseInfo.getErrCode();
            if ("200".equals(errCode)) {
                // A successful save returns RESULT_OK to the caller and closes; the server message
                // is toasted whether or not it succeeded.
                setResult(RESULT_OK);
                finish();

            }
            HardWare.ToastShort(mContext, baseInfo);
        }else if (1322 == dataType){

            BaseInfo baseInfo = (BaseInfo) obj;
            String errCode = baseInfo.getErrCode();
            if ("200".equals(errCode)) {

                // Removes the entry at the index stored by the last long click.
                listUser.remove(position);
                mAdapter.setData(listUser);
                mAdapter.notifyDataSetChanged();
                tv_num.setText(" (" + listUser.size() + ")");

            }
            HardWare.ToastShort(mContext, baseInfo);
        }
    }

    /**
     * type is "1" for the initial edit load and "2" after a selection; the reply is routed back by
     * the data type 1304 carried in MapKey.
     */
    private void getMemberList(String type) {

        MapCache mapCache = new MapCache();
        mapCache.put("MapKey", mKey + "@1304");
        mapCache.put("Callback", mHandler);
        mapCache.put("DataType", 1304);
        mapCache.put("gnum", mGnum);
        mapCache.put("type", type);
        mapCache.put("txgid", mTxgid);
        mapCache.put("txitemid", mTxitemid);
        mapCache.put("page", "1");
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
                mapCache);
    }

    private LibListAdapter mAdapter;
    private List<UserInfo> listUser;

    /**
     * Save request (data type 1305) carrying the trimmed group name, the group id ("0" for a new
     * group) and the quoted id list.
     */
    private void testGroupEdit(String txgname, String txgid, String list) {

        MapCache mapCache = new MapCache();
        mapCache.put("MapKey", mKey + "@1305");
        mapCache.put("Callback", mHandler);
        mapCache.put("DataType", 1305);
        mapCache.put("gnum", mGnum);
        mapCache.put("txitemid", mTxitemid);
        mapCache.put("txgname", txgname);
        mapCache.put("txgid", txgid);
        mapCache.put("list", list);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
                mapCache);
    }

    /**
     * Sends a 1322 request with action "1" for one member of the group; a successful reply removes
     * listUser[position].
     */
    private void trainingExamMemberOpt(String txgid, String memberid) {

        MapCache mapCache = new MapCache();
        mapCache.put("MapKey", mKey + "@1322");
        mapCache.put("Callback", mHandler);
        mapCache.put("DataType", 1322);
        mapCache.put("txgid", txgid);
        mapCache.put("memberid", memberid);
        mapCache.put("action", "1");
        mapCache.put("gnum", mGnum);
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
