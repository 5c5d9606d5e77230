/*
 * The contract for a clusterable point: its map position and attached MarkerInfo.
 */
package com.library.markercluster;

import com.amap.api.maps.model.LatLng;
import com.cyraren.user.info.MarkerInfo;

public interface ClusterItem {
    public LatLng getPosition();
    
    public MarkerInfo getMarkerInfo();
}
