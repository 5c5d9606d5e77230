/*
 * Plays a sheet of training videos one page at a time, with a VideoFragment in a frame for
 * playback and a pager of the items below it. init parses the JSON sheet passed in the intent and,
 * after a 500 ms delay, builds the pager adapter and starts at the passed position;
 * onSearchFinised does the same for a sheet returned by a 1271 request. Each page change, whether
 * through onPageSelected or the manual path for page 0, updates the "n/total" label and the arrow
 * buttons, stops any running playback and plays the selected item.
 */
package com.cyraren.training;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.BaseApplication;
import com.library.component.SmartFragmentActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.MediaSheetAgent;
import com.library.util.HardWare;
import com.library.util.LibPagerAdapter;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.video.VideoFragment;
import com.library.view.SmartViewPager;
import com.cyraren.R;
import com.cyraren.training.info.MediaInfo;
import com.cyraren.training.info.MediaSheetInfo;
import com.library.communication.MessageConstant;

public class TrainingAuxPagerActivity extends SmartFragmentActivity {
	
	/**
	 * Sheet JSON and starting page from the list screen; pos defaults to 0.
	 */
	String mJson;
	int mPos;
	/**
	 * Created only after a sheet parses successfully, so onPageSelected and playVideo rely on it
	 * being set first.
	 */
	LibPagerAdapter mAdapter;
	
	private Button btn_back;
	private VideoFragment mVideoFragment;
	private SmartViewPager svp_pager;
	private Button btn_left;
	private Button btn_right;
	private TextView tv_page;

	@Override
	protected int getLayoutResID() {
		return R.layout.training_aux;
	}

	@Override
	protected void getIntentData(Intent intent) {
		mJson = intent.getStringExtra("json");
		mPos = intent.getIntExtra("pos", 0);
	}

	@SuppressLint("NewApi")
	@Override
	protected View findViews() {
		RelativeLayout rl_statusbar = (RelativeLayout) findViewById(R.id.rl_statusbar);
		// The status bar strip shows only on API 19 and above when the device has no navigation
		// bar; otherwise it is hidden.
		if (Build.VERSION.SDK_INT >= 19) {
			boolean hasNavigationBar = HardWare.checkDeviceHasNavigationBar(mContext);
			if (hasNavigationBar) {
				rl_statusbar.setVisibility(View.GONE);
			} else {
				rl_statusbar.setVisibility(View.VISIBLE);
			}
		} else {
			rl_statusbar.setVisibility(View.GONE);
		}
		btn_back = (Button) findViewById(R.id.btn_back);
		FrameLayout fl_video = (FrameLayout) findViewById(R.id.fl_video);
		HardWare.setViewLayoutParams(fl_video, 1.0, 2 / 3.0f);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The fragment is added once, with start position 0 and an empty display name; playVideo
		// later gives it each page's item.
		mVideoFragment = new VideoFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("startPosition", 0);
		bundle.putString("displayName", "");
		mVideoFragment.setArguments(bundle);
		transaction.add(R.id.fl_video, mVideoFragment);
		// An exception from commit is printed and otherwise ignored.
		try {
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		svp_pager = (SmartViewPager) findViewById(R.id.svp_pager);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setRotation(180);
		tv_page = (TextView) findViewById(R.id.tv_page);
		return null;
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
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// onPageSelected hides the arrow at either end, so these clicks normally stay
				// inside the page range.
				svp_pager.setCurrentItem(svp_pager.getCurrentItem() - 1);
			}
		});
		
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				svp_pager.setCurrentItem(svp_pager.getCurrentItem() + 1);
			}
		});
		
		svp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// For example, index 1 of 3 shows "2/3" with both arrows visible; index 2 shows
				// "3/3" and hides the right arrow.
				tv_page.setText((arg0 + 1) + "/" + mAdapter.getCount());
				btn_left.setVisibility(arg0 > 0 ? View.VISIBLE : View.GONE);
				btn_right.setVisibility(arg0 < mAdapter.getCount() - 1 ? View.VISIBLE : View.GONE);
				// Playback is stopped before playVideo, so only one video plays when the page
				// changes.
				if (mVideoFragment.isPlaying()) {
					mVideoFragment.stopPlay();
				}
				playVideo(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void init() {
		// Nothing is loaded when the json extra fails Validator.isEffective.
		if (Validator.isEffective(mJson)) {
			final MediaSheetInfo sheet = new MediaSheetInfo();
			MediaSheetInfo.parser(mJson, sheet);
			// Only error code "200" counts as success; any other result is shown as a toast.
			if ("200".equals(sheet.getErrCode())) {
				// Adapter setup runs on mHandler 500 ms later rather than directly inside init.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mAdapter = new LibPagerAdapter(getLayoutInflater(), mHandler, mImagesNotifyer, 58, 
								true, mContext);
						svp_pager.setAdapter(mAdapter);
						mAdapter.setData(sheet.getDatas());
						mAdapter.notifyDataSetChanged();
						// A passed position greater than the sheet size falls back to the first
						// page.
						if(mPos > sheet.getSize()) {
							mPos = 0;
						}
						// Selecting page 0 on a new adapter does not change the current item, so
						// ViewPager fires no onPageSelected; this branch repeats its label, arrow
						// and playback steps by hand. Other positions go through setCurrentItem
						// and the listener.
						if (mPos == 0) {
							tv_page.setText((mPos + 1) + "/" + mAdapter.getCount());
							btn_left.setVisibility(mPos > 0 ? View.VISIBLE : View.GONE);
							btn_right.setVisibility(mAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
							if (mVideoFragment.isPlaying()) {
								mVideoFragment.stopPlay();
							}
							playVideo(mPos);
						} else {
							svp_pager.setCurrentItem(mPos);
						}
					}
				}, 500);
			} else {
				HardWare.ToastShort(mContext, sheet);
			}
		}
	}

	@Override
	protected void onOtherCallback(int WHAT, int arg1, int arg2, Object obj) {};

	@Override
	protected void onSearchFinised(int WHAT, int arg1, Object obj) {
		switch (WHAT) {
		case 1271:
			MediaSheetAgent agent = DataProvider.getInstance(mContext).getMediaSheetAgent((String) obj);
			final MediaSheetInfo sheet = (MediaSheetInfo) agent.getCurData();
			// Same setup as init, applied at once to the sheet stored under the key in obj.
			if ("200".equals(sheet.getErrCode())) {
				mAdapter = new LibPagerAdapter(getLayoutInflater(), mHandler, mImagesNotifyer, 58, 
						true, mContext);
				svp_pager.setAdapter(mAdapter);
				mAdapter.setData(sheet.getDatas());
				mAdapter.notifyDataSetChanged();
				if(mPos > sheet.getSize()) {
					mPos = 0;
				}
				if (mPos == 0) {
					tv_page.setText((mPos + 1) + "/" + mAdapter.getCount());
					btn_left.setVisibility(mPos > 0 ? View.VISIBLE : View.GONE);
					btn_right.setVisibility(mAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
					if (mVideoFragment.isPlaying()) {
						mVideoFragment.stopPlay();
					}
					playVideo(mPos);
				} else {
					svp_pager.setCurrentItem(mPos);
				}
			} else {
				HardWare.ToastShort(mContext, sheet);
			}
			break;
		}
	}
	
	private void playVideo(int position) {
		// The item must be a MediaInfo; the fragment takes it as its data and starts playing.
		MediaInfo info = (MediaInfo) mAdapter.getItem(position);
		mVideoFragment.setData(info);
		mVideoFragment.startPlay();
	}
	
	protected void trainingAuxiliarylist(String id, String categoryId) {
		MapCache map = new MapCache();
		// Builds the same 1271 request as the list screen; the reply is handled in
		// onSearchFinised.
		map.put("MapKey", mKey + "@1271");
		map.put("Callback", mHandler);
		map.put("tbiid", id);
		map.put("categoryid", categoryId);
		map.put("DataType", 1271);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
}
