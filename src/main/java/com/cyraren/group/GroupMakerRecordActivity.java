/*
 * Lists a group marker's records, passed in as a serialized string, and opens one record's detail
 * on tap. getIntentData parses the listStr extra into the record list and takes the title. init
 * shows both through one adapter. A tap picks the image detail or the column detail screen by the
 * record's input type.
 */
package com.cyraren.group;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.component.SmartFragmentActivity;
import com.library.util.LibListAdapter;
import com.library.view.SmartListView;
import com.cyraren.R;
import com.cyraren.training.TrainingDoneColumnActivity;
import com.cyraren.training.TrainingDoneImageActivity;
import com.cyraren.user.info.MarkerInfo;

import java.util.ArrayList;
import java.util.List;
import com.library.util.ViewHolderFactory;

public class GroupMakerRecordActivity extends SmartFragmentActivity
{
	/**
	 * Starts empty, but getIntentData replaces it with the parsed list.
	 */
	private List<MarkerInfo>list=new ArrayList<MarkerInfo>();
	private SmartListView slv_record;
	private LibListAdapter mAdapter;
	private String mTitle;

	@Override
	protected void getIntentData(Intent intent)
	{
		mTitle=intent.getStringExtra("title");
		String markerlist=intent.getStringExtra("listStr");
		MarkerInfo info=new MarkerInfo();
		// The parser fills info, whose list then replaces the field.
		MarkerInfo.parser(markerlist, info);
		list=info.getList();
	}

	@Override
	protected int getLayoutResID()
	{
		return R.layout.group_markerrecord_activity;
	}

	@Override
	protected View findViews()
	{
		slv_record=(SmartListView) findViewById(R.id.slv_record);
		return null;
	}

	@Override
	protected void setListener()
	{
		slv_record.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// A record with no input type does not react to a tap.
				if(list.get(position).getInputtype()!=null)
				{
					// Input type 2 opens the image detail and any other number opens the column
					// detail, both keyed by the record's rid. A non-numeric value throws
					// NumberFormatException.
					int inputtype=Integer.parseInt(list.get(position).getInputtype());
					if(inputtype==2) {
						Intent intent = new Intent(mContext,TrainingDoneImageActivity.class);
						intent.putExtra("id", list.get(position).getRid());
						startActivity(intent);
					}else {
						Intent intent = new Intent(mContext,TrainingDoneColumnActivity.class);
						intent.putExtra("id",list.get(position).getRid());
						startActivity(intent);
					}
				}
			}});
	}

	@Override
	protected void onSearchFinised(int what, int status, Object o)
	{
		
	}

	@Override
	protected void init()
	{
		tb_titlebar.setTitle(mTitle);
		// The adapter is created once and reused, so a later init only resets its data.
		if (null == mAdapter)
		{
			mAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
					ViewHolderFactory.HolderType.GroupMarkerRecord,true, mContext);
			slv_record.setAdapter(mAdapter);
		}
		
		mAdapter.setData(list);
		mAdapter.notifyDataSetChanged();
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
