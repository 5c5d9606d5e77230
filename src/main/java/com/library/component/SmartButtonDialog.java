/*
 * Dialog base whose bottom area is a row of three buttons. Each click calls the matching abstract
 * handler and dismisses the dialog only when that handler returns true. Dialogs that are not
 * centered get a shared background drawable and text color list on all three buttons. The
 * remaining setters restyle, relabel, show or enable the buttons singly or all at once. They use
 * the views created in inflaterBottomView, so they work only after that has run.
 */
package com.library.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.cyraren.R;

/**
 * 底部按钮基类类
 *
 */

public abstract class SmartButtonDialog extends SmartDialog {
	protected Button btn_first, btn_second, btn_third;
	/**
	 * Holds the three buttons and is hidden by setButtonVisiable once all of them are GONE.
	 */
	private View v_btns;

	public SmartButtonDialog(Context context, int layoutId, int gravity, Object attachData) {
		super(context, layoutId, gravity, attachData);
	}

	public SmartButtonDialog(Context context, int layoutId, Object attachData) {
		super(context, layoutId, attachData);
	}

	@Override
	protected View inflaterBottomView(LayoutInflater inflater) {
		v_btns = inflater.inflate(R.layout.library_button3_hor, null);
		btn_first = (Button) v_btns.findViewById(R.id.button_first);
		btn_second = (Button) v_btns.findViewById(R.id.button_secound);
		btn_third = (Button) v_btns.findViewById(R.id.button_third);
		// A handler that returns false keeps the dialog open.
		btn_first.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onClickFirstBtn()) {
					dismiss();
				}
			}
		});
		btn_second.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onClickSecondBtn()) {
					dismiss();
				}
			}
		});
		btn_third.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onClickThirdBtn()) {
					dismiss();
				}
			}
		});
		// 17 is Gravity.CENTER, so centered dialogs keep the layout's own button look, while all
		// others get the rounded background and the tx_c1_c11 colors.
		if (17 != mGravity) {
			setFirstBackgrounResId(R.drawable.bg_r5_cts1_c8_cts5);
			setFirstTextColorStateList(mContext.getResources().getColorStateList(R.color.tx_c1_c11));
			setSecoundBackgrounResId(R.drawable.bg_r5_cts1_c8_cts5);
			setSecoundTextColorStateList(mContext.getResources().getColorStateList(R.color.tx_c1_c11));
			setThirdBackgrounResId(R.drawable.bg_r5_cts1_c8_cts5);
			setThirdTextColorStateList(mContext.getResources().getColorStateList(R.color.tx_c1_c11));
		}

		return v_btns;
	}

	public abstract boolean onClickFirstBtn();

	public abstract boolean onClickSecondBtn();

	public abstract boolean onClickThirdBtn();

	public void setFirstBackgrounResId(int resid) {
		btn_first.setBackgroundResource(resid);
	}

	public void setSecoundBackgrounResId(int resid) {
		btn_second.setBackgroundResource(resid);
	}

	public void setThirdBackgrounResId(int resid) {
		btn_third.setBackgroundResource(resid);
	}

	/**
	 * Applies one background to all three buttons; the per-button setters can then override single
	 * ones.
	 */
	public void setButtonBackgroundResId(int resid) {
		setFirstBackgrounResId(resid);
		setSecoundBackgrounResId(resid);
		setThirdBackgrounResId(resid);
	}

	/**
	 * Resolves the resource to one fixed color, so pressed or disabled states don't change it; the
	 * ColorStateList setters keep per-state colors.
	 */
	public void setFirstTextColorResId(int resid) {
		btn_first.setTextColor(mContext.getResources().getColor(resid));
	}

	public void setFirstTextColorStateList(ColorStateList color) {
		btn_first.setTextColor(color);
	}

	public void setSecoundTextColorResId(int resid) {
		btn_second.setTextColor(mContext.getResources().getColor(resid));
	}

	public void setSecoundTextColorStateList(ColorStateList color) {
		btn_second.setTextColor(color);
	}

	public void setThirdTextColorResId(int resid) {
		btn_third.setTextColor(mContext.getResources().getColor(resid));
	}

	public void setThirdTextColorStateList(ColorStateList color) {
		btn_third.setTextColor(color);
	}

	public void setButtonTextColorResId(int resid) {
		setFirstTextColorResId(resid);
		setSecoundTextColorResId(resid);
		setThirdTextColorResId(resid);
	}

	public void setButtonTextColorStateList(ColorStateList color) {
		setFirstTextColorStateList(color);
		setSecoundTextColorStateList(color);
		setThirdTextColorStateList(color);
	}

	/**
	 * TextView.setTextSize with a single value uses scaled pixels, so size is taken as sp.
	 */
	public void setFirstTextSize(int size) {
		btn_first.setTextSize(size);
	}

	public void setSecoundTextSize(int size) {
		btn_second.setTextSize(size);
	}

	public void setThirdTextSize(int size) {
		btn_third.setTextSize(size);
	}

	public void setButtonTextSize(int size) {
		setFirstTextSize(size);
		setSecoundTextSize(size);

		setThirdTextSize(size);
	}

	public void setFirstText(String text) {
		btn_first.setText(text);
	}

	public void setSecoundText(String text) {
		btn_second.setText(text);
	}

	public void setThirdText(String text) {
		btn_third.setText(text);
	}

	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE for each button. The row itself disappears only when
	 * all three are GONE, so INVISIBLE buttons still hold their space.
	 */
	public void setButtonVisiable(int first, int secound, int third) {
		btn_first.setVisibility(first);
		btn_second.setVisibility(secound);
		btn_third.setVisibility(third);
		if (first == View.GONE && secound == View.GONE && third == View.GONE) {
			v_btns.setVisibility(View.GONE);
		} else {
			v_btns.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Disabled buttons ignore clicks, so their handlers are not called.
	 */
	public void setButtonEnable(boolean firstenable, boolean secoundenable, boolean thirdenable) {
		btn_first.setEnabled(firstenable);
		btn_second.setEnabled(secoundenable);
		btn_third.setEnabled(thirdenable);
	}

}
