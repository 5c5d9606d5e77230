/*
 * Caps the text of one EditText at mMaxLength characters: after each change, any excess is cut off
 * the end and a short toast is shown.
 */
package com.library.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.library.util.HardWare;

/**
 * 限制输入框的字数，超出时截掉并提示
 */
public class SmartTextWatcher implements TextWatcher {
	private Context mContext;
	private EditText mEditText;
	private int mMaxLength;

	public SmartTextWatcher(Context context, EditText editText, int maxLength) {
		mContext = context;
		mEditText = editText;
		mMaxLength = maxLength;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Deleting here fires the watcher again, but then the length equals the limit and nothing
		// more happens. With a limit of 10, pasting up to 15 characters removes the last 5.
		if (s.length() > mMaxLength) {
			// 截掉超出的部分，光标放到最后
			s.delete(mMaxLength, s.length());
			mEditText.setSelection(s.length());
			HardWare.ToastShort(mContext, "最多只能输入" + mMaxLength + "个字");
		}
	}
}
