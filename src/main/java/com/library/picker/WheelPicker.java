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

import com.library.wheelview.WheelView;
import com.cyraren.R;

/**
 * 滚轮选择器的底部弹框：标题、取消、确定，滚轮由子类放在中间
 */
abstract class WheelPicker {
	protected Activity mActivity;
	protected String mTitleText;
	protected TextView tv_title;

	WheelPicker(Activity activity) {
		mActivity = activity;
	}

	public void setTitleText(String titleText) {
		mTitleText = titleText;
		if (tv_title != null) {
			tv_title.setText(titleText);
		}
	}

	public void show() {
		final Dialog dialog = new Dialog(mActivity, R.style.LibViewsPickerDialogStyle);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.lib_views_picker, null);
		tv_title = (TextView) view.findViewById(R.id.lib_views_picker_title);
		tv_title.setText(mTitleText);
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
				onSubmit();
			}
		});
		onCreateWheels(view, (LinearLayout) view.findViewById(R.id.lib_views_picker_wheels));

		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/** 把滚轮加到 wheels 里，view 是整个弹框 */
	protected abstract void onCreateWheels(View view, LinearLayout wheels);

	/** 点了确定 */
	protected abstract void onSubmit();

	protected WheelView addWheel(LinearLayout parent, String label) {
		WheelView wheel = new WheelView(mActivity);
		if (label != null && label.length() > 0) {
			wheel.setLabel(label);
		}
		parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	static String fillZero(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
