/*
 * Wraps SmartDialog2 into a single-line text entry dialog: it builds an edit field, puts it into
 * the caller's Builder as the main view with cancel and confirm labels, and builds the dialog
 * once. Confirming passes the current text to the registered callback and closes the dialog. Hint,
 * text and input type changes go straight to the same edit field, so they also apply while the
 * dialog is showing.
 */
package com.library.component;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.view.SmartEditText;
import com.cyraren.R;

public class SmartEditDialog {
	private final static String TAG = SmartEditDialog.class.getSimpleName();
	SmartDialog2.Builder mBuilder;
	SmartEditText get_edit;
	SmartDialog2 mDialog;
	Context mContext;
	public interface OnEditCallback {
		public void onEditFinished (String txt);
	}
	OnEditCallback mCallback;
	
	public void setOnEditCallback (OnEditCallback mCallback){
		this.mCallback = mCallback;
	}
	/**
	 * Runs findViews, setListener and init in that order, so the edit field exists before init()
	 * puts it into the Builder and builds the dialog.
	 */
	public SmartEditDialog(Context mContext, SmartDialog2.Builder mBuilder) {
		super();
		this.mContext = mContext;
		this.mBuilder = mBuilder;
		findViews(LayoutInflater.from(mContext));
		setListener();
		init();
	}
	protected void findViews(LayoutInflater mInflater) {
		get_edit = new SmartEditText(mContext);
		LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		get_edit.setLayoutParams(mParam);
		get_edit.setDeletaVisiable(View.GONE);
		get_edit.setHint(HardWare.getString(mContext, R.string.input_please_));
		// 10 dp of top and bottom padding, converted to pixels for the device density.
		int pad = HardWare.dip2px(mContext, 10.0F);
		get_edit.setPadingEdit(0, pad, 0, pad);
	}
	protected void setListener() {
		
	}
	/**
	 * Changes the caller's Builder in place, replacing any left and right labels, main view and
	 * right-click listener it already had. With a null Builder no dialog is built, and show() does
	 * nothing.
	 */
	protected void init() {
		if(null == mBuilder)
			return;
		
		mBuilder.setLeftButtonStr(HardWare.getString(mContext, R.string.cancel))
				.setRightButtonStr(HardWare.getString(mContext, R.string.sure))
				.setMainView(get_edit)
				.setRightClick(new OnClickListener() {
					@Override
					public boolean onClick(View mView) {
						// mCallback is read at click time, so setOnEditCallback can be called
						// after construction.
						if(null != mCallback){
							mCallback.onEditFinished(get_edit.getText());
						}
						// Returning true makes SmartDialog2 close the dialog after every confirm.
						// The left button has no listener here, so a click on it just closes the
						// dialog.
						return true;
					}
				});
		mDialog = mBuilder.build();
	}
	
	public void show (){
		if (null == mDialog)
			return;
		
		// Showing a dialog that is already visible is skipped, so repeated calls to show() are
		// harmless.
		if(!mDialog.isShowing()){
			mDialog.show();
		}
	}
	
	/** 设置 hint */
	public void setHint (String name){
		if(null != get_edit){
			get_edit.setHint(name);
		}
	}
	
	/** 设置 内容 */
	public void setText (String name){
		if(null != get_edit){
			get_edit.setText(name);
		}
	}
	
	public void setTextInputType (int inputType){
		if(null != get_edit)
			get_edit.setTextInputType(inputType);
	}
	
	/**
	 * The phone input class limits the keyboard to digits and phone symbols. get_edit is always
	 * set by the constructor, so no null check is needed here.
	 */
	public void setShowNum (){
		get_edit.setTextInputType(InputType.TYPE_CLASS_PHONE);
	}
}
