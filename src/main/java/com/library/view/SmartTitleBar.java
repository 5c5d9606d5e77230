/*
 * A title bar widget that inflates a fixed layout into itself and exposes setters for a left
 * operation area, a central title, subtitle and progress area, a right operation area, and a
 * search field that occupies the same spot as the title. The constructor calls findViews, which
 * caches the child views in fields, then applies an optional background drawable to the inflated
 * root. setTitle and showAndSetSearchBarListner each show one of the title and search areas and
 * hide the other, so whichever ran last decides which is visible. Listener setters replace earlier
 * ones, because each view holds a single click listener.
 */
package com.library.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.listener.OnSearchBarListener;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.Validator;
import com.cyraren.R;

import java.util.List;

public class SmartTitleBar extends LinearLayout {
	private Context mContext;
	View v_titleOperation; // 标题操作区
	SmartImageView giv_leftimage;
	TextView tv_leftText, tv_leftRenewal;
	RelativeLayout rl_leftOperation; // 左边操作区
	TextView tv_title, tv_subtitle;
	View v_thirdtitle;
	ProgressBar pb_proBar;
	ViewGroup vg_rightOperation;
	ImageView iv_rightimg2, iv_leftimg2;
	TextView tv_righttext, tv_rightRenewal;
	SmartImageView giv_rightimage;
	LinearLayout ll_searchOperation; // 搜索操作区
	AutoCompleteTextView act_searchtext;
	/**
	 * Activity finished by the default left-area click listener; while it is null, that default
	 * click does nothing.
	 */
	Activity curActivity;

	public SmartTitleBar(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		View mView = findViews(context);

		if (attrs != null) {
			// Index 0 of the SmartTitleBar styleable is read as a drawable and, when present,
			// replaces the background of the title_root view rather than this LinearLayout;
			// recycle must come after the read.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmartTitleBar);
			Drawable f = typedArray.getDrawable(0);
			if (f != null) {
				mView.setBackgroundDrawable(f);
			}
			typedArray.recycle();
		}

	}

	private View findViews(final Context context) {
		// With attachToRoot true, inflate returns this SmartTitleBar itself, so the lookups below
		// search the whole inflated hierarchy.
		final View mView = LayoutInflater.from(context).inflate(R.layout.smart_titlebar, this, true);
		View titleRoot = mView.findViewById(R.id.title_root);
		rl_leftOperation = (RelativeLayout) mView.findViewById(R.id.title_leftOperation);
		giv_leftimage = (SmartImageView) mView.findViewById(R.id.title_leftimage);
		tv_leftText = (TextView) mView.findViewById(R.id.title_lefttext);
		iv_leftimg2 = (ImageView) mView.findViewById(R.id.iv_leftimg2);
		iv_rightimg2 = (ImageView) mView.findViewById(R.id.iv_rightimg2);
		tv_leftRenewal = (TextView) mView.findViewById(R.id.title_leftrenew);

		v_titleOperation = (ViewGroup) mView.findViewById(R.id.title_layout);
		tv_title = (TextView) mView.findViewById(R.id.title_title);
		tv_subtitle = (TextView) mView.findViewById(R.id.title_subtitle);
		v_thirdtitle = mView.findViewById(R.id.title_thirdtitle);
		pb_proBar = (ProgressBar) mView.findViewById(R.id.title_probar);

		vg_rightOperation = (RelativeLayout) mView.findViewById(R.id.title_rightOperation);
		giv_rightimage = (SmartImageView) mView.findViewById(R.id.title_rightimage);
		tv_righttext = (TextView) mView.findViewById(R.id.title_righttext);
		tv_rightRenewal = (TextView) mView.findViewById(R.id.title_rightrenew);

		ll_searchOperation = (LinearLayout) mView.findViewById(R.id.title_searchlayout);
		act_searchtext = (AutoCompleteTextView) mView.findViewById(R.id.title_searchtext);

		// Default left action; setLeftOperationClickListener and the two-argument or
		// three-argument setLeftOperation overloads replace it, after which setCurActivity has no
		// effect.
		rl_leftOperation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (curActivity != null)
					curActivity.finish();
			}
		});
		RelativeLayout statusBarLayout = (RelativeLayout) titleRoot.findViewById(R.id.rl_statusbar);
		// The status bar spacer is visible only on KitKat or later and only when HardWare reports
		// no navigation bar; in every other case it is GONE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (HardWare.checkDeviceHasNavigationBar(context)) {
				statusBarLayout.setVisibility(View.GONE);
			} else {
				statusBarLayout.setVisibility(View.VISIBLE);
			}
		} else {
			statusBarLayout.setVisibility(View.GONE);
		}
		// The constructor applies the styled background to this view, not to the SmartTitleBar.
		return titleRoot;
	}

	public AutoCompleteTextView getEditTextView() {
		return act_searchtext;
	}

	/**
	 * Size is taken in scaled pixels (sp), so it follows the user's font scale.
	 */
	public void setRightTextSixe(float size) {
		tv_righttext.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	/**
	 * Besides the text, this brings the title area back if a search bar was shown; listeners
	 * attached by showAndSetSearchBarListner stay registered.
	 */
	public void setTitle(String title) {
		tv_title.setText(title);

		// 两个布局同位置切换
		v_titleOperation.setVisibility(View.VISIBLE);
		ll_searchOperation.setVisibility(View.GONE);
	}

	public void setTitleColor(int color) {
		tv_title.setTextColor(color);
	}

	public View getSearchLayout() {
		return ll_searchOperation;
	}

	/**
	 * Unlike setTitle, this only changes the text and does not switch between the title and search
	 * areas.
	 */
	public void setTitleTrim(String title, int num) {
		tv_title.setText(DataConverter.TrimLongerString(title, num));
	}

	/**
	 * 设置主标题的图标（支持四个方向的图标）
	 * 
	 * @param drawableLeft
	 * @param drawableTop
	 * @param drawableRight
	 * @param drawableBottom
	 * @param drawablePadding
	 *            图标和文字之间的距离（单位dp）
	 */
	public void setTitleDrawable(Drawable drawableLeft, Drawable drawableTop, Drawable drawableRight, Drawable drawableBottom, int drawablePadding) {
		// setCompoundDrawables draws nothing for a drawable without bounds, so each non-null
		// drawable is sized to its minimum width and height from the origin; a null leaves that
		// side empty.
		if (drawableLeft != null) {
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
		}
		if (drawableTop != null) {
			drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
		}
		if (drawableRight != null) {
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
		}
		if (drawableBottom != null) {
			drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());
		}
		tv_title.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
		// drawablePadding is in dp and converted to pixels here.
		tv_title.setCompoundDrawablePadding(HardWare.dip2px(mContext, drawablePadding));
	}

	/**
	 * Setting a listener also makes the title area clickable, so call setTitleClickable(false)
	 * afterwards to suppress clicks.
	 */
	public void setTitleListener(View.OnClickListener onclickLisetener) {
		v_titleOperation.setOnClickListener(onclickLisetener);
	}

	public void setTitleClickable(boolean isClickable) {
		v_titleOperation.setClickable(isClickable);
	}

	public String getTitle() {
		return tv_title.getText().toString();
	}

	public TextView getTitleView() {
		return tv_title;
	}

	/**
	 * Any text, including null or empty, still makes the subtitle visible.
	 */
	public void setSubTitle(String title) {
		tv_subtitle.setText(title);
		tv_subtitle.setVisibility(View.VISIBLE);
	}

	public String getSubTitle() {
		return tv_subtitle.getText().toString();
	}

	public void showThirdTitle(boolean isShow) {
		if (isShow) {
			v_thirdtitle.setVisibility(VISIBLE);
		} else {
			v_thirdtitle.setVisibility(GONE);
		}
	}

	/**
	 * Only used by the default left click listener installed in findViews.
	 */
	public void setCurActivity(Activity curActivity) {
		this.curActivity = curActivity;
	}

	/**
	 * Keeps whatever click listener the left area already has.
	 */
	public void setLeftOperation(String text) {
		tv_leftText.setText(text);
		tv_leftText.setVisibility(VISIBLE);
	}

	public void setLeftOperationClickListener(OnClickListener clickListener) {
		rl_leftOperation.setOnClickListener(clickListener);
	}

	public void setLeftOperation(String text, OnClickListener clickListener) {
		tv_leftText.setText(text);
		tv_leftText.setVisibility(VISIBLE);
		rl_leftOperation.setOnClickListener(clickListener);
	}

	/**
	 * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
	 */
	public void setLeftOperationVisible(int visibility) {
		rl_leftOperation.setVisibility(visibility);
	}

	public void setLeftOperationBackgroundResource(int resourceId) {
		giv_leftimage.setBackgroundResource(resourceId);
	}

	/**
	 * Sets the image as a background, not as the source, and makes the view visible.
	 */
	public void setLeftImg2Resourse(int resourceId) {
		iv_leftimg2.setBackgroundResource(resourceId);
		iv_leftimg2.setVisibility(VISIBLE);
	}

	public void setLeft2ImgClickListener(OnClickListener clickListener) {
		iv_leftimg2.setOnClickListener(clickListener);
	}

	public void setRightImg2Resource(int resourceId) {
		iv_rightimg2.setBackgroundResource(resourceId);
		iv_rightimg2.setVisibility(VISIBLE);
	}

	public void setRight2ImgCLickListener(OnClickListener clickListener) {
		iv_rightimg2.setOnClickListener(clickListener);
	}

	/**
	 * Sets the image source, while setLeftOperationBackgroundResource sets the background of the
	 * same view, so both can show at once.
	 */
	public void setLeftOperationImageResource(int imageId) {
		giv_leftimage.setImageResource(imageId);
	}

	public void setLeftOperation(String text, OnClickListener clickListener, int imageId) {
		setLeftOperation(text, clickListener);
		setLeftOperationImageResource(imageId);
	}

	public void setRightImageVisibility(int visibility) {
		giv_rightimage.setVisibility(visibility);
	}

	public void setRightOperationVisibility(int visibility) {
		vg_rightOperation.setVisibility(visibility);
	}

	public void setRightOperation(String text) {

		// The right area is made visible only when Validator.isEffective accepts the text;
		// otherwise it keeps its current visibility while the text is still set.
		if (Validator.isEffective(text)) {
			vg_rightOperation.setVisibility(VISIBLE);
		}

		tv_righttext.setText(text);
	}

	public String getRightString() {
		return tv_righttext.getText().toString();
	}

	public void setRightEnableTextColor(boolean isEnable) {
		if (isEnable) {
			tv_righttext.setTextColor(mContext.getResources().getColor(R.color.color_11));
		} else {
			tv_righttext.setTextColor(mContext.getResources().getColor(R.color.color_11_a60));
		}
	}

	/**
	 * Enabling or disabling the container does not change its children; a disabled view takes
	 * touches without calling its click listener.
	 */
	public void setRightOperateEnable(boolean isEnable) {
		vg_rightOperation.setEnabled(isEnable);
	}

	public void setRightOperationClickListener(OnClickListener clickListener) {
		vg_rightOperation.setOnClickListener(clickListener);
	}

	public void setRightOperation(String text, OnClickListener clickListener) {
		setRightOperation(text);
		setRightOperationClickListener(clickListener);
	}

	public void setRightImageRes(int res) {
		// A positive resource shows both the image and the right area; zero or less clears the
		// background to transparent but leaves visibility unchanged.
		if (res > 0) {
			giv_rightimage.setBackgroundResource(res);
			vg_rightOperation.setVisibility(VISIBLE);
			giv_rightimage.setVisibility(VISIBLE);
		} else {
			giv_rightimage.setBackgroundResource(R.color.color_transparent);
		}
	}

	public void setRightSelected(boolean selected) {
		giv_rightimage.setSelected(selected);
	}

	public boolean isRightSelected() {
		return giv_rightimage.isSelected();
	}

	public void setRightOperation(String text, OnClickListener clickListener, int res) {
		setRightOperation(text);
		setRightOperationClickListener(clickListener);
		// Unlike setRightImageRes, a resource of zero or less leaves the previous background
		// untouched.
		if (res > 0) {
			giv_rightimage.setBackgroundResource(res);
			vg_rightOperation.setVisibility(VISIBLE);
			giv_rightimage.setVisibility(VISIBLE);
		}
	}

	public void rightOperationPerformClick() {
		// isShown is false unless this view and every ancestor are visible, so hidden right areas
		// never fire the click.
		if (vg_rightOperation != null && vg_rightOperation.isShown()) {
			vg_rightOperation.performClick();
		}
	}

	public void showProgressBar() {
		pb_proBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		pb_proBar.setVisibility(View.GONE);
	}

	/**
	 * 设置标题栏包括状态栏的背景
	 * 
	 * @param colorId
	 */
	public void setBgColor(int colorId) {
		// The value is used as a packed ARGB color, not a resource id; the first child of this
		// layout is colored, and nothing happens before any child exists.
		if (getChildCount() > 0) {
			View mView = getChildAt(0);
			mView.setBackgroundColor(colorId);
		}
	}

	public void showAndSetSearchBarListner(String hintStr, final boolean isCanRefresh, final OnSearchBarListener listener) {
		// The hint changes only when Validator.isEffective accepts hintStr; otherwise the previous
		// hint stays.
		if (Validator.isEffective(hintStr)) {
			act_searchtext.setHint(hintStr);
		}

		// 两个布局同位置切换
		v_titleOperation.setVisibility(View.GONE);
		ll_searchOperation.setVisibility(View.VISIBLE);

		// Each call with isCanRefresh true adds another TextWatcher, so two calls report every
		// change twice, and it replaces any click listener on the right area.
		if (isCanRefresh) {
			// 搜索时即时刷新
			vg_rightOperation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onSearchStart(act_searchtext);
				}
			});
			act_searchtext.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Fires for every change, including text set from code.
					listener.onSearchTextChange(act_searchtext, s);
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		} else {
			// 点击时搜索
			act_searchtext.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only the finger-up event triggers the search callback.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						listener.onClick(act_searchtext);
					}
					// Returning true consumes all touches, so the field does not get focus or the
					// keyboard by tapping.
					return true;
				}
			});
		}
	}

	public void setHint(String text) {
		act_searchtext.setHint(text);
	}

	public void setAutoCompletTextView(Context context, List<String> array) {
		// Checks only the field's own visibility, not that of the search layout, then opens the
		// drop-down at once with the new list.
		if (act_searchtext != null && act_searchtext.getVisibility() == View.VISIBLE) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, array);
			act_searchtext.setAdapter(adapter);
			act_searchtext.showDropDown();
		}
	}

	/**
	 * Visibility follows state, but the text is set either way.
	 */
	public void setLeftRenewalText(boolean state, String text) {
		if (state) {
			tv_leftRenewal.setVisibility(View.VISIBLE);
		} else {
			tv_leftRenewal.setVisibility(View.GONE);
		}
		tv_leftRenewal.setText(text);
	}

	public void setRightRenewalText(boolean state, String text) {
		if (state) {
			tv_rightRenewal.setVisibility(View.VISIBLE);
		} else {
			tv_rightRenewal.setVisibility(View.GONE);
		}
		tv_rightRenewal.setText(text);
	}

	/**
	 * 设置标题内容的最大长度，防止标题过长，标题占用两边操作区域
	 */
	public void limitTitleBarContentWidth() {
		// Each side operation area is taken as 72dp; if dip2px gives 216px and the screen is
		// 1080px, 1080 is at least 864, so the title is capped at 1080 - 432 = 648px; narrower
		// screens get no limit.
		int operationAreaWidth = HardWare.dip2px(mContext, 72.0F);
		int screenWidth = HardWare.getScreenWidth(mContext);
		if (screenWidth >= (operationAreaWidth * 4))
			tv_title.setMaxWidth(screenWidth - operationAreaWidth * 2);
	}

}
