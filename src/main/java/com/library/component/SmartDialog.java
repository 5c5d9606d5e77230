/*
 * Base class for a dialog that builds a shared frame with title, message, main and bottom areas,
 * placed at the top, centre or bottom of the screen. onCreate inflates the frame, puts the
 * subclass's main and bottom views in, wires tap handling, calls setListener, then creates a
 * Handler, registers it with HardWare under hashCode() and calls init last. onStart and onStop
 * register and unregister that handler, so messages arrive only while the dialog is started. The
 * entry animation follows the gravity. The view setters rely on fields filled in onCreate, so they
 * work only after the dialog has been created.
 */
package com.library.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.view.SmartScrollView;
import com.cyraren.R;
import com.library.communication.MessageConstant;

/**
 * 弹出对话框基类
 * 相对中央,置顶或置下显示
 * 包括上,中,下抽象区域
 */
abstract
public class SmartDialog extends Dialog {
	/**
	 * Static, so one value is shared by every instance; each constructor overwrites it with its
	 * own class name, and the last dialog built wins for all.
	 */
	static protected String TAG = "GenDialog";
	
	/**
	 * cancel is true when the call comes from a tap outside the dialog area; info is the dialog's
	 * current mInfo.
	 */
	public interface OnGenDialogCallback {
		abstract public void onDialogCallback(boolean cancel, Object info);
	}

	protected FrameLayout fl_frame;
	protected FrameLayout fl_bottom;
	protected TextView tv_title;
	protected TextView tv_message;
	protected SmartScrollView scrollview;
	protected TextView tv_message_in_scrollview;
	protected View v_title_line, v_message_line, v_message_bottom;
	protected RelativeLayout root;
	protected View v_dialog;
	protected Object mInfo;
	/**
	 * When mTouchOutside is set, a tap outside the dialog calls it instead of dismissing.
	 */
	protected OnGenDialogCallback mCallback, mTouchOutside;
	protected Context mContext;
	protected Handler mHandler;
	protected ImagesNotifyer mImagesNotifyer;
	protected int mGravity;
	/**
	 * Tracks whether mHandler is registered right now, so onStart, which follows onCreate during
	 * show(), does not register it a second time.
	 */
	private boolean mHandlerRegistered;

	public SmartDialog(Context context, int theme, int gravity, Object info) {
		super(context, theme);
		TAG = getClass().getName();
		
		// The owner activity is set only when the context is an Activity.
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
		
		mContext = context;
		mInfo = info;
		mGravity = gravity;
		mImagesNotifyer = new ImagesNotifyer();
	}

	public SmartDialog(Context context, int theme, Object info) {
		// Without a gravity, the dialog sits at the bottom.
		this(context, theme, Gravity.BOTTOM, info);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.smart_dialog);

		root = (RelativeLayout)findViewById(R.id.dialog_root);
		// The root's gravity positions v_dialog inside the full-screen root.
		root.setGravity(mGravity);
		
		// Only centred dialogs get a 10dp inset on all sides; top and bottom dialogs touch the
		// screen edge.
		if (Gravity.CENTER == mGravity) {
			int padding = HardWare.dip2px(mContext, 10);
			root.setPadding(padding, padding, padding, padding);
		}

		v_dialog = findViewById(R.id.dialog_dialog);		
		v_title_line = findViewById(R.id.dialog_title_line);
		tv_title = (TextView)findViewById(R.id.dialog_title);

		v_message_line = findViewById(R.id.dialog_message_line);
		v_message_bottom = findViewById(R.id.dialog_message_bottom);
		tv_message = (TextView)findViewById(R.id.dialog_message);
		scrollview = (SmartScrollView) findViewById(R.id.scrollview);
		tv_message_in_scrollview = (TextView) findViewById(R.id.tv_message_in_scrollview);

		fl_frame = (FrameLayout)findViewById(R.id.dialog_frame);
		fl_bottom = (FrameLayout)findViewById(R.id.dialog_bottom);

		View ret = inflaterMainView(LayoutInflater.from(mContext));
		// If the subclass returns null, the frame keeps its layout content and the plain message
		// view is shown instead.
		if (ret != null) {
			// Clears whatever the layout placed in the frame so the subclass view is its only
			// child.
			fl_frame.removeAllViewsInLayout();
			fl_frame.addView(ret);
		} else {
			tv_message.setVisibility(View.VISIBLE);
		}

		ret = inflaterBottomView(LayoutInflater.from(mContext));
		if (ret != null) {
			fl_bottom.removeAllViewsInLayout();
			fl_bottom.addView(ret);
		}

		// The root covers the area around the dialog. A tap there either goes to mTouchOutside,
		// with cancel true and mInfo, leaving the dialog open, or dismisses it.
		root.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mTouchOutside != null) {
					mTouchOutside.onDialogCallback(true, mInfo);
				}
				else {
					dismiss();
				}				
			}
		});
		
		// 拦截对话框区域的点击, 避免传递到root
		v_dialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});

		// Runs after every view field is filled but before the handler exists and before init.
		setListener();

		// Runs on the thread that calls show(). ImageChanged passes obj as a String to
		// mImagesNotifyer; SearchFinished hands arg1, arg2 and obj to onSearchFinished as method,
		// errcode and data. Other codes are ignored, and any exception, such as a bad cast of obj,
		// is printed rather than thrown.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.ImageChanged:				
						mImagesNotifyer.UpdateView((String) msg.obj);
						break;
						
					case MessageConstant.SearchFinished:
						onSearchFinished(msg.arg1, msg.arg2, msg.obj);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// The key is hashCode(), and onStop unregisters with the same key. The flag stops the
		// onStart that follows from registering again.
		HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());
		mHandlerRegistered = true;
		// Called last, so subclasses can use views, listeners and the handler in it.
		init();
	}

	protected abstract void init();

	protected abstract View inflaterMainView(LayoutInflater layoutinflater);

	protected abstract View inflaterBottomView(LayoutInflater layoutinflater);

	// 子类可按需覆盖.
	protected void onSearchFinished(int method, int errcode, Object data) {
		
	}
	
	protected abstract void setListener();

	/**
	 * Shows or hides the three separator lines together.
	 */
	public void setLineVisibility(int visibility) {
		v_title_line.setVisibility(visibility);
		v_message_bottom.setVisibility(visibility);
		v_message_line.setVisibility(visibility);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		Animation anime = null;
		// Gravity is compared by equality, so combined flags such as BOTTOM|CENTER_HORIZONTAL fall
		// through to the scale animation, as CENTER does.
		if (mGravity == Gravity.TOP) {
			anime = AnimationUtils.loadAnimation(mContext, R.anim.head_in);
		} else if (mGravity == Gravity.BOTTOM) {
			anime = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
		} else {
			anime = AnimationUtils.loadAnimation(mContext, R.anim.scale_big_in);
		}

		root.startAnimation(anime);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers the handler again when the dialog is shown after onStop. The null check covers
		// onStart running before onCreate has built the handler.
		if (mHandler != null && !mHandlerRegistered) {
			HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());
			mHandlerRegistered = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unregisters by the same hashCode() key, so no messages reach the dialog while it is
		// stopped.
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		mHandlerRegistered = false;
	}

	/**
	 * Changes the object that the touch-outside callback receives from then on.
	 */
	public void setData(Object info) {
		mInfo = info;
	}
	
	public Object getData() {
		return mInfo;
	}

	public void setTitleStr(CharSequence str) {
		tv_title.setText(str);
	}
	
	public String getTitle() {
		return tv_title.getText().toString();
	}

	/**
	 * The title, frame and bottom are made transparent so that the single background set on the
	 * dialog area shows through them.
	 */
	public void setDialogBackground(int resid) {
		v_dialog.setBackgroundResource(resid);
		tv_title.setBackgroundResource(R.color.color_transparent);
		fl_frame.setBackgroundResource (R.color.color_transparent);
		fl_bottom.setBackgroundResource(R.color.color_transparent);
	}
	
	/**
	 * Applies the title settings in order. The line view fetched here is the same one held in
	 * v_title_line.
	 */
	public void initTitle(int background_res_title, int color_title, int size_title, int gravity_title, boolean lineTitle) {
		setTitleBackground(background_res_title);
		setTitleColor(color_title);
		setTitleSize(size_title);
		setTitleGravity(gravity_title);
		findViewById(R.id.dialog_title_line).setVisibility(lineTitle ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * With TextView.setTextSize(float), the value is read in sp.
	 */
	public void setTitleSize(int size_sp) {
		tv_title.setTextSize(size_sp);
	}

	/**
	 * The value goes straight to setTextColor, which reads it as an ARGB colour.
	 */
	public void setTitleColor(int color_res) {
		tv_title.setTextColor(color_res);
	}
	
	public void setTitleBackground(int color_res) {
		tv_title.setBackgroundResource(color_res);
	}

	public void setTitleGravity(int gravity) {
		tv_title.setGravity(gravity);
	}

	/**
	 * Also makes the message visible, since it may be hidden when a main view was supplied.
	 */
	public void setMessage(CharSequence str) {
		tv_message.setText(str);
		tv_message.setVisibility(View.VISIBLE);
	}
	
	public void setMessageGravity(int gravity) {
		tv_message.setGravity(gravity);
	}
	
	public String getMessage() {
		return tv_message.getText().toString();
	}
	
	public void setMessageSize(int size_sp) {
		tv_message.setTextSize(size_sp);
	}

	public void setMessageColor(int color_res) {
		tv_message.setTextColor(color_res);
	}
	
	public void setMessageBackground(int background_res) {
		tv_message.setBackgroundResource(background_res);
	}
	
	/**
	 * Swaps the plain message for the scrollable one, for text too long to fit.
	 */
	public void setMessageInScrollView(CharSequence text) {
		tv_message.setVisibility(View.GONE);
		scrollview.setVisibility(View.VISIBLE);
		tv_message_in_scrollview.setText(text);
	}

	/**
	 * Arguments are in dp and are converted to pixels before they are applied to the dialog area.
	 */
	public void setDialogPading(int left, int top, int right, int bottom) {
		left = HardWare.dip2px(mContext, left);
		top = HardWare.dip2px(mContext, top);
		right = HardWare.dip2px(mContext, right);
		bottom = HardWare.dip2px(mContext, bottom);
		v_dialog.setPadding(left, top, right, bottom);
	}

	/**
	 * The margin is applied as padding on the root, so it insets the dialog from the screen edges
	 * and replaces the 10dp inset that centred dialogs get.
	 */
	public void setDialogMarging(int left, int top, int right, int bottom) {
		left = HardWare.dip2px(mContext, left);
		top = HardWare.dip2px(mContext, top);
		right = HardWare.dip2px(mContext, right);
		bottom = HardWare.dip2px(mContext, bottom);
		root.setPadding(left, top, right, bottom);
	}

	public void setMainViewHeight(int height) {	
		// The fields are changed in place without requesting a layout, so the size applies on the
		// next layout pass; the width is always stretched to the parent.
		v_dialog.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		v_dialog.getLayoutParams().height = HardWare.dip2px(mContext, height);
	}
	
	public void setMainViewHeightWrapContent() {	
		v_dialog.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		v_dialog.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
	}
	
	public void setMainViewSize(int width, int height) {	
		v_dialog.getLayoutParams().width = HardWare.dip2px(mContext, width);
		v_dialog.getLayoutParams().height = HardWare.dip2px(mContext, height);
	}
	
	/**
	 * Stored for subclasses to invoke.
	 */
	public void setOnDialogCallback(OnGenDialogCallback cb) {
		mCallback = cb;
	}
	
	public void setOnTouchOutsideCallback(OnGenDialogCallback cb) {
		mTouchOutside = cb;
	}
}
