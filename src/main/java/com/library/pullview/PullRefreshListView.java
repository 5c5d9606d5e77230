/*
 * Extends ListView with a pull-down header that asks a listener to refresh and a pull-up footer
 * that pages through data. A five-value state field and a which flag naming the active end drive
 * both. onTouchEvent measures drag distance from a recorded start Y and moves the header or footer
 * with negative padding. On release it hands over to changeHeaderViewByState or
 * changeFooterViewByState, which redraw and start loading. Footer loading first appends pages
 * already held in a ListPageAble through the LibListAdapter, and only past the last held page
 * calls onMore. Callers must call setAdapter before setData or addData and end every load with an
 * onComplete variant, which resets the state.
 */
package com.library.pullview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.library.datacenter.ListPageAble;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.Validator;
import com.library.view.SmartImageTextView;
import com.library.view.SmartImageView;
import com.cyraren.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class PullRefreshListView extends ListView implements
		AbsListView.OnScrollListener {
	private static final String TAG = "PullRefreshListView";
	
	/**
	 * Values of state: DONE is idle, PULL_To_REFRESH is dragging below the threshold,
	 * RELEASE_To_REFRESH is past it, and REFRESHING is loading. LOADMORE_FAILURE shows the footer
	 * retry text, and no drag or release moves the list out of that state.
	 */
	private static final int PULL_To_REFRESH = 2;
	private static final int RELEASE_To_REFRESH = 3;
	private static final int REFRESHING = 1;
	private static final int DONE = 0;
	private static final int LOADMORE_FAILURE = 4;

	// 是否已记录拖动起点
	private boolean isRecorded;

	/**
	 * startY is the touch Y in view pixels where the current gesture began; lastPos is the list
	 * position worked out by refresh, getPageData, more and onComplete for scrollToPosition.
	 */
	private int startY, lastPos;
	private int state;

	/**
	 * Set on entering RELEASE_To_REFRESH so the next change back to PULL_To_REFRESH plays
	 * reverseAnimation once; it is cleared there and on ACTION_UP.
	 */
	private boolean isBack;

	public OnRefreshListener refreshListener;

	private LayoutInflater inflater;

	private LinearLayout headViewGroup;
	private FrameLayout fl_headlayout;
	private LinearLayout footViewGroup;
	private LinearLayout lLHeadArrow;
	private SmartImageTextView gitv_failview;

	private TextView headTipsTextview;
	private TextView headLastUpdatedTextView;
	private SmartImageView headArrowGenImageView;

	private ProgressBar headProgressBar;

	private TextView footTipsTextview;
	private TextView footLastUpdatedTextView;
	private SmartImageView footArrowGenImageView;
	private ProgressBar footProgressBar;

	/**
	 * Measured once in init: the header is hidden by a top padding of minus the arrow row's
	 * height, the footer by a bottom padding of minus its whole measured height.
	 */
	private int headContentHeight;
	private int footContentHeight;

	/**
	 * Updated by onScroll: firstItemIndex is the first visible position and lastItemIndex is one
	 * past the last, both counting the header row at position 0.
	 */
	private int firstItemIndex = 0;
	private int lastItemIndex = 0;
	/**
	 * sizeOfPage holds the last non-zero totalItemCount, header and footer included. PAGE_SIZE
	 * stays at least 1 through setPageSize, so setDataSize never divides by zero. pageNum is
	 * compared with maxPageNum to choose between appending a held page and asking onMore.
	 */
	private int sizeOfPage = 0;
	private int PAGE_SIZE = 30;
	private int pageNum = 1;
	private int maxPageNum = 5;
	private int DATA_SIZE = 0;

	private ListPageAble mList;

	private ListAdapter mAdapter;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private GestureDetector gestureDetector;
	
	private Context mContext;

    String tag;
	public void settag(String tag){
        this.tag = tag;
    }

	public PullRefreshListView(Context mContext, int pageSize, boolean needGetNewData, boolean needGetMoreData) {

		super(mContext);
		this.mContext = mContext;
		setFadingEdgeLength(0);
		setSmoothScrollbarEnabled(true);
		
		// setPageSize ignores values below 1, so a pageSize of 0 keeps the default 30.
		setPageSize(pageSize);
		this.needGetNewData = needGetNewData;
		this.needGetMoreData = needGetMoreData;
		this.noMoreData = false;

		// init inflates headViewGroup and footViewGroup, so it must run before they are added
		// below. Adding the header makes it list position 0, which onScroll and the drag checks
		// rely on.
		init(mContext);

		this.addHeaderView(headViewGroup);
		this.addFooterView(footViewGroup);
	}
	
	@Override
	public void addFooterView(View view) {
		super.addFooterView(view);
	}


	/**
	 * Reports a scroll as handled when the vertical distance is at least the horizontal one, e.g.
	 * dx 3 and dy 5 give true.
	 */
	private class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (Math.abs(distanceY) >= Math.abs(distanceX)) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Defaults to FootViewMode.ArrowShow. ClickAble makes a 40 px pull load at once and lets
	 * onComplete leave the footer in LOADMORE_FAILURE for a tap.
	 */
	int footMode = 1;
	
	/**
	 * 底部显示模式
	 * */
	public static interface FootViewMode{
		public static final int ArrowShow = 1;
		public static final int ClickAble = 2;
	}
	
	/**
	 * 底部显示模式
	 * */
	public void setFootMode(int tmpfootMode) {
		footMode = tmpfootMode;
		// The listener is attached only when ClickAble is chosen. A tap does nothing unless state
		// is LOADMORE_FAILURE, and then loads the same way a released footer pull does.
		if (footMode == FootViewMode.ClickAble  && footViewGroup != null ) {
			footViewGroup.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(state == LOADMORE_FAILURE){
						state = REFRESHING;
						changeFooterViewByState();						
					}
				}
			});
			
		}
	}
	


	public void setDataSize(int ds) {

		// A size of 0 gives maxPageNum 0.
		DATA_SIZE = ds;

		// maxPageNum is the page count rounded up, e.g. 65 items at 30 per page gives 3.
		maxPageNum = DATA_SIZE / PAGE_SIZE;
		if (DATA_SIZE % PAGE_SIZE != 0) {
			maxPageNum++;
		}
	}

	/**
	 * Clamps pageNum to 1..maxPageNum and stores the result. The upper bound is applied last, so
	 * with maxPageNum 0 it returns 0.
	 */
	public int getPageNum() {
		if (pageNum < 1) {
			pageNum = 1;
		}
		if (pageNum > maxPageNum) {
			pageNum = maxPageNum;
		}
		return pageNum;
	}

	public void setPageSize(int ps) {
		if (ps >= 1)
			PAGE_SIZE = ps;

		return;
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter is stored as passed, not as the wrapper ListView builds around header and
		// footer views, so the casts to LibListAdapter below apply to it.
		mAdapter = adapter;
	}
	
	

	/**
	 * 设置listview的内容
	 * 
	 * @param listPagable
	 * @return
	 */
	public boolean setData(ListPageAble listPagable) {
		mList = listPagable;
		if (mList != null) {
			// Page size is set before data size so maxPageNum uses the new page size; pageNum then
			// takes the remote total page count.
			setNoMoreData(mList.isNoMoreDatas());
			setPageSize(mList.getPageSize());
			setDataSize(mList.getSize());
			pageNum = listPagable.getRemoteTotalPageNum();
		}

		// Any exception is printed and reported as false, such as a ClassCastException when the
		// adapter is not a LibListAdapter or a NullPointerException when no adapter is set.
		try {
			if (mList != null) {
				((LibListAdapter) mAdapter).setData(mList.getDatas());

			} else {
				((LibListAdapter) mAdapter).setData(null);
			}
			((LibListAdapter) mAdapter).notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * 追加指定页的内容，第一页时先清空
	 * @see #setData
	 * @param listPagable
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public boolean addData(ListPageAble listPagable,int page ,int pageSize) {
		mList = listPagable;
		if (mList != null) {
			setNoMoreData(mList.isNoMoreDatas());
			setDataSize(mList.getSize());
		}

		try {
			if (mList != null) {
				// Unlike setData, this leaves pageNum and PAGE_SIZE untouched. Page 1 clears the
				// adapter so the list restarts, and later pages are appended.
				if(page == 1)
					((LibListAdapter) mAdapter).clearData();
				((LibListAdapter) mAdapter).addData(mList.getThePage(page, pageSize));
			} else {
				((LibListAdapter) mAdapter).setData(null);
			}
			((LibListAdapter) mAdapter).notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public void setNoMoreData(boolean nm) {
		noMoreData = nm;

		return;
	}

	public void setNeedGetNew(boolean ng) {
		needGetNewData = ng;

		return;
	}

	public void setNeedGetMore(boolean ng) {
		needGetMoreData = ng;

		return;
	}

	/**
	 * 替换headView
	 * 
	 * @param view
	 */
	public void addView2Head(View view) {
		fl_headlayout.removeAllViews();
		fl_headlayout.addView(view);
	}

	/**
	 * 获取失败View
	 */
	public View getFailView() {
		return gitv_failview;
	}

	/**
	 * needGetNewData enables header pulls. needGetMoreData and noMoreData only matter for footer
	 * pulls once pageNum reaches maxPageNum. isFreeing makes more() wait.
	 */
	private boolean needGetNewData = false;
	private boolean needGetMoreData = false;
	private boolean noMoreData = false;
	private boolean isFreeing = false;

	private void init(Context context) {
		gestureDetector = new GestureDetector(new YScrollDetector());
		inflater = LayoutInflater.from(context);

		headViewGroup = (LinearLayout) inflater.inflate(
				R.layout.library_pullrefresh_head, null);
		footViewGroup = (LinearLayout) inflater.inflate(
				R.layout.library_pullrefresh_foot, null);

		fl_headlayout = (FrameLayout) headViewGroup
				.findViewById(R.id.pullrefresh_fl_headlayout);
		gitv_failview = (SmartImageTextView) headViewGroup
				.findViewById(R.id.pullrefresh_itv_failview);

		lLHeadArrow = (LinearLayout) headViewGroup
				.findViewById(R.id.pullrefresh_lL_headarrow);
		headArrowGenImageView = (SmartImageView) headViewGroup
				.findViewById(R.id.pullrefresh_head_arrowImageView);
		headArrowGenImageView.setMinimumWidth(50);
		headArrowGenImageView.setMinimumHeight(50);

		headProgressBar = (ProgressBar) headViewGroup
				.findViewById(R.id.pullrefresh_head_progressBar);

		headTipsTextview = (TextView) headViewGroup
				.findViewById(R.id.pullrefresh_head_tipsTextView);

		final DateFormat df = DateFormat.getTimeInstance();

		headLastUpdatedTextView = (TextView) headViewGroup
				.findViewById(R.id.pullrefresh_head_lastUpdatedTextView);
		headLastUpdatedTextView.setText(HardWare.getString(context, R.string.last_refresh)
				+ df.format(new Date()));

		footArrowGenImageView = (SmartImageView) footViewGroup
				.findViewById(R.id.pullrefresh_foot_arrowImageView);
		footArrowGenImageView.setMinimumWidth(50);
		footArrowGenImageView.setMinimumHeight(50);

		footProgressBar = (ProgressBar) footViewGroup
				.findViewById(R.id.pullrefresh_foot_progressBar);

		footTipsTextview = (TextView) footViewGroup
				.findViewById(R.id.pullrefresh_foot_tipsTextView);

		footLastUpdatedTextView = (TextView) footViewGroup
				.findViewById(R.id.pullrefresh_foot_lastUpdatedTextView);

		// The views are not laid out yet, so they are measured here to get the heights used for
		// hiding them with negative padding.
		measureView(headViewGroup);
		// Only the arrow row's height is used, so the header hides just that much; the footer uses
		// its whole height.
		headContentHeight = lLHeadArrow.getMeasuredHeight();

		measureView(footViewGroup);
		footContentHeight = footViewGroup.getMeasuredHeight();

		headViewGroup.setPadding(0, -1 * headContentHeight, 0, 0);
		headViewGroup.invalidate();
		
		footViewGroup.setPadding(0, 0, 0, -1 * footContentHeight);
		footViewGroup.invalidate();

		state = DONE;
		
		setOnScrollListener(this);

		// Turns the arrow half a turn about its centre in 250 ms and keeps the end angle;
		// reverseAnimation turns it back.
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(250);
		reverseAnimation.setFillAfter(true);
		
		this.setCacheColorHint(getResources().getColor(R.color.color_transparent));
		this.setDivider(getResources().getDrawable(R.drawable.bg_c11_c13_ct));  
		this.setDividerHeight(1);  


	}

	private int which = 0; // 1 - head 下拉刷新 2 - foot 上拉查看更多

	private final int THIS_PAGE 	= 0;
	private final int LAST_PAGE 	= 1;
	private final int NEXT_PAGE 	= 2;
	private final int HEAD_HEIGHT 	= 120;	// 拉动高度多少从修改刷新改变为松手开始刷新
	private final int FOOT_HEIGHT 	= 120;	// 拉动高度多少从修改刷新改变为松手开始刷新
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
		// e.g. first position 20 with 11 visible gives 31.
		lastItemIndex = firstVisibleItem + visibleItemCount;
		// Subtracting 1 skips the header row, so the value stored is an adapter data index, or -1
		// while the header is at the top.
		if (mList != null)
			mList.setLastVisiblePos(firstItemIndex-1);

		// A zero count is ignored so sizeOfPage keeps its last real size.
		if (totalItemCount > 0)
			sizeOfPage = totalItemCount;

		if (refreshListener != null)
			refreshListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// startY is taken once per gesture. isRecorded is cleared on ACTION_UP and when a load
			// starts, so ACTION_MOVE takes it instead when no DOWN was seen.
			if (!isRecorded) {
				isRecorded = true;
				startY = (int) event.getY();
			}			
			//移动前的第一个点
			break;
		case MotionEvent.ACTION_UP:
			//下拉手势中断
			if (state != REFRESHING) {
				// A release below the threshold cancels the pull. A release past it starts loading
				// through the update method for the active end.
				if (state == PULL_To_REFRESH && (which == 1 || which == 2)) {
					state = DONE;
					if(which == 1){
						changeHeaderViewByState();
					}else if(which == 2){
						changeFooterViewByState();
					}
				}

				if (state == RELEASE_To_REFRESH) {
					state = REFRESHING;
					if(which == 1){
						changeHeaderViewByState();
					}else if(which == 2){
						changeFooterViewByState();
					}
				}
			}

			isRecorded = false;
			isBack = false;
			break;
			
		case MotionEvent.ACTION_MOVE:

			// With both needGetMoreData and needGetNewData false every move is ignored.
			if (!needGetMoreData && !needGetNewData) {
				break;
			}
			
			if (!isRecorded) {
				isRecorded = true;
				startY = (int) event.getY();
			}

			int tempY = (int) event.getY();
			// k is the drag distance in pixels from the recorded start; positive is downward. When
			// k is 0 or a pull is under way, which keeps its previous value.
			int k = tempY - startY;
			// A new direction is picked only from DONE. Downward becomes a header pull when the
			// header's Y is not above the list top, and upward is always a footer pull.
			if (state == DONE && k > 0) {
				if (headViewGroup.getY() >= 0) {
					which = 1;
				}
			}else if(state == DONE && k < 0){
				which = 2;
			}

			// Header pulls need position 0 visible and needGetNewData. Footer pulls need
			// lastItemIndex to reach sizeOfPage - 1, e.g. 30 rows plus header and footer give 32,
			// so 31 is needed. Once pageNum reaches maxPageNum they also need needGetMoreData set
			// and noMoreData clear.
			if (which == 1) {
				if (firstItemIndex > 0 || !needGetNewData) {
					break;
				}
			} else if (which == 2) {
				if ((lastItemIndex < sizeOfPage - 1)
						|| (pageNum >= maxPageNum && (!needGetMoreData || noMoreData))) {
					break;
				}
			}

			if (state == REFRESHING) {
				break;
			}
			// 开始拉动
			if (state == DONE) {
				// When which is 0, as after a load, and k is 0, neither branch runs and no pull
				// starts.
				if (which == 1) {
					state = PULL_To_REFRESH;
					changeHeaderViewByState();
				}else if(which == 2){
					state = PULL_To_REFRESH;
					changeFooterViewByState();
				}
			}

			if (state == RELEASE_To_REFRESH) {
				if (which == 1) {
					// Both directions compare against FOOT_HEIGHT (120 px): e.g. a pull of 130 px
					// enters RELEASE_To_REFRESH, and falling back to 90 px returns to
					// PULL_To_REFRESH, even above its start point.
					if (k < FOOT_HEIGHT) {
						state = PULL_To_REFRESH;
						changeHeaderViewByState();
					}
				}else if(which == 2){
					if (-1 * k < FOOT_HEIGHT && -1 * k > 0) {
						state = PULL_To_REFRESH;
						changeFooterViewByState();
					}
				}
			}

			if (state == PULL_To_REFRESH) {
				if (which == 1) {
					if (k >= FOOT_HEIGHT) {
						state = RELEASE_To_REFRESH;
						isBack = true;
						changeHeaderViewByState();
					}
				} else if(which == 2){
					// ArrowShow waits for 120 px and a release. ClickAble skips RELEASE_To_REFRESH
					// and starts loading as soon as the pull reaches 40 px.
					if (-1 * k >= FOOT_HEIGHT && footMode == FootViewMode.ArrowShow) {
						isBack = true;
						state = RELEASE_To_REFRESH;
						changeFooterViewByState();
					} else if(-1 * k >= 40 && footMode == FootViewMode.ClickAble) {
						state = REFRESHING;
						changeFooterViewByState();
					}
				}
			}

			if (state == PULL_To_REFRESH) {
				if (which == 1) {
					// Top padding grows with the drag, e.g. headContentHeight 80 and k 50 give
					// -30, uncovering 50 px of the arrow row.
					headViewGroup.setPadding(0, -1 * headContentHeight + k, 0, 0);
					headViewGroup.invalidate();
				}else if(which == 2){
					// k is negative here, e.g. footContentHeight 60 and k -50 give a bottom
					// padding of -10.
					footViewGroup.setPadding(0, 0, 0, -1 * k -
							footContentHeight );
					footViewGroup.invalidate();
				}
			}
			if (state == RELEASE_To_REFRESH) {
				if (which == 1) {
					headViewGroup.setPadding(0, -1 * headContentHeight + k, 0, 0);
					headViewGroup.invalidate();
				}else if(which == 2){
					footViewGroup.setPadding(0, 0, 0, -1 * k -
							footContentHeight );
					footViewGroup.invalidate();
				}
			}
			break;
		}
		// The event always goes on to ListView, so the list keeps scrolling while the padding
		// changes.
		return super.onTouchEvent(event);
	}

	
	/**
	 * Starts a header refresh without a gesture, reaching onRefresh through
	 * changeHeaderViewByState.
	 */
	public void changeHeaderViewToRefresh() {
		state = REFRESHING;
		changeHeaderViewByState();
	}

	

	// 当状态改变时候，调用该方法，以更新界面
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			headArrowGenImageView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			headTipsTextview.setVisibility(View.VISIBLE);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);

			headArrowGenImageView.clearAnimation();
			headArrowGenImageView.startAnimation(animation);

			if (pageNum > 1)
				headTipsTextview.setText(HardWare.getString(mContext, R.string.release_4_refresh));
			else
				headTipsTextview.setText(HardWare.getString(mContext, R.string.release_4_refresh));
			break;
		case PULL_To_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			headTipsTextview.setVisibility(View.VISIBLE);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);
			headArrowGenImageView.clearAnimation();
			headArrowGenImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
				headArrowGenImageView.clearAnimation();
				headArrowGenImageView.startAnimation(reverseAnimation);
			}

			if (pageNum > 1)
				headTipsTextview.setText(HardWare.getString(mContext, R.string.release_4_refresh));
			else
				headTipsTextview.setText(HardWare.getString(mContext, R.string.could_pulldown2refresh));
			break;

		case REFRESHING:
			// Zero padding shows the full header while loading.
			headViewGroup.setPadding(0, 0, 0, 0); //显示加载中
			headViewGroup.invalidate();

			headProgressBar.setVisibility(View.VISIBLE);
			headTipsTextview.setVisibility(View.VISIBLE);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);
			headArrowGenImageView.clearAnimation();
			headArrowGenImageView.setVisibility(View.GONE);
			headTipsTextview.setText(HardWare.getString(mContext, R.string.loading_));

			refresh();
			// This runs after onRefresh returns, so a pageNum set by setData inside a synchronous
			// onRefresh ends up as 1.
			pageNum = 1;

			break;
		case DONE:
			headViewGroup.setPadding(0, -1 * headContentHeight, 0, 0); //隐藏
			headViewGroup.invalidate();

			headProgressBar.setVisibility(View.GONE);
			headArrowGenImageView.clearAnimation();
			headLastUpdatedTextView.setVisibility(View.VISIBLE);

			if (pageNum > 1)
				headTipsTextview.setText(HardWare.getString(mContext, R.string.release_4_refresh));
			else
				headTipsTextview.setText(HardWare.getString(mContext, R.string.could_pulldown2refresh));
			break;
		}
	}



	private void changeFooterViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			footArrowGenImageView.setVisibility(View.VISIBLE);
			footProgressBar.setVisibility(View.GONE);
			footTipsTextview.setVisibility(View.VISIBLE);
			footLastUpdatedTextView.setVisibility(View.VISIBLE);

			footArrowGenImageView.clearAnimation();
			footArrowGenImageView.startAnimation(animation);

			if (pageNum < maxPageNum)
				footTipsTextview.setText(HardWare.getString(mContext, R.string.release_4_refresh));
			else
				footTipsTextview.setText(HardWare.getString(mContext, R.string.release_4_refresh));
			break;
		case PULL_To_REFRESH:
			footProgressBar.setVisibility(View.GONE);
			footTipsTextview.setVisibility(View.VISIBLE);
			footLastUpdatedTextView.setVisibility(View.VISIBLE);
			footArrowGenImageView.clearAnimation();
			footArrowGenImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
				footArrowGenImageView.clearAnimation();
				footArrowGenImageView.startAnimation(reverseAnimation);
			}

			if (pageNum < maxPageNum)
				footTipsTextview.setText(HardWare.getString(mContext, R.string.could_pullup2refresh));
			else
				footTipsTextview.setText(HardWare.getString(mContext, R.string.could_pullup2refresh));
			break;

		// Footer loading is split by pageNum: only at or past maxPageNum is onMore requested from
		// the listener; otherwise the next already-held page is appended from mList and the footer
		// returns straight to DONE.
		case REFRESHING:
			// e.g. 65 items at 30 per page give maxPageNum 3. From pageNum 1 a load appends page 2
			// with lastPos 30, and from pageNum 3 the listener's onMore is called.
			if(pageNum >= maxPageNum){
				more();
				//正在加载中
				footArrowGenImageView.clearAnimation();
				footArrowGenImageView.setVisibility(View.GONE);
				footProgressBar.setVisibility(View.VISIBLE);
				footTipsTextview.setVisibility(View.VISIBLE);
				footLastUpdatedTextView.setVisibility(View.GONE);
				footTipsTextview.setText("更多内容加载中...");
				
				footViewGroup.setPadding(0, 0, 0, 0);
				footViewGroup.invalidate();
			}else{
				pageNum++;
				getPageData(pageNum);
				// Setting DONE and recursing hides the footer again right after the held page is
				// added.
				state = DONE;
				changeFooterViewByState();
			}
			break;
			
		case DONE:
			//显示默认状态
			footViewGroup.setPadding(0, 0, 0, -1 * footContentHeight);
			footViewGroup.invalidate();
			
			footProgressBar.setVisibility(View.GONE);
			footArrowGenImageView.clearAnimation();
			footLastUpdatedTextView.setVisibility(View.VISIBLE);

			if (pageNum < maxPageNum)
				footTipsTextview.setText(HardWare.getString(mContext, R.string.could_pullup2refresh));
			else
				footTipsTextview.setText(HardWare.getString(mContext, R.string.could_pullup2refresh));
			break;
			
		case LOADMORE_FAILURE:
			//点击加载更多
			footArrowGenImageView.clearAnimation();
			footArrowGenImageView.setVisibility(View.GONE);
			footProgressBar.setVisibility(View.GONE);
			footTipsTextview.setVisibility(View.VISIBLE);
			footLastUpdatedTextView.setVisibility(View.GONE);
			footTipsTextview.setText(HardWare.getString(mContext, R.string.fail_retry));
			
			// Zero padding keeps the retry text in view until the footer is tapped.
			footViewGroup.setPadding(0, 0, 0, 0);
			footViewGroup.invalidate();
			
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onComplete() {
		state = DONE;
		// java.sql.Date.toLocaleString formats the current time in the default locale.
		String ts = new java.sql.Date(System.currentTimeMillis()).toLocaleString();
		headLastUpdatedTextView.setText("最近更新:" + ts);
		footLastUpdatedTextView.setText("最近更新:" + ts);
		changeHeaderViewByState();
		changeFooterViewByState();

		// 如果后端无请求刷新，客户端原来顺延
		if (mList != null) {
			// On remote page 1 without a usable timestamp the list goes back to the top; otherwise
			// it goes back to the last visible data row stored by onScroll.
			if (mList.getCurRemotePage() == 1
					&& !Validator.isEffective(mList.getTimeStamp())) {
				lastPos = 0;
			} else {
				lastPos = mList.getLastVisiblePos();
			}
		}else {
			lastPos = 0;
		}

		scrollToPosition(lastPos);
	}
	/**
	 * @param success 是否请求成功
	 * */
	public void onComplete(boolean success) {
		onComplete(success,true);
	}
	/**
	 * @param success 是否请求成功
	 * @param scroll 是否跳转到最后位置
	 * */
	public void onComplete(boolean success,boolean scroll) {
		state = DONE;
		String ts = null;
		// A timestamp from mList is shown only when it is effective and not a plain number;
		// otherwise the current time is used.
		if (mList != null && Validator.isEffective(mList.getTimeStamp())
				&& !Validator.isNumber(mList.getTimeStamp()))
			ts = mList.getTimeStamp();
		else
			ts = new java.sql.Date(System.currentTimeMillis()).toLocaleString();
		headLastUpdatedTextView.setText("最近更新:" + ts);
		footLastUpdatedTextView.setText("最近更新:" + ts);
		changeHeaderViewByState();
		// In ClickAble mode a successful load with needGetMoreData leaves the footer in
		// LOADMORE_FAILURE, so it stays in view with the fail_retry text and loads the next page
		// on tap.
		if (footMode == FootViewMode.ClickAble && success && needGetMoreData) {
			state = LOADMORE_FAILURE;
		}
		
		changeFooterViewByState();
		
		// 如果后端无请求刷新，客户端原来顺延
		if (mList != null) {
			// Unlike the no-argument onComplete, the jump to the top here also needs success to be
			// false.
			if (mList.getCurRemotePage() == 1
					&& !Validator.isEffective(mList.getTimeStamp())&& !success) {
				lastPos = 0;
			} else {
				lastPos = mList.getLastVisiblePos();
			}
		}else {
			lastPos = 0;
		}

		if (scroll) {			
			scrollToPosition(lastPos);
		}
	}
	public void scrollToPosition(int lastPos) {
		
	}

	public void onUnSelected() {
		// Cancels a pull still in progress; only the header view is redrawn.
		if (RELEASE_To_REFRESH == state || PULL_To_REFRESH == state) {
			state = DONE;
			changeHeaderViewByState();
		}
	}

	/**
	 * 点击下拉或者上拉
	 * */
	private void refresh() {
		// Resetting which, isRecorded and lastPos makes the next drag pick its direction afresh
		// and the list return to the top.
		which = THIS_PAGE;
		isRecorded = false;
		lastPos = 0;//下拉回到最顶部

		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	/**
	 * 点击更多
	 * */
	private void getPageData(int pageNum){
		which = THIS_PAGE;
		isRecorded = false;
		// lastPos is the first item of the page, e.g. page 2 at 30 per page gives 30.
		lastPos = PAGE_SIZE*(pageNum-1);//获取哪一页的数据
		
		try {
			if (mList != null) {
				if(pageNum == 1)
					((LibListAdapter) mAdapter).clearData();
				((LibListAdapter) mAdapter).addData(mList.getThePage(pageNum, mList.getPageSize()));
			} else {
				((LibListAdapter) mAdapter).setData(null);
			}
			((LibListAdapter) mAdapter).notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void more() {

		int i = 0;
		which = THIS_PAGE;
		isRecorded = false;
		// lastPos points just past the rows already held.
		lastPos = DATA_SIZE;//获取最后一页数据

		if (refreshListener != null) {
			//等待回收结束
			while (isFreeing && ++i < 1000) {
				try {
					Thread.sleep(1);
				} catch (Exception e) {
				}
			}

			// With no mList the listener is asked for page 1.
			if (mList != null)
				refreshListener.onMore(mList.getNextRemotePageNum());
			else
				refreshListener.onMore(1);

		}
	}

	public static void syncFree(int w, int h, int headHeight,
			List<Object> freeObjs) {
	}
	public void asyncFree(int w, int h, int headHeight,
			List<Object> freeObjs) {
	}
	
	public void asyncFree(int w, int h, int headHeight,
			List<Object> freeObjs, int delay, int sleep){
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		// Views inflated with a null parent have no layout params, so full width and wrapped
		// height are assumed.
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0,
				p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is measured exactly; match or wrap content is measured unbounded
		// so the view reports its content height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
