/*
 * Callback that reports a fragment tab switch, giving the new and old positions and fragments.
 */
package com.library.listener;

import android.support.v4.app.Fragment;

public interface OnFragmentTagChangeListiener {
	/** position 当前位置，oldPosition将要离开前的位置 */
	void onSelected(int position, Fragment fragment, int oldPosition, Fragment oldFragment);

	/**
	 * Takes the same four values as onSelected, but the position being left comes first.
	 */
	void onUnSelected(int oldPosition,Fragment oldFragment,int position, Fragment fragment);
}
