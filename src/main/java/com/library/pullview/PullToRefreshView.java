/*
 * A vertical LinearLayout that wraps one list, grid or ScrollView with a pull-down header above it
 * and a load-more footer below it. The header is added in the constructor and hidden by a negative
 * top margin. The footer is added after XML inflation with zero height and GONE.
 * onInterceptTouchEvent takes over vertical drags once the content sits at its top or bottom.
 * onTouchEvent then drives one shared state field, with which choosing header or footer, and the
 * two changeXxxViewByState methods redraw and, on REFRESHING, call the OnRefreshListener. The
 * owner must later call onComplete or one of the two RefreshComplete methods to return the state
 * to DONE.
 */
package com.library.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.library.datacenter.ListPageAble;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.view.SmartImageTextView;
import com.library.view.SmartImageView;
import com.cyraren.R;

import java.sql.Date;
import java.util.List;

/**
 * 自定义的下拉刷新视图控件
 * 
 */
public class PullToRefreshView extends LinearLayout {
	private static final String TAG = "PullToRefreshView";
	// 刷新中状态
	private static final int REFRESHING = 1;
	// 下拉未刷新
	private static final int PULL_TO_REFRESH = 2;
	// 准备刷新
	private static final int RELEASE_TO_REFRESH = 3;
	// 完成
	private static final int DONE = 0;
	// 加载出错，点击重新加载
	private static final int LOADMORE_FAILURE = 4;
	// 当前上拉刷新的状态
	private int mHeaderState, mFooterState;
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;
	// 下拉的header视图
	private View mHeaderView;
	// 加载更多的FooterView
	private View mFooterView;

	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;

	private ListPageAble mList;
	// 头部和尾部视图的高度
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private SmartImageView mHeaderGenImageView;
	private SmartImageView mFooterGenImageView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	// 最后更新视图
	private TextView mHeaderUpdateTextView;
	private TextView mFooterUpdateTextView;
	// 下拉刷新监听
	private OnRefreshListener refreshListener;
	private LayoutInflater mInflater;
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;
	private ListAdapter mAdapter;
	// 用来设置pulltorefresh 的 head view
	private FrameLayout fl_headlayout;
	// 用来显示失败
	private SmartImageTextView gitv_failview;

	/**
	 * Row to jump back to after a load. refresh() and more() set it, then onComplete overwrites it
	 * from the page data (or 0) and scrolls there.
	 */
	private int lastPos = 0;

	/**
	 * These three values are filled only by the listener from setOnScrollListener(). If that is
	 * never called they stay 0, and the top and bottom tests in onTouchEvent both pass.
	 */
	private int firstItemIndex = 0;
	private int lastItemIndex = 0;
	private int sizeOfPage = 0;
	/**
	 * Incremented on each footer load and reset to 1 by a header refresh. Above 1, the header
	 * shows its previous-page wording instead of the refresh wording.
	 */
	private int pageNum = 0;

	// 列表数据的总和
	private int DATA_SIZE = 0;
	/**
	 * Values for which: THIS_PAGE is neutral, LAST_PAGE means a downward drag on the header,
	 * NEXT_PAGE means an upward drag on the footer.
	 */
	private final int THIS_PAGE = 0;
	private final int LAST_PAGE = 1;
	private final int NEXT_PAGE = 2;
	/**
	 * Drag thresholds in raw pixels of finger travel, not dp, compared against the getRawY()
	 * delta.
	 */
	private final int HEAD_HEIGHT = 120;
	private final int FOOT_HEIGHT = 120;
	private int which = THIS_PAGE;
	/**
	 * Set when a drag first crosses into RELEASE_TO_REFRESH; cleared by the next PULL_TO_REFRESH
	 * redraw or by ACTION_UP.
	 */
	private boolean isBack;
	// 用于保证startY的值在一个完整的touch事件中只被记录一次
	private boolean isRecored;
	// 按下时记录的坐标
	private int startY;
	private int startX;
	/**
	 * A single state shared by header and footer, so only one of them can be pulling or loading at
	 * a time.
	 */
	private int state = DONE;
	private boolean needGetNewData = false;
	private boolean needGetMoreData = true;
	private boolean noMoreData = false;

	/**
	 * ArrowShow needs a FOOT_HEIGHT drag and a release before loading. ClickAble starts loading
	 * after a 40 px drag, shows a spinner footer, and is the only mode that enters
	 * LOADMORE_FAILURE.
	 */
	public interface FootViewMode {
		int ArrowShow = 1;
		int ClickAble = 2;
	}

	int footMode = FootViewMode.ClickAble;

	public PullToRefreshView(Context context) {
		this(context, null, true, true);
	}

	public PullToRefreshView(Context context, boolean needGetNewData,
			boolean needGetMoreData) {
		this(context, null, needGetNewData, needGetMoreData);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		this(context, attrs, true, true);
	}

	/**
	 * init() adds the header here, before the XML children are attached, so the header is always
	 * child 0.
	 */
	public PullToRefreshView(Context context, AttributeSet attrs,
			boolean needGetNewData, boolean needGetMoreData) {
		super(context, attrs);
		this.needGetNewData = needGetNewData;
		this.needGetMoreData = needGetMoreData;
		init();
	}

	/**
	 * Both flags are read on every ACTION_MOVE. Turning one off blocks that drag direction from
	 * leaving DONE.
	 */
	public void setRefreshMode(boolean needGetNewData, boolean needGetMoreData) {
		this.needGetNewData = needGetNewData;
		this.needGetMoreData = needGetMoreData;
	}

	/**
	 * The tap-to-retry listener is installed only if the footer already exists, which happens
	 * after onFinishInflate. A call made before inflation finishes only stores the mode.
	 */
	public void setFootMode(int r) {
		this.footMode = r;
		if (footMode == FootViewMode.ClickAble && mFooterView != null) {
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (state == LOADMORE_FAILURE) {
						state = REFRESHING;
						changeFooterViewByState();
					}
				}
			});
		}
	}

	/**
	 * Replaces whatever the header slot holds, so at most one custom view sits there.
	 */
	public void addView2Head(View v) {
		fl_headlayout.removeAllViews();
		fl_headlayout.addView(v);
	}

	// 暴露一个接口出去
	public View getFailView() {
		return gitv_failview;
	}

	public AdapterView<?> getAdapterView() {
		return mAdapterView;
	}

	/**
	 * For other AdapterView types, or when no content view was found, the adapter is only stored.
	 */
	public void setAdapter(ListAdapter adapter) {
		this.mAdapter = adapter;
		if (mAdapterView instanceof ListView) {
			((ListView) mAdapterView).setAdapter(adapter);
		} else if (mAdapterView instanceof GridView) {
			((GridView) mAdapterView).setAdapter(adapter);
		}
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * The adapter must be a LibListAdapter. A wrong type or a missing adapter throws, and the
	 * exception is caught and reported as false. The no-more flag and data size are set before the
	 * cast, so they are kept even on a false result.
	 */
	public boolean setData(ListPageAble l) {
		this.mList = l;
		if (mList != null) {
			setNoMoreData(mList.isNoMoreDatas());
			setDataSize(mList.getSize());
		}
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

	public ListPageAble getData() {
		return mList;
	}

	public void setNoMoreData(boolean b) {
		this.noMoreData = b;
	}

	public void setNeedGetNew(boolean b) {
		this.needGetNewData = b;
	}

	public void setDataSize(int dataSize) {
		this.DATA_SIZE = dataSize;
	}

	/**
	 * Must be called explicitly, and it replaces any scroll listener already on the list. Example:
	 * first visible 5 with 10 visible gives lastItemIndex 15 and a stored last-visible position of
	 * 4. First visible 0 stores -1, which scrollToPosition ignores.
	 */
	public void setOnScrollListener() {
		if (mAdapterView != null && mAdapterView instanceof AbsListView) {
			((AbsListView) mAdapterView)
					.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							firstItemIndex = firstVisibleItem;
							lastItemIndex = firstVisibleItem + visibleItemCount;
							if (mList != null)
								mList.setLastVisiblePos(firstItemIndex - 1);
							// A zero total is skipped, so sizeOfPage keeps the last non-empty
							// count.
							if (totalItemCount > 0) {
								sizeOfPage = totalItemCount;
							}
							if (refreshListener != null)
								refreshListener.onScroll(view, firstVisibleItem,
										visibleItemCount, totalItemCount);
						}

					});
		}
	}

	public static void free(int length, int length2, int length3,
			List<Object> l) {
		PullRefreshListView.syncFree(length, length2, length3, l);
	}

	/**
	 * 初始化下拉刷新要用到的控件
	 */
	private void init() {
		// Two 250 ms half turns about the view centre, in opposite directions. fillAfter keeps the
		// end angle after each one finishes.
		mFlipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		mReverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);

		mInflater = LayoutInflater.from(getContext());
		addHeaderView();
	}

	/**
	 * Adding the footer after the XML children makes it the last child. A layout error from
	 * initContentAdapterView is printed and swallowed, which leaves both content references null.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addFooterView();
		try {
			initContentAdapterView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加头部的下拉刷新视图
	 */
	private void addHeaderView() {
		mHeaderView = mInflater.inflate(R.layout.library_pullrefresh_head,
				this, false);
		fl_headlayout = (FrameLayout) mHeaderView
				.findViewById(R.id.pullrefresh_fl_headlayout);
		gitv_failview = (SmartImageTextView) mHeaderView
				.findViewById(R.id.pullrefresh_itv_failview);
		mHeaderGenImageView = (SmartImageView) mHeaderView
				.findViewById(R.id.pullrefresh_head_arrowImageView);
		mHeaderTextView = (TextView) mHeaderView
				.findViewById(R.id.pullrefresh_head_tipsTextView);
		mHeaderUpdateTextView = (TextView) mHeaderView
				.findViewById(R.id.pullrefresh_head_lastUpdatedTextView);
		mHeaderProgressBar = (ProgressBar) mHeaderView
				.findViewById(R.id.pullrefresh_head_progressBar);
		measureView(mHeaderView);
		// The extra 100 px enlarges the header beyond its measured size. Example: measured 80
		// gives a height of 180 and a starting top margin of -180, which fully hides it.
		mHeaderViewHeight = mHeaderView.getMeasuredHeight() + 100;
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// 添加头部视图
		addView(mHeaderView, params);
		setHeaderTopMargin(-mHeaderViewHeight);
	}

	/**
	 * 添加加载更多视图
	 */
	private void addFooterView() {
		mFooterView = mInflater.inflate(R.layout.library_pullrefresh_foot,
				this, false);

		mFooterGenImageView = (SmartImageView) mFooterView
				.findViewById(R.id.pullrefresh_foot_arrowImageView);
		mFooterTextView = (TextView) mFooterView
				.findViewById(R.id.pullrefresh_foot_tipsTextView);
		mFooterUpdateTextView = (TextView) mFooterView
				.findViewById(R.id.pullrefresh_foot_lastUpdatedTextView);
		mFooterProgressBar = (ProgressBar) mFooterView
				.findViewById(R.id.pullrefresh_foot_progressBar);
		measureView(mFooterView);
		// The measured height is used later when the footer shows loading or failure. The initial
		// 44 dp height below is only used until the first setFooterBottomHeight call.
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		mFooterView.setVisibility(GONE);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, HardWare.dip2px(getContext(), 44));
		// 添加底部视图
		addView(mFooterView, params);
	}

	/**
	 * 查找内容区域的AdapterView或者ScrollView
	 * 
	 * @throws IllegalArgumentException
	 *             子视图不足或没有AdapterView或ScrollView
	 */
	private void initContentAdapterView() throws IllegalArgumentException {
		// 获取内容区域的视图数
		int count = getChildCount();
		// Three children are required: the header, the content view and the footer.
		if (count < 3) {
			// 抛出异常
			throw new IllegalArgumentException(
					"this layout must contain 3 child views,"
							+ "and AdapterView or ScrollView "
							+ "must in the second position!");
		}
		View view = null;
		// Stops before the last child so the footer is skipped. If several matching views exist,
		// the last one found wins.
		for (int i = 0; i < count - 1; ++i) {
			view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
			}

			if (view instanceof ScrollView) {
				mScrollView = (ScrollView) view;
			}
		}

		if (mAdapterView == null && mScrollView == null) {
			throw new IllegalArgumentException(
					"must contain a AdapterView or ScrollView in this layout!");
		}
	}

	/**
	 * 测量视图子View的宽高
	 * 
	 * @param childOne
	 */
	private void measureView(View childOne) {
		ViewGroup.LayoutParams p = childOne.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Measures against a zero-size parent spec. The height is exact when the layout params
		// give a positive value; otherwise it is unspecified, so the view reports its natural
		// height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		childOne.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Raw screen coordinates are used, so the deltas here and in onTouchEvent compare in the
		// same space.
		int y = (int) ev.getRawY();
		int x = (int) ev.getRawX();
		int deltaX = 0;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 记录down事件的坐标
			startY = y;
			startX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaY > 0 是向下运动,< 0是向上运动
			int deltaY = y - startY;
			deltaX = x - startX;
			// Intercepts only drags that are more vertical than horizontal, and only when the
			// content is at the matching edge.
			if (Math.abs(deltaX) < Math.abs(deltaY)
					&& isRefreshViewScroll(deltaY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// When the gesture was taken over mid-move, no DOWN reaches this method. The first
			// MOVE then records startY, so distance is measured from where this view took over.
			if (!isRecored) {
				isRecored = true;
			}
			// 加载出错时，按下即重试
			if (state == LOADMORE_FAILURE) {
				state = REFRESHING;
				changeFooterViewByState();
			}
			break;

		case MotionEvent.ACTION_UP:
			// Releasing past the threshold starts the load. Releasing earlier snaps the header or
			// footer back to DONE. Because the state is changed first, the second check does not
			// also fire.
			if (state != REFRESHING) {
				if (RELEASE_TO_REFRESH == state) {
					state = REFRESHING;
					if (which == LAST_PAGE) {
						changeHeaderViewByState();
					} else if (which == NEXT_PAGE) {
						changeFooterViewByState();
					}
				}
				if (PULL_TO_REFRESH == state) {
					// 头部下拉了一半
					if (which == LAST_PAGE) {
						state = DONE;
						changeHeaderViewByState();
					} else if (which == NEXT_PAGE) {
						state = DONE;
						changeFooterViewByState();
					}
				}
			}
			isRecored = false;
			isBack = false;

			break;

		case MotionEvent.ACTION_MOVE:
			if (!isRecored) {
				startY = (int) event.getRawY();
				isRecored = true;
			}
			int tempY = -1;
			tempY = (int) event.getRawY();

			int deltaY = tempY - startY; // deltaY > 0 是向下运动,< 0是向上运动
			// 拉动中(PULL/RELEASE)不改变方向
			boolean pulling = state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH;
			if (!pulling && deltaY > 0) {
				which = LAST_PAGE;
			} else if (!pulling && deltaY < 0) {
				which = NEXT_PAGE;
			}
			// 向下滑动时,判断到达顶部才行,向上滑动时,判断到达底部才行
			if (!((which == LAST_PAGE) && (firstItemIndex > 0 || !needGetNewData))
					&& !((which == NEXT_PAGE)
							&& (lastItemIndex < sizeOfPage || !needGetMoreData || noMoreData))
					&& state != REFRESHING) {
				if (state == DONE) {
					// 状态一
					if (which == LAST_PAGE) {
						state = PULL_TO_REFRESH;
						changeHeaderViewByState();
					} else if (which == NEXT_PAGE) {
						state = PULL_TO_REFRESH;
						changeFooterViewByState();
					}
				}
				// Pulling up after a failed load retries it.
				if (state == LOADMORE_FAILURE && (which == NEXT_PAGE)) {
					// ---------加载出错，上拉可以重试----------
					state = REFRESHING;
					changeFooterViewByState();
				}

				if (state == RELEASE_TO_REFRESH) {
					// 状态2
					if (which == LAST_PAGE) {
						if (deltaY < HEAD_HEIGHT && (deltaY > 0)) {
							state = PULL_TO_REFRESH;
							changeHeaderViewByState();
						} else if (deltaY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (which == NEXT_PAGE) {
						// The footer works with the upward distance as a positive number. Example:
						// deltaY -50 gives 50, which is below 120, so the state drops back to
						// PULL_TO_REFRESH.
						int nowDeltaY = -deltaY;
						if (nowDeltaY < FOOT_HEIGHT && (deltaY < 0)) {
							state = PULL_TO_REFRESH;
							changeFooterViewByState();
						} else if (nowDeltaY <= 0) {
							state = DONE;
							changeFooterViewByState();
						}
					}
				}
				// Example: in ClickAble mode a 45 px upward drag is at least 40, so the load
				// starts at once without a release. In ArrowShow mode the same drag stays in
				// PULL_TO_REFRESH until 120.
				if (state == PULL_TO_REFRESH) {
					// 移动时，判断是否拉动了header视图超过一定的范围
					if (which == LAST_PAGE) {
						if (deltaY >= HEAD_HEIGHT) {
							// 用户依然在拉动视图,设置状态为准备刷新
							state = RELEASE_TO_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if (deltaY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (which == NEXT_PAGE) {
						int nowDeltaY = -deltaY;
						if (nowDeltaY >= FOOT_HEIGHT
								&& footMode == FootViewMode.ArrowShow) {
							isBack = true;
							state = RELEASE_TO_REFRESH;
							changeFooterViewByState();
						} else if (nowDeltaY >= 40
								&& footMode == FootViewMode.ClickAble) {
							state = REFRESHING;
							changeFooterViewByState();
						} else if (nowDeltaY <= 0) {
							state = DONE;
							changeFooterViewByState();
						}
					}
				}
				if (state == PULL_TO_REFRESH) {
					if (which == LAST_PAGE) {
						// The header follows the finger one to one. Example: height 180 and deltaY
						// 60 give a margin of -120. The footer instead grows by the upward
						// distance.
						setHeaderTopMargin(deltaY - mHeaderViewHeight);
					} else if (which == NEXT_PAGE) {
						setFooterBottomHeight(-deltaY);
					}
				}
				if (state == RELEASE_TO_REFRESH) {
					if (which == LAST_PAGE) {
						setHeaderTopMargin(deltaY - mHeaderViewHeight);
					} else if (which == NEXT_PAGE) {
						setFooterBottomHeight(-deltaY);
					}
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 当状态改变时候，调用该方法，以更新界面
	 */
	private void changeHeaderViewByState() {
		// Redraws the header for the current state. REFRESHING pins the header fully open and
		// calls the listener synchronously. pageNum is reset only after the listener returns, so
		// the listener still sees the old value.
		switch (state) {
		case RELEASE_TO_REFRESH:
			mHeaderGenImageView.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			if (pageNum > 1) {
				mHeaderTextView.setText("松开即可进入上一页");
			} else {
				mHeaderTextView.setText("松开即可刷新");
			}
			break;

		case PULL_TO_REFRESH:
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			mHeaderGenImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;

			}
			if (pageNum > 1) {
				mHeaderTextView.setText("下拉可以进入上一页");
			} else {
				mHeaderTextView.setText("下拉可以刷新");
			}
			break;
		case REFRESHING:
			setHeaderTopMargin(0);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			mHeaderGenImageView.setVisibility(View.GONE);
			mHeaderTextView.setText("正在刷新");
			refresh();
			pageNum = 1;
			break;

		case DONE:
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			if (pageNum > 1) {
				mHeaderTextView.setText("下拉可以进入上一页");
			} else {
				mHeaderTextView.setText("下拉可以刷新");
			}
			// Hides the header again by moving it up by its full height.
			setHeaderTopMargin(-1 * mHeaderViewHeight);
			break;
		}
	}

	/**
	 * Redraws the footer for the current state. On REFRESHING, the page counter is bumped and
	 * more() notifies the listener before the spinner is shown. ArrowShow collapses the footer to
	 * zero at once, while ClickAble keeps it open at its measured height.
	 */
	private void changeFooterViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			mFooterGenImageView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterTextView.setVisibility(View.VISIBLE);
			mFooterUpdateTextView.setVisibility(View.VISIBLE);

			mFooterTextView.setText("松开即可获取更多");

			break;
		case DONE:
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterUpdateTextView.setVisibility(View.VISIBLE);

			mFooterTextView.setText("上拉可以获取更多");
			setFooterBottomHeight(0);
			break;
		case PULL_TO_REFRESH:

			mFooterProgressBar.setVisibility(View.GONE);
			mFooterTextView.setVisibility(View.VISIBLE);
			mFooterUpdateTextView.setVisibility(View.VISIBLE);
			mFooterGenImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
			}
			mFooterTextView.setText("上拉可以获取更多");
			break;
		case REFRESHING:
			pageNum++;
			more();
			if (footMode == FootViewMode.ClickAble) {
				mFooterGenImageView.setVisibility(View.GONE);
				mFooterProgressBar.setVisibility(View.VISIBLE);
				mFooterTextView.setVisibility(View.VISIBLE);
				mFooterUpdateTextView.setVisibility(View.GONE);
				mFooterTextView.setText("更多内容加载中...");
				setFooterBottomHeight(mFooterViewHeight);
			} else {
				// 其他模式与完成状态的界面一致
				mFooterProgressBar.setVisibility(View.GONE);
				mFooterUpdateTextView.setVisibility(View.VISIBLE);
				mFooterTextView.setText("上拉可以获取更多");
				setFooterBottomHeight(0);
			}
			break;
		// The footer stays open with retry text. The retry can come from a tap (ClickAble
		// listener), a touch down, or a pull-up.
		case LOADMORE_FAILURE:
			mFooterGenImageView.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterTextView.setVisibility(View.VISIBLE);
			mFooterUpdateTextView.setVisibility(View.GONE);
			mFooterTextView.setText("加载失败,点击重试");
			setFooterBottomHeight(mFooterViewHeight);
			break;
		}
	}

	/**
	 * 是否应该到了父View,即AdapterView滑动到底部view
	 * 
	 * @param deltaY
	 *            手指滑动的距离
	 * @return
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// 对于ListView和GridView
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		if (mAdapterView != null) {
			if (deltaY > 0 && Math.abs(deltaY) > 10)
			// 子view(ListView or GridView)滑动到最顶部
			{
				View child = mAdapterView.getChildAt(0);
				// With no rows shown, a downward drag is intercepted but an upward drag is not, so
				// an empty list can refresh but cannot load more.
				if (child == null) {
					// 如果mAdapterView中没有数据,拦截
					return true;
				}
				if ((mAdapterView.getFirstVisiblePosition() == 0)
						&& (child.getTop() == 0)) {
					return true;
				}
				int top = child.getTop();
				int padding = mAdapterView.getPaddingTop();
				// Tolerates up to 8 px between the first row's top and the list's top padding, for
				// lists with top padding.
				if ((mAdapterView.getFirstVisiblePosition() == 0)
						&& (Math.abs(top - padding) <= 8)) {
					return true;
				}

			} else {
				// 滑动距离不足时不拦截
				if (deltaY >= 0 || Math.abs(deltaY) <= 10) {
					return false;
				}
				// 滑动到最底部
				View lastChild = mAdapterView.getChildAt(mAdapterView
						.getChildCount() - 1);
				if (lastChild == null) {
					// 如果mAdapterView中没有数据,不拦截
					return false;
				}
				// 最后一个子view的Bottom小于父View的高度说明mAdapterView的数据没有填满父view,
				// 或者最后一个view的Bottom==父View的高度且mAdapterView的最后一个可视的view的索引==mAdapterView的总数-1
				if ((lastChild.getBottom() <= getHeight())
						&& (mAdapterView.getLastVisiblePosition() == mAdapterView
								.getCount() - 1)) {
					return true;
				}
			}
		}
		// 对于ScrollView
		if (mScrollView != null) {
			// 子scroll view
			View child = mScrollView.getChildAt(0);
			// Reached when no list matched. Top means scrollY is 0. Bottom means the scrolled
			// content's height fits within this view's height plus scrollY.
			if (deltaY > 0 && mScrollView.getScrollY() == 0) {
				// 滑动到了顶部
				return true;
			} else if (deltaY < 0
					&& (child.getMeasuredHeight() <= getHeight()
							+ mScrollView.getScrollY())) {
				// 滑动到了底部
				return true;
			}
		}
		return false;
	}

	private void setHeaderTopMargin(int topMargin) {
		// The cast holds because the header was added with LinearLayout params.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderView
				.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	private void setFooterBottomHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFooterView
				.getLayoutParams();
		params.height = height;
		mFooterView.setLayoutParams(params);
		// Visibility follows the height, so zero or a negative value also removes the footer from
		// layout.
		if (height > 0) {
			mFooterView.setVisibility(View.VISIBLE);
		} else {
			mFooterView.setVisibility(View.GONE);
		}
		mFooterView.invalidate();
	}

	/**
	 * 完成刷新操作，主要是状态的改变
	 */
	public void onHeaderRefreshComplete() {
		mHeaderState = PULL_TO_REFRESH;
		state = DONE;
		mHeaderUpdateTextView.setText("最近更新:"
				+ new Date(System.currentTimeMillis()).toLocaleString());
		changeHeaderViewByState();
	}

	/**
	 * 完成加载更多操作，主要是状态的改变
	 */
	public void onFooterRefreshComplete() {
		mFooterState = PULL_TO_REFRESH;
		state = DONE;
		mFooterUpdateTextView.setText("最近更新:"
				+ new Date(System.currentTimeMillis()).toLocaleString());
		changeFooterViewByState();
	}

	/**
	 * 加载结束
	 * 
	 * @param isFailure
	 *            是否加载失败
	 */
	public void onComplete(boolean isFailure) {
		state = DONE;
		changeHeaderViewByState();
		mFooterUpdateTextView.setText("最近更新:"
				+ new Date(System.currentTimeMillis()).toLocaleString());
		if (footMode == FootViewMode.ClickAble && isFailure) {
			state = LOADMORE_FAILURE;
		} else if (isFailure) {
			Toast.makeText(getContext(), "网络服务异常!", Toast.LENGTH_SHORT).show();
		}
		changeFooterViewByState();
		if (mList != null) {
			// Restores the position saved by the scroll listener, which is one before the first
			// visible row. If no scroll listener ever ran, the value depends on the page data.
			lastPos = mList.getLastVisiblePos();
		} else {
			lastPos = 0;
		}
		scrollToPosition(lastPos);
	}

	/**
	 * 设置最近更新的内容
	 * 
	 * @param lastUpdated
	 *            最近更新内容
	 */
	public void setLastUpdated(CharSequence lastUpdated) {
		// Null hides the header's time line rather than clearing it.
		if (lastUpdated != null) {
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setText(lastUpdated);
		} else {
			mHeaderUpdateTextView.setVisibility(View.GONE);
		}
	}

	public interface OnHeaderRefreshListener {

		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {

		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * Holds a single listener, and a later call replaces it.
	 */
	public void setOnRefreshListener(OnRefreshListener l) {
		this.refreshListener = l;
	}

	private void refresh() {
		// Resets the direction and the recorded start so the next drag begins fresh.
		which = THIS_PAGE;
		isRecored = false;
		lastPos = 0;
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void more() {
		which = THIS_PAGE;
		isRecored = false;
		// Points the restore position at the end of the current data. onComplete replaces it
		// before scrolling.
		lastPos = DATA_SIZE;
		if (refreshListener != null) {
			if (mList != null) {
				// The next page number comes from the page data, or 1 when no data has been set.
				refreshListener.onMore(mList.getNextRemotePageNum());
			} else {
				refreshListener.onMore(1);
			}
		}
	}

	public void scrollToPosition(int position) {
		// -1 is the value stored when the first visible row was 0, so no jump is made in that
		// case.
		if (position == -1) {
			return;
		}
		if (mAdapterView instanceof GridView) {
			GridView gridView = (GridView) mAdapterView;
			// setSelection jumps without animation. clearFocus then drops any focus the selected
			// row took.
			gridView.setSelection(position);
			gridView.clearFocus();
		} else if (mAdapterView instanceof ListView) {
			ListView listView = (ListView) mAdapterView;
			listView.setSelection(position);
			listView.clearFocus();
		}
	}
}
