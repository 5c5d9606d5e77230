/*
 * Builds the screen of an abstract activity that shows a pull-to-refresh list or grid, loads it
 * page by page through the subclass's getList, and sends row clicks and list messages back to
 * abstract hooks. findViews creates the LibListAdapter and either a PullRefreshListView or a
 * PullToRefreshView holding a GridView, puts it in fl_main, and attaches the fail view and the
 * top, bottom and other views. setListener then wires clicks and refresh or more, and init shows
 * the waiting view and asks for page "1". The subclass hands loaded pages back through
 * showContents, which stores the sheet, rebuilds the adapter if the holder type changed, gives the
 * data to the list and ends the refresh. getListType decides which cast is applied to pl_list
 * everywhere, so it must keep returning the same value for the activity's life.
 */
package com.library.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.library.datacenter.ListPageAble;
import com.library.pullview.OnRefreshListener;
import com.library.pullview.PullRefreshListView;
import com.library.pullview.PullToRefreshView;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.view.SmartImageTextView;
import com.cyraren.R;
import com.library.communication.MessageConstant;

public abstract class SmartListActivity extends SmartFragmentActivity
{
    /**
     * Holds the list. When the top view does not scroll, showContents hides it until a sheet with
     * rows arrives.
     */
    protected FrameLayout	        fl_main;

    /**
     * Replaced by showContents when getHolderType changes, so code should not keep its own
     * reference to the old adapter across loads.
     */
    protected LibListAdapter        mListAdapter;

    /**
     * Either a PullRefreshListView or a PullToRefreshView, chosen once by getListType in
     * findViews. Other methods check it with instanceof or getListType before casting.
     */
    protected View                  pl_list;

    /**
     * just a data object.
     */
    private ListPageAble<?>           mSheet;
    /** holder type of the current adapter; a change rebuilds the adapter. */
    private int                     mTmpHolderType;

    /**
     * Passed to every LibListAdapter built here and compared with mTmpHolderType on each
     * showContents, so returning a new value later makes the next load build a new adapter.
     */
    public abstract int getHolderType();

    public abstract boolean isShowImage();

    /**
     * getListType is compared only with ListView; any other value takes the grid branch.
     */
    public interface GenListType
    {
        int ListView = 0;

        int GridView = 1;
    }

    public abstract int getListType();

    /**
     * Operation codes that arrive as arg1 of ListItemOperate messages. Only UpdataList triggers
     * work here; the rest are just forwarded.
     */
    public interface GenListItemOperater
    {
        int ClickItem = 0, ClickLongItem = 1, ClickAudio = 3, ClickDelete = 4, ClickButton = 5, UpdataList = 6, ClickPageItem = 7, ClickItemTitle = 8,ListAdapterNotify = 9;
    }

    /**
     * True puts the top view and the fail view inside the scrolling list. False puts the top view
     * in general_fl_top, uses the layout's general_itv_failview, and lets showContents toggle
     * fl_main.
     */
    public abstract boolean canTopViewScroll();

    public abstract boolean canRefresh();

    /**
     * Passed to the list's refresh mode and checked again in each onMore before a page is
     * requested.
     */
    public abstract boolean canGetMore();

    /**
     * Used only by the PullRefreshListView; the grid branch never reads it.
     */
    public abstract int getEachPageSize();

    /**
     * it always invoke when first show up the list.
     */
    public abstract void getList(String curPageOrAssistString);

    /**
     * setListener and showContents use pl_list and mListAdapter, which are set here, so this must
     * run before them.
     */
    @Override
    protected View findViews()
    {
        // ==================important UI
        fl_main = (FrameLayout) findViewById(R.id.general_fl_main);

        // Built before either list so both branches can attach the same adapter.
        mListAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, getHolderType(), isShowImage(), mContext);

        // ====================list init
        if (getListType() == GenListType.ListView)
        {
            // The built-in divider is removed and replaced by a gap of getListDividerHeightDp
            // converted to pixels.
            pl_list = new PullRefreshListView(mContext, getEachPageSize(), canRefresh(), canGetMore());

            ((PullRefreshListView) pl_list).setDivider(null);
            ((PullRefreshListView) pl_list).setDividerHeight(HardWare.dip2px(mContext, getListDividerHeightDp()));
            ((PullRefreshListView) pl_list).setSelector(R.color.color_transparent);

            // Records the holder type the adapter was built with, so showContents can tell when a
            // rebuild is needed.
            mTmpHolderType = getHolderType();
            ((PullRefreshListView) pl_list).setAdapter(mListAdapter);
        }
        else
        {
            // The inflated layout gives no parent; the pull view is found by its id and added to
            // fl_main further down.
            pl_list = (PullToRefreshView) LayoutInflater.from(mContext).inflate(R.layout.smart_pullrefreshgrid, null).findViewById(R.id.pulltorefresh_ptrv_refresh);

            ((PullToRefreshView) pl_list).setRefreshMode(canRefresh(), canGetMore());

            // The adapter view inside the pull view is cast to GridView, so smart_pullrefreshgrid
            // must hold a grid.
            GridView gridviewDisplay = (GridView) ((PullToRefreshView) pl_list).getAdapterView();
            gridviewDisplay.setSelector(R.color.color_transparent);
            gridviewDisplay.setVerticalSpacing(HardWare.dip2px(mContext, getListDividerHeightDp()));
            gridviewDisplay.setNumColumns(getGridColumnNum());
            gridviewDisplay.setHorizontalSpacing(HardWare.dip2px(mContext, getGridHorizontalSpacingDp()));

            ((PullToRefreshView) pl_list).setAdapter(mListAdapter);
        }

        // Both branches end here, so fl_main holds exactly one list view.
        fl_main.addView(pl_list);

        // ====================Layout inflate
        View faile = findViewById(R.id.general_itv_failview);
        // With a scrolling top view, the fail view comes from the list itself so it scrolls with
        // the header. Otherwise the fixed general_itv_failview from the layout is used. Tapping it
        // shows the spinner and reloads page 1.
        setFailView((SmartImageTextView) (canTopViewScroll() ? (getListType() == GenListType.ListView ? ((PullRefreshListView) pl_list).getFailView()
                : ((PullToRefreshView) pl_list).getFailView()) : faile), new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showWaitingView(mContext, R.drawable.rotate_progress);
                getList("1");
            }
        });

        LayoutInflater vi = LayoutInflater.from(mContext);

        // The top view is optional; a null return adds nothing.
        View topView = inflateTopView(vi);
        if (null != topView)
        {
            if (canTopViewScroll())
            {
                if (getListType() == GenListType.ListView)
                    ((PullRefreshListView) pl_list).addView2Head(topView);
                else
                    ((PullToRefreshView) pl_list).addView2Head(topView);
            }
            else
            {
                FrameLayout fl_Top = (FrameLayout) findViewById(R.id.general_fl_top);
                // Clearing first means the container holds only the new top view.
                fl_Top.removeAllViews();
                fl_Top.addView(topView);
            }
        }

        FrameLayout fl_bottom = (FrameLayout) findViewById(R.id.general_fl_bottom);
        // Cleared before the subclass inflates, so the root it receives is empty and a null return
        // leaves the area empty.
        fl_bottom.removeAllViews();
        View bottomView = inflateBottomView(vi, fl_bottom);
        if (bottomView != null)
            fl_bottom.addView(bottomView);

        FrameLayout fl_other = (FrameLayout) findViewById(R.id.general_fl_other);
        // Same clearing rule as the bottom area.
        fl_other.removeAllViews();
        View otherView = inflateOtherView(vi, fl_other);
        if (otherView != null)
            fl_other.addView(otherView);

        return null;
    }

    /**
     * 添加全局浮动布局，不随活动控件的滑动而滑动，也就是在最上方。
     * 
     * @param view
     */
    public void addView(View view)
    {
        // Only one floating view is kept: the earlier one is removed first.
        FrameLayout fl_float = (FrameLayout) findViewById(R.id.general_fl_float);
        fl_float.removeAllViews();
        fl_float.addView(view);
    }

    @Override
    protected void setListener()
    {
        // The listeners go on the list itself, or on the grid inside a PullToRefreshView.
        AdapterView<?> mAdapterView = null;

        if (pl_list instanceof PullRefreshListView)
            mAdapterView = (AdapterView<?>) pl_list;
        else if (pl_list instanceof PullToRefreshView)
            mAdapterView = ((PullToRefreshView) pl_list).getAdapterView();

        if (mAdapterView != null)
        {
            mAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                // Example: in the list, tapping the first data row reports position 1, which
                // becomes 0 and fetches getItem(0). The grid has no shift, and a negative position
                // means the header was tapped and is ignored.
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
                {
                    // the list view has a header row at position 0
                    if (pl_list instanceof PullRefreshListView)
                        arg2 = arg2 - 1;

                    if (arg2 >= 0)
                        onListItemClick(arg0, arg1, arg2, arg3, mListAdapter.getItem(arg2));
                }
            });
        }

        if (mAdapterView != null)
        {
            mAdapterView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {

                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
                {
                    if (pl_list instanceof PullRefreshListView)
                        arg2 = arg2 - 1;

                    // A header long-click is reported as handled without reaching the subclass.
                    if (arg2 < 0)
                        return true;
                    else
                        return onListItemLongClick(arg0, arg1, arg2, arg3, mListAdapter.getItem(arg2));
                }
            });
        }

        // A list refresh hides the fail view before reloading page 1; the grid refresh below does
        // not.
        if (pl_list instanceof PullRefreshListView)
        {
            ((PullRefreshListView) pl_list).setOnRefreshListener(new OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    hideFailView();
                    getList("1");
                }

                @Override
                public void onMore(int curPage)
                {
                    // curPage comes from the pull view and is passed to getList as a decimal
                    // string.
                    if (canGetMore())
                        getList(String.valueOf(curPage));
                }

                @Override
                public void onGetPageData()
                {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {

                }
            });
        }
        else if (pl_list instanceof PullToRefreshView)
        {
            ((PullToRefreshView) pl_list).setOnRefreshListener(new OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    getList("1");
                }

                @Override
                public void onMore(int curPage)
                {
                    if (canGetMore())
                        getList(String.valueOf(curPage));
                }

                @Override
                public void onGetPageData()
                {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {

                }
            });
        }
    }

    /**
     * First load: page "1" is requested with the spinner showing, matching the getList contract.
     */
    @Override
    protected void init()
    {
        setBackground(R.color.color_11);
        showWaitingView(mContext, R.drawable.rotate_progress);
        getList("1");
    }

    /**
     * The position is an adapter index with the list header already subtracted.
     */
    public abstract void onListItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, Object mListAdapterItem);

    /**
     * The return value becomes the long-click result passed back to the view.
     */
    public abstract boolean onListItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, Object mListAdapterItem);

    /**
     * this event for list item operations (ListItemOperate).<br>
     * you must output the position in your own adapter.
     */
    public abstract void onListItemOperate(int operater, int position, Object value);

    /**
     * this event for all other callback types.<br>
     * you must take on the adapter and position in this function
     */
    public abstract void onListOtherCallback(int what, int arg1, int arg2, Object obj);

    /**
     * Called for every non-null sheet before its rows reach the list.
     */
    public abstract void showBeyondListContent(ListPageAble<?> sheet);

    /**
     * May return null, in which case nothing is added.
     */
    public abstract View inflateTopView(LayoutInflater vi);

    public abstract View inflateBottomView(LayoutInflater vi, View root);

    protected abstract View inflateOtherView(LayoutInflater vi, View root);

    public abstract int getListDividerHeightDp();

    public abstract int getGridColumnNum();

    public abstract int getGridHorizontalSpacingDp();

    @Override
    protected int getLayoutResID()
    {
        // This layout must provide the general_fl_main, top, bottom, other, float and root frames
        // and the fail view looked up above.
        return R.layout.library_layout_frame4;
    }

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object obj)
    {
        // ListItemOperate carries list item operations. UpdataList reloads page 1, and the
        // operation is still forwarded to onListItemOperate.
        if (MessageConstant.ListItemOperate == what)
        {
            if (GenListItemOperater.UpdataList == arg1)
                getList("1");

            onListItemOperate(arg1, arg2, obj);
        }
        else
            onListOtherCallback(what, arg1, arg2, obj);
    }

    /**
     * Sets the drawable on the root frame, behind every area.
     */
    public void setBackground(int id)
    {
        View view = findViewById(R.id.general_fl_root);
        view.setBackgroundResource(id);
    }

    /**
     * The subclass calls this with a loaded page; valid is passed on to the list's onComplete.
     */
    public void showContents(ListPageAble<?> datas, boolean valid)
    {
        // Hidden first and shown again only for a sheet with rows, so an empty sheet leaves the
        // list area hidden.
        if (!canTopViewScroll())
            fl_main.setVisibility(View.GONE);

        mSheet = datas;

        // A null sheet shows the fail view and returns before the list gets data or onComplete.
        if (mSheet == null)
        {
            if (!canTopViewScroll())
                fl_main.setVisibility(View.GONE);

            showFailView(true);
            return;
        }

        showBeyondListContent(mSheet);

        handleErrcode(mSheet);

        // The fail view is hidden only when rows exist; an empty sheet leaves it as it was.
        if (mSheet.size() > 0)
        {
            hideFailView();
            if (!canTopViewScroll())
                fl_main.setVisibility(View.VISIBLE);
        }

        // When rebuilding for a grid, only the vertical spacing is set again; the column count and
        // horizontal spacing keep their earlier values.
        if (mTmpHolderType != getHolderType())
        {
            mListAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, getHolderType(), isShowImage(), mContext);
            mTmpHolderType = getHolderType();

            if (pl_list instanceof PullToRefreshView)
            {
                GridView gridviewDisplay = (GridView) ((PullToRefreshView) pl_list).getAdapterView();
                gridviewDisplay.setVerticalSpacing(HardWare.dip2px(mContext, getListDividerHeightDp()));

                ((PullToRefreshView) pl_list).setAdapter(mListAdapter);
            }
            else if (pl_list instanceof PullRefreshListView)
            {
                ((PullRefreshListView) pl_list).setDividerHeight(HardWare.dip2px(mContext, getListDividerHeightDp()));
                ((PullRefreshListView) pl_list).setAdapter(mListAdapter);
            }
        }

        // Data goes in before onComplete(valid) closes the pending refresh or more.
        if (getListType() == GenListType.ListView)
        {
            ((PullRefreshListView) pl_list).setData(mSheet);
            ((PullRefreshListView) pl_list).onComplete(valid);
        }
        else
        {
            ((PullToRefreshView) pl_list).setData(mSheet);
            ((PullToRefreshView) pl_list).onComplete(valid);
        }

        // Example: page 3 of 3 toasts "no more", and page 4 of 3 toasts too. Page 1 of 1 does not,
        // because the first page is excluded.
        if (mSheet.getCurRemotePage() != 1 && mSheet.getCurRemotePage() >= mSheet.getRemoteTotalPageNum())
            HardWare.ToastShort(mContext, R.string.no_more);
    }// end showContents

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The sheet is released only when the inherited mIsRecycle flag is set.
        if (mSheet != null && mIsRecycle)
        {
            mSheet.Release();
        }
    }

}
