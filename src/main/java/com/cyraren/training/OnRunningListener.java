/*
 * Callbacks through which a running session pushes route lines, elapsed time, GPS signal changes,
 * loading-dialog state and the start countdown to its screen.
 */
package com.cyraren.training;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

/**控件监听*/
public interface OnRunningListener {
	
	/**更新点线*/
	void onLocationLineUpdate(List<List<LatLng>> pttLatLngs,String distanceTotal,
			String paceLast, long timeCountSpan, String speed);
	
	/**计时cb*/
	void onTimeCount(long c);
	/**信号变化*/
	void onGPSSignalChanged(int nowSignal);
	
	/**打开加载页*/
	void onShowDialog();
	/**关闭加载页*/
	void onCloseDialog();
	
	/**开跑倒计时*/
	void onReadyGo(int c);

	void onReadyGoDone();
}
