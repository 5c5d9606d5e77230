/*
 * Supplies PageableAgent's hooks for exam item lists: DataRequest reads paging values and DataType
 * from the map and picks one of three RemoteServer calls, Parser fills a new TestSheetInfo, and
 * results are keyed by DataType.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.util.MapCache;
import com.cyraren.marktest.info.TestSheetInfo;

/**
 * <Pre>
 * 考试题目转换代理
 */
public class TestSheetAgent extends PageableAgent {

    @Override
    protected TestSheetInfo CreateTmpData() {
        return new TestSheetInfo();
    }

    @Override
    protected boolean Parser(String result, ListPageAble<?> newData, MapCache mMap) {
        return TestSheetInfo.parser(result, (TestSheetInfo) newData);
    }

    @Override
    protected String MakeSearchKey(MapCache mMap) throws Exception {
        // DataType 1302 gives "DataType@1302", so the key depends on DataType alone and not on
        // page or gnum.
        return "DataType@" + (Integer) mMap.get("DataType");
    }

    @Override
    protected String DataRequest(MapCache mMap) {
        // Unboxing throws NullPointerException if DataType is absent; the gnum entry is passed on
        // as the limit argument.
        int DataType = (Integer) mMap.get("DataType");
        String Page = (String) mMap.get("page");
        String limit = (String) mMap.get("gnum");

        if (1302 == DataType) {//考核历史列表需要传递txitemid
            String status = (String) mMap.get("txitemid");
            return RemoteServer.markTestProjectHistoryList(mContext, Page, limit, status);
        } else if(1303 == DataType){
            // Only 1302 and 1303 read txitemid; any other DataType goes to the item list call,
            // which takes page and limit only.
            String status = (String) mMap.get("txitemid");
            return RemoteServer.markTestProjectGroupList(mContext, Page, limit, status);
        } else {
            return RemoteServer.trainingexamItemlist(mContext, Page, limit);
        }
    }
}
