// Stand-in for the AMap location SDK's client: the device here is the host, so it asks android.location.LocationManager for fixes (the network provider in Battery_Saving mode, else GPS) and reports each to its listener as an AMapLocation, on the looper of the thread that made it.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class AMapLocationClient {

	private final LocationManager mLocationManager;
	private final Looper mLooper;
	private AMapLocationClientOption mOption = new AMapLocationClientOption();
	private AMapLocationListener mListener;
	private AMapLocation mLastLocation;

	private final LocationListener mFixes = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mLastLocation = new AMapLocation(location);
			if (mOption.isOnceLocation()) {
				stopLocation();
			}
			if (mListener != null) {
				mListener.onLocationChanged(mLastLocation);
			}
		}
	};

	public AMapLocationClient(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		mLooper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
	}

	public void setLocationOption(AMapLocationClientOption option) {
		mOption = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		mListener = listener;
	}

	public void startLocation() {
		mLocationManager.removeUpdates(mFixes);
		mLocationManager.requestLocationUpdates(provider(), mOption.getInterval(), 0, mFixes, mLooper);
	}

	public void stopLocation() {
		mLocationManager.removeUpdates(mFixes);
	}

	public void onDestroy() {
		stopLocation();
		mListener = null;
	}

	/** The last fix this client reported, else the host's last fix (null when it has none). */
	public AMapLocation getLastKnownLocation() {
		if (mLastLocation != null) {
			return mLastLocation;
		}
		Location last = mLocationManager.getLastKnownLocation(provider());
		return last == null ? null : new AMapLocation(last);
	}

	private String provider() {
		return mOption.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Battery_Saving
				? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
	}
}
