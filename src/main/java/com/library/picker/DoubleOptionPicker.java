package com.library.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.wheelview.OnWheelChangedListener;
import com.library.wheelview.WheelAdapter;
import com.library.wheelview.WheelView;
import com.cyraren.R;

import java.util.List;

/**
 * 两列选项的选择器，从屏幕底部弹出，两列互不影响，默认都选第一项
 */
public class DoubleOptionPicker {
	private Activity mActivity;
	private List<String> mFirstList, mSecondList;
	private int mSelectedFirst = 0, mSelectedSecond = 0;
	private String mLabel1, mLabel2;
	private String mTitleText;
	private OnOptionPickListener mOnOptionPickListener;

	public DoubleOptionPicker(Activity activity, List<String> firstList, List<String> secondList) {
		mActivity = activity;
		mFirstList = firstList;
		mSecondList = secondList;
	}

	/**
	 * @param label1 第一列选中项后面的文字，空串不显示
	 */
	public void setLabel1(String label1) {
		mLabel1 = label1;
	}

	public void setLabel2(String label2) {
		mLabel2 = label2;
	}

	public void setTitleText(String titleText) {
		mTitleText = titleText;
	}

	public void setOnOptionPickListener(OnOptionPickListener listener) {
		mOnOptionPickListener = listener;
	}

	public void show() {
		final Dialog dialog = new Dialog(mActivity, R.style.LibViewsPickerDialogStyle);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.lib_views_picker, null);
		((TextView) view.findViewById(R.id.lib_views_picker_title)).setText(mTitleText);
		view.findViewById(R.id.lib_views_picker_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.lib_views_picker_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mOnOptionPickListener != null && mSelectedFirst < mFirstList.size() && mSelectedSecond < mSecondList.size()) {
					mOnOptionPickListener.onOptionPicked(mSelectedFirst, mFirstList.get(mSelectedFirst),
							mSelectedSecond, mSecondList.get(mSelectedSecond));
				}
			}
		});

		LinearLayout ll_wheels = (LinearLayout) view.findViewById(R.id.lib_views_picker_wheels);
		WheelView wv_first = addWheel(ll_wheels, mLabel1, mFirstList);
		WheelView wv_second = addWheel(ll_wheels, mLabel2, mSecondList);
		wv_first.setCurrentItem(mSelectedFirst);
		wv_second.setCurrentItem(mSelectedSecond);
		wv_first.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mSelectedFirst = newValue;
			}
		});
		wv_second.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mSelectedSecond = newValue;
			}
		});

		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	private WheelView addWheel(LinearLayout parent, String label, List<String> items) {
		WheelView wheel = new WheelView(mActivity);
		if (label != null && label.length() > 0) {
			wheel.setLabel(label);
		}
		wheel.setAdapter(new ListWheelAdapter(items));
		parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	/**
	 * 文字列表的滚轮适配器
	 */
	private static class ListWheelAdapter implements WheelAdapter {
		private List<String> mItems;

		ListWheelAdapter(List<String> items) {
			mItems = items;
		}

		@Override
		public int getMaximumLength() {
			int max = 0;
			for (String item : mItems) {
				max = Math.max(max, item.length());
			}
			return max;
		}

		@Override
		public int getItemsCount() {
			return mItems.size();
		}

		@Override
		public String getItem(int index) {
			return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
		}
	}

	public interface OnOptionPickListener {
		void onOptionPicked(int index1, String item1, int index2, String item2);
	}
}
