/*
 * Lets the user pick a place on a map and return its coordinates and name to the calling screen.
 * The map's location source starts a location client, and each fix within the accuracy limit
 * recenters the map. Every time the camera settles, the centre becomes the selected point and a
 * search runs: a reverse geocode when no keyword is set, or a nearby keyword POI search otherwise.
 * Either result fills the address list, and tapping an item moves the camera there. Saving returns
 * the current point and address text as the activity result.
 */
package com.cyraren.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.library.component.SmartFragmentActivity;
import com.library.info.CategoryInfo;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.Validator;
import com.library.view.SmartListView;
import com.cyraren.R;

import java.util.ArrayList;
import java.util.List;
import com.library.util.ViewHolderFactory;

/**
 * 选择地址界面
 */
public class FindAddressMapActivity extends SmartFragmentActivity implements AMapLocationListener, LocationSource,
        AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {
    /**
     * A fix is applied to the map only when its reported accuracy is below this value; less
     * accurate fixes are ignored and updates continue.
     */
    private static final int Accuracy = 100;
    /**
     * Created lazily and shared by reverse geocoding in getPOI and forward geocoding in
     * onActivityResult; this activity is re-registered as its listener before each query.
     */
    GeocodeSearch mGeocoderSearch;
    /**
     * Built on the first search result and reused afterwards, so later results only replace its
     * data.
     */
    private LibListAdapter mAddressAdapter;
    AMap mAmap;
    OnLocationChangedListener mListener;
    /**
     * Created in activate and destroyed and set to null in deactivate, so any use outside that
     * window must check for null.
     */
    AMapLocationClient mlocationClient;
    /**
     * The currently selected point and the value returned on save; null until it comes from the
     * intent, a camera move, a list tap or a geocode.
     */
    LatLng mLocation;
    PoiSearch mPoiSearch;
    /**
     * Centre used by the reverse geocode query, updated only when the camera finishes moving.
     */
    private LatLonPoint lastPoint;
    /**
     * The most recent POI query; onPoiSearched drops results whose query does not equal it, and
     * the reverse geocode path sets it to null.
     */
    private PoiSearch.Query query;
    /**
     * Parallel to listCate: item i of each comes from the same POI, and the list tap relies on
     * that to pair a display name with its coordinates.
     */
    private List<PoiItem> list;
    private List<CategoryInfo> listCate;
    private String keyWord = "";     //搜索关键字
    private String keyCity = "";     //当前定位城市
    // 组件
    Button btn_location;              //定位
    EditText et_address;
    TextView tv_all;
    TextView tv_park;
    TextView tv_search;
    TextView tv_sports;
    MapView mv_map;
    String mAddress;   //地址名
    /**
     * While true, each reverse geocode result overwrites the address with the first nearby POI
     * title; it is cleared when an address comes from the intent, the search screen or a list tap,
     * and set again by the locate button.
     */
    boolean isInit = true;
    private SmartListView slv_address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mv_map must already be bound here; the MapView needs its own onCreate before getMap is
        // used.
        mv_map.onCreate(savedInstanceState);
        mAmap = mv_map.getMap();
        mAmap.setLocationSource(this);
        mAmap.getUiSettings().setMyLocationButtonEnabled(false);
        mAmap.getUiSettings().setZoomControlsEnabled(false);
        // Turning on my-location makes the map call activate, which creates mlocationClient; the
        // fallback branch below depends on that client existing.
        mAmap.setMyLocationEnabled(true);
        if (mLocation != null) {
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mLocation));
        } else {
            AMapLocation locFirst = mlocationClient.getLastKnownLocation();
            if (locFirst != null) {
                LatLng latLng = new LatLng(locFirst.getLatitude(), locFirst.getLongitude());
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        }
        // Zoom is applied separately, after any recentering, so the map opens at level 17
        // whichever branch ran.
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(17));
        // Registered last, so from here on every settled camera move updates mLocation and
        // triggers a new search.
        mAmap.setOnCameraChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mv_map.onResume();
        // Re-centres on the chosen point when returning, for example from the search screen.
        if (mLocation != null) {
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mLocation));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mv_map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mv_map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mv_map.onDestroy();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.group_findaddress;
    }

    @Override
    protected void getIntentData(Intent intent) {
        // Missing extras default to -1, so a point is built only when at least one coordinate was
        // passed as non-negative.
        double lat = intent.getDoubleExtra("lat", -1);
        double lng = intent.getDoubleExtra("lng", -1);
        mAddress = intent.getStringExtra("address");
        // A caller-supplied address disables auto-filling from the first nearby POI.
        if (Validator.isEffective(mAddress))
            isInit = false;
        if (lat >= 0 || lng >= 0)
            mLocation = new LatLng(lat, lng);
    }

    @Override
    protected View findViews() {
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_address = (EditText) findViewById(R.id.et_address);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_sports = (TextView) findViewById(R.id.tv_sports);
        tv_park = (TextView) findViewById(R.id.tv_park);
        btn_location = (Button) findViewById(R.id.btn_location);
        mv_map = (MapView) findViewById(R.id.mv_map);
        slv_address = (SmartListView) findViewById(R.id.slv_address);
        // Views are bound through the fields above, so nothing is returned here.
        return null;
    }

    @Override
    protected void setListener() {

        // 保存
        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Save is allowed only once a point exists; the address sent is whatever mAddress
                // holds, possibly text the user typed.
                if (mLocation != null) {
                    Intent intent = new Intent();
                    intent.putExtra("lat", mLocation.latitude);
                    intent.putExtra("lng", mLocation.longitude);
                    intent.putExtra("address", mAddress);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    HardWare.ToastLong(mContext, "请先选择地址！");
                }
            }
        });
        // 搜索
        tv_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FindAddressListActivity.class);
                intent.putExtra("keyCity", keyCity);
                // The result comes back in onActivityResult under the same request code 2305; the
                // current city is passed along to scope the search.
                startActivityForResult(intent, 2305);
            }
        });
        // 定位
        btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mlocationClient) {
                    mlocationClient.startLocation();
                    // Re-enables auto-fill so the next reverse geocode around the new fix sets the
                    // address again.
                    isInit = true;
                }
            }
        });
        // 全部
        tv_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty keyword makes getPOI run a reverse geocode instead of a keyword POI
                // search.
                keyWord = "";       //关键字设置为空
                // Resets all three category chips before highlighting the chosen one, so only one
                // appears selected.
                clearState();
                tv_all.setBackground(getResources().getDrawable(R.drawable.shape_re_r30_c3));
                tv_all.setTextColor(getResources().getColor(R.color.color_11));
                getPOI();
            }
        });
        // 体育
        tv_sports.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keyWord = "体育";
                clearState();
                tv_sports.setBackground(getResources().getDrawable(R.drawable.shape_re_r30_c3));
                tv_sports.setTextColor(getResources().getColor(R.color.color_11));
                getPOI();
            }
        });
        // 公园
        tv_park.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keyWord = "公园";
                clearState();
                tv_park.setBackground(getResources().getDrawable(R.drawable.shape_re_r30_c3));
                tv_park.setTextColor(getResources().getColor(R.color.color_11));
                getPOI();
            }
        });
        // 选择Poi
        slv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isInit = false;
                // Name and coordinates are read at the same position from listCate and list, which
                // are filled in the same loop order.
                mAddress = listCate.get(position).getName();
                et_address.setText(mAddress);
                LatLonPoint latLonPoint = list.get(position).getLatLonPoint();
                mLocation = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                // Moving the camera fires onCameraChangeFinish, which refreshes the list around
                // the new point; isInit is false, so the tapped name is kept.
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mLocation));
            }
        });

        et_address.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps mAddress in step with manual edits, so save returns the typed text.
                mAddress = et_address.getText().toString().trim();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Puts every category chip back to its plain colours; callers then restyle the selected one.
     */
    private void clearState() {
        tv_all.setBackgroundColor(getResources().getColor(R.color.color_11));
        tv_all.setTextColor(getResources().getColor(R.color.color_1));
        tv_sports.setBackgroundColor(getResources().getColor(R.color.color_11));
        tv_sports.setTextColor(getResources().getColor(R.color.color_1));
        tv_park.setBackgroundColor(getResources().getColor(R.color.color_11));
        tv_park.setTextColor(getResources().getColor(R.color.color_1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen resets the keyword, so the next camera move runs a reverse geocode.
        keyWord = "";
        switch (requestCode) {
            // 搜索
            case 2305:
                if (resultCode == Activity.RESULT_OK) {
                    isInit = false;
                    if (data != null) {
                        String address = data.getStringExtra("address");
                        mAddress = address;
                        tv_search.setText(address);
                        et_address.setText(address);
                        // Only a non-empty address is geocoded; the result arrives in
                        // onGeocodeSearched, which moves the camera and so refreshes the list.
                        if (Validator.isEffective(address)) {
                            if (mGeocoderSearch == null) {
                                mGeocoderSearch = new GeocodeSearch(mContext);
                            }
                            mGeocoderSearch.setOnGeocodeSearchListener(this);
                            GeocodeQuery query = new GeocodeQuery(address, "");
                            mGeocoderSearch.getFromLocationNameAsyn(query);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object o) {

    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }

    @Override
    protected boolean showDialog(Message msg) {
        return true;
    }

    @Override
    protected void init() {
        tb_titlebar.setTitle(getString(R.string.activity_area));
        tb_titlebar.setRightOperation(getString(R.string.save));
        // Shows the address passed in the intent, if any.
        et_address.setText(mAddress);
    }

    @Override
    protected void onSearchFinised(int requestCode, int rc, Object object) {
    }

    @Override
    public void activate(OnLocationChangedListener mListener) {
        // Called by the map when my-location is enabled; the client sends updates to
        // onLocationChanged every 2000 ms until it is stopped.
        this.mListener = mListener;
        mlocationClient = new AMapLocationClient(this);
        mlocationClient.setLocationListener(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
        // A location request starts only when no starting point was supplied, so a caller's point
        // is not replaced by the device position.
        if (mLocation == null && mlocationClient != null)
            mlocationClient.startLocation();
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onCameraChange(CameraPosition camera) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition camera) {
        // The settled camera centre becomes both the selected point and the reverse geocode
        // centre.
        mLocation = camera.target;
        lastPoint = new LatLonPoint(mLocation.latitude, mLocation.longitude);
        getPOI();
    }

    @SuppressWarnings("static-access")
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are ignored unless the map's location source is active and the error code is 0.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {

                final LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                if (amapLocation.getAccuracy() < Accuracy) {
                    // Only a fix more accurate than Accuracy moves the camera and stops updates; a
                    // worse one leaves updates running until a better one arrives.
                    mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    mlocationClient.stopLocation();
                }
            }
        }
    }

    // 转地址
    private void getPOI() {
        // No keyword: reverse geocode lastPoint within a 2000 radius to get nearby POIs and the
        // city; otherwise search the keyword within 3000 of mLocation in keyCity.
        if (keyWord.equals("")) {
            if (mGeocoderSearch == null) {
                mGeocoderSearch = new GeocodeSearch(mContext);
            }
            mGeocoderSearch.setOnGeocodeSearchListener(this);
            // Clearing the stored POI query makes any pending keyword result fail the equals check
            // in onPoiSearched, so it cannot overwrite this list.
            this.query = null;
            RegeocodeQuery query = new RegeocodeQuery(lastPoint, 200 * 10, "autonavi");
            mGeocoderSearch.getFromLocationAsyn(query);
        } else {
            if (mLocation == null) {
                return;
            }
            query = new PoiSearch.Query(keyWord, null, keyCity);
            // Only the first page of ten results is requested; no further pages are fetched.
            query.setPageSize(10);
            query.setPageNum(1);
            mPoiSearch = new PoiSearch(mContext, query);
            mPoiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mLocation.latitude, mLocation.longitude), 3000));
            mPoiSearch.searchPOIAsyn();
            mPoiSearch.setOnPoiSearchListener(this);

        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Only a code of 1000 with at least one match is handled; the first match is used and
        // anything else is ignored.
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                LatLonPoint latLonPoint = address.getLatLonPoint();
                mLocation = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                // The camera move triggers onCameraChangeFinish, which updates mLocation again and
                // reloads the list around it.
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mLocation));
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

        if (1000 == rCode) {
            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
            if (regeocodeAddress != null) {
                // When the city is an empty string the province becomes keyCity, so later keyword
                // searches and the search screen still get a region.
                if (regeocodeAddress.getCity().equals("")) {
                    keyCity = regeocodeAddress.getProvince();
                } else {
                    keyCity = regeocodeAddress.getCity();
                }
                list = new ArrayList<PoiItem>();
                list = regeocodeAddress.getPois();
                listCate = new ArrayList<CategoryInfo>();
                for (PoiItem poiItem : list) {
                    CategoryInfo categoryInfo = new CategoryInfo();
                    categoryInfo.setName(poiItem.getTitle());
                    // The stored value joins city, district, snippet and title, for example
                    // keyCity + district + road text + place name.
                    categoryInfo.setValue(keyCity + regeocodeAddress.getDistrict() + poiItem.getSnippet() +
                            poiItem.getTitle());
                    listCate.add(categoryInfo);
                }
                // Auto-fill takes the first POI title only while isInit is true and at least one
                // POI was returned.
                if (isInit && !regeocodeAddress.getPois().isEmpty()) {
                    mAddress = regeocodeAddress.getPois().get(0).getTitle();
                    et_address.setText(mAddress);
                    et_address.setVisibility(View.VISIBLE);
                }
                if (mAddressAdapter == null) {
                    mAddressAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler,
                            mImagesNotifyer, ViewHolderFactory.HolderType.GroupFindAddressItem, true, mContext);
                    mAddressAdapter.setCheckFalseItem(true);
                    slv_address.setAdapter(mAddressAdapter);
                }
                // The new list replaces the old one; an empty POI list clears the displayed
                // entries.
                mAddressAdapter.setData(listCate);
                mAddressAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        if (rCode == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {
                // Results from an older or cancelled query are dropped, so only the latest keyword
                // search fills the list.
                if (poiResult.getQuery().equals(query)) {
                    list = new ArrayList<PoiItem>();
                    list = poiResult.getPois();
                    listCate = new ArrayList<CategoryInfo>();
                    for (PoiItem poiItem : list) {
                        CategoryInfo categoryInfo = new CategoryInfo();
                        categoryInfo.setName(poiItem.getTitle());
                        // Here the value joins province name, direction, snippet and title, unlike
                        // the reverse geocode path.
                        categoryInfo.setValue(poiItem.getProvinceName() + poiItem.getDirection() +
                                poiItem.getSnippet() + poiItem.getTitle());
                        listCate.add(categoryInfo);
                    }
                    if (mAddressAdapter == null) {
                        mAddressAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler,
                                mImagesNotifyer, ViewHolderFactory.HolderType.GroupFindAddressItem, true, mContext);
                        mAddressAdapter.setCheckFalseItem(true);
                        slv_address.setAdapter(mAddressAdapter);
                    }
                    mAddressAdapter.setData(listCate);
                    mAddressAdapter.notifyDataSetChanged();
                }
            } else {
                // The toast appears only when a 1000 code comes with no result or no query; other
                // codes are ignored silently.
                Toast.makeText(mContext, "没有搜索结果", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
