/*
 * Hosts a single TargetColumnFragment inside the frame of library_layout_frame2 and closes itself
 * when a screen it started with request code 2312 returns RESULT_OK. Most base-class hooks are
 * left empty.
 */
package com.cyraren.target;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.library.component.SmartFragmentActivity;
import com.cyraren.R;

public class TargetFragmentActivity extends SmartFragmentActivity {
	TargetColumnFragment mFragment;
	
	@Override
	protected View findViews() {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();
		mFragment = new TargetColumnFragment();
		fTransaction.add(R.id.general_fl_first, mFragment);
		// commit() throws IllegalStateException if called after the activity has saved its state.
		// The error is only logged, and in that case the fragment is never shown.
		try {
			fTransaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2312 is the request code TargetListFragment uses for its launches. Any other code, or a
		// result other than RESULT_OK, keeps this screen open.
		if(2312 == requestCode && RESULT_OK == resultCode)
			finish();
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected void getIntentData(Intent data) {
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.library_layout_frame2;
	}

	@Override
	protected void init() {
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	protected void onSearchFinised(int what, int arg1, Object obj) {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

}
