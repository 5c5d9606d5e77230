/*
 * Fetches reward list pages and parses them into MyRewardSheetInfo, keyed in the caches by
 * DataType alone.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.util.MapCache;
import com.cyraren.challenge.info.MyRewardSheetInfo;

public class MyRewardSheetAgent extends PageableAgent {

    @Override
    protected MyRewardSheetInfo CreateTmpData() {
        return new MyRewardSheetInfo();
    }

    @Override
    protected boolean Parser(String json, ListPageAble<?> data,
                             MapCache cacher) {
        return MyRewardSheetInfo.parser(json,
                (MyRewardSheetInfo) data);
    }

    @Override
    protected String MakeSearchKey(MapCache cacher) throws Exception {
        Integer dataType = (Integer) cacher.get("DataType");

        StringBuilder sb = new StringBuilder();
        // For example, DataType 7 gives "DataType@7", which is shared by every page.
        sb.append("DataType").append("@").append(dataType);

        return sb.toString();
    }

    @Override
    protected String DataRequest(MapCache cacher) {
        int dataType = (Integer) cacher.get("DataType");
        String page = (String) cacher.get("page");
        String jsonStr = null;
        // Only the page entry reaches the request.
        jsonStr = RemoteServer.myReward(mContext, page);

        return jsonStr;
    }

}
