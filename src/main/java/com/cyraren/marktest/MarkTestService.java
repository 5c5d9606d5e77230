/*
 * Runs a stopwatch for a test group and sends its readings out as broadcasts, since binding is not
 * supported. From onCreate a Timer broadcasts the milliseconds elapsed since creation every 10 ms
 * on the COUNT action. Each start command carries a comma-separated urid list and a txgid, and
 * starts a second Timer that every 3 s reads each urid's last local record. It broadcasts TIPS or
 * HIGHLIGHT for that urid when little time is left in the current unit. Both timers share mSecond,
 * written by the first and read by the second, and onDestroy cancels both.
 */
package com.cyraren.marktest;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.library.database.MarkTestHelper;
import com.cyraren.marktest.info.MarkTestInfo;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 测速service
 *
 */
public class MarkTestService extends Service {
    MarkTestHelper markTestDbHelper;
    long startTime;
    private Timer mTimer;
    private Timer mTimerTips;
    private long mSecond;
    private String mTxgid;
    private String []testUrid;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 创建数据库
        startTime = new Date().getTime();
        markTestDbHelper = new MarkTestHelper(getApplicationContext());
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Elapsed time since onCreate in milliseconds. The tips timer reads this value on
                // its own thread rather than measuring time again.
                mSecond = new Date().getTime() - startTime;
                Intent intent = new Intent();
                intent.putExtra("second", mSecond);
                intent.setAction("com.cyraren.marktest.data.COUNT");
                sendBroadcast(intent);
            }
        }, 10, 10);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {// 服务被在调用后执行onStartCommand
        int result = super.onStartCommand(intent, flags, startId);
        if (intent == null) {
            return result;
        }
        // Each comma-separated id is checked separately on every tick, against the same mTxgid.
        testUrid = intent.getStringExtra("urid").split(",");
        mTxgid = intent.getStringExtra("txgid");

        // A new start command replaces the running checker, so only one tips timer polls at a
        // time.
        if (mTimerTips != null) {
            mTimerTips.cancel();
        }
        mTimerTips = new Timer();
        mTimerTips.schedule(new TimerTask() {

            @Override
            public void run() {
                for(int i=0;i<testUrid.length;i++){
                MarkTestInfo info = new MarkTestInfo();
                info = markTestDbHelper.getLastRecord(mTxgid, testUrid[i]);
                // Records with no entry, or whose unit already equals the total unit count, get no
                // tip.
                if (info!=null&&!info.getUnit().equals(info.getTotalunit())) {
                    // Seconds spent in the current unit. For example, with mSecond 125000 and
                    // totaltime 100000 this is 125 - 100 = 25. With unittime 60000 that gives 60 -
                    // 25 = 35 s left.
                    int lastTime = (int) mSecond/1000 - Integer.parseInt(info.getTotaltime())/1000;
                    int unittime = Integer.parseInt(info.getUnittime())/1000;
                    int time = unittime - lastTime;
                    // Within the last 20% of the unit, under 10 s left highlights and otherwise
                    // tips. For example, unittime 100 s gives a 20 s window: 15 s left sends TIPS
                    // and 8 s left sends HIGHLIGHT. A time of zero or less sends nothing.
                    if(time < unittime*0.2 && time > 0){
                        if(time<10){
                            Intent intent = new Intent();
                            intent.putExtra("urid", testUrid[i]);
                            intent.setAction("com.cyraren.marktest.data.HIGHLIGHT");
                            sendBroadcast(intent);
                        }else{
                            Intent intent = new Intent();
                            intent.putExtra("urid", testUrid[i]);
                            intent.setAction("com.cyraren.marktest.data.TIPS");
                            sendBroadcast(intent);
                        }
                    }else if(time < 10 && time >0){
                        Intent intent = new Intent();
                        intent.putExtra("urid", testUrid[i]);
                        intent.setAction("com.cyraren.marktest.data.HIGHLIGHT");
                        sendBroadcast(intent);
                    }
                }
                }
            }
        }, 3000,3000);
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled so no broadcast is sent after the service is gone.
        if (mTimer != null) {
            try {
                mTimer.cancel();
                mTimer = null;
            } catch (Exception e) {
            }

        }
        if (mTimerTips != null) {
            try {
                mTimerTips.cancel();
                mTimerTips = null;
            } catch (Exception e) {
            }

        }
    }

}
