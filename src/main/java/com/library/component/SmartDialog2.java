/*
 * Builds a full-screen Android dialog with a title, a message or custom main view, an optional
 * extra view and a three-button bar, configured through a fluent Builder. The Builder only stores
 * settings; build() hands the Builder itself to the dialog, which reads it when onCreate runs, so
 * Builder changes made before the dialog is first shown still take effect. onCreate fills the
 * layout's containers, wires the click, cancel and dismiss handlers, then applies every stored
 * setting to the views. onAttachedToWindow then plays an entry animation chosen by the configured
 * gravity.
 */
package com.library.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyraren.R;

public class SmartDialog2 extends Dialog {
	protected static String TAG = SmartDialog2.class.getSimpleName();
	protected RelativeLayout root;
	protected View v_dialog;
	protected TextView tv_title;
	protected LinearLayout l_main;
	protected TextView tv_message;
	protected FrameLayout fl_other;
	protected FrameLayout fl_frame;
	protected FrameLayout fl_bottom;
	protected Button btn_left;
	protected Button btn_right;
	protected Button btn_other;
	/**
	 * The dialog reads this Builder directly instead of copying its values, so every setting and
	 * listener is looked up at onCreate or click time.
	 */
	Builder mBuilder;
	/** 点击对话框以外处理的接口 */
	public interface OnTouchOutsideCallback {
		/** 点击对话框以外 */
		public boolean onTouchOutside();
	}
	/**
	 * Collects the dialog's settings through chained setters that each return this; nothing
	 * touches a view until the built dialog is created.
	 */
	public static class Builder {
		private Context mContext;
		private OnDismissListener dissmissListener;
		private Object mData;
		/**
		 * For every int setting here, -1 means "not set": init() skips it and the layout's default
		 * stays. Passing -1 to a setter is therefore the same as never calling it.
		 */
		private int shadow = -1;
		private int backgroup = -1;
		private int gravity = -1;
		
		private int titleVisiable = -1;
		private String title;
		private int titleGravity = -1;
		private int titleColor = -1;
		private int titleBackgroup = -1;
		
		private int mainPaddingBottom = -1;
		
		private int messageVisiable = -1;
		private String message;
		private int messageGravity = -1;
		private int messageColor = -1;
		private int messageBackgroup = -1;
		
		protected int bottomVisiable = -1;
		private int bottomBackgroup = -1;
		
		private int leftButtonVisiable = -1;
		private String leftButtonStr;
		/**
		 * Unlike the int settings, the enable flags have no "unset" state; init() always applies
		 * them, so buttons start enabled.
		 */
		private boolean leftButtonEnable = true;
		private int leftButtonColor = -1;
		private int leftButtonBackgroup = -1;
		private com.library.listener.OnClickListener clickLeft;
		private ColorStateList leftColorStateList;
		
		private int rightButtonVisiable = -1;
		private String rightButtonStr;
		private boolean rightButtonEnable = true;
		private int rightButtonColor = -1;
		private int rightButtonBackgroup = -1;
		private com.library.listener.OnClickListener clickRight;
		private ColorStateList rightColorStateList;
		
		private int otherButtonVisiable = -1;
		private String otherButtonStr;
		private boolean otherButtonEnable = true;
		private int otherButtonColor = -1;
		private int otherButtonBackgroup = -1;
		private com.library.listener.OnClickListener clickOther;
		private ColorStateList otherColorStateList;
		
		private View mainView;
		private View otherView;
		private OnCancelListener cancelListener;
		private OnTouchOutsideCallback touchOutsideCallback;
		public int holderType = -1;

		public Builder(Context mContext) {
			this.mContext = mContext;
		}
		/**设置对话框消失的监听器*/
		public Builder setDissmissListener(OnDismissListener dissmissListener) {
			this.dissmissListener = dissmissListener;
			return this;
		}
		/**设置 数据*/
		public Builder setData (Object data){
			this.mData = data;
			return this;
		}
		/**设置 阴影的背景*/
		public Builder setShadow (int shadow){
			this.shadow = shadow;
			return this;
		}
		/**设置 对话框的背景*/
		public Builder setBackgroup (int backgroup){
			this.backgroup = backgroup;
			return this;
		}
		/**设置 对话框的位置
		 * Gravity.TOP
		 * Gravity.CENTER
		 * Gravity.BOTTOM
		 * */
		public Builder setGravity (int gravity){
			this.gravity = gravity;
			return this;
		}
		
		/** 设置 标题的显示<br>选填
		 * 0=View.VISIBLE 
		 * 4=View.INVISIBLE
		 * 8=View.GONE 
		 * */
		public Builder setTitleVisiable (int titleVisiable){
			this.titleVisiable = titleVisiable;
			return this;
		}
		/** 设置 标题<br>选填*/
		public Builder setTitle (String title){
			this.title = title;
			return this;
		}
		/**
		 *  设置 标题的布局位置<br>
		 *  选填
		 * Gravity.LEFT ...
		 * */
		public Builder setTitleGravity (int titleGravity){
			this.titleGravity = titleGravity;
			return this;
		}
		/** 设置 标题的颜色<br>选填*/
		public Builder setTitleColor (int titleColor){
			this.titleColor = titleColor;
			return this;
		}
		/** 设置 标题的背景<br>选填*/
		public Builder setTitleBackgroup (int titleBackgroup){
			this.titleBackgroup = titleBackgroup;
			return this;
		}
		
		/** 设置 main布局下面的 一个 padding */
		public Builder setMainPaddingBottom (int mainPaddingBottom){
			this.mainPaddingBottom = mainPaddingBottom;
			return this;
		}
		
		/** 设置 信息主体的内容<br>选填*/
		public Builder setMessage (String message){
			this.message = message;
			return this;
		}
		/** 设置 信息主体的显示 <br>
		 * 选填
		 * View.VISIBLE 
		 * View.INVISIBLE
		 * View.GONE 
		 * */
		public Builder setMessageVisiable (int messageVisiable){
			this.messageVisiable = messageVisiable;
			return this;
		}
		/** 设置 信息主体的布局位置<br>
		 *  选填
		 * Gravity.LEFT ...
		 * */
		public Builder setMessageGravity (int messageGravity){
			this.messageGravity = messageGravity;
			return this;
		}
		
		/** 设置 信息主体的颜色 <br>选填*/
		public Builder setMessageColor (int messageColor){
			this.messageColor = messageColor;
			return this;
		}
		
		/** 设置 信息主体的背景<br>选填*/
		public Builder setMessageBackgroup (int messageBackgroup){
			this.messageBackgroup = messageBackgroup;
			return this;
		}
		
		/** 设置 底部 <br>选填*/
		public Builder setBottomVisiable (int bottomVisiable){
			this.bottomVisiable = bottomVisiable;
			return this;
		}
		
		/** 设置 底部 背景<br>选填*/
		public Builder setBottomBackgroup (int bottomBackgroup){
			this.bottomBackgroup = bottomBackgroup;
			return this;
		}
		
		/** 设置 左边按钮的显示 <br>选填*/
		public Builder setLeftButtonVisiable (int leftButtonVisiable){
			this.leftButtonVisiable = leftButtonVisiable;
			return this;
		}
		/** 设置 左边按钮的显示的内容 <br>选填*/
		public Builder setLeftButtonStr (String leftButtonStr){
			this.leftButtonStr = leftButtonStr;
			return this;
		}
		/** 设置 左边按钮的显示的颜色 <br>选填*/
		public Builder setLeftButtonColor (int leftButtonColor){
			this.leftButtonColor = leftButtonColor;
			return this;
		}
		/** 设置 左边按钮的背景 <br>选填*/
		public Builder setLeftButtonBackgroup (int leftButtonBackgroup){
			this.leftButtonBackgroup = leftButtonBackgroup;
			return this;
		} 
		
		/** 设置 右边按钮的显示 <br>选填*/
		public Builder setRightButtonVisiable (int rightButtonVisiable){
			this.rightButtonVisiable = rightButtonVisiable;
			return this;
		}
		/** 设置 右边按钮的显示的内容 <br>选填*/
		public Builder setRightButtonStr (String rightButtonStr){
			this.rightButtonStr = rightButtonStr;
			return this;
		}
		/** 设置 右边按钮的显示的颜色 <br>选填*/
		public Builder setRightButtonColor (int rightButtonColor){
			this.rightButtonColor = rightButtonColor;
			return this;
		}
		/** 设置 右边按钮的背景 <br>选填*/
		public Builder setRightButtonBackgroup (int rightButtonBackgroup){
			this.rightButtonBackgroup = rightButtonBackgroup;
			return this;
		}
		
		/** 设置 中间按钮的显示 <br>选填*/
		public Builder setOtherButtonVisiable (int otherButtonVisiable){
			this.otherButtonVisiable = otherButtonVisiable;
			return this;
		}
		/** 设置 中间按钮的显示的内容 <br>选填*/
		public Builder setOtherButtonStr (String otherButtonStr){
			this.otherButtonStr = otherButtonStr;
			return this;
		}
		/** 设置 中间按钮的显示的颜色 <br>选填*/
		public Builder setOtherButtonColor (int otherButtonColor){
			this.otherButtonColor = otherButtonColor;
			return this;
		}
		/** 设置 中间按钮的背景 <br>选填*/
		public Builder setOtherButtonBackgroup (int otherButtonBackgroup){
			this.otherButtonBackgroup = otherButtonBackgroup;
			return this;
		}
		
		/** 设置 左边 按钮的点击事件<br>
		 * <P>返回true 表示 对话框隐藏
		 * */
		public Builder setLeftClick (com.library.listener.OnClickListener clickLeft){
			this.clickLeft = clickLeft;
			return this;
		}
		public Builder setRightClick (com.library.listener.OnClickListener clickRight){
			this.clickRight = clickRight;
			return this;
		}
		public Builder setOtherClick (com.library.listener.OnClickListener clickOther){
			this.clickOther = clickOther;
			return this;
		}
		
		public Builder setLeftColorStateList (ColorStateList leftColorStateList){
			this.leftColorStateList = leftColorStateList;
			return this;
		}
		
		public Builder setRightColorStateList (ColorStateList rightColorStateList){
			this.rightColorStateList = rightColorStateList;
			return this;
		}
		
		public Builder setOtherColorStateList (ColorStateList otherColorStateList){
			this.otherColorStateList = otherColorStateList;
			return this;
		}
		
		public Builder setLeftButtonEnable (boolean leftButtonEnable){
			this.leftButtonEnable = leftButtonEnable;
			return this;
		}
		
		public Builder setRightButtonEnable (boolean rightButtonEnable){
			this.rightButtonEnable = rightButtonEnable;
			return this;
		}
		
		public Builder setOtherButtonEnable (boolean otherButtonEnable){
			this.otherButtonEnable = otherButtonEnable;
			return this;
		}
		
		/** 设置 主布局 <br>
		 * <P>优先显示用户指定的布局
		 * */
		public Builder setMainView (View mainView){
			this.mainView = mainView;
			return this;
		}
		/**设置 中间布局*/
		public Builder setOtherView (View otherView){
			this.otherView = otherView;
			return this;
		}
		/** 设置 点击 对话框外边的 回调事件 */
		public Builder setTouchOutsideCallback (OnTouchOutsideCallback touchOutsideCallback){
			this.touchOutsideCallback = touchOutsideCallback;
			return this;
		}
		
		public Builder setCancelListener (OnCancelListener cancelListener){
			this.cancelListener = cancelListener;
			return this;
		}
		
		/**设置 对话框的 类型 */
		public Builder setHolderType (int holderType){
			this.holderType = holderType;
			return this;
		}
		
		/**
		 * Each call creates a new dialog that shares this same Builder, so a later setter call can
		 * change dialogs already built but not yet created.
		 */
		public SmartDialog2 build (){
			return new SmartDialog2(this);
		}
	}
	
	/**
	 * Uses the full-screen dialog style so the root layout can cover the whole window and act as
	 * the outside-touch area.
	 */
	private SmartDialog2(Builder builder) {
		super(builder.mContext, R.style.Dialog_Fullscreen);
		this.mBuilder = builder;
		// Overwrites the shared static TAG with the runtime class's full name each time a dialog
		// is constructed.
		TAG = super.getClass().getName();
		// An owner activity is set only when the context is an Activity; with any other context
		// the dialog has no owner.
		if(mBuilder.mContext instanceof Activity){
			setOwnerActivity((Activity) mBuilder.mContext);
		}
	}
	
	/**
	 * Order matters: the button bar must be inflated before setListener(), because that step
	 * assigns btn_left, btn_right and btn_other, and init() runs last so it can override the
	 * visibility choices made here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_dialog2);
		root = (RelativeLayout) findViewById(R.id.dialog_root);
		v_dialog = findViewById(R.id.dialog_dialog);
		tv_title = (TextView) findViewById(R.id.dialog_title);
		l_main = (LinearLayout) findViewById(R.id.dialog_l_main);
		tv_message = (TextView) findViewById(R.id.dialog_message);
		
		fl_other = (FrameLayout) findViewById(R.id.dialog_fl_other);
		fl_frame = (FrameLayout) findViewById(R.id.dialog_frame);
		fl_bottom = (FrameLayout) findViewById(R.id.dialog_bottom);
		
		// A custom main view replaces whatever fl_frame held; without one, the message text is
		// forced visible, though a messageVisiable setting can still hide it in init().
		if(null != mBuilder.mainView){
			fl_frame.removeAllViewsInLayout();
			fl_frame.addView(mBuilder.mainView);
		} else {
			tv_message.setVisibility(View.VISIBLE);
		}
		
		// Goes through the overridable inflaterBottomView, so a subclass can supply its own button
		// bar; returning null leaves fl_bottom's layout content in place.
		View viewBottom = inflaterBottomView(LayoutInflater.from(mBuilder.mContext));
		if(null != viewBottom){
			fl_bottom.removeAllViewsInLayout();
			fl_bottom.addView(viewBottom);
		}
		
		// Uses removeAllViews here, unlike the removeAllViewsInLayout calls above, so the other
		// container is cleared with a normal layout request.
		if(null != mBuilder.otherView){
			fl_other.removeAllViews();
			fl_other.addView(mBuilder.otherView);
		}
		setListener();
		init();
	}
	
	protected void setListener() {
		setOnDismissListener(new OnDismissListener() {
		
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(null != mBuilder.dissmissListener)
				   mBuilder.dissmissListener.onDismiss(dialog);
				dismiss();
			}
		});
		
		setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// The Builder's cancel listener runs first, then the dialog dismisses itself, so a
				// cancel always ends with the dialog closed.
				if(null != mBuilder.cancelListener){
					mBuilder.cancelListener.onCancel(dialog);
				}
				dismiss();
			}
		});
		
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When an outside-touch callback is set, only that callback runs and its return
				// value is ignored; the dialog stays open unless the callback closes it. Without a
				// callback, any tap on the root closes the dialog.
				if(null != mBuilder.touchOutsideCallback){
					mBuilder.touchOutsideCallback.onTouchOutside();
				} else {
					dismiss();
				}
			}
		});
		
		// consumes clicks on the dialog body so they don't reach root
		v_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// Rule shared by all three buttons: with no listener, a click closes the dialog; with a
		// listener, it closes only when onClick returns true, so returning false keeps it open,
		// for example to keep the dialog up after a failed input check.
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mBuilder.clickLeft!= null){
					if(mBuilder.clickLeft.onClick(v)){
						dismiss();
					}
				} else {
					dismiss();
				}
			}
		});
		
		// Same close-on-true rule as the left button.
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mBuilder.clickRight!= null){
					if(mBuilder.clickRight.onClick(v)){
						dismiss();
					}
				} else {
					dismiss();
				}
			}
		});
		
		// Same close-on-true rule as the left button.
		btn_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mBuilder.clickOther != null){
					if(mBuilder.clickOther.onClick(v)){
						dismiss();
					}
				} else {
					dismiss();
				}
			}
		});
	}
	
	/**
	 * Kept so init() can apply the bottom visibility and background to the whole bar, not just the
	 * buttons.
	 */
	private View v_btns;
	/**
	 * An override must still assign btn_left, btn_right and btn_other, since setListener() and
	 * init() use all three without null checks.
	 */
	protected View inflaterBottomView(LayoutInflater mInflater) {
		v_btns = mInflater.inflate(R.layout.library_button3_material, null);
		btn_left = (Button) v_btns.findViewById(R.id.button_left);
		btn_right = (Button) v_btns.findViewById(R.id.button_right);
		btn_other = (Button) v_btns.findViewById(R.id.button_other);
		// The middle button starts invisible, keeping its space in the bar; only an explicit
		// otherButtonVisiable setting in init() changes that.
		btn_other.setVisibility(View.INVISIBLE);
		return v_btns;
	}
	
	/**
	 * Applies each Builder setting to its view, skipping int settings still at -1. Text is always
	 * set, so a null title, message or button label leaves that view showing no text.
	 */
	protected void init() {
		if(-1 != mBuilder.shadow)
			root.setBackgroundResource(mBuilder.shadow);
		
		if (-1 != mBuilder.gravity)
			root.setGravity(mBuilder.gravity);
		
		// A bottom-anchored dialog drops the root padding so it sits against the screen edge, and
		// gets a fixed background color.
		if(Gravity.BOTTOM == mBuilder.gravity){
			root.setPadding(0,0,0,0);
			v_dialog.setBackgroundResource(R.color.color_11);
		}
		
		// This runs after the bottom-gravity branch, so a custom background wins over that fixed
		// color.
		if (-1 != mBuilder.backgroup)
			v_dialog.setBackgroundResource(mBuilder.backgroup);
		
		if (-1 != mBuilder.titleVisiable)
			tv_title.setVisibility(mBuilder.titleVisiable);
		// The title text is set even when the title is hidden, so getTitle() still returns it.
		tv_title.setText(mBuilder.title);
		if (-1 != mBuilder.titleGravity)
			tv_title.setGravity(mBuilder.titleGravity);
		if (-1 != mBuilder.titleColor)
			tv_title.setTextColor(mBuilder.titleColor);
		if (-1 != mBuilder.titleBackgroup)
			tv_title.setBackgroundResource(mBuilder.titleBackgroup);
		
		// This also resets the left, top and right padding to 0, not just the bottom.
		if (-1 != mBuilder.mainPaddingBottom)
			l_main.setPadding(0, 0, 0, mBuilder.mainPaddingBottom);
		
		if (-1 != mBuilder.messageVisiable)
			tv_message.setVisibility(mBuilder.messageVisiable);
		tv_message.setText(mBuilder.message);
		if (-1 != mBuilder.messageGravity)
			tv_message.setGravity(mBuilder.messageGravity);
		if (-1 != mBuilder.messageColor)
			tv_message.setTextColor(mBuilder.messageColor);
		if (-1 != mBuilder.messageBackgroup)
			tv_message.setBackgroundResource(mBuilder.messageBackgroup);
		
		if (-1 != mBuilder.bottomVisiable)
			v_btns.setVisibility(mBuilder.bottomVisiable);
		
		if (-1 != mBuilder.bottomBackgroup)
			v_btns.setBackgroundResource(mBuilder.bottomBackgroup);
		
		btn_left.setText(mBuilder.leftButtonStr);
		
		if (-1 != mBuilder.leftButtonColor)
			btn_left.setTextColor(mBuilder.leftButtonColor);
		// A ColorStateList is applied after the plain color, so when both are set the state list
		// wins; the same order holds for the right and other buttons.
		if(null != mBuilder.leftColorStateList)
			btn_left.setTextColor(mBuilder.leftColorStateList);
		if (-1 != mBuilder.leftButtonBackgroup)
			btn_left.setBackgroundResource(mBuilder.leftButtonBackgroup);
		
		if (-1 != mBuilder.leftButtonVisiable)
			btn_left.setVisibility(mBuilder.leftButtonVisiable);
		// Always applied, so a button is disabled only when its enable flag was set to false.
		btn_left.setEnabled(mBuilder.leftButtonEnable);
		
		btn_right.setText(mBuilder.rightButtonStr);
		if (-1 != mBuilder.rightButtonColor)
			btn_right.setTextColor(mBuilder.rightButtonColor);
		if(null != mBuilder.rightColorStateList)
			btn_right.setTextColor(mBuilder.rightColorStateList);
		
		if (-1 != mBuilder.rightButtonBackgroup)
			btn_right.setBackgroundResource(mBuilder.rightButtonBackgroup);
		
		if(-1 != mBuilder.rightButtonVisiable)
			btn_right.setVisibility(mBuilder.rightButtonVisiable);
		
		btn_right.setEnabled(mBuilder.rightButtonEnable);
		
		btn_other.setText(mBuilder.otherButtonStr);
		if (-1 != mBuilder.otherButtonColor)
			btn_other.setTextColor(mBuilder.otherButtonColor);
		if(null != mBuilder.otherColorStateList)
			btn_other.setTextColor(mBuilder.otherColorStateList);
		
		if (-1 != mBuilder.otherButtonBackgroup)
			btn_other.setBackgroundResource(mBuilder.otherButtonBackgroup);
		
		// With a visibility value such as View.VISIBLE (0) set, this undoes the default INVISIBLE
		// from inflaterBottomView.
		if(-1 != mBuilder.otherButtonVisiable)
			btn_other.setVisibility(mBuilder.otherButtonVisiable);
		
		btn_other.setEnabled(mBuilder.otherButtonEnable);
	}

	/**
	 * Picks the entry animation from the gravity: TOP slides in from the top, BOTTOM pushes up
	 * from the bottom, and anything else, including unset (-1) or CENTER, scales in. It is played
	 * on the root, so the shadow area animates along with the dialog.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		Animation ani = null;
		
		if(Gravity.TOP == mBuilder.gravity){
			ani = AnimationUtils.loadAnimation(mBuilder.mContext,  R.anim.head_in);
		} else if (Gravity.BOTTOM == mBuilder.gravity){
			ani = AnimationUtils.loadAnimation(mBuilder.mContext,  R.anim.push_bottom_in);
		} else {
			ani = AnimationUtils.loadAnimation(mBuilder.mContext,  R.anim.scale_big_in);
		}
		
		root.startAnimation(ani);
	}
	/**
	 * Returns the object given to setData on the Builder, or null if none was set.
	 */
	public Object getData (){
		return mBuilder.mData;
	}
	/**
	 * The title and message views exist only after onCreate, so calling this or getMessage()
	 * before the dialog has been created throws a NullPointerException.
	 */
	public String getTitle (){
		return tv_title.getText().toString();
	}
	public String getMessage (){
		return tv_message.getText().toString();
	}
}
