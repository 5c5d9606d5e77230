/*
 * Loads one tab's user list for MyFollowColumnActivity. getList parses the tab's section id into
 * an integer "type" and sends an asynchronous request of data type 1214 through the application
 * handler. The answer comes back in onSearchFinised, which shows the FollowSheetAgent data.
 * Tapping a user opens UserOtherActivity for result 2305, and an OK result asks the host activity
 * to reload every tab, not just this one.
 */
package com.cyraren.follow;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListFragment;
import com.library.datacenter.DataProvider;
import com.library.datacenter.FollowSheetAgent;
import com.library.datacenter.ListPageAble;
import com.library.info.UserInfo;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.cyraren.user.UserOtherActivity;

public class MyFollowListFragment extends SmartListFragment
{
	@Override
	protected void getIntentData()
	{

	}

	@Override
	public boolean canTopViewScroll()
	{
		return false;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater, View rootView)
	{
		return null;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View rootView)
	{
		return null;
	}

	@Override
	public boolean canRefresh()
	{
		return true;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object obj)
	{
		// The cast relies on the agent for type 1214 holding UserInfo items.
		UserInfo record = (UserInfo) obj;
		Intent intent = new Intent(mContext, UserOtherActivity.class);
		intent.putExtra("id", record.getId());
		startActivityForResult(intent, 2305);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The cast below requires the fragment to be hosted by MyFollowColumnActivity; under any
		// other host it throws.
		if (2305 == requestCode && Activity.RESULT_OK == resultCode)
		{
			((MyFollowColumnActivity) mContext).refreshAll();
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object obj)
	{
		return false;
	}

	@Override
	public void onListItemOperate(int type, int position, Object obj)
	{
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object obj)
	{
	}

	@Override
	public boolean canGetMore()
	{
		return true;
	}

	@Override
	public int getEachPageSize()
	{
		// Requests up to 200 users per page.
		return 200;
	}

	@Override
	public void getList(String page)
	{
		// The section id string becomes the type, so "2" gives 2, the value of FollowType.MyFans.
		followMyindex(DataConverter.parseInt(getSectionId()), page);
	}

	@Override
	public int getHolderType()
	{
		return ViewHolderFactory.HolderType.MyFollowItem;
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> data)
	{
		
	}

	@Override
	public int getListDividerHeightDp()
	{
		return 0;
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
	protected void onSearchFinised(int dataType, int iShowType, Object obj)
	{
		// The base class sees every result first; this override only adds handling for the 1214
		// type sent in followMyindex.
		super.onSearchFinised(dataType, iShowType, obj);
		if (1214 == dataType)
		{
			FollowSheetAgent countryAgent = DataProvider.getInstance(mContext).getFollowSheetAgent((String) obj);
			showContents((ListPageAble) countryAgent.getCurData(), countryAgent.hasError());
		}
	}

	@Override
	protected void init()
	{
		super.init();
		// Hides the fragment's own title bar, since the host activity shows one above the tabs.
		tb_titlebar.setVisibility(View.GONE);
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View rootView)
	{
		return null;
	}

	@Override
	public boolean isShowImage()
	{
		return true;
	}

	protected void followMyindex(int type, String page)
	{
		MapCache params = new MapCache();
		// The key joins mKey and the data type, so an mKey of "abc" gives "abc@1214".
		params.put("MapKey", mKey + "@1214");
		params.put("Callback", mHandler);
		params.put("DataType", 1214);
		// Carries the tab's category as an integer, so the same request serves every tab.
		params.put("type", type);
		params.put("page", page);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, params);
	}
}
