/*
 * Pageable agent for GroupComListInfo results. It keys them by DataType and fetches every page
 * from RemoteServer.getGroupComInfoIndex with pid and keyword, which DataType does not affect.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.util.MapCache;
import com.cyraren.group.info.GroupComListInfo;

public class GroupComAgent extends PageableAgent {

    @Override
    protected GroupComListInfo CreateTmpData() {
        return new GroupComListInfo();
    }

    @Override
    protected boolean Parser(String result, ListPageAble<?> specialData, MapCache para) {
        return GroupComListInfo.parser(result, (GroupComListInfo)specialData);
    }

    @Override
    protected String MakeSearchKey(MapCache para) throws Exception {
        // Since pid and keyword are not part of the key, different groups or searches under one
        // DataType share a key.
        return "DataType@" + (Integer)para.get("DataType");
    }

    @Override
    protected String DataRequest(MapCache para) {
        String page = (String)para.get("page");
        String pid = (String)para.get("pid");
        String keyword = (String)para.get("keyword");
        return RemoteServer.getGroupComInfoIndex(mContext, page, pid, keyword);
    }

}
