/*
 * Shows a group's challenge wall as a paged two-column grid and links it to the other challenge
 * screens. The group number from the "gnum" extra goes into every type 1360 request that getList
 * makes. Replies come back to onSearchFinised, which hands the challenge sheet to showContents.
 * Tapping a card opens its goal by challenge id. The title bar's right button opens the user's own
 * challenges, and a floating create button opens the creation screen; both of these pass the group
 * number on.
 */
package com.cyraren.challenge;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.ChallengeSheetAgent;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.pullview.PullToRefreshView;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.challenge.info.ChallenInfo;
import com.cyraren.challenge.info.ChallengeSheetInfo;

/**
 * function:组目标挑战墙
 */

public class GroupChallengeActivity extends SmartListActivity {

    /**
     * Latest challenge sheet returned for type 1360. The grid itself is filled through
     * showContents.
     */
    private ChallengeSheetInfo sheet;
    /**
     * Group number from the Intent, forwarded to requests and to the "my" and create screens.
     */
    String mGnum;
    private Button btnCreat;

    @Override
    protected View inflateOtherView(LayoutInflater inflater, View parentView) {
        // The create button is attached here through addView and stored in btnCreat, which
        // setListener relies on.
        View floatView = inflater.inflate(R.layout.challenge_float_creat, null);
        btnCreat = (Button) floatView.findViewById(R.id.btn_challenge_creat);
        addView(floatView);
        // The last cards scroll clear of the floating button.
        GridView grid = (GridView) ((PullToRefreshView) pl_list).getAdapterView();
        // Giving 56dp of bottom padding and turning clipToPadding off lets cards draw through the
        // padded strip while scrolling. The final row can still come to rest above the button.
        grid.setPadding(0, 0, 0, HardWare.dip2px(mContext, 56));
        grid.setClipToPadding(false);
        return null;
    }

    @Override
    protected void setListener() {
        super.setListener();
        // btnCreat is only assigned in inflateOtherView, so that method must have run before this
        // one for the click registration below to work.
        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyChllengeActivity.class);
                intent.putExtra("gnum", mGnum);
                startActivity(intent);
            }
        });
        btnCreat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("gnum", mGnum);
                intent.setClass(mContext, ChallengeCreatActivity.class);
                startActivity(intent);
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
        return null;
    }

    @Override
    public View inflateBottomView(LayoutInflater inflater, View list) {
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
        return 20;
    }

    @Override
    public boolean isShowImage() {
        return false;
    }

    @Override
    public void onListItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, Object arg4) {
        // Only the challenge id from the card's challenger info is passed to the goal screen.
        ChallenInfo info = (ChallenInfo) arg4;
        Intent intent = new Intent(mContext, ChallengeGoalActivity.class);
        intent.putExtra("cid", info.getChallengerInfo().getCid());
        startActivity(intent);
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, Object arg4) {
        return false;
    }

    @Override
    public int getListType() {
        // Cards sit in a grid of two columns with 12dp horizontal spacing, and each page asks for
        // 20 of them.
        return GenListType.GridView;
    }

    @Override
    public int getGridColumnNum() {
        return 2;
    }

    @Override
    public int getGridHorizontalSpacingDp() {
        return 12;
    }

    @Override
    public int getListDividerHeightDp() {
        return 0;
    }

    @Override
    public void onListItemOperate(int arg0, int arg1, Object arg2) {

    }

    @Override
    public void onListOtherCallback(int callBack, int onSoundSwitchClickColor, int un_like, Object obj) {

    }

    @Override
    public void getList(String index) {
        getChallengeData(mGnum, index);
    }

    @Override
    protected void getIntentData(Intent data) {
        mGnum = data.getStringExtra("gnum");
    }

    @Override
    protected void onSearchFinised(int which, int useid, Object obj) {
        if (1360 == which) {
            // obj is the key of the challenge sheet agent holding the loaded page. That page is
            // kept in sheet and shown together with the agent's error flag.
            ChallengeSheetAgent agent = DataProvider.getInstance(mContext).getChallengeSheetAgent((String) obj);
            sheet = (ChallengeSheetInfo) agent.getCurData();
            showContents((ListPageAble<?>) agent.getCurData(), agent.hasError());
        }

    }

    @Override
    protected void init() {
        super.init();
        setNoDataDrawableId(R.drawable.icon_none_activity);
        tb_titlebar.setTitle("目标墙");
        tb_titlebar.setRightOperation("我的");
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }

    @Override
    protected boolean showDialog(Message msg) {
        return false;
    }

    @Override
    public int getHolderType() {
        return ViewHolderFactory.HolderType.GroupChallengeItem;
    }

    /**
     * Follows the same request pattern as the member picker, with type 1360 keyed by mKey. The
     * group number and page index are added, and the map is posted to the application handler as
     * RequireData.
     */
    private void getChallengeData(String gnum, String mIndex) {
        MapCache info = new MapCache();
        info.put("MapKey", mKey + "@1360");
        info.put("Callback", mHandler);
        info.put("DataType", 1360);
        //组号
        info.put("gnum", gnum);
        //页码
        info.put("page", mIndex);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, info);
    }

}
