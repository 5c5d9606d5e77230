/*
 * Fetches challenge index pages, filtered by tab type and group number, and parses them into
 * MyChallengeSheetInfo pages.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.util.MapCache;
import com.cyraren.challenge.info.MyChallengeSheetInfo;

public class MyChallengeSheetAgent extends PageableAgent {

    @Override
    protected MyChallengeSheetInfo CreateTmpData() {
        return new MyChallengeSheetInfo();
    }

    @Override
    protected boolean Parser(String json, ListPageAble<?> data,
                             MapCache cacher) {
        new MyChallengeSheetInfo();
        return MyChallengeSheetInfo.parser(json,
                (MyChallengeSheetInfo) data);
    }

    @Override
    protected String MakeSearchKey(MapCache cacher) throws Exception {
        // The key holds only DataType, so pages of one type share a cached result, e.g.
        // "DataType@5" for type 5.
        Integer dataType = (Integer) cacher.get("DataType");
        StringBuilder sb = new StringBuilder();
        sb.append("DataType").append("@").append(dataType);
        return sb.toString();
    }

    @Override
    protected String DataRequest(MapCache cacher) {
        int dataType = (Integer) cacher.get("DataType");
        String page = (String) cacher.get("page");
        String tabtype = (String) cacher.get("tabtype");
        String gnum = (String) cacher.get("gnum");
        String jsonStr = null;
        // The page, tabtype and gnum values are forwarded exactly as found in the map, including
        // null when absent.
        jsonStr = RemoteServer.myChallengeIndex(mContext, page, tabtype, gnum);
        return jsonStr;
    }

}
