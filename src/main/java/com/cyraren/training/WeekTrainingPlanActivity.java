/*
 * Shows a week's training plan as a grid of days above a pager of day pages, with each day's
 * WeekInfo selection flag keeping the two in step. init requests the week (1176). A successful
 * week response fills the day grid and only then requests the plan content (1159), so the days are
 * present when the pager picks its starting page. The title bar's right action confirms and sends
 * an exit request (1121); on success it clears the stored training and finishes with RESULT_OK.
 * onOtherCallback with arg1 zero opens either the running screen or an auxiliary list and logs an
 * analytics event.
 */
package com.cyraren.training;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.info.BaseInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibListAdapter;
import com.library.util.LibPagerAdapter;
import com.library.util.MapCache;
import com.library.view.SmartGridView;
import com.library.view.SmartViewPager;
import com.cyraren.R;
import com.cyraren.target.info.TrainingSheetInfo;
import com.cyraren.training.info.TrainingBaseInfo;
import com.cyraren.training.info.WeekInfo;
import com.cyraren.training.info.WeekSheetInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class WeekTrainingPlanActivity extends SmartFragmentActivity{
	
	private SmartGridView sgv_days;
	private LinearLayout ll_content;
	private SmartViewPager svp_content;
	
	private LibListAdapter mDaysAdapter;
	private LibPagerAdapter mContentAdapter;
	
	
	/**
	 * Plan id from the "id" extra. It is sent with the week and plan requests and passed on to
	 * TrainingActivity.
	 */
	String mId;
	/**
	 * The "days" extra, or -1 when it is absent. It is only forwarded, as a string, to
	 * TrainingAuxListActivity.
	 */
	int mDay;
	@Override
	protected void getIntentData(Intent intent) {
		mId = intent.getStringExtra("id");
		mDay = intent.getIntExtra("days", -1);
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.training_weekplan;
	}

	@Override
	protected View findViews() {
		sgv_days = (SmartGridView) findViewById(R.id.sgv_days);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		svp_content = (SmartViewPager) findViewById(R.id.svp_content);
		return null;
	}

	@Override
	protected void setListener() {
		// Day index i and page index i are taken to be the same day. A tap turns the pager to that
		// page and leaves exactly one day marked selected.
		sgv_days.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				svp_content.setCurrentItem(position);
				for(int i = 0; i < mDaysAdapter.getCount(); i++){
					WeekInfo info = (WeekInfo) mDaysAdapter.getItem(i);
					info.setSel(i == position);
				}
				mDaysAdapter.notifyDataSetChanged();
			}
		});
	
		// Touches on the container are handed to the pager, so a swipe that starts outside the
		// pager still turns pages. The pager's result is returned as the handled flag.
		ll_content.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				return svp_content.dispatchTouchEvent(event);
			}
		});
		svp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Mirrors a page change back onto the grid, so swiping and tapping end in the same
				// single selection.
				for(int i = 0; i < mDaysAdapter.getCount(); i++){
					WeekInfo info = (WeekInfo) mDaysAdapter.getItem(i);
					info.setSel(i == position);
				}
				mDaysAdapter.notifyDataSetChanged();
				
			}});
		
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only the right button triggers the exit. It uses the training id stored by
				// LibConfigure, not mId.
				new SmartDialog2.Builder(mContext)
				.setTitle(getString(R.string.alert))
				.setMessage("退出当前跑步课程后，首页将不显示此跑步课程，" +
						"每步APP会保存你的训练数据，确认退出？")
				.setLeftButtonStr(getString(R.string.cancel))
				.setRightButtonStr(getString(R.string.sure))
				.setRightClick(new OnClickListener() {
					
					@Override
					public boolean onClick(View v) {
						trainingExit(LibConfigure.getTrainingId(mContext));
						return true;
					}
				})
				.build().show();
			}});
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.week_training_plan));
		tb_titlebar.setRightImageRes(R.drawable.icon_training_exit);
		
		// Keeps three pages on each side of the current one alive, with a 4dp gap between pages.
		svp_content.setOffscreenPageLimit(3);
		svp_content.setPageMargin(HardWare.dip2px(mContext, 4.0F));
		// Starts the load chain: week first, then the plan from onSearchFinised.
		trainingWeekly(mId);
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected void onSearchFinised(int arg0, int arg1, Object arg2) {
    	// arg0 is the DataType code put into the request map. A non-200 result for 1176 or 1159 is
    	// dropped silently; only 1121 reports a failure.
    	if(1176 == arg0){
			WeekSheetInfo info = (WeekSheetInfo) arg2;
			if("200".equals(info.getErrCode())){
				// Each adapter is created once; later responses only replace its data.
				if(mDaysAdapter == null){
					mDaysAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,ViewHolderFactory.HolderType.TrainingWeekly,false,mContext);
					sgv_days.setAdapter(mDaysAdapter);
				}
				mDaysAdapter.setData(info.getDatas());
				mDaysAdapter.notifyDataSetChanged();
				// Requested only after the days are set, so the loop below can find the selected
				// day.
				trainingWeeklyPlan(mId);
			}
		}else if(1159 == arg0){
			TrainingSheetInfo info = (TrainingSheetInfo) arg2;
			if("200".equals(info.getErrCode())){
				if(mContentAdapter == null){
					mContentAdapter = new LibPagerAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, 44, true,mContext);
					svp_content.setAdapter(mContentAdapter);
				}
				mContentAdapter.setData(info.getDatas());
				// The pager moves to the first day whose flag is set; if none is set, it stays
				// where it is.
				for(int i = 0; i < mDaysAdapter.getCount(); i++){
					WeekInfo week = (WeekInfo) mDaysAdapter.getItem(i);
					if(week.isSel()){
						svp_content.setCurrentItem(i);
						break;
					}
				}
				mContentAdapter.notifyDataSetChanged();
			}
		}else if(1121 == arg0){
			BaseInfo info = (BaseInfo) arg2;
			if("200".equals(info.getErrCode())){
				// On a successful exit, the stored training id, type and name are cleared before
				// RefreshBySelectedTraining is sent and the result is returned.
				LibConfigure.setTraningId(mContext, "");
				LibConfigure.setTraningType(mContext, -1);
				LibConfigure.setTraningName(mContext, "");
				HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshBySelectedTraining, 1, -1, null);
				setResult(RESULT_OK);
				finish();
			}else{
				// A failed exit leaves the stored training untouched and shows the response as a
				// toast.
				HardWare.ToastShort(mContext, info);
			}
		}
	}

	@Override
	protected void onOtherCallback(int arg0, int arg1, int arg2, Object arg3) {
    	// Only arg1 zero is handled, and arg3 must be a TrainingBaseInfo. A running item opens
    	// TrainingActivity with the plan id and the item description as "tips"; any other type
    	// opens the aux list for that item's id.
    	if(arg1 == 0){
    		TrainingBaseInfo item = (TrainingBaseInfo) arg3;
    		if(TrainingBaseInfo.TrainingBaseType.RunningTraining == item.getType()){
    			Intent intent = new Intent(mContext,TrainingActivity.class);
				intent.putExtra("id", mId);
				intent.putExtra("tips", item.getDescription());
				startActivity(intent);
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("by", "有氧训练");
				MobclickAgent.onEventValue(mContext,"t_entry",map, 1);
    		}else{
    			Intent intent = new Intent(mContext,TrainingAuxListActivity.class);
    			intent.putExtra("id", item.getId());
    			// Sent as a string, so a missing "days" extra arrives as "-1".
    			intent.putExtra("days", ""+mDay);
    			intent.putExtra("title", item.getDescription());
    			startActivity(intent);
    			Map<String, String> map = new HashMap<String, String>();
    			map.put("by", "有跑步课程首页");
    			// Types other than the three listed open the list but log no event.
    			switch (item.getType()) {
				case TrainingBaseInfo.TrainingBaseType.CoreTraining:
					MobclickAgent.onEventValue(mContext,"t_CoreActionList_entry",map, 1);
					break;
				case TrainingBaseInfo.TrainingBaseType.StretchTraining:
					MobclickAgent.onEventValue(mContext,"t_StretchList_entry",map, 1);
					break;
				case TrainingBaseInfo.TrainingBaseType.WarmupTraining:
					MobclickAgent.onEventValue(mContext,"t_WarmUpList_entry",map, 1);
					break;
				default:
					break;
    			}
    			
    		}
    	}
	}
	
    /**
     * MapKey joins mKey with the type code, Callback names mHandler as the receiver, and DataType
     * is the code matched in onSearchFinised. The request is posted to the application handler as
     * RequireData.
     */
    protected void trainingWeekly(String id){
    	MapCache mMapCache = new MapCache();
		mMapCache.put("MapKey", mKey + "@1176");
		mMapCache.put("Callback", mHandler);
		mMapCache.put("DataType", 1176);
		mMapCache.put("id", id);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mMapCache);
    }
    
    protected void trainingWeeklyPlan(String id){
    	MapCache mMapCache = new MapCache();
		mMapCache.put("MapKey", mKey + "@1159");
		mMapCache.put("Callback", mHandler);
		mMapCache.put("DataType", 1159);
		mMapCache.put("id", id);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mMapCache);
    }
    
    /**
     * Same request shape as the two loaders, with code 1121 and the id given by the caller.
     */
    protected void trainingExit(String id){
    	MapCache mMapCache = new MapCache();
		mMapCache.put("MapKey", mKey + "@1121");
		mMapCache.put("Callback", mHandler);
		mMapCache.put("DataType", 1121);
		mMapCache.put("id", id);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mMapCache);
    }
}
