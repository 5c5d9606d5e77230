/*
 * Supplies the release and merge steps for paged list agents, so subclasses keep only key, request
 * and parser logic. Build records the page number and flags the end of data. On page 1 it replaces
 * the held list; on later pages it appends to that list.
 */
package com.library.datacenter;

import com.library.database.DataCacheSqliteHelper;
import com.library.util.DataConverter;
import com.library.util.MapCache;
import com.library.util.VeDate;

public abstract class PageableAgent extends LibAgent<ListPageAble<?>> {

    @Override
    public void ReleaseData() {
        if (Data != null) {
            Data.Release();
            Data = null;
        }
    }

    @Override
    protected void ReleaseTmpData() {
        if (tmpData != null) {
            tmpData.Release();
            tmpData = null;
        }
    }

    @Override
    protected void Build(ListPageAble oldData, ListPageAble newData,
                         MapCache cacher) throws Exception {
        // On the first page, the page size is taken from the number of items received.
        String Page = (String) cacher.get("page");
        if ("1".equals(Page)) {
            newData.setPageSize(newData.getSize());
        }
        newData.setCurRemotePage(DataConverter.parseInt(
                (String) cacher.get("page"), 1));
        // For example, page 3 of 3, or a page with no items, sets noMoreDatas so callers stop
        // paging.
        if (newData.getCurRemotePage() >= newData.getRemoteTotalPageNum()
                || newData.getSize() <= 0)
            newData.setNoMoreDatas(true);
        // Page 1 frees the old list and adopts the new one; clearing tmpData keeps a later
        // ReleaseTmpData from freeing the adopted list.
        if (newData.getCurRemotePage() == 1) {
            ReleaseData();
            Data = newData;
            tmpData = null;
            // hasError is still true here when the reply came from a cache or was a failure code,
            // so the stored SQLite timestamp is used; fresh data gets the current time.
            if (hasError()) {
                if ((Action & DataAction.LocalAble) != 0) {
                    try {
                        String[] localcache = DataCacheSqliteHelper
                                .getInstance(mContext).getData(
                                        MakeSearchKey(cacher));
                        Data.setTimeStamp(localcache[1]);
                    } catch (Exception e) {
                    }
                }
            } else {
                Data.setTimeStamp(VeDate.getCurDayTime());
            }
            return;
        }
        // A later page arriving while nothing is held is adopted as it is.
        if (oldData == null) {
            Data = newData;
            tmpData = null;
            return;
        }
        oldData.setNoMoreDatas(newData.isNoMoreDatas());
        // Appending only when the page number changes stops a repeated request for the same page
        // from duplicating items.
        if (newData.getCurRemotePage() != oldData.getCurRemotePage()) {
            oldData.setCurRemotePage(newData.getCurRemotePage());
            oldData.addTail(newData.getDatas(), 0);
        }
    }
}
