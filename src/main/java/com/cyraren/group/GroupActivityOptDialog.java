/*
 * Shows a full-screen dialog with two choices: callers register click handlers for the first and
 * second options, and onCreate inflates the layout, finds its views and wires them. Taps on the
 * outer root close the dialog, while the inner panel swallows its own taps so they do not reach
 * the root.
 */
package com.cyraren.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyraren.R;

public class GroupActivityOptDialog extends Dialog{

	View.OnClickListener mFirstListener;
	View.OnClickListener mSecondListener;
	//首选

	TextView tv_first;
	//次选
	TextView tv_second;
	//root层
	RelativeLayout dialog_root;
	//主层
	LinearLayout ll_main;
	
	protected Context mContext;
	protected static String TAG = "GroupActivityOptDialog";
	public GroupActivityOptDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		// The context must be an Activity, because any other Context makes this cast throw
		// ClassCastException.
		this.setOwnerActivity((Activity) context);
		mContext=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.group_activity_list_dialog);
		// Views must be found after setContentView and before setlistener, which calls
		// setOnClickListener on them.
		findView();
		setlistener();
		init();
		
	}
	
	private void findView() 
	{
		dialog_root=(RelativeLayout) findViewById(R.id.dialog_root);
		ll_main=(LinearLayout) findViewById(R.id.ll_main);
		tv_first=(TextView) findViewById(R.id.tv_first);
		tv_second=(TextView) findViewById(R.id.tv_second);
	}

	public void setEditOnclickListener(View.OnClickListener listener)
	{
		// The handler is read at click time, so it can be set before or after the dialog is shown,
		// and null makes the option do nothing.
		mFirstListener = listener;
	}
	
	public void setDownLineOnclickListener(View.OnClickListener listener)
	{
		mSecondListener=listener;
	}
	
	private void setlistener() 
	{
		tv_first.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mFirstListener != null)
				{
					mFirstListener.onClick(v);
				}
			}
		});
		
		tv_second.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				if (mSecondListener != null)
				{
					mSecondListener.onClick(arg0);
				}
			}
		});
		ll_main.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				//这里加一个空的Listener防止dialog_root Onclick响应
			}
		});
		dialog_root.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				dismiss();
			}
		});
	}

	private void init() 
	{
		
	}

	
}
