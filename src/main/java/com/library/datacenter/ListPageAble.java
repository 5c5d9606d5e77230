/*
 * Holds the items of a server list together with its paging state. parser first reads the envelope
 * through BaseInfo.parser, then takes allpages and total from the top level and again from a
 * "data" object. List items are left to the caller, which adds them with setObjects or addTail.
 * getThePage cuts a page out of the items already held. Release frees the items and empties the
 * list but keeps the paging fields.
 */
package com.library.datacenter;

import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;
import com.library.util.DataConverter;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表的基类：保存列表项和分页状态。服务器返回 page、allpages（总页数）、total（总条数），
 * 各 *SheetInfo 的解析器先调用 parser 取信封和分页信息，再自己解析列表项。
 */
public class ListPageAble<T> extends BaseInfo {
	/**
	 * Never null, because setObjects swaps null for an empty list, so size, getItem and addTail
	 * need no null check. getDatas hands out this same list, not a copy.
	 */
	private List<T> mDatas = new ArrayList<T>();
	/**
	 * 每页条数，第一页返回时由 PageableAgent 按第一页的条数设置
	 */
	private int mPageSize = 0;
	/**
	 * 当前已取到的页，从1开始
	 */
	private int mCurRemotePage = 1;
	/**
	 * 服务器的总页数
	 */
	private int mRemoteTotalPageNum = 0;
	private String mTotalNum = "";
	private boolean mNoMoreDatas = false;
	private int mLastVisiblePos = 0;
	/**
	 * 数据的更新时间
	 */
	private String mTimeStamp;

	public List<T> getDatas() {
		return mDatas;
	}

	/**
	 * 替换全部列表项，null 视为空列表
	 */
	public void setObjects(List<T> objects) {
		// The given list itself is kept, so later addTail calls also change the caller's list.
		mDatas = objects != null ? objects : new ArrayList<T>();
	}

	/**
	 * 追加一项
	 */
	public void addTail(T item) {
		mDatas.add(item);
	}

	/**
	 * 追加 list 中从 start 起的各项
	 */
	public void addTail(List<? extends T> list, int start) {
		if (list == null)
			return;
		// A negative start is treated as 0, and a start at or past the end adds nothing.
		for (int i = Math.max(start, 0); i < list.size(); i++) {
			mDatas.add(list.get(i));
		}
	}

	public T getItem(int position) {
		if (position < 0 || position >= mDatas.size())
			return null;
		return mDatas.get(position);
	}

	public int size() {
		return mDatas.size();
	}

	public int getSize() {
		return mDatas.size();
	}

	/**
	 * 第 page 页（从1开始）的列表项，每页 pageSize 条；pageSize 小于1时为全部
	 */
	public List<T> getThePage(int page, int pageSize) {
		List<T> list = new ArrayList<T>();
		if (pageSize < 1) {
			list.addAll(mDatas);
			return list;
		}
		// A page below 1 counts as page 1. With 25 items and pageSize 10, page 2 gives indexes 10
		// to 19 and page 3 gives 20 to 24. Page 4 starts at 30, so end is 25 and the result is
		// empty.
		int start = Math.max(page - 1, 0) * pageSize;
		int end = Math.min(start + pageSize, mDatas.size());
		for (int i = start; i < end; i++) {
			list.add(mDatas.get(i));
		}
		return list;
	}

	public int getPageSize() {
		return mPageSize;
	}

	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	public int getCurRemotePage() {
		return mCurRemotePage;
	}

	public void setCurRemotePage(int curRemotePage) {
		mCurRemotePage = curRemotePage;
	}

	/**
	 * 下一次要取的页
	 */
	public int getNextRemotePageNum() {
		// Not bounded by mRemoteTotalPageNum.
		return mCurRemotePage + 1;
	}

	public int getRemoteTotalPageNum() {
		return mRemoteTotalPageNum;
	}

	/**
	 * 服务器的总条数
	 */
	public String getTotalNum() {
		return mTotalNum;
	}

	public boolean isNoMoreDatas() {
		return mNoMoreDatas;
	}

	public void setNoMoreDatas(boolean noMoreDatas) {
		mNoMoreDatas = noMoreDatas;
	}

	public int getLastVisiblePos() {
		return mLastVisiblePos;
	}

	public void setLastVisiblePos(int lastVisiblePos) {
		mLastVisiblePos = lastVisiblePos;
	}

	public String getTimeStamp() {
		return mTimeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		mTimeStamp = timeStamp;
	}

	/**
	 * 释放各项，清空列表
	 */
	@Override
	public void Release() {
		// Only items that implement ReleaseAble are released; the paging fields and the timestamp
		// stay as they were.
		for (T item : mDatas) {
			if (item instanceof ReleaseAble)
				((ReleaseAble) item).Release();
		}
		mDatas.clear();
	}

	/**
	 * 解析信封（status、message 等）和分页信息，"data" 里的分页信息优先；列表项由子类解析
	 */
	public static boolean parser(String content, ListPageAble<?> info) {
		if (!Validator.isEffective(content) || info == null)
			return false;
		if (!BaseInfo.parser(content, info))
			return false;
		// 只有错误码时没有分页信息
		if (Validator.isNumber(content))
			return true;
		try {
			JSONObject json = JSONObject.parseObject(content);
			// A key missing from both levels leaves the earlier value, so reusing an info object
			// keeps its old counts.
			parsePage(json, info);
			if (json.containsKey("data") && json.get("data") instanceof JSONObject)
				parsePage(json.getJSONObject("data"), info);
			return true;
		} catch (Exception e) {
			// On a JSON error the envelope fields already set by BaseInfo.parser remain on info,
			// but the call reports false.
			e.printStackTrace();
		}
		return false;
	}

	private static void parsePage(JSONObject json, ListPageAble<?> info) {
		if (json.containsKey("allpages"))
			info.mRemoteTotalPageNum = DataConverter.parseInt(json.getString("allpages"));
		if (json.containsKey("total"))
			info.mTotalNum = json.getString("total");
	}
}
