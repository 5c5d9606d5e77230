/*
 * Shows the current user's reward list in a paged list screen whose header holds two totals. The
 * base list screen calls getList with a page value, and getMyReward posts a RequireData message
 * carrying that page, a key, a data type and mHandler to the application handler. The reply comes
 * back through onSearchFinised, which fills the list and, when the error code is "200", writes
 * both totals into the header TextViews that inflateTopView created.
 */
package com.cyraren.challenge;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.MyRewardSheetAgent;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.util.ViewHolderFactory;
import com.cyraren.R;
import com.cyraren.challenge.info.MyRewardSheetInfo;

public class MyRewardActivity extends SmartListActivity
{
	/**
	 * Header total fields; inflateTopView binds them and onSearchFinised fills them from the
	 * reply.
	 */
	private TextView	tv_sum_value;
	private TextView	tv_sumuse_value;
	/**
	 * Help link copied from the last reply whose error code was "200".
	 */
	private String helpurl;

	@Override
	protected void init()
	{
		super.init();
		this.setNoDataDrawableId(R.drawable.icon_none_activity);
		tb_titlebar.setTitle("我的奖励");
	}

	@Override
	protected void getIntentData(Intent intent)
	{

	}

	@Override
	protected void setListener()
	{
		super.setListener();
	}

	@Override
	public View inflateTopView(LayoutInflater inflater)
	{
		View topView = inflater.inflate(R.layout.my_reward_top, null);

		tv_sum_value = (TextView) topView.findViewById(R.id.tv_sum_value);

		tv_sumuse_value = (TextView) topView
				.findViewById(R.id.tv_sumuse_value);

		// The custom typeface may be absent; the null check keeps the default font then, and both
		// totals share one face.
		Typeface tp = HardWare.getInstance(mContext).getTypeFace(mContext);
		if (tp != null)
		{
			tv_sum_value.setTypeface(tp);
			tv_sumuse_value.setTypeface(tp);
		}

		return topView;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View contextView)
	{

		return null;
	}

	@Override
	public void getList(String page)
	{
		// Every page request, from refresh or load-more (both enabled below), goes through the
		// same request builder.
		getMyReward(page);
	}

	@Override
	protected void onSearchFinised(int dataType, int operateType, Object obj)
	{
		// Only replies tagged with the same data type that getMyReward puts in its request are
		// handled; all others are ignored.
		if (1366 == dataType)
		{
			// The reply object is used as the key that looks up the agent holding the parsed
			// sheet.
			MyRewardSheetAgent agent = DataProvider.getInstance(mContext)
					.getMyRewardSheetAgent((String) obj);
			// The list is shown before the error code is checked, so the list's error state comes
			// from the agent's hasError flag alone.
			showContents((ListPageAble<?>) agent.getCurData(),
					agent.hasError());
			MyRewardSheetInfo info = (MyRewardSheetInfo) agent.getCurData();
			// Totals change only on a "200" code; any other code keeps the previous totals and
			// shows the reply's message as a short toast.
			if ("200".equals(info.getErrCode()))
			{
				// Empty totals fall back to "0" so the header never shows a blank value.
				if (Validator.isEffective(info.getTotalrewards()))
				{
					tv_sum_value.setText(info.getTotalrewards());
				}else{
					tv_sum_value.setText("0");
				}
				if (Validator.isEffective(info.getResetrewards()))
				{
					tv_sumuse_value.setText(info.getResetrewards());
				}else{
					tv_sumuse_value.setText("0");
				}
				helpurl=info.getHelpurl();
			}else{
				HardWare.ToastShort(mContext, info.getMsg());
			}

		}
	}

	@Override
	protected boolean closeDialog(Message msg)
	{
		return true;
	}

	@Override
	public void onListOtherCallback(int dataType, int operateType,
			int otherInfo, Object obj)
	{

	}

	@Override
	protected boolean showDialog(Message msg)
	{
		return false;
	}

	private void getMyReward(String page)
	{
		MapCache cache = new MapCache();
		// The key joins this screen's mKey with the data type, and the same DataType value is what
		// onSearchFinised checks to route the reply.
		cache.put("MapKey", mKey + "@1366");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1366);
		cache.put("page", page);
		// The request is handed to the application handler as a message, so the data arrives later
		// through mHandler rather than as a return value.
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);

	}

	@Override
	public int getListType()
	{

		return GenListType.ListView;
	}

	@Override
	public int getEachPageSize()
	{
		return 0;
	}

	@Override
	public boolean canTopViewScroll()
	{

		return false;
	}

	@Override
	public int getGridColumnNum()
	{

		return 0;
	}

	@Override
	public int getListDividerHeightDp()
	{
		return 0;
	}

	@Override
	public boolean canRefresh()
	{

		return true;
	}

	@Override
	public boolean canGetMore()
	{

		return true;
	}

	@Override
	public void onListItemOperate(int operateType, int arg1, Object obj)
	{

	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> arg0, View arg1,
			int arg2, long arg3, Object object)
	{

		return false;
	}

	@Override
	public void onListItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3, Object object)
	{

	}

	@Override
	public int getHolderType()
	{
		// Rows are built by the MyReward holder type of the view holder factory.
		return ViewHolderFactory.HolderType.MyReward;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View contextView)
	{
		return null;
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> cListPager)
	{

	}

	@Override
	public boolean isShowImage()
	{
		return false;
	}

	@Override
	public int getGridHorizontalSpacingDp()
	{
		return 0;
	}
}
