// Stand-in for the camera QR scanner: no camera here; a plain screen, built in code, that reads the "type" extra, scans nothing and returns RESULT_CANCELED on back.
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	private static final String TAG = "CaptureActivity";

	/** The scan kind the caller passes: 0 from the user centre, 1 from the group screen. */
	private int mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType = getIntent().getIntExtra("type", 0);
		Log.i(TAG, "no camera to scan with, type " + mType);
		TextView tv_tip = new TextView(this);
		tv_tip.setGravity(Gravity.CENTER);
		tv_tip.setText("无法使用相机扫描二维码");
		setContentView(tv_tip);
		setResult(RESULT_CANCELED);
	}
}
