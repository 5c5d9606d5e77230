/*
 * Pager adapter that serves fragments straight from a list supplied by the caller.
 */
package com.cyraren.training.holder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 按给定的Fragment列表分页的适配器
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments;

	public MainFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list is kept by reference, not copied, so later edits by the caller are what getItem
		// reads.
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives 0, so the pager shows no pages instead of failing.
		return mFragments == null ? 0 : mFragments.size();
	}
}
