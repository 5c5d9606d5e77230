/*
 * Shows a tabbed pager whose tabs come from a category request of data type 1213, with each tab
 * backed by a MyFollowListFragment. The title-bar "recommend follow" button appears only on the
 * tab whose category id is "1", FollowType.MyFollow. When RecomendFollowListActivity, or a user
 * screen opened from a fragment, returns OK, refreshAll reloads page 1 of every fragment. It also
 * marks this activity's own result as OK so its caller can refresh too.
 */
package com.cyraren.follow;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.library.component.SmartColumnActivity;
import com.library.info.CategoryInfo;
import com.library.info.CategorySheetInfo;
import com.cyraren.R;

import java.util.List;
import java.util.Map;

public class MyFollowColumnActivity extends SmartColumnActivity
{
	/**
	 * The values are compared as strings against category ids, as in onViewPageSelected where
	 * MyFollow becomes "1".
	 */
	public interface FollowType
	{
		public static final int MyFollow = 1;
		public static final int MyFans = 2;
		public static final int RecomendFollow = 3;
	}

	@Override
	protected void setListener()
	{
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, RecomendFollowListActivity.class);
				// 2305 is checked again in onActivityResult, which refreshes every tab.
				startActivityForResult(intent, 2305);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (2305 == requestCode && RESULT_OK == resultCode)
		{
			refreshAll();
		}
	}

	@Override
	protected boolean showDialog(Message msg)
	{
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg)
	{
		return false;
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object obj)
	{

	}

	@Override
	protected boolean isPagerCanScroll()
	{
		return true;
	}

	@Override
	protected int getTabLayoutResId()
	{
		return R.layout.follow_my_tab;
	}

	@Override
	protected int getTabType()
	{
		return 2;
	}

	@Override
	protected Fragment createFragment(CategoryInfo info)
	{
		// Every category gets the same fragment class; the fragment's section id decides which
		// list it loads.
		return new MyFollowListFragment();
	}

	@Override
	protected int getTabTextViewResId()
	{
		return R.id.tv_cloumn_tab;
	}

	@Override
	protected int getCategoryDataType()
	{
		return 1213;
	}

	@Override
	protected Map<String, Object> getCategoryOtherArgs()
	{
		return null;
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo info)
	{

	}

	@Override
	protected View inflateTopView(LayoutInflater inflater, View rootView)
	{
		return null;
	}

	@Override
	protected View inflateBottomView(LayoutInflater inflater, View rootView)
	{
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View rootView)
	{
		return null;
	}

	@Override
	protected void onViewPageSelected(Fragment fragment, CategoryInfo info, int position)
	{
		
		// For example, a tab whose id is "2" hides the button, because only "1" matches MyFollow.
		tb_titlebar.setRightOperationVisibility(info.getId().equals(FollowType.MyFollow + "") ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onViewPageUnselected(Fragment fragment, CategoryInfo info, int position)
	{

	}

	/**
	 * Each fragment is cast to MyFollowListFragment, which holds because createFragment builds
	 * only that class.
	 */
	public void refreshAll()
	{
		List<Fragment> mFragments = getFragments();
		for (Fragment fragment : mFragments)
		{
			((MyFollowListFragment) fragment).getList("1");
		}
		// Lets the screen that opened this activity know that follow data changed.
		setResult(RESULT_OK);
	}

	@Override
	protected void init()
	{
		setBackground(R.color.color_11);
		// Only the button text is set here; its click handler is attached in setListener.
		tb_titlebar.setRightOperation(getString(R.string.recommend_follow));
	}

}
