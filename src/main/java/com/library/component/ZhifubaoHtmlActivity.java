/*
 * Payment web screen that loads the PayUrl extra under the app name and turns off the dialog and
 * progress bar hooks.
 */
package com.library.component;

import android.content.Intent;
import android.os.Message;

import com.cyraren.R;

/**
 * 支付宝支付
 *
 */
public class ZhifubaoHtmlActivity extends AbstractHtmlActivity
{

	@Override
	protected void getIntentData(Intent intent)
	{
		super.getIntentData(intent);
		// Runs after the superclass call, so this value replaces any mUrl assigned there.
		mUrl = intent.getStringExtra("PayUrl");
	}

	@Override
	protected String getTitleStr()
	{
		return getString(R.string.app_name);
	}

	@Override
	protected boolean closeDialog(Message msg)
	{
		return false;
	}

	@Override
	protected boolean showDialog(Message msg)
	{
		return false;
	}

	@Override
	protected int getWebType()
	{
		return 0;
	}

	@Override
	protected boolean willShowProgressBar()
	{
		return false;
	}

}
