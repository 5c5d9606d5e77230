/*
 * Shows an AMap with a custom location dot and asks the application for training home data (type
 * 1115), passing the reply to the host MainActivity. The map drives location through this class as
 * its LocationSource: activate() builds an AMapLocationClient that reports every 2 seconds, each
 * good fix goes through onLocationChanged to the map's listener, and deactivate() tears the client
 * down. Only the first good fix moves the camera by itself; onViewCreated and the location button
 * recentre on the client's last known fix. The fragment lifecycle is forwarded to the MapView, and
 * the data request is sent from init() and onRefresh(), with its reply arriving in
 * onSearchFinised.
 */
package com.cyraren;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.MainActivity;
import com.library.component.SmartFragment;
import com.library.listener.OnFragmentTagChangeListiener;
import com.library.listener.OnRefreshCallback;
import com.library.map.AMapManager;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.cyraren.training.info.TrainingMainInfo;

public class LysMapFragment extends SmartFragment implements LocationSource, AMapLocationListener, OnFragmentTagChangeListiener, OnRefreshCallback {

    LocationSource.OnLocationChangedListener mListener;
    AMapLocationClient mlocationClient;

    MapView mv_map;
    AMap mAmap;
    Button btn_location;

    LatLng mLocation;

    @Override
    protected View findViews(LayoutInflater inflater) {
        View vLayout = inflater.inflate(R.layout.lys_map, null);
        mv_map = (MapView) vLayout.findViewById(R.id.mv_map);
        btn_location = vLayout.findViewById(R.id.btn_location);

        // Places the button 15dp from the left and 95dp from the top of its RelativeLayout parent;
        // dip2px turns dp into pixels for this screen, and the value held in bottommargin is the
        // top argument of setMargins(left, top, right, bottom).
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) btn_location.getLayoutParams();
        int bottommargin = HardWare.dip2px(mContext, 95);
        llp.setMargins(HardWare.dip2px(mContext, 15), bottommargin, 0, 0);

        return vLayout;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);

        // The MapView gets onCreate with the saved state before getMap() is read; onPause,
        // onResume, onSaveInstanceState and onDestroy below forward the rest of the fragment
        // lifecycle to it.
        mv_map.onCreate(bundle);
        mAmap = mv_map.getMap();

        // 设置自定义定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_dot));
        // 自定义精度范围的圆形边框颜色，都为0则透明
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        // 将自定义的 myLocationStyle 对象添加到地图上
        mAmap.setMyLocationStyle(myLocationStyle);

        // 设置定位监听
        mAmap.setLocationSource(this);
        // 设置默认定位按钮是否显示
        mAmap.getUiSettings().setMyLocationButtonEnabled(false);
        // 设置默认缩放按钮是否显示
        mAmap.getUiSettings().setZoomControlsEnabled(false);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
        mAmap.setMyLocationEnabled(true);

        // Centres on the client's cached fix when there is one; with none, the camera keeps its
        // position and only the zoom below applies.
        AMapLocation location = mlocationClient.getLastKnownLocation();
        if(location != null){
            LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
            CameraUpdate LatLng = CameraUpdateFactory.changeLatLng(latlng);
            mAmap.moveCamera(LatLng);
        }

        // Zoom level 17 is applied in both cases, after any recentre.
        CameraUpdate Zoom = CameraUpdateFactory.zoomTo(17);
        mAmap.moveCamera(Zoom);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mv_map.onDestroy();
    }

    @Override
    protected void setListener() {
        btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The client is null before activate() and after deactivate(), so the button does
                // nothing then; it also does nothing while the client has no cached fix.
                if(mlocationClient != null){
                    AMapLocation location = mlocationClient.getLastKnownLocation();
                    if(location != null) {
                        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
                        CameraUpdate LatLng = CameraUpdateFactory.changeLatLng(latlng);
                        mAmap.moveCamera(LatLng);
                    }
                }
            }
        });
    }

    @Override
    protected void init() {
        trainingMain("");
        // openGPSSettings runs only when isGPSOpen reports false; the training request above is
        // sent either way.
        if (!AMapManager.isGPSOpen(mContext, true)) {
            AMapManager.openGPSSettings(mContext);
        }
    }

    @Override
    public void onRefresh() {
        trainingMain("");
    }

    @Override
    protected void onSearchFinised(int dataType, int subType, Object result) {
        // 1115 is the DataType that trainingMain sends. The result is cast to TrainingMainInfo and
        // handed to the host, so the host must be a MainActivity or the cast throws.
        if (1115 == dataType) {
            TrainingMainInfo trainMainSheetInfo = (TrainingMainInfo) result;
            ((MainActivity) mContext).onTrainingMain(trainMainSheetInfo);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mv_map.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        mv_map.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        mv_map.onSaveInstanceState(outState);
    }

    @Override
    protected boolean showDialog(Message msg) {
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }

    @Override
    protected void onOtherCallback(int method, int errcode, int dataType, Object data) {

    }

    @Override
    public void onSelected(int tagStartPosition, Fragment tagStartFragment, int tagFinishPosition, Fragment tagFinishFragment) {

    }

    @Override
    public void onUnSelected(int tagStartPosition, Fragment tagStartFragment, int tagFinishPosition, Fragment tagFinishFragment) {

    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is replaced on every call, even when a client already exists and no new one
        // is built.
        mListener = listener;
        // A client is built whenever none exists, so an activate() that follows deactivate()
        // starts location updates again.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(mContext);
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 初始化定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            // 设置定位模式为Hight_Accuracy，高精度模式
            mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
            // 设置是否返回地址信息
            mLocationOption.setNeedAddress(true);

            // 设置是否只定位一次
            mLocationOption.setOnceLocation(false);
            // 设置是否强制刷新WIFI
            mLocationOption.setWifiActiveScan(true);
            // 设置是否允许模拟位置
            mLocationOption.setMockEnable(false);
            // 设置定位间隔, 单位毫秒
            mLocationOption.setInterval(2000);
            // 给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing mListener makes onLocationChanged ignore any fix delivered after this point.
        // mLocation is kept, so after a later activate() the camera is not recentred on the first
        // new fix.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            // Only fixes with error code 0 reach the map; any other fix is dropped without notice.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                LatLng mLocation_temp = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                // mLocation is null only until the first good fix, so the camera follows just that
                // one. For example, fixes at 0s and 2s move the camera once, and the second fix
                // only moves the dot.
                if(mLocation == null) {
                    CameraUpdate LatLng = CameraUpdateFactory.changeLatLng(mLocation_temp);
                    mAmap.moveCamera(LatLng);
                }
                mLocation = mLocation_temp;
            }
        }
    }

    // API 进入运动主页数据
    protected void trainingMain(String id) {
        // Both callers pass an empty id; replies come back through mHandler.
        MapCache mapCache = new MapCache();
        // MapKey joins this fragment's mKey with the data type, as "<mKey>@1115". The 1115 is also
        // what onSearchFinised matches on, and RequireData goes to the application handler.
        mapCache.put("MapKey", mKey + "@" + 1115);
        mapCache.put("Callback", mHandler);
        mapCache.put("id", id);

        mapCache.put("DataType", 1115);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
    }

}
