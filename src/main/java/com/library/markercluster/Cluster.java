package com.library.markercluster;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个聚合点：中心位置(第一个点的位置)、聚合进来的点和地图上对应的Marker
 */
public class Cluster {
	private LatLng mLatLng;
	private List<ClusterItem> mClusterItems;
	private Marker mMarker;

	Cluster(LatLng latLng) {
		mLatLng = latLng;
		mClusterItems = new ArrayList<ClusterItem>();
	}

	void addClusterItem(ClusterItem clusterItem) {
		mClusterItems.add(clusterItem);
	}

	public int getClusterCount() {
		return mClusterItems.size();
	}

	LatLng getCenterLatLng() {
		return mLatLng;
	}

	void setMarker(Marker marker) {
		mMarker = marker;
	}

	Marker getMarker() {
		return mMarker;
	}

	public List<ClusterItem> getClusterItems() {
		return mClusterItems;
	}
}
