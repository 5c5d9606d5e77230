/*
 * Shows the screen for a user who has no running group yet, with a single add area that opens
 * GroupSearchActivity for request 2317 and logs a "g_search_entry" analytics event. When the
 * search screen returns RESULT_OK, this screen returns RESULT_OK to its own caller, carrying any
 * "gnum" it received, and then finishes.
 */
package com.cyraren.group;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.library.component.SmartFragmentActivity;
import com.cyraren.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class GroupAddActvitiy extends SmartFragmentActivity {
	LinearLayout ll_add;

	@Override
	protected int getLayoutResID() {
		return R.layout.group_add;
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	protected void getIntentData(Intent intent) {
	}

	@Override
	protected View findViews() {
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		// Only binds ll_add and returns no view.
		return null;
	}

	@Override
	protected void setListener() {
		ll_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GroupSearchActivity.class);
				startActivityForResult(intent, 2317);
				Map<String, String> map = new HashMap<String, String>();
				map.put("by", "无跑团时点击“+”");
				MobclickAgent.onEventValue(mContext, "g_search_entry", map, 1);
			}
		});

	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.running_group));

	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected void onSearchFinised(int what, int arg1, Object obj) {
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==2317&&RESULT_OK==resultCode){
			Intent intent=new Intent();
			// When the search screen returns no data, an empty Intent still goes back with
			// RESULT_OK.
			if (null!=data) {
				intent.putExtra("gnum", data.getStringExtra("gnum"));
			}
			setResult(RESULT_OK,intent);
			finish();
		}
	}
}
