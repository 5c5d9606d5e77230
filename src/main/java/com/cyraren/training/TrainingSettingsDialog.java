/*
 * Shows a full-width, bottom-anchored dialog with two training toggles, audio notification and
 * screen-lock display. onCreate sizes the window, then finds the views, attaches listeners and
 * loads the saved states, in that order because the listeners and init use the views. Each toggle
 * flips its selected state and saves it through LibConfigure at once, and a tap on the root area
 * dismisses.
 */
package com.cyraren.training;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.util.LibConfigure;
import com.cyraren.R;

public class TrainingSettingsDialog extends Dialog {

	protected Context mContext;
	protected static String TAG = TrainingSettingsDialog.class.getSimpleName();

	RelativeLayout dialog_root;
	LinearLayout ll_main;
	TextView tv_audio, tv_screen;

	public TrainingSettingsDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		// The context must be an Activity; the cast throws ClassCastException otherwise.
		setOwnerActivity((Activity) context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.training_settings_dialog);
		getWindow().setGravity(Gravity.BOTTOM);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Stretches the window to the full display width.
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);
		findView();
		setlistener();
		init();
	}
	
	private void findView() {
		dialog_root = (RelativeLayout) findViewById(R.id.dialog_root);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		tv_audio = (TextView) findViewById(R.id.tv_audio);
		tv_screen = (TextView) findViewById(R.id.tv_screen);
	}

	private void setlistener() {
		tv_audio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selected state is the setting's value: it is flipped, then saved
				// immediately, so there is no separate confirm step.
				tv_audio.setSelected(!tv_audio.isSelected());
				LibConfigure.setTraningAudioNotify(mContext, tv_audio.isSelected());
			}
		});
		tv_screen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_screen.setSelected(!tv_screen.isSelected());
				LibConfigure.setTraningScreenLockShow(mContext, tv_screen.isSelected());
			}
		});
		// The empty listener makes the panel clickable, so taps inside it are consumed instead of
		// reaching dialog_root and dismissing.
		ll_main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		dialog_root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void init() {
		// Reads the saved values into the selected states; the click listeners only write them.
		tv_audio.setSelected(LibConfigure.isTraningAudioNotify(mContext));
		tv_screen.setSelected(LibConfigure.isTraningScreenLockShow(mContext));
	}
}
