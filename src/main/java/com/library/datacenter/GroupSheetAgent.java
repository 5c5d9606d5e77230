/*
 * Pageable agent for GroupSheetInfo lists, keyed by DataType alone. DataRequest maps each DataType
 * to a RemoteServer group endpoint and reads only the parameters that endpoint needs, and Parser
 * fills the supplied GroupSheetInfo from the response.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.util.MapCache;
import com.cyraren.group.info.GroupSheetInfo;

public class GroupSheetAgent extends PageableAgent {

    @Override
    protected GroupSheetInfo CreateTmpData() {
        return new GroupSheetInfo();
    }

    @Override
    protected boolean Parser(String result, ListPageAble<?> specialData, MapCache para) {
        return GroupSheetInfo.parser(result, (GroupSheetInfo)specialData);
    }

    @Override
    protected String MakeSearchKey(MapCache para) throws Exception {
        return "DataType@" + (Integer)para.get("DataType");
    }

    /**
     * Types 1142 (keyword and labelid), 1171 (lat, lng and an integer type), 1218 (labelid and a
     * string type), 1253 (ourid) and 1321 (gnum) each have their own call. Any other value uses
     * the index call with an integer type. The type parameter is cast to Integer in some branches
     * and to String for 1218, so its stored class must match the DataType being sent.
     */
    @Override
    protected String DataRequest(MapCache para) {
        String result = "";
        String page = (String)para.get("page");
        int type = (Integer)para.get("DataType");
        if(1142 == type) {
            String keyword = (String)para.get("keyword");
            String labelid = (String)para.get("labelid");
            result = RemoteServer.rungroupSearch(mContext, page, keyword, labelid);
        }else if(1171 == type) {
            String lat = (String)para.get("lat");
            String lng = (String)para.get("lng");
            int tag = (Integer)para.get("type");
            result = RemoteServer.rungroupNearby(mContext, lat, lng, tag, page);
        }else if(1218 == type) {
            String labelid = (String)para.get("labelid");
            String tag = (String)para.get("type");
            result = RemoteServer.rungroupIndex(mContext, page, labelid, tag);
        }else if(1253 == type) {
        	String ourid = (String)para.get("ourid");
            result = RemoteServer.userMyrungrouplist(mContext, ourid, page);
        }else if(1321 == type) {
        	String gnum = (String)para.get("gnum");
            result = RemoteServer.runGroupRankList(mContext, gnum, page);
        }else {
            int tag = (Integer)para.get("type");
            result = RemoteServer.rungroupMyindex(mContext, page, tag);
        }
        return result;
    }

}
