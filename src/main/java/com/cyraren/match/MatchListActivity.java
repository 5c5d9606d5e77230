/*
 * Lists matches page by page on top of SmartListActivity. getList, called with a page number,
 * becomes request 1380. The reply's obj is handed to DataProvider to get a MatchSheetAgent, whose
 * current data fills the list and may carry a link to the user's registered matches. If that link
 * is present, a title bar action opens it. Tapping a row opens MatchDetailActivity with that
 * match's id and type. Leaving the screen by either the title bar or the back key plays a
 * slide-down animation.
 */
package com.cyraren.match;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartHtmlActivity;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.match.info.MatchInfo;
import com.cyraren.match.info.MatchSheetAgent;
import com.cyraren.match.info.MatchSheetInfo;

/**
 * 赛事列表
 */
public class MatchListActivity extends SmartListActivity {
    /**
     * Replaced on each 1380 reply. The title bar listener reads it at tap time, so it opens the
     * most recent link.
     */
    private String myMatchLink;

    /**
     * 初始化，如果有需要回响应父类方法
     */
    @Override
    protected void init() {
        super.init();
        tb_titlebar.setTitle("赛事列表");
        tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same animation pair as onBackPressed, so both exits slide the screen
                // down.
                finish();
                MatchListActivity.this.overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
            }
        });
    }

    @Override
    protected void getIntentData(Intent intent) {

    }

    /**
     * 当List控件中的Item被点击时调用，
     *
     * @param parent
     *            发生点击动作的AdapterView
     * @param view
     *            在AdapterView中被点击的视图(它是由adapter提供的一个视图)。
     * @param position
     *            视图在adapter中的位置。
     * @param id
     *            被点击元素的行id。
     * @param obj
     *            被点击元素
     */
    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object obj) {
        MatchInfo match = (MatchInfo) obj;
        Intent intent = new Intent(mContext, MatchDetailActivity.class);
        intent.putExtra("matchid", match.getMatchid());
        // An empty type falls back to 1, and "3" becomes 3. A non-numeric type makes
        // Integer.parseInt throw NumberFormatException here.
        intent.putExtra("type", Validator.isEffective(match.getType())?Integer.parseInt(match.getType()): 1);//1线上 2线下 3线上线下混合
        startActivity(intent);
    }

    /**
     * 当List控件中的Item被长时间按住时调用，
     *
     * @param parent
     *            发生点击动作的AdapterView
     * @param view
     *            在AdapterView中被点击的视图(它是由adapter提供的一个视图)。
     * @param position
     *            视图在adapter中的位置。
     * @param id
     *            被点击元素的行id。
     * @param obj
     */
    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object obj) {
        // Returns false, so long presses are not handled here.
        return false;
    }

    @Override
    public void onListItemOperate(int type, int errCode, Object obj) {
    }

    /**
     * 垂直还是水平布局
     *
     * @return 0，垂直布局		1，水平布局
     */
    @Override
    public int getListType() {
        // 0 selects a vertical list, so the grid settings below are not used and return 0.
        return 0;
    }

    /**
     * 垂直布局列表之间的空行距离或水平布局列表之间的空列距离(dp)
     *
     * @return dp
     */
    @Override
    public int getListDividerHeightDp() {
        return 0;
    }

    /**
     * 栅格列数，只需要在mListType == 1时设置
     *
     * @return 列数
     */
    @Override
    public int getGridColumnNum() {
        return 0;
    }

    /**
     * 栅格列之间的最小间隔(dp)，只需要在mListType == 1时设置
     *
     * @return dp
     */
    @Override
    public int getGridHorizontalSpacingDp() {
        return 0;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public boolean canGetMore() {
        return true;
    }

    /**
     * 显示图片
     *
     * @return true，显示图片		false，隐藏图片
     */
    @Override
    public boolean isShowImage() {
        return true;
    }

    /**
     * 列表顶部可以滚动的的其他内容视图。
     *
     * @param mInflater
     *            初始化对象
     * @return 列表顶部可以滚动的内容视图，若返回null，则隐藏该内容视图
     */
    @Override
    public View inflateTopView(LayoutInflater mInflater) {
        return null;
    }

    /**
     * 列表顶部可以滚动的内容视图。
     *
     * @param obj
     *            onSearchFinised(Object obj)中的obj。
     */
    @Override
    public void showBeyondListContent(ListPageAble<?> obj) { }

    /**
     * 列表顶部可以滚动的内容视图可以滚动。
     *
     * @return 返回值
     */
    @Override
    public boolean canTopViewScroll() {
        return false;
    }

    @Override
    protected   View inflateOtherView(LayoutInflater mInflater,View barView){
                return null;
            }
    /**
     * 列表底部局部刷新视图。
     *
     * @param mInflater
     *            初始化对象
     *@param topView
     * @return 列表底部局部刷新视图。若返回null，列表底部没有局部刷新视图
     */
    @Override
    public View inflateBottomView(LayoutInflater mInflater, View topView) {
        return null;
    }

    /**
     * 每页获取的数据量
     *
     * @return 每页获取的数据量
     */
    @Override
    public int getEachPageSize() {
        // Allows up to 200 rows per page, but matchIndex puts only the page number into the
        // request.
        return 200;
    }

    /**
     * 获取ListView的Item的ViewHolder的ID
     *
     * @return ViewHolder的ID
     */
    @Override
    public int getHolderType() {
        return ViewHolderFactory.HolderType.MatchItem;
    }

    @Override
    public void onListOtherCallback(int listType, int what, int errCode, Object obj) {
    }

    /**
     * 列表数据获取
     *
     * @param pageNo
     *            需要获取的当前页码
     */
    @Override
    public void getList(String pageNo) {
        // Paging goes straight to request 1380 with pageNo unchanged.
        matchIndex(pageNo);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
    }

    @Override
    protected void onSearchFinised(int what, int errCode, Object obj) {
        if (1380 == what) {
            // For 1380, obj is cast to String and passed to DataProvider, which returns the agent
            // holding the parsed MatchSheetInfo.
            MatchSheetAgent messageAgent = DataProvider.getInstance(mContext).getMatchSheetAgent((String) obj);
            // The list is shown even when hasError is true; the flag goes to showContents
            // alongside the data.
            showContents((ListPageAble) messageAgent.getCurData(), messageAgent.hasError());
            myMatchLink=((MatchSheetInfo) messageAgent.getCurData()).getMymatch();
            // When the link is empty, the title bar is left unchanged, so an action added by an
            // earlier reply stays.
            if(Validator.isEffective(myMatchLink)){
                tb_titlebar.setRightOperation("已报名赛事");
                tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the registered-matches page in SmartHtmlActivity with the same
                        // extras the detail screen uses for sign-up.
                        Intent intent = new Intent(mContext, SmartHtmlActivity.class);
                        intent.putExtra("title", "已报名赛事");
                        intent.putExtra("url", myMatchLink);
                        intent.putExtra("tag", 1);
                        mContext.startActivity(intent);
                    }
                });
            }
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

    /**赛事首页*/
    protected void matchIndex(String page) {
        // Only the page number goes with the request. The reply comes back through mHandler and is
        // handled under number 1380 in onSearchFinised.
        MapCache mapCache = new MapCache();
        mapCache.put("MapKey", mKey + "@" + 1380);
        mapCache.put("Callback", mHandler);
        mapCache.put("DataType", 1380);// 接口号
        mapCache.put("page", page);//页数
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
    }
}
