/*
 * A callback that receives the clicked marker and the cluster items passed with it.
 */
package com.library.markercluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

public interface ClusterClickListener {
	public void onClick(Marker marker, List<ClusterItem> clusterItemsList);
}
