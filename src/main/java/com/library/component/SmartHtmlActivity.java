package com.library.component;

import android.content.Intent;
import android.os.Message;

public class SmartHtmlActivity extends AbstractHtmlActivity {
	String mTitle = "";

	@Override
	protected void getIntentData(Intent intent) {
		// Super runs first; a missing "url" or "title" extra leaves the field null.
		super.getIntentData(intent);
		mUrl = intent.getStringExtra("url");
		mTitle = intent.getStringExtra("title");
	}
	@Override
	protected String getTitleStr() {
		return mTitle;
	}
	
	/* (non-Javadoc)
	 * @see com.library.component.AbstractHtmlActivity#closeDialog(android.os.Message)
	 */
	@Override
	protected boolean closeDialog(Message msg) {
		// Returning false here and in showDialog means SHOW_DIALOG and CLOSE_DIALOG never toggle the waiting
		// dialog.
		return false;
	}
	/* (non-Javadoc)
	 * @see com.library.component.AbstractHtmlActivity#getWebType()
	 */
	@Override
	protected int getWebType() {
		return 0;
	}
	/* (non-Javadoc)
	 * @see com.library.component.AbstractHtmlActivity#showDialog(android.os.Message)
	 */
	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}
	/* (non-Javadoc)
	 * @see com.library.component.AbstractHtmlActivity#willShowProgressBar()
	 */
	@Override
	protected boolean willShowProgressBar() {
		return false;
	}
}
