/*
 * Shows the ranking of groups for the group number passed in the intent, as a paged list with a
 * header for that group's own entry. Each getList call sends request 1321 with the page string.
 * The 1321 reply goes to showContents, and showBeyondListContent fills the header and keeps the
 * sheet for the help button. Tapping a row opens the group's main screen or its introduction,
 * depending on the row's state.
 */
package com.cyraren.group;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.library.BaseApplication;
import com.library.component.SmartHtmlActivity;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.GroupSheetAgent;
import com.library.datacenter.ListPageAble;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.group.info.GroupInfo;
import com.cyraren.group.info.GroupSheetInfo;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class GroupRankListActivity extends SmartListActivity {
    private SmartImageView siv_level;
    private TextView tv_name;
    private TextView tv_rank;
    private String mGnum;
    private SmartImageCircleView sicv_avatar;
    private TextView tv_distance;
    private GroupSheetInfo groupSheet;

    /**
     * After the base setup runs, the group search type is stored as 2 in LibConfigure, and the
     * title bar gets the rank title and a help icon.
     */
    @Override
    protected void init() {
        super.init();
        LibConfigure.setGroupSearchType(mContext,2);
        tb_titlebar.setTitle(getString(R.string.grouprank));
        tb_titlebar.setRightImageRes(R.drawable.icon_group_help2);
    }

    @Override
    protected void setListener() {
        super.setListener();
        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help URL comes from the last loaded sheet. groupSheet stays null until
                // showBeyondListContent has run, and until then the tap does nothing.
                if (groupSheet == null) return;
                Intent intent = new Intent(mContext,SmartHtmlActivity.class);
                intent.putExtra("url",groupSheet.getHelpurl());
                intent.putExtra("title","影响力说明");
                startActivity(intent);
            }
        });
    }

    @Override
    public View inflateBottomView(LayoutInflater inflater, View view) {
        return null;
    }

    /**
     * Builds the fixed header that showBeyondListContent fills. The distance field is forced
     * visible, and the custom typeface is applied to rank and distance only when HardWare returns
     * one.
     */
    @Override
    public View inflateTopView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.group_rank_top,null);
        sicv_avatar = (SmartImageCircleView)view.findViewById(R.id.sicv_avatar);
        siv_level = (SmartImageView)view.findViewById(R.id.siv_level);
        tv_name = (TextView)view.findViewById(R.id.tv_title);
        tv_rank = (TextView)view.findViewById(R.id.tv_rank);
        tv_distance = (TextView)view.findViewById(R.id.tv_distance);
        tv_distance.setVisibility(View.VISIBLE);
        Typeface typeface = HardWare.getInstance(mContext).getTypeFace(mContext);
        if(typeface!=null)
        {
            tv_distance.setTypeface(typeface);
            tv_rank.setTypeface(typeface);
        }
        return view;
    }

    @Override
    protected View inflateOtherView(LayoutInflater inflater, View contentv) {
        return null;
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
    public void onListOtherCallback(int requestCode, int resultCode, int from, Object requestVaule) {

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
    public int getHolderType() {
        return ViewHolderFactory.HolderType.GroupRankListItem;
    }

    /**
     * A state of 1 opens GroupMainActivity with gnum and title. Any other state opens
     * GroupIntroduceActivity with gnum only. Both use request code 2305.
     */
    @Override
    public void onListItemClick(AdapterView<?> adapterView, View view, int i, long l, Object item) {
        GroupInfo info = (GroupInfo)item;
        LogUtil.d(TAG,"state : "+info.getState());
        if(1 == info.getState())
        {
            Intent intent = new Intent(mContext,GroupMainActivity.class);
            intent.putExtra("gnum",info.getGnum());
            intent.putExtra("title",info.getName());
            startActivityForResult(intent,2305);
        }else{
            Intent intent = new Intent(mContext,GroupIntroduceActivity.class);
            intent.putExtra("gnum",info.getGnum());
            startActivityForResult(intent,2305);
        }
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object item) {
        return false;
    }

    @Override
    public boolean canTopViewScroll() {
        return false;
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
    public void onListItemOperate(int pos, int operateId, Object operateValue) {

    }

    /**
     * The page string is passed through unchanged to the 1321 request.
     */
    @Override
    public void getList(String page) {
        rungroupRankList(mGnum, page);//1321
    }

    @Override
    public boolean isShowImage() {
        return true;
    }

    @Override
    public int getListDividerHeightDp() {
        return 0;
    }

    @Override
    public int getEachPageSize() {
        return 0;
    }

    /**
     * Caches the sheet for the help button and fills the header from the group's own rank entry.
     * The level badge shows only when the level is 1.
     */
    @Override
    public void showBeyondListContent(ListPageAble<?> obj) {
        groupSheet = (GroupSheetInfo)obj;
        GroupInfo groupInfo = groupSheet.getmRunGroupRank();
        siv_level.setVisibility((1 == groupInfo.getLevel()?View.VISIBLE:View.GONE));
        tv_name.setText(groupInfo.getName());
        tv_rank.setText(groupInfo.getRank());
        tv_distance.setText(groupInfo.getRgiivalue());
        try{
            // Any parsed rank below 4, such as 1 to 3, colours the rank and value with color_3;
            // other ranks use color_1. A rank that is not an integer goes to the catch block,
            // which sets both colours to color_1; the avatar is loaded in either case.
            if(Integer.parseInt(groupInfo.getRank())<4)
            {
                tv_rank.setTextColor(mContext.getResources().getColor(R.color.color_3));
                tv_distance.setTextColor(mContext.getResources().getColor(R.color.color_3));
            }else{
                tv_rank.setTextColor(mContext.getResources().getColor(R.color.color_1));
                tv_distance.setTextColor(mContext.getResources().getColor(R.color.color_1));
            }
        }catch (Exception e)
        {
            tv_rank.setTextColor(mContext.getResources().getColor(R.color.color_1));
            tv_distance.setTextColor(mContext.getResources().getColor(R.color.color_1));
        }
        mImagesNotifyer.loadShowImage(mHandler, groupInfo, sicv_avatar, R.drawable.icon_touxiang);
    }
    @Override
    protected void getIntentData(Intent intent) {
        mGnum = intent.getStringExtra("gnum");
    }
    /**
     * Only 1321 replies are handled. The request key selects the agent, and its current data and
     * error flag go to the base list handling.
     */
    @Override
    protected void onSearchFinised(int dataType, int errorCode, Object requestKey) {
        if(1321 == dataType){
            GroupSheetAgent agent = DataProvider.getInstance(mContext).getGroupSheetAgent((String) requestKey);
            showContents(agent.getCurData(),agent.hasError());
        }
    }


    protected void rungroupRankList(String gnum, String page){
            MapCache mapback = new MapCache();
            mapback.put("MapKey",mKey + "@1321");
            mapback.put("Callback",mHandler);
            mapback.put("DataType", 1321);
            mapback.put("gnum", gnum);
            mapback.put("page", page);
            HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapback);
    }
}
