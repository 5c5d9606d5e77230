/*
 * A ViewPager page that shows a short list of promises for one running group. The owner must call
 * setVp and setmGnum before the view is built, since findViews registers the root as pager
 * position 0 and init asks for data with the group number. The request goes to the application
 * handler, and the answer comes back through onSearchFinised with what 1386. There the result
 * sheet is read from DataProvider by key and shown. The button opens the full promise list for the
 * same group.
 */
package com.cyraren.group;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.library.BaseApplication;
import com.library.component.SmartFragment;
import com.library.datacenter.DataProvider;
import com.library.info.UserInfo;
import com.library.info.UserSheetInfo;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.view.CustomViewpager;
import com.library.view.SmartListView;
import com.cyraren.R;

import java.util.List;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class GroupMainPromiseFragment extends SmartFragment
{
	private SmartListView slv_promise;
	private LibListAdapter mPromiseAdapter;
	public CustomViewpager vp;
	private String mGnum;
	private Button btn_promiselist;
	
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
		View root = inflater.inflate(R.layout.group_promise_fragment, null);
		slv_promise = (SmartListView) root.findViewById(R.id.slv_promise);
		btn_promiselist=(Button) root.findViewById(R.id.btn_promiselist);
		// Registers this page's root as pager position 0.
		vp.setObjectForPosition(root, 0);
		return root;
	}
	
	@Override
	protected void setListener()
	{
		btn_promiselist.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext,GroupPromiseListActivity.class);
				intent.putExtra("gnum", mGnum);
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
		switch (what)
		{
			// 1386 matches the DataType set in rungroupPromiseList.
			case 1386:
			{
				// The callback object is the cache key, which is used to read the fetched sheet
				// from DataProvider.
				String key = (String) o;
				DataProvider provider = DataProvider.getInstance(mContext);
				UserSheetInfo sheetInfo = (UserSheetInfo) provider.getUserSheetAgent(key).getCurData();
				List<UserInfo> infoList = sheetInfo.getDatas();
				
				// A new adapter is created for each result, replacing the one before.
				mPromiseAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
						ViewHolderFactory.HolderType.RunGroupPromiseListItem,true,mContext);
				slv_promise.setAdapter(mPromiseAdapter);
				
				mPromiseAdapter.setData(infoList);
				mPromiseAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void init()
	{
		rungroupPromiseList(mGnum);
	}
	
	protected void rungroupPromiseList(String mGnum)
	{
		// The request asks for page 1 with a limit of 3, so at most three entries are shown here.
		MapCache cache = new MapCache();
		// The key is made unique per fragment by prefixing this fragment's mKey to the data type.
		cache.put("MapKey", mKey + "@1386");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1386);
		cache.put("gnum", mGnum);
		cache.put("page", "1");
		cache.put("limit", "3");
		// The request is handed to the application handler as RequireData. The result arrives later
		// in onSearchFinised with what 1386.
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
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
