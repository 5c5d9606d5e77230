/*
 * Callbacks a pull-refresh list uses to request a refresh, report scrolling, load a numbered page
 * and fetch page data.
 */
package com.library.pullview;

import android.widget.AbsListView;

public abstract interface OnRefreshListener
{
  public abstract void onRefresh();

  public abstract void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

  public abstract void onMore(int pageNum);
  
  public abstract void onGetPageData();
  
}
