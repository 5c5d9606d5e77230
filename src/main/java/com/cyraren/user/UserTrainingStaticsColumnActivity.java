/*
 * Shows running statistics as a swipeable row of tabs on top of SmartColumnActivity. The tab
 * categories are requested with data type 1241, and each tab gets its own
 * UserTrainingStaticsFragment. When a tab is selected, its parsed category id picks an analytics
 * event name, which is recorded under "training_statistics". The title-bar share button hands off
 * to the current fragment, so every page must implement SmartShareDialog.OnShareCallback. Every
 * other hook returns null or false, or does nothing.
 */
package com.cyraren.user;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.library.component.SmartColumnActivity;
import com.library.info.CategoryInfo;
import com.library.info.CategorySheetInfo;
import com.library.util.DataConverter;
import com.library.util.UmengHelper;
import com.cyraren.R;
import com.cyraren.group.SmartShareDialog;

import java.util.Map;

public class UserTrainingStaticsColumnActivity extends SmartColumnActivity {

	/**
	 * Category id values. Both this activity's switch and the fragment's getSectionId checks
	 * compare parsed ids against these values.
	 */
	public interface TrainingStaticsType {
		int Week = 1;
		int Month = 2;
		int Year = 3;
		int All = 4;
	}
	
	@Override
	protected int getTabType() {
		return 0;
	}

	@Override
	protected int getTabLayoutResId() {
		return R.layout.follow_my_tab;
	}

	@Override
	protected int getTabTextViewResId() {
		return R.id.tv_cloumn_tab;
	}

	@Override
	protected int getCategoryDataType() {
		// Category data type given to the base class; the tabs and their ids come from that
		// request.
		return 1241;
	}

	@Override
	protected Map<String, Object> getCategoryOtherArgs() {
		return null;
	}

	@Override
	protected Fragment createFragment(CategoryInfo cate) {
		// The category is not passed in; the fragment reads its period type from its own section
		// id.
		return new UserTrainingStaticsFragment();
	}

	@Override
	protected View inflateTopView(LayoutInflater inflater, View customLayout) {
		return null;
	}

	@Override
	protected View inflateBottomView(LayoutInflater inflater, View customLayout) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View customLayout) {
		return null;
	}

	@Override
	protected void onViewPageSelected(Fragment frag, CategoryInfo cate,
			int position) {
		String eventName = "";
		// An id that parses to anything other than 1 to 4 goes to default and keeps the empty
		// event name.
		switch (DataConverter.parseInt(cate.getId())) {
		case TrainingStaticsType.Week:
			eventName = "跑步统计-周";
			break;

		case TrainingStaticsType.Month:
			eventName = "跑步统计-月";
			break;
		case TrainingStaticsType.Year:
			eventName = "跑步统计-年";
			break;
		case TrainingStaticsType.All:
			eventName = "跑步统计-总";
			break;
		default:
			break;
		}
		UmengHelper.uMengCollection(mContext, eventName, "training_statistics");
		System.gc();
	}

	@Override
	protected void onViewPageUnselected(Fragment frag, CategoryInfo cate,
			int position) {

	}

	@Override
	protected boolean isPagerCanScroll() {
		return true;
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo cateSheet) {

	}

	@Override
	protected void setListener() {
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment frag = getCurrentFragment();
				((SmartShareDialog.OnShareCallback)frag).onShareCommit(-1, null);
				UmengHelper.uMengCollection(mContext, "跑步统计-分享",
						"training_statistics");
			}
		});
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.runing_statics));
		tb_titlebar.setRightImageRes(R.drawable.icon_training_share);
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected void onOtherCallback(int id, int arg1, int arg2, Object obj) {

	}
}
