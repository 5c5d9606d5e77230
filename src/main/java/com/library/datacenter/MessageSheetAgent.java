/*
 * Loads message box pages, or comment-and-like lists when DataType is 1259, into MessageSheetInfo
 * pages.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.util.MapCache;
import com.cyraren.info.MessageSheetInfo;

public class MessageSheetAgent extends PageableAgent {

    @Override
    protected MessageSheetInfo CreateTmpData() {
        return new MessageSheetInfo();
    }

    @Override
    protected boolean Parser(String json, ListPageAble<?> data,
                             MapCache cacher) {
        return MessageSheetInfo.parser(json,
                (MessageSheetInfo) data);
    }

    @Override
    protected String MakeSearchKey(MapCache cacher) throws Exception {
        // The key depends only on DataType, so every page of one type maps to the same cached
        // reply, e.g. "DataType@1259".
        Integer dataType = (Integer) cacher.get("DataType");
        StringBuilder sb = new StringBuilder();
        sb.append("DataType").append("@").append(dataType);
        return sb.toString();
    }

    @Override
    protected String DataRequest(MapCache cacher) {
        // Unboxing throws a NullPointerException when the map has no DataType entry.
        int dataType = (Integer) cacher.get("DataType");
        String page = (String) cacher.get("page");
        String jsonStr = null;
        if (1259 == dataType) {
            jsonStr = RemoteServer.apiCommentlikelist(mContext,
                    page);
        } else {
            jsonStr = RemoteServer.apiMessagebox(mContext, page);
        }
        return jsonStr;
    }

}
