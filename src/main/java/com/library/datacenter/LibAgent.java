/*
 * Runs one fetch-parse-merge cycle for a data set of type T. Execute builds a search key and looks
 * in the in-memory result cache first. It then falls back to the remote request, and after that to
 * the SQLite cache. The reply is parsed into a fresh temporary object, which Build merges into the
 * held data. Subclasses supply the key, request, parser, merge and release steps, while the Action
 * bit flags gate each stage and are reset to zero when the cycle ends, so setAction must be called
 * before every Execute.
 */
package com.library.datacenter;

import android.content.Context;

import com.library.database.DataCacheSqliteHelper;
import com.library.util.MapCache;
import com.library.util.Validator;

public abstract class LibAgent<T> {
	public interface DataAction {
		int RunAble = 1;// run flag
		int PageAble = 2; // go paging
		int LocalAble = 4; // read local data cache
		int HistoryAble = 16; // save history
		int LoadOnce = 12;// 4+8
	}

	protected Context mContext;
	protected final String TAG = "GCAgent";

	protected abstract void Build(T oldData, T newData, MapCache cacher)
			throws Exception;

	protected abstract T CreateTmpData();

	protected abstract String DataRequest(MapCache cacher);

	protected abstract String MakeSearchKey(MapCache cacher) throws Exception;

	protected abstract boolean Parser(String json, T data, MapCache cacher);

	protected abstract void ReleaseTmpData();

	protected void Print() {
	}

	public final void setContext(Context ct) {
		mContext = ct;
	}

	int KeepLocalCacheTime = -1;
	int Action;
	T Data;
	T tmpData;
	/**
	 * Starts true, so an agent that has never completed a cycle reports an error.
	 */
	private boolean hasError = true;

	public boolean hasError() {
		return hasError;
	}

	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}

	public void setAction(int action) {
		Action = action;
	}

	public void setKeepLocalCacheTime(int localTimeout) {
		this.KeepLocalCacheTime = localTimeout;
	}

	public boolean isRunning() {
		return (Action & DataAction.RunAble) != 0;
	}

	public T getCurData() {
		return Data;
	}

	public final void Execute(Context ct, MapCache cacher) {
		setContext(ct);
		if (cacher == null)
			return;
		// Zero means nothing was requested, or the previous cycle already ended.
		if (Action==0) return;
		setHasError(true);
		boolean isret = false;
		String data = null;
		String SearchKey = null;
		try {
			SearchKey = MakeSearchKey(cacher);
		} catch (Exception e) {
		}
		// true when the data did not come fresh from the remote server
		boolean islocalret = true;
		// MakeSearchKey exceptions are swallowed, leaving SearchKey null, which skips both cache
		// lookups and cache writes.
		MapCache CatchResults = (MapCache) cacher.get("ResultCache");
		if (CatchResults != null && SearchKey != null)
			data = (String) CatchResults.get(SearchKey);
		if (data == null && Action != 0) {
			data = DataRequest(cacher);
			islocalret = false;
			// A numeric reply counts as a failure code; with LocalAble set it is replaced by the
			// SQLite copy no older than KeepLocalCacheTime.
			if (Validator.isNumber(data)) {
				setHasError(true);
				if ((Action & DataAction.LocalAble) != 0)
				{
					data = DataCacheSqliteHelper.getInstance(ct).getData(
							SearchKey, KeepLocalCacheTime)[0];
					islocalret = true;
				}
			} else {
				setHasError(false);
			}
		}
		tmpData = CreateTmpData();
		// An interrupted thread clears Action, which skips parsing and merging and releases
		// tmpData.
		if (Thread.currentThread().isInterrupted())
			Action = 0;
		if (Action != 0)
			isret = Parser(data, tmpData, cacher); // binder the data to tmpData
		if (isret) {
			if (SearchKey != null && data != null) {
				if (CatchResults != null)
					CatchResults.put(SearchKey, data);
				// Only fresh remote data without error is written to SQLite, so a reply that
				// itself came from a cache is never stored again.
				if ((Action & DataAction.LocalAble) != 0 && (!islocalret)
						&& !hasError()) {
					DataCacheSqliteHelper.getInstance(ct).putData(SearchKey,
							data);
				}
			}
		}
		if (Thread.currentThread().isInterrupted())
			Action = 0;
		if ((Action != 0) && isret) {
			try {
				Build(Data, tmpData, cacher); // merge tmpData into Data
				setHasError(false);
			} catch (Exception e) {
				setHasError(true);
				ReleaseTmpData();
			}
		} else {
			setHasError(true);
			ReleaseTmpData();
		}
		// Clearing Action ends the cycle; the next run needs a new setAction.
		Action = 0;
	}

	public abstract void ReleaseData();
}
