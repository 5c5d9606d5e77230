// Stand-in for the AMap location SDK's listener (the SDK is the device here: fixes come from the host's LocationManager).
package com.amap.api.location;

public interface AMapLocationListener {

	void onLocationChanged(AMapLocation location);
}
