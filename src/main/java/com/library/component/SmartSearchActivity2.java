/*
 * Gives a list activity a search box in its own top view instead of the title bar. inflateTopView
 * keeps the input, the clear button and the search button, setListener wires them, and init sets
 * the title from the intent's "title" extra and the hint from getHint. A search starts from the
 * search button or from Enter key-up, each hiding the keyboard first, while every text change goes
 * to onSearchTextChange. setListener and init use the views found in inflateTopView, so it must
 * run before them.
 */
package com.library.component;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.cyraren.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <B>功能：</B>带搜索栏的页面<BR>
 * <B>用法：</B><BR>
 * <B>注意：</B>
 * @ClassName: SmartSearchActivity2
 */
public abstract class SmartSearchActivity2 extends SmartListActivity {

	
	public static final String Default_Search_Key = "default_search_key";
	
	private String mTitle;
	private Button btn_clear;
	private AutoCompleteTextView actv_input;
	private Button btn_search;
	
	@Override
	protected void getIntentData(Intent intent) {
		// Null when the intent has no "title" extra; init passes this value to the title bar.
		mTitle = intent.getStringExtra("title");
	}
	@Override
	public View inflateTopView(LayoutInflater inflater) {
		// These three fields are set only here, and setListener and init use them without null
		// checks.
		View topView = inflater.inflate(R.layout.library_search_top, null);
		actv_input = (AutoCompleteTextView) topView.findViewById(R.id.searchbar_actv_input);
		btn_clear = (Button) topView.findViewById(R.id.btn_clear);
		btn_search = (Button) topView.findViewById(R.id.btn_search);
		return topView;
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (im.isActive()) {
					im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
			    final Timer timer =new Timer();
			    // The keyboard is hidden first, then finish runs 300 ms later from the timer's
			    // thread; the timer cancels itself.
			    timer.schedule(new TimerTask() {
				@Override
				public void run() {
					finish();
					timer.cancel();
				}
			}, 300);
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (im.isActive()) {
					im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				onSearchStart(actv_input, actv_input.getText().toString());
				
			}
		});
		btn_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text also fires the text watcher, so onSearchTextChange receives an
				// empty sequence.
				actv_input.setText("");
				
			}
		});
		actv_input.addTextChangedListener(new TextWatcher() {
			

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit is forwarded at once, with no delay or deduplication.
				onSearchTextChange(actv_input, s);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		actv_input.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (im.isActive()) {
						im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					// Exceptions from a search started by Enter are printed and swallowed, unlike
					// on the search button path; the Enter key is still consumed.
					try {
						((SmartSearchActivity2) mContext).onSearchStart(
								actv_input, actv_input.getText().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				return false;
			}
		});
	}
	/**
	 * <B>FuncName：</B>onSearchStart<BR>
	 * <B>Description：</B>开始搜索<BR>
	 * <B>param：</B><BR>
	 * <B>Return：</B>void<BR>
	 */
	protected abstract void  onSearchStart(View view, String searchText);
	
	protected abstract void onSearchTextChange(View view, CharSequence charSequence);
	

	@Override
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}
	
	protected abstract String getHint();
	
	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(mTitle);
		actv_input.setHint(getHint());
		// Runs after super.init, so any fail view shown there is hidden before the first search.
		hideFailView();
	}
}
