/*
 * Wraps an OfflineMapCity as an ImageAble so that image-capable list holders can display it.
 */
package com.library.map.info;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.library.image.ImageAble;

public class OfflineMapInfo extends ImageAble{
	OfflineMapCity city;
	
	public OfflineMapCity getCity() {
		return city;
	}
	public void setCity(OfflineMapCity city) {
		this.city = city;
	}
}
