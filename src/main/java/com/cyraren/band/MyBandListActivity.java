/*
 * Screen that inflates app_screens_band_list and sets only the title bar text. It reads no intent
 * data and registers no listeners. It also handles no search or other callbacks, and returns false
 * from both dialog hooks.
 */
package com.cyraren.band;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.library.component.SmartFragmentActivity;
import com.cyraren.R;

/**
 * 我的手环，从个人中心进入；没有可显示的手环时显示提示。
 * A plain screen for the band device, which this host lacks: it lists none.
 */
public class MyBandListActivity extends SmartFragmentActivity {

	@Override
	protected int getLayoutResID() {
		return R.layout.app_screens_band_list;
	}

	@Override
	protected View findViews() {
		return null;
	}

	@Override
	protected void getIntentData(Intent intent) {
	}

	@Override
	protected void setListener() {
	}

	/**
	 * tb_titlebar comes from SmartFragmentActivity. The title string is the only content this
	 * class sets in code.
	 */
	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.app_screens_my_band));
	}

	@Override
	protected void onSearchFinised(int what, int arg, Object result) {
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
}
