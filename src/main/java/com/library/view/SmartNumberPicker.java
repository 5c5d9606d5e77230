/*
 * Shows a minus button, an editable number field and a plus button, laid out horizontally or
 * vertically from a styled attribute. The field's text is the only stored value. Each button
 * parses it, steps it by one, writes it back and re-enables both buttons against mMin and mMax.
 * Every text change, whether typed or set in code, is parsed again and reported to the registered
 * listener.
 */
package com.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.library.util.DataConverter;
import com.cyraren.R;

public class SmartNumberPicker extends LinearLayout {

	public interface OnNumberChangerListener {
		public void onNumberChagner(int newvalue);
	}

	Context mContext;
	Button btn_minus;
	Button btn_add;
	EditText et_value;

	private OnNumberChangerListener mCallback;

	/**
	 * Inclusive bounds. They clamp setDefaultValue and drive the buttons' enabled state, but typed
	 * text is not clamped.
	 */
	int mMin = 0;
	int mMax = 1048575;

	public void setOnNumberChangelistener(OnNumberChangerListener listener) {
		this.mCallback = listener;
	}

	/**
	 * Clamps into [mMin, mMax], so 5 with bounds 0..3 shows 3 and disables plus. Set the bounds
	 * first, because the setters do not refresh the field or the buttons. The cursor is moved to
	 * the end.
	 */
	public void setDefaultValue(int value) {
		if (value < mMin) {
			value = mMin;
		}
		if (value > mMax) {
			value = mMax;
		}
		et_value.setText("" + value);
		CharSequence text = et_value.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}

		btn_minus.setEnabled(value > mMin);
		btn_add.setEnabled(value < mMax);
	}

	public void setMinValue(int value) {
		mMin = value;
	}

	public void setMaxValue(int value) {
		mMax = value;
	}

	public int getValue() {

		return DataConverter.parseInt(et_value.getText().toString());
	}

	private void findViews(Context context, AttributeSet attrs) {
		int direct = LinearLayout.HORIZONTAL;
		if (attrs != null) {

			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.SmartNumberPicker);

			// Reads index 0 of the styleable. Only LinearLayout.VERTICAL (1) picks the vertical
			// layout; anything else, including the default 0, picks the horizontal one.
			direct = a.getInt(0, 0);
			a.recycle();
		}
		int layoutid;
		if (direct == LinearLayout.VERTICAL) {
			layoutid = R.layout.smart_numberpicker_ver;

		} else {
			layoutid = R.layout.smart_numberpicker;
		}

		View parent = LayoutInflater.from(context).inflate(layoutid, this,
				true);
		btn_minus = (Button) parent.findViewById(R.id.numberpicker_btn_minus);
		btn_add = (Button) parent.findViewById(R.id.numberpicker_btn_add);
		et_value = (EditText) parent.findViewById(R.id.numberpicker_et_value);
		// Starts at 0 with minus disabled, which matches the default mMin of 0.
		et_value.setText("0");
		CharSequence text = et_value.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}

		btn_minus.setEnabled(false);
		
	}

	private void setListener(Context context) {
		btn_minus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int value = DataConverter.parseInt(et_value.getText().toString());
				// Steps stay inside the bounds only because a button at a bound is disabled. At 1
				// with mMin 0, minus writes 0 and then disables itself.
				value--;
				// setText fires afterTextChanged, so the listener hears about every step.
				et_value.setText("" + value);
				CharSequence text = et_value.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
				
				btn_minus.setEnabled(value>mMin);
				btn_add.setEnabled(value<mMax);
			}
		});

		btn_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int value = DataConverter.parseInt(et_value.getText().toString());
				value++;
				et_value.setText("" + value);
				
				CharSequence text = et_value.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
				
				btn_add.setEnabled(value<mMax);
				btn_minus.setEnabled(value>mMin);
			}
		});

		et_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Also fires for intermediate typed text, which is parsed by
				// DataConverter.parseInt as it stands.
				if (mCallback != null)
					mCallback.onNumberChagner(DataConverter.parseInt(s.toString()));
			}

		});

	}

	public SmartNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mContext = context;
		findViews(context, attrs);

		setListener(context);
	}
}
