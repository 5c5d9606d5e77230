/*
 * A tabbed, pageable screen for the user's messages, built on SmartColumnActivity. The base class
 * fetches the tab categories under data type 1165 with no extra arguments. It then calls
 * createFragment for each category, which chooses a page by matching the category id against the
 * MessageType codes. Most other hooks are left empty or return null, false or 0, and init only
 * sets the title.
 */
package com.cyraren.user;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.library.component.SmartColumnActivity;
import com.library.info.CategoryInfo;
import com.library.info.CategorySheetInfo;
import com.cyraren.R;
import com.cyraren.bbs.MyPostListFragment;

import java.util.Map;

public class UserMessageColumnActivity extends SmartColumnActivity{

	@Override
	protected View inflateTopView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected View inflateBottomView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected int getTabType() {
		// Tab type 2, with zero as the tab layout and text view resource ids, leaves the tab
		// styling to whatever the base class does for that type.
		return 2;
	}

	@Override
	protected int getTabLayoutResId() {
		return 0;
	}

	@Override
	protected int getTabTextViewResId() {
		return 0;
	}

	@Override
	protected boolean isPagerCanScroll() {
		return true;
	}

	@Override
	protected int getCategoryDataType() {
		return 1165;
	}

	@Override
	protected Map<String, Object> getCategoryOtherArgs() {
		return null;
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo categorySheet) {
		
	}

	@Override
	protected Fragment createFragment(CategoryInfo category) {
		Fragment frament = null;
		    
		// Category ids are strings, so each code is turned into text for the comparison; MyPost
		// becomes "1". Any id other than "1" or "2" makes this method return null.
		if(category.getId().equals(MessageType.MyPost+"")){
			frament = new MyPostListFragment();
		}else if(category.getId().equals(MessageType.MyAdvisory+"")){
			frament = new MyAdvisoryListFragment();
		}
		
		return frament;
	}
	
	@Override
	protected void onViewPageSelected(Fragment curFragment,	CategoryInfo curCategory, int curIndex) {
		
	}

	@Override
	protected void onViewPageUnselected(Fragment lastFragment, CategoryInfo lastCategory, int lastIndex) {
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.my_message));
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	/**
	 * These values must match the category ids returned by the 1165 request, because
	 * createFragment compares against them.
	 */
	public interface MessageType{  // 1我的帖子 2我的咨询
		int MyPost=1;
		int MyAdvisory=2;
	}
	
	

}
