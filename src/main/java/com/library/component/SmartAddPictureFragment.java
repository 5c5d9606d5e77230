/*
 * Picture-adding fragment with a fixed 48dp list height and 10dp horizontal spacing. Its picture
 * limit comes from the maxnum argument or setMaxNum, and item clicks are left unhandled.
 */
package com.library.component;

import android.os.Bundle;

public class SmartAddPictureFragment extends SmartAbstractAddPictureFragment {
	private int maxNum;

	@Override
	protected void getIntentData() {
		super.getIntentData();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A bundle without maxnum gives 1, but with no arguments at all maxNum stays 0 until
			// setMaxNum is called.
			maxNum = bundle.getInt("maxnum", 1);
		}
	}

	@Override
	public int getAddPictureType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 0;
	}

	@Override
	public boolean onClickItem(int position, Object t) {
		return false;
	}

	@Override
	public boolean onClickDeleteItem(int position, Object t) {
		return false;
	}

	@Override
	public void onListItemOtherOperate(int operType, int position, Object t) {
	}

	@Override
	public int getListHeightDp() {
		return 48;
	}

	@Override
	public int getListHorSpaceDp() {
		return 10;
	}

	@Override
	public int getMaxPicture() {
		return maxNum;
	}
	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	
}
