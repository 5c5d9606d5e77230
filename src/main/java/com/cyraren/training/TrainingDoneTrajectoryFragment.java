/*
 * Shows a finished run on an AMap map together with its distance, pace, duration, calories,
 * weather and slowest and fastest splits. The plan arrives through onGetTrainingInfoFinished,
 * either from the host activity or from init. That method fills the text views and calls
 * updataMap. updataMap clears the map, filters the points by state, places the start, end and
 * kilometre markers, fits the camera and shows the weather, then passes the drawable points to
 * drawMapLine. drawMapLine colours each point by a smoothed speed and posts a gradient polyline.
 * The buttons share mPlanInfo, mMarkerList, mCameraUpdate, isShowMap and isShowKm with the drawing
 * code, and the MapView gets each lifecycle call forwarded.
 */
package com.cyraren.training;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.library.component.SmartFragment;
import com.library.image.ImageAble;
import com.library.info.UserInfo;
import com.library.listener.OnViewShotCallback;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibScreenShots;
import com.library.util.LogUtil;
import com.library.util.Validator;
import com.library.util.VeDate;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.training.info.PaceInfo;
import com.cyraren.training.info.PaceSheetInfo;
import com.cyraren.training.info.PlanInfo;
import com.cyraren.training.info.PointInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is both the data listener and the screenshot source for TrainingDoneColumnActivity,
 * and it casts getActivity() to that class, so it must be hosted by that activity.
 */
public class TrainingDoneTrajectoryFragment extends SmartFragment
        implements TrainingDoneColumnActivity.OnTrainingInfoCallback, TrainingDoneColumnActivity.ViewShotAble {
    private TextView tv_temperature;
    private ImageView iv_icon;
    MapView mv_map;
    Button btn_visibility, btn_location, btn_km;
    AMap mAmap;
    /**
     * This is the bounds-fitting camera built by the last updataMap run. It stays null until a
     * route with drawable points exists, and btn_location does nothing while it is null.
     */
    CameraUpdate mCameraUpdate;
    // 跑完数据
    TextView tv_distance, tv_hours, tv_pace, tv_calorie, tv_date, tv_slow, tv_fast;
    View v_view;
    RelativeLayout re_bottom;

    private SmartImageView siv_weather;
    /**
     * Step in whole kilometres between kilometre markers. A marker is drawn only where the
     * kilometre count is divisible by it, and onGetTrainingInfoFinished raises it for long plans.
     */
    public int MARKDISTANCE = 1;
    GroundOverlay mGroundOverlay;
    /**
     * Holds the kilometre markers from the latest updataMap run so btn_km can show or hide them
     * without a redraw. It is emptied together with mAmap.clear() at each redraw.
     */
    List<Marker> mMarkerList = new ArrayList<Marker>();
    String mImagePath = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base onCreateView is expected to call findViews, the only place mv_map is assigned,
        // so mv_map can be used only after this call.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The MapView must receive onCreate with the saved state before getMap(). The other
        // lifecycle overrides forward onResume, onPause, onSaveInstanceState and onDestroy the
        // same way.
        mv_map.onCreate(savedInstanceState);
        mAmap = mv_map.getMap();
        // The built-in locate and zoom controls are hidden. btn_location takes the locate role by
        // moving back to mCameraUpdate.
        mAmap.getUiSettings().setMyLocationButtonEnabled(false);
        mAmap.getUiSettings().setZoomControlsEnabled(false);
        mAmap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                LogUtil.d(TAG, cameraPosition.toString());
                float cameraZoom = cameraPosition.zoom;
                if (mIsInit) {
                    float maxOverlayZoom = mLastZoom;
                }
                // Stores the zoom of each finished camera move, which the next callback reads
                // before overwriting it.
                mLastZoom = cameraZoom;
            }

            @Override
            public void onCameraChange(CameraPosition arg0) {

            }
        });
        return view;
    }

    boolean mIsInit = false;
    float mLastZoom;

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
        FileManager.deleteFile(mImagePath);
    }

    @Override
    protected boolean showDialog(Message msg) {
        return true;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected View findViews(LayoutInflater inflater) {
        // The layout is inflated without a parent. The returned root v_view is also what
        // startViewShot captures.
        v_view = inflater.inflate(R.layout.training_done_trajectory, null);
        mv_map = (MapView) v_view.findViewById(R.id.mv_map);
        tv_date = (TextView) v_view.findViewById(R.id.tv_date);
        btn_location = (Button) v_view.findViewById(R.id.btn_location);
        btn_km = (Button) v_view.findViewById(R.id.btn_km);
        btn_visibility = (Button) v_view.findViewById(R.id.btn_visibility);

        re_bottom = (RelativeLayout) v_view.findViewById(R.id.re_bottom);
        tv_distance = (TextView) v_view.findViewById(R.id.tv_distance);
        tv_pace = (TextView) v_view.findViewById(R.id.tv_pace);
        tv_hours = (TextView) v_view.findViewById(R.id.tv_hours);
        tv_calorie = (TextView) v_view.findViewById(R.id.tv_calorie);
        // The typeface is applied only to the four stat numbers and only when one is returned;
        // otherwise the layout's font stays.
        Typeface tf = HardWare.getInstance(mContext).getTypeFace(mContext);
        if (tf != null) {
            tv_distance.setTypeface(tf);
            tv_pace.setTypeface(tf);
            tv_hours.setTypeface(tf);
            tv_calorie.setTypeface(tf);
        }
        tv_slow = (TextView) v_view.findViewById(R.id.tv_slow);
        tv_fast = (TextView) v_view.findViewById(R.id.tv_fast);
        tv_temperature = (TextView) v_view.findViewById(R.id.tv_temperature);
        siv_weather = (SmartImageView) v_view.findViewById(R.id.siv_weather);
        iv_icon = (ImageView) v_view.findViewById(R.id.iv_icon);
        return v_view;
    }

    /**
     * When isShowMap is false, map text is hidden and updataMap uses the hidden-map colour for the
     * start area. isShowKm sets the visibility of kilometre markers, including ones created at the
     * next redraw.
     */
    boolean isShowMap = true, isShowKm = true;

    @Override
    protected void setListener() {
        btn_location.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCameraUpdate != null) {
                    // Re-fits the camera to the route bounds with the same padding used at the
                    // first draw.
                    mAmap.moveCamera(mCameraUpdate);
                }
            }
        });

        btn_km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only existing markers are flipped here; markers created later read isShowKm in
                // updataMap, so no redraw is needed.
                isShowKm = !isShowKm;
                if (isShowKm) {
                    btn_km.setBackgroundResource(R.drawable.btn_km);
                } else {
                    btn_km.setBackgroundResource(R.drawable.btn_km2);
                }
                for (Marker marker : mMarkerList) {
                    marker.setVisible(isShowKm);
                }
            }
        });

        btn_visibility.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isShowMap = !isShowMap;
                if (isShowMap) {
                    btn_visibility.setBackgroundResource(R.drawable.btn_visibility);
                } else {
                    btn_visibility.setBackgroundResource(R.drawable.btn_visibility2);
                }
                // Stores the inverse of isShowMap, that is, true while the map is hidden.
                LibConfigure.setBtnVisibility(mContext, !isShowMap);
                mAmap.showMapText(isShowMap);
                // A full redraw is needed because the start-area polygon colour depends on
                // isShowMap. This also rebuilds the markers and the track.
                updataMap(mPlanInfo);
            }
        });
        // Tapping the bottom stats bar asks the host activity to switch to index 1.
        re_bottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((TrainingDoneColumnActivity) getActivity()).setCurIndexFillDone(1);
            }
        });
    }

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    protected void init() {
        // These are the default labels. onGetTrainingInfoFinished replaces them with timed text
        // only when the pace splits qualify.
        tv_slow.setText(getString(R.string.slow));
        tv_fast.setText(getString(R.string.fast));
        // Applies any plan already received. While mPlanInfo is still null, the call returns at
        // once.
        onGetTrainingInfoFinished(mPlanInfo);
    }

    PlanInfo mPlanInfo;

    @Override
    public void onGetTrainingInfoFinished(PlanInfo planInfo) {
        // If the views are not found yet, the method returns before storing planInfo, so nothing
        // is kept for later.
        if (planInfo == null || tv_distance == null) {
            return;
        }
        this.mPlanInfo = planInfo;
        try {
            // Both thresholds are checked in order, so the larger one wins: a distance of 30 gives
            // 2, 60 gives 5, and 15 leaves the current value. A non-numeric distance throws inside
            // the try and keeps the current step.
            if (Double.parseDouble(mPlanInfo.getDistance()) > 20.00) {
                MARKDISTANCE = 2;
            }
            if (Double.parseDouble(mPlanInfo.getDistance()) > 50.00) {
                MARKDISTANCE = 5;
            }
        } catch (Exception e) {
        }
        UserInfo userInfo = planInfo.getUserinfo();
        if (userInfo != null) {
            // When userInfo.isPrivateModelPublic() holds for another user's record, the map is
            // forced hidden. The button shows the hidden state and ignores taps, and map text is
            // off before drawing, so updataMap picks the hidden-map colour.
            if (userInfo.isPrivateModelPublic() && !LibConfigure.getUserId(mContext).equals(userInfo.getId())) {
                btn_visibility.setBackgroundResource(R.drawable.btn_visibility2);
                btn_visibility.setSelected(true);
                btn_visibility.setClickable(false);
                isShowMap = false;
                mAmap.showMapText(isShowMap);
            }
            // Only the owner of the record gets the activity's right-hand title action.
            if (LibConfigure.getUserId(mContext).equals(userInfo.getId())) {
                ((TrainingDoneColumnActivity) getActivity()).setTitleRightVisible();
            }
        }
        tv_distance.setText(mPlanInfo.getDistance());
        tv_pace.setText(VeDate.getTimeScore2(mPlanInfo.getPace()));
        // The duration is a numeric string; an unparsable value leaves tv_hours unchanged.
        try {
            tv_hours.setText(VeDate.getTimeHHmmss(Long.parseLong(mPlanInfo.getDuration())));
        } catch (Exception e) {
        }
        tv_calorie.setText(mPlanInfo.getCa());
        List<PointInfo> mList = mPlanInfo.getPointList();

        // Without points, nothing is drawn and only a toast appears, but the slowest and fastest
        // labels are still updated below.
        if (mList != null && mList.size() > 0) {
            updataMap(mPlanInfo);
        } else {
            HardWare.ToastShort(mContext, R.string.no_point_alert);
        }
        PaceSheetInfo sheetInfo = mPlanInfo.getPaceSheetInfo(TrainingDonePaceFragment.PaceStepKm.Km1);
        // The slowest and fastest splits are shown only when the one-kilometre sheet's getMaxX()
        // is at least 2000. drawMapLine uses the same test to choose its speed range.
        if (null != sheetInfo && sheetInfo.getMaxX() >= 2000) {
            PaceInfo maxPaceInfo = sheetInfo.getSlowPace();
            if (maxPaceInfo != null) {
                tv_slow.setText(getString(R.string.slow_) + VeDate.getTimeScore2(maxPaceInfo.getStageTime()));
            }
            PaceInfo minPaceInfo = sheetInfo.getFastPace();
            if (minPaceInfo != null) {
                tv_fast.setText(getString(R.string.fast_) + VeDate.getTimeScore2(minPaceInfo.getStageTime()));
            }
        }
    }

    /**
     * Can run repeatedly because each run starts from mAmap.clear(). One pass over the points
     * collects the drawable points, the bounds and the kilometre markers; then the start area,
     * start and end markers, camera, weather and finally the coloured track are added.
     */
    private void updataMap(PlanInfo planInfo) {
        if (planInfo == null) {
            return;
        }
        List<PointInfo> mList = planInfo.getPointList();

        if (mList != null && mList.size() > 0) {
            // Clearing the map removes earlier markers, so mMarkerList is cleared too; otherwise
            // btn_km would toggle removed markers.
            mAmap.clear();
            mMarkerList.clear();
            // Collects the drawable points in input order: state 0 and state 2 points with
            // positive coordinates. They feed the bounds, the kilometre marker positions and the
            // track.
            List<PointInfo> list = new ArrayList<PointInfo>();
            PaceSheetInfo paceSheetInfo = planInfo.getPaceSheetInfo();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            PointInfo startPointInfo = null;
            PointInfo endPointInfo = null;
            List<PaceInfo> paceInfoList = paceSheetInfo.getList();
            // 训练总公里数
            int mTotalKMCount = 0;
            // index is the split currently checked for a marker, and next is the step to the
            // following split. With more than 5 splits the walk starts at index 4 and moves 5 at a
            // time, so 12 splits check indexes 4 and 9. With 5 or fewer splits, next is 0 and only
            // the first split is ever checked.
            int index = 0;
            int next = 0;
            if (paceInfoList != null && paceInfoList.size() > 5) {
                index = 4;
                next = 5;
            }
            // Without splits no kilometre is marked.
            PaceInfo mPaceInfo = paceInfoList != null ? paceInfoList.get(index) : new PaceInfo();

            // A state 0 point with positive coordinates advances the route and may carry a marker.
            // A state 2 point is only drawn. The first state 4 point ends the walk and becomes the
            // end point if its coordinates are nonzero. Other states are skipped.
            for (int i = 0; i < mList.size(); i++) {
                PointInfo pointInfo = mList.get(i);
                int state = pointInfo.getState();
                if (0 == state) {
                    // Zero or negative coordinates are dropped, which also excludes any location
                    // with a negative latitude or longitude.
                    if (pointInfo.getLatitude() <= 0 || pointInfo.getLongitude() <= 0) {
                        continue;
                    }
                    LatLng latLng = pointInfo.getLatLng();
                    if (startPointInfo == null) {
                        startPointInfo = pointInfo;
                    }
                    list.add(pointInfo);
                    builder.include(pointInfo.getLatLng());
                    // 标注公里数
                    int s = mPaceInfo.getDistance() / 1000;
                    // A marker goes only on a point whose coordinates exactly equal the split's
                    // stored position and whose kilometre count is above the last marked one, so
                    // each kilometre is marked at most once.
                    if (s > mTotalKMCount && pointInfo.getLatitude() == mPaceInfo.getLatitude()
                            && pointInfo.getLongitude() == mPaceInfo.getLongitude()) {
                        // For example, with MARKDISTANCE 2 and s 5, the marker is skipped and
                        // mTotalKMCount stays unchanged, but the split index still advances below.
                        if (s % MARKDISTANCE == 0) {
                            // rankLatlng returns as many points as it receives and leaves the last
                            // one unsmoothed, so this is the current point's own position.
                            LatLng mLatLng = rankLatlng(list).get(list.size() - 1);
                            mTotalKMCount = s;
                            Marker kmMarker = mAmap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position
                                    (mLatLng));
                            View km = LayoutInflater.from(mContext).inflate(R.layout.training_done_km, null);
                            ((TextView) (km.findViewById(R.id.tv_km))).setText(s + "");
                            kmMarker.setIcon(BitmapDescriptorFactory.fromView(km));
                            kmMarker.setVisible(isShowKm);
                            kmMarker.setObject(pointInfo);
                            mMarkerList.add(kmMarker);
                        }
                        // Advances to the next checked split only while one exists; otherwise the
                        // last split stays current.
                        if (index + next < paceInfoList.size()) {
                            index += next;
                            mPaceInfo = paceInfoList.get(index);
                        }
                    }
                    // The latest state 0 point is the end point unless a later state 4 point
                    // replaces it.
                    endPointInfo = pointInfo;
                    continue;
                }
                if (2 == state) {
                    if (pointInfo.getLatitude() > 0 && pointInfo.getLongitude() > 0) {
                        list.add(pointInfo);
                        builder.include(pointInfo.getLatLng());
                    }
                    continue;
                }
                if (4 == state) {
                    if (pointInfo.getLatitude() != 0 && pointInfo.getLongitude() != 0) {
                        endPointInfo = pointInfo;
                    }
                    break;
                }
            }
            // With no usable state 0 point, the first raw point becomes the start, even if its
            // coordinates were rejected.
            if (startPointInfo == null)
                startPointInfo = mList.get(0);
            // The visibility toggle is enabled only when at least one drawable point exists.
            btn_visibility.setEnabled(list.size() > 0);
            // 画训练开始区域
            if (list.size() > 0) {
                int color = mContext.getResources().getColor(R.color.color_12_a40);
                if (!isShowMap) {
                    color = mContext.getResources().getColor(R.color.color_11);
                }
                // With 30 degrees each way, the rectangle spans 60 by 60 degrees, far larger than
                // any route, so the polygon tints everything behind the track. Its z-index of 2
                // keeps it below the track at 10.
                mAmap.addPolygon(new PolygonOptions().addAll(createRectangle(list.get(0).getLatLng(), 30.0, 30.0))
                        .fillColor(color).strokeColor(color).strokeWidth(0.0f)).setZIndex(2.0f);
            }
            // 训练结束点
            if (endPointInfo == null) {
                // The fallback end point is the last drawable point, or the last raw point if none
                // was drawable.
                endPointInfo = list.size() > 0 ? list.get(list.size() - 1) : mList.get(mList.size() - 1);
            }

            View start = LayoutInflater.from(mContext).inflate(R.layout.training_done_mark, null);
            ((SmartImageView) (start.findViewById(R.id.siv_mark))).setImageResource(R.drawable.icon_training_startdot);
            // Anchor (0.5, 1.0) puts the icon's bottom centre on the point, whereas kilometre
            // markers are centred.
            Marker startMarker = mAmap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).position
                    (startPointInfo.getLatLng()));
            startMarker.setIcon(BitmapDescriptorFactory.fromView(start));
            startMarker.setVisible(true);

            View end = LayoutInflater.from(mContext).inflate(R.layout.training_done_mark, null);
            ((SmartImageView) (end.findViewById(R.id.siv_mark))).setImageResource(R.drawable.icon_training_finishdot);
            Marker endMarker = mAmap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).position
                    (endPointInfo.getLatLng()));
            endMarker.setIcon(BitmapDescriptorFactory.fromView(end));
            endMarker.setVisible(true);

            // Multiplying by the long literal 1000L keeps the product in long arithmetic.
            tv_date.setText(VeDate.getYYMMddHHmm(VeDate.getYYMMDDHHMMSS(startPointInfo.getTimestamp() * 1000L)));
            if (list.size() > 0) {
                // The camera fits all drawable points with 50 dp of padding converted to pixels,
                // and the update is kept for btn_location.
                mCameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), HardWare.dip2px(mContext, 50));
                mAmap.moveCamera(mCameraUpdate);
            }

            /********************* 显示天气 begin ************************/
            if (Validator.isEffective(planInfo.getWtemp())) {
                // With a temperature present, the default icon hides, the temperature shows with a
                // degree sign, and the image from getWimgurl() loads asynchronously into
                // siv_weather. Otherwise only the default icon shows.
                iv_icon.setVisibility(View.GONE);
                siv_weather.setVisibility(View.VISIBLE);
                tv_temperature.setVisibility(View.VISIBLE);
                tv_temperature.setText(planInfo.getWtemp() + "℃");
                ImageAble mImageAble = new ImageAble();
                mImageAble.setImageUrl(planInfo.getWimgurl());

                mImagesNotifyer.loadShowImage(mHandler, mImageAble, siv_weather, R.color.color_transparent);
            } else {
                iv_icon.setVisibility(View.VISIBLE);
                siv_weather.setVisibility(View.GONE);
                tv_temperature.setVisibility(View.GONE);
            }
            /********************* 显示天气 end ************************/

            drawMapLine(planInfo, list);
        }
    }

    /*
     * 以center为中心点，经度方向半宽lngRange，纬度方向半高latRange的矩形顶点。
     */
    private List<LatLng> createRectangle(LatLng center, double lngRange, double latRange) {
        // The corners run bottom-left, bottom-right, top-right, top-left, in degrees. For example,
        // center (30, 120) with both ranges 30 gives corners from (0, 90) to (60, 150).
        return Arrays.asList(new LatLng(center.latitude - latRange, center.longitude - lngRange), new LatLng(
                center.latitude - latRange, center.longitude + lngRange), new LatLng(center.latitude + latRange,
                center.longitude + lngRange), new LatLng(center.latitude + latRange, center.longitude - lngRange));
    }

    @Override
    public void startViewShot(OnViewShotCallback onViewShotCallback) {
        // Captures the whole inflated layout through mHandler and reports to the callback, then
        // records analytics event "s_btn" with value 1 for this page.
        LibScreenShots.takeViewShot(mHandler, v_view, onViewShotCallback);
        Map<String, String> map = new HashMap<String, String>();
        map.put("where", "轨迹");
        MobclickAgent.onEventValue(mContext, "s_btn", map, 1);
    }

    /*
     * 描绘轨迹
     */
    private void drawMapLine(PlanInfo planInfo, List<PointInfo> list) {
        // Speeds are measured along the raw point list and ranged between the slowest and fastest
        // one-kilometre splits when available. The list parameter, the drawable points from
        // updataMap, supplies the positions and the number of colours.
        if (planInfo == null) {
            return;
        }
        List<PointInfo> mList = planInfo.getPointList();

        // With fewer than two raw points there is no segment, so no track is drawn.
        if (mList == null || mList.size() < 2) {
            return;
        }
        List<Float> speeks = new ArrayList<Float>();
        ArrayList<Integer> listColor = new ArrayList<Integer>();
        // This fallback speed range is used when no qualifying splits exist; the split values
        // below replace it.
        float minSpeek = 2.3809524f;
        float maxSpeek = 5.5555553f;
        PaceSheetInfo paceSheetInfo = planInfo.getPaceSheetInfo(TrainingDonePaceFragment.PaceStepKm.Km1);
        if (null != paceSheetInfo && paceSheetInfo.getMaxX() >= 2000) {
            PaceInfo maxPaceInfo = paceSheetInfo.getSlowPace();
            if (maxPaceInfo != null) {
                // Speed is 1000 divided by the split's stage time, so a stage time of 400 gives
                // 2.5. The fastest split gets 1 added, putting the top of the range above it.
                minSpeek = 1000.0f / maxPaceInfo.getStageTime();
            }
            PaceInfo minPaceInfo = paceSheetInfo.getFastPace();
            if (minPaceInfo != null) {
                maxSpeek = 1000.0f / minPaceInfo.getStageTime() + 1.0f;
            }
        }
        LatLng lastLatLng = null;
        long lastTimestamp = 0;
        // For consecutive state 0 points with positive coordinates, the loop adds the
        // straight-line distance in metres divided by the timestamp difference to speeks. A state
        // 2 point resets lastLatLng, so no speed spans it, and the next state 0 point only
        // restarts the clock.
        for (int i = 0; i < mList.size(); i++) {
            PointInfo pointInfo = mList.get(i);
            if (pointInfo.getLatitude() <= 0 || pointInfo.getLongitude() <= 0) {
                continue;
            }
            int state = pointInfo.getState();
            if (0 == state) {
                LatLng newLatLng = pointInfo.getLatLng();
                if (lastLatLng == null) {
                    lastTimestamp = pointInfo.getTimestamp();
                } else {
                    float dis = AMapUtils.calculateLineDistance(lastLatLng, newLatLng);
                    // Equal timestamps give a time of 0, so the float division yields infinity or
                    // NaN rather than an exception.
                    float time = pointInfo.getTimestamp() - lastTimestamp;
                    lastTimestamp = pointInfo.getTimestamp();
                    float speek = (Math.abs(dis) / time);
                    speeks.add(speek);
                }
                lastLatLng = newLatLng;
                continue;
            }
            if (2 == state) {
                pointInfo.getLatLng();
                lastLatLng = null;
                continue;
            }
        }

        // The colour scale centres on the midpoint; with min 2 and max 6, aveSpeek is 4.
        float aveSpeek = (maxSpeek + minSpeek) / 2.0f;
        LogUtil.d(TAG, "minSpeek" + minSpeek + " maxSpeek : " + maxSpeek);
        int length_y = list.size();
        // A two-point track gets two yellow entries and skips speed colouring.
        if (length_y==2) {
            listColor.add(Color.rgb(248, 211, 0));
            listColor.add(Color.rgb(248, 211, 0));
        }else {

            // Produces one colour per point of list. Index 0 is yellow. Each later point is grey
            // if the pair ending at it has a state other than 0 or 2, and otherwise takes a colour
            // from speed.
            for (int i = 0; i < list.size(); i++) {
                int red = 0;
                int green = 0;
                int blue = 0;
                if (i > 0) {
                    PointInfo front = list.get(i - 1);
                    PointInfo after = list.get(i);
                    int fparam = front.getState();
                    int aparam = after.getState();

                    if ((fparam == 0 || 2 == fparam) && (aparam == 0 || 2 == aparam)) {
                        // Speed is re-averaged only at indexes that are multiples of 5 and below
                        // speeks.size(); at i 5 it averages speeks[1] through speeks[5]. In
                        // between, the field speed keeps its last value, even from an earlier
                        // call.
                        if (i < speeks.size() && i < speeks.size()) {
                            if (i % 5 == 0) {
                                speed = 0;
                                for (int j = 0; j < 5; j++) {
                                    speed += speeks.get(i - j);
                                }
                                speed = speed / 5.0f;
                            }
                        }
                    } else {
                        listColor.add(Color.rgb(155, 155, 155));
                        continue;
                    }
                    // Above the midpoint, colours move from yellow (248,211,0) toward
                    // (139,235,82), which is reached at maxSpeek. With min 2 and max 6, a speed of
                    // 5 is halfway and gives (194,223,41) after int truncation.
                    if (speed >= aveSpeek) {
                        if ((speed - aveSpeek) < (maxSpeek - aveSpeek)) {
                            red = 248 - (int) (109 * (speed - aveSpeek) / (maxSpeek - aveSpeek));
                            green = 211 + (int) (24 * (speed - aveSpeek) / (maxSpeek - aveSpeek));
                            blue = 0 + (int) (82 * (speed - aveSpeek) / (maxSpeek - aveSpeek));
                        } else {
                            red = 139;
                            green = 235;
                            blue = 82;
                        }
                    } else {
                        // Below average, the red, green and blue values are interpolated against
                        // aveSpeek - minSpeek. At or below minSpeek the color is fixed at
                        // (250,61,57).
                        if ((aveSpeek - speed) < (aveSpeek - minSpeek)) {
                            // With min 2 and max 6, a speed of 3 is halfway down and gives
                            // (249,136,28).
                            red = 248 + (int) (2 * (aveSpeek - speed) / (aveSpeek - minSpeek));
                            green = 211 - (int) (150 * (aveSpeek - speed) / (aveSpeek - minSpeek));
                            blue = 0 + (int) (57 * (aveSpeek - speed) / (aveSpeek - minSpeek));
                        } else {
                            red = 250;
                            green = 61;
                            blue = 57;
                        }
                    }
                    listColor.add(Color.rgb(red, green, blue));
                } else {
                    listColor.add(Color.rgb(248, 211, 0));
                }
            }
        }
        final List<PointInfo> all = list;
        // The polyline is added later through mHandler. Its positions come from rankLatlng, which
        // keeps the point count, so colours and positions pair one to one.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PolylineOptions mOptions = new PolylineOptions();
                mOptions.addAll(rankLatlng(all));
                mOptions.colorValues(listColor);
                mOptions.width(14.f);
                mOptions.useGradient(true);
                mOptions.zIndex(10.0f);
                mAmap.addPolyline(mOptions);
            }
        });
    }

    /**
     * 描绘之前预处理所有的点使轨迹更平滑
     */
    private List<LatLng> rankLatlng(List<PointInfo> points) {
        // Returns null for null or empty input; otherwise the output has the same size as the
        // input.
        if (points == null || points.size() == 0) {
            return null;
        }
        List<LatLng> LatlngList = new ArrayList<LatLng>();
        // For p0 to p3, the loop appends p0, inserts the mean of p0 to p2 at index 1 when i is 2,
        // then inserts the mean of p1 to p3 at index 2 and appends p3 when i is 3, giving [p0, a1,
        // a2, p3]. Inner points become the mean of themselves and their neighbours, and the ends
        // stay raw.
        for (int i = 0; i < points.size(); i++) {
            // 平滑 第2个点开始,到最后一个点的前一个点
            if (i > 1) {
                double LA = (points.get(i - 2).getLatitude()
                        + points.get(i - 1).getLatitude() + points.get(i)
                        .getLatitude()) / 3;
                double LO = (points.get(i - 2).getLongitude()
                        + points.get(i - 1).getLongitude() + points.get(i)
                        .getLongitude()) / 3;
                LatlngList.add(i - 1, new LatLng(LA, LO));
            }
            // A single point passes both tests but is added once; with two points both are added
            // raw.
            if (i == 0 || i == points.size() - 1) {
                LatlngList.add(new LatLng(points.get(i).getLatitude(), points
                        .get(i).getLongitude()));
            }
        }
        return LatlngList;
    }

    /**
     * Holds the last five-point average speed from drawMapLine. As a field it starts at 0 and
     * persists between draws.
     */
    float speed = 0;

    @Override
    protected void onSearchFinised(int what, int isSuccess, Object obj) {

    }
}
