/*
 * Runs the newer group ranking screen. It sends the group number with its category request of data
 * type 1154, keeps the points-record address that the category sheet returns, and picks a fragment
 * for each tab by category id. Tabs with id 3 (RankTab.Score) get GroupRankScoreListFragment and
 * all others get GroupRankListFragmentV1_4, each given the group number and the category type.
 * Selecting the points tab shows a title-bar action that opens the stored address in
 * SmartHtmlActivity.
 */
package com.cyraren.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.library.component.SmartColumnActivity;
import com.library.component.SmartHtmlActivity;
import com.library.info.CategoryInfo;
import com.library.info.CategorySheetInfo;
import com.library.util.DataConverter;
import com.library.util.Validator;
import com.cyraren.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 跑团排行栏目
 */
public class GroupRankColumnActivityV1_4 extends SmartColumnActivity
{
	//======================= 数据 =========================
	String mGnum;//跑团编号
	/**
	 * Null until OnGetCategoryFinished runs, and the title-bar action checks it before use.
	 */
	String mPointsrecord;
	//========================数据=========================

	//======================= 初始化 获取参数 =========================
	@Override
	protected void getIntentData(Intent intent)
	{
		super.getIntentData(intent);
		this.mGnum = intent.getStringExtra("gnum");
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
		return 1154;
	}
	@Override
	protected Map<String, Object> getCategoryOtherArgs()
	{
		// Unlike the older ranking column, the group number is sent with the category request
		// itself under the key gnum.
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("gnum", mGnum);
		return map;
	}
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result)
	{
		
	}
	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo categorySheet)
	{
		this.mPointsrecord = categorySheet.getPointsrecord();
	}
	//======================= 网络通信 =========================

	
	//======================= ViewPager Tab Listener =========================
	@Override
	protected int getTabLayoutResId() {
		return R.layout.group_main_column_tab;
	}
	@Override
	protected int getTabTextViewResId() {
		return R.id.tv_cloumn_tab;
	}
	@Override
	protected int getTabType()
	{
		return 2;
	}

	//======================= ViewPager //createFragment =========================
	@Override
	protected Fragment createFragment(CategoryInfo category) {
		Fragment fragment ;
		// Category ids arrive as strings: id "3" parses to 3, equals RankTab.Score and gets the
		// score list, while "1" or "2" get GroupRankListFragmentV1_4.
		if(RankTab.Score == DataConverter.parseInt(category.getId()))
		{
			fragment = new GroupRankScoreListFragment();
		}
		else
		{
			fragment = new GroupRankListFragmentV1_4();
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("gnum", mGnum);
		// The category type, not its id, is what GroupRankListFragmentV1_4 reads back as mType and
		// sends as type.
		bundle.putInt("type", category.getType());
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	protected void onViewPageSelected(Fragment curFragment, CategoryInfo curCategory, int curIndex)
	{
		tb_titlebar.setRightOperation(getString(R.string.point_record));
		// The action text is set on every page change, but the action is visible only when the
		// current category id parses to 2 (RankTab.Point), so it is hidden on the distance and
		// score tabs.
		tb_titlebar.setRightOperationVisibility(RankTab.Point == DataConverter.parseInt(curCategory.getId()) ? View.VISIBLE : View.GONE);
	}
	@Override
	protected void onViewPageUnselected(Fragment lastFragment, CategoryInfo lastCategory, int lastIndex) {
		
	}
	//======================= ViewPager //createFragment =========================

	//======================= button listeners =========================

	@Override
	protected void setListener() 
	{
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The page opens only when Validator.isEffective accepts the stored address;
				// otherwise the tap is ignored.
				if(Validator.isEffective(mPointsrecord))
				{
					Intent intent=new Intent(mContext, SmartHtmlActivity.class);
					intent.putExtra("title", getString(R.string.point_record));
					intent.putExtra("url", mPointsrecord);
					startActivity(intent);
				}
			}
		});
	}
	//======================= button listeners =========================
	
	//======================= 其他方法 =========================
	@Override
	protected void init() 
	{
		tb_titlebar.setTitle(getString(R.string.rank_bar));
	}
	@Override
	protected boolean showDialog(Message msg){
		return false;
	}
	@Override
	protected boolean closeDialog(Message msg){
		return false;
	}
	
	public interface RankTab
	{
		int Distance 	= 	1;
		int Point 	= 	2;
		int Score 	= 	3;
	}
	//======================= 其他方法 =========================
	//===========================end ========================================

}
