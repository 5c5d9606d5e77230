/*
 * Callbacks for a search bar: text changes, search start and plain clicks.
 */
package com.library.listener;

import android.view.View;

public interface OnSearchBarListener {

	void onSearchTextChange(View v,CharSequence s);
	
	void onSearchStart(View v);
	
	void onClick(View v);
}
