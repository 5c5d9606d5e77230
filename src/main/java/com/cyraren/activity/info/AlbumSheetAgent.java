/*
 * Supplies the album-list request, the cache key and the parser that PageableAgent uses to load
 * paged AlbumSheetInfo data.
 */
package com.cyraren.activity.info;

import com.library.communication.RemoteServer;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.PageableAgent;
import com.library.util.MapCache;

public class AlbumSheetAgent extends PageableAgent {
    @Override
    protected String DataRequest(MapCache cache) {

        // All four request values are cast to String, so callers must put them into the cache as
        // Strings, or a ClassCastException follows.
        String aid = (String) cache.get("aid");
        String gnum = (String) cache.get("gnum");
        String page = (String) cache.get("page");
        String limit = (String) cache.get("limit");

        return RemoteServer.albumList(mContext, aid, gnum, page, limit);
    }

    @Override
    protected String MakeSearchKey(MapCache cache) throws Exception {
        // The key depends only on DataType: DataType 3 gives "DataType@3", and aid and the paging
        // values do not enter it.
        return ("DataType@" + (Integer) cache.get("DataType"));
    }

    @Override
    protected boolean Parser(String rsp, ListPageAble<?> tmpData, MapCache cache) {

        return AlbumSheetInfo.parser(rsp, (AlbumSheetInfo) tmpData);
    }

    @Override
    protected AlbumSheetInfo CreateTmpData() {
        return new AlbumSheetInfo();
    }

}
