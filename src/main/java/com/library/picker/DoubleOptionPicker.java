package com.library.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.library.wheelview.OnWheelChangedListener;
import com.library.wheelview.WheelAdapter;
import com.library.wheelview.WheelView;

import java.util.List;

/**
 * 两列选项的选择器，从屏幕底部弹出，两列互不影响，默认都选第一项
 */
public class DoubleOptionPicker extends WheelPicker {
	private List<String> mFirstList, mSecondList;
	private int mSelectedFirst = 0, mSelectedSecond = 0;
	private String mLabel1, mLabel2;
	private OnOptionPickListener mOnOptionPickListener;

	public DoubleOptionPicker(Activity activity, List<String> firstList, List<String> secondList) {
		super(activity);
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

	public void setOnOptionPickListener(OnOptionPickListener listener) {
		mOnOptionPickListener = listener;
	}

	@Override
	protected void onSubmit() {
		if (mOnOptionPickListener != null && mSelectedFirst < mFirstList.size() && mSelectedSecond < mSecondList.size()) {
			mOnOptionPickListener.onOptionPicked(mSelectedFirst, mFirstList.get(mSelectedFirst),
					mSelectedSecond, mSecondList.get(mSelectedSecond));
		}
	}

	@Override
	protected void onCreateWheels(View view, LinearLayout ll_wheels) {
		WheelView wv_first = addWheel(ll_wheels, mLabel1);
		wv_first.setAdapter(new ListWheelAdapter(mFirstList));
		WheelView wv_second = addWheel(ll_wheels, mLabel2);
		wv_second.setAdapter(new ListWheelAdapter(mSecondList));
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
