// Stand-in for the AMap location SDK's service: the map SDK positions through AMapLocationClient only when this service is declared; the stand-in client needs no service, so it binds to nothing.
package com.amap.api.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class APSService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
