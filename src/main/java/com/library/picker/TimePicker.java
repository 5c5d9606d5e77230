package com.library.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.library.wheelview.NumericWheelAdapter;
import com.library.wheelview.OnWheelChangedListener;
import com.library.wheelview.WheelView;
import com.cyraren.R;

/**
 * 两个数字滚轮的时间选择器(时和分，或者分和秒)，从屏幕底部弹出
 * 两个滚轮的范围各自由 setRangeStart/setRangeEnd 的第一、第二个参数给出(含两端)，
 * 没有设置时为24小时制(mode 3)的0到23时或12小时制的1到12时，以及0到59分。
 * 选中的值补足两位，例如 "05","30"
 */
public class TimePicker extends WheelPicker {
	/** 24小时制 */
	private static final int HOUR_24 = 3;

	private int mStartHour, mEndHour;
	private int mStartMinute = 0, mEndMinute = 59;
	private int mSelectedHour, mSelectedMinute;
	private String mHourLabel = "时", mMinuteLabel = "分";
	private boolean mTopLineVisible = true;
	private boolean mLineVisible = true;
	private OnTimePickListener mOnTimePickListener;

	/**
	 * @param mode 3为24小时制，其他为12小时制
	 */
	public TimePicker(Activity activity, int mode) {
		super(activity);
		if (HOUR_24 == mode) {
			mStartHour = 0;
			mEndHour = 23;
		} else {
			mStartHour = 1;
			mEndHour = 12;
		}
		mSelectedHour = mStartHour;
	}

	public void setRangeStart(int startHour, int startMinute) {
		mStartHour = startHour;
		mStartMinute = startMinute;
	}

	public void setRangeEnd(int endHour, int endMinute) {
		mEndHour = endHour;
		mEndMinute = endMinute;
	}

	public void setSelectedItem(int hour, int minute) {
		mSelectedHour = hour;
		mSelectedMinute = minute;
	}

	public void setLabel(String hourLabel, String minuteLabel) {
		mHourLabel = hourLabel;
		mMinuteLabel = minuteLabel;
	}

	/**
	 * 标题栏下的分隔线是否显示
	 */
	public void setTopLineVisible(boolean topLineVisible) {
		mTopLineVisible = topLineVisible;
	}

	/**
	 * 选中条目上下的分隔线是否显示
	 */
	public void setLineVisible(boolean lineVisible) {
		mLineVisible = lineVisible;
	}

	public void setOnTimePickListener(OnTimePickListener listener) {
		mOnTimePickListener = listener;
	}

	@Override
	protected void onSubmit() {
		if (mOnTimePickListener != null) {
			mOnTimePickListener.onTimePicked(fillZero(mSelectedHour), fillZero(mSelectedMinute));
		}
	}

	@Override
	protected void onCreateWheels(View view, LinearLayout ll_wheels) {
		view.findViewById(R.id.lib_views_picker_top_line).setVisibility(mTopLineVisible ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.lib_views_picker_lines).setVisibility(mLineVisible ? View.VISIBLE : View.GONE);
		WheelView wv_hour = addWheel(ll_wheels, mHourLabel);
		WheelView wv_minute = addWheel(ll_wheels, mMinuteLabel);
		mSelectedHour = Math.max(mStartHour, Math.min(mEndHour, mSelectedHour));
		mSelectedMinute = Math.max(mStartMinute, Math.min(mEndMinute, mSelectedMinute));
		wv_hour.setAdapter(new NumericWheelAdapter(mStartHour, mEndHour));
		wv_hour.setCurrentItem(mSelectedHour - mStartHour);
		wv_minute.setAdapter(new NumericWheelAdapter(mStartMinute, mEndMinute));
		wv_minute.setCurrentItem(mSelectedMinute - mStartMinute);
		wv_hour.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mSelectedHour = mStartHour + newValue;
			}
		});
		wv_minute.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mSelectedMinute = mStartMinute + newValue;
			}
		});
	}

	public interface OnTimePickListener {
		void onTimePicked(String hour, String minute);
	}
}
