/*
 * Shows live training figures above the lock screen. init registers a receiver for count
 * broadcasts that carry elapsed seconds and distance. Each broadcast recomputes calorie, pace,
 * distance and time on the four text views. The back key is consumed, so the next button, which
 * opens TrainingActivity and finishes, is the screen's own way out.
 */
package com.cyraren.training;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.VeDate;
import com.library.view.SlideLayout;
import com.cyraren.R;

public class ScreenLockActivity extends Activity {
	Button btn_next;
	TextView tv_calorie, tv_time, tv_distance, tv_pace;
	public long mSecond;
	TrainingDataReceiver trainingDataReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SlideLayout slideLayout = new SlideLayout(this);
		slideLayout.bindActivity(this);
		// These flags let the window appear over the keyguard and dismiss it when it is not
		// secure.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.training_screenlock);
		init();
		Typeface tf = HardWare.getInstance(this).getTypeFace(this);
		if (tf != null) {
			tv_distance.setTypeface(tf);
			tv_time.setTypeface(tf);
			tv_pace.setTypeface(tf);
			tv_calorie.setTypeface(tf);
		}
	}

	private void init() {
		btn_next = (Button) findViewById(R.id.btn_next);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_pace = (TextView) findViewById(R.id.tv_pace);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_calorie = (TextView) findViewById(R.id.tv_calorie);
		trainingDataReceiver = new TrainingDataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TrainingDataReceiver.ACTION_COUNT);
		// The priority only affects ordered broadcasts.
		intentFilter.setPriority(1000);
		registerReceiver(trainingDataReceiver, intentFilter);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScreenLockActivity.this,
						TrainingActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in init, which runs from onCreate, so the receiver is
		// registered by now.
		unregisterReceiver(trainingDataReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			return true; // 拦截物理返回键的功能

		} else {

			return super.onKeyDown(keyCode, event);

		}
	}

	@Override
	public void onAttachedToWindow() {
		// Sets the keyguard dialog window type before the super call.
		this.getWindow().setType(
				WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		super.onAttachedToWindow();
	}

	class TrainingDataReceiver extends BroadcastReceiver {

		public static final String ACTION_COUNT = "com.cyraren.training.data.count";
		public static final String ACTION_CLOSE = "com.cyraren.training.data.close";
		public static final String TRAINING_DATA = "com.cyraren.training.data";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (ACTION_COUNT.equals(intent.getAction())) {
				// Both extras default to 0 when absent, which shows 0 calories and a pace of 0.
				long second = intent.getLongExtra("second", 0);
				float distance = intent.getFloatExtra("distance", 0);
				// Computes weight times distance/1000 times 1.036, truncated: weight 60 and
				// distance 5000 give 310.8, shown as 310.
				int calorie = (int) (DataConverter
						.parseFloat(LibConfigure.getUserWeight(ScreenLockActivity.this))
						* distance / 1000 * 1.036);
				tv_calorie.setText("" + calorie);
				int pace = 0;
				// Avoids dividing by zero before any distance is covered. Pace is seconds per 1000
				// distance units, so 1500 seconds over 5000 gives 300.
				if (distance > 0) {
					pace = (int) ((second) / (distance / 1000));
				}
				tv_pace.setText(" " + VeDate.getTimeScore2(pace));
				// Shows distance/1000 with two decimals: 5234 becomes round(523.4) = 523, then
				// 5.23.
				tv_distance.setText("" + ((double) Math.round(distance / 10.0))
						/ 100);
				tv_time.setText(VeDate.getTimeHHmmss(second));
			}
		}
	}
}
