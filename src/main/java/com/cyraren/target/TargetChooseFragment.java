/*
 * Shows one step of a multi-step choice: a title, a step indicator and a single-choice list of
 * CategoryInfo rows. The page index comes from the fragment arguments. setData, called by the
 * hosting activity, fills the title, the indicator and the list, and stores the type that is
 * handed back with every choice. A tapped row, delivered through onOtherCallback, becomes the only
 * selected row and is reported to the OnChooseListener. getSelectCategory later reads that
 * selection back.
 */
package com.cyraren.target;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.component.SmartFragment;
import com.library.info.CategoryInfo;
import com.library.util.LibListAdapter;
import com.library.view.SmartListView;
import com.cyraren.R;

import java.util.List;
import com.library.util.ViewHolderFactory;
import com.library.communication.MessageConstant;

public class TargetChooseFragment extends SmartFragment {
	
	/**
	 * Page position 0–3 from the arguments. It picks the indicator layout in setData and is
	 * reported as the step in onChoose.
	 */
	private int mIndex;
	
	/**
	 * Category type from the latest setData, echoed to the listener so the host knows which branch
	 * a choice belongs to.
	 */
	private int mType;

	TextView tv_title;
    
	TextView tv_grey;
    
    TextView tv_step2;
    
    TextView tv_step3;
    
    TextView tv_step4;
    
    LinearLayout ll_progress;
    
    SmartListView slv_list;

    LibListAdapter mAdapter;
    
    OnChooseListener mOnItemClickListener;
	
	@Override
	protected void getIntentData() {
		Bundle bd = getArguments();
		// Needs arguments carrying "index", as TargetChoosePagerActivity.initFragmentList sets
		// them.
		mIndex = bd.getInt("index");
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected View findViews(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.target_choose, null);
		tv_title = (TextView)root.findViewById(R.id.tv_title);
		tv_grey = (TextView)root.findViewById(R.id.tv_grey);
		tv_step2 = (TextView)root.findViewById(R.id.tv_step2);
		tv_step3 = (TextView)root.findViewById(R.id.tv_step3);
		tv_step4 = (TextView)root.findViewById(R.id.tv_step4);
		ll_progress = (LinearLayout)root.findViewById(R.id.ll_progress);
		slv_list = (SmartListView)root.findViewById(R.id.slv_list);

		// The adapter is created together with the views, so setData needs findViews to have run
		// first.
		mAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.TargetChooseItem, false, mContext);
		slv_list.setAdapter(mAdapter);
		return root;
	}

	@Override
	protected void setListener() {
		
	}

	public void setData(int type,String title,int level,List<CategoryInfo> categoryList) {
		mType = type;
		tv_title.setText(title);
		if(mIndex == 0) {//事第一步
			tv_grey.setVisibility(View.VISIBLE);
			ll_progress.setVisibility(View.GONE);
		} else {
			tv_grey.setVisibility(View.GONE);
			ll_progress.setVisibility(View.VISIBLE);
			if(level == 4) {
				tv_step4.setVisibility(View.VISIBLE);
			} else {
				tv_step4.setVisibility(View.GONE);
			}
			// Steps before the current page are highlighted: index 2 marks step 2, and index 3
			// marks steps 2 and 3. Index 1 keeps the layout's backgrounds.
			switch (mIndex) {
			case 2:
				tv_step2.setBackgroundResource(R.drawable.shape_re_r2_c3);
				break;
			case 3:
				tv_step2.setBackgroundResource(R.drawable.shape_re_r2_c3);
				tv_step3.setBackgroundResource(R.drawable.shape_re_r2_c3);
				break;
			}
		}
		// This runs for every page, including page 0, where the branch above leaves tv_step4
		// untouched. Only level 4 shows a fourth step.
		if(level == 4) {
			tv_step4.setVisibility(View.VISIBLE);
		} else {
			tv_step4.setVisibility(View.GONE);
		}
		mAdapter.setData(categoryList);
		mAdapter.notifyDataSetChanged();
	}
	
	//获取当前选中的项
	public CategoryInfo getSelectCategory() {
		if(mAdapter != null) {
			for(int i = 0 ; i <  mAdapter.getCount() ; i ++) {
				CategoryInfo item = (CategoryInfo)mAdapter.getItem(i);
				if(item.isSel()) {
					return item;
				}
			}
		}
		return null;
	}

	@Override
	protected void onSearchFinised(int arg0, int arg1, Object arg2) {
		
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
	protected void onOtherCallback(int what, int code, int position, Object obj) {
		// 20: list item clicked
		if(what == MessageConstant.ListItemOperate && code == 0) {
			CategoryInfo item;
			for(int i = 0 ; i < mAdapter.getCount() ; i++) {
				item = (CategoryInfo)mAdapter.getItem(i);
				// Exactly one row stays selected: the tapped one. Rows before it are already
				// cleared when the listener fires, so calling getSelectCategory on this page from
				// inside onChoose returns the tapped item.
				item.setSel(i == position);
				if(i == position && mOnItemClickListener != null) {
					mOnItemClickListener.onChoose(mType, mIndex,position, item);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void setOnChooseListener(OnChooseListener listener) {
		mOnItemClickListener = listener;
	}

	public static interface OnChooseListener {
		
		public void  onChoose(int type,int step,int position,CategoryInfo info);
	}

}
