/*
 * Base fragment that hosts a row of category tabs over fragment pages inside its own inflated
 * layout. It follows the same request, build and fail-view flow as SmartColumnActivity. Pages are
 * attached with the child fragment manager, and the pager's intercept flag is fixed when the view
 * is created. The category request is sent for any data type, and only SectionId is written into
 * page arguments. onSearchFinised feeds initCategory, whose pager listener keeps mCurIndex and
 * mLastIndex current and calls the subclass selection hooks.
 */
package com.library.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.library.BaseApplication;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.info.CategoryInfo;
import com.library.info.CategorySheetInfo;
import com.library.listener.OnViewPagerWithHTabBarListener;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.view.SmartImageTextView;
import com.library.view.SmartViewPagerWithHTabBar;
import com.cyraren.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.library.communication.MessageConstant;

/**
 * 栏目基类
 */
public abstract class SmartColumnFragment extends SmartFragment {

    /**
     * Selected page index. It is set from arguments and by the pager listener, and it is used when
     * pages are built.
     */
    private int mCurIndex = 0;

    /**
     * Starts at -1, but getIntentData overwrites it whenever arguments exist.
     */
    private int mLastIndex = -1;

    private CategorySheetInfo mCategorysheet;

    private boolean mIsFirstOnCreate = true;

    private SmartViewPagerWithHTabBar mViewPagerWithHTabBar;

    protected FrameLayout fl_main;

    @Override
    protected void getIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for an absent key, so arguments without these keys set both
            // indexes to 0.
            mCurIndex = bundle.getInt("curIndex");
            mLastIndex = bundle.getInt("lastIndex");
        }
    }

    @Override
    protected View findViews(LayoutInflater inflater) {

        // Inflated with no parent; this view is returned as the fragment's content.
        View view = inflater.inflate(R.layout.library_layout_frame4, null);
        fl_main = (FrameLayout) view.findViewById(R.id.general_fl_main);
        mViewPagerWithHTabBar = new SmartViewPagerWithHTabBar(mContext);

        if (mViewPagerWithHTabBar.getViewPager() != null) {
            // isPagerCanScroll is read once here; a later change in its answer does not reach the
            // pager.
            mViewPagerWithHTabBar.getViewPager().setIntercepted(isPagerCanScroll());
        }
        fl_main.addView(mViewPagerWithHTabBar);
        setFailView((SmartImageTextView) view.findViewById(R.id.general_itv_failview),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        showWaitingView(mContext, R.drawable.rotate_progress);
                        startGetCategory();
                    }
                });
        FrameLayout fl_top = (FrameLayout) view.findViewById(R.id.general_fl_top);
        // The top and bottom builders receive the whole inflated view as parent, while the other
        // builder gets its own container.
        View topView = inflateTopView(inflater, view);
        if (topView != null) {
            fl_top.addView(topView);
        }

        FrameLayout fl_bottom = (FrameLayout) view.findViewById(R.id.general_fl_bottom);
        // Clearing first keeps a repeated findViews from stacking duplicate bottom and other
        // views.
        fl_bottom.removeAllViews();
        View bottomView = inflateBottomView(inflater, view);
        if (bottomView != null) {
            fl_bottom.addView(bottomView);
        }

        FrameLayout fl_other = (FrameLayout) view.findViewById(R.id.general_fl_other);
        fl_other.removeAllViews();
        View otherView = inflateOtherView(inflater, fl_other);
        if (otherView != null) {
            fl_other.addView(otherView);
        }

        // Only the first pass fetches; later passes rebuild from the cached sheet, or reach the
        // fail view if it is still null.
        if (mIsFirstOnCreate) {
            showWaitingView(mContext, R.drawable.rotate_progress);
            startGetCategory();
        } else {
            initCategory(mCategorysheet);
        }

        mIsFirstOnCreate = false;
        return view;
    }

    protected abstract int getCategoryDataType();

    protected abstract Map<String, Object> getCategoryOtherArgs();

    protected abstract View inflateTopView(LayoutInflater inflater, View parent);

    protected abstract View inflateBottomView(LayoutInflater inflater, View parent);

    protected abstract View inflateOtherView(LayoutInflater inflater, View parent);

    protected abstract Fragment createFragment(CategoryInfo categoryInfo);

    protected abstract void OnGetCategoryFinished(CategorySheetInfo categorysheet);

    protected abstract int getTabType();

    protected abstract int getTabLayoutResId();

    protected abstract int getTabTextViewResId();

    protected abstract void onViewPageUnselected(Fragment fragment, CategoryInfo categoryInfo,
            int index);

    protected abstract void onViewPageSelected(Fragment fragment, CategoryInfo categoryInfo,
            int index);

    protected abstract boolean isPagerCanScroll();

    protected void startGetCategory() {

        // There is no positive-type check here, so a request is sent for any data type;
        // onSearchFinised still accepts only positive matching types.
        int dataType = getCategoryDataType();
        MapCache param = new MapCache();
        // For example, mKey "col" with type 3 gives "col@3".
        param.put("MapKey", mKey + "@" + dataType);// 关联上，只有这样才可以接收到执行结果
        param.put("DataType", dataType);
        Map<String, Object> otherParam = getCategoryOtherArgs();
        if (otherParam != null && otherParam.size() > 0) {
            for (String key : otherParam.keySet()) {
                param.put(key, otherParam.get(key));
            }
        }
        param.put("Callback", mHandler);// 回调
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, param);
    }

    @Override
    protected void onSearchFinised(int dataType, int sourceType, Object data) {
        // Mismatched or non-positive types are dropped. A String result is resolved through the
        // DataProvider category sheet agent.
        if (getCategoryDataType() == dataType && getCategoryDataType() > 0) {
            if (data instanceof ListPageAble) {
                mCategorysheet = (CategorySheetInfo) data;
            } else {
                mCategorysheet = (CategorySheetInfo) DataProvider.getInstance(mContext)
                        .getCategorySheetAgent((String) data).getCurData();
            }

            initCategory(mCategorysheet);
        }
    }

    public void initCategory(CategorySheetInfo categorysheet) {
        OnGetCategoryFinished(categorysheet);
        // Fetched up front, but iterated only in the branch where the sheet is non-null and
        // non-empty.
        List<CategoryInfo> categoryInfos = categorysheet != null ? categorysheet.getDatas() : null;
        List<Fragment> fragments = new ArrayList<Fragment>();
        List<String> sectionIds = new ArrayList<String>();
        List<String> sectionNames = new ArrayList<String>();
        String errMsg = "";
        if (categorysheet != null && Validator.isEffective(categorysheet.getMsg())) {
            errMsg = categorysheet.getMsg();
        } else {
            errMsg = HardWare.getString(mContext, R.string.re_get);
        }

        // 201 is tested before the general non-200 case; a null sheet falls through to the final
        // else and the fail view.
        if (categorysheet != null && "201".equals(categorysheet.getErrCode())) {
            mViewPagerWithHTabBar.setVisibility(View.GONE);
            showFailViewNoToast(true, errMsg);
        } else if (categorysheet != null && !"200".equals(categorysheet.getErrCode())) {
            mViewPagerWithHTabBar.setVisibility(View.GONE);
            showFailViewNoToast(true, errMsg);
        } else if (categorysheet != null && categorysheet.size() > 0) {
            hideFailView();
            // Screen width divided by 4.5 and truncated, so 720 pixels gives 160 per tab.
            mViewPagerWithHTabBar.initTabViewStyle(getTabLayoutResId(), getTabTextViewResId(),
                    getTabType(), (int) ((HardWare.getScreenWidth(mContext) / 4.5)));
            // Only non-null fragments are kept, so fragments may be shorter than the id and name
            // lists.
            for (CategoryInfo categoryInfo : categoryInfos) {
                sectionNames.add(categoryInfo.getName());
                sectionIds.add(categoryInfo.getId());
                Fragment fragment = createFragment(categoryInfo);
                if (fragment != null) {
                    Bundle mBundle = fragment.getArguments();
                    if (mBundle == null) {
                        mBundle = new Bundle();
                    }
                    mBundle.putString("SectionId", categoryInfo.getId());
                    fragment.setArguments(mBundle);
                    fragments.add(fragment);
                }
            }
            // The cast truncates 4.5 to 4.
            mViewPagerWithHTabBar.setCriticalTabNum((int) 4.5);
            mViewPagerWithHTabBar.setData(fragments, sectionIds, sectionNames,
                    getChildFragmentManager(), new OnViewPagerWithHTabBarListener() {

                        @Override
                        public void unSelected(int num) {
                            // Items come from the stored mCategorysheet, not from the argument
                            // passed to initCategory.
                            mLastIndex = num;
                            onViewPageUnselected(mViewPagerWithHTabBar.getFragment(mLastIndex),
                                    mCategorysheet.getItem(mLastIndex), mLastIndex);
                        }

                        @Override
                        public void selected(int num) {
                            mCurIndex = num;
                            onViewPageSelected(mViewPagerWithHTabBar.getFragment(mCurIndex),
                                    mCategorysheet.getItem(mCurIndex), mCurIndex);
                        }
                    });

            // Must follow setData so the pager has pages before it is told the current and last
            // indexes.
            mViewPagerWithHTabBar.setFillTabViewsDone(mCurIndex, mLastIndex);
            mViewPagerWithHTabBar.setVisibility(View.VISIBLE);
        } else {
            mViewPagerWithHTabBar.setVisibility(View.GONE);
            showFailViewNoToast(true, errMsg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After super.onDestroy, references are dropped and the held sheet is released.
        mContext = null;
        if (mViewPagerWithHTabBar != null) {
            mViewPagerWithHTabBar.clearData();
            mViewPagerWithHTabBar = null;
        }
        mHandler = null;

        if (mCategorysheet != null) {
            mCategorysheet.Release();
        }
    }
}
