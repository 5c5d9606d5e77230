/*
 * Lets the user pick members of group mGnum for target rcid and returns their ids to the caller.
 * init sends request 1295 with gnum, rcid and page 1. onSearchFinised takes the UserSheetInfo
 * reply, fills listUser and builds the adapter once. Row taps and the select-all image then flip
 * each UserInfo's select flag in listUser, the state shared by the adapter, isSelectAll and
 * getNum. Members marked in-group cannot be toggled by a tap but still count as chosen. Selecting
 * members that already carry rcinfo asks for confirmation first, and the title bar's confirm
 * button returns the selected ids under "urid".
 */
package com.cyraren.group;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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

public class GroupSelectMemberListActivity extends SmartFragmentActivity {
    /**
     * Group number and target id read from the launching Intent; both are passed unchanged in the
     * member request.
     */
    private String                     mGnum;
    private String                     mRcid;
    private ImageView                  iv_select_all;
    private SmartListView              slv_member;
    /**
     * Starts empty and is replaced by the list of each successful reply; the adapter, isSelectAll
     * and getNum all read this same list.
     */
    private List<UserInfo>             listUser;
    private LibListAdapter             mAdapter;
    private TextView                   tv_num;

    @Override
    protected boolean closeDialog(Message message) {
        return false;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.group_select_member;
    }

    @Override
    protected void getIntentData(Intent intent) {
        mGnum = intent.getStringExtra("gnum");
        mRcid = intent.getStringExtra("rcid");
    }

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2,
            Object data) {

    }

    @Override
    protected boolean showDialog(Message message) {
        return false;
    }

    @Override
    protected View findViews() {
        iv_select_all = (ImageView) findViewById(R.id.iv_select_all);
        slv_member = (SmartListView) findViewById(R.id.slv_member);
        tv_num = (TextView) findViewById(R.id.tv_num);
        return null;
    }

    /**
     * True when every member is either selected or already in the group, so in-group rows never
     * keep the select-all image off; an empty list gives true.
     */
    private boolean isSelectAll() {
        for (int i = 0; i < listUser.size(); i++) {
            if (!listUser.get(i).isSelect() && !listUser.get(i).isIngroup()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as one member has rcinfo; changeAllMemberSelectState uses it to decide whether
     * selecting everyone needs a warning first.
     */
    private boolean isGrouped() {
        for (int i = 0; i < listUser.size(); i++) {
            if (listUser.get(i).getRcinfo() != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void setListener() {
        iv_select_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Ignored until the first successful reply has created the adapter.
                if (mAdapter != null) {
                    // The image's selected state mirrors the select-all state, so a click asks for
                    // the opposite: true selects everyone, false clears everyone.
                    changeAllMemberSelectState(!iv_select_all.isSelected());
                }
            }
        });

        slv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, View view,
                    int position, long id) {
                final UserInfo user = listUser.get(position);

                // In-group rows ignore taps entirely, so a tap never changes their select flag.
                if (!user.isIngroup()) {
                    // a member that already has a target needs confirmation before being selected
                    if (user.getRcinfo() != null && !user.isSelect()) {
                        // Only selecting such a member waits for the right dialog button;
                        // cancelling leaves it unselected, and unselecting or a member without
                        // rcinfo goes through the else branch at once.
                        new SmartDialog2.Builder(mContext).setTitle(getString(R.string.alert))
                                .setMessage("请注意，该成员已被设定目标，勾选后目标"
                                        + "将被替换").setLeftButtonStr(getString(R.string.cancel))
                                .setRightButtonStr(getString(R.string.sure))
                                .setRightClick(new OnClickListener() {

                                    @Override
                                    public boolean onClick(View v) {
                                        // Same refresh order as the direct branch: flag,
                                        // select-all image, rows, then the count text from getNum.
                                        user.setSelect(!user.isSelect());
                                        iv_select_all.setSelected(isSelectAll());
                                        mAdapter.notifyDataSetChanged();
                                        tv_num.setText("已选中成员"
                                                + getNum() + "个");
                                        return true;
                                    }
                                }).build().show();
                    } else {
                        user.setSelect(!user.isSelect());
                        iv_select_all.setSelected(isSelectAll());
                        mAdapter.notifyDataSetChanged();
                        tv_num.setText("已选中成员"
                                + getNum() + "个");
                    }

                }
            }
        });

        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Collects ids of members whose select flag is set; in-group members are counted
                // by getNum but returned only if their flag is set too.
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < listUser.size(); i++) {
                    UserInfo info = listUser.get(i);
                    if (info.isSelect()) {
                        list.add(info.getId());
                    }
                }
                if (list.size() > 0) {
                    Intent intent = new Intent();
                    // The cast holds because list was built as an ArrayList just above; the caller
                    // reads the ids under "urid".
                    intent.putStringArrayListExtra("urid", (ArrayList<String>) list);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // With nothing selected no result is set and the screen stays open.
                    Toast.makeText(mContext, "请至少选择一名成员",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Applies state to every member, in-group ones included. Clearing is immediate; selecting is
     * immediate only when no member has rcinfo, otherwise the loop runs after the right dialog
     * button. Example: three members, one with rcinfo, none in group: state true shows the dialog,
     * and after confirming getNum gives 3 and the image is selected.
     */
    private void changeAllMemberSelectState(final boolean state) {

        if (state) {
            if (isGrouped()) {
                new SmartDialog2.Builder(mContext).setTitle(getString(R.string.alert))
                        .setMessage("请注意，部分成员已被设定目标，勾选后目标"
                                + "将被替换").setLeftButtonStr(getString(R.string.cancel))
                        .setRightButtonStr(getString(R.string.sure))
                        .setRightClick(new OnClickListener() {

                            @Override
                            public boolean onClick(View v) {
                                for (int i = 0; i < listUser.size(); i++) {
                                    listUser.get(i).setSelect(state);
                                }
                                mAdapter.notifyDataSetChanged();
                                // The image is recomputed from listUser rather than copied from
                                // state.
                                iv_select_all.setSelected(isSelectAll());
                                tv_num.setText("已选中成员"
                                        + getNum() + "个");
                                return true;
                            }
                        }).build().show();
            } else {
                for (int i = 0; i < listUser.size(); i++) {
                    listUser.get(i).setSelect(state);
                }
                mAdapter.notifyDataSetChanged();
                iv_select_all.setSelected(isSelectAll());
                tv_num.setText("已选中成员"
                        + getNum() + "个");
            }
        } else {
            for (int i = 0; i < listUser.size(); i++) {
                listUser.get(i).setSelect(state);
            }
            mAdapter.notifyDataSetChanged();
            iv_select_all.setSelected(isSelectAll());
            tv_num.setText("已选中成员"
                    + getNum() + "个");
        }

    }

    /**
     * Counts members that are selected or already in the group, the same rule isSelectAll applies;
     * e.g. two in-group members plus one tapped member give 3.
     */
    private int getNum() {
        int num = 0;
        for (int i = 0; i < listUser.size(); i++) {
            if (listUser.get(i).isSelect() || listUser.get(i).isIngroup()) {
                num++;
            }
        }
        return num;
    }

    @Override
    protected void init() {
        tb_titlebar.setTitle(getString(R.string.select_member));
        tb_titlebar.setRightOperation(getString(R.string.sure));
        listUser = new ArrayList<UserInfo>();
        // Shows zero until the member reply replaces the text with the real count.
        tv_num.setText("本组已选中成员0个");
        getMemberList();
    }

    @Override
    protected void onSearchFinised(int what, int arg1, Object data) {
        // Only replies for request 1295 are handled; any other what is ignored.
        if (1295 == what) {

            UserSheetInfo info = (UserSheetInfo) data;

            // A reply whose error code is not "200" leaves the previous list, adapter and counters
            // untouched.
            if ("200".equals(info.getErrCode())) {
                listUser = info.getDatas();
                // The adapter is created and attached once; later replies only hand it the new
                // list.
                if (mAdapter == null) {
                    mAdapter = new LibListAdapter(LayoutInflater.from(mContext),
                            mHandler, mImagesNotifyer,
                            ViewHolderFactory.HolderType.GroupMemberSelectItem, true, mContext);
                    mAdapter.setCheckFalseItem(true);
                    slv_member.setAdapter(mAdapter);
                }
                mAdapter.setData(listUser);
                mAdapter.notifyDataSetChanged();
                tv_num.setText("已选中成员"
                        + getNum() + "个");
                // Syncs the image to the loaded flags, e.g. a list where every member is already
                // in the group starts with the image selected.
                iv_select_all.setSelected(isSelectAll());

            }
        }
    }

    /**
     * Posts request 1295 to the application handler with mHandler as callback; onSearchFinised
     * handles the matching what, and the MapKey combines this screen's mKey with the request
     * number.
     */
    private void getMemberList() {
        MapCache map = new MapCache();
        map.put("MapKey", mKey + "@1295");
        map.put("Callback", mHandler);
        map.put("DataType", 1295);
        map.put("gnum", mGnum);
        map.put("type", "2");
        map.put("rcid", mRcid);
        map.put("page", "1");

        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, map);
    }
}
