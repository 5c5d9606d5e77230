/*
 * A tabbed column screen for entering training targets for a coach. It reads "id" and "coachid"
 * from the launching intent, loads categories as data type 1112, and gives every category a
 * marathon time form. Each form receives both values as fragment arguments. CoachDetailActivity
 * starts it with only "coachid", so "id" is null in that case.
 */
package com.cyraren.target;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.library.component.SmartColumnActivity;
import com.library.info.CategoryInfo;
import com.library.info.CategorySheetInfo;
import com.cyraren.R;

import java.util.Map;

public class PublishPrivateTrainingColumnActivity extends SmartColumnActivity {

	String mId;
	String mCoachid;

	@Override
	protected void getIntentData(Intent intent) {
		// super runs first so the base class reads its own extras before this class reads "id" and
		// "coachid".
		super.getIntentData(intent);
		mId = intent.getStringExtra("id");
		// getStringExtra returns null for a missing key, and that null is passed on to each
		// fragment as it is.
		mCoachid = intent.getStringExtra("coachid");
	}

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
		// 1112 is the data type the base class uses to request this screen's categories.
		return 1112;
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
		// Every category gets a new marathon fragment. Its arguments are set before the fragment
		// is returned, because PrivateMarathonFragment.getIntentData reads them.
		Fragment fragment = new PrivateMarathonFragment();
		Bundle args = new Bundle();
		args.putString("id", mId);
		args.putString("coachid", mCoachid);
		fragment.setArguments(args);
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
		tb_titlebar.setTitle(getString(R.string.input_training_target));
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
