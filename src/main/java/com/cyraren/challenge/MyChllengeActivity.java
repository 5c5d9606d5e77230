/*
 * Lists the user's own challenges in one group under two tabs and lets them open, edit or cancel
 * each one. tabtype 1 holds the challenges the user started and tabtype 2 the ones they received.
 * getList always asks for request type 1365 with the current tabtype, the page index and the group
 * number. Replies arrive in onSearchFinised, which tags each item with the active tab before
 * showing it. A nonzero "main" extra opens the screen on the received tab. A long press offers
 * edit and cancel where allowed, and a confirmed cancel sends request 1369; after it succeeds, the
 * list reloads.
 */
package com.cyraren.challenge;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartListActivity;
import com.library.component.SmartListDialog;
import com.library.database.RedPointDataHelper;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.MyChallengeSheetAgent;
import com.library.info.BaseInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.challenge.info.MyChallengeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的目标列表，包括发起的和收到的
 */

public class MyChllengeActivity extends SmartListActivity {

    /**
     * The two tab buttons. The active one is drawn highlighted and made unclickable, so tapping it
     * again does not reload.
     */
    private Button tv_my_challenge, tv_my_reveive;
    /**
     * Current tab, 1 or 2. getList reads it, and loaded items are tagged with it.
     */
    private int tabtype = 1;
    /**
     * It is never changed in this class, so tab switches and reloads after a cancel always ask for
     * page 1.
     */
    private int page = 1;
    /**
     * Group number from the "gnum" extra, sent with list requests and passed to the edit screen.
     */
    private String gunm;
    /**
     * Holds the "main" extra. A nonzero value selects the received tab at start.
     */
    private int main;
    /**
     * Red dot on the received tab, hidden once that tab is opened.
     */
    private TextView tv_red_message;

    @Override
    protected void init() {
        super.init();
        setNoDataDrawableId(R.drawable.icon_none_activity);
        tb_titlebar.setTitle("我的目标");
    }

    @Override
    protected void setListener() {
        super.setListener();
        tv_my_challenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tabtype has to be set before getList, because getList reads it to build the
                // request. The styling that follows marks the started tab as active and frees the
                // other.
                tabtype = 1;
                getList("" + page);
                tv_my_challenge.setBackground(mContext.getResources().getDrawable(R.drawable.shape_re_r30_c3));
                tv_my_challenge.setTextColor(mContext.getResources().getColor(R.color.color_11));
                tv_my_challenge.setClickable(false);
                tv_my_reveive.setClickable(true);
                tv_my_reveive.setBackground(mContext.getResources().getDrawable(R.drawable.shape_mychallenge_tab));
                tv_my_reveive.setTextColor(mContext.getResources().getColor(R.color.color_1));
            }
        });
        tv_my_reveive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the other tab: switch to 2, reload, restyle both buttons, then
                // drop the dot.
                tabtype = 2;
                getList("" + page);
                tv_my_challenge.setBackground(mContext.getResources().getDrawable(R.drawable.shape_mychallenge_tab));
                tv_my_challenge.setTextColor(mContext.getResources().getColor(R.color.color_1));
                tv_my_challenge.setClickable(true);
                tv_my_reveive.setClickable(false);
                tv_my_reveive.setBackground(mContext.getResources().getDrawable(R.drawable.shape_re_r30_c3));
                tv_my_reveive.setTextColor(mContext.getResources().getColor(R.color.color_11));
                //隐藏红点
                tv_red_message.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean canTopViewScroll() {
        return false;
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> listData) {

    }

    @Override
    public View inflateTopView(LayoutInflater inflater) {
        View heardView = inflater.inflate(R.layout.tab_top_my_challenge, null);
        tv_my_challenge = (Button) heardView.findViewById(R.id.tv_my_challenge);
        tv_my_reveive = (Button) heardView.findViewById(R.id.tv_my_reveive);
        tv_red_message = (TextView) heardView.findViewById(R.id.tv_red_message);
        // getIntentData must have set main before this runs. When main is nonzero, the tabs start
        // styled exactly as the received-tab click leaves them, matching the tabtype of 2 chosen
        // there.
        if (main != 0) {
            tv_my_challenge.setBackground(mContext.getResources().getDrawable(R.drawable.shape_mychallenge_tab));
            tv_my_challenge.setTextColor(mContext.getResources().getColor(R.color.color_1));
            tv_my_challenge.setClickable(true);
            tv_my_reveive.setClickable(false);
            tv_my_reveive.setBackground(mContext.getResources().getDrawable(R.drawable.shape_re_r30_c3));
            tv_my_reveive.setTextColor(mContext.getResources().getColor(R.color.color_11));
            //隐藏红点
            tv_red_message.setVisibility(View.GONE);
        }
        return heardView;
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
        return false;
    }

    @Override
    public void onListItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, Object arg4) {
        MyChallengeInfo info = (MyChallengeInfo) arg4;
        // Opening an item clears its red point in three places. It is cleared in the stored red
        // point data, on the model so a rebound row stays clear, and on the row currently shown.
        RedPointDataHelper.getInstance(mContext).updateRedPoint(info.getChallengerInfo().getCid(), "-1", true);
        info.setHasRedpoint(false);
        arg1.findViewById(R.id.tv_red_message).setVisibility(View.GONE);
        Intent intent = new Intent(mContext, ChallengeGoalActivity.class);
        intent.putExtra("cid", info.getChallengerInfo().getCid());
        // The goal screen gets both the challenge id and its pattern.
        intent.putExtra("pattern", info.getChallengerInfo().getPattern());
        startActivity(intent);
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, Object arg4) {
        final MyChallengeInfo myChallengeInfo = (MyChallengeInfo) arg4;
        //编辑和取消
        List<String> listContent = new ArrayList<>();
        if (myChallengeInfo.getCanedit() == 1) {
            listContent.add(getString(R.string.edit));
        }
        if (myChallengeInfo.getCanababdon() == 1) {
            listContent.add(getString(R.string.button_cancel));
        }
        SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
        builder.setBottomVisiable(View.GONE).setTitleVisiable(View.GONE).setMessageVisiable(View.GONE);
        SmartListDialog smartListDialog = new SmartListDialog(mContext, mHandler, mImagesNotifyer, builder);
        smartListDialog.setOnDialogItemClickListener(new SmartListDialog.OnDialogItemClickListener() {
            @Override
            public boolean onItemClick(android.widget.AdapterView<?> arg0, View arg1, int arg2, long arg3, Object arg4) {
                // Position 0 is edit when editing is allowed and is otherwise the sole cancel
                // entry, hence the two checks. Position 1 exists only when both actions are
                // present, so it is always cancel.
                switch (arg2) {
                    case 0:
                        // 编辑
                        if (myChallengeInfo.getCanedit() == 1) {
                            Intent intent = new Intent(mContext, ChallengeCreatActivity.class);
                            intent.putExtra("cid", myChallengeInfo.getChallengerInfo().getCid());
                            intent.putExtra("gnum", gunm);
                            // The edit screen receives the challenge id, the group number and the
                            // item's edit info.
                            intent.putExtra("editinfo", myChallengeInfo.getEditInfo());
                            startActivity(intent);
                        } else if (myChallengeInfo.getCanababdon() == 1) {
                            SmartDialog2.Builder mBuider = new SmartDialog2.Builder(mContext);
                            mBuider.setTitleVisiable(View.GONE).setMessage("确认取消该挑战").setLeftButtonStr(getString(R.string.cancel)).
                                    setRightButtonStr(getString(R.string.sure)).setRightClick(new OnClickListener() {
                                @Override
                                public boolean onClick(View v) {
                                    // Option code 98 is sent only after the user confirms, and the
                                    // reply comes back as type 1369.
                                    challengeOption(myChallengeInfo.getChallengerInfo().getCid(), "98");
                                    return true;
                                }
                            });
                            mBuider.build().show();
                        }
                        break;
                    case 1:
                        //取消
                        SmartDialog2.Builder mBuider = new SmartDialog2.Builder(mContext);
                        mBuider.setTitleVisiable(View.GONE).setMessage("确认取消该挑战").setLeftButtonStr(getString(R.string.cancel)).
                                setRightButtonStr(getString(R.string.sure)).setRightClick(new OnClickListener() {
                            @Override
                            public boolean onClick(View v) {
                                challengeOption(myChallengeInfo.getChallengerInfo().getCid(), "98");
                                return true;
                            }
                        });
                        mBuider.build().show();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // With neither action allowed the list is empty and no dialog appears. The method returns
        // true either way.
        if (listContent.size() > 0) {
            smartListDialog.setData(listContent);
            smartListDialog.show();
        }
        return true;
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

    @Override
    public int getListDividerHeightDp() {
        return 0;
    }

    @Override
    public void onListItemOperate(int arg0, int arg1, Object arg2) {

    }

    @Override
    public void onListOtherCallback(int callBack, int arg1, int arg2, Object arg3) {

    }

    @Override
    public void getList(String index) {
        // The tab goes into the request as a string, "1" or "2".
        myChallengeIndex(index, "" + tabtype);
    }

    @Override
    protected void getIntentData(Intent data) {
        gunm = data.getStringExtra("gnum");
        // When the extra is absent, main is 0 and tabtype keeps its starting value of 1.
        main = data.getIntExtra("main", 0);
        if (main != 0) {
            tabtype = 2;
        }
    }

    @Override
    protected void onSearchFinised(int which, int useid, Object obj) {
        if (1365 == which) {
            MyChallengeSheetAgent agent = DataProvider.getInstance(mContext).getMyChallengeSheetAgent((String) obj);
            // Each loaded item is tagged with whichever tab is active when the reply is handled.
            List<MyChallengeInfo> datas = ((ListPageAble<MyChallengeInfo>) agent.getCurData()).getDatas();
            if (datas != null) {
                for (int i = 0; i < datas.size(); i++) {
                    datas.get(i).setType(tabtype);
                }
            }
            showContents((ListPageAble<?>) agent.getCurData(), agent.hasError());
        } else if (1369 == which) {
            // For 1369, obj is the BaseInfo reply itself rather than an agent key.
            BaseInfo baseInfo = (BaseInfo) obj;
            // An error code of "200" triggers a reload of page 1 of the current tab. The server's
            // message is toasted whether or not the cancel succeeded.
            if ("200".equals(baseInfo.getErrCode())) {
                getList("" + page);
            }
            HardWare.ToastShort(mContext, baseInfo.getMsg());
        }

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
        return ViewHolderFactory.HolderType.MyChallengeItem;
    }

    /**
     * The tabtype parameter shadows the field; getList passes the field's value as a string. The
     * request follows the same MapKey, Callback and DataType pattern as this screen's other
     * request.
     */
    private void myChallengeIndex(String mIndex, String tabtype) {
        MapCache info = new MapCache();
        info.put("MapKey", mKey + "@1365");
        info.put("Callback", mHandler);
        info.put("DataType", 1365);
        //tabtype 1: 我的挑战    2: 收到的挑战
        info.put("tabtype", tabtype);
        //页码
        info.put("page", mIndex);
        //组号
        info.put("gnum", gunm);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, info);
    }

    /**
     * Sends one action code for one challenge id as request type 1369. onSearchFinised reads its
     * BaseInfo reply.
     */
    private void challengeOption(String cid, String msg) {
        MapCache info = new MapCache();
        info.put("MapKey", mKey + "@1369");
        info.put("Callback", mHandler);
        info.put("DataType", 1369);
        info.put("cid", cid);
        info.put("option", msg);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, info);
    }

}
