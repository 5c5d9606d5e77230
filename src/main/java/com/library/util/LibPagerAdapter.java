/*
 * Supplies ViewPager pages from a private item list, building a new View and LibViewHolder for
 * each page through ViewHolderFactory and binding that page's item. Pages are never recycled:
 * instantiateItem creates a page every time, and destroyItem removes it from the container.
 * Because getItemPosition always reports POSITION_NONE, notifyDataSetChanged after setData or
 * clearData makes the pager rebuild every page.
 */
package com.library.util;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用ViewPager适配器：按holderType用ViewHolderFactory生成每页的View和ViewHolder
 */
public class LibPagerAdapter extends PagerAdapter {
	private LayoutInflater mInflater;
	private Handler mHandler;
	private ImagesNotifyer mImagesNotifyer;
	private int mHolderType;
	private boolean isShowImage;
	private Context mContext;
	private ViewHolderFactory mFactory = new ViewHolderFactory();
	private List<Object> mData = new ArrayList<Object>();

	public LibPagerAdapter(LayoutInflater inflater, Handler handler, ImagesNotifyer notifyer, int holderType,
			boolean showImage, Context context) {
		mInflater = inflater;
		mHandler = handler;
		mImagesNotifyer = notifyer;
		mHolderType = holderType;
		isShowImage = showImage;
		mContext = context;
	}

	/**
	 * 复制一份数据
	 */
	public void setData(List<?> data) {
		mData = new ArrayList<Object>();
		if (data != null)
			mData.addAll(data);
	}

	/**
	 * 适配器自己的数据列表
	 */
	public List<Object> getData() {
		return mData;
	}

	public void clearData() {
		mData.clear();
	}

	public Object getItem(int position) {
		if (position < 0 || position >= mData.size())
			return null;
		return mData.get(position);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mFactory.createConvertView(mInflater, mHolderType);
		// A missing layout falls back to an empty View, so the pager still gets a page for this
		// position.
		if (view == null)
			view = new View(container.getContext());
		// The holder is not stored on the view; nothing here looks it up again after binding.
		LibViewHolder holder = mFactory.createHolder(view, mHolderType, isShowImage, mContext);
		if (holder != null) {
			Object item = getItem(position);
			holder.setInfo(item instanceof ImageAble ? (ImageAble) item : null, position, mHandler,
					mImagesNotifyer, isShowImage, getCount());
		}
		// The page must be added to the container here, and the same View is returned as the key
		// that isViewFromObject matches.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key object is the page View itself, so it can be removed directly.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 数据改变后所有页重新生成
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
