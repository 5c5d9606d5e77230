/*
 * A ClusterItem whose position, title and MarkerInfo are set once in the constructor and only read
 * afterwards. The title getter is an extra beyond the interface.
 */
package com.library.markercluster;

import com.amap.api.maps.model.LatLng;
import com.cyraren.user.info.MarkerInfo;

public class RegionItem implements ClusterItem {
    private LatLng mLatLng;
    private String mTitle;
    private MarkerInfo markerInfo;

    public RegionItem(LatLng latLng, String title,MarkerInfo markerInfo) {
        mLatLng = latLng;
        mTitle = title;
        this.markerInfo = markerInfo;
    }


	@Override
	public LatLng getPosition() {
		return mLatLng;
	}


	public String getTitle() {
		return mTitle;
	}


	@Override
	public MarkerInfo getMarkerInfo() {
		return markerInfo;
	}
}
