/*
 * Combines a horizontal tab bar and a paging view in one LinearLayout and keeps the two in step.
 * Tapping a tab moves the pager, notifies the optional listener and, 100 ms later, asks that
 * page's SmartFragment to load data. Swiping the pager calls clickTab on the bar. A private
 * FragmentPagerAdapter holds the fragment list and an optional parallel list of section ids. The
 * ids give fragments stable item ids and let updateData keep instances for sections that are still
 * present. The adapter exists only after a setData call, so addData, updateData and clearData
 * change just the tab bar until then.
 */
package com.library.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.library.component.SmartFragment;
import com.library.listener.OnViewPagerWithHTabBarListener;
import com.cyraren.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ViewPagerWithHTabBar
 */
public class SmartViewPagerWithHTabBar extends LinearLayout {
	private String TAG = "GenViewPagerWithHTabBar";
	/**
	 * 水平导航条
	 */
	private SmartHScrollTabBar mHTabBar;

	/**
	 * 导航条点击事件
	 */
	private MyHScrollTabClickListener mTabClickListener;

	/**
	 * 页面视图
	 */
	public SmartViewPager mViewPager;

	/**
	 * 页面视图适配器
	 */
	private SectionsPagerAdapter mSectionsPagerAdapter;

	/**
	 * tab 监听事件
	 */
	private OnViewPagerWithHTabBarListener mListener;

	public SmartViewPagerWithHTabBar(Context context) {
		super(context);
		findViews(context);
	}

	/**
	 * 初始化view
	 */
	private void findViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this with attachToRoot true puts the layout's children straight into this
		// LinearLayout, so the lookups below find them inside it.
		View view = inflater.inflate(R.layout.smart_viewpagerwithhtabbar, this, true);
		mHTabBar = (SmartHScrollTabBar) view.findViewById(R.id.viewpagewhithhstabbar_htabbar);
		mViewPager = (SmartViewPager) view.findViewById(R.id.viewpagewhithhstabbar_viewpager);
		// The listener is built here but reaches the tab bar only through initTabViewStyle, so tab
		// taps do not drive the pager until that is called.
		mTabClickListener = new MyHScrollTabClickListener(mHTabBar);
	}

	/**
	 * 设置Tab所包含按钮文字图表样式
	 * 
	 * @param mTabTextSize
	 * @param mTabTextColor
	 * @param mTabsBackground
	 */
	public void initTabViewStyle(int mTabTextSize, int mTabTextColor, int mTabsBackground) {
		// Uses break mode 2, which is positive, so the bar's tab type is set to 2.
		initTabViewStyle(mTabTextSize, mTabTextColor, 2, mTabsBackground);
	}

	/**
	 * 
	 * @param mTabTextSize
	 * @param mTabTextColor
	 * @param tabBreakMode
	 *            大于0时设置为导航条的标签类型
	 * @param mTabsBackground
	 */
	public void initTabViewStyle(int mTabTextSize, int mTabTextColor, int tabBreakMode, int mTabsBackground) {
		mHTabBar.initTabViewStyle(mTabTextSize, mTabTextColor, mTabsBackground, mTabClickListener);
		// Zero or a negative mode leaves the bar's current tab type as it is.
		if (tabBreakMode > 0) {
			mHTabBar.setTabType(tabBreakMode);
		}
	}

	/**
	 * 初始化Fragment列表
	 * 
	 * @param tabs
	 * @param fm
	 */
	public void setData(List<Fragment> tabs, FragmentManager fm, OnViewPagerWithHTabBarListener listener) {
		// Always builds a new adapter, with no section ids, so item ids equal positions. Tab
		// titles are not set here.
		mSectionsPagerAdapter = new SectionsPagerAdapter(fm);
		mSectionsPagerAdapter.setData(tabs);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
		mListener = listener;
	}

	/**
	 * 初始化Fragment列表
	 * 
	 * @param datas
	 * @param dataIds
	 * @param tabTitles
	 * @param fm
	 * @param listener
	 */
	public void setData(List<Fragment> datas, List<String> dataIds, List<String> tabTitles, FragmentManager fm, OnViewPagerWithHTabBarListener listener) {
		// The adapter and page listener are made once; later calls reuse them, keeping the first
		// FragmentManager.
		if (mSectionsPagerAdapter == null) {
			mSectionsPagerAdapter = new SectionsPagerAdapter(fm);
			mViewPager.setAdapter(mSectionsPagerAdapter);
			mViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
		}
		// There must be at least as many ids as fragments. For example, 3 fragments with 2 ids
		// return here and leave the pages, listener and tabs unchanged.
		if (datas == null || dataIds == null || datas.size() > dataIds.size()) {
			return;
		}
		// Old fragments are removed from the manager before the list is swapped, so their pages
		// are not reattached from the manager by tag.
		if (mSectionsPagerAdapter != null && mSectionsPagerAdapter.getCount() > 0) {
			mSectionsPagerAdapter.removeFragments();
		}
		mSectionsPagerAdapter.setData(datas, dataIds);
		mSectionsPagerAdapter.notifyDataSetChanged();
		mListener = listener;
		mHTabBar.setTabViews(tabTitles);
	}

	/**
	 * 添加数据
	 * 
	 * @param datas
	 * @param dataIds
	 * @param tabTitles
	 */
	public void addData(List<Fragment> datas, List<String> dataIds, List<String> tabTitles) {

		if (mSectionsPagerAdapter != null) {
			mSectionsPagerAdapter.addData(datas, dataIds);
			mSectionsPagerAdapter.notifyDataSetChanged();
		}

		// The tab bar is updated even when no adapter exists yet.
		mHTabBar.addTabViews(tabTitles);
	}

	/**
	 * 根据栏目数据 来更新TAB和内容
	 * 
	 * @param datas
	 * @param dataIds
	 * @param sectionTitles
	 */
	public void updateData(List<Fragment> datas, List<String> dataIds, List<String> sectionTitles) {

		if (mSectionsPagerAdapter != null) {
			mSectionsPagerAdapter.updateData(datas, dataIds);
			mSectionsPagerAdapter.notifyDataSetChanged();
		}

		mHTabBar.updateTabView(sectionTitles);

	}

	/**
	 * 设置标签数量临界值
	 * 
	 * @param iCriticalTabNum
	 */
	public void setCriticalTabNum(int iCriticalTabNum) {
		mHTabBar.setCriticalTabNum(iCriticalTabNum);
	}

	/**
	 * 设置完成,标签不超过一个时隐藏导航条
	 * 
	 * @param sepLineMargin
	 *            分割线上下的空白宽度
	 * @param tabMargin
	 */
	public void setFillTabViewsDone(int sepLineMargin, int tabMargin) {
		mHTabBar.setFillTabViewsDone(sepLineMargin, tabMargin);
		// With zero or one tab the bar is hidden; nothing here makes it visible again.
		if (mHTabBar.getTabSize() <= 1) {
			mHTabBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取tab下的fragment列表
	 */
	public List<Fragment> getFragments() {
		// Returns the adapter's own list, which can be the same list the caller passed to setData.
		return mSectionsPagerAdapter != null ? mSectionsPagerAdapter.getData() : null;
	}

	/**
	 * 清除数据
	 */
	public void clearData() {
		if (mSectionsPagerAdapter != null) {
			// Lists are cleared in place, so a list handed in through setData is emptied as well.
			mSectionsPagerAdapter.clearData();
			mSectionsPagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取数据
	 */
	private void getData(int position) {
		// getItem only reads the list here. The cast needs every page to be a SmartFragment, and
		// fragments that report they already requested data are skipped.
		SmartFragment fragment = (SmartFragment) mSectionsPagerAdapter.getItem(position);
		if (fragment != null && !fragment.isRequestedData()) {
			fragment.startGetData();
		}
	}

	public Fragment getFragment(int position) {
		return mSectionsPagerAdapter != null ? mSectionsPagerAdapter.getItem(position) : null;
	}

	/**
	 * 获取Tab数量
	 */
	public int getTabSize() {
		if (mHTabBar == null) {
			return 0;
		}
		return mHTabBar.getTabSize();
	}

	public int getTabHeight() {
		if (mHTabBar == null) {
			return 0;
		}
		return mHTabBar.getHeight();
	}

	/**
	 * 获取ViewPager
	 * 
	 * @return
	 */
	public SmartViewPager getViewPager() {
		return mViewPager;
	}

	/**
	 * 根据位置获取id
	 * 
	 * @param position
	 * @return
	 */
	public String getSectionId(int position) {
		if (mSectionsPagerAdapter != null) {
			// Returns an empty string when no adapter exists or the position has no id.
			return mSectionsPagerAdapter.getSectionId(position);
		} else {
			return "";
		}
	}

	/**
	 * 点击事件
	 */
	class MyHScrollTabClickListener extends SmartHScrollTabBar.HScrollTabClickListener {

		protected MyHScrollTabClickListener(SmartHScrollTabBar hScrollTabBar) {
			// HScrollTabClickListener is an inner class of SmartHScrollTabBar, so its constructor
			// needs this qualified super call with an enclosing bar instance.
			hScrollTabBar.super();
		}

		@Override
		public void selected(final int Index) {
			mViewPager.setCurrentItem(Index);
			if (mListener != null) {
				mListener.selected(Index);
			}
			// 延迟后 进行 数据加载,避免页面滑动太生硬
			Handler handler = new Handler();
			// The Handler binds to the calling thread's looper, the UI thread for tab clicks.
			// Index is final so the delayed task can capture it.
			handler.postDelayed(new Runnable() {
				public void run() {
					getData(Index);
				}
			}, 100);

		}

		@Override
		public void unSelected(int position) {
			if (mListener != null) {
				mListener.unSelected(position);
			}
		}

	}

	/**
	 * <p>
	 * SectionsPagerAdapter
	 * <p>
	 * 
	 */
	private class SectionsPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> mData; // fragment数据列表
		private List<String> mSectionIds; // fragment标签id
		private FragmentManager mFm;

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
			mFm = fm;
		}

		@Override
		public int getItemPosition(Object object) {
			// Fragments no longer in the list get POSITION_NONE, so after notifyDataSetChanged the
			// pager destroys their pages. Kept fragments move to their index in the new list.
			if (mData.contains(object)) {
				return mData.indexOf(object);
			} else {
				return POSITION_NONE;
			}
		}

		@Override
		public long getItemId(int position) {
			// The fragment tag is made from this id, so with section ids it follows the section, not
			// its position.
			return mSectionIds == null ? position : mSectionIds.get(position).hashCode();
		}

		@Override
		public Fragment getItem(int position) {
			// Out-of-range positions give null instead of throwing, because getData and
			// getFragment also call this directly.
			return (mData != null && position < mData.size()) ? mData.get(position) : null;
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		public List<Fragment> getData() {
			return mData;
		}

		public void setData(List<Fragment> datas) {
			this.mData = datas;
		}

		/***
		 * 有fragmentIds 列表的,设置数据
		 * 
		 * @param datas
		 * @param sectionIds
		 */
		public void setData(List<Fragment> datas, List<String> sectionIds) {
			if (datas == null || sectionIds == null || datas.size() > sectionIds.size()) {
				return;
			}
			this.mData = datas;
			this.mSectionIds = sectionIds;
		}

		/**
		 * 添加Fragment列表
		 * 
		 * @param datas
		 *            添加列表
		 * @param dataIds
		 *            栏目id
		 */
		public void addData(List<Fragment> datas, List<String> dataIds) {

			// 判断数据非法
			if (datas == null || dataIds == null || datas.size() > dataIds.size()) {
				return;
			}

			// 判断采取什么样的措施
			if (this.mData == null) {
				// With no current list, the given lists are adopted as they are, not copied.
				this.mData = datas;
				this.mSectionIds = dataIds;
			} else {
				if (this.mSectionIds == null) {
					// Earlier data had no ids, so one empty id is added per existing fragment to
					// keep the ids aligned with the fragments. For example, 2 fragments give
					// ["",""] before the new ids are appended.
					this.mSectionIds = new ArrayList<String>(Collections.nCopies(this.mData.size(), ""));
				}
				this.mData.addAll(datas);
				this.mSectionIds.addAll(dataIds);
			}

		}

		/**
		 * 更新数据 已经存在的 保留实例,不存在的 取 新传入的 实例,多余的实例 移除掉
		 * 
		 * @param datas
		 * @param sectionIds
		 */
		public void updateData(List<Fragment> datas, List<String> sectionIds) {
			// 先判断解析是否正确
			if (datas == null || sectionIds == null || datas.size() > sectionIds.size()) {
				return;
			}

			if (this.mSectionIds == null) {
				// With no old ids nothing can be matched, so every old fragment is removed and the
				// new lists are adopted.
				removeFragments(mData);
				mData = datas;
				this.mSectionIds = sectionIds;
				return;
			}

			if (datas != null) {
				// 重组数据
				List<Fragment> tabDatas = new ArrayList<Fragment>();
				for (int i = 0; i < datas.size(); i++) {
					String sectionId = sectionIds.get(i);

					// 最前面数据 相同的直接跳过
					if (mData.size() > i && (this.mSectionIds.get(i).equals(sectionId))) {
						tabDatas.add((SmartFragment) mData.get(i));
						continue;
					}
					// 已存在的 Tab 则保留实例
					if (this.mSectionIds.contains(sectionId)) {
						tabDatas.add((SmartFragment) mData.get(this.mSectionIds.indexOf(sectionId)));
					} else {
						tabDatas.add((SmartFragment) datas.get(i));
					}
				}

				// 清除 不存在的 栏目实例
				List<Fragment> fragments = new ArrayList<Fragment>();
				for (String id : mSectionIds) {
					if (!sectionIds.contains(id)) {
						// indexOf returns the first match, so with duplicate ids each one maps to
						// the first fragment carrying that id.
						fragments.add(mData.get(this.mSectionIds.indexOf(id)));
					}
				}
				removeFragments(fragments);

				// 重新指定数据源
				mData = tabDatas;
				this.mSectionIds = sectionIds;
			}

		}

		/**
		 * 根据位置获取id
		 * 
		 * @param position
		 * @return
		 */
		private String getSectionId(int position) {
			if (mSectionIds != null && mSectionIds.size() > position) {
				return mSectionIds.get(position);
			}
			return "";
		}

		/**
		 * 移除Fragment
		 */
		public void removeFragments(List<Fragment> datas) {
			if (datas != null) {
				try {
					// Detach and remove run in one transaction. commitAllowingStateLoss lets it
					// commit after state is saved. executePendingTransactions applies it at once,
					// before the pager is notified. Any exception is printed and swallowed, which
					// can leave the fragments in the manager.
					FragmentTransaction ft = mFm.beginTransaction();
					for (Fragment f : datas) {
						ft.detach(f);
						ft.remove(f);
					}
					ft.commitAllowingStateLoss();
					mFm.executePendingTransactions();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 移除fragment
		 */
		public void removeFragments() {
			removeFragments(mData);
		}

		/**
		 * 清除所有数据
		 */
		public void clearData() {
			if (mData != null) {
				mData.clear();
			}
			if (mSectionIds != null) {
				mSectionIds.clear();
			}
		}

	}

	/**
	 * <p>
	 * ViewPagerChangeListener
	 * <p>
	 * ViewPager改变监听
	 * <p>
	 * 
	 */
	class ViewPagerChangeListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Keeps the highlighted tab in step when the user swipes between pages.
			mHTabBar.clickTab(position);
		}
	}

}
