/*
 * Wraps a Dialog with a fixed layout whose title, message, two buttons and divider all start
 * hidden. builder() must run first, since it creates the views and the Dialog that every other
 * method uses. The title and message setters show their views at once, but the button setters only
 * record flags. show() turns those flags into visibility and decides the divider.
 */
package com.library.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyraren.R;

/**
 * iOS风格的提示框
 * new IOSAlertDialog(context).builder().setTitle(..).setMsg(..).setPositiveButton(..).setNegativeButton(..).show()
 * 点击任一按钮先回调再关闭；没有设置的按钮不显示
 */
public class IOSAlertDialog {
	private Context mContext;
	private Dialog mDialog;
	private TextView tv_title;
	private TextView tv_msg;
	private Button btn_neg;
	private Button btn_pos;
	private View v_line;
	private boolean mShowPosBtn = false;
	private boolean mShowNegBtn = false;

	public IOSAlertDialog(Context context) {
		this.mContext = context;
	}

	public IOSAlertDialog builder() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.lib_views_ios_alert_dialog, null);
		tv_title = (TextView) view.findViewById(R.id.lib_views_alert_tv_title);
		tv_msg = (TextView) view.findViewById(R.id.lib_views_alert_tv_msg);
		btn_neg = (Button) view.findViewById(R.id.lib_views_alert_btn_neg);
		btn_pos = (Button) view.findViewById(R.id.lib_views_alert_btn_pos);
		v_line = view.findViewById(R.id.lib_views_alert_v_line);
		tv_title.setVisibility(View.GONE);
		tv_msg.setVisibility(View.GONE);
		btn_neg.setVisibility(View.GONE);
		btn_pos.setVisibility(View.GONE);
		v_line.setVisibility(View.GONE);

		mDialog = new Dialog(mContext, R.style.LibViewsAlertDialogStyle);
		mDialog.setContentView(view);
		// 宽度为屏幕宽度的80%
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		// E.g. 864 px on a 1080 px wide screen; the cast truncates.
		lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
		mDialog.getWindow().setAttributes(lp);
		return this;
	}

	public IOSAlertDialog setTitle(String title) {
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText(title);
		return this;
	}

	public IOSAlertDialog setMsg(String msg) {
		tv_msg.setVisibility(View.VISIBLE);
		tv_msg.setText(msg);
		return this;
	}

	public IOSAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		// Visibility is applied in show(); calling this again replaces the text and the listener.
		mShowPosBtn = true;
		btn_pos.setText(text);
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener still closes the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismissal follows the callback, so the callback runs while the dialog is still
				// showing.
				mDialog.dismiss();
			}
		});
		return this;
	}

	public IOSAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		// Same record-then-show pattern as the positive button.
		mShowNegBtn = true;
		btn_neg.setText(text);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		btn_pos.setVisibility(mShowPosBtn ? View.VISIBLE : View.GONE);
		btn_neg.setVisibility(mShowNegBtn ? View.VISIBLE : View.GONE);
		// 两个按钮都显示时才有中间的分隔线
		v_line.setVisibility(mShowPosBtn && mShowNegBtn ? View.VISIBLE : View.GONE);
		mDialog.show();
	}
}
