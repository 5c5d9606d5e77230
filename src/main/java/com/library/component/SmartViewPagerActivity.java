/*
 * Hosts a ViewPager of subclass-supplied fragments in the library_layout_frame4 layout, with
 * optional top, bottom and extra views around it. It reports page changes through onUnSelected and
 * onSelected. findViews builds the pager, fills mFragmentList from initFragmentList and attaches
 * the adapter, which reads that list on demand, so the adapter and the page listener share the
 * list as state. setListener needs svp_pager from findViews, and mCurIndex tracks the page last
 * selected.
 */
package com.library.component;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.library.view.SmartImageTextView;
import com.library.view.SmartViewPager;
import com.cyraren.R;

import java.util.List;

abstract public class SmartViewPagerActivity extends SmartFragmentActivity {


	protected SmartViewPager svp_pager;
	protected RelativeLayout rl_root;

	/**
	 * Page last reported as selected; it starts at 0 and is updated on each page change.
	 */
	protected int mCurIndex;
	protected List<Fragment> mFragmentList;
	
	@Override
	protected View findViews() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		rl_root = (RelativeLayout) findViewById(R.id.general_fl_root);
		FrameLayout flMain = (FrameLayout) findViewById(R.id.general_fl_main);
		svp_pager = (SmartViewPager) inflater.inflate(R.layout.smart_viewpager, null);
		// The list is filled before setAdapter is called, so the adapter's first count already
		// sees it.
		LibFragmentPagerAdapter adapter = new LibFragmentPagerAdapter(getSupportFragmentManager());
		mFragmentList = initFragmentList();
		svp_pager.setAdapter(adapter);
		flMain.removeAllViews();
		flMain.addView(svp_pager);
		View failView = findViewById(R.id.general_itv_failview);
		// Clicking the fail view does nothing here.
		setFailView((SmartImageTextView)failView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		View topView = inflateTopView(inflater);
		if (topView != null) {
			FrameLayout mTopLayout = (FrameLayout) findViewById(R.id.general_fl_top);
			mTopLayout.removeAllViews();
			mTopLayout.addView(topView);
		}
		FrameLayout flBottom = (FrameLayout) findViewById(R.id.general_fl_bottom);
		flBottom.removeAllViews();
		View bottomView = inflateBottomView(inflater);
		if(null != bottomView){
			flBottom.addView(bottomView);	
		}
		FrameLayout mOtherLayout = (FrameLayout) findViewById(R.id.general_fl_other);
		mOtherLayout.removeAllViews();
		View otherView = inflateOtherView(inflater, mOtherLayout);
		if(null != otherView){
			mOtherLayout.addView(otherView);
		}
		// Views are placed straight into the activity layout given by getLayoutResID, so null is
		// returned.
		return null;
	}

	public class LibFragmentPagerAdapter extends FragmentStatePagerAdapter {

		public LibFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A null list gives a count of 0, so the pager shows no pages.
			if(mFragmentList == null){
				return null;
			}
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			if(mFragmentList == null){
				return 0;
			}
			return mFragmentList.size();
		}
		
	}
	protected abstract View inflateOtherView(LayoutInflater inflater, View viewGroup);

	public abstract View inflateTopView(LayoutInflater inflater) ;

	public abstract View inflateBottomView(LayoutInflater inflater) ;

	public abstract List<Fragment> initFragmentList();
	
	public abstract void onSelected(int index, Fragment fragment);
	
	public abstract void onUnSelected(int index, Fragment fragment);
	
	
	@Override
	protected void init() {
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.library_layout_frame4;
	}

	@Override
	protected void setListener() {
		svp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The previous page is notified first, then the index moves: for example, going
				// from 0 to 2 gives onUnSelected(0) and then onSelected(2). The first page shown
				// gets no onSelected call.
				onUnSelected(mCurIndex, mFragmentList.get(mCurIndex));
				mCurIndex = position;
				onSelected(position, mFragmentList.get(position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
	}
}
