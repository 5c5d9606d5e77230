/*
 * Callbacks that report a ViewPager page position being selected or left.
 */
package com.library.listener;

public interface OnViewPagerWithHTabBarListener {
	void selected(int position);
	
	void unSelected(int position);
}
