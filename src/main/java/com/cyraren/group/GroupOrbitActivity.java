/*
 * Shows a running group's activity records as clustered avatar markers on an AMap map, and lets
 * the user open the records or share the group. init sends a request of type 1352 for the group
 * number taken from the intent, and onSearchFinised handles the matching result. That result is
 * kept in marker. It fits the camera, builds the ClusterOverlay, fills the no-record view and the
 * two bottom tip slots. The overlay calls back into getDrawAble to draw each cluster and into
 * onClick when one is tapped. The share button only works once marker is set, and the chosen
 * category id in cataId is reused by both showShare variants.
 */
package com.cyraren.group;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.library.BaseApplication;
import com.library.component.SmartFragmentActivity;
import com.library.info.CategoryInfo;
import com.library.info.UserInfo;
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
import com.library.util.VeDate;
import com.library.view.SmartImageCircleView;
import com.cyraren.R;
import com.cyraren.training.TrainingDoneColumnActivity;
import com.cyraren.training.TrainingDoneImageActivity;
import com.cyraren.user.info.MarkerInfo;
import com.cyraren.user.info.ShareInfo;
import com.cyraren.user.info.TipInfo;

import java.util.ArrayList;
import java.util.List;
import com.library.communication.MessageConstant;

public class GroupOrbitActivity extends SmartFragmentActivity implements ClusterRender, ClusterClickListener, AMap.OnMapScreenShotListener {

    /**
     * Assigned only in findViews; every lifecycle callback below forwards to it, which the AMap
     * MapView needs to create, resume, pause and free its map.
     */
    private MapView mv_map;
    private AMap mAmap;
    private ClusterOverlay mClusterOverlay;
    /**
     * Holds the whole 1352 response, which carries the points, tips and share info. It stays null
     * until the first result arrives, and the share button checks it.
     */
    private MarkerInfo marker;
    private String mGnum;
    /**
     * Cluster radius in dp; it is converted to pixels when the overlay is built.
     */
    private int clusterRadius = 60;
    private TextView tv_tips, tv_statusbar, tv_runtime, tv_runtimetip, tv_runspace, tv_runspacetip;
    private ImageView iv_back,iv_share_footplace;
    private LinearLayout ll_norecord, rl_bottom_tips;
    private RelativeLayout rlFootPlace;
    /**
     * Category id picked in the share dialog, passed as the platform argument to both showShare
     * overloads.
     */
    private String  cataId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mv_map is only assigned in findViews, so this line relies on super.onCreate having
        // already run findViews. The map must be created here before getMap returns a usable AMap.
        mv_map.onCreate(savedInstanceState);
        mAmap = mv_map.getMap();
        mAmap.getUiSettings().setMyLocationButtonEnabled(false);
        mAmap.getUiSettings().setZoomControlsEnabled(false);
        mAmap.getUiSettings().setTiltGesturesEnabled(false);
        mAmap.getUiSettings().setRotateGesturesEnabled(false);
        // Caps zoom at level 14 for all later camera moves, so even the bounds fit in
        // onSearchFinised cannot zoom in past it.
        mAmap.setMaxZoomLevel(14);
    }

    @Override
    protected void getIntentData(Intent intent) {
        // The group number that init sends in the 1352 request.
        mGnum = intent.getStringExtra("gnum");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.group_orbit_activity;
    }

    @Override
    protected View findViews() {
        mv_map = (MapView) findViewById(R.id.mv_map);
        tv_statusbar = (TextView) findViewById(R.id.tv_statusbar);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_norecord = (LinearLayout) findViewById(R.id.ll_norecord);
        rl_bottom_tips = (LinearLayout) findViewById(R.id.rl_bottom_tips);
        rlFootPlace = (RelativeLayout) findViewById(R.id.rl_footplace);
        iv_share_footplace = (ImageView) findViewById(R.id.iv_share_footplace);
        tv_runtime = (TextView) findViewById(R.id.tv_runtime);
        tv_runtimetip = (TextView) findViewById(R.id.tv_runtimetip);
        tv_runspace = (TextView) findViewById(R.id.tv_runspace);
        tv_runspacetip = (TextView) findViewById(R.id.tv_runspacetip);
        // The status-bar spacer view is shown only on KitKat or newer and only when the device
        // reports no navigation bar; in every other case it is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (HardWare.checkDeviceHasNavigationBar(mContext)) {
                tv_statusbar.setVisibility(View.GONE);
            } else {
                tv_statusbar.setVisibility(View.VISIBLE);
            }
        } else {
            tv_statusbar.setVisibility(View.GONE);
        }
        // No root view is returned; the views above are found in the layout set by getLayoutResID.
        return null;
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
            public void onClick(View view) {
                // marker is null until onSearchFinised has stored a result, so taps before then do
                // nothing.
                if(marker != null){
                    final SmartShareDialog dialog = new SmartShareDialog(mContext, mHandler, mImagesNotifyer, "");
                    dialog.setOnShareCallback(new SmartShareDialog.OnShareCallback() {
                        @Override
                        public void onShareCommit(int type, CategoryInfo categoryInfo) {
                            HardWare.sendMessage(mHandler,MessageConstant.SHOW_DIALOG,1002,-1);
                            HardWare.sendMessage(mHandler,MessageConstant.CLOSE_DIALOG,1002,-1);
                            // Stored in the field, not kept local, so that a later screenshot
                            // share in onMapScreenShot can reuse the same platform.
                            cataId = categoryInfo.getId();
                            ShareInfo shareinfo = marker.getShareinfo();
                            // With no share info nothing is shared, but the dialog below is still
                            // dismissed.
                            if(shareinfo != null){
                                String title = shareinfo.getTitle();
                                String content = shareinfo.getContent();
                                String icon = shareinfo.getIcon();
                                String shareurl = shareinfo.getShareurl();
                                showShare(cataId,title,content,icon,shareurl);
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
        // Starts the only data request of this screen.
        rungroupTerritory(mGnum);
    }

    @Override
    protected boolean showDialog(Message msg) {
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }

    @Override
    protected void onOtherCallback(int type, int code, int errCode, Object o) {

    }

    @Override
    protected void onSearchFinised(int type, int code, Object o) {

        // 1352 is the DataType set in rungroupTerritory.
        if (type == 1352) {
            marker = (MarkerInfo) o;

            // Any status other than "200" is treated the same as an empty list: the no-record view
            // and text are shown.
            if (marker.getStatus().equals("200")) {
                List<MarkerInfo> list = marker.getList();
                if (list != null && list.size() > 0) {
                    LatLngBounds.Builder b = LatLngBounds.builder();
                    List<ClusterItem> items = new ArrayList<ClusterItem>();
                    for (int i = 0; i < list.size(); i++) {
                        MarkerInfo point = list.get(i);
                        // Only points with both coordinates non-negative go onto the map and into
                        // the bounds. For example (30.5, 114.3) is kept, while (-33.9, 18.4) is
                        // dropped; (0, 0) passes.
                        if (point.getLatitude() >= 0 && point.getLongitude() >= 0) {
                            LatLng latlng = new LatLng(point.getLatitude(), point.getLongitude());

                            b.include(latlng);
                            items.add(new RegionItem(latlng, point.getRid(), point));
                        }

                    }
                    // Branches on the raw record count, and on at least one point passing the filter.
                    // With more than one record, the camera fits the included points with 50 dp
                    // padding. Otherwise it only re-centres on the first record and keeps the
                    // current zoom.
                    if (list.size() > 1 && !items.isEmpty()) {
                        CameraUpdate update = CameraUpdateFactory
                                .newLatLngBounds(b.build(), HardWare.dip2px(mContext, 50));
                        mAmap.moveCamera(update);
                    } else {
                        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(
                                new LatLng(list.get(0).getLatitude(), list.get(0).getLongitude())));
                    }
                    // Built once per result from the filtered items. Its radius is 60 dp converted
                    // to pixels, and this activity acts as both the renderer (getDrawAble) and the
                    // click listener (onClick).
                    mClusterOverlay = new ClusterOverlay(mAmap, items,
                            HardWare.dip2px(getApplicationContext(), clusterRadius),
                            getApplicationContext());
                    mClusterOverlay.setClusterRenderer(this);
                    mClusterOverlay.setOnClusterClickListener(this);
                } else {
                    ll_norecord.setVisibility(View.VISIBLE);
                    tv_tips.setText(getString(R.string.groupnorecord));
                }
                // The tips are handled apart from the point list, so the bottom bar can show even
                // when the no-record view does.
                List<TipInfo> tiplist = marker.getTiplist();
                if (tiplist != null && tiplist.size() > 0) {
                    rl_bottom_tips.setVisibility(View.VISIBLE);
                    Typeface tf = HardWare.getInstance(mContext).getTypeFace(mContext);
                    if (tf != null) {
                        tv_runtime.setTypeface(tf);
                        tv_runspace.setTypeface(tf);
                    }

                    // The first tip fills the run-time slot, the second, when present, the
                    // run-distance slot.
                    tv_runtime.setText(tiplist.get(0).getValuename());
                    tv_runtimetip.setText(tiplist.get(0).getKeyname());
                    if (tiplist.size() > 1) {
                        tv_runspace.setText(tiplist.get(1).getValuename());
                        tv_runspacetip.setText(tiplist.get(1).getKeyname());
                    }

                } else {
                    // Hiding the bar here also decides which views the screenshot code in
                    // onMapScreenShot includes.
                    rl_bottom_tips.setVisibility(View.GONE);
                }
            } else {
                ll_norecord.setVisibility(View.VISIBLE);
                tv_tips.setText(getString(R.string.groupnorecord));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
        mv_map.onDestroy();
        // The overlay exists only if a non-empty 1352 result was received.
        if (mClusterOverlay != null) {
            mClusterOverlay.onDestroy();
        }
    }

    /**
     * Serialises the tapped records for GroupMakerRecordActivity. Each record keeps its rid,
     * avatar, distance, duration, pace, time and inputtype, plus a nested userinfo object. Every
     * MarkerInfo must carry a user, because getUser() is dereferenced without a check.
     */
    private String toJson(List<MarkerInfo> list) {
        JSONArray array = new JSONArray();
        for (MarkerInfo info : list) {
            JSONObject obj = new JSONObject();
            obj.put("rid", info.getRid());
            obj.put("avatar", info.getImageUrl());
            obj.put("distance", info.getDistance());
            obj.put("duration", info.getDuration());
            obj.put("pace", info.getPace());
            obj.put("time", info.getTime());
            obj.put("inputtype", info.getInputtype());
            JSONObject objuser = new JSONObject();
            UserInfo user = info.getUser();
            objuser.put("avatar", user.getImageUrl());
            objuser.put("urid", user.getId());
            objuser.put("nickname", user.getName());
            // The user type and sex are stored as Integer values rather than in their getter form.
            objuser.put("usertype", Integer.valueOf(user.getType()));
            objuser.put("sex", Integer.valueOf(user.getSex()));
            obj.put("userinfo", objuser);
            array.add(obj);
        }
        JSONObject obj = new JSONObject();
        // The array is stored as its string form, so "list" holds a JSON string, not a nested
        // array. For example {"list":"[{...}]"}, and the reader must parse it a second time.
        obj.put("list", array.toString());
        return obj.toString();

    }

    protected void rungroupTerritory(String gnum) {
        MapCache mapCache = new MapCache();
        mapCache.put("MapKey", mKey + "@1352");
        mapCache.put("Callback", mHandler);
        mapCache.put("DataType", 1352);
        mapCache.put("gnum", gnum);
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, mapCache);
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {

    }

    @Override
    public void onClick(Marker marker, List<ClusterItem> clusterItems) {
        // The overlay may report a tap with no items; such taps are ignored.
        if (clusterItems == null || clusterItems.size() == 0) {
            return;
        }
        if (clusterItems.size() == 1) {
            // A single record opens a detail screen chosen by inputtype. "1" opens the column
            // view, any other number opens the image view, null opens nothing, and a non-numeric
            // value makes parseInt throw NumberFormatException.
            if (clusterItems.get(0).getMarkerInfo().getInputtype() != null) {
                if (Integer.parseInt(clusterItems.get(0).getMarkerInfo().getInputtype()) == 1) {
                    Intent intent = new Intent(mContext, TrainingDoneColumnActivity.class);
                    intent.putExtra("id", clusterItems.get(0).getMarkerInfo().getRid());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, TrainingDoneImageActivity.class);
                    intent.putExtra("id", clusterItems.get(0).getMarkerInfo().getRid());
                    startActivity(intent);
                }
            }

        } else {
            // Several records in one cluster open the record list instead, with every item's
            // MarkerInfo collected in cluster order.
            List<MarkerInfo> list = new ArrayList<MarkerInfo>();
            for (int i = 0; i < clusterItems.size(); i++) {
                list.add(clusterItems.get(i).getMarkerInfo());
            }
            Intent intent = new Intent(mContext, GroupMakerRecordActivity.class);
            // The title is the record count followed by a fixed suffix, for example "3" plus the
            // suffix when three records share a cluster.
            intent.putExtra("title", (list.size() + "条记录"));
            intent.putExtra("listStr", toJson(list));
            startActivity(intent);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getDrawAble(Cluster cluster) {
        // Called by the overlay to draw each cluster: a fresh inflated view with the first item's
        // avatar and, for groups, a count badge.
        int num = cluster.getClusterCount();

        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.group_marker_view, null);
        SmartImageCircleView iv_head = (SmartImageCircleView) convertView
                .findViewById(R.id.sicv_avatar);
        TextView tv_grey = (TextView) convertView.findViewById(R.id.tv_grey);
        TextView tv_size = (TextView) convertView.findViewById(R.id.tv_size);
        Typeface tf = HardWare.getInstance(mContext).getTypeFace(mContext);
        if (tf != null) {
            tv_size.setTypeface(tf);
        }
        // Only the first item's avatar is loaded, whatever the cluster size, with icon_touxiang as
        // the fallback image.
        mImagesNotifyer.loadShowImage(mHandler,
                cluster.getClusterItems().get(0).getMarkerInfo(), iv_head, R.drawable.icon_touxiang);
        // A single-item cluster leaves the grey badge hidden and does not set the count. Larger
        // ones show the number, and anything above 999 is capped. For example, 5 shows "5", while
        // 1200 first gets "1200", which is then replaced by "999+".
        if (num > 1) {
            tv_grey.setVisibility(View.VISIBLE);
            tv_size.setText(num + "");
            if (num > 999) {
                tv_size.setText("999+");
            }
        }
        return convertView;
    }
    /**
     * Image-only share of a local file, used after a map screenshot has been saved. A null
     * platform leaves the platform unset.
     */
    private void showShare(String platform, String imageurl) {

        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        oks.setImagePath(imageurl);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(null);
        oks.show(this);

    }

    /**
     * Link share built from the server's ShareInfo: the title, text, image and both link fields
     * come from the response. A null platform leaves the platform unset.
     */
    private void showShare(String platform, String title, String content, String iconurl,
            String shareurl) {

        ShareSDK.initSDK(mContext);
        Log.i("123","url:" + shareurl);
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setTitle(title);
        oks.setTitleUrl(shareurl);
        oks.setText(content);
        oks.setUrl(shareurl);
        oks.setComment(content);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(shareurl);
        oks.setImageUrl(iconurl);
        oks.show(this);
    }

    @Override
    public void onMapScreenShot(final Bitmap bitmap) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The file name is the current date-time plus ".jpg" in the external temp
                // directory, so each capture gets its own file name.
                String currentDate = VeDate.getCurDateTime()+"";
                final String filePath = FileManager.getExTmpDirPath() + currentDate + ".jpg";
                // The bottom tip bar is added to the composed image only when it is visible;
                // otherwise only the footprint view and the map are used.
                if(rl_bottom_tips.getVisibility() != View.VISIBLE){
                    ScreenShotHelper.saveScreenShot(filePath,bitmap,rlFootPlace,mv_map);
                }else{
                    ScreenShotHelper.saveScreenShot(filePath,bitmap,rlFootPlace,mv_map,rl_bottom_tips);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showShare(cataId, filePath);
                    }
                });

            }
        }).start();
    }
    public boolean isMainThread()
    {
        // True only when called on the thread of the main Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
