/*
 * Builds one settings-style row with a key label, a value text, a red-point badge, an icon, an
 * arrow image and a divider line, inflated from one layout. The constructor applies XML attributes
 * read by index from the SmartCellSimpleView styleable, and the public setters let callers change
 * the same parts later. Several setters convert plain numbers to pixels through HardWare.dip2px,
 * while the XML path takes dimensions already in pixels. mKey, mType and mData are stored only for
 * callers and do not affect drawing.
 */
package com.library.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.util.HardWare;
import com.cyraren.R;

/**智能多功能组件</br>
 * 根据系统参数自动调用对应的属性
 * 
 *
 */
public class SmartCellSimpleView extends LinearLayout {

	Context mContext;
	private String mKey;
	private Object mData;
	/**
	 * Stays -1 until setTypeKey is called.
	 */
	private int mType = -1;

	TextView tv_key;
	TextView tv_value;
	TextView tv_redpoint;

	SmartImageView giv_icon;
	SmartImageView giv_array;
	LinearLayout ll_root;
	View v_line;

	public SmartCellSimpleView(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		findViews(context);
		setListener(context);
		// Without attributes, for example when built in code, the row keeps the defaults from the
		// inflated layout.
		if (attrs != null) {
			TypedArray attributes = context.obtainStyledAttributes(
					attrs, R.styleable.SmartCellSimpleView);

			// Attributes are read by numeric styleable index: 2 supplies the key text and 13 the
			// value text.
			String key = attributes.getString(2);
			tv_key.setText(key);
			String value = attributes.getString(13);
			tv_value.setText(value);

			float marginleft = attributes.getDimension(10, 0);
			float marginright = attributes.getDimension(11, 0);
			// The divider must sit in a LinearLayout in the inflated layout, or this cast fails.
			android.widget.LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams)v_line.getLayoutParams();
			linearParams.setMargins((int)marginleft, 0, (int)marginright, 0);
			// Visibility ints are passed straight to setVisibility, so the attribute values must
			// be View constants: 0 visible, 4 invisible, 8 gone.
			int icon_visibility = attributes.getInt(6, View.GONE);
			giv_icon.setVisibility(icon_visibility);
			float icon_width = attributes.getDimension(7, -1f);
			float icon_height = attributes.getDimension(4, -1f);
			// The -1 default means the attribute was absent, and the layout's own icon size is
			// kept.
			if (icon_width > 0) {
				giv_icon.getLayoutParams().width = (int) icon_width;
			}
			if (icon_height > 0) {
				giv_icon.getLayoutParams().height = (int) icon_height;
			}
			Drawable drawable_icon = attributes.getDrawable(5);
			giv_icon.setImageDrawable(drawable_icon);
			// A supplied drawable forces the icon visible, even when the visibility attribute
			// asked for GONE.
			if (drawable_icon != null) {
				giv_icon.setVisibility(View.VISIBLE);
			}

			// getDimension returns pixels, hence the pixel unit; the -1 default skips the call,
			// while an explicit 0 is still applied.
			float key_size = attributes.getDimension(9, -1);
			if (key_size - 0 >= 0) {
				tv_key.setTextSize(TypedValue.COMPLEX_UNIT_PX , key_size);

			}
			// 颜色值带透明度时为负数,按是否设置了该属性判断
			int key_color = attributes.getColor(8, -1);
			if (attributes.hasValue(8)) {
				tv_key.setTextColor(key_color);
			}

			float value_size = attributes.getDimension(15, -1);
			if (value_size - 0 >= 0) {
				tv_value.setTextSize(TypedValue.COMPLEX_UNIT_PX , value_size);

			}
			int value_color = attributes.getColor(14, -1);
			if (attributes.hasValue(14)) {
				tv_value.setTextColor(value_color);
			}

			// The default 0 is View.VISIBLE, so the arrow shows unless the attribute hides it; the
			// divider below defaults the same way.
			int array_show = attributes.getInt(3, 0);
			giv_array.setVisibility(array_show);
			Drawable drawable = attributes.getDrawable(1);
			if (drawable != null) {
				ll_root.setBackgroundDrawable(drawable);
			}
			int linevisibility = attributes.getInt(12, 0);
			v_line.setVisibility(linevisibility);
			// The TypedArray must be recycled only after the last read.
			attributes.recycle();
		}
	}

	private void findViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.smart_cellsimple, this, true);
		ll_root = (LinearLayout)findViewById(R.id.cellsimple_root);
		giv_icon = (SmartImageView) findViewById(R.id.cellsimple_giv_icon);
		tv_key = (TextView)findViewById(R.id.cellsimple_tv_key);
		tv_value = (TextView)findViewById(R.id.cellsimple_tv_value);
		tv_redpoint = (TextView)findViewById(R.id.cellsimple_tv_redpoint);
		giv_array = (SmartImageView) findViewById(R.id.cellsimple_giv_array);
		v_line = findViewById(R.id.cellsimple_lay_line);
	}

	public void setTextKey(CharSequence key) {
		tv_key.setText(key);
	}

	public String getTextKey() {
		return tv_key.getText().toString();
	}

	public ImageView getIconView() {
		return giv_icon;
	}

	public void setIconResID(int resid) {
		giv_icon.setImageResource(resid);
	}

	public void setTextValueColor(ColorStateList colors) {
		tv_value.setTextColor(colors);
	}

	public void setTextValueSingleLine(TextUtils.TruncateAt ellipsize) {
		tv_value.setSingleLine();
		tv_value.setEllipsize(ellipsize);
	}

	/**
	 * Only the value text and arrow follow the enabled state; the key label does not.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		tv_value.setEnabled(enabled);
		giv_array.setEnabled(enabled);
	}

	public void setArrayImageResource(int resid) {
		giv_array.setImageResource(resid);
	}

	public void setTextValue(CharSequence value) {
		tv_value.setText(value);
	}

	/**
	 * TextView.setTextSize(float) uses sp units, unlike the pixel sizes applied from XML.
	 */
	public void setTextValueSize(int size) {
		tv_value.setTextSize(size);
	}

	public String getTextValue() {
		return tv_value.getText().toString();
	}

	public void setTextTypeface(Typeface typeface) {
		tv_value.setTypeface(typeface);
	}

	public void setTextValueGravity(int gravity) {
		tv_value.setGravity(gravity);
	}

	public void setBackgroundResIdValue(int resid) {
		tv_value.setBackgroundResource(resid);
	}

	public void setVisiableValue(int visibility) {
		tv_value.setVisibility(visibility);
	}

	public void setArrowVisibility(int visibility) {
		giv_array.setVisibility(visibility);
	}
	
	public void hideArrowImage() {
		giv_array.setVisibility(View.GONE);
	}

	public void setRedPointVisibility(int visibility) {
		tv_redpoint.setVisibility(visibility);
	}

	public TextView getRedPointView() {
		return tv_redpoint;
	}

	public void setLineVissibilly(int visibility) {
		v_line.setVisibility(visibility);
	}

	public boolean isShowRedPoint() {
		return tv_redpoint.getVisibility() == View.VISIBLE;
	}

	/**
	 * Sizes the value text inside its RelativeLayout parent; the cast fails if the layout puts it
	 * elsewhere.
	 */
	public void setSizeValue(int width, int height) {
		RelativeLayout.LayoutParams relParams = null;

		relParams = (RelativeLayout.LayoutParams)tv_value.getLayoutParams();
		// MATCH_PARENT (the same value as FILL_PARENT) and WRAP_CONTENT pass through unchanged;
		// any other number, such as 48, is converted with HardWare.dip2px.
		if (LayoutParams.MATCH_PARENT == width
				||LayoutParams.FILL_PARENT == width
				||LayoutParams.WRAP_CONTENT == width) {
			relParams.width = width;
		}else {
			relParams.width = HardWare.dip2px(mContext, width);
		}
		if (LayoutParams.MATCH_PARENT == height
				||LayoutParams.FILL_PARENT == height
				||LayoutParams.WRAP_CONTENT == height) {
			relParams.height = height;
		}else {
			relParams.height = HardWare.dip2px(mContext, height);
		}
	}

	/**
	 * All four margins are converted with HardWare.dip2px, unlike the constructor, which applies
	 * pixel values from XML.
	 */
	public void setMarginLine(int left, int top, int right, int bottom) {
		android.widget.LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams)v_line.getLayoutParams();
		linearParams.setMargins(HardWare.dip2px(mContext, left), HardWare.dip2px(mContext, top),
				HardWare.dip2px(mContext, right), HardWare.dip2px(mContext, bottom));
	}

	public void setValueTextType(int type) {
		tv_value.setInputType(type);
	}

	/**
	 * mKey, mType and mData are never read by the view itself; they let callers tag a row.
	 */
	public String getIdKey() {
		return mKey;
	}

	public void setIdKey(String idKey) {
		mKey = idKey;
	}

	public void setTypeKey(int type) {
		mType = type;
	}

	public int getTypeKey() {
		return mType;
	}

	public Object getData() {
		return mData;
	}

	public void setData(Object data) {
		mData = data;
	}

	private void setListener(Context context) {

	}
	
}
