/*
 * Feeds a ListView from a private list of items, building each row's View and LibViewHolder
 * through ViewHolderFactory for a single holder type and reusing them through the row's tag.
 * Callers change the list with setData, addData, clearData or getData and then call
 * notifyDataSetChanged themselves; no method here notifies. When notification is on, each bound
 * row registers its ImageAble item, image view and this adapter with the ImagesNotifyer.
 */
package com.library.util;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：按holderType用ViewHolderFactory生成每行的View和ViewHolder
 */
public class LibListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Handler mHandler;
	private ImagesNotifyer mImagesNotifyer;
	private int mHolderType;
	private boolean isShowImage;
	private Context mContext;
	private ViewHolderFactory mFactory = new ViewHolderFactory();
	private List<Object> mData = new ArrayList<Object>();
	/**
	 * 图片加载完成后刷新整个列表
	 */
	private boolean mNeedNotify = true;
	/**
	 * 为null的项不可点击
	 */
	private boolean mCheckFalseItem = false;

	public LibListAdapter(LayoutInflater inflater, Handler handler, ImagesNotifyer notifyer, int holderType,
			boolean showImage) {
		this(inflater, handler, notifyer, holderType, showImage, null);
	}

	public LibListAdapter(LayoutInflater inflater, Handler handler, ImagesNotifyer notifyer, int holderType,
			boolean showImage, Context context) {
		mInflater = inflater;
		mHandler = handler;
		mImagesNotifyer = notifyer;
		mHolderType = holderType;
		isShowImage = showImage;
		mContext = context;
	}

	/**
	 * listView为适配器所在的列表，行的生成不需要它
	 */
	public LibListAdapter(ListView listView, LayoutInflater inflater, Handler handler, ImagesNotifyer notifyer,
			int holderType, boolean showImage, Context context) {
		this(inflater, handler, notifyer, holderType, showImage, context);
	}

	/**
	 * 复制一份数据，之后调用者对原列表的改动不影响适配器
	 */
	public void setData(List<?> data) {
		mData = new ArrayList<Object>();
		// A null list leaves the adapter empty rather than keeping the old items.
		if (data != null)
			mData.addAll(data);
	}

	/**
	 * 适配器自己的数据列表，改动后调用notifyDataSetChanged
	 */
	public List<Object> getData() {
		return mData;
	}

	/**
	 * 追加数据
	 */
	public void addData(List<?> data) {
		// Appends to the adapter's current copy; null is ignored.
		if (data != null)
			mData.addAll(data);
	}

	public void clearData() {
		mData.clear();
	}

	public void setNeedNotify(boolean needNotify) {
		mNeedNotify = needNotify;
	}

	public void setCheckFalseItem(boolean check) {
		mCheckFalseItem = check;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position gives null instead of throwing, and getView and isEnabled treat
		// that as an empty row.
		if (position < 0 || position >= mData.size())
			return null;
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// With the check on, this returns false so that the ListView asks isEnabled for each row.
		return !mCheckFalseItem;
	}

	@Override
	public boolean isEnabled(int position) {
		// Example: with the check on, the list [a, null] enables row 0 and disables row 1; with it
		// off, every row is enabled.
		return !mCheckFalseItem || getItem(position) != null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LibViewHolder holder = null;
		// A recycled row is reused only when its tag holds a LibViewHolder; any other view gets a
		// fresh row built.
		if (convertView != null && convertView.getTag() instanceof LibViewHolder) {
			holder = (LibViewHolder) convertView.getTag();
		} else {
			convertView = mFactory.createConvertView(mInflater, mHolderType);
			// If the factory has no layout for this type, an empty placeholder View is returned.
			// It gets no tag, so it is never reused as a row.
			if (convertView == null)
				return new View(parent.getContext());
			holder = mFactory.createHolder(convertView, mHolderType, isShowImage, mContext);
			convertView.setTag(holder);
		}
		if (holder != null) {
			Object item = getItem(position);
			// Items that do not implement ImageAble are bound as null, so the holder shows its
			// default image.
			ImageAble info = item instanceof ImageAble ? (ImageAble) item : null;
			holder.setInfo(info, position, mHandler, mImagesNotifyer, isShowImage, getCount());
			// The item's toString serves as the key under which the notifyer stores the item, the
			// view and this adapter.
			if (mNeedNotify && info != null && mImagesNotifyer != null && holder.imageview != null)
				mImagesNotifyer.putTag(info.toString(), info, holder.imageview, this);
		}
		return convertView;
	}
}
