/*
 * Turns the title bar of a list activity into a search bar. init places the search box between the
 * left and right operations, labels the right operation with the search string, and sends
 * search-start and text-change events, plus Enter on the edit text, to onSearchStart and
 * onSearchTextChange. The left operation hides the keyboard and closes the activity after a short
 * delay. The list type is fixed to a plain list, with zero grid columns and zero spacing.
 */
package com.library.component;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import com.library.listener.OnSearchBarListener;
import com.library.util.HardWare;
import com.cyraren.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <B>功能：</B>带搜索栏的页面<BR>
 * <B>用法：</B><BR>
 * <B>注意：</B>
 * @ClassName: SmartSearchActivity
 */
public abstract class SmartSearchActivity extends SmartListActivity {

	
	public static final String Default_Search_Key = "default_search_key";
	
	/**
	 * Edit text taken from the title bar; if it was null at first, it is fetched again after the
	 * search bar is shown.
	 */
	private AutoCompleteTextView mEditText;
	
	@Override
	protected void init() {
		super.init();
		tb_titlebar.setLeftOperationVisible(View.VISIBLE);
		tb_titlebar.setLeftOperation("");
		View searchLayout = tb_titlebar.getSearchLayout();
		// The search box is 30 dp tall, spans between the left and right operations, is centered
		// vertically, and has 10 dp left and bottom margins.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				 RelativeLayout.LayoutParams.MATCH_PARENT, HardWare.dip2px(mContext,30));
		params.addRule(RelativeLayout.LEFT_OF, R.id.title_rightOperation);
		params.addRule(RelativeLayout.RIGHT_OF, R.id.title_leftOperation);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(HardWare.dip2px(mContext,10), 0, 0,  HardWare.dip2px(mContext,10));
		searchLayout.setLayoutParams(params);
		tb_titlebar.setRightOperation(getString(R.string.search));
		mEditText = tb_titlebar.getEditTextView();
		if(mEditText != null){
			// Any key listener is cleared now, and onKeyListener is attached only after
			// showAndSetSearchBarListner has run.
			mEditText.setOnKeyListener(null);
		}
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (im.isActive()) {
					im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
			    // The keyboard is hidden first, and finish runs 300 ms later on the timer's
			    // thread; the timer then cancels itself.
			    final Timer timer =new Timer();
			    timer.schedule(new TimerTask() {
				@Override
				public void run() {
					finish();
					timer.cancel();
				}
			}, 300);
			}
		});
		// Both callbacks cast mContext to SmartSearchActivity, and the search-start callback also
		// casts the view to AutoCompleteTextView.
		tb_titlebar.showAndSetSearchBarListner(getHint(), true, new OnSearchBarListener() {
			@Override
			public void onSearchStart(View view) {
				((SmartSearchActivity)mContext).onSearchStart(view, ((AutoCompleteTextView)view).getText().toString());
			}
			
			@Override
			public void onSearchTextChange(View view, CharSequence sequence) {
				((SmartSearchActivity)mContext).onSearchTextChange(view, sequence);
			}
			@Override
			public void onClick(View view) {
			}
		});
		if(mEditText == null){
			mEditText = tb_titlebar.getEditTextView();
		}
		if(mEditText != null){
			mEditText.setOnKeyListener(onKeyListener);
		}
	}

	// Enter key starts the search
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-up of Enter starts a search, so one press triggers it once; other keys
			// return false and pass through.
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_UP) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (im.isActive()) {
					im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				((SmartSearchActivity) mContext).onSearchStart(
						mEditText, mEditText.getText().toString());
				return true;
			}
			return false;
		}
	};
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
}
