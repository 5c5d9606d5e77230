// Stand-in for the AMap location SDK's options (set by the app and by the map SDK's own positioning): the mode picks the host's provider (Battery_Saving the network one, else GPS), with the interval and once-only; the other settings have nothing to act on here.
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	private AMapLocationMode mMode = AMapLocationMode.Hight_Accuracy;
	private long mInterval = 2000;
	private boolean mOnceLocation;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		mMode = mode;
		return this;
	}

	AMapLocationMode getLocationMode() {
		return mMode;
	}

	public AMapLocationClientOption setInterval(long interval) {
		mInterval = interval;
		return this;
	}

	long getInterval() {
		return mInterval;
	}

	public AMapLocationClientOption setOnceLocation(boolean once) {
		mOnceLocation = once;
		return this;
	}

	boolean isOnceLocation() {
		return mOnceLocation;
	}

	public AMapLocationClientOption setNeedAddress(boolean need) {
		return this;
	}

	public AMapLocationClientOption setMockEnable(boolean enable) {
		return this;
	}

	public AMapLocationClientOption setWifiActiveScan(boolean scan) {
		return this;
	}

	public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
		return this;
	}

	public AMapLocationClientOption setHttpTimeOut(long timeout) {
		return this;
	}
}
