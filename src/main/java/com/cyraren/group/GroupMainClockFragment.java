/*
 * A ViewPager page that lists the members of a clock-in group, taken from a ClockInfo passed in.
 * The owner must call setVp, and should call setClock and setmGnum, before the view is built.
 * findViews registers the root view with the pager, and init fills the title and list from the
 * clock. The button opens the group ranking with the title, amount and group number.
 */
package com.cyraren.group;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.library.component.SmartFragment;
import com.library.info.UserInfo;
import com.library.util.LibListAdapter;
import com.library.util.UmengHelper;
import com.library.view.CustomViewpager;
import com.library.view.SmartListView;
import com.cyraren.R;
import com.cyraren.group.info.ClockInfo;

import java.util.List;
import com.library.util.ViewHolderFactory;

public class GroupMainClockFragment extends SmartFragment
{
	private SmartListView slv_clock_activity;
	private ClockInfo clock;
	/**
	 * findViews uses this, so setVp must come before the view is created.
	 */
	public CustomViewpager vp;
	private TextView tv_title;
	private LibListAdapter mActivityAdapter;
	private String mGnum;
	
	private Button btn_recordlist;
	
	public void setClock(ClockInfo clock)
	{
		this.clock = clock;
	}
	
	public void setmGnum(String mGnum)
	{
		this.mGnum = mGnum;
	}
	
	public void setVp(CustomViewpager vp)
	{
		this.vp = vp;
	}
	
	@Override
	protected View findViews(LayoutInflater inflater)
	{
		View root = inflater.inflate(R.layout.group_clock_fragment, null);
		btn_recordlist = (Button) root.findViewById(R.id.btn_recordlist);
		slv_clock_activity = (SmartListView) root.findViewById(R.id.slv_clock_activity);
		tv_title=(TextView)root.findViewById(R.id.tv_title);
		// Registers this page's root as pager position 1.
		vp.setObjectForPosition(root, 1);
		return root;
	}
	
	@Override
	protected void setListener()
	{
		btn_recordlist.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				UmengHelper.uMengCollection(mContext, "跑团排名-打卡团成绩排名", "group_rank_btn");
				Intent intent = new Intent(mContext,GroupRankingListActivity.class);
				// Sends the title as it is shown, which init sets from the clock's total amount.
				intent.putExtra("title", tv_title.getText().toString());
				// The amount is only passed once setClock has been called.
				if (clock != null)
				{
					intent.putExtra("amount", clock.getAmount());
				}
				intent.putExtra("gnum",mGnum);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void getIntentData()
	{
	}
	
	@Override
	protected void onSearchFinised(int what, int status, Object o)
	{
		
	}
	
	@Override
	protected void init()
	{
		// Without a clock the title and list stay as the layout defines them.
		if (clock != null)
		{
			tv_title.setText(clock.getTotalamount());
			List<UserInfo> infoList = clock.getUserList();
			// A null or empty user list creates no adapter, so the list view stays without one.
			if (infoList != null && infoList.size() > 0)
			{
				mActivityAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
						ViewHolderFactory.HolderType.clockItem,true ,mContext);
				slv_clock_activity.setAdapter(mActivityAdapter);
				
				mActivityAdapter.setData(infoList);
				mActivityAdapter.notifyDataSetChanged();
			}
		}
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
}
