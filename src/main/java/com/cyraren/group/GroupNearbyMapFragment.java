/*
 * Shows groups near the map centre as markers on an AMap view and opens a group screen when a
 * marker is tapped. The map's location source hooks (activate, deactivate) run an AMap location
 * client that centres the camera on the first sufficiently accurate fix. Each time the camera
 * settles far enough from the last queried point, rungroupNearby posts a 1171 request, and
 * onSearchFinised swaps the marker set for the reply. Marker icons are views rendered to bitmaps,
 * and onImageChanged redraws one when its avatar arrives. mLocation and mMarkerList are the state
 * these callbacks share.
 */
package com.cyraren.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.library.BaseApplication;
import com.library.component.SmartFragment;
import com.library.listener.OnRefreshCallback;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.cyraren.R;
import com.cyraren.group.info.GroupInfo;
import com.cyraren.group.info.GroupSheetInfo;

import java.util.ArrayList;
import java.util.List;
import com.library.communication.MessageConstant;

public class GroupNearbyMapFragment extends SmartFragment implements OnRefreshCallback,LocationSource, AMapLocationListener,AMap.OnCameraChangeListener,AMap.OnMarkerClickListener {
    private static final float MinDistance =  200;
    /**
     * Fixes whose reported accuracy is 100 or more are ignored by onLocationChanged; only a finer
     * fix recentres the map and stops updates.
     */
    private static final int Accuracy =  100;
    MapView mv_map;
    Button btn_location;
    AMap mAmap;

    /**
     * Markers now on the map, one per group of the latest successful 1171 reply; the list is
     * created on the first successful reply and emptied before each new reply is drawn.
     */
    List<Marker> mMarkerList;

    /**
     * Centre used for the last nearby request; null until the camera first settles.
     */
    LatLng mLocation;

    /**
     * Listener the map hands to activate; deactivate clears it, and onLocationChanged ignores
     * fixes while it is null.
     */
    LocationSource.OnLocationChangedListener mListener;
    //声明AMapLocationClient类对象
    AMapLocationClient mlocationClient;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands the saved state to the map view, then styles the location dot with a transparent
        // ring, hides the built-in location and zoom buttons, and enables my-location display with
        // this fragment as its source.
        mv_map.onCreate(savedInstanceState);
        mAmap=mv_map.getMap();

        MyLocationStyle myLocationStyle=new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_dot));
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        mAmap.setMyLocationStyle(myLocationStyle);
        mAmap.setLocationSource(this);//设置了定位的监听
        mAmap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        mAmap.getUiSettings().setZoomControlsEnabled(false);//设置地图默认的缩放按钮是否显示
        mAmap.setMyLocationEnabled(true);// 启动显示定位蓝点并进行定位

        // mlocationClient is only ever assigned in activate, so it must already exist here for
        // this read to work.
        AMapLocation location = mlocationClient.getLastKnownLocation();
        if (location!=null) {
            LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(loc));//移动到中心
        }
        // Zoom is set as its own step, so the view reaches level 17 whether or not a last known
        // fix existed.
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(17));
        // Listeners are attached once the map is set up; the first settle they report becomes the
        // first query point.
        mAmap.setOnCameraChangeListener(this);
        mAmap.setOnMarkerClickListener(this);
    }


    /**
     * The map view needs the fragment's lifecycle events, so each of these overrides calls the
     * base class and then forwards to mv_map.
     */
    @Override
    public void onResume() {
        super.onResume();
        mv_map.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        mv_map.onPause();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mv_map.onSaveInstanceState(outState);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mv_map.onDestroy();
    }
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }
    /**
     * Queries on the first settle, then only when the new centre is more than MinDistance from the
     * last queried point. Example: last query at A, camera settles 150 m away: 150 - 200 is
     * negative, nothing is sent and mLocation stays A; a later settle 250 m from A sends a request
     * and that centre becomes the new point. Distance is measured from the last query, not from
     * the last settle.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if(mLocation==null) {
            mLocation = cameraPosition.target;
            rungroupNearby(mLocation.latitude + "", mLocation.longitude + "");
        }
        else{
            float dis=AMapUtils.calculateLineDistance(mLocation, cameraPosition.target);

            if((dis-MinDistance)>0){
                mLocation = cameraPosition.target;
                rungroupNearby(mLocation.latitude+"", mLocation.longitude+"");
            }
        }
    }

        @Override
    protected View findViews(LayoutInflater inflater) {
        // Binds the map view and recentre button; onViewCreated and setListener use these fields.
        View layout= inflater.inflate(R.layout.lys_map, null);
        mv_map= (MapView) layout.findViewById(R.id.mv_map);
        btn_location= (Button) layout.findViewById(R.id.btn_location);
        return layout;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void getIntentData() {

    }



    @Override
    protected void setListener() {
        btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recentres on the client's last known fix and keeps the zoom; does nothing once
                // deactivate has cleared the client or when no fix exists yet. The settle that
                // follows can trigger a new nearby query.
                if (null != mlocationClient) {
                    AMapLocation location = mlocationClient.getLastKnownLocation();
                    if (location!=null) {
                        LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
                        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(loc));//移动到中心
                    }
                }
            }
        });
    }

    @Override
    protected void onSearchFinised(int dataType, int errorNo, Object retObj) {
        // Handles the reply to the request built in rungroupNearby.
        if(1171==dataType) {
            GroupSheetInfo sheet = (GroupSheetInfo) retObj;


            // Old markers are removed before the error code is checked, so a failed reply leaves
            // the map without group markers.
            if (null != mMarkerList) {
                for (Marker mk : mMarkerList) {
                    mk.remove();
                    mk.destroy();
                }
                mMarkerList.clear();
            }

            if ("200".equals(sheet.getErrCode())) {
                if (null == mMarkerList) {
                    mMarkerList = new ArrayList<Marker>();
                }
                // Walks the sheet from the last index down to 0; each marker gets an icon drawn
                // from a group_nearby_item view with avatar and name, and carries its GroupInfo so
                // clicks and image updates can find it.
                for(int i=sheet.size();i>0;){
                    --i;

                    GroupInfo group = sheet.getItem(i);
                    Marker mk = mAmap.addMarker(new MarkerOptions()
                            .anchor(0.17391305f, 0.5f)
                            .position(new LatLng(group.getLat(), group.getLng())));
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.group_nearby_item, null);
                    ImageView sicv_image = (ImageView) view.findViewById(R.id.sicv_image);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);

                    // The avatar may load later; onImageChanged rebuilds this marker's icon when
                    // it does.
                    mImagesNotifyer.loadShowImage(mHandler, group, sicv_image, R.drawable.icon_touxiang);
                    tv_name.setText(group.getName());


                    // fromView turns the view into a bitmap as it stands now, so the placeholder
                    // avatar shows until the icon is redrawn.
                    mk.setIcon(BitmapDescriptorFactory
                            .fromView(view));
                    mk.setVisible(true);
                    mk.setObject(group);
                    mMarkerList.add(mk);
                }

            }
        }


    }
    @Override
    protected void onImageChanged(int dataType, int errorno, String key) {
        super.onImageChanged(dataType, errorno, key);
        // Finds the first marker whose group's toString() equals the image key, rebuilds its icon
        // from a fresh item view, hiding it during the swap, and stops there.
        for(int i=0;i<mMarkerList.size();i++){
            Marker mk=mMarkerList.get(i);
            GroupInfo group = (GroupInfo) mk.getObject();
            if(key.equals(group.toString())){//找到那个关联的图片设置一下。
                mk.setVisible(false);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.group_nearby_item, null);
                ImageView sicv_image = (ImageView) view.findViewById(R.id.sicv_image);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);

                mImagesNotifyer.loadShowImage(mHandler, group, sicv_image, R.drawable.icon_touxiang);
                tv_name.setText(group.getName());


                mk.setIcon(BitmapDescriptorFactory
                        .fromView(view));
                mk.setVisible(true);
                break;
            }
        }
    }


    @Override
    protected void onOtherCallback(int dealType, int errorNo, int dataType, Object retObj) {

    }

    @Override
    protected boolean showDialog(Message msg) {
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }
    /**
     * 开始定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Keeps the map's listener, then creates and starts a client only when neither a query
        // point nor a client exists: high accuracy, address data, continuous fixes every 2000 ms,
        // active WiFi scan, mock locations refused. Once mLocation is set, a later call keeps the
        // listener but starts no client.
        mListener = listener;
        if(mLocation==null&&mlocationClient==null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(mContext);
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //初始化定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置持续定位
            mLocationOption.setOnceLocation(false);
            //设置强制刷新WIFI
            mLocationOption.setWifiActiveScan(true);
            //设置不允许模拟位置
            mLocationOption.setMockEnable(false);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }
    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        // Stops and destroys the client and clears the field, so the recentre button does nothing
        // afterwards.
        if(mlocationClient != null){
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Uses only error-free fixes finer than Accuracy. Example: a fix reporting 80 passes: the
        // dot is shown, the camera centres on it and updates stop; one reporting 150 is dropped,
        // and fixes keep arriving every 2000 ms until a finer one comes.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                LatLng loc=new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
                if(amapLocation.getAccuracy() < Accuracy){
                    mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                    mAmap.moveCamera(CameraUpdateFactory.changeLatLng(loc));//移动到中心
                    mlocationClient.stopLocation();//定位一次停止
                }
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers without a GroupInfo are ignored, and true is returned in every case to mark the
        // click handled. State 1 opens the group main screen with number and title; any other
        // state opens the introduction with only the number.
        Object obj=marker.getObject();
        if(obj instanceof GroupInfo) {
            GroupInfo groupInfo = (GroupInfo) obj;

            if(1==groupInfo.getState()) {
                Intent mainIntent = new Intent(mContext, GroupMainActivity.class);
                mainIntent.putExtra("gnum", groupInfo.getGnum());
                mainIntent.putExtra("title", groupInfo.getName());
                startActivityForResult(mainIntent, 2305);
            }else{
                Intent mainIntent = new Intent(mContext, GroupIntroduceActivity.class);
                mainIntent.putExtra("gnum", groupInfo.getGnum());
                startActivityForResult(mainIntent, 2305);

            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both marker targets use request code 2305; an OK result refreshes the host activity,
        // which must be a GroupMainColumnActivity or the cast throws.
        if(2305==requestCode&&Activity.RESULT_OK==resultCode){
            ((GroupMainColumnActivity)mContext).refreshAll();
        }

    }
    public interface NearbySortType{
        int Distance = 1;
        int Nearby3KM=2;
    }
    //------------------------------------请求接口---------------------------------
    protected void rungroupNearby(String latitude,String longitude){
        // Builds a 1171 request: MapKey joins mKey with the type, Callback routes the reply to
        // mHandler, and the message goes to the application handler as RequireData;
        // onSearchFinised receives the answer.
        MapCache cache = new MapCache();
        cache.put("MapKey", mKey+"@1171");
        cache.put("Callback", mHandler);
        cache.put("DataType", 1171);
        cache.put("lat", latitude);
        cache.put("lng", longitude);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
    }

}
