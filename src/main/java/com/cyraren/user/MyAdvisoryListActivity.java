/*
 * Lists chat consultations page by page and opens a chat screen for the tapped entry. The
 * "modules" extra decides which list is fetched: the default User2Coach uses request 1206, and
 * every other value uses 1205. Each request goes to the application handler with mHandler as
 * callback, and onSearchFinised turns the returned key into a ChatUserSheetAgent whose current
 * page goes to showContents. The chosen module code is passed on to ChatActivity when a row is
 * tapped.
 */
package com.cyraren.user;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.ChatUserSheetAgent;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.user.info.ChatUserInfo;

/**
 * 我的咨询
 */
public class MyAdvisoryListActivity extends SmartListActivity {
    /**
     * Module code from the intent, used both to choose the list request and as the "modules" extra
     * for ChatActivity.
     */
    int mModules;
    public interface ChatModules {
        int Unknow = -1;
        int Default = 0;
        int User2Coach = 1;
        int Coach2User = 2;// 私教直接发给学员信息
        int OnlineCS = 3;// 客服中心
        int RungoupChat = 4;// 跑团聊天
    }

    public interface ChatOption {
        int Entry = 1;// 进入
        int Exit = 2;// 退出
    }
    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int nIndex,
                                long itemId,Object tag) {
        // The tag is cast without a check, so every row must carry a ChatUserInfo; chatType is
        // always 1 here.
        ChatUserInfo chatUserInfo=(ChatUserInfo) tag;
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("userId", chatUserInfo.getImid());//对方环信id
        intent.putExtra("pkid", chatUserInfo.getId());//对方用户id
        intent.putExtra("chatType", 1);
        intent.putExtra("modules", mModules);
        startActivity(intent);
    }

    @Override
    protected void onSearchFinised(int requestType, int arg, Object result) {
        switch (requestType) {

            case 1205:
            case 1206: {
                // Both list types share one branch: result is the key that DataProvider uses to
                // find the agent, and hasError tells showContents whether the load failed.
                ChatUserSheetAgent chatUserSheetAgent=DataProvider.getInstance(mContext)
                        .getChatUserSheetAgent((String) result);
                ListPageAble listPageAble=(ListPageAble) chatUserSheetAgent
                        .getCurData();
                showContents(listPageAble, chatUserSheetAgent.hasError());
            }
            break;


        }
    }

    /**
     * Same message shape as userConsultlist, differing only in request type 1205 instead of 1206;
     * page is passed through unchanged.
     */
    public void coachConsultlist(String page){
        MapCache mapCache=new MapCache();
        mapCache.put("MapKey",mKey + "@" + 1205);
        mapCache.put("DataType",1205);
        mapCache.put("Callback",mHandler);
        mapCache.put("page",page);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,mapCache);
    }

    public void userConsultlist(String page){
        MapCache mapCache=new MapCache();
        mapCache.put("MapKey",mKey + "@" + 1206);
        mapCache.put("DataType",1206);
        mapCache.put("Callback",mHandler);
        mapCache.put("page",page);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,mapCache);
    }

    /**
     * Sends request 1204 with a coachid instead of a page, using the same handler and callback as
     * the list requests.
     */
    public void coachExit(String coachid){
        MapCache mapCache=new MapCache();
        mapCache.put("MapKey",mKey + "@" + 1204);
        mapCache.put("DataType",1204);
        mapCache.put("Callback",mHandler);
        mapCache.put("coachid",coachid);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,mapCache);
    }

    @Override
    protected void init() {
        setNoDataDrawableId(R.drawable.icon_none_coach);
        super.init();
        setBackground(R.color.color_activity);
        tb_titlebar.setTitle(getString(R.string.my_advisory));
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
    protected void getIntentData(Intent intent) {
        // A missing extra defaults to User2Coach, which selects the user list in getList.
        mModules = intent.getIntExtra("modules", ChatModules.User2Coach);
    }

    @Override
    public View inflateTopView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public boolean canGetMore() {

        return true;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public void getList(String page) {
        // For example, modules 2 (Coach2User) or 3 (OnlineCS) both fetch list 1205.
        if(ChatModules.User2Coach==mModules){
            userConsultlist(page);
        }else{
            coachConsultlist(page);
        }

    }

    @Override
    public int getHolderType() {
        return ViewHolderFactory.HolderType.UserMyAdvisoryItem;
    }

    @Override
    public int getListDividerHeightDp() {
        return 1;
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
    public int getEachPageSize() {
        // Page size reported to the base list is 200 rows.
        return 200;
    }

    @Override
    public boolean isShowImage() {
        return true;
    }

    @Override
    public View inflateBottomView(LayoutInflater inflater, View view) {
        return null;
    }

    @Override
    public int getListType() {
        return GenListType.ListView;
    }

    @Override
    public boolean canTopViewScroll() {
        return false;
    }

    @Override
    public void onListItemOperate(int operate, int arg, Object holderTag) {
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id,Object tag) {
        return false;
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> listPageAble) {

    }

    @Override
    protected View inflateOtherView(LayoutInflater inflater,
                                    View contentView)
    {
        return null;
    }

    @Override
    public void onListOtherCallback(int arg1, int arg2, int arg3, Object obj)
    {
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
