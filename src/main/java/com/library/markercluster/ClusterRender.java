/*
 * Supplies the View used to draw a given Cluster.
 */
package com.library.markercluster;

import android.view.View;

public interface ClusterRender {
	View getDrawAble(Cluster cluster);
}
