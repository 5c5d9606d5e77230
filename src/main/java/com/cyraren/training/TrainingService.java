/*
 * Tracks a run in a background service by combining location fixes, steps counted from
 * accelerometer peaks and a one-second timer that adds up elapsed running time. Broadcasts handled
 * by the inner receiver move the run between its states: start (after a countdown), pause,
 * continue and done, plus screen on/off, speaker toggle and stop. Each accepted fix or state
 * change becomes a PointInfo stored under the current training id. The timestamps of the last two
 * points are also mirrored in LibConfigure, so the timer can tell when no new point has arrived
 * and fall back to estimating distance from steps times a stride it relearns each minute. The
 * timer thread, the sensor and location callbacks and the receiver all share the counters;
 * onStartCommand restores them from the last stored point.
 */
package com.cyraren.training;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.library.database.MarkTestHelper;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.VeDate;
import com.cyraren.R;
import com.cyraren.training.info.PlanInfo;
import com.cyraren.training.info.PointInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both the location listener and the accelerometer listener, so fixes and detected
 * steps update the same counters that the timer thread reads and broadcasts.
 */
public class TrainingService extends Service implements AMapLocationListener,SensorEventListener
{
    public static final String TAG = "TrainingService";
    /**
     * Set to the service in onCreate; init() reassigns it from its argument, and the receiver
     * passes this same field back, so it stays the service.
     */
    Context mContext;
    private NotificationManager mNotificationManager;
    
    /**
     * Receives the spoken kilometre summary through setVoiceStr in handleSpeek; onDestroy writes
     * the string "null" to it before closing it.
     */
    private MarkTestHelper helper;
    
    //每秒计时 触发	    
    Timer mTimer;
    
    //定位可用 状态：非微调   模拟    微调
    PointInfo mLastPoint;
    
    //当前点
    private AMapLocation mLastamapLocation;
    
    AMapLocationClient mlocationClient;
    
    /**
     * Minimum spacing in metres: a fix closer than this to the reference point is not recorded
     * while running, and a pause-track point closer than this to the previous pause point is
     * dropped.
     */
    private static final float	Gap = 10;
    /**
     * Fixes whose reported accuracy is 60 or more still update the GPS level broadcast but never
     * become stored points.
     */
    private static final float	Accuracy = 60;
    /***测试模拟数据***/
    Timer mTestTimer;
    AMapLocation mTestLocation;
    /***测试模拟数据***/
    
    //是否跑步 	  是否暂停
    boolean mIsRunning,mIsPause;
    
    /**
     * Running distance in metres, fed by accepted GPS segments, the straight-line segment added on
     * pause, and step-based estimates from addDistance4Pace.
     */
    float mDistance;
    /**
     * Incremented only by DetectorNewStep while mIsRunning is true, and restored from the last
     * stored point in onServiceResume.
     */
    int mSteps;
    /**
     * Elapsed running seconds; the timer adds wall-clock deltas to it, so a late tick still adds
     * the full gap.
     */
    long mSecond;
    /**
     * Kilometre count already announced; handleSpeek speaks only when the current count exceeds
     * it.
     */
    private int mLastAudioDistance;
    //把时间点维护起来。
    private TrainingDataHelper trainingDataHelper;

    /**
     * Set by init() when the screen turns off during a run; the 1x1 view added through it is
     * removed on screen-on and in onDestroy.
     */
    private WindowManager mWindowManager;

    private View view;
    //记录上一次存储的暂停点
    PointInfo mLastParsePoint;

    /**
     * These fragments are joined in handleSpeek in this order: run-count prefix, kilometres, total
     * time, average pace, optional last-kilometre time, closing phrase.
     */
    private static final String KM_TIME = "公里，用时";
    private static final String AVA_PACE = "，平均配速";
    private static final String LAST_KM_TIME = "，最近一公里用时";
    private static final String COMEON = "，加油";
    private static final String YOU_HAD_RUN = "您已跑步";
    /** 上次处理的计时秒数  */
    long lastSecond = 0;
    long lastMinuteSecond = 0;

    /**
     * Wall-clock second of the last counted tick. Start, continue and a resumed running state
     * reset it to the current time, so time spent paused is not added when ticks begin again.
     */
    protected long mTamestamp;
    /**
     * Wall-clock second of the last minute-mark pace refresh; onLocationChanged measures its
     * interim pace from this moment.
     */
    private long tempTamp;
    PendingIntent pi;
    
    /**
     * Steps subtracted from the stride divisor at the next stride recomputation, then reset to
     * zero.
     */
    int		pauseSteps;
    /**
     * Sets up the helpers, starts the location client, the one-second timer, the accelerometer
     * listener and the broadcast receiver, and asks the guard service to run. Nothing is counted
     * until startRunning or onServiceResume sets mIsRunning.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        
        //保存service上下文
        this.mContext = this;
        
        //创建广播接收器
        mUIReceiver = new TrainingUIReceiver();

        // Database access for plans and points; later callers recreate it if onDestroy has nulled
        // it.
        trainingDataHelper = new TrainingDataHelper(mContext);
        
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        //高德定位启动
        mlocationClient = new AMapLocationClient(getApplicationContext());
        // Fixes arrive in onLocationChanged, which is synchronized on the service, the same lock
        // the timer's estimate block and the pause branch take.
        mlocationClient.setLocationListener(this);
        // Continuous high-accuracy updates every 2000 ms, with no address lookup, mock locations
        // disabled, active Wi-Fi scanning and a 30000 ms HTTP timeout.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(false);
        option.setOnceLocation(false);
        option.setWifiActiveScan(true);
        option.setMockEnable(false);
        option.setInterval(2000);
        option.setHttpTimeOut(30000);
        mlocationClient.setLocationOption(option);

        //启动每秒刷新时间定时器 UI刷新
        mTimer = new Timer();
        // Runs on the Timer's own thread, first after 1 s and then every 1 s. Every step is
        // skipped unless mIsRunning, so idle or paused ticks neither advance mTamestamp nor
        // broadcast.
        mTimer.schedule(new TimerTask() {
            
            @SuppressLint("InlinedApi")
            @Override
            public void run() {
                if(mIsRunning){
                	// While the screen is off, each tick brings the lock-screen activity back if
                	// isTopActivity reports false for the package name; the setting chooses which
                	// of the two activities is started.
                	if(isScreenLock){
                		if(mTrainingutil == null){
                			mTrainingutil = new TrainingServiceUtil(mContext);
                		}
                		if(!mTrainingutil.isTopActivity("com.cyraren")){
                			Intent  intent;
                			if(LibConfigure.isTraningScreenLockShow(mContext)){
                				intent = new Intent(mContext, ScreenLockActivity.class);
                			}else{
                				intent = new Intent(mContext, HindScreenLockActivity.class);
                			}
                			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                			mContext.startActivity(intent);
                		}
                	}
                	
                	// Ticks can drift, so elapsed time comes from wall-clock seconds. Example:
                	// mTamestamp 100 and curTamp 103 add 3 to mSecond. When mTamestamp is 0 the
                	// tick only sets the baseline.
                	long curTamp = VeDate.getCurDateTime()/1000;
	                if(mTamestamp!=0){
	                    mSecond = mSecond+(curTamp-mTamestamp);
	                }
	                mTamestamp = curTamp;

                        
                        // Runs on ticks where mSecond is a multiple of 30 and greater than the
                        // last handled value. Because mSecond moves by wall-clock deltas, a jump
                        // from 29 to 31 passes over 30 without a check.
                        if (mSecond%30==0&&mSecond>lastSecond) {
                            /***每分钟一次配速（刷新）****/
                            if (mSecond%60 == 0) {
                                // Minute-mark pace in seconds per km from the distance covered
                                // since the previous mark. Example: 250 m gives (1000/250)*60 =
                                // 240. No distance gives 0.
                                float distance = mDistance - lastDistance;
                                if (distance ==0) {
                                    timePace = 0;
                                }else {
                                    timePace = (int) ((1000/distance)*60);
                                }
                                timePaceInt = timePace;
                                lastDistance = mDistance;
                                // The new baseline for lastDistance and tempTamp lets
                                // onLocationChanged scale pace against this minute's figure.
                                tempTamp = VeDate.getCurDateTime()/1000;
                            }

                            // Holds the same monitor as onLocationChanged and the pause branch, so
                            // the estimate cannot interleave with a GPS point or a pause changing
                            // mLastPoint and mDistance.
                            synchronized (TrainingService.this) {
                            // The stored last and second-to-last point timestamps act as a
                            // fingerprint. If both match what the previous check saw, no point has
                            // been added for about 30 s and distance is estimated from steps. A
                            // null mLastPoint, as after a pause, skips the estimate. Otherwise the
                            // fresh values are remembered for the next check.
                            if (LibConfigure.getTimerLastPoint(mContext).equals(lastTimestr)&&LibConfigure.gettTimerFirstTwoPoint(mContext).equals(firstTwoTimestr)&&mLastPoint!=null) {
                                //计算时间差，计算步数。计算距离
                                addDistance4Pace();
                            } else {
                                lastTimestr = LibConfigure.getTimerLastPoint(mContext);
                                firstTwoTimestr = LibConfigure.gettTimerFirstTwoPoint(mContext);
                            }
                            }
                            // Records the handled second so a tick on the same value cannot repeat
                            // the check.
                            lastSecond = mSecond;
                        }
	                // Persisted each tick; onServiceResume reads the seconds and the last tick
	                // time back after a restart.
	                LibConfigure.setTraningSecond(mContext, mSecond);
	                LibConfigure.setTraningTimetemp(mContext, curTamp);
	                LibConfigure.setTraningSteps(mContext, mSteps);
	                // UI refresh with the elapsed seconds, steps, distance and displayed pace; it
	                // is dropped while the screen is off.
	                Intent intent = new Intent();
	                intent.putExtra("second", mSecond);
	                intent.putExtra("steps", mSteps);
	                intent.putExtra("distance", mDistance);
	                intent.putExtra("timePace",timePaceInt);
	                intent.setAction("com.cyraren.training.data.count");
	                sendBroadCastUpdateUI(intent);
	                // Called every running tick, so the guard service is restarted within a second
	                // if it has stopped, unless the canStop flag is set.
	                startGuardService();
                }
            }
        }, 1000, 1000);//在1000ms后执行此任务,每次日程任务执行的间隔为1000ms


        //计步
        //获取传感器管理器的实例
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //获得加速度传感器实例
        Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //注册加速度监听器
        mSensorManager.registerListener(this, mSensor,SensorManager.SENSOR_DELAY_UI);

        // One receiver handles the run-control actions and the system screen on/off broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction(TrainingUIReceiver.ACTION_START);
        filter.addAction(TrainingUIReceiver.ACTION_CONTINUE);
        filter.addAction(TrainingUIReceiver.ACTION_PAUSE);
        filter.addAction(TrainingUIReceiver.ACTION_DONE);
        filter.addAction(TrainingUIReceiver.ACTION_AUDIO_SPEAKER);
        filter.addAction(TrainingUIReceiver.ACTION_STOP_SELF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.setPriority(1000);
        // From API 33 a runtime receiver must declare whether it is exported; this one is
        // registered as not exported. Older versions take no flag.
        if (Build.VERSION.SDK_INT >= 33) {// Build.VERSION_CODES.TIRAMISU
            registerReceiver(mUIReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mUIReceiver, filter);
        }
        if(helper == null){
            helper = new MarkTestHelper(mContext);
        }

        //开启定位
        mlocationClient.startLocation();
        // Called here as well as from the timer, so the guard service is checked even before a run
        // starts.
        startGuardService();
    }

    //保留本次计算时间点 中 最后一个点timestamp   进行mLastPoint
    String lastTimestr = "";
    String firstTwoTimestr = "";
    /**
     * Writes the timestamps of mLastPoint and mFirstTwoPoint as strings, or "0" for a missing
     * point or one whose latitude or longitude is not positive. The timer's fingerprint check
     * compares against these values.
     */
    private void setTimerToSP(){
        if(mLastPoint!=null&&mLastPoint.getLatitude() > 0 && mLastPoint.getLongitude() > 0){
            LibConfigure.setTimerLastPoint(mContext,mLastPoint.getTimestamp()+"");
        }else{
            LibConfigure.setTimerLastPoint(mContext,"0");
        }
        if(mFirstTwoPoint!=null&&mFirstTwoPoint.getLatitude() > 0 && mFirstTwoPoint.getLongitude() > 0){
            LibConfigure.setTimerFirstTwoPoint(mContext,mFirstTwoPoint.getTimestamp()+"");
        }else{
            LibConfigure.setTimerFirstTwoPoint(mContext,"0");
        }
    }
    /**
     * The point that was mLastPoint before the most recent one; each new point shifts mLastPoint
     * into it.
     */
    PointInfo mFirstTwoPoint;
    /**按步数和步幅计算距离*/
    private void addDistance4Pace(){
        // Estimates distance when GPS has stalled, but only for 31 to 159 steps since the last
        // point. Example: 100 steps at a stride of 0.9 m give round(90) = 90 m, added because it
        // lies between 0 and 320. The new point keeps the last point's coordinates.
        if (mSteps - mLastPoint.getSteps() > 30 && mSteps - mLastPoint.getSteps() < 160) {
            // A stride of 0 means none has been learned yet, so 1 m per step is used until the
            // first per-minute recomputation.
            if (lastStepAmplitude == 0) {
                lastStepAmplitude = 1;
            }
            long timestamp = VeDate.getCurDateTime()/1000;
            PointInfo info = new PointInfo();
            info.setState(0);
            info.setLatitude(mLastPoint.getLatitude());
            info.setLongitude(mLastPoint.getLongitude());
            info.setTimestamp(timestamp);
            info.setSteps(mSteps);
            int distance = (int) Math.round(lastStepAmplitude*(mSteps - mLastPoint.getSteps()));
            if(distance>0&&distance<320){
                mDistance =  mDistance+distance;
            }
            // Saves the distance and stride state into the point so onServiceResume can rebuild
            // them from the last stored point.
            info.setTempDistance((int) mDistance);
            info.setMlastMinuteDistance((int) mlastMinuteDistance);
            info.setMlastMinuteSteps(mlastMinuteSteps);
            info.setMlastStepAmplitude(lastStepAmplitude);
            handleSpeek(info,mDistance,mSecond); //处理播报
            writePoint2File(info);//存储点到数据库

            //发送广播刷新UI
            Intent intent = new Intent();
            intent.putExtra("state", info.getState());
            intent.putExtra("lat", info.getLatitude());
            intent.putExtra("lng", info.getLongitude());
            intent.putExtra("time", info.getTimestamp());
            intent.putExtra("steps", info.getSteps());
            intent.putExtra("distance", mDistance);
            intent.putExtra("second", mSecond);
            intent.setAction("com.cyraren.training.data.usefull_location_update");
            sendBroadCastUpdateUI(intent);

            mFirstTwoPoint = mLastPoint;
            mLastPoint = info;
            setTimerToSP();


            // Relearns the stride once at least 60 s have passed since mLastStepPoint: distance
            // since the last recomputation divided by the steps since then minus pauseSteps.
            // Example: 150 m over 200 steps gives 0.75. Results above 2 or below 0 become 2.
            if(mLastStepPoint!=null){
                if(info.getTimestamp() - mLastStepPoint.getTimestamp() >= 60 ){
                    if(info.getSteps()- mlastMinuteSteps >0) {
                        lastStepAmplitude = (mDistance - mlastMinuteDistance) / ((info.getSteps() - mlastMinuteSteps)-pauseSteps);
                    }
                    if (lastStepAmplitude > 2||lastStepAmplitude<0) {
                        lastStepAmplitude = 2;
                    }
                    mlastMinuteSteps = info.getSteps();
                    mlastMinuteDistance = mDistance;
                    pauseSteps = 0;
                    mLastStepPoint = info;
                    LibConfigure.setPauseSteps(mContext,0);
                }
            }else{
                mLastStepPoint = info;
            }
            lastTimestr = mLastPoint.getTimestamp()+"";
            firstTwoTimestr = mFirstTwoPoint.getTimestamp()+"";
        }else{
            // With no estimate made, the fingerprint is refreshed from storage so the next check
            // compares against current values.
            lastTimestr = LibConfigure.getTimerLastPoint(mContext);
            firstTwoTimestr = LibConfigure.gettTimerFirstTwoPoint(mContext);
        }
    }
    
    /**
     * Starts GuardService only while canStop is false and isServiceWork reports it is not running.
     * Start sets canStop to false; done and stop_self set it to true.
     */
    private void startGuardService() {
        boolean iscancel = LibConfigure.canStop(mContext);
        if(!iscancel){
            boolean guardServiceRun = HardWare.isServiceWork(mContext,GuardService.class.getName());
            if(!guardServiceRun){
                Intent serviceIntent = new Intent(mContext, GuardService.class);
                startService(serviceIntent);
            }
        }
    }

    /**
     * Begins a run: shows the foreground notification, clears persisted counters, then a worker
     * thread runs the countdown and records the start point. Steps and seconds are not counted
     * during the countdown because mIsRunning is still false.
     */
    private void startRunning() {

        showNotification();
        // 保留本次计算时间点 中 最后一个点timestamp
        setTimerToSP();
        // Zeroes the persisted seconds and steps so a restart during the countdown does not
        // restore the previous run's values.
        LibConfigure.setTraningSecond(mContext, 0);
        LibConfigure.setTraningSteps(mContext, 0);
        //开启线程
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
		        //开启线程   发送广播  播音  开始跑步 跟新UI
				int count = 4;
				// count goes 3, 2, 1, 0. "3", "2" and "1" are played, each value including 0 is
				// broadcast, and each pass sleeps 1 s, so the countdown takes about 4 s.
				while(count>0){
					count--;
					if(count>0){
						playAudio(""+count);
					}
	                Intent intent = new Intent();
	                intent.putExtra("count", count);
	                intent.setAction("com.cyraren.training.data.ready_go");
	                sendBroadCastUpdateUI(intent);
	                
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		        Intent intent = new Intent();
		        intent.setAction("com.cyraren.training.data.ready_go_done");
		        sendBroadCastUpdateUI(intent);
				//当前时间
		        long timestamp =  VeDate.getCurDateTime()/1000;//秒为单位
		        // The start point uses the last fix if one exists; without one, its coordinates
		        // stay as PointInfo sets them.
		        PointInfo info = new PointInfo(timestamp);
		        AMapLocation location = mLastamapLocation;
		        if(location!=null){
		            info.setLatitude(location.getLatitude());
		            info.setLongitude(location.getLongitude());
		        }
		        info.setSteps(mSteps);
		        // State codes written in this file: 0 moving, 1 start, 2 pause, 3 continue, 4
		        // done.
		        info.setState(1);
		        info.setTempDistance((int) mDistance);
		        info.setMlastMinuteDistance((int) mlastMinuteDistance);
		        info.setMlastMinuteSteps(mlastMinuteSteps);
		        info.setMlastStepAmplitude(lastStepAmplitude);
		        
		        //记录时间戳
		        LibConfigure.setStartTime(mContext,timestamp);
		        
		        // Baseline for the first tick, so mSecond counts from this moment.
		        mTamestamp = timestamp;
		        
		        //保存开始状态   存入数据库
		        PlanInfo planInfo = new PlanInfo();
		        planInfo.setDuration("0");
		        planInfo.setStatus(PlanInfo.PlanStatus.Running);
		        // The start time in seconds doubles as the training id and as the key passed to
		        // updateTraining; writePoint2File then reads the plan back through getLid.
		        planInfo.setTrainingid(timestamp);
		        
		        if(trainingDataHelper == null){
		            trainingDataHelper = new TrainingDataHelper(mContext);
		        }
		        trainingDataHelper.updateTraining(timestamp+"", planInfo);
		        //存入数据库
		        writePoint2File(info);
		        
		    	// The first stride recomputation waits until 60 s after the start point.
		    	mLastStepPoint = info;
                playAudio("跑步开始");
				//开启状态
				mIsRunning = true;
		        mIsPause = false;
		        mFirstTwoPoint = mLastPoint;
		        mLastPoint = info;
                setTimerToSP();
                // Clearing canStop lets startGuardService and onDestroy start the guard while the
                // run lasts.
                LibConfigure.setCanStop(mContext,false);
                startGuardService();
			}
		}).start();
        
    }

    /**
     * Runs on every onStartCommand. If the latest plan is still Running, it rebuilds the counters,
     * stride state and distance from the last stored point and the persisted seconds. If that
     * point is a pause (2) or done (4), the run is restored as paused; otherwise it is restored as
     * running.
     */
    public void onServiceResume() {
        // A fresh start assumes the screen is on, so UI broadcasts are not suppressed.
        isScreenLock = false;
        if(trainingDataHelper == null){
            trainingDataHelper = new TrainingDataHelper(mContext);
        }

        PlanInfo lid = trainingDataHelper.getLid();
        
        if(lid!=null){//已经存有跑步记录
        	//记录训练计划信息
        	if(lid.getStatus() == PlanInfo.PlanStatus.Running){
        		PointInfo point = trainingDataHelper.getLastPoint(lid.getLid());
        		if(point!=null){
        			// Makes the next handleSpeek call only resynchronise the announced kilometre
        			// count, so a kilometre already spoken before the restart is not announced
        			// again.
        			isReview = true;
        			if(point.getState()== 2 || point.getState() == 4){
        				mIsRunning = false;
        				mIsPause = true;
        			}else{
        				//显示通知在Notification Bar
        				showNotification();
        				// Uses the last persisted tick time, so the next tick adds the whole gap.
        				// Example: last tick at 1000, next tick at 1305 adds 305 s.
        				mTamestamp =  LibConfigure.getTraningTimetemp(mContext);
        				//正在跑步中   恢复历史数据，设置状态
        				mIsRunning = true;
        				mIsPause = false;
        			}
        			mLastPoint = point;
        			
        			lastStepAmplitude = point.getMlastStepAmplitude();
        			mlastMinuteDistance = point.getMlastMinuteDistance();
        			mlastMinuteSteps = point.getMlastMinuteSteps();
        			mSteps = point.getSteps();
        			mSecond = LibConfigure.getTraningSecond(mContext);
        			
        			lastTimestr = LibConfigure.getTimerLastPoint(mContext);
        			firstTwoTimestr = LibConfigure.gettTimerFirstTwoPoint(mContext);
        			
        			mDistance = point.getTempDistance();
        			// Starts the minute pace from the restored distance, so the first mark after
        			// restart measures only new distance.
        			lastDistance = mDistance;
        			setTimerToSP();
        		}
        	}else{
        		//不在跑步中   恢复历史数据，设置状态
				mIsRunning = false;
		        mIsPause = false;
        	}
        }
    }
    /**
     * Started-only service; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    
    /**
     * Signal levels sent to the UI in gps_change broadcasts; updataGPS maps accuracy in metres
     * onto these bands.
     */
    public interface GPSAccuracy{
    	/**
    	 * accuracy < 20 信号很好
    	 */
    	int Hight = 1;
    	/**
    	 * 20 <= accuracy < 40 信号好
    	 */
    	int Middle = 2;
    	/**
    	 * 40 <= accuracy < 60 信号中
    	 */
    	int Low = 3; 

    	/**
    	 * accuracy >= 60
    	 */
    	int None = 4;

	}
    /**
     * One announcement per 1000 m reached.
     */
    private static final float	AudioDistanceGap = 1000; //播放音频 间隔    单位m
    /**
     * Smallest peak-to-valley swing that updates the adaptive step threshold; averageValue also
     * uses 1.3 as its lowest band.
     */
    final	float	initialValue = (float) 1.3;
    
    
    /**
     * Releases helpers, the receiver, the location client, the sensor listener, the timer, the
     * overlay view and the notification. It ends with startGuardService, which restarts the guard
     * only if canStop is still false, as when the service dies mid-run.
     */
    @Override  
    public void onDestroy() {
        super.onDestroy();
        if(trainingDataHelper!=null){
            trainingDataHelper.release();
            trainingDataHelper.close();
            trainingDataHelper = null;
        }
        // The voice string is cleared to "null", creating a helper just for that if none exists,
        // before the helper is closed.
        if(helper!=null){
            helper.setVoiceStr("null");
        }else{
            helper = new MarkTestHelper(mContext);
            helper.setVoiceStr("null");
        }
        if(helper!=null){
            helper.close();
            helper = null;
        }
        if(mUIReceiver!=null){
            unregisterReceiver(mUIReceiver);
        }
        if(mlocationClient!=null){
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        if(mSensorManager!=null){
        	mSensorManager.unregisterListener(this);
        }

        // The done action may already have cancelled and nulled the timer, hence the null check.
        if(mTimer!=null){
            try{
                mTimer.cancel();
                mTimer = null;
            }catch (Exception e){

            }
        }

        if (mWindowManager != null && view != null) {
            mWindowManager.removeView(view);
            view = null;
        }
        if(mNotificationManager!=null){
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
        stopForeground(true);
        
        startGuardService();
    }
    
    /**
     * Every start, including a START_STICKY restart by the system, restores run state from the
     * database before returning.
     */
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
        onServiceResume();
		return Service.START_STICKY;
	}


    float[] oriValues = new float[3];
    /**
     * Number of recent swings averaged to set the step threshold.
     */
    final int valueNum = 4;
    /**
     * Sliding window of the last valueNum swings; Peak_Valley_Thread shifts it left and appends
     * the newest.
     */
    float[] tempValue = new float[valueNum];
    /**
     * How many window slots are filled; the threshold does not change until all four are full.
     */
    int tempCount = 0;
    /**
     * 是否上升的标志位
     */
    boolean isDirectionUp = false;
    /**
     * 持续上升次数
     */
    int continueUpCount = 0;
    /**
     * 上一点的持续上升次数，为了记录波峰的上升次数
     */
    int continueUpFormerCount = 0;
    /**
     * 上一点的状态，上升还是下降
     */
    boolean lastStatus = false;
    /**
     * 波峰值
     */
    float peakOfWave = 0;
    /**
     * 波谷值
     */
    float valleyOfWave = 0;
    /**
     * 此次波峰的时间
     */
    long timeOfThisPeak = 0;
    /**
     * 上次波峰的时间
     */
    long timeOfLastPeak = 0;
    /**
     * 当前的时间
     */
    long timeOfNow = 0;
    /**
     * 当前传感器的值
     */
    float gravityNew = 0;
    /**
     * 上次传感器的值
     */
    float gravityOld = 0;
    /**
     * 波峰波谷差值的动态阈值
     */
    float ThreadValue = (float) 2.0;

    /**
     * 是否锁屏
     */
	boolean isScreenLock = false;

    SensorManager mSensorManager;
    /**
     * Reduces each accelerometer sample to the length of its vector, gravity included. Example:
     * (0, 0, 9.8) gives 9.8. Samples are ignored unless running.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if(mIsRunning){
            for (int i = 0; i < 3; i++) {
                oriValues[i] = event.values[i];
            }
            gravityNew = (float)Math.sqrt(oriValues[0] * oriValues[0]
                        + oriValues[1] * oriValues[1] + oriValues[2] * oriValues[2]);
            DetectorNewStep(gravityNew);
        }
    }

    /*
	 * 检测步子，并开始计步 1.传入sersor中的数据 2.如果检测到了波峰，并且符合时间差以及阈值的条件，则判定为1步
	 * 3.符合时间差条件，波峰波谷差值大于initialValue，则将该差值纳入阈值的计算中
	 */

	public void DetectorNewStep(float values) {
		// The first sample only becomes the previous value, since detecting a peak needs a pair of
		// samples.
		if (gravityOld == 0) {
			gravityOld = values;
		} else {
			if (DetectorPeak(values, gravityOld)) {
				// timeOfThisPeak changes only when a peak passes a test, so the 250 ms gap is
				// measured from the last accepted peak, which caps counting at four steps per
				// second.
				timeOfLastPeak = timeOfThisPeak;
				timeOfNow = System.currentTimeMillis();
				// Counts a step when the swing meets the current threshold. Example: peak 12.5 and
				// valley 9.0 give 3.5, which meets 2.0.
				if (timeOfNow - timeOfLastPeak >= 250
						&& (peakOfWave - valleyOfWave) >= ThreadValue) {
					timeOfThisPeak = timeOfNow;
					mSteps ++;
				}
				// A swing of at least 1.3 feeds the adaptive threshold even when it was too small
				// to count as a step.
				if (timeOfNow - timeOfLastPeak >= 250
						&& (peakOfWave - valleyOfWave) >= initialValue) {
					timeOfThisPeak = timeOfNow;
					ThreadValue = Peak_Valley_Thread(peakOfWave - valleyOfWave);
				}
			}
		}
		gravityOld = values;
	}


	/*
	 * 检测波峰 以下条件判断为波峰： 1.目前点为下降的趋势：isDirectionUp为false
	 * 2.之前的点为上升的趋势：lastStatus为true 3.到波峰为止，持续上升大于等于2次，
	 * 或波峰值大于等于20
	 */
	public boolean DetectorPeak(float newValue, float oldValue) {
		// Reports a peak when the direction turns from rising to falling after at least two rises,
		// or when the previous value is 20 or more. A turn from falling to rising records the
		// valley. Example: 9.5, 10.2, 11.0, 10.4 records valley 9.5 and then peak 11.0.
		lastStatus = isDirectionUp;
		// Equal values count as rising, so a flat stretch keeps extending the rise count.
		if (newValue >= oldValue) {
			isDirectionUp = true;
			continueUpCount++;
		} else {
			continueUpFormerCount = continueUpCount;
			continueUpCount = 0;
			isDirectionUp = false;
		}

		if (!isDirectionUp && lastStatus
				&& (continueUpFormerCount >= 2||oldValue>=20)) {
			peakOfWave = oldValue;
			return true;
		} else if (!lastStatus && isDirectionUp) {
			valleyOfWave = oldValue;
			return false;
		} else {
			return false;
		}
	}

	/*
	 * 阈值的计算 1.通过缓冲区的数据计算阈值 2.记录4个值，存入tempValue[]数组中 3.在将数组传入函数averageValue中计算阈值
	 */
	public float Peak_Valley_Thread(float value) {
		// The first four swings only fill the window and the threshold stays as it is. After that,
		// it returns the band of the current window's mean, computed before the new swing is
		// added, and then slides the window. Example: window 3, 4, 5, 6 gives mean 4.5 and
		// threshold 2.3.
		float tempThread = ThreadValue;
		if (tempCount < valueNum) {
			tempValue[tempCount] = value;
			tempCount++;
		} else {
			tempThread = averageValue(tempValue, valueNum);
			for (int i = 1; i < valueNum; i++) {
				tempValue[i - 1] = tempValue[i];
			}
			tempValue[valueNum - 1] = value;
		}
		return tempThread;

	}

	/*
	 * 梯度化阈值 1.计算数组的均值 2.通过均值将阈值梯度化在一个范围里
	 */
	public float averageValue(float value[], int n) {
		// Maps the mean swing onto fixed bands: 8 or more gives 4.3, [7, 8) gives 3.3, [4, 7)
		// gives 2.3, [3, 4) gives 2.0, and anything lower gives 1.3. It divides by valueNum, which
		// equals n at the only call.
		float ave = 0;
		for (int i = 0; i < n; i++) {
			ave += value[i];
		}
		ave = ave / valueNum;
		if (ave >= 8)
			ave = (float) 4.3;
		else if (ave >= 7 && ave < 8)
			ave = (float) 3.3;
		else if (ave >= 4 && ave < 7)
			ave = (float) 2.3;
		else if (ave >= 3 && ave < 4)
			ave = (float) 2.0;
		else {
			ave = (float) 1.3;
		}
		return ave;
    }

    /**
     * Created on first use by the timer or by playAudio.
     */
    private TrainingServiceUtil mTrainingutil;

    /**
     * Starts at None, so a first fix with accuracy of 60 or more sends no gps_change broadcast.
     */
    private	int		mGPS = GPSAccuracy.None;
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    PowerManager mPowerManager;
    TrainingUIReceiver mUIReceiver;
    /**
     * A fix rejected for speed. While it is set, the next fix's distance and elapsed time are
     * measured from it instead of mLastPoint, and an accepted fix clears it.
     */
    PointInfo mErrorPoint;

    /**上次计算步幅时的点*/
    private	PointInfo	mLastStepPoint;
    
    boolean isReview;
    
    
    /**
     * Broadcasts only when the band changes. Example: accuracy 35 gives Middle, and another 35
     * returns at once.
     */
    private void updataGPS(float accuracy){
		int	gps	= GPSAccuracy.None;
		if (accuracy < 20) {
			if(mGPS == GPSAccuracy.Hight)	return;
			gps = GPSAccuracy.Hight;
		} else if (20 <= accuracy && accuracy < 40) {
			if(mGPS == GPSAccuracy.Middle)	return;
			gps = GPSAccuracy.Middle;
		} else if (40 <= accuracy && accuracy < 60) {
			if(mGPS == GPSAccuracy.Low)	return;
			gps = GPSAccuracy.Low;
		} else {// accuracy >= 60
			if(mGPS == GPSAccuracy.None)	return;
			gps = GPSAccuracy.None;
		}
		mGPS = gps;
		
		Intent intent = new Intent();
        intent.putExtra("gps", mGPS);
        intent.setAction("com.cyraren.training.data.gps_change");
		sendBroadCastUpdateUI(intent);
    }


    /**
     * Every valid non-zero fix is sent to the UI as a raw position first. Fixes of location type 5
     * stop there. The rest update the GPS level and, while running or paused, may become stored
     * points after distance, speed and accuracy filters.
     */
    @Override
    public synchronized void onLocationChanged(AMapLocation mLocation) {
        if(mLocation!=null){
            if (mLocation.getErrorCode() == 0) {
                // Fixes with a zero coordinate are not broadcast or remembered, so start, pause,
                // continue and done take their coordinates only from a fix that passed this check.
                if(mLocation!=null&&mLocation.getLatitude() !=0&&mLocation.getLongitude()!=0){
                    mLastamapLocation = mLocation;
                    Intent intent = new Intent();
                    intent.putExtra("lat", mLocation.getLatitude());
                    intent.putExtra("lng", mLocation.getLongitude());
                    intent.setAction("com.cyraren.training.data.unuse_location_update");
                    sendBroadCastUpdateUI(intent);
                }

                /**
                 * 获取当前定位结果来源，详见定位类型表
                 */
                if(mLocation.getLocationType() == 5){
                    return;
                }

                float	accuracy = mLocation.getAccuracy();

                updataGPS(accuracy);

                //记录当前定位 进行处理。接受的gps信号精度
                if((mIsRunning||mIsPause)&&mLocation.getLatitude()>0&&mLocation.getLongitude()>0&&accuracy<Accuracy){
                    // With a usable previous point the fix is measured as a segment. Otherwise, as
                    // after start without a fix or after a pause nulls mLastPoint, it takes the
                    // first-point path.
                    if(mLastPoint!=null&&mLastPoint.getLatitude() != 0 && mLastPoint.getLongitude() != 0){
                        LatLng currentPoint = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                        double distance;
                        if(mErrorPoint!=null){
                            distance = PlanInfo.distanceMeter(mLocation.getLongitude(), mLocation.getLatitude(), mErrorPoint.getLongitude(), mErrorPoint.getLatitude());
                        }else{
                            distance = PlanInfo.distanceMeter(mLocation.getLongitude(), mLocation.getLatitude(), mLastPoint.getLongitude(), mLastPoint.getLatitude());
                        }

                        //单位时间内距离不小于10m
                        if(distance>=Gap){
                            //当前时间
                            long timestamp =  VeDate.getCurDateTime()/1000;
                            int state = 0;

                            PointInfo info = new PointInfo(timestamp);
                            info.setLatitude(currentPoint.latitude);
                            info.setLongitude(currentPoint.longitude);
                            info.setSteps(mSteps);

                            // Seconds since the reference point, which is the pending rejected fix
                            // if there is one.
                            long	logicDistance = info.getTimestamp() - (mErrorPoint!=null?mErrorPoint.getTimestamp():mLastPoint.getTimestamp());
                            double	speek	= distance/logicDistance;
                            // Accepts speeds from 0.8 to 20 m/s. Example: 30 m in 10 s is 3 m/s
                            // and is kept; 300 m in 10 s is 30 m/s and becomes mErrorPoint. A fix
                            // in the same second as the reference divides by zero, gives infinite
                            // speed and is rejected.
                            if(speek>20||speek<0.8){
                                mErrorPoint = info;
                                return;
                            }else{
                                mErrorPoint = null;
                            }

                            if(mIsRunning){
                                // A segment of 320 m or more adds nothing to the distance, yet the
                                // point is still stored and becomes the reference.
                                if(distance<320){
                                    //累加距离
                                    mDistance = mDistance +(float)(Math.round(distance));
                                    // Segment pace in seconds per km. Example: 25 m over 6 s gives
                                    // 1000/25*6 = 240.
                                    int	pace	= (int) (1000/distance*(info.getTimestamp()-mLastPoint.getTimestamp()));
                                    // During the first minute there is no minute-mark pace yet, so
                                    // the raw segment pace is shown.
                                    if(mSecond<60){
                                        timePace = pace;
                                        timePaceInt = timePace;
                                    }else{
                                        // Scaling needs a minute-mark baseline from the timer.
                                        // Until one exists, such as right after a restore (which
                                        // sets lastDistance but not tempTamp), the displayed pace
                                        // stays as it was.
                                        if(lastDistance!=0){
                                            if(tempTamp!=0){
                                                if((mDistance - lastDistance)!=0){
                                                    // Pace since the last minute mark. The displayed
                                                    // pace is the minute pace scaled by pace/temppace,
                                                    // which is floating-point division. Example: 240/200
                                                    // gives 1.2.
                                                    int	temppace	= (int) (1000/((mDistance - lastDistance))*(info.getTimestamp()-tempTamp));
                                                    if(temppace!=0){
                                                        timePaceInt = (int) (timePace*((float) pace/temppace));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                state = 0;

                                info.setState(state);
                                handleSpeek(info,mDistance,mSecond); //处理播报
                                //发送广播刷新UI
                                Intent intent = new Intent();
                                intent.putExtra("state", info.getState());
                                intent.putExtra("lat", info.getLatitude());
                                intent.putExtra("lng", info.getLongitude());
                                intent.putExtra("time", info.getTimestamp());
                                intent.putExtra("steps", info.getSteps());
                                intent.putExtra("distance", mDistance);
                                intent.putExtra("second", mSecond);
                                intent.setAction("com.cyraren.training.data.usefull_location_update");
                                sendBroadCastUpdateUI(intent);

                                // Shifting the reference before the stride check makes this point
                                // the basis for the next segment and the timer's fingerprint.
                                mFirstTwoPoint = mLastPoint;
                                mLastPoint = info;
                                setTimerToSP();

                                if(info.getSteps()-mLastPoint.getSteps()<0){
                                    pauseSteps =	pauseSteps+(info.getSteps()-LibConfigure.getPauseSteps(mContext));
                                }
                                LibConfigure.setPauseSteps(mContext,0);

                                //上次计步点有效时，每分钟重新计算步幅
                                if(mLastStepPoint !=null&&mLastStepPoint.getLongitude()>0&&mLastStepPoint.getLatitude()>0){
                                    if(info.getTimestamp() - mLastStepPoint.getTimestamp() >= 60 ){
                                        if(info.getSteps()- mlastMinuteSteps >0) {
                                            lastStepAmplitude = (mDistance - mlastMinuteDistance) / ((info.getSteps() - mlastMinuteSteps)-pauseSteps);
                                        }
                                        if (lastStepAmplitude > 2||lastStepAmplitude<0) {
                                            lastStepAmplitude = 2;
                                        }
                                        mlastMinuteSteps = info.getSteps();
                                        mlastMinuteDistance = mDistance;
                                        pauseSteps = 0;
                                        mLastStepPoint = info;
                                        LibConfigure.setPauseSteps(mContext,0);
                                    }
                                }else{
                                    mLastStepPoint = info;
                                }

                                // The snapshot is taken after the stride update, so the stored
                                // point carries the values a restore should resume with.
                                info.setTempDistance((int) mDistance);
                                info.setMlastMinuteDistance((int) mlastMinuteDistance);
                                info.setMlastMinuteSteps(mlastMinuteSteps);
                                info.setMlastStepAmplitude(lastStepAmplitude);
                                writePoint2File(info);
                            }
                        }
                    }else{//首次
                        // A fix after start or after a pause. While running it becomes the
                        // reference point without adding distance. While paused it is stored as
                        // part of the pause track, and mLastPoint stays null.
                        long timestamp =  VeDate.getCurDateTime()/1000;
                        PointInfo info = new PointInfo(timestamp);
                        info.setLatitude(mLocation.getLatitude());
                        info.setLongitude(mLocation.getLongitude());
                        info.setSteps(mSteps);


                        if(mIsRunning){
                            info.setState(0);

                            mFirstTwoPoint = mLastPoint;
                            mLastPoint = info;
                            setTimerToSP();
                        }
                        if(mIsPause){
                            info.setState(2);

                            if(mLastParsePoint!=null){
                                double  tempdistance = PlanInfo.distanceMeter(info.getLongitude(), info.getLatitude(), mLastParsePoint.getLongitude(), mLastParsePoint.getLatitude());
                                // 停止，非有效间隔。不是有效点进行存储
                                if(tempdistance<Gap){
                                    return;
                                }else{
                                    mLastParsePoint = info;
                                }
                            }else{
                                mLastParsePoint = info;
                            }

                        }
                        info.setTempDistance((int) mDistance);
                        info.setMlastMinuteDistance((int) mlastMinuteDistance);
                        info.setMlastMinuteSteps(mlastMinuteSteps);
                        info.setMlastStepAmplitude(lastStepAmplitude);
                        writePoint2File(info);
                    }
                }
            }else{
                // 9999 lies in the 60-or-more band, so a failed fix sets the level to None before
                // the error broadcast.
                updataGPS(9999);
                Intent intent = new Intent();
                intent.setAction("com.cyraren.training.data.location_error");
                sendBroadCastUpdateUI(intent);
            }
        }
    }

    /**
     * Tags the point with the current plan's id and inserts it; getLid must return a plan, which
     * startRunning ensures by storing one first.
     */
    private void writePoint2File(PointInfo info){
        if(trainingDataHelper == null){
            trainingDataHelper = new TrainingDataHelper(mContext);
        }
        info.setTid(trainingDataHelper.getLid().getLid());
        trainingDataHelper.insertTrainingPoint(info);
    }
    
    /**
     * Used for countdown digits, status phrases and the kilometre summary; nothing is played while
     * the audio setting is off.
     */
    private void playAudio(String tturl){
        boolean isPlay =   LibConfigure.isTraningAudioNotify(mContext);
        if(isPlay){
            if(mTrainingutil == null){
                mTrainingutil = new TrainingServiceUtil(mContext);
            }
            mTrainingutil.playMedia(tturl);
        }
    }
    
    /**
     * timePace is the minute-mark pace in seconds per km; timePaceInt is the value broadcast,
     * either that pace or a segment-scaled one.
     */
    int		timePace	=	0;
    int		timePaceInt	=	0;

    private static final String AUDIO_DONE = "结束";
    /**
     * All UI updates are dropped while the screen is off; the screen-on close broadcast calls
     * sendBroadcast directly so it still goes out.
     */
    private void sendBroadCastUpdateUI(Intent intent){
        if(!isScreenLock){
            sendBroadcast(intent);
    	}
    }




    /**
     * Shared by startForeground, notify and the cancel in onDestroy.
     */
    private	static final int	NOTIFICATION_ID	= 1;
    
    /**
     * Builds the ongoing, non-clearable notification that opens TrainingActivity and puts the
     * service in the foreground; start, continue and a restored running state call it.
     */
    public void showNotification() {
        //show something in android notification bar
    	Intent intent = new Intent(this, TrainingActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent, 0);
        Notification builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher) 
                .setTicker(HardWare.getString(this, R.string.app_name)) 
                .setWhen(System.currentTimeMillis())
                .setContentTitle(HardWare.getString(this, R.string.app_name))
                .setContentText(HardWare.getString(this, R.string.your_are_running))
                .setContentIntent(pendingIntent).build();
           builder.flags = Notification.FLAG_ONGOING_EVENT;

            //常驻、不可清除的前台服务通知
            builder.flags |= Notification.FLAG_NO_CLEAR;
            builder.flags |= Notification.FLAG_FOREGROUND_SERVICE;
            startForeground(NOTIFICATION_ID,builder);
            mNotificationManager.notify(NOTIFICATION_ID, builder);
    }

    /**
     * Non-static inner class, so each action works directly on the service's counters and flags.
     */
    class TrainingUIReceiver extends BroadcastReceiver {
        public static final String TRAINING_ACTION = "com.cyraren.training.action";
        public static final String ACTION_START = TRAINING_ACTION + ".start";
        public static final String ACTION_CONTINUE = TRAINING_ACTION + ".continue";
        public static final String ACTION_PAUSE = TRAINING_ACTION + ".pause";
        public static final String ACTION_DONE = TRAINING_ACTION + ".done";
        public static final String ACTION_AUDIO_SPEAKER = TRAINING_ACTION + ".action_audio_speaker";
        public static final String ACTION_STOP_SELF = TRAINING_ACTION + ".stop_self";
        @SuppressLint("InlinedApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent !=null){
                String action = intent.getAction();
                if(ACTION_START.equals(action)){
                    startRunning();
                } else if (ACTION_CONTINUE.equals(action)){
                    long timestamp =  VeDate.getCurDateTime()/1000;//秒为单位
                    PointInfo info = new PointInfo(timestamp);
                    AMapLocation location = mLastamapLocation;
                    if(location!=null){
                        info.setLatitude(location.getLatitude());
                        info.setLongitude(location.getLongitude());
                    }
                    info.setSteps(mSteps);
                    info.setState(3);
                    info.setTempDistance((int) mDistance);
                    info.setMlastMinuteDistance((int) mlastMinuteDistance);
                    info.setMlastMinuteSteps(mlastMinuteSteps);
                    info.setMlastStepAmplitude(lastStepAmplitude);

                    //存入数据库
                    writePoint2File(info);
                    mTamestamp = info.getTimestamp();
                    
                    playAudio(RESTART_RUN_AUDIO);
                    mFirstTwoPoint = mLastPoint;
                    mLastPoint = info;
                    setTimerToSP();
                    
                    mIsRunning = true;
                    mIsPause = false;
                    mLastParsePoint = null;
                    showNotification();
                    startGuardService();
                } else if (ACTION_PAUSE.equals(action)){
                  // Holds the service lock, so a GPS segment or a timer estimate cannot run
                  // halfway through pausing.
                  synchronized (TrainingService.this) {
                    mIsRunning = false;
                    mIsPause = true;
                    
                    //当前时间
                    long timestamp =  VeDate.getCurDateTime()/1000;//秒为单位
                    PointInfo info = new PointInfo(timestamp);
                    AMapLocation location = mLastamapLocation;
                    if(location!=null){
                        info.setLatitude(location.getLatitude());
                        info.setLongitude(location.getLongitude());
                    }
                    info.setSteps(mSteps);
                    info.setState(2);
                    if(mLastPoint!=null){
                        // The straight-line gap from the last point to the current fix is added if
                        // it is under 320 m, so distance up to the pause point counts.
                        double distance = PlanInfo.distanceMeter(info.getLongitude(), info.getLatitude(), mLastPoint.getLongitude(), mLastPoint.getLatitude());
                        if(distance < 320){
                            mDistance = mDistance + (float)Math.round(distance);
                        }
                        //发送广播刷新UI
                        Intent muintent = new Intent();
                        muintent.putExtra("state", info.getState());
                        muintent.putExtra("lat", info.getLatitude());
                        muintent.putExtra("lng", info.getLongitude());
                        muintent.putExtra("time", info.getTimestamp());
                        muintent.putExtra("steps", info.getSteps());
                        muintent.putExtra("distance", mDistance);
                        muintent.putExtra("second", mSecond);
                        muintent.setAction("com.cyraren.training.data.usefull_location_update");
                        sendBroadCastUpdateUI(muintent);
                    }
                    info.setTempDistance((int) mDistance);
                    info.setMlastMinuteDistance((int) mlastMinuteDistance);
                    info.setMlastMinuteSteps(mlastMinuteSteps);
                    info.setMlastStepAmplitude(lastStepAmplitude);

                    //存入数据库
                    writePoint2File(info);
                    
                    // The fingerprint is written while mLastPoint still points at the last moving
                    // point, and both stored timestamps then equal it.
                    mFirstTwoPoint = mLastPoint;
                    setTimerToSP();
                        // Records the step count at the pause in preferences.
                        LibConfigure.setPauseSteps(mContext,info.getSteps());
                    playAudio(PAUSE_AUDIO);
                    
                    // A null reference stops timer estimates and sends paused fixes down the
                    // pause-track path.
                    mLastPoint = null;
                    startGuardService();
                  }
                } else if (ACTION_DONE.equals(action)){
                    //当前时间
                    long timestamp =  VeDate.getCurDateTime()/1000;//秒为单位
                    PointInfo info = new PointInfo(timestamp);
                    AMapLocation location = mLastamapLocation;
                    if(location!=null){
                        info.setLatitude(location.getLatitude());
                        info.setLongitude(location.getLongitude());
                    }
                    info.setSteps(mSteps);
                    info.setState(4);
                    info.setTempDistance((int) mDistance);
                    info.setMlastMinuteDistance((int) mlastMinuteDistance);
                    info.setMlastMinuteSteps(mlastMinuteSteps);
                    info.setMlastStepAmplitude(lastStepAmplitude);

                    //存入数据库
                    writePoint2File(info);
                    // Done stores a state-4 point, stops counting and cancels the timer. Setting
                    // canStop means the guard is no longer restarted.
                    mIsRunning = false;
                    mIsPause = false;

                    //停止定时器
                    try{
                        mTimer.cancel();
                        mTimer =	null;
                    }catch (Exception e){

                    }
                    LibConfigure.setCanStop(mContext,true);
                    //刷新UI
                    Intent muintent = new Intent();
                    muintent.setAction("com.cyraren.training.data.DONE");
                    sendBroadCastUpdateUI(muintent);
                    playAudio(AUDIO_DONE);
                }else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    isScreenLock = false;
                    if (mWindowManager != null && view != null) {
                        mWindowManager.removeView(view);
                        view = null;
                    }
                    boolean isShow = LibConfigure.isTraningScreenLockShow(mContext);
                    if(!isShow){
                        Intent muintent = new Intent();
                        muintent.setAction("com.cyraren.training.data.close");
                        sendBroadcast(muintent);
                        return;
                    }
                    if(!mIsRunning){
                    	return;
                    }
                    Intent	screenLockIntent;
                    if(LibConfigure.isTraningScreenLockShow(mContext)){
                    	screenLockIntent =	new Intent(mContext, ScreenLockActivity.class);
                    	screenLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    	screenLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }else{
                    	screenLockIntent =	new Intent(mContext, HindScreenLockActivity.class);
                    	screenLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    	screenLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(screenLockIntent);
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    isScreenLock = true;
                    if(!mIsRunning){
                    	return;
                    }
                	// During a run, the training screen is finished, a 1x1 overlay is added
                	// through init, and the lock activity chosen by the setting is started.
                	if(TrainingActivity.instance!=null){
                		TrainingActivity.instance.finish();
                	}
                	init(mContext);
                	Intent screenLockIntent;
                	if(LibConfigure.isTraningScreenLockShow(mContext)){
	                    screenLockIntent = new Intent(mContext, ScreenLockActivity.class);
                    	screenLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    screenLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	}
                	else {
                    	screenLockIntent = new Intent(mContext, HindScreenLockActivity.class);
                    	screenLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    	screenLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	}
                    mContext.startActivity(screenLockIntent);
                } else if(ACTION_AUDIO_SPEAKER.equals(action)){
                    // With no extra, the toggle turns audio on.
                    boolean isPlay = intent.getBooleanExtra("isPlay", true);
                    LibConfigure.setTraningAudioNotify(mContext,isPlay);
                } else if(ACTION_STOP_SELF.equals(intent.getAction())){
                    LibConfigure.setCanStop(context,true);
                    stopSelf();
                }
            }
        }
    }

    /**
     * Adds a 1x1, non-focusable view at the top-left through the window manager, using the toast
     * window type from API 19 and the phone type below it. It is removed on screen-on or in
     * onDestroy.
     */
    private void init(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams mPopLayoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 19){// Build.VERSION_CODES.KITKAT
            mPopLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }else{
            mPopLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mPopLayoutParams.format = 1;
        mPopLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mPopLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mPopLayoutParams.x = 0;
        mPopLayoutParams.y = 0;
        mPopLayoutParams.width = 1;
        mPopLayoutParams.height = 1;
        view = new View(mContext);
        mWindowManager.addView(view, mPopLayoutParams);
    }
    
    private	static final	String	PAUSE_AUDIO = "暂停跑步";
    private	static final	String	RESTART_RUN_AUDIO = "继续跑步";
    
    
    /**
     * Metres per step. It stays 0 until first learned, and addDistance4Pace uses 1 in its place
     * until then.
     */
    private double	lastStepAmplitude = 0; //上次计步器running时的由步数、距离转化的步幅
    int		mlastMinuteSteps = 0; //上次计步器running时的步数  从运动开始 到由步数、距离转化的步幅计算 之间的步数和
    /**
     * Distance at the last minute mark; the timer's pace and the GPS pace scaling both measure
     * from it.
     */
    float	lastDistance = 0; //上次距离  本次定时器距离
    float	mlastMinuteDistance = 0; //上次计算步幅时的距离
    /**
     * Speaks when the kilometre count rises. Example: 2050 m at 780 s gives km 2, total 13 min 0 s
     * and average 390 s (6 min 30 s). With 400 s stored from the previous announcement, the last
     * kilometre took 380 s. The current second is then stored for the next one.
     */
    private	void handleSpeek(PointInfo info,float distance,long second){
    		if(!isReview){
        	int	km	= (int) (distance/AudioDistanceGap);
        	// A jump past several kilometres at once gives one announcement with the new count.
        	if(km>mLastAudioDistance){
                long hour	=	second/3600;
                String timeStr = hour>0?hour+"小时":"";
                long rest	=	second%3600;
                timeStr = timeStr + rest/60+"分";
                timeStr = timeStr + rest%60+"秒";
                
                //平均每公里用时
                long paceSecond = second/km;
        		int paceHour	=	(int) (paceSecond/60/60);
                String tempStr = (paceHour>0?paceHour+"小时":"") + (int) (paceSecond%3600/60) + "分";
                tempStr = tempStr + (int) (paceSecond%60)+"秒 ";



                String lastKmTimeStr = "";
                String lastminuteTimeStr = "";
               // The last-kilometre part is added only from the second kilometre on. If no
               // announcement time is stored, the average pace is used in its place.
               if(km>1){
                   //最近一公里用时 = 总时长 - 上次播报时的时长
                   if(LibConfigure.getLastAudioTime(mContext) != 0){
                       paceSecond = second - LibConfigure.getLastAudioTime(mContext);
                   }
                   int lastHour	=	(int) (paceSecond/60/60);
                   // Hours appear in the last-kilometre time only from 1 to 99.
                   if(lastHour>0&&lastHour<100){
                       lastminuteTimeStr = lastminuteTimeStr + lastHour + "小时";
                   }
                   lastminuteTimeStr = lastminuteTimeStr + (int) (paceSecond%3600/60)+"分";
                   lastminuteTimeStr = lastminuteTimeStr + (int) (paceSecond%60)+"秒  ";
                   lastKmTimeStr = LAST_KM_TIME+lastminuteTimeStr;
                   // Each call in this file passes a non-null point, so the announcement time is
                   // always stored.
                   if(info!=null){
                       LibConfigure.setLastAudioTime(mContext,second);
                   }
               }else{
                   if(info!=null){
                       LibConfigure.setLastAudioTime(mContext,second);
                   }
               }

                String speekStr	=	YOU_HAD_RUN+km+KM_TIME+timeStr+AVA_PACE+tempStr+lastKmTimeStr+COMEON;
			if(helper!=null){
	            helper.setVoiceStr(speekStr);
			}else{
	            helper = new MarkTestHelper(mContext);
	            helper.setVoiceStr(speekStr);
			}
        		mLastAudioDistance	= km;
            playAudio(speekStr);
        	}
    	}else{
            mLastAudioDistance	= (int) (distance/AudioDistanceGap);
            isReview = false;
    	}
    }

    /**
     * Marks the service as killed in preferences and checks the guard service.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        startGuardService();
        LibConfigure.setKilled(mContext, true);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the complete trim level sets the killed flag, but the guard is checked at every
        // level.
        if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            LibConfigure.setKilled(mContext, true);
        }
        startGuardService();
    }

}
