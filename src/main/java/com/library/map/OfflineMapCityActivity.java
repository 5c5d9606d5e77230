/*
 * Shows a searchable, expandable list of provinces and cities whose offline maps can be
 * downloaded, built from the AMap OfflineMapManager. Three built-in groups come first: the current
 * location's city, the single-city provinces, and Hong Kong and Macau. The location client is set
 * up in onCreate before super.onCreate, and the list building later reads its last known fix,
 * falling back to onLocationChanged when no fix was cached. A search swaps in an adapter holding
 * only the matching cities, and the download, check and removal callbacks redraw or toast through
 * mHandler.
 */
package com.library.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.library.component.SmartFragmentActivity;
import com.library.listener.OnSearchBarListener;
import com.library.util.HardWare;
import com.library.util.LogUtil;
import com.library.util.Validator;
import com.cyraren.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>Description:下载离线地图的城市列表省，市列表</p>
 */
public class OfflineMapCityActivity extends SmartFragmentActivity implements
        OfflineMapManager.OfflineMapDownloadListener, LocationSource, AMapLocationListener
{
    // 下载管理器
    private OfflineMapManager mAmapManager = null;
    // 省列表
    private List<OfflineMapProvince> mProvinceList = new ArrayList<OfflineMapProvince>();
    // 市列表
    private List<OfflineMapCity> mCityList = new ArrayList<OfflineMapCity>();
    /**
     * Found in findViews. Its adapter is replaced on every search that matches at least one city.
     */
    ExpandableListView mAllOfflineMapList;
    /**
     * Set by activate and cleared by deactivate. onLocationChanged stops locating only while this
     * is non-null.
     */
    LocationSource.OnLocationChangedListener mListener;
    /**
     * Created in onCreate. Nulled by deactivate and by onDestroy, so each of those releases it at
     * most once.
     */
    AMapLocationClient mlocationClient;
    // 适配器
    private OfflineListAdapter mAdapter;
    /**
     * The title bar's edit text. If the first lookup in init returns null, it is fetched again
     * after the search bar is shown.
     */
    private AutoCompleteTextView mEditText;

    /**
     * 搜索栏回车监听
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener()
    {
        // Acts only on ENTER at ACTION_UP, so one key press starts one search and the down event
        // is ignored. Returning false for every other key lets normal typing go through.
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event)
        {
            // 是否是回车键
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
            {
                // The soft keyboard is hidden before searching, so the result list is not covered
                // by it.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 输入法是否处于激活状态
                if (imm.isActive())
                {
                    // 隐藏软键盘
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

                }
                // Empty or invalid input is handled inside searchCity with a toast.
                searchCity(mEditText.getText().toString());
                return true;
            }
            return false;
        }
    };
    
    /**
     * Sets up a single, high-accuracy fix that includes the address and refuses mock locations. A
     * fresh fix is requested only when the client has no cached location.
     */
    @Override
    public void onCreate(Bundle arg0)
    {
        // 初始化定位
        if (null == mlocationClient)
        {
            // The activity is both the location listener and, through mListener, the map's
            // location source.
            mlocationClient = new AMapLocationClient(mContext);
            mlocationClient.setLocationListener(this);
            // 初始化定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 获取地理地址
            mLocationOption.setNeedAddress(true);
            // 单次定位
            mLocationOption.setOnceLocation(true);
            // 开启wifi定位
            mLocationOption.setWifiActiveScan(true);
            //设置是否允许模拟定位
            mLocationOption.setMockEnable(false);
            // 时间间隔
            mLocationOption.setInterval(2000);
            // Options must be applied before startLocation so that the single-fix mode takes
            // effect.
            mlocationClient.setLocationOption(mLocationOption);
            
            // 开始定位
            if (null == mlocationClient.getLastKnownLocation())
            {
                // If a cached location exists, no fix is started. initProvinceListAndCityMap then
                // builds the location group from that cached value alone.
                mlocationClient.startLocation();
            }
        }
        // super.onCreate runs only after mlocationClient exists, because the list building
        // dereferences it without a null check.
        super.onCreate(arg0);
    }

    @Override
    protected View findViews()
    {
        // Only the list is looked up here. Returning null leaves the content view to the base
        // class.
        mAllOfflineMapList = (ExpandableListView)findViewById(R.id.elv_list);
        return null;
    }

    @Override
    protected void init()
    {
        tb_titlebar.setLeftOperationVisible(View.VISIBLE);
        tb_titlebar.setLeftOperation("");

        View v = tb_titlebar.getSearchLayout();
        // A width of -1 is MATCH_PARENT. The height is 30dp, so the search box fills the space
        // between the left and right title operations.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1,
                HardWare.dip2px(mContext, 30));
        lp.addRule(RelativeLayout.LEFT_OF, R.id.title_rightOperation);
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.title_leftOperation);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // 10dp left margin and 10dp bottom margin, with no top or right margin.
        lp.setMargins(HardWare.dip2px(mContext, 10), 0, 0, HardWare.dip2px(mContext, 10));
        v.setLayoutParams(lp);

        tb_titlebar.setRightOperation(getString(R.string.search));
        mEditText = tb_titlebar.getEditTextView();
        if (null != mEditText)
        {
            // Any key listener is cleared first. onKeyListener is attached again at the end of the
            // search bar setup.
            mEditText.setOnKeyListener(null);
        }
        // 退出按钮
        tb_titlebar.setLeftOperationClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 输入法是否处于激活状态
                if (imm.isActive())
                {
                    // 隐藏软键盘
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                }
                // finish runs 300 ms later on the Timer's own thread. The timer then cancels
                // itself so that thread can end.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask()
                {
                    public void run()
                    {
                        finish();
                        timer.cancel();
                    }
                }, 300);
            }
        });

        // 开始搜索的按钮
        tb_titlebar.showAndSetSearchBarListner(getString(R.string.input_city_please), true, new OnSearchBarListener()
        {
            @Override
            public void onSearchTextChange(View searchBar, CharSequence text)
            {
            }

            @Override
            public void onSearchStart(View searchBar)
            {
                // The search button and the ENTER key both end up in searchCity.
                searchCity(mEditText.getText().toString());
            }

            @Override
            public void onClick(View view)
            {
            }
        });

        if (null == mEditText)
        {
            mEditText = tb_titlebar.getEditTextView();
        }

        // 编辑框添加搜索监听
        if (null != mEditText)
        {
            mEditText.setOnKeyListener(onKeyListener);
        }
        // The manager must exist before initProvinceListAndCityMap and the adapter, because both
        // call into it.
        mAmapManager = new OfflineMapManager(this, this);
        // 初始化省和市列表
        initProvinceListAndCityMap();

        // 设置适配器
        mAdapter = new OfflineListAdapter(mProvinceList, mAmapManager, mContext);
        // The adapter also serves as the group collapse and expand listener, so it is attached in
        // all three roles.
        mAllOfflineMapList.setAdapter(mAdapter);
        mAllOfflineMapList.setOnGroupCollapseListener(mAdapter);
        mAllOfflineMapList.setOnGroupExpandListener(mAdapter);

        // 去除ExpandableListView Indicator
        mAllOfflineMapList.setGroupIndicator(null);
        // Simulates a click on position 0, the first group row, with id -1.
        mAllOfflineMapList.performItemClick(null, 0, -1L);
    }

    /**
     * 搜索城市
     * 
     * @param key
     *        搜索的关键字
     */
    private void searchCity(String key)
    {
        // Blank or invalid keys only show the input prompt and leave the list unchanged.
        if (!Validator.isEffective(key))
        {
            HardWare.ToastShort(mContext, R.string.input_city_please);
            return;
        }
        ArrayList<OfflineMapCity> searchCityList = new ArrayList<OfflineMapCity>();
        // This is a case-sensitive substring match over mCityList, which holds the cities of every
        // province, including the national overview entry. A one-character key matches every city
        // name that contains it.
        for (int i = 0; i < mCityList.size(); i++)
        {
            OfflineMapCity city = mCityList.get(i);
            if (city.getCity().contains(key))
            {
                searchCityList.add(city);
            }
        }
        // 判断是否搜到对应城市
        if (searchCityList.size() > 0)
        {
            List<OfflineMapProvince> tmpProvinceList = new ArrayList<OfflineMapProvince>();
            // Matches are wrapped in one unnamed group, so the adapter shows them as a single
            // expandable section.
            OfflineMapProvince province = new OfflineMapProvince();
            province.setProvinceName("");
            province.setCityList(searchCityList);
            // 添加到省集合
            tmpProvinceList.add(province);
            // 重新设置适配器
            mAdapter = new OfflineListAdapter(tmpProvinceList, mAmapManager, mContext);
            // 设置适配器
            mAllOfflineMapList.setAdapter(mAdapter);
            // The new adapter must be registered as the listener again, or the old adapter would
            // keep receiving collapse and expand events.
            mAllOfflineMapList.setOnGroupCollapseListener(mAdapter);
            mAllOfflineMapList.setOnGroupExpandListener(mAdapter);
            // 去除ExpandableListView Indicator
            mAllOfflineMapList.setGroupIndicator(null);
            // As in init, a click is simulated on the first group row.
            mAllOfflineMapList.performItemClick(null, 0, -1L);
        }
        else {
            // When nothing matches, the previous adapter and list stay on screen.
            HardWare.ToastShort(mContext, "找不到该城市");
        }
    }

    @Override
    protected void onDestroy()
    {
        // Both the download manager and the location client are released, and the location client
        // reference is nulled afterwards.
        super.onDestroy();
        // 退出时销毁下载管理器
        if (mAmapManager != null)
        {
            mAmapManager.destroy();
        }
        // 退出时销毁定位客户端
        if (mlocationClient != null)
        {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    @Override
    protected boolean showDialog(Message message)
    {
        return false;
    }

    @Override
    protected boolean closeDialog(Message message)
    {
        return false;
    }

    @Override
    protected void onOtherCallback(int taskType, int reslutCode, int callbackId, Object reObject)
    {
    }

    @Override
    protected void setListener()
    {
    }

    /**
     * 初始化当前窗口使用的省和市列表
     */
    private void initProvinceListAndCityMap()
    {
        // 获取所有离线地图省信息
        List<OfflineMapProvince> proList = mAmapManager.getOfflineMapProvinceList();

        // 添加“本地定位”，“直辖市”，“港澳”选项
        mProvinceList.add(0, null);
        // Slots 0 to 2 hold null placeholders so that the location, municipality and Hong
        // Kong/Macau groups stay at the top while real provinces are appended after them. Each
        // placeholder is replaced further down.
        mProvinceList.add(1, null);
        mProvinceList.add(2, null);
        ArrayList<OfflineMapCity> zhiXiaShiList = new ArrayList<OfflineMapCity>();
        ArrayList<OfflineMapCity> notProList = new ArrayList<OfflineMapCity>();
        ArrayList<OfflineMapCity> locationList = new ArrayList<OfflineMapCity>();
        // A province with several cities is added as it is. A province with exactly one city goes
        // to the Hong Kong/Macau group if its name contains either of those names. Otherwise it
        // goes to the municipality group, unless it is the national overview entry, which joins no
        // group.
        for (int i = 0; i < proList.size(); i++)
        {
            OfflineMapProvince p = proList.get(i);

            if (p.getCityList().size() != 1)
            {
                mProvinceList.add(p);
            }
            else {
                // 特殊处理直辖市，港澳
                String proName = p.getProvinceName();
                if (proName.contains("香港"))
                {
                    notProList.addAll(p.getCityList());
                    
                }
                else if (proName.contains("澳门"))
                {
                    notProList.addAll(p.getCityList());
                }
                else if (!proName.contains("全国概要图")){
                    zhiXiaShiList.addAll(p.getCityList());
                }
            }
            // Every province's cities, including the overview entry, feed mCityList, which is the
            // pool for searching and for matching location codes.
            mCityList.addAll(p.getCityList());
        }
        OfflineMapProvince locProvince = new OfflineMapProvince();
        locProvince.setProvinceName("");
        // Only the cached fix is read here. If it is null, the location group stays empty until
        // onLocationChanged fills it.
        AMapLocation mapLocation =  mlocationClient.getLastKnownLocation();
        if(null != mapLocation){
            String locCityCode = mapLocation.getCityCode();
            if (Validator.isEffective(locCityCode))
            {
            //循环遍历定位到的城市与离线地图城市对比
                for(int i = 0;i < proList.size();i++){
                    List<OfflineMapCity> cities = proList.get(i).getCityList();
                    // The break stops at the first code match within one province, but the scan
                    // still continues through the remaining provinces.
                    for(int j = 0;j < cities.size();j++){
                       OfflineMapCity c = cities.get(j);
                       if(locCityCode.equals(c.getCode())){
                           locationList.add(c);
                           break;
                       }
                    }
                }
            }
        }
        locProvince.setCityList(locationList);
        // Group 0 is named "" and may be empty. The adapter shares this same list object, which is
        // why onLocationChanged can fill it in place.
        mProvinceList.set(0, locProvince);

        // 设置直辖市列表
        OfflineMapProvince zhixiashi = new OfflineMapProvince();
        zhixiashi.setProvinceName("直辖市");
        zhixiashi.setCityList(zhiXiaShiList);
        // Group 1 collects the single-city provinces that are neither Hong Kong, Macau nor the
        // overview entry.
        mProvinceList.set(1, zhixiashi);
        // 设置港澳列表
        OfflineMapProvince xianggang = new OfflineMapProvince();
        xianggang.setProvinceName("港澳");
        xianggang.setCityList(notProList);
        // Group 2 collects the Hong Kong and Macau entries.
        mProvinceList.set(2, xianggang);
    }

    @Override
    public void onDownload(int status, int completeCode, String downName)
    {
        // Most statuses are only logged. A network exception also shows a toast and calls pause on
        // the manager.
        switch (status)
        {
        // amap 异常类型
            case OfflineMapStatus.EXCEPTION_AMAP:
            {
                LogUtil.e(TAG, "download:  EXCEPTION_AMAP " + downName);
            }
                break;
            // 网络异常
            case OfflineMapStatus.EXCEPTION_NETWORK_LOADING:
            {
                LogUtil.e(TAG, "download:  EXCEPTION_NETWORK_LOADING " + downName);
                HardWare.ToastShort(mContext, R.string.NetWorkException);
                mAmapManager.pause();
            }
                break;
            // sd卡错误
            case OfflineMapStatus.EXCEPTION_SDCARD:
            {
                LogUtil.e(TAG, "download:  EXCEPTION_SDCARD " + downName);
            }
                break;
            // 等待
            case OfflineMapStatus.WAITING:
            {
                LogUtil.d(TAG, "WAITING: " + completeCode + "%," + downName);
            }
                break;
            case OfflineMapStatus.SUCCESS:
            {
                // 下载成功的回调
                LogUtil.d(TAG, "download: SUCCESS," + downName);
            }
                break;
            case OfflineMapStatus.ERROR:
            {
                // 下载出错的回调
                LogUtil.e(TAG, "download:  ERROR " + downName);
            }
                break;
            case OfflineMapStatus.LOADING:
            {
                // 正在下载的回调
                LogUtil.d(TAG, "download: " + completeCode + "%," + downName);
            }
                break;
            case OfflineMapStatus.UNZIP:
            {
                // 正在解压的回调
                LogUtil.d(TAG, "unzip: " + completeCode + "%," + downName);
            }
                break;
            case OfflineMapStatus.PAUSE:
            {
                // 下载暂停的回调
                LogUtil.d(TAG, "pause: " + completeCode + "%," + downName);
            }
                break;
            default:
            {

            }
                break;
        }
        // Whatever the status, the adapter is redrawn through mHandler so that progress and state
        // changes reach the rows.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onCheckUpdate(boolean hasNew, final String name)
    {
        // Logs every check. The toast below says an update was found without checking hasNew.
        LogUtil.i("amap-demo", "onCheckUpdate " + name + " : " + hasNew);

        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // 发现新版本后的回调
                HardWare.ToastShort(mContext, "检查到" + name + "有更新");
            }
        });
    }

    @Override
    public void onRemove(boolean success, final String name, String describe)
    {
        LogUtil.i("amap-demo", "onRemove " + name + " : " + success + " , " + describe);
        // Copied into a final local so the posted Runnable can read it.
        final boolean removed = success;
        // 删除离线城市回调
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mAdapter.notifyDataSetChanged();
                // Shows success or failure after the list has been redrawn.
                HardWare.ToastShort(mContext, "删除" + name + (removed ? "成功" : "失败"));
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation location)
    {
        // 定位成功后填充本地定位分组
        if (location != null && location.getErrorCode() == 0 && !mProvinceList.isEmpty())
        {
            // Group 0 is filled only while it is still empty, so a group already built from the
            // cached fix is not duplicated. Unlike the setup scan, this adds every city in
            // mCityList whose code matches.
            String locCityCode = location.getCityCode();
            List<OfflineMapCity> locList = mProvinceList.get(0).getCityList();
            if (Validator.isEffective(locCityCode) && locList.isEmpty())
            {
                for (OfflineMapCity c : mCityList)
                {
                    if (locCityCode.equals(c.getCode()))
                    {
                        locList.add(c);
                    }
                }
                // The list is redrawn only when the group was actually filled.
                mAdapter.notifyDataSetChanged();
            }
        }
        if (mListener != null && location != null)
        {
            // Locating is stopped only after a successful fix and only while a map listener is
            // active.
            if (location != null && location.getErrorCode() == 0)
            {
                mlocationClient.stopLocation();
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener)
    {
        // This only stores the listener. Locating is started in onCreate, not here.
        mListener = listener;
    }

    @Override
    public void deactivate()
    {
        // The location client is destroyed here as well. Nulling it keeps onDestroy from releasing
        // it again.
        mListener = null;
        if (mlocationClient != null)
        {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected void getIntentData(Intent intent)
    {
    }

    @Override
    protected int getLayoutResID()
    {
        // The layout must contain R.id.elv_list for findViews.
        return R.layout.map_city;
    }

    @Override
    protected void onSearchFinised(int ResultFlag, int requestId, Object reObject)
    {
    }
}
