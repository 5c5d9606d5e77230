/*
 * Lists follow entries whose records are PlanInfo, with a header line of tips and a title taken
 * from the response. getList sends an asynchronous request through the application handler with
 * data type 1212 and a map key built from mKey. The answer comes back in onSearchFinised, which
 * looks up the FollowSheetAgent and hands its data to showContents, and the base class then calls
 * showBeyondListContent. The title-bar button opens RecomendFollowListActivity for result 2305,
 * and an OK result reloads from page 1. Tapping an item opens the image or the column detail
 * screen depending on the plan type.
 */
package com.cyraren.follow;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.FollowSheetAgent;
import com.library.datacenter.ListPageAble;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.follow.info.FollowInfo;
import com.cyraren.follow.info.FollowSheetInfo;
import com.cyraren.training.TrainingDoneColumnActivity;
import com.cyraren.training.TrainingDoneImageActivity;
import com.cyraren.training.info.PlanInfo;

public class FollowIndexListActivity extends SmartListActivity
{
	/**
	 * Bound in inflateTopView and written in showBeyondListContent, so the header must be inflated
	 * before results are shown.
	 */
	TextView tv_tips;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 2305 is the request code used in setListener; results from other requests are ignored
		// here.
		if (2305 == requestCode && RESULT_OK == resultCode)
		{
			// Reloads from the first page, passed as the string "1" because getList takes the page
			// as text.
			getList(1 + "");
		}
	}

	@Override
	public boolean canTopViewScroll()
	{
		return true;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater)
	{
		View headerView = inflater.inflate(R.layout.follow_index_list_top, null);

		tv_tips = (TextView) headerView.findViewById(R.id.tv_tips);

		return headerView;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View rootView)
	{
		return null;
	}

	@Override
	protected void setListener()
	{
		super.setListener();

		tb_titlebar.setRightOperationClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, RecomendFollowListActivity.class);
				startActivityForResult(intent, 2305);
			}
		});
	}

	@Override
	public int getGridColumnNum()
	{
		// No grid columns or spacing are needed because getListType returns a ListView.
		return 0;
	}

	@Override
	public int getGridHorizontalSpacingDp()
	{
		return 0;
	}

	@Override
	public int getListDividerHeightDp()
	{
		return 10;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object obj)
	{
		FollowInfo info = (FollowInfo) obj;
		PlanInfo planInfo = info.getRecord();
		// Only type 2 opens the image screen; any other type opens the column screen. Both get the
		// plan id under "id".
		if (2 == planInfo.getType())
		{
			Intent intent = new Intent(mContext, TrainingDoneImageActivity.class);
			intent.putExtra("id", planInfo.getId());
			startActivity(intent);

		}
		else
		{
			Intent intent = new Intent(mContext, TrainingDoneColumnActivity.class);
			intent.putExtra("id", planInfo.getId());
			startActivity(intent);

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
	public boolean canRefresh()
	{
		return true;
	}

	@Override
	public int getEachPageSize()
	{
		// Requests up to 200 entries per page.
		return 200;
	}

	@Override
	protected void getIntentData(Intent intent)
	{

	}

	@Override
	public int getListType()
	{
		return GenListType.ListView;
	}

	@Override
	public void getList(String page)
	{
		followUserindex(page);
	}

	@Override
	public int getHolderType()
	{
		return ViewHolderFactory.HolderType.FollowIndexItem;
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> data)
	{
		// The cast relies on the agent for type 1212 holding a FollowSheetInfo.
		FollowSheetInfo info = (FollowSheetInfo) data;
		tb_titlebar.setTitle(info.getTitle());
		String tips = info.getTips();
		tv_tips.setText(tips);
		// The tips line is hidden whenever Validator.isEffective rejects the text.
		tv_tips.setVisibility(Validator.isEffective(tips) ? View.VISIBLE : View.GONE);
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
		// 1212 matches the DataType sent in followUserindex; obj is used as the key for the agent
		// lookup.
		if (1212 == dataType)
		{
			FollowSheetAgent countryAgent = DataProvider.getInstance(mContext).getFollowSheetAgent((String) obj);

			showContents((ListPageAble) countryAgent.getCurData(), countryAgent.hasError());
		}
	}

	@Override
	protected void init()
	{
		super.init();
		setBackground(R.color.color_activity);
		// The image is set here, and the click handler for the same button is attached in
		// setListener.
		tb_titlebar.setRightImageRes(R.drawable.icon_group_find);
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

	protected void followUserindex(String page)
	{
		MapCache params = new MapCache();
		// The key joins mKey and the data type, so an mKey of "abc" gives "abc@1212".
		params.put("MapKey", mKey + "@1212");
		params.put("Callback", mHandler);
		params.put("DataType", 1212);

		params.put("page", page);

		// The request is only queued; its result arrives later through mHandler and
		// onSearchFinised.
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, params);
	}
}
