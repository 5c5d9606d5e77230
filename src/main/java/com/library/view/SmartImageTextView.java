/*
 * Groups an image and a text label in one LinearLayout and sends each setter to one of the two.
 * One constructor builds the tree in code, with vertical or horizontal orientation and a hidden
 * badge image beside the main image. The other inflates a layout, applies styled attributes and
 * installs a touch listener that copies the press state onto the image and the text. The
 * background and image setters act on the image view, not on this layout.
 */
package com.library.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyraren.R;

/**
 * Image over or beside a text. The two constructors build different trees: the code-built one has
 * giv_Renewal, and only the inflating one assigns tv_renewal. setRenewalText shows whichever the
 * view has.
 */
public class SmartImageTextView extends LinearLayout {
	private SmartImageView giv_image;
	private TextView tv_text;
	private TextView tv_renewal;
	private SmartImageView giv_Renewal;

	public SmartImageTextView(Context context, boolean isVertical) {
		super(context);
		if (isVertical) {
			setOrientation(VERTICAL);
		} else {
			setOrientation(HORIZONTAL);
		}
		setGravity(Gravity.CENTER);
		// The RelativeLayout keeps the image centred while the badge sits to its right, aligned
		// with the top.
		RelativeLayout rl = new RelativeLayout(context);
		addView(rl);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		giv_image = new SmartImageView(context);
		giv_image.setLayoutParams(rlp);
		giv_image.setId(R.id.giv_image);
		rl.addView(giv_image);

		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlp1.addRule(RelativeLayout.RIGHT_OF, R.id.giv_image);
		giv_Renewal = new SmartImageView(context);
		giv_Renewal.setLayoutParams(rlp1);
		giv_Renewal.setBackgroundResource(R.drawable.shape_ov_c13);
		 // Stays hidden until setRenewalText asks for it.
		 giv_Renewal.setVisibility(View.GONE);
		rl.addView(giv_Renewal);

		// Added after the RelativeLayout, so the text comes below the image when vertical and to
		// its right when horizontal.
		tv_text = new TextView(context);
		tv_text.setGravity(Gravity.CENTER);
		tv_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		addView(tv_text);

	}

	public SmartImageTextView(Context context, AttributeSet attr) {
		super(context, attr);
		View v = LayoutInflater.from(context).inflate(R.layout.smart_imagetextview, this,
						true);
		giv_image = (SmartImageView) v.findViewById(R.id.imagetextview_image);
		tv_text = (TextView) v.findViewById(R.id.imagetextview_text);
		tv_renewal = (TextView) v.findViewById(R.id.imagetextview_renew);
		
		// Attributes are read by index into the SmartImageTextView styleable: 3 is the text, 0 the
		// text color, 2 the image drawable and 1 the image background.
		if (attr != null) {
			TypedArray a = context.obtainStyledAttributes(attr,
					R.styleable.SmartImageTextView);

			CharSequence text = a.getText(3);
			if (text != null) {
				tv_text.setText(text);
			}

			ColorStateList textColor = a
					.getColorStateList(0);
			if (textColor != null) {
				tv_text.setTextColor(textColor);
			}

			// Text size is set to 12sp whatever the attributes hold; no size attribute is read.
			tv_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			Drawable drawable = a
					.getDrawable(2);

			if (drawable != null) {
				giv_image.setImageDrawable(drawable);
			}

			drawable = a.getDrawable(1);

			if (drawable != null) {
				giv_image.setBackgroundDrawable(drawable);
			}
			a.recycle();
		}
		// Returning false lets the event go on to this view's own onTouchEvent; the listener only
		// copies the press state to the children.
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

	/**
	 * Overridden so a background resource set on this view goes to the image, not the layout.
	 */
	@Override
	public void setBackgroundResource(int resurceId) {
		giv_image.setBackgroundResource(resurceId);
	}

	public void setImageBitmap(Bitmap bm) {
		giv_image.setImageBitmap(bm);
	}

	public void hideImage() {
		giv_image.setVisibility(View.GONE);
	}

	/**
	 * Returns the image view.
	 */
	public SmartImageView getImageView() {
		return giv_image;
	}

	public void setRenewalText(boolean isVisible, String str) {
		// The code-built view has the image badge giv_Renewal instead, which shows no text.
		if (tv_renewal == null) {
			giv_Renewal.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			return;
		}
		if (isVisible) {
			tv_renewal.setVisibility(View.VISIBLE);
			tv_renewal.setText(str);
		} else {
			tv_renewal.setVisibility(View.GONE);
		}

	}

	public void setText(String text) {
		tv_text.setText(text);
	}

	public void setTextColor(int color) {
		tv_text.setTextColor(color);
	}

	/**
	 * The value is taken in sp, as TextView.setTextSize(float) uses it.
	 */
	public void setTextSize(int size) {
		tv_text.setTextSize(size);
	}

	public void setTextColorByStateList(ColorStateList color) {
		tv_text.setTextColor(color);
	}

	public TextView getTextView() {
		return tv_text;
	}

	public CharSequence getText() {
		return tv_text.getText();
	}

	public void setSingleLine() {
		tv_text.setSingleLine();
	}

}
