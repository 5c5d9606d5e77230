/*
 * Shows a group's member score ranking, with a header list of per-item summaries above the main
 * list. getList queues a type-1219 request for gnum and the page. onSearchFinised looks up the
 * MemberScoreSheetAgent by the callback key and passes its data to showContents, and
 * showBeyondListContent fills the header adapter from the sub-list of the sheet's UserInfo.
 * Actions on rows come back through onListItemOperate. Flag 0 opens another user's profile, and
 * flag 8 opens the full ranking for one score item.
 */
package com.cyraren.group;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.BaseApplication;
import com.library.component.SmartListFragment;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.MemberScoreSheetAgent;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.view.SmartListView;
import com.cyraren.R;
import com.cyraren.group.info.MemberScoreInfo;
import com.cyraren.group.info.MemberScoreSheetInfo;
import com.cyraren.user.UserOtherActivity;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class GroupRankScoreListFragment extends SmartListFragment {
    String mGnum;
    SmartListView slv_show;
    LibListAdapter mAdapterShow;

    @Override
    public View inflateTopView(LayoutInflater inflater, View parent) {
        View view = inflater.inflate(R.layout.group_rank_list_score_top, null);
        slv_show = (SmartListView) view.findViewById(R.id.slv_show);
        // A new header adapter is created on each inflate; it stays empty until a successful
        // response fills it.
        mAdapterShow = new LibListAdapter(inflater, mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.RankScoreTopItem, false, mContext);
        slv_show.setAdapter(mAdapterShow);
        return view;
    }

    @Override
    public View inflateBottomView(LayoutInflater inflater, View parent) {
        return null;
    }

    @Override
    protected View inflateOtherView(LayoutInflater inflater, View parent) {
        return null;
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object realItem) {

    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object realItem) {
        return false;
    }

    @Override
    public void onListItemOperate(int flag, int position, Object realItem) {
        switch (flag) {
        case 0:
            // Flag 0 treats the item as a UserInfo. The profile opens only when its id differs
            // from the id stored by LibConfigure, so tapping your own row does nothing.
            UserInfo user = (UserInfo) realItem;
            if (!LibConfigure.getUserId(mContext).equals(user.getId())) {
                Intent intent = new Intent(mContext, UserOtherActivity.class);
                intent.putExtra("id", user.getId());
                startActivity(intent);
            }
            break;
        case 8:
            // Flag 8 treats the item as a MemberScoreInfo and opens the full list for that item in
            // this group, titled with the item's name.
            MemberScoreInfo item = (MemberScoreInfo) realItem;
            Intent mIntent = new Intent(mContext, GroupRandAllListActivity.class);
            mIntent.putExtra("gnum", mGnum);
            mIntent.putExtra("itemid", item.getId());
            mIntent.putExtra("title", item.getName());
            startActivity(mIntent);
            break;
        }
    }

    @Override
    public void onListOtherCallback(int action, int flag, int position, Object obj) {

    }

    @Override
    public int getListDividerHeightDp() {
        return 10;
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> curData) {
        MemberScoreSheetInfo sheet = (MemberScoreSheetInfo) curData;
        // A non-"200" code or a null UserInfo leaves the header adapter unchanged.
        if ("200".equals(sheet.getErrCode())) {
            UserInfo view = sheet.getUserInfo();
            if (view != null) {
                mAdapterShow.setData(view.getSubList());
                mAdapterShow.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean isShowImage() {
        return true;
    }

    @Override
    public boolean canTopViewScroll() {
        return true;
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
    public int getEachPageSize() {
        return 200;
    }

    @Override
    public void getList(String page) {
        rungroupMemberScoreRank(mGnum, page);
    }

    @Override
    protected void onSearchFinised(int dataType, int action, Object callback) {
        super.onSearchFinised(dataType, action, callback);
        switch (dataType) {
        // 1219 is the DataType that rungroupMemberScoreRank puts in its request. The callback
        // string is used as the key to find the agent.
        case 1219:
            MemberScoreSheetAgent agent = DataProvider.getInstance(mContext).getMemberScoreSheetAgent((String) callback);
            showContents(agent.getCurData(), agent.hasError());
            break;
        }
    }

    /**
     * The parameter named key carries the group's gnum into the request.
     */
    protected void rungroupMemberScoreRank(String key, String page) {
        MapCache paraMap = new MapCache();
        paraMap.put("MapKey", mKey + "@1219");
        paraMap.put("Callback", mHandler);
        paraMap.put("gnum", key);
        paraMap.put("page", page);
        paraMap.put("DataType", 1219);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, paraMap);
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
    public int getHolderType() {
        return ViewHolderFactory.HolderType.RankScoreItem;
    }

    @Override
    protected void init() {
        // tb_titlebar is hidden only after super.init().
        super.init();
        tb_titlebar.setVisibility(View.GONE);
    }


    @Override
    protected void getIntentData() {
        // gnum is the only argument read here.
        mGnum = getArguments().getString("gnum");

    }

}
