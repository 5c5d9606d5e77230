/*
 * Web screen for point records built on AbstractHtmlActivity. getIntentData takes the page from
 * the "url" extra and a rules page from "ruleUrl". init sets the title and a help icon, and the
 * title bar's right button opens the rules page in SmartHtmlActivity.
 */
package com.cyraren.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.library.component.AbstractHtmlActivity;
import com.library.component.SmartHtmlActivity;
import com.cyraren.R;

public class PointIntroHtmlActivity extends AbstractHtmlActivity {
	
	String mRuleRul;

	@Override
	protected String getTitleStr()
	{
		return "";
	}
	
	@Override
	protected boolean showDialog(Message msg)
	{
		return false;
	}
	
	@Override
	protected boolean closeDialog(Message msg)
	{
		return false;
	}
	
	@Override
	protected void getIntentData(Intent intent)
	{
		super.getIntentData( intent);
		// Assigned after super.getIntentData, so the "url" extra is the value left in mUrl.
		mUrl = intent.getStringExtra( "url");
		mRuleRul = intent.getStringExtra( "ruleUrl");
	}

	@Override
	protected int getWebType()
	{
		return 0;
	}
	
	@Override
	protected void setListener()
	{
		super.setListener();
		tb_titlebar.setRightOperationClickListener( new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// mRuleRul is passed on as is, and is null when the starting intent had no
				// "ruleUrl" extra.
				Intent intent = new Intent(mContext, SmartHtmlActivity.class);
				intent.putExtra("url", mRuleRul);
				intent.putExtra("title", getString(R.string.point_manage_rule));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void init()
	{
		super.init();
		tb_titlebar.setTitle( getString( R.string.point_record));
		tb_titlebar.setRightImageRes( R.drawable.btn_help);
	}
	
	@Override
	protected boolean willShowProgressBar()
	{
		return false;
	}
}
