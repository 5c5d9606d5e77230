/*
 * Shows a group's place on a map, or else the user's own position found by live location. When the
 * intent carries coordinates, onCreate pins a marker there and starts a reverse-geocode lookup,
 * and onRegeocodeSearched later turns the result into the address text and the marker's icon.
 * Without coordinates the activity registers itself as the map's location source, so the map calls
 * activate, which starts repeated fixes until one is accurate enough for onLocationChanged to show
 * it and stop. mLocation is set by getIntentData and decides which of the two paths runs. The
 * lifecycle overrides forward to mv_map.
 */
package com.cyraren.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.library.component.SmartFragmentActivity;
import com.library.util.HardWare;
import com.library.util.Validator;
import com.cyraren.R;

public class GroupLocationMapActivity extends SmartFragmentActivity implements LocationSource, AMapLocationListener,
		GeocodeSearch.OnGeocodeSearchListener
{
	/**
	 * Used straight after super.onCreate, so it must already be assigned by then.
	 */
	MapView mv_map;
	AMap mAmap;
	AMapLocationClient mlocationClient;
	OnLocationChangedListener mListener;
	/**
	 * Set only from the intent; null means the location-source path is used instead of the marker
	 * path.
	 */
	LatLng mLocation;
	/**
	 * Optional caller-supplied address; when present it replaces the geocoded text.
	 */
	String mAddress;
	GeocodeSearch mGeocoderSearch;
	Marker mMarker;
	TextView tv_address;
	
	/**
	 * In meters: only a fix whose reported accuracy is below 100 is shown, and it ends the
	 * updates.
	 */
	private static final int Accuracy = 100;//精度阈值（米）
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mv_map.onCreate(savedInstanceState);
		mAmap = mv_map.getMap();
		mAmap.getUiSettings().setMyLocationButtonEnabled(false);
		mAmap.getUiSettings().setZoomControlsEnabled(false);
		// A given position gets a marker and a reverse geocode, while no position hands location
		// to the map's own source.
		if (mLocation != null)
		{
			mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mLocation));
			LatLonPoint latLonPoint = new LatLonPoint(mLocation.latitude,
					mLocation.longitude);
			// The anchor (0.5, 1.0) puts the bottom centre of the icon on the point. The marker
			// gets its icon only when the geocode answers.
			mMarker = mAmap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f)
			        .position(mLocation));
			if (mGeocoderSearch == null)
				mGeocoderSearch = new GeocodeSearch(mContext);
			mGeocoderSearch.setOnGeocodeSearchListener(this);
			// Looks up the address within 200 meters of the point; the answer arrives
			// asynchronously in onRegeocodeSearched.
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
			        "autonavi");
			mGeocoderSearch.getFromLocationAsyn(query);
		}
		else
		{
			mAmap.setLocationSource(this);
		}
		// Runs on both paths, so the map always opens at zoom 17.
		mAmap.moveCamera(CameraUpdateFactory.zoomTo(17));
	}
	
	@Override
	public void activate(OnLocationChangedListener listener)
	{
		mListener = listener;
		// A given position needs no live location, so then only the listener is kept.
		if (mLocation == null)// 如果没有设置经纬度
		{
			// Reuses an existing client, so a second activate does not start another one.
			if (mlocationClient == null)
			{
				mlocationClient = new AMapLocationClient(mContext);
				mlocationClient.setLocationListener(this);
				AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
				mLocationOption
						.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
				mLocationOption.setNeedAddress(true);
				mLocationOption.setOnceLocation(false);
				mLocationOption.setWifiActiveScan(true);
				mLocationOption.setMockEnable(false);
				// A new fix every 2000 ms. Once-only mode is off, so updates go on until
				// onLocationChanged stops them.
				mLocationOption.setInterval(2000);
				mlocationClient.setLocationOption(mLocationOption);
				// 每隔固定时间发起一次定位请求，定位精度达标后调用stopLocation()停止
				mlocationClient.startLocation();
			}
		}
	}
	
	@Override
	public void deactivate()
	{
		// Clearing the listener makes onLocationChanged ignore any late fix.
		mListener = null;
		if (mlocationClient != null)
		{
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		// Nulling the client lets the next activate build a fresh one.
		mlocationClient = null;
	}
	
	@Override
	public void onLocationChanged(AMapLocation amapLocation)
	{
		// Fixes that arrive after deactivate, or that are null, are dropped.
		if (mListener != null && amapLocation != null)
		{
			if (amapLocation != null
					&& amapLocation.getErrorCode() == 0)
			{
                LatLng location =new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
                // An error-free fix of, say, 150 m accuracy is skipped and the next one is
                // awaited; a 60 m fix is shown and stops the client.
                if (amapLocation.getAccuracy()<Accuracy) {
					mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
					mAmap.moveCamera(CameraUpdateFactory.changeLatLng(location));
					mlocationClient.stopLocation();
				}
			}
		}
	}
	
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		mv_map.onResume();
        // After a 1000 ms delay the camera is centred again on the given position and zoomed to
        // 17.
        mHandler.postDelayed(new Runnable(){
		    @Override
		    public void run()
			{
				if (mLocation != null)
				{
					mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mLocation));
				}
				mAmap.moveCamera(CameraUpdateFactory.zoomTo(17));
			}
		}, 1000);
	}
	
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		mv_map.onPause();
	}
	
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mv_map.onSaveInstanceState(outState);
	}
	
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mv_map.onDestroy();
	}
	
	@Override
	protected void getIntentData(Intent intent)
	{
		// Missing extras default to -1.
		double lat = intent.getDoubleExtra("lat", -1);
		double lng = intent.getDoubleExtra("lng", -1);
		mAddress=intent.getStringExtra("address");
		// A position is kept when either value is zero or more; with both at -1 the live-location
		// path runs.
		if (lat >= 0 || lng >= 0)
		{
			mLocation = new LatLng(lat, lng);
		}
	}
	
	@Override
	protected View findViews()
	{
		tv_address = (TextView) findViewById(R.id.tv_address);
		mv_map = (MapView) findViewById(R.id.mv_map);
	    // The views are looked up here, and null is returned.
	    return null;
	}
	
	@Override
	protected void setListener()
	{
		
	}
	
	@Override
	protected void onSearchFinised(int what, int status, Object o)
	{
		
	}
	
	@Override
	protected void init()
	{
		tb_titlebar.setTitle(getString(R.string.activity_area));
	}
	
	@Override
	protected void onOtherCallback(int what, int type, int related, Object o)
	{
		
	}
	
	@Override
	protected boolean showDialog(Message msg)
	{
		return true;
	}
	
	@Override
	protected boolean closeDialog(Message msg)
	{
		return true;
	}
	
	@Override
	protected int getLayoutResID()
	{
		return R.layout.group_location;
	}
	
	/**
	 * 地理信息搜索结果回调
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode)
	{
		
	}
	
	/**
	 * 逆地理信息搜索结果回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode)
	{
		// Only result code 1000 is handled; any other leaves the marker with no icon and the
		// address text unchanged.
		if (1000 == rCode)
		{
			RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
			if (regeocodeAddress != null)
			{
				StreetNumber streetNumber = regeocodeAddress
						.getStreetNumber();
				// An empty city falls back to the province. District, street, house number and the
				// first POI title follow. When the result carries no POI, the title is left out.
				String address = ((regeocodeAddress.getCity().equals("") ? regeocodeAddress
				        .getProvince() : regeocodeAddress.getCity())
				        + regeocodeAddress.getDistrict()
				        + streetNumber.getStreet()
				        + streetNumber.getNumber() + (regeocodeAddress.getPois().isEmpty() ? ""
				        : regeocodeAddress.getPois().get(0).getTitle()));
				// The geocoded address is shown after the cur_address_ label.
				tv_address.setText(HardWare.getString(mContext, R.string.cur_address_)
						+ address);
				
				// The marker icon is drawn from an inflated layout whose name field holds the
				// address.
				View view = LayoutInflater.from(mContext).inflate(R.layout.group_intro_map_location, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_name.setText(address);
				// 传入了地址时优先显示传入的地址
				if (Validator.isEffective(mAddress)) {
					tv_address.setText(mAddress);
					tv_name.setText(mAddress);
				}
			    mMarker.setIcon(BitmapDescriptorFactory
			        .fromView(view));
			    // mMarker exists here only because the query is started on the path that also
			    // creates the marker.
			    mMarker.setVisible(true);
			}
		}
	}
}
