/*
 * Schedules automatic check-ins for activities. Each activity id not already tracked gets a Timer
 * that first runs a CheckInTask at check-in time minus the activity's time offset, then repeats
 * every minute. Each run stops its timer once the time passes check-in time plus the offset.
 * Otherwise it compares AMapManager's current location with the check-in point and sends a 1201
 * check-in request when inside the activity's radius. A reply with code "200", handled by the
 * private Handler, cancels that activity's timer through finishCheckin and shows toasts. The
 * synchronized methods guard the two maps, and release cancels every timer and clears the
 * singleton.
 */
package com.cyraren.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.info.BaseInfo;
import com.library.map.AMapManager;
import com.library.util.HardWare;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.util.VeDate;
import com.cyraren.group.info.ActivityInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AutoCheckinManager {
    private static final String TAG = "AutoCheckinManager";
    private Context mContext;
    private Handler mHandler;
    /**
     * One Timer per activity id, present from scheduling until finishCheckin or release removes
     * it.
     */
    private Map<String,Timer> mCheckinTimerMap;
    /**
     * Tracks which activity ids are scheduled; only its keys are checked, so an id present here is
     * skipped by later startCheckin calls.
     */
    private Map<String,Boolean> mRunningMap;
    private static AutoCheckinManager instance;

    private AutoCheckinManager(Context context) {
        mContext = context;
        mCheckinTimerMap = new HashMap<String,Timer>();
        mRunningMap = new HashMap<String,Boolean>();
        // Created with the default Handler constructor, so the thread that first calls getInstance
        // must have a Looper, and replies are handled on that thread.
        mHandler = new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // parse finished, 1201: check-in request
                if (MessageConstant.SearchFinished == msg.what
                        && 1201 == msg.arg1) {
                    BaseInfo bi = (BaseInfo) msg.obj;
                    // Only error code "200" counts as success, and its result is taken as the
                    // activity id whose timer is cancelled. Any other reply leaves the timer
                    // running, so the next minute's run tries again.
                    if ("200".equals(bi.getErrCode())) {
                        String aid = (String) bi.getResult();
                        finishCheckin(aid);
                        //tips
                        if (Validator.isEffective(bi.getShowToast())) {
                            HardWare.ToastShortPoint(mContext,bi.getShowToast());
                        }
                        HardWare.ToastShort(mContext,bi);
                    }
                }
            }
        };
    }

    /**
     * Not synchronized. The first caller's context is kept until release clears the instance.
     */
    public static AutoCheckinManager getInstance(Context context) {
        if (null == instance) {
            instance = new AutoCheckinManager(context);
        }
        return instance;
    }

    public synchronized void startCheckin(List<ActivityInfo> activityList) {
        LogUtil.d(TAG, "startCheckin ");
        if (activityList == null || activityList.size() <= 0) {
            return;
        }
        for (int i = 0; i < activityList.size(); i++) {
            ActivityInfo activityInfo = activityList.get(i);
            String cid = activityInfo.getId();
            // Ids already tracked are skipped, so passing the same list again creates no duplicate
            // timers.
            if (!mRunningMap.containsKey(cid)) {
                mRunningMap.put(cid,false);
            } else {
                continue;
            }
            Timer timer = new Timer();

            long timeBegin = VeDate.StrToDateTime(activityInfo.getCheckinTime()).getTime();
            long cur = VeDate.getCurDateTime();
            // Example: check-in time 10:00, offset 30 and now 9:00 give 60 - 30 = 30 minutes, so
            // the first run is at 9:30. A negative delay, when the window has already opened, is
            // clamped to 0 so the task runs at once.
            long delay = timeBegin - cur - activityInfo.getTimeOffset()*60*1000;
            if (delay < 0) {
                delay = 0;
            }
            // Repeats every 60,000 ms until cancelled.
            timer.schedule(new CheckInTask(activityInfo), delay,1000*60);
            mCheckinTimerMap.put(cid, timer);
            LogUtil.e(TAG, "startCheckin cid : "+cid+" delay : "+delay);
        }
    }

    public synchronized void finishCheckin(String cid) {
        LogUtil.e(TAG, "finishCheckin cid : " + cid);
        Timer timer = mCheckinTimerMap.get(cid);
        // Unknown ids are ignored. Removing the id from both maps lets a later startCheckin
        // schedule it again.
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
            }
            mCheckinTimerMap.remove(cid);
            mRunningMap.remove(cid);
        }
    }

    public synchronized void release() {
        LogUtil.e(TAG, "release");
        if (mCheckinTimerMap != null) {
            for (String key : mCheckinTimerMap.keySet()) {
                Timer timer = mCheckinTimerMap.get(key);
                if (timer != null) {
                    try {
                        timer.cancel();
                    } catch (Exception e) {
                    }
                }
            }
            mCheckinTimerMap.clear();
        }
        if (mRunningMap != null) {
            mRunningMap.clear();
        }
        mHandler = null;
        // Clearing the static instance makes the next getInstance build a new manager with fresh
        // maps and a new handler.
        instance = null;
    }

    protected void activityCheckin(String aid,int type) {
        MapCache mc = new MapCache();
        // With no screen key available, the MapKey is built from the context's hash code. Replies
        // are delivered to mHandler.
        mc.put("MapKey", (mContext.hashCode()) +"@"+ 1201);
        mc.put("Callback", mHandler);
        mc.put("DataType", 1201);
        mc.put("aid", aid);
        mc.put("type",type);

        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mc);
    }

    public class CheckInTask extends TimerTask {
        ActivityInfo activity;
        public CheckInTask(ActivityInfo activity) {
            this.activity = activity;
        }

        public void run() {
            long timeExceed = VeDate.StrToDateTime(activity.getCheckinTime()).getTime();
            long cur = VeDate.getCurDateTime();
            // The window ends at check-in time plus the offset. With 10:00 and an offset of 30,
            // the first run after 10:30 cancels this task's own timer.
            if (cur > (timeExceed+activity.getTimeOffset()*60*1000)) {
                LogUtil.e(TAG, "CheckInTask 超过后30分钟 : "+activity.getId());
                finishCheckin(activity.getId());
            } else {
                AMapManager amapMrg = AMapManager.getInstance(mContext);
                AMapLocation amapLocation = amapMrg.getAmapLocation();
                LatLng latLngCheckin = new LatLng(activity.getCheckinLat(), activity.getCheckinLng());
                LatLng latLngMy = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // Straight-line distance from the current location to the check-in point, compared
                // against the activity's radius offset.
                float distance = AMapUtils.calculateLineDistance(latLngCheckin, latLngMy);
                LogUtil.d(TAG, "CheckInTask distance "+distance);
                if (distance <= activity.getRadiusOffest()) {
                    // Inside the radius, a check-in of type 1 is sent. The timer keeps repeating
                    // until a "200" reply or the end of the window stops it.
                    activityCheckin(activity.getId(), 1);
                } else {
                    LogUtil.e(TAG, "CheckInTask 距离非法 : "+activity.getId());
                    // Out of range, location updates are restarted so a later run can see a newer
                    // position.
                    amapMrg.startLoction();
                }
            }
        }
    }
}
