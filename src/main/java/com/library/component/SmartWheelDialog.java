/*
 * Wraps a bottom-aligned SmartDialog2 holding a wheel picker with cancel and confirm buttons. The
 * constructor inflates the wheel view, then configures the builder and builds the dialog once, so
 * the view exists before it is handed to the builder. Callers pick a mode with one of the init
 * methods before show. On confirm, that mode decides whether the callback gets the date, the
 * single-wheel value or the two-wheel value.
 */
package com.library.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.wheelview.WheelMain;
import com.cyraren.R;

/**
 * 滚轮控件Dialog
 */
public class SmartWheelDialog {
	private static final String TAG = "SmartWheelDialog";
	Context mContext;
	SmartDialog2 mDialog;
	SmartDialog2.Builder mBuilder;
	View v_main;
	WheelMain mWheelMain;
	SmartDialog.OnGenDialogCallback mCallback;
	/**
	 * Defaults to WheelDataType.Date, so without an init call, confirm reports getTime.
	 */
	int mWheelDataType = 0;

	public SmartWheelDialog(Context context, SmartDialog2.Builder builder) {
		this.mContext = context;
		this.mBuilder = builder;
		// Order matters: init passes v_main to the builder, so findViews must run first.
		findViews(LayoutInflater.from(mContext));
		setListener();
		init();
	}

	/**
	 * The theme is the builder's own Dialog_Fullscreen, and info is not used. The title is set
	 * with setTitleStr.
	 */
	public SmartWheelDialog(Context context, int theme, Object info) {
		this(context, new SmartDialog2.Builder(context));
	}

	/**
	 * Sets the title, also on a dialog already showing.
	 */
	public void setTitleStr(CharSequence title) {
		// A null title reaches the builder as null, not as the text null.
		mBuilder.setTitle(title == null ? null : title.toString());
		if (null != mDialog && mDialog.isShowing())
			((TextView) mDialog.findViewById(R.id.dialog_title)).setText(title);
	}

	public void setOnDialogCallback(SmartDialog.OnGenDialogCallback callback) {
		this.mCallback = callback;
	}

	protected void findViews(LayoutInflater inflater) {
		v_main = inflater.inflate(R.layout.smart_wheelview, null);
		mWheelMain = new WheelMain(mContext, v_main);
	}

	protected void init() {
		if (null == mBuilder) {
			return;
		}
		mBuilder.setGravity(Gravity.BOTTOM)
				.setMessageVisiable(View.GONE)
				.setLeftButtonStr(HardWare.getString(mContext, R.string.cancel))
				.setRightButtonStr(HardWare.getString(mContext, R.string.sure))
				.setOtherView(v_main)
				.setRightClick(new OnClickListener() {
					@Override
					public boolean onClick(View v) {
						if (null != mCallback) {
							// A type outside the three constants sends no callback.
							if (WheelDataType.Date == mWheelDataType) {
								mCallback.onDialogCallback(true,
										mWheelMain.getTime());
							} else if (WheelDataType.Simple == mWheelDataType) {
								mCallback.onDialogCallback(true,
										mWheelMain.getSimple());
							}  else if (WheelDataType.Simple2 == mWheelDataType) {
								mCallback.onDialogCallback(true,
										mWheelMain.getSimple2());
							}
							
						}
						// Returns true in every case, with or without a callback.
						return true;
					}
				});
		mDialog = mBuilder.build();
	}

	protected void setListener() {

	}

	public void show() {
		// Skips the call when the dialog is already visible, so calling show twice shows it once.
		if (null != mDialog && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void initDateTimePicker(int startYear, int endYear, int defaultYear,
			int defaultMonth, int defaultDay) {
		// Each init method records its mode so the confirm button reads the matching value from
		// the wheel.
		mWheelDataType = WheelDataType.Date;
		mWheelMain.initDateTimePicker(startYear, endYear, defaultYear,
				defaultMonth, defaultDay);
	}

	public void initSimple(int[] level1Data, int defaultlevel1,
			String level1Uint) {
		mWheelDataType = WheelDataType.Simple;
		mWheelMain.initSimple(level1Data, defaultlevel1, level1Uint);
	}
	
	public void initSimple2(int[] level1Data, int defaultlevel1,
			String level1Uint,int[] level2Data, int defaultlevel2,
			String level2Uint) {
		mWheelDataType = WheelDataType.Simple2;
		mWheelMain.initSimple2(level1Data, defaultlevel1, level1Uint, level2Data, defaultlevel2, level2Uint);
	}

	/**
	 * Values stored in mWheelDataType and compared in the confirm handler.
	 */
	public interface WheelDataType {
		/** 时间滚轮 **/
		int Date = 0;
		/** 单级滚轮 **/
		int Simple = 1;
		/** 双级滚轮 **/
		int Simple2 = 2;

	}

}
