/*
 * Serves as a base fragment for paged lists: findViews builds a pull-to-refresh grid when a
 * GridListInterface is set, otherwise a pull-to-refresh list. setListener sends taps, long
 * presses, refresh and load-more to subclass hooks and to getList. Results come back through
 * showContents, which stores the sheet, switches the fail view, rebuilds the adapter if the holder
 * type changed, binds the data and ends the refresh state. Every method branches on whether
 * mGridListInterface is non-null, so it must be set before findViews and left unchanged afterward.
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

public abstract class SmartListFragment extends SmartFragment {

	protected PullRefreshListView pl_list;
	/**
	 * Last sheet given to showContents, possibly null; onDestroy releases it only when mIsRecycle
	 * is set.
	 */
	private ListPageAble<?> mSheet;
	/**
	 * Holder type the current adapter was built with; showContents compares it with
	 * getHolderType() and builds a new adapter when they differ.
	 */
	private int mTmpHolderType;
	protected LibListAdapter mListAdapter;
	protected FrameLayout fl_main;
	/**
	 * Non-null selects grid mode for the whole fragment; null selects list mode.
	 */
	private GridListInterface mGridListInterface;
	/**
	 * Takes effect only if called before findViews, because the grid or list is chosen there once.
	 */
	public void setGridListInterface(GridListInterface gridInterface) {
		this.mGridListInterface = gridInterface;
	}
	protected PullToRefreshView pl_grid;
	
	protected View findViews(LayoutInflater inflater) {
		final View view = inflater.inflate(R.layout.library_layout_frame4,null);
		fl_main = (FrameLayout)view.findViewById(R.id.general_fl_main);
		if (mGridListInterface != null) {
			View gridViewRoot = inflater.inflate(R.layout.smart_pullrefreshgrid, null);
			pl_grid = (PullToRefreshView) gridViewRoot.findViewById(R.id.pulltorefresh_ptrv_refresh);
			pl_grid.setRefreshMode(canRefresh(), canGetMore());
			GridView gridView = (GridView) pl_grid.getAdapterView();
			// Grid row spacing reuses the list divider height, converted from dp to pixels.
			gridView.setVerticalSpacing(HardWare.dip2px(mContext, getListDividerHeightDp()));
			gridView.setNumColumns(mGridListInterface.getGridColumnNum());
			gridView.setHorizontalSpacing(HardWare.dip2px(mContext, mGridListInterface.getGridHorizontalSpacingDp()));
			fl_main.addView(pl_grid);
			mTmpHolderType = getHolderType();
			mListAdapter = new LibListAdapter(LayoutInflater
					.from(mContext),
					mHandler, mImagesNotifyer, getHolderType(),
					isShowImage(),mContext);
			pl_grid.setAdapter(mListAdapter);
		} else {
			pl_list = new PullRefreshListView(mContext,getEachPageSize(), canRefresh(), canGetMore());
			// The divider drawable is removed but its height is kept, so items are separated by a
			// blank gap of getListDividerHeightDp dp.
			pl_list.setDivider(null);
			pl_list.setDividerHeight(HardWare.dip2px(mContext, getListDividerHeightDp()));
			pl_list.setSelector(R.color.color_transparent);
			fl_main.addView(pl_list);
			mTmpHolderType = getHolderType();
			mListAdapter = new LibListAdapter(pl_list,LayoutInflater
					.from(mContext),
					mHandler, mImagesNotifyer, getHolderType(),
					isShowImage(),mContext);
			pl_list.setAdapter(mListAdapter);
		}
		View viewV = view.findViewById(R.id.general_itv_failview);
		// With a scrolling top view the fail view comes from the pull view itself. With a fixed
		// top view the fail view in the frame layout is used, which is why showContents hides
		// fl_main in that case.
		final View failView = (SmartImageTextView) (canTopViewScroll() ? (mGridListInterface != null ? pl_grid.getFailView() : pl_list.getFailView()) : viewV);
       	setFailView((SmartImageTextView)failView, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Retry reloads page 1 only when the network is up; offline it just shows a
					// short toast and the fail view stays.
					if (HardWare.isNetworkAvailable(mContext)) {
						showWaitingView(mContext,
								R.drawable.rotate_progress);
						getList("1");
					} else {
						HardWare.ToastShort(mContext,
								R.string.netserver_exeception);
					}
				}
			});
		FrameLayout mTopLayout = (FrameLayout)view.findViewById(R.id.general_fl_top);
		View topView = inflateTopView(inflater, view);
		if(topView != null){
			// A scrolling top view becomes a header of the pull view; a fixed one replaces
			// whatever the top frame held.
			if(canTopViewScroll()){
				if (mGridListInterface != null) {
					pl_grid.addView2Head(topView);
				} else {
					pl_list.addView2Head(topView);
				}
			}
			else{
				mTopLayout.removeAllViews();
				mTopLayout.addView(topView);
			}
		}
		FrameLayout flBottom = (FrameLayout)view.findViewById(R.id.general_fl_bottom);
		// Each optional region is cleared before its view is added, so a null return leaves it
		// empty.
		flBottom.removeAllViews();
		View bottomView = inflateBottomView(inflater, view);
		if(bottomView != null){
			flBottom.addView(bottomView);	
		}
		FrameLayout mOtherLayout = (FrameLayout)view.findViewById(R.id.general_fl_other);
		mOtherLayout.removeAllViews();
		View otherView = inflateOtherView(inflater, mOtherLayout);
		if(otherView != null){
			mOtherLayout.addView(otherView);
		}
		return view;
	}

	@Override
	protected void setListener() {
		if (mGridListInterface != null) {
			GridView gridView = (GridView) pl_grid.getAdapterView();
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("unchecked")
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Grid positions map straight to adapter indexes, with no header offset.
					Object obj = mListAdapter.getItem(position);
					onListItemClick(parent, view, position, id, obj);
				}
			});
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					Object obj = mListAdapter.getItem(position);
					return onListItemLongClick(parent, view, position, id, obj);
				}
			});
			pl_grid.setOnRefreshListener(new OnRefreshListener() {
				public void onRefresh() {
					hideFailView();
					getList("1");
				}

				public void onMore(int pageIndex2GetMore) {
					// Load more requests the page index reported by the pull view as text, for
					// example 3 becomes "3", and only while canGetMore() is true.
					if (canGetMore()) {
						getList(pageIndex2GetMore + "");
					}
				}

				@Override
				public void onGetPageData() {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
		} else {
			pl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("unchecked")
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position 0 is the list header
					int realPosition = position - 1;
					// Taps on the header are ignored; for example position 3 maps to adapter item
					// 2, and the hook receives 2 as its position.
					if (realPosition < 0) {
						return;
					}
					Object obj = mListAdapter.getItem(realPosition);
					onListItemClick(parent, view, realPosition, id, obj);
				}
			});
			pl_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					int realPosition = position - 1;
					if (realPosition < 0) {
						// A long press on the header is consumed without calling the hook.
						return true;
					}
					Object obj = mListAdapter.getItem(realPosition);
					return onListItemLongClick(parent, view, realPosition, id, obj);
				}
			});
			pl_list.setOnRefreshListener(new OnRefreshListener() {
				public void onRefresh() {
					hideFailView();
					getList("1");
				}

				public void onMore(int pageIndex2GetMore) {
					if (canGetMore()) {
						getList(pageIndex2GetMore + "");
					}
				}

				@Override
				public void onGetPageData() {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
		}
	
	}

	@Override
	protected void init() {
		if (HardWare.isNetworkAvailable(mContext)) {
			showWaitingView(mContext, R.drawable.rotate_progress);
			getList("1");
		} else {
			showFailView(false, true, true, R.drawable.bg_zanwuxinxi, getString(R.string.NetWorkException));
		}
	}

	/**
	 * Every caller here passes a page number as text: "1" for the first load, retry, refresh and
	 * update, or the index reported by load more.
	 */
	public abstract void getList(String pageSize);

	/**
	 * Called by showContents with each non-null sheet, before handleErrcode runs and before the
	 * data is bound.
	 */
	public abstract void showBeyondListContent(ListPageAble<?> sheet);

	/**
	 * 是否可刷新
	 * 
	 * @return
	 */
	public abstract boolean canRefresh();

	/**
	 * 是否可加载更多
	 * 
	 * @return
	 */
	public abstract boolean canGetMore();

	/**
	 * 获取每一页数据量:ItemNum
	 * 
	 * @return
	 */
	public abstract int getEachPageSize();

	/**
	 * 复写此方法，填充Title布局
	 */
	public abstract View inflateTopView(LayoutInflater inflater, View findView);

	/**
	 * 填充底部布局
	 * 
	 * @param inflater
	 * @param findView
	 * @return View
	 */
	public abstract View inflateBottomView(LayoutInflater inflater, View findView);

	/**
	 * 填充布局
	 * 
	 * @param inflater
	 * @param viewGroup
	 * @return
	 */
	protected abstract View inflateOtherView(LayoutInflater inflater, View viewGroup);

	public interface GridListInterface {
		int getGridColumnNum();

		float getGridHorizontalSpacingDp();
	}
	
	public abstract boolean isShowImage();

	/**
	 * Read on each showContents call; a changed value causes a new adapter to be built.
	 */
	public abstract int getHolderType();

	public abstract int getListDividerHeightDp();// dp

	/**
	 * 顶部布局是否随列表滚动
	 * 
	 * @return
	 */
	public abstract boolean canTopViewScroll();

	public abstract void onListItemClick(AdapterView<?> parent, View view,
			int position, long id, Object handleDataObject);

	public abstract boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object handleDataObject);

	/**
	 * onOtherCallback calls this with operate in the scope position and mOperateRecorder in the
	 * operate position.
	 */
	public abstract void onListItemOperate(int scope, int operate, Object value);

	public abstract void onListOtherCallback(int scope, int operate,
			int mOperateRecorder, Object value);
	
	@Override
	protected void onSearchFinised(int scope, int operate, Object value) {
		
	}
	
	@Override
	protected void onOtherCallback(int scope, int operate,
			int mOperateRecorder, Object value) {
		// Scope 20 is routed to the item hooks: an UpdataList operate reloads page 1 before
		// onListItemOperate runs, and every other scope goes to onListOtherCallback.
		if(20 == scope){
			if(SmartListActivity.GenListItemOperater.UpdataList == operate){
				getList("1");
			}
			onListItemOperate(operate, mOperateRecorder, value);
		} else {
			onListOtherCallback(scope, operate, mOperateRecorder, value);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSheet != null && mIsRecycle) {
			mSheet.Release();
		}
	}

	/**
	 * cOpleteRefresh is passed on to onComplete of the pull view on every path, including a null
	 * sheet.
	 */
	public void showContents(ListPageAble<?> sheet, final boolean cOpleteRefresh) {
		// With a fixed top view the fail view sits outside fl_main, so fl_main stays hidden until
		// the sheet proves non-empty.
		if(!canTopViewScroll()){ //NO Scroll,use fl_main show failview
			fl_main.setVisibility(View.GONE);
		}
		mSheet = sheet;
		// A null sheet shows the fail view, ends the refresh state and stops before any binding.
		if(mSheet == null){
			if(!canTopViewScroll()){ //NO Scroll,use fl_main show failview
				fl_main.setVisibility(View.GONE);
			}
			showFailView(true);
			if (mGridListInterface != null) {
				pl_grid.onComplete(cOpleteRefresh);
			} else {
				pl_list.onComplete(cOpleteRefresh);
			}
			return;
		}
		showBeyondListContent(mSheet);
		handleErrcode(mSheet);
		// An empty sheet is still bound below, but the fail view is left as it was and fl_main
		// stays hidden when the top view is fixed.
		if(mSheet.size() > 0){
			hideFailView();
			if(!canTopViewScroll()){ //NO Scroll,use fl_main show failview
				fl_main.setVisibility(View.VISIBLE);
			}
		}
		// Rebuilds the adapter when getHolderType() has changed since the last build, and
		// reapplies the spacing taken from getListDividerHeightDp.
		if (mTmpHolderType != getHolderType()) {
			if (mGridListInterface != null) {
				mListAdapter = new LibListAdapter(LayoutInflater
						.from(mContext),
						mHandler, mImagesNotifyer, getHolderType(),
						isShowImage(),mContext);
				mTmpHolderType = getHolderType();
				GridView gridView = (GridView) pl_grid.getAdapterView();
				gridView.setVerticalSpacing(HardWare.dip2px(mContext, getListDividerHeightDp()));
				pl_grid.setAdapter(mListAdapter);
			} else {
				mListAdapter = new LibListAdapter(pl_list,LayoutInflater
						.from(mContext),
						mHandler, mImagesNotifyer, getHolderType(),
						isShowImage(),mContext);
				mTmpHolderType = getHolderType();
				pl_list.setDividerHeight(HardWare.dip2px(mContext, getListDividerHeightDp()));
				pl_list.setAdapter(mListAdapter);
			}
		}

		if (mGridListInterface != null) {
			pl_grid.setData(mSheet);
			pl_grid.onComplete(cOpleteRefresh);
		} else {
			pl_list.setData(mSheet);
			pl_list.onComplete(cOpleteRefresh);
		}


		// The no-more toast appears only after page 1, once the current page reaches the total
		// page count: for example page 5 of 5 shows it, but page 1 of 1 does not.
		if(mSheet.getCurRemotePage() != 1){
			if(mSheet.getCurRemotePage() >= mSheet.getRemoteTotalPageNum()){
				HardWare.ToastShort(mContext, R.string.no_more);
			}
		}
	}

}
