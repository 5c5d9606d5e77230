/*
 * Expandable list that turns vertical drags into pull-down refresh and pull-up paging or
 * load-more, with progress shown in an inflated header and footer. Touch events drive a state
 * machine: state holds DONE, PULL_To_REFRESH, RELEASE_To_REFRESH, REFRESHING or LOADMORE_FAILURE,
 * and which records whether the gesture targets the header or the footer. changeHeaderViewByState
 * and changeFooterViewByState draw the current state and fire refresh or more. The host registers
 * the nested OnRefreshListener and calls onComplete when data arrives; this resets state to DONE,
 * updates the timestamp and restores the scroll position. setData or setDataSize sets the paging
 * limits by deriving maxPageNum from PAGE_SIZE.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.library.datacenter.ListPageAble;
import com.library.util.HardWare;
import com.library.util.Validator;
import com.library.view.SmartImageView;
import com.cyraren.R;

import java.sql.Date;
import java.util.List;

public class PullRefreshExpandableListView extends ExpandableListView implements
		AbsListView.OnScrollListener {
	
	/**
	 * Touch states shared by header and footer; LOADMORE_FAILURE is set only by onComplete, in
	 * click mode with load-more enabled.
	 */
	private static final int DONE = 0;
	private static final int LOADMORE_FAILURE = 4;

	private static final String TAG = PullRefreshExpandableListView.class.getSimpleName();
	private static final int PULL_To_REFRESH = 2;
	private static final int REFRESHING = 1;
	private static final int RELEASE_To_REFRESH = 3;
	/**
	 * One of FootViewMode: 1 needs a release after a FOOT_HEIGHT pull, while 2 starts loading
	 * after a 40px pull and allows tap-to-retry.
	 */
	int footMode = 1;
	private int state 							= 0;
	/**
	 * Set when a pull arms the release state and cleared when the view drops back to
	 * PULL_To_REFRESH.
	 */
	private boolean isBack;
	/**
	 * True once startY holds the start of the current gesture; cleared on ACTION_UP and by refresh
	 * and more so the next gesture records afresh.
	 */
	private boolean isRecorded;
	private LinearLayout headViewGroup;
	private LinearLayout lLHeadArrow;
	private LinearLayout footViewGroup;
	private SmartImageView headArrowGenImageView;
	private ProgressBar headProgressBar;
	private TextView headTipsTextview;
	private TextView headLastUpdatedTextView;
	private SmartImageView footArrowGenImageView;
	private ProgressBar footProgressBar;
	private TextView footTipsTextview;
	private TextView footLastUpdatedTextView;
	/**
	 * Measured height of the arrow row only, not the whole header; the header is hidden by a
	 * negative top padding of this amount.
	 */
	private int headContentHeight;
	private int footContentHeight;
	private int startY;
	private int firstItemIndex 					= 0;
	/**
	 * One past the last visible position, compared with sizeOfPage to detect that the bottom has
	 * been reached.
	 */
	private int lastItemIndex 					= 0;
    /**
     * Last non-zero item count reported to onScroll, header and footer rows included.
     */
    private int sizeOfPage 						= 0;
	/**
	 * Position restored by scrollToPosition at the end of onComplete.
	 */
	private int lastPos 						= 0;
	private int PAGE_SIZE                       = 30;
	/**
	 * Current local page, counted from 1; pull-ups advance it up to maxPageNum before they fall
	 * through to a remote load-more.
	 */
	private int pageNum							= 1;
	private int maxPageNum                      = 5;
	private int DATA_SIZE                       = 0;
	private final int THIS_PAGE                 = 0;
	private final int LAST_PAGE                 = 1;
    private final int NEXT_PAGE                 = 2;
	/**
	 * Raw touch-y distance in pixels that a pull must reach to arm RELEASE_To_REFRESH.
	 */
	private final int HEAD_HEIGHT = 120;
	private final int FOOT_HEIGHT = 120;
	/**
	 * THIS_PAGE means no direction chosen yet, LAST_PAGE targets the header and NEXT_PAGE the
	 * footer; it is picked on a move while state is DONE.
	 */
	private int which							= 0;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	private GestureDetector gestureDetector;
	public 	OnRefreshListener refreshListener;
	private BaseExpandableListAdapter mAdapter = null;
	private LayoutInflater inflater;
	private boolean needGetNewData = false;
	private boolean needGetMoreData = false;
	private boolean noMoreData = false;
	private boolean isFreeing = false;
	
    Context mContext                  = null;
    private ListPageAble mList;
    
	/**
	 * Values accepted by setFootMode and tested against footMode.
	 */
	public interface FootViewMode {
		public static final int ArrowShow = 1;
		public static final int ClickAble = 2;
	}

	/**
	 * Separate from the package-level interface of the same name; its scroll callback drops the
	 * view argument.
	 */
	public interface OnRefreshListener {
		void onRefresh();

		void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);

		void onMore(int pageNum);

		void onGetPageData();
	}

	/**
	 * Adds neither a header nor a footer; pageNum here sets PAGE_SIZE, not the current page.
	 */
	public PullRefreshExpandableListView(Context context, int pageNum) {
        super(context);
        mContext = context;
        setFadingEdgeLength(0);
        setSmoothScrollbarEnabled(false);
        PAGE_SIZE = pageNum;
        needGetNewData = false;
        needGetMoreData = false;
        noMoreData = false;
        init(context);
    }
	/**
	 * Adds only the footer and enables remote load-more from the flag; pull-down stays off because
	 * needGetNewData is false.
	 */
	public PullRefreshExpandableListView(Context context, int pageNum, boolean isNeedLoadMore) {
        super(context);
        mContext = context;
        setFadingEdgeLength(0);
        setSmoothScrollbarEnabled(false);
        PAGE_SIZE = pageNum;
        needGetNewData = false;
        needGetMoreData = isNeedLoadMore;
        noMoreData = false;
        init(context);
        this.addFooterView(footViewGroup);
    }
	/**
	 * Adds both header and footer, with pull-down and load-more each switched by its flag.
	 */
	public PullRefreshExpandableListView(Context context, int pageNum, boolean pullFresh, boolean isNeedLoadMore) {
        super(context);
        mContext = context;
        setFadingEdgeLength(0);
        setSmoothScrollbarEnabled(false);
        PAGE_SIZE = pageNum;
        needGetNewData = pullFresh;
        needGetMoreData = isNeedLoadMore;
        noMoreData = false;
        init(context);
        this.addHeaderView(headViewGroup);
        this.addFooterView(footViewGroup);
    }
	
	/**
	 * Adds the footer when isNeedLoadMore but leaves needGetMoreData false, so pull-up past
	 * maxPageNum is refused until setNeedGetMore(true).
	 */
	public PullRefreshExpandableListView(Context context, boolean isNeedLoadMore, int pageNum) {
        super(context);
        mContext = context;
        setFadingEdgeLength(0);
        setSmoothScrollbarEnabled(false);
        PAGE_SIZE = pageNum;
        needGetNewData = false;
        needGetMoreData = false;
        noMoreData = false;
        init(context);
        if(isNeedLoadMore)this.addFooterView(footViewGroup);
    }
	
	public void addFooterView(View view){
		super.addFooterView(view);
	}
	
	/**
	 * Only mode 2 installs a click handler, and only when the footer exists; a tap after a failure
	 * sets REFRESHING, which increments pageNum again and, being past maxPageNum, calls more.
	 */
	public void setFootMode (int useMode){
		footMode = useMode;
		if (footMode == 2){
			if(footViewGroup != null)
				footViewGroup.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (state == LOADMORE_FAILURE){
							state = REFRESHING;
							changeFooterViewByState();
						}
					}
				});
		}
	}
	
    /**
     * Ceiling division: 65 items with PAGE_SIZE 30 gives 2 with remainder 5, so maxPageNum is 3; a
     * size of 0 gives 0.
     */
    public void setDataSize(int size){
        DATA_SIZE = size;
        maxPageNum = DATA_SIZE / PAGE_SIZE;
        if(DATA_SIZE % PAGE_SIZE != 0){
        	maxPageNum++;
        }
    }
    
	/**
	 * Clamps pageNum to 1..maxPageNum and stores it; the upper clamp runs last, so a maxPageNum of
	 * 0 yields 0.
	 */
	public int getPageNum(){
		if(pageNum<1){
			pageNum = 1;
		}
		if(pageNum>maxPageNum){
			pageNum = maxPageNum;
		}
		return pageNum;
	}
    
    /**
     * Values below 1 are ignored, so PAGE_SIZE keeps its previous value.
     */
    public void setPageSize(int pageSize){
    	if(pageSize>=1){
    		PAGE_SIZE = pageSize;
    	}
	}
    
    public void setAdapter(BaseExpandableListAdapter adapter){
    	super.setAdapter(adapter);
    	mAdapter = adapter;
    }

    /**
     * Page size is applied before data size so that maxPageNum uses the new page size; null keeps
     * the earlier settings, and the result is always true.
     */
    public boolean setData(ListPageAble data){
    	mList = data;
    	if(mList != null){
    		setNoMoreData(mList.isNoMoreDatas());
    		setPageSize(mList.getPageSize());
            setDataSize(mList.getSize());
    	}
    	return true;
    }
	
    
    public void setNoMoreData(boolean isNoMore){
    	this.noMoreData = isNoMore;
    }
	
    public void setNeedGetNew(boolean needGet){
    	this.needGetNewData = needGet;
    }
    public void setNeedGetMore(boolean needGet){
    	this.needGetMoreData = needGet;
    }
    
	private void init(Context context){
		
		// Arrow row, progress and tip views are looked up once here and reused by the state
		// renderers.
		gestureDetector= new GestureDetector(new YScrollDetector());
		inflater 							= LayoutInflater.from(context);
		headViewGroup 						= (LinearLayout)inflater.inflate(R.layout.library_pullrefresh_head, null);
		footViewGroup 						= (LinearLayout)inflater.inflate(R.layout.library_pullrefresh_foot, null);
		lLHeadArrow 						= (LinearLayout)headViewGroup.findViewById(R.id.pullrefresh_lL_headarrow);
		headArrowGenImageView 				= (SmartImageView)headViewGroup.findViewById(R.id.pullrefresh_head_arrowImageView);
		headProgressBar 					= (ProgressBar)headViewGroup.findViewById(R.id.pullrefresh_head_progressBar);
		headTipsTextview 					= (TextView)headViewGroup.findViewById(R.id.pullrefresh_head_tipsTextView);
		headLastUpdatedTextView 			= (TextView)headViewGroup.findViewById(R.id.pullrefresh_head_lastUpdatedTextView);
		headLastUpdatedTextView.setText("最近更新:" + new Date(System.currentTimeMillis()).toLocaleString());
		
		footArrowGenImageView 				= (SmartImageView)footViewGroup.findViewById(R.id.pullrefresh_foot_arrowImageView);
		footProgressBar 					= (ProgressBar)footViewGroup.findViewById(R.id.pullrefresh_foot_progressBar);
		footTipsTextview 					= (TextView)footViewGroup.findViewById(R.id.pullrefresh_foot_tipsTextView);
		footLastUpdatedTextView 			= (TextView)footViewGroup.findViewById(R.id.pullrefresh_foot_lastUpdatedTextView);
		// Measuring before layout makes the measured heights available for the hiding paddings
		// below.
		measureView(headViewGroup);
		headContentHeight 					= lLHeadArrow.getMeasuredHeight();
		measureView(footViewGroup);
		footContentHeight					= footViewGroup.getMeasuredHeight();
		// Header hides with negative top padding and footer with negative bottom padding, so both
		// start collapsed.
		headViewGroup.setPadding(0, -1 * headContentHeight, 0, 0);
		headViewGroup.invalidate();
		footViewGroup.setPadding(0, 0, 0, -1 * footContentHeight);
		footViewGroup.invalidate();
		state = 0;
		// The list listens to its own scrolling to track the visible range; another
		// setOnScrollListener call would replace this listener.
		setOnScrollListener(this);
		this.animation 						= new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250L);
		animation.setFillAfter(true);
		this.reverseAnimation 				= new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1,0.5F);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(250L);
		reverseAnimation.setFillAfter(true);
		
		this.setCacheColorHint(getResources().getColor(R.color.color_transparent));
		this.setDivider(getResources().getDrawable(R.drawable.bg_c11_c13_ct));
		this.setDividerHeight(1);

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	/**
	 * Records the visible range and forwards it to the host listener.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstItemIndex = firstVisibleItem;
		this.lastItemIndex  = this.firstItemIndex + visibleItemCount;
        if(mList != null){
        	// firstVisibleItem 0 stores -1, which scrollToPosition skips when it is restored.
        	mList.setLastVisiblePos(firstItemIndex-1);
        }
        // Keeps the previous count when the list reports zero items.
        if(totalItemCount>0){
        	this.sizeOfPage = totalItemCount;
        }
        if (this.refreshListener != null) {
            this.refreshListener.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
        }
	}
	
	private void getPageData(int pageNum){
    }
	
	/**
	 * Example: down at y=500 and move to y=640 gives moveY 140, which is at least HEAD_HEIGHT, so
	 * the header arms; releasing then starts the refresh. The event is always passed on, so the
	 * list still scrolls.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!isRecorded) {
				this.startY 	= (int)ev.getY();
				isRecorded = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release while only pulling cancels back to DONE, and a release while armed starts
			// REFRESHING; after a cancel the second check fails because state is already DONE.
			if (state != REFRESHING) {
				if(state == PULL_To_REFRESH)
					if(which == LAST_PAGE || which == NEXT_PAGE){
						this.state = DONE;
						if(which == LAST_PAGE){
							this.changeHeaderViewByState();
						}else if(which == NEXT_PAGE){
							this.changeFooterViewByState();
						}
					}
				if (this.state == RELEASE_To_REFRESH) {
					this.state = REFRESHING;
					if(which == LAST_PAGE){
						this.changeHeaderViewByState();
					}else if(which == NEXT_PAGE){
						this.changeFooterViewByState();
					}
				} 
			}
			// Cleared so the next gesture records a new startY.
			isRecorded = false;
			isBack = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			boolean isAbleToScroll = false;
			// If ACTION_DOWN was not seen here, the first move supplies the start point.
			if (!isRecorded) {
				this.startY 	= (int)ev.getY();
				isRecorded = true;
			}
			int moveY = (int)ev.getY() - this.startY;
			
			// Direction is chosen only while DONE, so once a pull is under way which stays fixed
			// even if the finger reverses; a zero move keeps the previous value.
			if(state == DONE && moveY > 0){
				which = LAST_PAGE;
			}else if(state == DONE && moveY<0){
				which = NEXT_PAGE;
			}
			if(which == LAST_PAGE){			//下拉刷新
				if (this.firstItemIndex <= 0 && needGetNewData){
					isAbleToScroll = true;
				}
			}else if (which == NEXT_PAGE) {		//上拉加载更多list view 的最后一条数据
				// Footer pulls need the bottom reached and either local pages left or remote
				// load-more enabled and not exhausted.
				if (this.lastItemIndex >= this.sizeOfPage-1 && (pageNum<maxPageNum || (needGetMoreData && !noMoreData))) {
					isAbleToScroll = true;
				}
			}else{
				isAbleToScroll = true;
			}
			// A refused pull still reaches super.onTouchEvent below, so the list scrolls normally.
			if(!isAbleToScroll){
				break;
			}
			if (this.state == REFRESHING) {
				break;
			}

			// The checks below run in sequence within one event, so a single large move can go
			// from DONE through PULL_To_REFRESH to RELEASE_To_REFRESH.
			if (this.state == DONE) {
				if(which == LAST_PAGE){
					this.state = PULL_To_REFRESH;
					changeHeaderViewByState();
				}else if(which == NEXT_PAGE){
					this.state = PULL_To_REFRESH; 
					changeFooterViewByState();
				}
			}
			if (this.state == RELEASE_To_REFRESH) {
				if(which == LAST_PAGE){
					// A finger back below the threshold, even above its start point, returns to
					// PULL_To_REFRESH.
					if (moveY < HEAD_HEIGHT) {
						this.state = PULL_To_REFRESH;
						changeHeaderViewByState();
					}
				}else if(which == NEXT_PAGE){
					// Unlike the header, moving back past the start point (pullUpY at or below 0)
					// leaves RELEASE_To_REFRESH in place.
					int pullUpY = -moveY;
					if (pullUpY<FOOT_HEIGHT && pullUpY > 0) {
						this.state = PULL_To_REFRESH;
						changeFooterViewByState();
					}
				}
			}
			if (this.state == PULL_To_REFRESH) {
				if(which == LAST_PAGE){
					if (moveY >= HEAD_HEIGHT) {
						isBack = true;
						this.state = RELEASE_To_REFRESH;
						changeHeaderViewByState();
					}
				}else if(which == NEXT_PAGE){
					int pullUpY = -moveY;
					if (pullUpY >= FOOT_HEIGHT && footMode == FootViewMode.ArrowShow) {
						isBack = true;
						this.state = RELEASE_To_REFRESH;
						changeFooterViewByState();
					}else if(pullUpY >= 40 && footMode == FootViewMode.ClickAble){
						this.state = REFRESHING;
						changeFooterViewByState();
					}
				}
			}
			// Header padding tracks the finger: moveY equal to headContentHeight shows the row
			// exactly, and larger moves stretch it; for the footer, moveY -150 with
			// footContentHeight 80 gives bottom padding 70.
			if (this.state == PULL_To_REFRESH) {
				if(which == LAST_PAGE){
					this.headViewGroup.setPadding(0, moveY-this.headContentHeight, 0, 0);
					this.headViewGroup.invalidate();
				}else if(which == NEXT_PAGE){
					this.footViewGroup.setPadding(0, 0, 0, -moveY-this.footContentHeight);
					this.footViewGroup.invalidate();
				}
			}
			if (this.state == RELEASE_To_REFRESH)
				if(which == LAST_PAGE){
					this.headViewGroup.setPadding(0, moveY-this.headContentHeight, 0, 0);
					this.headViewGroup.invalidate();
				}else if(which == NEXT_PAGE){
					this.footViewGroup.setPadding(0, 0, 0, -moveY-this.footContentHeight);
					this.footViewGroup.invalidate();
				}
		}
		break;

		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Lets the host show the refreshing header without a gesture; it fires onRefresh and resets
	 * pageNum to 1.
	 */
	public void changeHeaderViewToRefresh() {
		state = REFRESHING;
		changeHeaderViewByState();
	}

	/**
	 * Tip text depends on pageNum, with one wording for the first page and another past it.
	 */
	private void changeHeaderViewByState() {
		switch (state) {
		case PULL_To_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			headTipsTextview.setVisibility(View.VISIBLE);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);
			headArrowGenImageView.setVisibility(View.VISIBLE);
			if (this.isBack) {
				this.isBack = false;
			}
			if(pageNum > 1) {
				headTipsTextview.setText("下拉可以进入上一页");
			}else{
				headTipsTextview.setText("下拉可以刷新");
			}
			break;
		case RELEASE_To_REFRESH:
			headArrowGenImageView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			headTipsTextview.setVisibility(View.VISIBLE);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);
			if(pageNum > 1) {
				headTipsTextview.setText("松开即可进入上一页");
			}else{
				headTipsTextview.setText("松开即可刷新");
			}
			break;
		case REFRESHING:
			headViewGroup.setPadding(0, 0, 0, 0);
			headViewGroup.invalidate();
			headProgressBar.setVisibility(View.VISIBLE);
			headTipsTextview.setVisibility(View.VISIBLE);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);
			headArrowGenImageView.setVisibility(View.GONE);
			headTipsTextview.setText("正在刷新");
			// pageNum is reset only after onRefresh returns, so a getPageNum call inside the
			// callback still sees the old page.
			refresh();
			pageNum = 1; 
			break;
		case DONE:
			// Collapses the header back to its hidden padding.
			headViewGroup.setPadding(0, -1 * headContentHeight, 0, 0);
			headViewGroup.invalidate();
			headProgressBar.setVisibility(View.GONE);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);
			if(pageNum > 1) {
				headTipsTextview.setText(HardWare.getString(mContext, R.string.release_4_refresh));
			}else {
				headTipsTextview.setText(HardWare.getString(mContext, R.string.could_pulldown2refresh));
			}
			break;
		}
	}

	/**
	 * Renders the footer for the current state; REFRESHING also decides between a local page step
	 * and a remote load-more.
	 */
	private void changeFooterViewByState() {
		switch (state) {
		case PULL_To_REFRESH:
			footProgressBar.setVisibility(View.GONE);
			footTipsTextview.setVisibility(View.VISIBLE);
			footLastUpdatedTextView.setVisibility(View.VISIBLE);
			footArrowGenImageView.setVisibility(View.VISIBLE);
			if ( this.isBack) {
				this.isBack = false;
			}
			if(pageNum < maxPageNum) {
				footTipsTextview.setText("上拉可以进入下一页");
			} else {
				footTipsTextview.setText("上拉可以获取更多");
			}
			break;
		case RELEASE_To_REFRESH:
			footArrowGenImageView.setVisibility(View.VISIBLE);
			footProgressBar.setVisibility(View.GONE);
			footTipsTextview.setVisibility(View.VISIBLE);
			footLastUpdatedTextView.setVisibility(View.VISIBLE);
			if(pageNum < maxPageNum) {
				footTipsTextview.setText("松开即可进入下一页");
			} else {
				footTipsTextview.setText("松开即可获取更多");
			}
			break;
		case REFRESHING:
			// Example with maxPageNum 3: pageNum 2 becomes 3, so the page stays local and the
			// footer resets through the recursive DONE call; pageNum 3 becomes 4, so more runs.
			// pageNum keeps growing past maxPageNum, and getPageNum clamps it.
			pageNum++;
			if(pageNum <= maxPageNum){
				getPageData(pageNum);
				state = DONE;
				changeFooterViewByState();
				break;
			}else {
				more();
				if (footMode == FootViewMode.ClickAble) {
					footViewGroup.setPadding(0, 0, 0, 0);
					footViewGroup.invalidate();
					footArrowGenImageView.setVisibility(View.GONE);
					footProgressBar.setVisibility(View.VISIBLE);
					footTipsTextview.setVisibility(View.VISIBLE);
					footLastUpdatedTextView.setVisibility(View.GONE);
					footTipsTextview.setText("更多内容加载中...");
					break;
				}
			}
			// in arrow mode the footer is reset right after requesting more
		case DONE:
			// Collapses the footer; both branches set the same tip.
			footViewGroup.setPadding(0, 0, 0, -1 * footContentHeight);
			footViewGroup.invalidate();
			footProgressBar.setVisibility(View.GONE);
			footLastUpdatedTextView.setVisibility(View.VISIBLE);
			if(pageNum < maxPageNum) {
				footTipsTextview.setText(HardWare.getString(mContext, R.string.could_pullup2refresh));
			} else {
				footTipsTextview.setText(HardWare.getString(mContext, R.string.could_pullup2refresh));
			}
			break;
		case LOADMORE_FAILURE:
			// Shows the whole footer with a retry tip, with arrow and progress hidden; the click
			// handler from setFootMode acts on a tap.
			footViewGroup.setPadding(0, 0, 0, 0);
			footViewGroup.invalidate();
			footArrowGenImageView.setVisibility(View.GONE);
			footProgressBar.setVisibility(View.GONE);
			footTipsTextview.setVisibility(View.VISIBLE);
			footLastUpdatedTextView.setVisibility(View.GONE);
			footTipsTextview.setText("加载失败,点击重试");
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Resets both views, stamps the current time and scrolls back. Position 0 is used on a fresh
	 * first remote page without a valid timestamp; otherwise the saved last visible position is
	 * used.
	 */
	public void onComplete() {
		state 								= DONE;
		headLastUpdatedTextView.setText("最近更新:" + new Date(System.currentTimeMillis()).toLocaleString());
		footLastUpdatedTextView.setText("最近更新:" + new Date(System.currentTimeMillis()).toLocaleString());
		changeHeaderViewByState();
		changeFooterViewByState();
		if(mList!=null){
			if(mList.getCurRemotePage()==1 && !Validator.isEffective(mList.getTimeStamp())){
				lastPos 					= 0;
			}else{
				lastPos 				= mList.getLastVisiblePos();
			}
		}else{
			lastPos 					= 0;
		}
    	scrollToPosition(lastPos);
	}
	
	/**
	 * Same as the two-argument form with scrolling enabled.
	 */
	public void onComplete(boolean isFail){
		onComplete(isFail, true);
	}

	/**
	 * The header is drawn before the failure state is chosen, so only the footer shows a failure.
	 * Click mode with load-more enabled shows the retry footer, and other failures show a toast. A
	 * failed first-page load keeps the saved position instead of jumping to 0.
	 */
	public void onComplete(boolean isFail, boolean isNeedScroll){
		state 								= DONE;
		String timeStamp = "";
		// The list's timestamp is shown only when it is effective and not numeric; otherwise the
		// current local time is used.
		if(mList!=null && Validator.isEffective(mList.getTimeStamp()) && !Validator.isNumber(mList.getTimeStamp())){
			timeStamp = mList.getTimeStamp();
		}else{
			timeStamp = new Date(System.currentTimeMillis()).toLocaleString();
		}
		headLastUpdatedTextView.setText("最近更新:" + timeStamp);
		footLastUpdatedTextView.setText("最近更新:" + timeStamp);
		changeHeaderViewByState();
		if(footMode == FootViewMode.ClickAble && isFail && needGetMoreData){
			state = LOADMORE_FAILURE;
		}else if(isFail){
			Toast.makeText(getContext(), "网络服务异常!", Toast.LENGTH_SHORT).show();
		}
		changeFooterViewByState();
		if(mList!=null){
			if(mList.getCurRemotePage()==1 && !Validator.isEffective(mList.getTimeStamp()) && !isFail){
				lastPos 					= 0;
			}else{
				lastPos 				= mList.getLastVisiblePos();
			}
		}else{
			lastPos 					= 0;
		}
		if(isNeedScroll){
			scrollToPosition(lastPos);
		}
	}

	/**
	 * Resets the gesture bookkeeping and scroll target before notifying the host.
	 */
	private void refresh() {
		this.which 							= THIS_PAGE;
		this.isRecorded 					= false;
		this.lastPos 						= 0;
		if (this.refreshListener != null) {
			this.refreshListener.onRefresh();
		}
	}

	/**
	 * Waits while isFreeing is set, sleeping 1 ms per try for at most 999 tries, then asks the
	 * host for the list's next remote page, or page 1 when no data is attached.
	 */
	private void more() {
		int count 							= 0;
		this.which 						= THIS_PAGE;
		this.isRecorded 					= false;
		this.lastPos 						= DATA_SIZE;
		if (this.refreshListener != null) {
			while (isFreeing && ++count < 1000) {
				try {
					Thread.sleep(1);
				} catch (Exception e) {
				}
			}
			if (mList != null) {
				this.refreshListener.onMore(mList.getNextRemotePageNum());
			} else {
				this.refreshListener.onMore(1);
			}
		}
	}

	/**
	 * Measures with an unspecified height when the layout params give none, so getMeasuredHeight
	 * is valid before the view is laid out.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p 			= child.getLayoutParams();
		if (p == null) {
			p 								= new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec 					= ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight 						= p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec 				= MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY); 
		} else {
			childHeightSpec 				= MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED); 
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	public static void syncFree(int startRow, int endRow, int maxRowCount, List<Object> data){
		
	}
	
	public void asyncFree(int startRow, int endRow,int headRows,List<Object> listData){
		
    }
	
	public void asyncFree(int startRow, int endRow,int footRow,List<Object> listData,int headRow,int footRow2){
		
	}
	
	/**
	 * -1 means no saved position and is skipped; focus is cleared after selecting.
	 */
	public void scrollToPosition(int position){
		if(position != -1){
			this.setSelection(position);
			this.clearFocus();
		}
	}
	
	/**
	 * Reports a scroll as handled only when it is at least as vertical as horizontal; ties count
	 * as vertical.
	 */
	private class YScrollDetector extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if(Math.abs(distanceY) >= Math.abs(distanceX)){
				return true;
			}
			else{
				return false;
			}
		}
	}
}
