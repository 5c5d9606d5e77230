/*
 * Combines an inflated EditText and a Button into one input control that can cap text length and
 * show a running count. The TextWatcher cuts off any text beyond mMaxChar and, when counting is
 * on, writes "length/max" on the button. Clicking the button empties the field. XML attributes set
 * the hint, the maximum length, the text size in pixels and whether the count is shown.
 */
package com.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.library.util.Validator;
import com.cyraren.R;

public class SmartEditText extends LinearLayout{

	Context mContext;

	EditText et_edit;
	Button btn_delete;
	
	boolean mHasCount;
	int mMaxChar;
	
	public SmartEditText(Context context) {
		this(context, null);
		// Runs after the two-argument constructor has returned, so the 300 limit applies only to
		// instances created in code, which also leave the count off.
		mMaxChar = 300;
	}
	public SmartEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		findViews(context);
		setListener(context);
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.SmartEditText);
			// Styleable indices used: 0 hint, 1 maximum, 2 text size, 3 count flag; a size of zero
			// or less keeps the size from the layout.
			float size = ta.getDimension(2, -1);
			if(size > 0) et_edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			
			mHasCount = ta.getBoolean(3, false);
			btn_delete.setVisibility(mHasCount ? View.VISIBLE : View.GONE);
			
			// A maximum of 0 or less turns off truncation in the watcher.
			mMaxChar = ta.getInt(1, 0);
			if(mHasCount && mMaxChar > 0){
				btn_delete.setText("0/" + mMaxChar);
			}
			
			String hint = ta.getString(0);
			et_edit.setHint(hint);
			
			ta.recycle();
		}
	}
	
	private void findViews(Context context) {
		// Inflates with attachToRoot set to true, so the inner views become children of this
		// layout.
		View view = LayoutInflater.from(context).inflate(R.layout.smart_edittext,this, true);
		et_edit = (EditText) view.findViewById(R.id.edittext_et_edit);
		btn_delete = (Button) view.findViewById(R.id.edittext_btn_delete);
	}

	private void setListener(Context context) {
		et_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String content = et_edit.getText().toString();
				int len = content.length();
				// Example: with a maximum of 5, pasting "abcdefg" leaves "abcde" with the cursor
				// at 5 and the button reading 5/5; setText re-enters this watcher, which then
				// finds the text within the limit.
				if(mMaxChar > 0 && len > mMaxChar){
					content = content.substring(0, mMaxChar);
					et_edit.setText(content);
					et_edit.setSelection(mMaxChar);
					
					len = mMaxChar;
				}
				
				if(mHasCount){
					btn_delete.setText(len + "/" + mMaxChar);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		//清空文本
		btn_delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				et_edit.setText("");
			}
		});
	}

	//获取输入的文本
	public String getText(){
		return et_edit.getText().toString();
	}
	
	public void setHint(CharSequence string){
		et_edit.setHint(string);
	}
	
	public String getHint(){
		return et_edit.getHint() == null ? null : et_edit.getHint().toString();
	}
	
	public void setText(CharSequence string){
		et_edit.setText(string);
		
		// Moves the cursor to the end only when Validator.isEffective accepts the string form of
		// the value.
		if(Validator.isEffective("" + string)){
			et_edit.setSelection(("" + string).length());
		}
	}
	public void setTextInputType(int type){
		et_edit.setInputType(type);
	}
	
	public void setInputAble(boolean inputAble){
		et_edit.setEnabled(inputAble);
	}
	public void setDeletaVisiable(int visiable){
		btn_delete.setVisibility(visiable);
	}
	public void setPadingEdit(int l,int t,int r,int b){
		et_edit.setPadding(l, t, r, b);
	}
}
