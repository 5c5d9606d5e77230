/*
 * A tabbed column screen for creating a private race plan. The base class loads the categories as
 * data type 1111. createFragment then gives category "2" a marathon time form and gives every
 * other category the cross-country form. The screen adds no extra top, bottom or other views and
 * uses tab type 2 with a scrollable pager.
 */
package com.cyraren.target;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.library.component.SmartColumnActivity;
import com.library.info.CategoryInfo;
import com.library.info.CategorySheetInfo;
import com.cyraren.R;

import java.util.Map;

public class PublishPrivateMathColumnActivity extends SmartColumnActivity {

	@Override
	protected View inflateTopView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	protected View inflateBottomView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	protected boolean isPagerCanScroll() {
		return true;
	}

	@Override
	protected int getCategoryDataType() {
		// 1111 is the data type the base class uses to request this screen's category list.
		return 1111;
	}

	@Override
	protected Map<String, Object> getCategoryOtherArgs() {
		return null;
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo sheet) {

	}

	@Override
	protected int getTabLayoutResId() {
		// Returning 0 for the tab layout and text view ids means no custom tab resource is
		// supplied.
		return 0;
	}

	@Override
	protected int getTabTextViewResId() {
		return 0;
	}

	@Override
	protected int getTabType() {
		return 2;
	}

	@Override
	protected Fragment createFragment(CategoryInfo mCategory) {
		Fragment fragment = null;
		// getId() is called on directly, so a category with a null id throws here. The marathon
		// fragment is created without arguments.
		if (mCategory.getId().equals("2")) {
			fragment = new PrivateMarathonFragment();
		} else {
			fragment = new PrivateCrossFragment();
		}
		return fragment;
	}

	@Override
	protected void onViewPageSelected(Fragment fragment,
			CategoryInfo mCategory, int index) {

	}

	@Override
	protected void onViewPageUnselected(Fragment fragment,
			CategoryInfo mCategory, int index) {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void init() {
		// Only the title is set here; the tabs and pages come from the base class.
		tb_titlebar.setTitle(getString(R.string.make_4_private));
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {

	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

}
