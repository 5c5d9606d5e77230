/*
 * Shows the VIP membership application screen: init titles the bar with apply_vip and labels its
 * right operation with pay_record. setListener attaches click listeners with empty bodies to that
 * operation and to the normal and VIP option layouts. No data requests are sent, and
 * onSearchFinised ignores replies.
 */
package com.cyraren.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.library.component.SmartFragmentActivity;
import com.cyraren.R;

public class UserMemberApplyActivity extends SmartFragmentActivity {

	RelativeLayout rl_normal;
	RelativeLayout rl_vip;
	@Override
	protected View findViews() {
		rl_normal = (RelativeLayout) findViewById(R.id.rl_normal);
		rl_vip = (RelativeLayout) findViewById(R.id.rl_vip);
		return null;
	}

	@Override
	protected void setListener() {
		tb_titlebar.setRightOperationClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		rl_normal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		rl_vip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.apply_vip));
		tb_titlebar.setRightOperation(getString(R.string.pay_record));
	}

	@Override
	protected void getIntentData(Intent intent) {
		
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.user_memberapply;
	}

	@Override
	protected boolean showDialog(Message msg) {
		// Both dialog hooks return false here, where the profile screen returns true.
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected void onOtherCallback(int msgWhat, int arg1, int arg2, Object obj) {
		
	}

	@Override
	protected void onSearchFinised(int msgWhat, int arg1, Object obj) {
		
	}

}
