/*
 * Supplies PageableAgent's hooks for user lists: DataRequest branches on the integer DataType in
 * the map, reading a different set of entries for each RemoteServer call, Parser fills a new
 * UserSheetInfo, and MakeSearchKey keys results by MapKey. For DataType 1146 both DataRequest and
 * Parser read the integer type entry, so the map must carry it for the request and again for
 * parsing.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.info.UserInfo;
import com.library.info.UserSheetInfo;
import com.library.util.MapCache;

/**
 * <Pre>
 * 人员数据表单转换代理
 */
public class UserSheetAgent extends PageableAgent {

    @Override
    protected UserSheetInfo CreateTmpData() {
        return new UserSheetInfo();
    }

    @Override
    protected boolean Parser(String result, ListPageAble<?> newData,
                             MapCache mMap) {
        // The parse result is returned unchanged; the loop below runs whether or not parsing
        // succeeded, over whatever items newData holds.
        boolean bRet = UserSheetInfo.parser(result, (UserSheetInfo) newData);

        // Unboxing throws NullPointerException if DataType is absent, and the cast on each item
        // requires every entry to be a UserInfo.
        if (1146 == (Integer) mMap
                .get("DataType"))//排名
        {
            int type = (Integer) mMap.get("type");
            //排名数据需要把type写入每个实体
            for (int i = 0; i < newData.size(); i++) {
                ((UserInfo) newData.getItem(i)).setType(type);
            }
        }
        return bRet;
    }

    @Override
    protected String MakeSearchKey(MapCache mMap) throws Exception {
        // Keyed only by MapKey, for example "MapKey@3", so two requests with the same MapKey share
        // a key whatever their DataType or page.
        return "MapKey@" + (Integer) mMap.get("MapKey");
    }

    @Override
    protected String DataRequest(MapCache mMap) {
        String page = (String) mMap.get("page");
        // Each branch casts its entries as shown: type is Integer and the rest are String, so a
        // wrongly typed value throws ClassCastException and a missing type throws
        // NullPointerException.
        int DataType = (Integer) mMap.get("DataType");
        if (1127 == DataType) {
            String g_id = (String) mMap.get("id");
            return RemoteServer.bbsUplist(mContext, g_id, page);
        } else if (1146 == DataType) {//排名
            // Here and for 1148, 1293 and 1307 the group value comes from gnum, while 1386 reads
            // gnum as activeid and 1127 reads id instead.
            String g_id = (String) mMap.get("gnum");
            String stime = (String) mMap.get("starttime");
            String etime = (String) mMap.get("endtime");
            int type = (Integer) mMap.get("type");
            String itemid = (String) mMap.get("itemid");
            String tabid = (String) mMap.get("tabid");
            String staticstype = (String) mMap.get("staticstype");
            return RemoteServer.rungroupMemberrank(mContext, g_id, page, stime, etime,
                    type, itemid, tabid, staticstype);
        } else if (1148 == DataType) {
            String g_id = (String) mMap.get("gnum");
            int type = (Integer) mMap.get("type");
            return RemoteServer.rungroupMemberlist(mContext, g_id, page, type);
        } else if (1214 == DataType) {
            int type = (Integer) mMap.get("type");
            String p = (String) mMap.get("ourid");
            return RemoteServer.followMyindex(mContext, type, p, page);
        } else if (1293 == DataType) {
            String g_id = (String) mMap.get("gnum");
            String starttime = (String) mMap.get("starttime");
            String p = (String) mMap.get("rcid");
            return RemoteServer.recordList(mContext, page, g_id,
                    starttime, p);
        }else if(1307 == DataType) {
            String gnum = (String) mMap.get("gnum");
            String itemType = (String) mMap.get("txitemid");
            String starttime = (String) mMap.get("date");
            String sex = (String) mMap.get("sex");
            return RemoteServer.testRecordList(mContext, page, gnum, itemType,
                    starttime, sex);
        } else if (1386 == DataType) {
            String activeid = (String) mMap.get("gnum");
            String p = (String) mMap.get("limit");
            return RemoteServer.groupPromiseList(mContext, page, activeid, p);
        } else {
            // Any DataType not matched above ends in the training coach call, which uses only
            // page.
            return RemoteServer.trainingCoach(mContext, page);
        }
    }
}
