/*
 * A vertical bar holding a horizontally scrolling row of tabs, with left and right arrow hints and
 * a 1-pixel divider line under it. The scroll layout is inflated lazily the first time a tab is
 * added. Tabs are added with addTabView or setTabViews, then setFillTabViewsDone sizes them,
 * updates the arrows and clicks the starting tab. Each click goes through an
 * HScrollTabClickListener, an inner class that reads and writes the bar's mCurIndex and mCurTag.
 * It fires the unselect and select callbacks, marks the views and scrolls the chosen tab into
 * view. performClick(String) finds a tab by the tag copied from its listener.
 */
package com.library.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.util.HardWare;
import com.cyraren.R;

import java.util.List;

/**
 * 水平滚动条Tab栏
 */
public class SmartHScrollTabBar extends LinearLayout {

    private String TAG = "GenHScrollTabBar";


    /**
     * Index of the selected tab in mLinearLayout; -1 means none is selected, so the next click
     * counts as a change.
     */
    private int mCurIndex = -1;
    /**
     * Tag of the listener whose click was last accepted; passed to unSelectedTag on the next
     * change.
     */
    String mCurTag;
    /**
     * Holds the tab views; null until the first addView call inflates the scroll layout.
     */
    private LinearLayout mLinearLayout;
    private int mScreenWidth;              // 屏幕宽度
    private int mTabWidth = -1;            // 行宽
    private int mTabItemResId = -1;        // 行layout id
    private int mTabItemTextResId = -1;    // 行文本 id
    private SmartHorizontalScrollView mHScrollView;
    private int mCriticalTabNum = 5;        // Tab大于该关键字数目时采用mTabWidth,否则平铺(mScreenWidth/Tab数目)
    private HScrollTabClickListener mListener;
    private int mType = TabType.EqualWidth; // Tab样式
    private View mImgArrowLeft;              // 向左箭头
    private View mImgArrowRight;             // 向右箭头
    private Context mContext;


    public SmartHScrollTabBar(Context context) {
        super(context);
        mContext = context;

        mScreenWidth = HardWare.getScreenWidth(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public SmartHScrollTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mScreenWidth = HardWare.getScreenWidth(context);
        setOrientation(LinearLayout.VERTICAL);
    }


    public interface TabType {
        /**
         * 对于有些按钮过多的情况，等距离摆放
         */
        int EqualDistance = 1;
        /**
         * 等宽摆放
         */
        int EqualWidth = 2;
    }


    /**
     * Declared as an inner class, so it must be created through a bar instance and shares that
     * bar's selection state. One instance can serve several tabs; its tag is copied onto each tab
     * view in addTabView.
     */
    public abstract class HScrollTabClickListener implements View.OnClickListener {
        String tag;

        /**
         * The default tag is the empty string, not null, so tag comparisons in
         * performClick(String) need no null check.
         */
        public HScrollTabClickListener() {
            tag = "";
        }

        public HScrollTabClickListener(String tag) {
            this.tag = tag;
            if (this.tag == null) {
                this.tag = "";
            }
        }

        public String getTag() {
            return tag;
        }

        /**
         * tab 是否能够被选中
         *
         * @param tag
         * @return
         */
        public boolean couldSelect(String tag) {
            return true;
        }

        /**
         * 当前tab 页选中目标变化
         *
         * @param tag
         */
        public void selectedTag(String tag) {

        }

        /**
         * 本tab页作为标签已不再被选择
         *
         * @param tag
         */
        public void unSelectedTag(String tag) {

        }

        /**
         * final, so subclasses customise behaviour only through couldSelect and the select and
         * unselect callbacks.
         */
        @Override
        public final void onClick(View v) {
            if (mLinearLayout == null || v == null) {
                return;
            }
            final int tabSize = getTabSize();
            // If couldSelect returns false, nothing changes, including mCurTag.
            if (couldSelect(tag)) {
                for (int i = 0; i < tabSize; i++) {
                    View view = mLinearLayout.getChildAt(i);
                    if (v.equals(view)) {
                        // Clicking the tab that is already current fires no callbacks. On a change
                        // the order is: unSelectedTag for the old tag, unSelected for the old
                        // index (skipped when it is -1), view update and scroll, then selected and
                        // selectedTag for the new tab.
                        if (mCurIndex != i) {
                            unSelectedTag(mCurTag);

                            if (mCurIndex != -1) {
                                unSelected(mCurIndex);  // 取消当前选中项状态
                            }

                            updateView(mCurIndex, i);  // 更新选中

                            mCurIndex = i;
                            selected(i);
                            selectedTag(tag);
                        }

                        break;
                    }
                }
                // Set whenever couldSelect passes, even when v is not one of the tabs.
                mCurTag = tag;
            }
        }

        public abstract void unSelected(int i);

        public abstract void selected(int i);


    }

    /**
     * 设定内部HScrollTabBar的Tab控件样式及跳转监听
     *
     * @param tabItemResId     每一个Tab的布局
     * @param tabItemTextResId Tab中Text TextView Id
     * @param tabWidth         Tab行宽
     * @param listener         Tab跳转监听事件
     */
    public void initTabViewStyle(int tabItemResId, int tabItemTextResId, int tabWidth, HScrollTabClickListener listener) {
        mTabItemResId = tabItemResId;
        mTabItemTextResId = tabItemTextResId;

        // 如果tabWidth有效，则采用tabWidth
        if (tabWidth != -1) {
            mTabWidth = tabWidth;
        }

        mListener = listener;
    }

    /**
     * 设定HSCrollView滚动条排列属性
     * <ul>
     * <li>{@link TabType#EqualDistance}表示使用等距离展示</li>
     * <li>{@link TabType#EqualWidth}表示使用等宽度展示</li>
     * </ul>
     *
     * @param type
     */
    public void setTabType(int type) {
        mType = type;
    }

    /**
     * 设置Tab 选项卡
     *
     * @param tabTitles
     */
    public void setTabViews(List<String> tabTitles) {
        clearViews();
        addTabViews(tabTitles);
    }

    /**
     * 填充HScorll数据
     *
     * @param tabTitles
     */
    public void addTabViews(List<String> tabTitles) {
        // Every title gets the same listener, mListener, so all of these tabs carry the same tag.
        for (String title : tabTitles) {
            addTabView(title, mTabWidth, mListener);
        }
    }

    /**
     * 添加一个tab view
     *
     * @param title
     * @param tabWidth
     * @param listener
     */
    public void addTabView(String title, int tabWidth, HScrollTabClickListener listener) {
        int resId = mTabItemResId;
        // Falls back to smart_tab_item and general_tv_tab when no valid layout or text id was
        // given through initTabViewStyle.
        if (resId <= 0) {
            resId = R.layout.smart_tab_item;
        }

        View itemView = LayoutInflater.from(mContext).inflate(resId, null);
        // A null listener is allowed; the tab then has no click handler and no tag.
        itemView.setOnClickListener(listener);
        if (listener != null) {
            itemView.setTag(listener.getTag());
        }

        int textTextId = mTabItemTextResId;
        if (textTextId <= 0) {
            textTextId = R.id.general_tv_tab;
        }

        TextView textView = (TextView) itemView.findViewById(textTextId);
        textView.setText(title);
        textView.setVisibility(View.VISIBLE);

        // Goes through the addView override below, so the tab lands in the scrolling container,
        // not directly in this bar.
        addView(itemView);
    }


    /**
     * Only this one-argument overload is intercepted. The first call inflates the scroll layout,
     * adds it to the bar and adds a 1-pixel divider below it. Every call then puts the child into
     * mLinearLayout. A null child is ignored and does not trigger the inflation.
     */
    @Override
    public void addView(View childView) {
        if (childView != null) {
            if (mLinearLayout == null) {
                LayoutInflater vi = LayoutInflater.from(mContext);
                View rootView = vi.inflate(R.layout.smart_hscrolltabbar, null);
                mHScrollView = ((SmartHorizontalScrollView) rootView.findViewById(R.id.hscrolltabbar_hscrollview));
                mLinearLayout = (LinearLayout) rootView.findViewById(R.id.hscrolltabbar_layout_tab_container);
                mImgArrowLeft = rootView.findViewById(R.id.hscrolltabbar_img_arrow_left);
                mImgArrowRight = rootView.findViewById(R.id.hscrolltabbar_img_arrow_right);
                // The arrows are recomputed on every scroll step of the scroll view.
                mHScrollView.setOnComputeScrollListener(new SmartHorizontalScrollView.OnComputeScrollListener() {

                    @Override
                    public void onComputeScroll(int x, int y) {
                        updateArrow();
                    }
                });

                super.addView(rootView);

                View v = new View(getContext());
                v.setBackgroundColor(getResources().getColor(R.color.color_5));
                // The two-argument addView is not overridden, so the divider is added to this bar
                // itself rather than to the tab container.
                addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }

            mLinearLayout.addView(childView);
        }
    }

    /**
     * Rebuilds the tabs and then selects tab 0 through setFillTabViewsDone.
     */
    public void updateTabView(List<String> tabTitles) {
        clearViews();
        addTabViews(tabTitles);
        mCurIndex = -1;
        setFillTabViewsDone();
    }

    public void clearViews() {
        if (mLinearLayout != null) {
            mLinearLayout.removeAllViews();
        }
    }

    /**
     * Positions are found by child index, so currentPos must be a valid index. Scrolling needs
     * measured positions: if the bar is not yet on screen, a global layout listener waits until it
     * is, removes itself and then scrolls.
     */
    private void updateView(final int lastPos, final int currentPos) {
        if (lastPos == currentPos || mLinearLayout == null) {
            return;
        }

        if (lastPos != -1) {
            View lastChild = mLinearLayout.getChildAt(lastPos);
            if (lastChild != null) {
                lastChild.setSelected(false);
            }
        }

        View currentChild = mLinearLayout.getChildAt(currentPos);
        currentChild.setSelected(true);

        if (!isShown()) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // 当mHScrollView真正显示的时候，移动到指定位置
                    if (isShown()) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        scrollTabTo(lastPos, currentPos);
                    }
                }
            });
        } else {
            scrollTabTo(lastPos, currentPos);
        }
    }


    private void scrollTabTo(int lastPos, int currentPos) {
        // 滑动到对应位置
        int scrollDistance = 0;
        // Equal-distance mode centres the current tab: take the current scroll offset, add the
        // tab's window x and half its width, then subtract half the scroll view's width and the
        // scroll view's own left edge on screen.
        if (mType == TabType.EqualDistance) {
            View currentChild = mLinearLayout.getChildAt(currentPos);
            if (currentChild != null) {
                final Rect mapRect = new Rect();
                mHScrollView.getGlobalVisibleRect(mapRect);
                int[] location = new int[2];
                currentChild.getLocationInWindow(location);

                scrollDistance = mHScrollView.getScrollX() + location[0] +
                        currentChild.getWidth() / 2 -
                        mHScrollView.getWidth() / 2 - mapRect.left;
            }
        } else {
            // Equal-width mode works in tab units. Example with a 720px screen and 200px tabs: 720
            // / 200 = 3 visible tabs. Moving left to tab 5 gives (5 - (1 + 0.6)) * 200 = 680;
            // moving right to tab 5 gives (5 - 3 / 2) * 200 = 800, because 3 / 2 is 1 in integer
            // division.
            if (lastPos > currentPos) {
                scrollDistance = (int) ((currentPos - ((mScreenWidth / mTabWidth - 1) / 2 + ((float) (mScreenWidth % mTabWidth)) / mTabWidth)) * mTabWidth);
            } else {
                scrollDistance = (currentPos - mScreenWidth / mTabWidth / 2) * mTabWidth;
            }
        }

        final int scrollX = scrollDistance;
        // The scroll runs 100ms later, after the selection change has been posted.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mHScrollView.smoothScrollTo(scrollX, 0);
            }
        }, 100);
    }

    /**
     * 统一更新主界面UI
     */
    private void updateUI() {
        // 更新控件属性
        int size = getTabSize();
        // Equal-distance tabs keep their own widths. In other modes, up to mCriticalTabNum tabs
        // share the screen width (4 tabs on a 720px screen get 180px each); more tabs each get
        // mTabWidth.
        if (mType != TabType.EqualDistance) {
            if (size <= mCriticalTabNum) {
                for (int i = 0; i < size; i++) { // 每一个都等宽
                    View child = mLinearLayout.getChildAt(i);
                    child.getLayoutParams().width = mScreenWidth / size;
                }
            } else {    // 大于规定size，按照规定宽度展示
                for (int i = 0; i < size; i++) {
                    View child = mLinearLayout.getChildAt(i);
                    child.getLayoutParams().width = mTabWidth;
                }
            }
        }
    }

    /**
     * 更新左右箭头状态
     */
    private void updateArrow() {
        // Arrows are only managed in equal-distance mode.
        if (mType == TabType.EqualWidth) {
            // do nothing
            return;
        }

        int size = mLinearLayout.getChildCount();
        if (size == 0) {
            mImgArrowLeft.setVisibility(View.GONE);
            mImgArrowRight.setVisibility(View.GONE);
            return;
        }

        // 判断左箭头
        View leftView = mLinearLayout.getChildAt(0);
        // The left arrow shows once the row has scrolled past the first tab's left padding. The
        // right arrow shows while the visible right edge is short of the last tab's right edge
        // minus its padding.
        if (mHScrollView.getScrollX() > leftView.getPaddingLeft()) {
            mImgArrowLeft.setVisibility(View.VISIBLE);
        } else {
            mImgArrowLeft.setVisibility(View.GONE);
        }

        // 判断右箭头
        View rightView = mLinearLayout.getChildAt(size - 1);
        if ((mHScrollView.getScrollX() + mHScrollView.getWidth()) < (rightView.getRight() - rightView.getPaddingRight())) {
            mImgArrowRight.setVisibility(View.VISIBLE);
        } else {
            mImgArrowRight.setVisibility(View.GONE);
        }

    }

    /**
     * 数据填充完毕
     */
    public void setFillTabViewsDone() {
        // Selects the first tab and clears the current index, so its callbacks always fire.
        setFillTabViewsDone(0, -1);
    }

    /**
     * 数据填充完毕,index为当前选中项
     *
     * @param index
     */
    public void setFillTabViewsDone(int index) {
        setFillTabViewsDone(index, -1);
    }

    /**
     * 数据填充完毕,point为当前选中项
     *
     * @param point
     * @param curIndex 当前选中状态
     */
    public void setFillTabViewsDone(int point, int curIndex) {
        // Does nothing before any tab exists or when point is not a valid index.
        if (mLinearLayout == null) {
            return;
        }
        final int size = getTabSize();
        if (size == 0 || size <= point) {
            return;
        }

        // With one or two tabs the bar always uses equal width with no arrows, overriding any type
        // set earlier.
        if (size <= 2) {
            mType = TabType.EqualWidth;

            mImgArrowLeft.setVisibility(View.GONE);
            mImgArrowRight.setVisibility(View.GONE);
        }

        updateUI();

        updateArrow();

        // Setting mCurIndex before the click decides whether the click counts as a change. With
        // the default -1, clicking point always fires selected and selectedTag, with no unSelected
        // call for any earlier tab.
        mCurIndex = curIndex;
        mLinearLayout.getChildAt(point).performClick();
    }


    public int getTabSize() {
        if (mLinearLayout != null) {
            return mLinearLayout.getChildCount();
        }
        return 0;
    }

    /**
     * 临界线，采用{@link SmartHScrollTabBar.TabType#EqualWidth}
     *
     * @param criticalNum
     */
    public void setCriticalTabNum(int criticalNum) {
        mCriticalTabNum = criticalNum;
    }

    /**
     * 点击指定位置的tab，已是当前选中项时不处理
     *
     * @param point
     */
    public void clickTab(int point) {
        // Clicking the current tab is skipped. An index outside the tabs gives a null child and is
        // ignored.
        if (mCurIndex == point) {
            return;
        }

        if (mLinearLayout != null) {
            View view = mLinearLayout.getChildAt(point);
            if (view != null) {
                view.performClick();
            }
        }
    }

    /**
     * 触发tag 的选中
     * @param tag
     */
    public void performClick(String tag) {
        if (tag == null) {
            return;
        }
        if (mLinearLayout != null) {
            // Clearing mCurIndex makes the matching tab fire its selection callbacks even if it is
            // already current, with no unSelected call for the previous tab, so that tab is
            // deselected here.
            View curView = mLinearLayout.getChildAt(mCurIndex);
            if (curView != null) {
                curView.setSelected(false);
            }
            mCurIndex = -1;
            int size = getTabSize();
            for (int i = 0; i < size; i++) {
                View view = mLinearLayout.getChildAt(i);
                // Tab tags hold listener tags, so this finds the first tab whose listener carries
                // the given tag. If no tab matches, mCurIndex stays -1 with no tab selected.
                String name = (String) view.getTag();
                if (tag.equals(name)) {
                    view.performClick();
                    break;
                }
            }
        }
    }


}
