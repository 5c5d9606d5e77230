/*
 * Keeps TrainingService running while LibConfigure.canStop is false. onCreate registers a receiver
 * and a repeating RTC_WAKEUP alarm, then starts a timer that checks every second whether
 * TrainingService is alive and starts it if not. The memory callbacks and onDestroy run the same
 * check. On each alarm broadcast the receiver takes a fresh partial wake lock and posts its
 * release 15 seconds later through closeWakeHandler. A stop_self broadcast sets canStop before
 * stopSelf, so teardown no longer restarts TrainingService.
 */
package com.cyraren.training;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LogUtil;
import com.library.util.VeDate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class GuardService extends Service {
	private static final String TAG = "GuardService";
	private static final long WAKEUP_TIME = 60 * 1000;
	protected static final int HASH_CODE = 2;
	private Timer mTimer;
	private WakeUpReceiver mWakUpReceiver;
	private PowerManager.WakeLock mWakeLock;
	private PowerManager mPowerManager;
	protected static PendingIntent sPendingIntent;
	private PendingIntent pi;

	// 醒来获得锁后，15秒后关闭
	private Handler closeWakeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			releaseWakeLock();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startAlarmWakeLock();
		mTimer = new Timer();
		// The first check runs after one second, then once a second until onDestroy cancels the
		// timer.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				startTrainingService();
			}
		}, 1000, 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		startTrainingService();
		mTimer.cancel();
		stopForeground(true);
		stopAlarmWakeLock();
		setKillLog("GruardService：onDestroy");
	}

	private void startTrainingService() {
		// canStop true disables every restart path, since all of them go through this method.
		if (!LibConfigure.canStop(this)) {
			if (!HardWare.isServiceWork(this, TrainingService.class.getName())) {
				Intent service = new Intent(GuardService.this,
						TrainingService.class);
				startService(service);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	/* 唤醒锁 */
	public void acquireWakeLock() {
		LogUtil.d(TAG, "service acquireWakeLock");
		// The lock is created lazily, and releaseWakeLock nulls it, so every acquire after a
		// release builds a new lock.
		if (mWakeLock == null) {
			mPowerManager = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = mPowerManager.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, GuardService.class.getName());
		}
		if (mWakeLock != null) {
			mWakeLock.acquire();
		}
	}

	/* 关闭唤醒锁 */
	public void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
		if (mPowerManager != null) {
			mPowerManager = null;
		}
	}

	/* 开启alarm唤醒锁提醒 */
	private void startAlarmWakeLock() {
		if (mWakUpReceiver == null) {
			mWakUpReceiver = new WakeUpReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WakeUpReceiver.ACTION_WAKE_LOCK_MAIN_SERVICE);
		intentFilter.addAction("com.cyraren.training.action.stop_self");
		registerReceiver(mWakUpReceiver, intentFilter);

		pi = PendingIntent.getBroadcast(this, 0, new Intent(
				WakeUpReceiver.ACTION_WAKE_LOCK_MAIN_SERVICE), 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// The first alarm fires at once, then every WAKEUP_TIME (60 seconds); stopAlarmWakeLock
		// cancels with the same pi.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				WAKEUP_TIME, pi);
	}

	/* 停止alarm唤醒锁提醒 */
	private void stopAlarmWakeLock() {
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered; that is ignored so the alarm is still cancelled.
			unregisterReceiver(mWakUpReceiver);
		} catch (Exception e) {
		}
		AlarmManager alarmMgr = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}

	class WakeUpReceiver extends BroadcastReceiver {
		public static final String ACTION_WAKE_LOCK_MAIN_SERVICE = "ALARM_WAKE_LOCK_MAIN_SERVICE";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_WAKE_LOCK_MAIN_SERVICE.equals(intent.getAction())) {
				// Releasing first keeps repeated alarms from stacking acquisitions, and when no
				// lock is held the null check skips the release.
				releaseWakeLock();
				acquireWakeLock();
				closeWakeHandler.sendEmptyMessageDelayed(0, 15 * 1000);
			} else if ("com.cyraren.training.action.stop_self".equals(intent.getAction())) {
				// Must come before stopSelf, because onDestroy calls startTrainingService, which
				// would otherwise start TrainingService again.
				LibConfigure.setCanStop(context, true);
				stopSelf();
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		startTrainingService();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		startTrainingService();
	}

	/**
	 * Appends txt, the current date-time and two newlines to KillLog/kill.txt under external
	 * storage, creating the folder if needed. Nothing is written when storage is not mounted.
	 */
	public static void setKillLog(String txt) {
		try {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				String date = VeDate.getCurDayTime();
				txt = txt + date + "\n";
				String sdcard = Environment.getExternalStorageDirectory() + "";
				String fileName2 = sdcard + "/KillLog/";
				File f2 = new File(fileName2);
				if (!f2.exists()) {
					f2.mkdirs();
				}
				String fileName = sdcard + "/KillLog/kill.txt";
				File f = new File(fileName);
				OutputStream output = new FileOutputStream(f, true);
				String m = txt + "\n";
				try {
					output.write(m.getBytes());
				} finally {
					output.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
