package com.library.markercluster;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 在高德3D地图上聚合显示点
 * 地图视野变化后重新聚合：屏幕上相距不到 clusterSize 像素的可见点合成一个聚合点，
 * 聚合点的图标由 ClusterRender 提供，点击聚合点回调 ClusterClickListener
 */
public class ClusterOverlay implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {
	private AMap mAMap;
	private List<ClusterItem> mClusterItems;
	private List<Cluster> mClusters = new ArrayList<Cluster>();
	/** 聚合范围，屏幕像素 */
	private int mClusterSize;
	private ClusterRender mClusterRender;
	private ClusterClickListener mClusterClickListener;
	private Handler mHandler = new Handler();

	/**
	 * @param clusterSize 聚合范围(像素)
	 */
	public ClusterOverlay(AMap amap, List<ClusterItem> clusterItems, int clusterSize, Context context) {
		mAMap = amap;
		mClusterItems = clusterItems != null ? clusterItems : new ArrayList<ClusterItem>();
		mClusterSize = clusterSize;
		amap.setOnCameraChangeListener(this);
		amap.setOnMarkerClickListener(this);
		// 调用者紧接着设置 ClusterRender，聚合放到消息队列里做
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				assignClusters();
			}
		});
	}

	public void setClusterRenderer(ClusterRender render) {
		mClusterRender = render;
	}

	public void setOnClusterClickListener(ClusterClickListener clusterClickListener) {
		mClusterClickListener = clusterClickListener;
	}

	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		removeMarkers();
	}

	private void removeMarkers() {
		for (Cluster cluster : mClusters) {
			if (cluster.getMarker() != null) {
				cluster.getMarker().remove();
			}
		}
		mClusters.clear();
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		assignClusters();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (mClusterClickListener == null) {
			return true;
		}
		Object object = marker.getObject();
		if (object instanceof Cluster) {
			mClusterClickListener.onClick(marker, ((Cluster) object).getClusterItems());
		}
		return true;
	}

	/**
	 * 按当前视野重新聚合并重画所有聚合点
	 */
	private void assignClusters() {
		if (mAMap == null) {
			return;
		}
		// 屏幕上 clusterSize 像素对应的地图距离(米)
		double clusterDistance = mAMap.getScalePerPixel() * mClusterSize;
		LatLngBounds visibleBounds = mAMap.getProjection().getVisibleRegion().latLngBounds;

		List<Cluster> clusters = new ArrayList<Cluster>();
		for (ClusterItem item : mClusterItems) {
			LatLng latLng = item.getPosition();
			if (!visibleBounds.contains(latLng)) {
				continue;
			}
			Cluster cluster = null;
			for (Cluster c : clusters) {
				if (AMapUtils.calculateLineDistance(latLng, c.getCenterLatLng()) < clusterDistance) {
					cluster = c;
					break;
				}
			}
			if (cluster == null) {
				cluster = new Cluster(latLng);
				clusters.add(cluster);
			}
			cluster.addClusterItem(item);
		}

		removeMarkers();
		for (Cluster cluster : clusters) {
			MarkerOptions options = new MarkerOptions();
			options.anchor(0.5f, 0.5f).icon(getBitmapDescriptor(cluster)).position(cluster.getCenterLatLng());
			Marker marker = mAMap.addMarker(options);
			marker.setObject(cluster);
			cluster.setMarker(marker);
		}
		mClusters = clusters;
	}

	private BitmapDescriptor getBitmapDescriptor(Cluster cluster) {
		if (mClusterRender != null) {
			View view = mClusterRender.getDrawAble(cluster);
			if (view != null) {
				return BitmapDescriptorFactory.fromView(view);
			}
		}
		return BitmapDescriptorFactory.defaultMarker();
	}
}
