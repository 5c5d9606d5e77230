/*
 * Inflates a horizontal image-and-text layout, applies styled attributes and keeps the image and
 * text in step with the press state of the whole view. Only the constructor that takes an
 * AttributeSet inflates the layout; with the one-argument constructor giv_image and tv_text stay
 * null, so the setters need the inflating constructor.
 */
package com.library.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyraren.R;

/**
 * image text view (horizontal)
 * 
 */
public class SmartImageTextViewHor extends LinearLayout {
	private SmartImageView giv_image;
	private TextView tv_text;

	public SmartImageTextViewHor(Context context) {
		super(context);
	}

	public SmartImageTextViewHor(Context context, AttributeSet attr) {
		super(context, attr);

		View v = LayoutInflater.from(context).inflate(R.layout.smart_imagetextviewhor, this, true);
		giv_image = (SmartImageView) v.findViewById(R.id.imagetextview_image);
		tv_text = (TextView) v.findViewById(R.id.imagetextview_text);

		if (attr != null) {
			TypedArray a = context.obtainStyledAttributes(attr,
					R.styleable.SmartImageTextViewHor);

			CharSequence text = a.getText(3);
			if (text != null) {
				tv_text.setText(text);
			}

			// If no ColorStateList is given, index 0 is read as a plain color, with black as the
			// default.
			ColorStateList textColor = a.getColorStateList(0);
			if (textColor != null) {
				tv_text.setTextColor(textColor);
			} else {
				tv_text.setTextColor(a.getColor(
						0,
						Color.BLACK));
			}
			// Text size is set to 14sp after the attributes; no size attribute is read.
			tv_text.setTextSize(14);

			Drawable drawable = a.getDrawable(2);

			if (drawable != null) {
				giv_image.setImageDrawable(drawable);
			}

			drawable = a.getDrawable(1);

			if (drawable != null) {
				// Unlike setBackgroundResource, which targets the image, the background attribute
				// at index 1 goes to this whole layout.
				setBackgroundDrawable(drawable);
			}
			a.recycle();
		}
		setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					giv_image.setPressed(true);
					tv_text.setPressed(true);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP) {
					giv_image.setPressed(false);
					tv_text.setPressed(false);
				}

				// False keeps this view's onTouchEvent running; the listener only mirrors the
				// press state onto the children.
				return false;
			}
		});
	}

	public void setImageDrawable(Drawable drawable) {
		giv_image.setImageDrawable(drawable);
	}

	public void setImageResource(int resurceId) {
		giv_image.setImageResource(resurceId);
	}

	@Override
	public void setBackgroundResource(int resurceId) {
		giv_image.setBackgroundResource(resurceId);
	}

	public void setImageBitmap(Bitmap bm) {
		giv_image.setImageBitmap(bm);
	}

	public void setText(String text) {
		tv_text.setText(text);
	}

	public void setTextColor(int color) {
		tv_text.setTextColor(color);
	}

	public CharSequence getText() {
		return tv_text.getText();
	}
}
