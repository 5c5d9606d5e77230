/*
 * Lists the offline maps already downloaded, using the SmartListActivity paging framework. getList
 * sends the OfflineMapManager to the application handler with data type 1067, and the reply comes
 * back through onSearchFinised, which hands it to showContents. A long press asks for confirmation
 * and then removes that city's map. The title bar's right button opens OfflineMapCityActivity with
 * request code 2305. After a removal, or on return from that screen, the manager is destroyed,
 * rebuilt and the list reloaded.
 */
package com.library.map;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartListActivity;
import com.library.datacenter.ListPageAble;
import com.library.listener.OnClickListener;
import com.library.map.info.OfflineMapInfo;
import com.library.map.info.OfflineMapSheetInfo;
import com.library.util.HardWare;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.cyraren.R;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

/**
 * <p>Description:下载离线地图列表</p>
 */
public class OfflineMapListActivity extends SmartListActivity
        implements OfflineMapManager.OfflineMapDownloadListener
{
    // 下载管理器
    private OfflineMapManager mAmapManager = null;


    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id, Object item)
    {
        // The item is cast to OfflineMapInfo. Its city name is the key passed to remove.
        final String name = ((OfflineMapInfo) item).getCity().getCity();
        new SmartDialog2.Builder(mContext)
                .setTitle("提示")
                .setMessage("确定要删除"+name+"离线地图吗？")
                .setLeftButtonStr(HardWare.getString(mContext, R.string.cancel))
                .setRightButtonStr(HardWare.getString(mContext, R.string.delete))
                .setRightClick(new OnClickListener()
                {
                    @Override
                    public boolean onClick(View v)
                    {
                        if (null != mAmapManager)
                        {
                            // The outcome arrives in onRemove, which reloads the list.
                            mAmapManager.remove(name);
                        }
                        return true;
                    }

                }).build().show();

        return true;
    }

    @Override
    protected void setListener()
    {
        super.setListener();
        tb_titlebar.setRightOperationClickListener(new View.OnClickListener()
        {
            /**
             * 跳转到OfflineMapCityActivity界面
             */
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, OfflineMapCityActivity.class);
                // 2305 is the request code matched in onActivityResult.
                startActivityForResult(intent, 2305);
            }
        });    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult arg0 : " + requestCode + " arg1 : " + resultCode);
        // Reacts only to 2305, whatever the result code. A fresh manager is built before
        // reloading, so maps downloaded on the city screen are included.
        if (2305 == requestCode)
        {
            //返回重新加载显示
            if (null != mAmapManager)
            {
                mAmapManager.destroy();
                mAmapManager = null;
            }
            mAmapManager = new OfflineMapManager(mContext, this);
            // The type argument is ignored by getList.
            getList("1");
        }
       
    }
    @Override
    protected void init()
    {
        setNoDataDrawableId(R.drawable.icon_maps_nomap);
        // The manager is created before super.init, so it is already set if the base init asks for
        // the list.
        mAmapManager = new OfflineMapManager(this, this);
        super.init();
        tb_titlebar.setTitle(getString(R.string.offline_map));
        tb_titlebar.setRightOperation(getString(R.string.offline_city));
    }

    @Override
    public void getList(String type)
    {
        // Every call sends the current mAmapManager, which may be a freshly rebuilt instance.
        mapHasDownload(mAmapManager);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 退出时销毁下载管理器
        if (mAmapManager != null)
        {
            mAmapManager.destroy();
        }
    }

    @Override
    public View inflateTopView(LayoutInflater inflater)
    {
        return null;
    }

    @Override
    public View inflateBottomView(LayoutInflater inflater, View layoutList)
    {
        return null;
    }

    @Override
    protected View inflateOtherView(LayoutInflater inflater, View layoutList)
    {
        return null;
    }

    @Override
    public int getGridColumnNum()
    {
        return 0;
    }

    /**
     * 获取每页分页的数量
     */
    @Override
    public int getEachPageSize()
    {
        // 200 rows per page. canGetMore returns false, so only that first page is loaded.
        return 200;
    }

    /**
     * 获取Listview的吧holder类型
     */
    @Override
    public int getHolderType()
    {
        return ViewHolderFactory.HolderType.MapItem;
    }

    @Override
    public int getListDividerHeightDp()
    {
        return 0;
    }

    /**
     * Listview的item点击处理
     */
    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position,
                                long id, Object item)
    {

    }

    /**
     * 获取listView的类型(GridView,ListView)
     */
    @Override
    public int getListType()
    {
        return GenListType.ListView;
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
    public void onListOtherCallback(int taskType,
                                    int reslutCode, int callbackId, Object reObject)
    {

    }

    @Override
    protected void onSearchFinised(int resultFlag, int requestId, Object reObject)
    {
        // 1067 matches the DataType set in mapHasDownload. The second argument to showContents is
        // true whenever the error code is anything but the string "200".
        if (1067 == resultFlag)
        {
            OfflineMapSheetInfo offInfo = (OfflineMapSheetInfo) reObject;
            showContents(offInfo, !"200".equals(offInfo.getErrCode()));
        }
    }

    @Override
    public void onListItemOperate(int resultFlag, int requestId, Object reObject)
    {
    }

    @Override
    protected void getIntentData(Intent intent)
    {
    }

    @Override
    public int getGridHorizontalSpacingDp()
    {
        return 0;
    }

    @Override
    public void onDownload(int status, int completeCode, String downName)
    {
    }

    @Override
    public void onCheckUpdate(boolean hasNew, final String name)
    {
    }

    @Override
    public void onRemove(boolean success, final String name, String describe)
    {
        // 删除离线城市回调
        if (mAmapManager != null)
        {
            // The manager is rebuilt and the list reloaded whether or not the removal succeeded.
            mAmapManager.destroy();
            mAmapManager = null;
        }
        mAmapManager = new OfflineMapManager(mContext, this);
        getList("1");

    }

    @Override
    public boolean isShowImage()
    {
        return false;
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    public boolean canTopViewScroll()
    {
        return false;
    }

    @Override
    public boolean canGetMore()
    {
        return false;
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> listPageAble)
    {

    }


    protected void mapHasDownload(OfflineMapManager mapManager)
    {
        // The key joins the context hash with 1067. For example, a hash of 12345 gives
        // "12345@1067".
        MapCache cache = new MapCache();
        cache.put("MapKey", mContext.hashCode() + "@1067");
        cache.put("Callback", mHandler);
        cache.put("DataType", 1067);
        cache.put("OfflineMapManager", mapManager);
        // The request goes to the application handler as RequireData. The reply is expected back
        // through the mHandler stored under Callback.
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
    }
}
