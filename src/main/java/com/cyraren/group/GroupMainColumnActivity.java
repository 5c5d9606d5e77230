/*
 * A tabbed screen of running-group lists whose tabs come from category data, with one
 * GroupListFragment per known category id. The title bar's right button opens a three-item menu to
 * create a group, search groups, or scan. Each choice starts its screen with the same request
 * code. A RESULT_OK answer to that code refreshes every tab fragment through OnRefreshCallback.
 */
package com.cyraren.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.library.component.SmartColumnActivity;
import com.library.component.SmartDialog;
import com.library.component.SmartIOSDialog;
import com.library.info.CategoryInfo;
import com.library.info.CategorySheetInfo;
import com.library.listener.OnRefreshCallback;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.cyraren.R;
import com.cyraren.bbs.PostSeachListActivity;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupMainColumnActivity extends SmartColumnActivity
{
	/**
	 * Category ids as parsed in createFragment; each maps to a tab type.
	 */
	public static interface GroupType
	{
		public static final int MyGroup=1;
		public static final int Recommend=2;
		public static final int Nearby=3;
	}
	@Override
	protected void init()
	{
		tb_titlebar.setTitle(getString(R.string.running_group));
		tb_titlebar.setRightImageRes(R.drawable.icon_training_detail);
	}
	
	@Override
	protected void setListener()
	{
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				List<String> list=new ArrayList<String>();
				list.add(HardWare.getString(mContext, R.string.create_group));
				list.add(HardWare.getString(mContext, R.string.search_group));
				list.add(HardWare.getString(mContext, R.string.scan));
                SmartIOSDialog dialog = new SmartIOSDialog(mContext, R.style.Dialog_Fullscreen,
                        list);
                dialog.setOnDialogCallback(new SmartDialog.OnGenDialogCallback(){
					@Override
					public void onDialogCallback(boolean cancel, Object o)
					{
						// The callback object is the chosen index, which follows the order of the
						// list above: 0 create, 1 search, 2 scan.
						int which=(Integer)o;
						if(which==0)
						{
							Intent intent = new Intent(mContext,
									GroupCreateActivity.class);
							// All three choices use request code 2305, so any of them that returns
							// RESULT_OK triggers the refresh.
							startActivityForResult(intent, 2305);
						}
						else if(1==which)
						{
							Intent intent = new Intent(mContext,
									PostSeachListActivity.class);
							// Type 1 is sent to both the search and the scan screens.
							intent.putExtra("type", 1);
							startActivityForResult(intent, 2305);
						}
						else if(2==which)
						{
							Intent intent = new Intent(mContext,
									CaptureActivity.class);
							intent.putExtra("type", 1);
							startActivityForResult(intent, 2305);
						}
					}});
                dialog.show();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the 2305 request with RESULT_OK refreshes; a cancel or other result does nothing
		// here.
		if(2305==requestCode&&Activity.RESULT_OK == resultCode)
		{
			refreshAll();
		}
	}
	
	public void refreshAll()
    {
		List<Fragment> fragments = getFragments();
		
		for(Fragment fragment : fragments)
		{
			// Every fragment from getFragments is cast, so each must implement OnRefreshCallback
			// or this throws ClassCastException.
			OnRefreshCallback refresh=(OnRefreshCallback)fragment;
			refresh.onRefresh();
		}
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
	protected int getTabType()
	{
		return 2;
	}
	
	@Override
	protected int getTabLayoutResId()
	{
		return R.layout.group_main_column_tab;
	}
	
	@Override
	protected int getTabTextViewResId()
	{
		return R.id.tv_cloumn_tab;
	}
	
	@Override
	protected void onOtherCallback(int what, int status, int type, Object o)
	{
		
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
	protected int getCategoryDataType()
	{
		return 1167;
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
	protected boolean isPagerCanScroll()
	{
		return true;
	}
	
	@Override
	protected View inflateOtherView(LayoutInflater inflater, View rootView)
	{
		return null;
	}
	
	@Override
	protected Fragment createFragment(CategoryInfo category)
	{
		// The category id string is parsed into one of the GroupType values.
		int clumntype = DataConverter.parseInt(category.getId());
		if(GroupType.MyGroup == clumntype)
		{
			return new GroupListFragment();
		}
		else if(GroupType.Recommend == clumntype)
		{
			return new GroupListFragment();
		}
		else if(GroupType.Nearby == clumntype)
		{
			return new GroupListFragment();
		}
		// A category id outside 1 to 3 gets no fragment.
		return null;
	}
	
	@Override
	protected void onViewPageSelected(Fragment fragment,
            CategoryInfo category, int position)
	{
		
	}
	
	@Override
	protected void onViewPageUnselected(Fragment fragment,
            CategoryInfo category, int position)
	{
		
	}
	
	/**
	 * Moves the pager to the given tab index through the base class.
	 */
	public void slip2(int position)
	{
		setCurIndexFillDone(position);
	}
}
