/*
 * Base activity for a column screen. It requests a category sheet, turns each category into a
 * fragment page behind a horizontal tab bar, and shows a fail view with a retry tap when the sheet
 * is missing, empty or carries an error code. findViews builds the frame and adds any top, bottom
 * and other views the subclass supplies. On the first pass it then sends a data request; on later
 * passes it rebuilds from the sheet already held. The answer reaches initCategory through
 * onSearchFinised. The pager listener then keeps mCurIndex and mLastIndex in step with the user's
 * choice and forwards each change to the subclass hooks.
 */
package com.library.component;

import android.content.Intent;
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
import com.library.view.SmartViewPager;
import com.library.view.SmartViewPagerWithHTabBar;
import com.cyraren.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.library.communication.MessageConstant;

/**
 * 栏目主页基类
 */
public abstract class SmartColumnActivity extends SmartFragmentActivity {

    /**
     * Index of the selected page. It is seeded from the intent and updated by the pager listener
     * and setCurIndexFillDone, and it is passed to setFillTabViewsDone when pages are built.
     */
    private int mCurIndex = 0;

    /**
     * Index last reported as unselected; -1 means none has been given yet.
     */
    private int mLastIndex = -1;

    /**
     * Sheet from the last onSearchFinised. findViews reuses it after its first run, the pager
     * listener reads it to map an index to a CategoryInfo, and onDestroy releases it.
     */
    private CategorySheetInfo mCategorysheet;

    /**
     * True only until findViews has run once; it chooses between a fresh request and a rebuild
     * from mCategorysheet.
     */
    private boolean mIsFirstOnCreate = true;

    private FrameLayout fl_main;

    protected SmartViewPagerWithHTabBar mViewPagerWithHTabBar;

    @Override
    protected int getLayoutResID() {
        return R.layout.library_layout_frame4;
    }

    @Override
    protected void getIntentData(Intent intent) {
        // With no intent, or with missing extras, the defaults 0 and -1 stay in place.
        if (intent != null) {
            mCurIndex = intent.getIntExtra("curIndex", 0);
            mLastIndex = intent.getIntExtra("lastIndex", -1);
        }
    }

    @Override
    protected View findViews() {
        fl_main = (FrameLayout) findViewById(R.id.general_fl_main);
        mViewPagerWithHTabBar = new SmartViewPagerWithHTabBar(mContext);
        // The intercept check is a callback, so isPagerCanScroll is asked again each time the
        // pager consults it, not once at setup.
        if (mViewPagerWithHTabBar.getViewPager() != null) {
            mViewPagerWithHTabBar.getViewPager().setOnCouldInterceptTouchEvent(
                    new SmartViewPager.OnCouldInterceptTouchEvent() {

                        @Override
                        public boolean couldInterceptTouchEvent() {
                            return isPagerCanScroll();
                        }
                    });
        }

        fl_main.addView(mViewPagerWithHTabBar);
        // Tapping the fail view shows the spinner again and repeats the category request.
        setFailView((SmartImageTextView) findViewById(R.id.general_itv_failview),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        showWaitingView(mContext, R.drawable.rotate_progress);
                        startGetCategory();
                    }
                });
        LayoutInflater inflater = LayoutInflater.from(mContext);

        FrameLayout fl_top = (FrameLayout) findViewById(R.id.general_fl_top);
        View topView = inflateTopView(inflater, fl_top);
        if (topView != null) {
            fl_top.addView(topView);
        }

        FrameLayout fl_bottom = (FrameLayout) findViewById(R.id.general_fl_bottom);
        // Bottom and other containers are emptied first so a repeated findViews does not stack a
        // second subclass view; the top container is not cleared.
        fl_bottom.removeAllViews();
        View bottomView = inflateBottomView(inflater, fl_bottom);
        if (bottomView != null) {
            fl_bottom.addView(bottomView);
        }

        FrameLayout fl_other = (FrameLayout) findViewById(R.id.general_fl_other);
        fl_other.removeAllViews();
        View otherView = inflateOtherView(inflater, fl_other);
        if (otherView != null) {
            fl_other.addView(otherView);
        }

        // Only the first pass fetches. Later passes rebuild from the cached sheet, which is still
        // null if no answer has arrived; initCategory then ends in the fail view.
        if (mIsFirstOnCreate) {
            showWaitingView(mContext, R.drawable.rotate_progress);
            startGetCategory();
        } else {
            initCategory(mCategorysheet);
        }

        mIsFirstOnCreate = false;
        return null;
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

    public void setBackground(int resId) {
        fl_main.setBackgroundResource(resId);
    }

    public void setOffscreenPageLimit(int limit) {
        if (mViewPagerWithHTabBar != null && mViewPagerWithHTabBar.getViewPager() != null) {
            mViewPagerWithHTabBar.getViewPager().setOffscreenPageLimit(limit);
        }
    }

    /**
     * Hands the pager the new index together with the old current index, so the old value must be
     * read before mCurIndex is overwritten.
     */
    public void setCurIndexFillDone(int index) {
        mViewPagerWithHTabBar.setFillTabViewsDone(index, mCurIndex);
        mCurIndex = index;
    }

    protected abstract void onViewPageUnselected(Fragment fragment, CategoryInfo categoryInfo,
            int index);

    protected abstract void onViewPageSelected(Fragment fragment, CategoryInfo categoryInfo,
            int index);

    public int getCurrentIndex() {
        return mCurIndex;
    }

    public Fragment getCurrentFragment() {
        return mViewPagerWithHTabBar.getFragment(mCurIndex);
    }

    public List<Fragment> getFragments() {
        return mViewPagerWithHTabBar.getFragments();
    }

    protected abstract boolean isPagerCanScroll();

    protected void startGetCategory() {
        int dataType = getCategoryDataType();
        // A data type of 0 or less sends no request and leaves the view as it is.
        if (dataType > 0) {
            MapCache param = new MapCache();
            // For example, mKey "col" with data type 7 gives "col@7".
            param.put("MapKey", mKey + "@" + dataType);// 关联上，只有这样才可以接收到执行结果
            param.put("DataType", dataType);
            Map<String, Object> otherParam = getCategoryOtherArgs();
            if (otherParam != null && otherParam.size() > 0) {
                // Subclass arguments are copied in one by one after MapKey and DataType.
                for (String key : otherParam.keySet()) {
                    param.put(key, otherParam.get(key));
                }
            }
            param.put("Callback", mHandler);// 回调
            // Posts the parameter map to the application handler under the RequireData message
            // code.
            HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, param);
        }
    }

    @Override
    protected void onSearchFinised(int dataType, int sourceType, Object data) {
        // Results for another data type, or when the type is not positive, are ignored. Data is
        // either the sheet object itself or a String key whose current data is fetched from the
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
        // The subclass hook runs first on every call, even for a null or failed sheet.
        OnGetCategoryFinished(categorysheet);
        List<Fragment> fragments = new ArrayList<Fragment>();
        List<String> sectionIds = new ArrayList<String>();
        List<String> sectionNames = new ArrayList<String>();

        String errMsg = "";
        // The sheet's own message is used if Validator accepts it; otherwise the re_get string
        // resource is used.
        if (categorysheet != null && Validator.isEffective(categorysheet.getMsg())) {
            errMsg = categorysheet.getMsg();
        } else {
            errMsg = HardWare.getString(mContext, R.string.re_get);
        }

        // Code 201 is tested first, then any code other than 200; both hide the pager and show
        // errMsg. For example, "500" lands in the second branch. A null sheet skips all three
        // tests and reaches the final else.
        if (categorysheet != null && "201".equals(categorysheet.getErrCode())) {
            mViewPagerWithHTabBar.setVisibility(View.GONE);
            showFailViewNoToast(true, errMsg);
        } else if (categorysheet != null && !"200".equals(categorysheet.getErrCode())) {
            mViewPagerWithHTabBar.setVisibility(View.GONE);
            showFailViewNoToast(true, errMsg);
        } else if (categorysheet != null && categorysheet.size() > 0) {
            hideFailView();
            // Tab width is the screen width divided by 4.5 and truncated, so a 1080-pixel screen
            // gives 240 per tab.
            mViewPagerWithHTabBar.initTabViewStyle(getTabLayoutResId(), getTabTextViewResId(),
                    getTabType(), (int) ((HardWare.getScreenWidth(mContext) / 4.5)));

            // Every category adds its name and id, but only non-null fragments are added, so the
            // fragment list can be shorter than sectionIds and sectionNames.
            for (int i = 0; i < categorysheet.size(); i++) {
                CategoryInfo categoryInfo = categorysheet.getItem(i);
                sectionNames.add(categoryInfo.getName());
                sectionIds.add(categoryInfo.getId());
                Fragment fragment = createFragment(categoryInfo);
                if (fragment != null) {
                    // Existing arguments are kept and extended. SectionId and Index, the position
                    // in the sheet, replace any values the subclass put under those keys.
                    Bundle mBundle = fragment.getArguments();
                    if (mBundle == null) {
                        mBundle = new Bundle();
                    }
                    mBundle.putString("SectionId", categoryInfo.getId());
                    mBundle.putInt("Index", i);
                    fragment.setArguments(mBundle);
                    fragments.add(fragment);
                }
            }
            // The cast truncates 4.5 to 4.
            mViewPagerWithHTabBar.setCriticalTabNum((int) 4.5);
            mViewPagerWithHTabBar.setData(fragments, sectionIds, sectionNames,
                    getSupportFragmentManager(), new OnViewPagerWithHTabBarListener() {

                        @Override
                        public void unSelected(int num) {
                            // Listener indexes are looked up in the stored mCategorysheet, not in
                            // the categorysheet argument.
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
            // Runs after setData so the pager already holds its pages when told the current and
            // last indexes.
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
        // super.onDestroy runs first. Then the context, pager data and handler references are
        // dropped and the held sheet is released.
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
