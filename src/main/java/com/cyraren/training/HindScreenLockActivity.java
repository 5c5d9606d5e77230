/*
 * Activity with no layout. As soon as its window gains focus, it starts TrainingActivity and
 * finishes itself.
 */
package com.cyraren.training;

import android.app.Activity;
import android.content.Intent;

/**
 * 锁屏时不显示跑步数据的设置下，由TrainingService代替ScreenLockActivity打开。
 * 本身没有界面，只让应用在锁屏期间留在前台；解锁回到本页时回到TrainingActivity并关闭。
 */
public class HindScreenLockActivity extends Activity {

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 锁屏时本页在锁屏界面之下拿不到焦点，解锁后才拿到
		if (hasFocus) {
			Intent intent = new Intent(this, TrainingActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
