/*
 * Wraps one AMapLocationClient in a process-wide singleton that runs continuous location updates
 * until a fix carries a usable city. That fix is stored and forwarded through
 * HardWare.sendMessage. Callers call startLoction, and this class registers itself as the
 * listener, so fixes come back in onLocationChanged. The last good fix can be read later with
 * getAmapLocation. Two static helpers check whether GPS or network location is enabled, and prompt
 * the user to open the system location settings.
 */
package com.library.map;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.library.component.SmartDialog2;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.Validator;
import com.cyraren.R;

/**
 * 高德地图定位管理
 */

public class AMapManager implements AMapLocationListener {
	static String TAG = "AMapManager";
	private static AMapManager instance;

	/**
	 * Lazily creates the single instance. Only the Context from the first call is kept, and later
	 * arguments are ignored.
	 */
	public static AMapManager getInstance(Context context) {
		if (instance == null) {
			instance = new AMapManager(context);
		}
		return instance;
	}

	private Context mContext;
	private AMapLocationClient mLocationClient;
	/**
	 * Last fix with error code 0. It stays null until the first successful callback.
	 */
	private AMapLocation mLocation;

	private AMapManager(Context context) {
		this.mContext = context;
		this.mLocationClient = new AMapLocationClient(mContext);
		// Registering this object means every fix from the client arrives in onLocationChanged.
		this.mLocationClient.setLocationListener(this);
	}

	/**
	 * 以默认 2000 毫秒间隔开始连续定位
	 */
	public void startLoction() {
		// 2000L is the interval, in milliseconds, between successive fixes.
		startLoction(2000L);
	}

	/**
	 * 高精度模式、获取地址、连续定位、开启Wifi主动扫描、不允许模拟位置
	 */
	public void startLoction(long time) {
		// A fresh option object replaces any earlier settings, so calling this again restarts
		// updates at the new interval.
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setNeedAddress(true);
		option.setOnceLocation(false);
		option.setWifiActiveScan(true);
		option.setMockEnable(false);
		option.setInterval(time);
		this.mLocationClient.setLocationOption(option);
		this.mLocationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Fixes that are null or have a nonzero error code are dropped and do not overwrite the
		// stored location.
		if (location != null && location.getErrorCode() == 0) {
			this.mLocation = location;
			// A fix without a valid city is kept, but updates keep running. The first fix that has
			// a city stops the client and is posted once.
			if (Validator.isEffective(location.getCity())) {
				stopLocation();
				HardWare.getInstance(this.mContext).sendMessage(27, 2001, 1, location);
			}
		}
	}

	public void stopLocation() {
		this.mLocationClient.stopLocation();
	}

	public AMapLocation getAmapLocation() {
		return mLocation;
	}

	/**
	 * 判断GPS模块是否开启，允许时网络定位开启也算开启
	 * 
	 * @param context
	 * @param whetherNetworkPositioning
	 * @return
	 */
	public static final boolean isGPSOpen(Context context, boolean whetherNetworkPositioning) {
		// Example: GPS off and network on gives true when whetherNetworkPositioning is true, and
		// false when it is false.
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkOpen = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return gpsOpen || (whetherNetworkPositioning && networkOpen);
	}

	/**
	 * 弹窗提示并打开位置服务设置界面
	 * 
	 * @param context
	 */
	public static void openGPSSettings(final Context context) {
		// The left button only dismisses the dialog. The right button opens the location-source
		// settings screen.
		new SmartDialog2.Builder(context).setTitle(HardWare.getString(context, R.string.alert))
				.setMessage("为了正常记录轨迹、配速等运动数据，请开启 GPS 定位功能")
				.setLeftButtonStr(HardWare.getString(context, R.string.cancel))
				.setRightButtonStr(HardWare.getString(context, R.string.open)).setRightClick(new OnClickListener() {
					@Override
					public boolean onClick(View view) {
						Intent gpsIntent = new Intent();
						gpsIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						gpsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							context.startActivity(gpsIntent);
							return true;
						} catch (ActivityNotFoundException ex) {
							// If no activity handles the location-settings action, it retries with
							// the general settings screen. A failure there is swallowed.
							gpsIntent.setAction(Settings.ACTION_SETTINGS);
							try {
								context.startActivity(gpsIntent);
							} catch (Exception e) {
							}
						}
						// Returns true on every path, including when both launches fail.
						return true;
					}
				}).build().show();
	}
}
