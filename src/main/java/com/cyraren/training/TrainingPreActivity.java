/*
 * Pre-training screen that shows a map following the user's position and offers two ways on. The
 * start button opens the live TrainingActivity with the plan id. The done button takes a
 * hand-entered distance and duration, derives pace and a calorie-style figure, and uploads a
 * record; a "200" reply opens TrainingDoneActivity. The activity is the map's location source: the
 * map calls activate to start a repeating location client and deactivate to tear it down, and each
 * good fix is passed to the map's listener. Uploads go out as a message to the application
 * handler, and the reply comes back through onSearchFinised keyed by the search type.
 */
package com.cyraren.training;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.library.BaseApplication;
import com.library.component.SmartDialog;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartWheelDialog;
import com.library.info.BaseInfo;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.cyraren.R;

import java.util.Date;
import com.library.communication.MessageConstant;

public class TrainingPreActivity extends SmartFragmentActivity implements AMapLocationListener, LocationSource {

    MapView mv_map;
    Button btn_start;
    EditText et_mile;
    TextView tv_time;
    Button btn_done;

    AMap mAmap;
    Date mDate;
    /**
     * Plan id from the launching intent, passed on to both next screens and to the upload.
     */
    String mId;

    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;

    @Override
    protected int getLayoutResID() {
        return R.layout.training_prepare;
    }

    @Override
    protected void getIntentData(Intent data) {
        mId = data.getStringExtra("id");
    }

    @Override
    protected View findViews() {
        mv_map = (MapView) findViewById(R.id.mv_map);
        btn_start = (Button) findViewById(R.id.btn_start);
        et_mile = (EditText) findViewById(R.id.et_mile);
        tv_time = (TextView) findViewById(R.id.tv_time);
        btn_done = (Button) findViewById(R.id.btn_done);
        // Views are held in fields; no root view is returned.
        return null;
    }

    @Override
    protected void setListener() {
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TrainingActivity.class);
                intent.putExtra("id", mId);
                startActivity(intent);
                // Finishing means Back from the live session does not return to this screen.
                finish();
            }
        });

        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDate == null) {
                    // Zeroed seed so the picker has hours and minutes to show the first time it
                    // opens; only those two fields are ever read.
                    mDate = new Date(0, 0, 0, 0, 0, 0);
                }
                SmartWheelDialog dialog = new SmartWheelDialog(mContext, R.style.Dialog_Fullscreen, null);
                dialog.setOnDialogCallback(new SmartDialog.OnGenDialogCallback() {
                    @Override
                    public void onDialogCallback(boolean wasPositive, Object result) {
                        mDate = (Date) result;
                        tv_time.setText(mDate.getHours() + HardWare.getString(mContext, R.string.hour2) + "," + mDate.getMinutes() + HardWare.getString(mContext, R.string.minute));
                    }
                });
                dialog.show();
                dialog.setTitleStr(tv_time.getHint());
                // Preselects the hours and minutes picked last time, or zero for both on first
                // use.
                dialog.initDateTimePicker(0, 0, 0, mDate.getHours(), mDate.getMinutes());
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Distance = et_mile.getText().toString();
                if (!Validator.isEffective(Distance)) {
                    HardWare.ToastShort(mContext, et_mile.getHint().toString());
                    return;
                }

                if (mDate == null) {
                    HardWare.ToastShort(mContext, tv_time.getHint().toString());
                    return;
                }

                // Duration in seconds, e.g. 1 h 30 min gives 5400.
                int intDuration = mDate.getHours() * 3600 + mDate.getMinutes() * 60;
                // Entered kilometres become metres, e.g. "5" gives 5000; a result of zero is
                // rejected next.
                float intDis = DataConverter.parseFloat(Distance) * 1000.0f;
                if (intDis == 0) {
                    HardWare.ToastShort(mContext, et_mile.getHint().toString());
                    return;
                }

                String duration = intDuration + "";
                String distance = (int) intDis + "";
                // Minutes per kilometre, e.g. 5400 s over 5000 m gives 90 / 5 = 18.
                String pace = (int) (intDuration / 60.0f / (intDis / 1000.0f)) + "";
                float weight = DataConverter.parseFloat(LibConfigure.getUserWeight(mContext));
                // User weight times metres times 1.036, truncated, e.g. 60 × 5000 × 1.036 =
                // 310800.
                String ca = (int) (weight * intDis * 1.036) + "";
                String points = "";

                trainingRecordupload(mId, distance, duration, pace, ca, points);
            }
        });
    }

    @Override
    protected void init() {
        tb_titlebar.setTitle(getString(R.string.traning));

    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is built only once per activation; repeated calls just swap the listener.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mlocationClient.setLocationListener(this);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(false);
            //设置是否只定位一次
            mLocationOption.setOnceLocation(false);
            //设置是否强制刷新WIFI
            mLocationOption.setWifiActiveScan(true);
            //设置是否允许模拟位置
            mLocationOption.setMockEnable(false);
            // Continuous fixes every 2000 ms, since single-shot mode is turned off above.
            mLocationOption.setInterval(2000);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener stops forwarding, and nulling the client lets the next activate
        // build a fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only fixes with error code 0 reach the map; others are dropped silently.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {

                mListener.onLocationChanged(amapLocation);

                // Each good fix brings the zoom back to 15, replacing the world-level zoom set in
                // onCreate.
                if (mAmap.getCameraPosition().zoom != 15) {
                    mAmap.animateCamera(CameraUpdateFactory.zoomTo(15));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map view must get each lifecycle call the activity gets; the overrides below forward
        // resume, pause, save and destroy.
        mv_map.onCreate(savedInstanceState);

        mAmap = mv_map.getMap();

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_dot));
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);

        mAmap.setMyLocationStyle(myLocationStyle);

        // Registering this activity as the source, then enabling my-location, leads the map to
        // call activate.
        mAmap.setLocationSource(this);
        mAmap.getUiSettings().setMyLocationButtonEnabled(true);
        mAmap.setMyLocationEnabled(true);

        AMapLocation location = mlocationClient.getLastKnownLocation();
        if (location != null) {
            LatLng mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
        }

        // Starts fully zoomed out; the first good fix in onLocationChanged zooms in to 15.
        mAmap.animateCamera(CameraUpdateFactory.zoomTo(1));

    }

    @Override
    protected void onResume() {
        super.onResume();
        mv_map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mv_map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mv_map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mv_map.onDestroy();

        // The location client is stopped and released too, in case deactivate did not run first.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }

    @Override
    protected void onSearchFinised(int searchedType, int searchKey, Object ret_Object) {
        // 1120: training record upload
        if (1120 == searchedType) {
            BaseInfo info = (BaseInfo) ret_Object;
            // Only error code "200" moves on to the done screen; the toast with the reply is shown
            // either way.
            if ("200".equals(info.getErrCode())) {
                Intent intent = new Intent(mContext, TrainingDoneActivity.class);
                intent.putExtra("id", mId);
                startActivity(intent);
                finish();
            }
            HardWare.ToastShort(mContext, info);
        }
    }

    @Override
    protected void onOtherCallback(int type, int key, int state, Object obj) {

    }

    @Override
    protected boolean showDialog(Message msg) {
        return true;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }

    protected void trainingRecordupload(String id, String distance, String duration, String pace, String ca, String points) {
        // The request is keyed by search type 1120, the same value onSearchFinised checks.
        int searchType = 1120;
        MapCache CacheMap = new MapCache();
        // The map carries this activity's key and handler with the search type, so the reply comes
        // back through this activity's handler.
        CacheMap.put("MapKey", mKey + "@" + searchType);
        CacheMap.put("Callback", mHandler);
        CacheMap.put("DataType", searchType);
        CacheMap.put("id", id);
        CacheMap.put("distance", distance);
        CacheMap.put("duration", duration);
        CacheMap.put("pace", pace);
        CacheMap.put("ca", ca);
        CacheMap.put("points", points);


        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData,
                CacheMap);
    }
}
