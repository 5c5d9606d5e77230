package com.library.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.library.wheelview.NumericWheelAdapter;
import com.library.wheelview.OnWheelChangedListener;
import com.library.wheelview.WheelView;
import com.cyraren.R;

import java.util.Calendar;

/**
 * 年月日选择器，从屏幕底部弹出
 * 可选范围由 setRangeStart/setRangeEnd 决定(含两端)，月和日的范围随选中的年月变化。
 * 选中的值以字符串给出，月和日补足两位，例如 "2016","05","09"
 */
public class DatePicker extends WheelPicker {
	private int mStartYear = 1970, mStartMonth = 1, mStartDay = 1;
	private int mEndYear = 2050, mEndMonth = 12, mEndDay = 31;
	private int mSelectedYear, mSelectedMonth, mSelectedDay;
	/** 月、日滚轮第0项对应的值 */
	private int mMonthMin = 1, mDayMin = 1;
	private int mTopPadding = 0;
	private boolean mDayViewGone = false;
	private OnYearMonthDayPickListener mOnDatePickListener;
	private OnWheelListener mOnWheelListener;

	private WheelView wv_year, wv_month, wv_day;

	public DatePicker(Activity activity) {
		super(activity);
		Calendar calendar = Calendar.getInstance();
		mSelectedYear = calendar.get(Calendar.YEAR);
		mSelectedMonth = calendar.get(Calendar.MONTH) + 1;
		mSelectedDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @param topPadding 滚轮上方的留白(dp)
	 */
	public void setTopPadding(int topPadding) {
		mTopPadding = topPadding;
	}

	public void setRangeStart(int year, int month, int day) {
		mStartYear = year;
		mStartMonth = month;
		mStartDay = day;
	}

	public void setRangeEnd(int year, int month, int day) {
		mEndYear = year;
		mEndMonth = month;
		mEndDay = day;
	}

	public void setSelectedItem(int year, int month, int day) {
		mSelectedYear = year;
		mSelectedMonth = month;
		mSelectedDay = day;
	}

	/**
	 * 隐藏日滚轮，只选年月
	 */
	public void setDayViewGone(boolean dayViewGone) {
		mDayViewGone = dayViewGone;
	}

	public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
		mOnDatePickListener = listener;
	}

	public void setOnWheelListener(OnWheelListener listener) {
		mOnWheelListener = listener;
	}

	public String getSelectedYear() {
		return String.valueOf(mSelectedYear);
	}

	public String getSelectedMonth() {
		return fillZero(mSelectedMonth);
	}

	public String getSelectedDay() {
		return fillZero(mSelectedDay);
	}

	@Override
	protected void onSubmit() {
		if (mOnDatePickListener != null) {
			mOnDatePickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
		}
	}

	@Override
	protected void onCreateWheels(View view, LinearLayout ll_wheels) {
		float density = mActivity.getResources().getDisplayMetrics().density;
		view.findViewById(R.id.lib_views_picker_body).setPadding(0, (int) (mTopPadding * density), 0, 0);

		wv_year = addWheel(ll_wheels, "年");
		wv_month = addWheel(ll_wheels, "月");
		wv_day = addWheel(ll_wheels, "日");
		wv_day.setVisibility(mDayViewGone ? View.GONE : View.VISIBLE);

		// 选中的日期落在范围内
		if (compare(mSelectedYear, mSelectedMonth, mSelectedDay, mStartYear, mStartMonth, mStartDay) < 0) {
			setSelectedItem(mStartYear, mStartMonth, mStartDay);
		} else if (compare(mSelectedYear, mSelectedMonth, mSelectedDay, mEndYear, mEndMonth, mEndDay) > 0) {
			setSelectedItem(mEndYear, mEndMonth, mEndDay);
		}
		wv_year.setAdapter(new NumericWheelAdapter(mStartYear, mEndYear));
		wv_year.setCurrentItem(mSelectedYear - mStartYear);
		updateMonths();
		updateDays();

		wv_year.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mSelectedYear = mStartYear + newValue;
				updateMonths();
				updateDays();
				if (mOnWheelListener != null) {
					mOnWheelListener.onYearWheeled(newValue, getSelectedYear());
				}
			}
		});
		wv_month.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mSelectedMonth = mMonthMin + newValue;
				updateDays();
				if (mOnWheelListener != null) {
					mOnWheelListener.onMonthWheeled(newValue, getSelectedMonth());
				}
			}
		});
		wv_day.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mSelectedDay = mDayMin + newValue;
				if (mOnWheelListener != null) {
					mOnWheelListener.onDayWheeled(newValue, getSelectedDay());
				}
			}
		});
	}

	/**
	 * 月份范围：选中起始年时从起始月开始，选中结束年时到结束月为止
	 */
	private void updateMonths() {
		int min = mSelectedYear == mStartYear ? mStartMonth : 1;
		int max = mSelectedYear == mEndYear ? mEndMonth : 12;
		mSelectedMonth = Math.max(min, Math.min(max, mSelectedMonth));
		mMonthMin = min;
		wv_month.setAdapter(new NumericWheelAdapter(min, max));
		wv_month.setCurrentItem(mSelectedMonth - min);
	}

	/**
	 * 日范围：当月天数，起始年月从起始日开始，结束年月到结束日为止
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mSelectedYear, mSelectedMonth - 1, 1);
		int min = (mSelectedYear == mStartYear && mSelectedMonth == mStartMonth) ? mStartDay : 1;
		int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (mSelectedYear == mEndYear && mSelectedMonth == mEndMonth) {
			max = Math.min(max, mEndDay);
		}
		mSelectedDay = Math.max(min, Math.min(max, mSelectedDay));
		mDayMin = min;
		wv_day.setAdapter(new NumericWheelAdapter(min, max));
		wv_day.setCurrentItem(mSelectedDay - min);
	}

	private static int compare(int y1, int m1, int d1, int y2, int m2, int d2) {
		return (y1 * 10000 + m1 * 100 + d1) - (y2 * 10000 + m2 * 100 + d2);
	}

	public interface OnYearMonthDayPickListener {
		void onDatePicked(String year, String month, String day);
	}

	public interface OnWheelListener {
		void onYearWheeled(int index, String year);

		void onMonthWheeled(int index, String month);

		void onDayWheeled(int index, String day);
	}
}
