// Stand-in for the AMap location SDK's fix (read by the app and by the map SDK's own positioning): a host fix from android.location.LocationManager. No address service here, so the address parts are empty.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {

	/** The SDK's location types: 1 a GPS fix, 5 a Wi-Fi (network) fix. */
	public static final int LOCATION_TYPE_GPS = 1;
	public static final int LOCATION_TYPE_WIFI = 5;

	public AMapLocation(Location location) {
		super(location);
	}

	/** 0: a fix. */
	public int getErrorCode() {
		return 0;
	}

	public int getLocationType() {
		return LocationManager.GPS_PROVIDER.equals(getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_WIFI;
	}

	public String getErrorInfo() {
		return "success";
	}

	public String getLocationDetail() {
		return "";
	}

	public String getCountry() {
		return "";
	}

	public String getProvince() {
		return "";
	}

	public String getCity() {
		return "";
	}

	public String getCityCode() {
		return "";
	}

	public String getDistrict() {
		return "";
	}

	public String getAdCode() {
		return "";
	}

	public String getRoad() {
		return "";
	}

	public String getAddress() {
		return "";
	}
}
