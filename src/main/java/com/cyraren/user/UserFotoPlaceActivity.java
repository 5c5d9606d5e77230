/*
 * Loads the user's footprint records with request 1351 and shows them as clustered markers on an
 * AMap MapView, with up to two summary tips below the map. userFotoPlace sends the request to the
 * application handler, and the reply arrives in onSearchFinised. That method fits the camera,
 * builds the ClusterOverlay and registers this activity as its renderer (getDrawAble) and click
 * listener (onClick). The share button opens SmartShareDialog, whose chosen category id becomes
 * the ShareSDK platform for a link share. onMapScreenShot writes a screenshot file and shares it
 * as an image with the same platform.
 */
package com.cyraren.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartFragmentActivity;
import com.library.info.CategoryInfo;
import com.library.manager.FileManager;
import com.library.markercluster.Cluster;
import com.library.markercluster.ClusterClickListener;
import com.library.markercluster.ClusterItem;
import com.library.markercluster.ClusterOverlay;
import com.library.markercluster.ClusterRender;
import com.library.markercluster.RegionItem;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.ScreenShotHelper;
import com.library.util.UmengHelper;
import com.library.util.VeDate;
import com.cyraren.R;
import com.cyraren.group.SmartShareDialog;
import com.cyraren.training.TrainingDoneColumnActivity;
import com.cyraren.training.TrainingDoneImageActivity;
import com.cyraren.training.TrainingMarkerRecordActivity;
import com.cyraren.user.info.MarkerInfo;
import com.cyraren.user.info.ShareInfo;
import com.cyraren.user.info.TipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserFotoPlaceActivity extends SmartFragmentActivity implements
		ClusterRender, ClusterClickListener, AMap.OnMapScreenShotListener {
	private MapView mv_map;
	private AMap mAmap;
	private ClusterOverlay mClusterOverlay;
	private ImageView iv_back;
	private ImageView iv_share_footplace;
	private TextView tv_runtime;
	private TextView tv_runspace;
	private TextView tv_runtimetip;
	private TextView tv_runspacetip;
	private LinearLayout ll_norecord;
	/**
	 * Holds the whole 1351 response. It stays null until the reply arrives, and the share button
	 * does nothing until then.
	 */
	private MarkerInfo marker;
	private RelativeLayout rlFootPlace;
	private TextView tv_statusbar;
	private LinearLayout rl_bottom_tips;
	/**
	 * Cluster radius in dp. It is converted with dip2px before it is passed to ClusterOverlay.
	 */
	private int clusterRadius = 60;
	/**
	 * Category id picked in the share dialog. Both showShare overloads pass it as the platform
	 * name.
	 */
	private String cataId;

	/**
	 * Link share through OnekeyShare. Title, text, comment and image come from the arguments, and
	 * the link URL is used as title URL, URL and site URL.
	 */
	private void showShare(String platform, String title, String content,
			String iconUrl, final String linkUrl) {
		ShareSDK.initSDK(mContext);
		Log.i("123", "url:" + linkUrl);
		OnekeyShare oks = new OnekeyShare();

		// Silent mode together with a non-null platform shares straight to that platform. A null
		// platform leaves the choice open.
		oks.setSilent(true);

		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setTitle(title);
		oks.setTitleUrl(linkUrl);
		oks.setText(content);
		oks.setUrl(linkUrl);
		oks.setComment(content);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(linkUrl);
		oks.setImageUrl(iconUrl);

		// 设置自定义的外部回调
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform sharePlatform, int action, final Throwable throwable) {
				// Each callback shows its Toast inside runOnUiThread, so it works whatever thread
				// the callback arrives on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext,
								"分享失败" + throwable.toString(), Toast.LENGTH_LONG)
								.show();
					}
				});
			}

			@Override
			public void onComplete(Platform sharePlatform, int action,
					HashMap<String, Object> result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext,
								"分享完成", Toast.LENGTH_LONG)
								.show();
					}
				});
			}

			@Override
			public void onCancel(Platform sharePlatform, int action) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext,
								"取消分享", Toast.LENGTH_LONG)
								.show();
					}
				});
			}
		});

		oks.show(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mv_map is read right after super.onCreate, so it must already be assigned by then.
		// MapView also needs its own onCreate before getMap.
		mv_map.onCreate(savedInstanceState);
		mAmap = mv_map.getMap();
		mAmap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		mAmap.getUiSettings().setZoomControlsEnabled(false);
		mAmap.getUiSettings().setTiltGesturesEnabled(false);
		mAmap.getUiSettings().setRotateGesturesEnabled(false);
	}

	@Override
	protected View findViews() {
		mv_map = (MapView) findViewById(R.id.mv_map);
		tv_statusbar = (TextView) findViewById(R.id.tv_statusbar);
		tv_runtime = (TextView) findViewById(R.id.tv_runtime);
		tv_runtimetip = (TextView) findViewById(R.id.tv_runtimetip);
		tv_runspace = (TextView) findViewById(R.id.tv_runspace);
		tv_runspacetip = (TextView) findViewById(R.id.tv_runspacetip);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_share_footplace = (ImageView) findViewById(R.id.iv_share_footplace);
		ll_norecord = (LinearLayout) findViewById(R.id.ll_norecord);
		rl_bottom_tips = (LinearLayout) findViewById(R.id.rl_bottom_tips);
		rlFootPlace = (RelativeLayout) findViewById(R.id.rl_footplace);
		// The status bar spacer is visible only on API 19 and above when the device has no
		// navigation bar. In every other case it is gone.
		if (Build.VERSION.SDK_INT >= 19) {
			if (HardWare.checkDeviceHasNavigationBar(mContext)) {
				tv_statusbar.setVisibility(View.GONE);
			} else {
				tv_statusbar.setVisibility(View.VISIBLE);
			}
		} else {
			tv_statusbar.setVisibility(View.GONE);
		}
		return null;
	}

	protected int getLayoutResID() {
		return R.layout.group_orbit_activity;
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_share_footplace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap before the 1351 reply has arrived is ignored, because marker is still
				// null.
				if (marker != null) {
					final SmartShareDialog dialog = new SmartShareDialog(
							mContext, mHandler, mImagesNotifyer, "");
					dialog.setOnShareCallback(new SmartShareDialog.OnShareCallback() {

						@Override
						public void onShareCommit(int platformId,
								CategoryInfo cataInfo) {
							// Sends SHOW_DIALOG and then CLOSE_DIALOG with 1002 back to back on
							// mHandler. Both showDialog and closeDialog here just return true.
							HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG, 1002, -1);
							HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1002, -1);
							// Stored in the field, so a later screenshot share reuses the same
							// platform.
							cataId = cataInfo.getId();

							ShareInfo shareinfo = marker.getShareinfo();
							if (shareinfo != null) {
								String title = shareinfo.getTitle();
								String desc = shareinfo.getContent();
								String icon = shareinfo.getIcon();
								String shareurl = shareinfo.getShareurl();

								showShare(cataId, title, desc, icon, shareurl);
							}
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
	}

	@Override
	protected void init() {
		userFotoPlace();
	}

	/**
	 * Returns true without showing anything, as closeDialog does.
	 */
	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected void onOtherCallback(int action, int reqType, int rspType,
			Object obj) {

	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	@Override
	protected void onSearchFinised(int action, int reqType, Object data) {
		// 获取足迹LIst
		if (action == 1351) {
			// The cast assumes the 1351 reply carries a MarkerInfo. The status is compared as the
			// string "200", and any other value shows the no-record view.
			marker = (MarkerInfo) data;
			if (marker.getStatus().equals("200")) {
				List<MarkerInfo> list = marker.getList();
				if (list != null && list.size() > 0) {
					LatLngBounds.Builder bb = LatLngBounds.builder();
					List<ClusterItem> items = new ArrayList<ClusterItem>();

					for (int i = 0; i < list.size(); i++) {
						// Only records whose latitude and longitude are both zero or above become
						// cluster items. A record at longitude -73, for example, is left off the
						// map and out of the bounds.
						MarkerInfo infos = list.get(i);
						// 经纬度incluing
						if (infos.getLatitude() >= 0
								&& infos.getLongitude() >= 0) {
							LatLng latlng = new LatLng(infos.getLatitude(),
									infos.getLongitude());
							bb.include(latlng);
							items.add(new RegionItem(latlng, infos.getRid(),
									infos));
						}
					}
					// With several records the camera fits all included points with a 50dp margin.
					// A single record, or none included, is only centred, since changeLatLng keeps the current zoom.
					if (list.size() > 1 && !items.isEmpty()) {
						CameraUpdate cameraUpdate = CameraUpdateFactory
								.newLatLngBounds(bb.build(), HardWare.dip2px(
										mContext, 50));
						mAmap.moveCamera(cameraUpdate);
					} else {
						// 自定义传入要移动的地图的地理范围
						LatLng latlng = new LatLng(list.get(0).getLatitude(),
								list.get(0).getLongitude());
						mAmap.moveCamera(CameraUpdateFactory
								.changeLatLng(latlng));
					}
					// The overlay is created only when the list is non-empty. This is why
					// onDestroy checks it for null.
					mClusterOverlay = new ClusterOverlay(mAmap, items,
							HardWare.dip2px(getApplicationContext(),
									clusterRadius), getApplicationContext());
					mClusterOverlay.setClusterRenderer(this);
					mClusterOverlay.setOnClusterClickListener(this);
				} else {
					ll_norecord.setVisibility(View.VISIBLE);
				}

				// 获取底部提示
				List<TipInfo> tiplist = marker.getTiplist();
				// An empty or missing tip list hides the bottom panel. In that case the screenshot
				// also leaves the panel out.
				if (tiplist != null && tiplist.size() > 0) {
					rl_bottom_tips.setVisibility(View.VISIBLE);
					Typeface mTypeFace = HardWare.getInstance(mContext)
							.getTypeFace(mContext);
					if (mTypeFace != null) {
						tv_runtime.setTypeface(mTypeFace);
						tv_runspace.setTypeface(mTypeFace);
					}

					// The first entry fills the runtime pair, the second, when present, the
					// runspace pair.
					tv_runtime.setText(tiplist.get(0).getValuename());
					tv_runtimetip.setText(tiplist.get(0).getKeyname());

					if (tiplist.size() > 1) {
						tv_runspace.setText(tiplist.get(1).getValuename());
						tv_runspacetip.setText(tiplist.get(1).getKeyname());
					}
				} else {
					rl_bottom_tips.setVisibility(View.GONE);
				}
			} else {
				ll_norecord.setVisibility(View.VISIBLE);
			}

		}

	}

	@Override
	protected void getIntentData(Intent intent) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView needs each lifecycle call forwarded, here and in onPause, onSaveInstanceState
		// and onDestroy.
		mv_map.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mv_map.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mv_map.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The overlay is destroyed before the map view it draws on.
		if (mClusterOverlay != null) {
			mClusterOverlay.onDestroy();
		}
		mv_map.onDestroy();
	}

	/**
	 * Serialises the six record fields of each marker into a JSON object.
	 */
	private String toJson(List<MarkerInfo> markers) {
		JSONArray jsArrs = new JSONArray();
		for (MarkerInfo markerInfo : markers) {
			JSONObject jobj = new JSONObject();
			jobj.put("rid", markerInfo.getRid());
			jobj.put("distance", markerInfo.getDistance());
			jobj.put("duration", markerInfo.getDuration());
			jobj.put("pace", markerInfo.getPace());
			jobj.put("time", markerInfo.getTime());
			jobj.put("inputtype", markerInfo.getInputtype());
			jsArrs.add(jobj);
		}
		JSONObject jobjs = new JSONObject();
		// The array goes in as its string form, so the result looks like
		// {"list":"[{\"rid\":...}]"}: a JSON string that holds an array, not a nested array.
		jobjs.put("list", jsArrs.toString());
		return jobjs.toString();
	}

	/**
	 * Request 1351 goes to the application handler as RequireData. The reply comes back through
	 * mHandler to onSearchFinised with the same action.
	 */
	protected void userFotoPlace() {
		MapCache mapCache = new MapCache();
		// The key is mKey followed by "@1351", tying the reply to this screen and this request.
		mapCache.put("MapKey", mKey + "@" + 1351);
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1351);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}

	/**
	 * Called by the overlay when a marker is tapped. An empty or null item list does nothing.
	 */
	@Override
	public void onClick(Marker overlay, List<ClusterItem> clusterItems) {
		if (clusterItems == null || clusterItems.size() == 0) {
			return;
		}
		UmengHelper.uMengCollection(mContext, "我的足迹-点击头像", "my_footplace");
		if (clusterItems.size() == 1) {
			// One record with no inputtype does nothing. Otherwise Integer.parseInt decides: "1"
			// opens TrainingDoneColumnActivity, and any other number opens
			// TrainingDoneImageActivity. A non-numeric value makes parseInt throw
			// NumberFormatException.
			if (clusterItems.get(0).getMarkerInfo().getInputtype() != null) {
				if (Integer.parseInt(clusterItems.get(0).getMarkerInfo()
						.getInputtype()) == 1) {
					// 跳训练页面
					Intent intenttag = new Intent(mContext,
							TrainingDoneColumnActivity.class);
					intenttag.putExtra("id", clusterItems.get(0)
							.getMarkerInfo().getRid());
					startActivity(intenttag);
				} else {
					// 跳训练页面
					Intent intenttag = new Intent(mContext,
							TrainingDoneImageActivity.class);
					intenttag.putExtra("id", clusterItems.get(0)
							.getMarkerInfo().getRid());
					startActivity(intenttag);
				}
			} else {
				return;
			}
		} else {
			// For a cluster of several records, all of them go to TrainingMarkerRecordActivity.
			// Three records give the title "3条记录" and the JSON from toJson as "listStr".
			List<MarkerInfo> infos = new ArrayList<MarkerInfo>();
			for (int i = 0; i < clusterItems.size(); i++) {
				infos.add(clusterItems.get(i).getMarkerInfo());
			}
			// 跳记录列表
			Intent intent = new Intent(mContext,
					TrainingMarkerRecordActivity.class);
			intent.putExtra("title", infos.size() + "条记录");
			intent.putExtra("listStr", toJson(infos));
			startActivity(intent);
		}
	}

	/**
	 * Builds the marker view for one cluster. A count of 1 keeps the run icon and leaves the size
	 * text untouched.
	 */
	@Override
	public View getDrawAble(Cluster cluster) {
		int clusterNum = cluster.getClusterCount();

		View view = getLayoutInflater().inflate(R.layout.user_marker_view,
				null);
		ImageView iv_run = (ImageView) view.findViewById(R.id.iv_run);
		TextView tv_size = (TextView) view.findViewById(R.id.tv_size);

		Typeface mTypeFace = HardWare.getInstance(mContext).getTypeFace(
				mContext);
		if (mTypeFace != null) {
			tv_size.setTypeface(mTypeFace);
		}

		// For more than one record the icon is hidden and the count is shown. 1500, for example,
		// is first set as "1500" and then replaced by "999+".
		if (clusterNum > 1) {
			iv_run.setVisibility(View.GONE);
			tv_size.setText(clusterNum + "");
			if (clusterNum > 999) {
				tv_size.setText(999 + "+");
			}

		}

		return view;
	}

	/**
	 * Image-only share of a saved file. It uses the classic theme in dialog mode with SSO
	 * authorisation turned off.
	 */
	private void showShare(String platform, final String imgpath) {
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();

		oks.setSilent(true);

		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();

		oks.setImagePath(imgpath);

		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(null);

		oks.show(this);
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap, int status) {

	}

	/**
	 * Saves the map screenshot on a new thread, then hands the share back to mHandler.
	 */
	@Override
	public void onMapScreenShot(final Bitmap bitmap) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The current date-time makes the file name, so each screenshot gets its own jpg
				// in the temp directory.
				String suffix = "" + VeDate.getCurDateTime();
				final String filePath = FileManager.getExTmpDirPath() + suffix
						+ ".jpg";
				// The bottom tip panel is added to the saved image only while it is visible.
				if (rl_bottom_tips.getVisibility() != View.VISIBLE) {
					ScreenShotHelper.saveScreenShot(filePath, bitmap,
							rlFootPlace, mv_map);
				} else {
					ScreenShotHelper.saveScreenShot(filePath, bitmap,
							rlFootPlace, mv_map, rl_bottom_tips);
				}

				// The path is final so the posted Runnable can read it after saveScreenShot has
				// returned.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showShare(cataId, filePath);
					}
				});
			}
		}).start();
	}
}
