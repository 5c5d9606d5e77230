/*
 * ProgressDialog whose content is replaced in onCreate by the app's own waiting layout, so the
 * spinner and the text come from that layout rather than from the platform's.
 */
package com.library.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.cyraren.R;

/**
 * 等待对话框：转圈和“正在加载…”
 * SmartFragment 和 SmartFragmentActivity 在数据请求期间显示
 */
public class WaitingDialog extends ProgressDialog {

	public WaitingDialog(Context context) {
		super(context);
	}

	public WaitingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 替换 ProgressDialog 自带的布局
		setContentView(R.layout.lib_views_waiting_dialog);
	}
}
