/*
 * Supplies PageableAgent's hooks for region data: DataRequest fetches the region list from
 * RemoteServer without reading the map, Parser fills a new RegionSheetInfo, and MakeSearchKey keys
 * it by MapKey.
 */
package com.library.datacenter;

import com.library.city.info.RegionSheetInfo;
import com.library.communication.RemoteServer;
import com.library.util.MapCache;

/**
 * <Pre>
 * 城市区域数据转换代理
 */
public class RegionSheetAgent extends PageableAgent {
    @Override
    protected RegionSheetInfo CreateTmpData() {
        return new RegionSheetInfo();
    }

    @Override
    protected boolean Parser(String result, ListPageAble<?> newData,
                             MapCache mMap) {
        return RegionSheetInfo.parser(result, (RegionSheetInfo) newData);
    }

    @Override
    protected String MakeSearchKey(MapCache mMap) throws Exception {
        // MapKey 7 gives "MapKey@7"; a missing entry gives "MapKey@null".
        return "MapKey@" + (Integer) mMap.get("MapKey");
    }

    @Override
    protected String DataRequest(MapCache mMap) {
        return RemoteServer.getRegion(mContext);
    }
}
