/*
 * Lets the user pick up to five members of a group as challengers and hands the picks back to the
 * screen that opened it. The group number comes from the "gnum" extra and is sent with every paged
 * member request of type 1148. Each reply lands in onSearchFinised, which keeps the returned users
 * in listUser, drops the signed-in user and refreshes the counter. Item taps toggle each user's
 * select flag, limited by getNum. The title bar's confirm button packs the selected users into the
 * result Intent and finishes.
 */
package com.cyraren.challenge;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.UserSheetAgent;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;

import java.util.ArrayList;
import java.util.List;

public class ChallengeSelectMemberActivity extends SmartListActivity {

    /**
     * Users from the most recently handled 1148 reply. Each UserInfo's select flag is the
     * selection state that getNum and the confirm handler read.
     */
    private List<UserInfo> listUser;
    /**
     * Group number read from the "gnum" Intent extra and sent with every member request.
     */
    private String mGnum;
    private int page = 1;
    /**
     * Counter label from the top view, rewritten after every load and after every accepted tap.
     */
    private TextView tv_num;

    @Override
    protected void init() {
        super.init();
        tb_titlebar.setTitle(getString(R.string.select_member));
        tb_titlebar.setRightOperation(getString(R.string.sure));
    }

    @Override
    protected void setListener() {
        super.setListener();
        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three lists are filled in step, so index i in each describes the same
                // selected user. Members that are only flagged as in-group and not selected are
                // left out.
                List<String> uimglist = new ArrayList<>();
                List<Integer> sexlist = new ArrayList<>();
                List<String> uidlist = new ArrayList<>();
                // listUser is assigned only when a 1148 result arrives; before the first page has
                // loaded nothing counts as selected.
                for (int i = 0; listUser != null && i < listUser.size(); i++) {
                    if (listUser.get(i).isSelect()) {
                        uimglist.add(listUser.get(i).getImageUrl());
                        sexlist.add(listUser.get(i).getSex());
                        uidlist.add(listUser.get(i).getId());
                    }
                }
                // The caller reads the picks from the RESULT_OK Intent under the keys uimglist,
                // sexlist and uidlist.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("uimglist", (ArrayList) uimglist);
                intent.putIntegerArrayListExtra("sexlist", (ArrayList) sexlist);
                intent.putStringArrayListExtra("uidlist", (ArrayList) uidlist);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public View inflateTopView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.challenge_select_member, null);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        return view;
    }

    @Override
    public boolean canTopViewScroll() {
        return false;
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> listData) {

    }

    @Override
    public View inflateBottomView(LayoutInflater inflater, View list) {
        return null;
    }

    @Override
    protected View inflateOtherView(LayoutInflater inflater, View parentView) {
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
        return 10;
    }

    @Override
    public boolean isShowImage() {
        return true;
    }

    @Override
    public void onListItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, Object arg4) {
        UserInfo userInfo = (UserInfo) arg4;
        // getNum counts in-group members plus selected ones, so the cap of five includes people
        // already in the group. With 3 in the group and 2 picked, getNum is 5, so tapping an
        // unselected sixth only shows the toast saying at most five challengers can be chosen.
        // Tapping an already selected user still deselects it.
        if (getNum() >= 5 && !userInfo.isSelect()) {
            HardWare.ToastShort(mContext, "最多只能选择五个挑战者");
        } else {
            // The row's marker is set from the flipped state before the model flag changes, so
            // both end up equal. The label is rebuilt afterwards, so getNum already sees the new
            // flag.
            arg1.findViewById(R.id.siv_select).setSelected(!userInfo.isSelect());
            userInfo.setSelect(!userInfo.isSelect());
            tv_num.setText("已选中挑战者" + getNum() + "个");
        }
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, Object arg4) {
        return false;
    }

    @Override
    public int getListType() {
        return GenListType.ListView;
    }

    @Override
    public int getListDividerHeightDp() {
        return 0;
    }

    @Override
    public void onListItemOperate(int arg0, int arg1, Object arg2) {

    }

    @Override
    public void onListOtherCallback(int arg0, int arg1, int arg2, Object arg3) {

    }

    @Override
    public void getList(String index) {
        getMemberList(index);
    }

    @Override
    protected void getIntentData(Intent data) {
        mGnum = data.getStringExtra("gnum");
    }

    @Override
    protected void onSearchFinised(int which, int useid, Object obj) {
        if (1148 == which) {
            // Here obj is the key used to look up the user sheet agent that holds the loaded page.
            UserSheetAgent agent = DataProvider.getInstance(mContext).getUserSheetAgent((String) obj);
            listUser = ((ListPageAble<UserInfo>) agent.getCurData()).getDatas();
            if (listUser != null) {
                for (int i = 0; i < listUser.size(); i++) {
                    // Every user's shownum is set to 1 before the list is shown.
                    listUser.get(i).setShownum(1);
                }
                for (int j = 0; j < listUser.size(); j++) {
                    // The signed-in user, matched by the id from LibConfigure, is removed so they
                    // do not appear as a pickable member.
                    if (listUser.get(j).getId().equals(LibConfigure.getUserId(mContext))) {
                        listUser.remove(j);
                    }
                }
            }
            showContents((ListPageAble<?>) agent.getCurData(), agent.hasError());
            // This label also counts in-group members and picks together through getNum.
            tv_num.setText("本组已选中成员" + getNum() + "个");
        }

    }

    @Override
    public int getGridColumnNum() {
        return 0;
    }

    @Override
    public int getGridHorizontalSpacingDp() {
        return 0;
    }

    /**
     * Returns 0 before any reply has arrived. Otherwise it counts each user who is in the group or
     * selected, and a user with both flags set is counted once.
     */
    private int getNum() {
        int membernum = 0;
        if (listUser == null) {
            return membernum;
        }
        for (int i = 0; i < listUser.size(); i++) {
            /**
             * 已在组内的成员也计入人数
             */
            if (listUser.get(i).isIngroup()) {
                membernum++;
            } else if (listUser.get(i).isSelect()) {
                membernum++;
            }
        }
        return membernum;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }

    @Override
    protected boolean showDialog(Message msg) {
        return true;
    }

    @Override
    public int getHolderType() {
        return ViewHolderFactory.HolderType.TestMemberSelectItem;
    }

    /**
     * Builds the type 1148 request. MapKey ties the reply to this screen's mKey and Callback is
     * this screen's handler. type is always 1, and page is the index string getList received. The
     * map is posted to the application handler as RequireData, and onSearchFinised picks the reply
     * out by the same number 1148.
     */
    private void getMemberList(String mIndex) {
        MapCache info = new MapCache();
        info.put("MapKey", mKey + "@1148");
        info.put("Callback", mHandler);
        info.put("DataType", 1148);
        //组号
        info.put("gnum", mGnum);
        info.put("type", 1);
        //页码
        info.put("page", mIndex);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, info);
    }

}
