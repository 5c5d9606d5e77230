/*
 * Information dialog that takes its title, text and buttons from SmartButtonDialog. init only
 * labels the first button with the confirm string, inflaterMainView adds no custom view, and every
 * button handler returns true.
 */
package com.library.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyraren.R;

/**
 * 说明对话框：标题、说明文字和底部按钮
 * 需要先 show()，再设置标题、说明和按钮；第一个按钮关闭对话框
 */
public class SmartIntroDialog extends SmartButtonDialog {

	public SmartIntroDialog(Context context, int theme, int gravity, Object attachData) {
		super(context, theme, gravity, attachData);
	}

	@Override
	protected void init() {
		setFirstText(mContext.getString(R.string.sure));
	}

	@Override
	protected View inflaterMainView(LayoutInflater layoutinflater) {
		// 没有自定义内容，显示 setMessage 的文字
		return null;
	}

	@Override
	protected void setListener() {
	}

	@Override
	public boolean onClickFirstBtn() {
		return true;
	}

	@Override
	public boolean onClickSecondBtn() {
		return true;
	}

	@Override
	public boolean onClickThirdBtn() {
		return true;
	}
}
