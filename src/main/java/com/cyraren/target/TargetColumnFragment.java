/*
 * Training-plan screen built on SmartColumnFragment. Its columns come from category data type
 * 1102, and each column is a new TargetListFragment. When the category sheet arrives, its service
 * id is kept, and the consult button on the title bar opens ChatActivity with that id. Most of the
 * other overrides return null, 0 or false, or do nothing.
 */
package com.cyraren.target;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.library.component.SmartColumnFragment;
import com.library.info.CategoryInfo;
import com.library.info.CategorySheetInfo;
import com.library.listener.OnFragmentTagChangeListiener;
import com.library.util.HardWare;
import com.library.util.Validator;
import com.cyraren.R;

import java.util.Map;

public class TargetColumnFragment extends SmartColumnFragment implements
		OnFragmentTagChangeListiener {
	
	/**
	 * Set from the category sheet in OnGetCategoryFinished and null until a sheet supplies it. The
	 * consult button reads it.
	 */
	String mServiceId;

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(HardWare.getString(mContext,
				R.string.training_plan));
		tb_titlebar.setRightImageRes(R.drawable.btn_consult);
		
	}

	@Override
	protected int getCategoryDataType() {
		return 1102;
	}

	@Override
	protected int getTabTextViewResId() {
		return 0;
	}

	@Override
	protected boolean isPagerCanScroll() {
		return true;
	}

	@Override
	protected int getTabLayoutResId() {
		return 0;
	}

	@Override
	protected void onOtherCallback(int what, int code, int position, Object obj) {

	}

	@Override
	protected View inflateTopView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected View inflateBottomView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected Map<String, Object> getCategoryOtherArgs() {
		return null;
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo info) {
		// A null sheet leaves any earlier id in place.
		if(info != null) {
			mServiceId = info.getServiceid();
		}
	}

	@Override
	protected void onViewPageSelected(Fragment fragment, CategoryInfo info, int position) {

	}

	@Override
	protected void onViewPageUnselected(Fragment fragment, CategoryInfo info, int position) {

	}

	@Override
	protected int getTabType() {
		return 2;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	protected Fragment createFragment(CategoryInfo info) {
		// info is not used, so every column gets the same kind of list fragment.
		return new TargetListFragment();
	}

	@Override
	public void onSelected(int position, Fragment fragment,
			int preposition, Fragment preFragment) {

	}

	@Override
	public void onUnSelected(int position, Fragment fragment,
			int preposition, Fragment preFragment) {

	}
	
	@Override
	protected void setListener() {
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap does nothing unless Validator.isEffective accepts the stored id.
				if(Validator.isEffective(mServiceId)) {
					Intent intent =new Intent(mContext,ChatActivity.class);
					intent.putExtra("chatType ", 1); 
					intent.putExtra("userId", mServiceId); 
					intent.putExtra("title", getString(R.string.move_service)); 
					intent.putExtra("modules", 3); 
					startActivity(intent);
				}
			}
		});
	}

}
