/*
 * Runs a paged ranking screen for one group on the SmartColumnActivity base. It takes the group
 * number and title from the launching Intent, requests its categories with data type 1153 and no
 * extra arguments, and builds one GroupRankListFragment per category. No top, bottom or other
 * views are added, tab resource ids are left as 0, and the page-selection, callback and dialog
 * hooks do nothing.
 */
package com.cyraren.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.library.component.SmartColumnActivity;
import com.library.info.CategoryInfo;
import com.library.info.CategorySheetInfo;

import java.util.Map;

/**
 * 跑团排行
 */
public class GroupRankColumnActivity extends SmartColumnActivity{
	
	public interface RankType
	{
		int Day = 1;
		int Week = 2;
		int Month = 3;

	}

	//======================= 数据 =========================
	String mGnum;//跑团编号
	String mTitle;
	//========================数据=========================

	//======================= 初始化 获取参数 =========================
	@Override
	protected void getIntentData(Intent intent)
	{
		super.getIntentData(intent);
		// Both values are read from the Intent here and used later: mGnum by createFragment and
		// mTitle by init.
		this.mGnum = intent.getStringExtra("gnum");
		mTitle =  intent.getStringExtra("title");
	}
	@Override
	protected View inflateTopView(LayoutInflater inflater, View rootView)
	{
		return null;
	}
	@Override
	protected View inflateBottomView(LayoutInflater inflate, View servView)
	{
		return null;
	}
	@Override
	protected View inflateOtherView(LayoutInflater inflate, View servView) 
	{
		return null;
	}
	
	@Override
	protected boolean isPagerCanScroll(){
		return true;
	}

	//======================= 网络通信 =========================
	@Override
	protected int getCategoryDataType()
	{
		return 1153;
	}
	@Override
	protected Map<String, Object> getCategoryOtherArgs()
	{
		// No extra arguments are supplied here, so the group number reaches the list only through
		// each fragment's arguments.
		return null;
	}
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result)
	{
		
	}
	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo categorySheet)
	{
		
	}
	//======================= 网络通信 =========================

	
	//======================= ViewPager Tab Listener =========================
	@Override
	protected int getTabLayoutResId() {
		return 0;
	}
	@Override
	protected int getTabTextViewResId() {
		return 0;
	}
	@Override
	protected int getTabType()
	{
		return 2;
	}
	//======================= ViewPager Tab Listener =========================

	//======================= ViewPager //createFragment =========================
	@Override
	protected Fragment createFragment(CategoryInfo category) {
		// Every category gets the same kind of fragment and an identical bundle holding only gnum,
		// and the CategoryInfo passed in is not used.
		Fragment fragment = new GroupRankListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("gnum", mGnum);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	protected void onViewPageSelected(Fragment curFragment, CategoryInfo curCategory, int curIndex) {
		
	}
	@Override
	protected void onViewPageUnselected(Fragment lastFragment, CategoryInfo lastCategory, int lastIndex) {
		
	}
	//======================= ViewPager //createFragment =========================

	//======================= button listeners =========================

	@Override
	protected void setListener() 
	{
		
	}
	//======================= button listeners =========================
	
	//======================= 其他方法 =========================
	@Override
	protected void init() 
	{
		// tb_titlebar comes from the base class, and the title is whatever the Intent's title
		// extra held, which may be null.
		tb_titlebar.setTitle(mTitle);
	}
	@Override
	protected boolean showDialog(Message msg){
		return false;
	}
	@Override
	protected boolean closeDialog(Message msg){
		return false;
	}
	//======================= 其他方法 =========================
	//===========================end ========================================

}
