/*
 * Pageable agent for follow lists. It creates FollowSheetInfo containers, keys results by the
 * MapKey parameter, and picks one of three RemoteServer follow endpoints by DataType, passing the
 * page string through unchanged.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.util.MapCache;
import com.cyraren.follow.info.FollowSheetInfo;

public class FollowSheetAgent extends PageableAgent {

    @Override
    protected FollowSheetInfo CreateTmpData() {
        return new FollowSheetInfo();
    }

    @Override
    protected boolean Parser(String result, ListPageAble<?> specialData, MapCache para) {
        return FollowSheetInfo.parser(result, (FollowSheetInfo)specialData);
    }

    @Override
    protected String MakeSearchKey(MapCache para) throws Exception {
    	// The key depends only on MapKey, so requests differing in page, keyword or user share one
    	// key.
    	return "MapKey@" + (Integer)para.get("MapKey");
    }

    /**
     * DataType 1214 loads a user's list using an integer type and ourid, 1291 searches by keyword,
     * and any other value loads the default index. Parameters are cast directly, so a missing
     * DataType or type entry throws when unboxed.
     */
    @Override
    protected String DataRequest(MapCache para) {
        String result = "";
        String page = (String)para.get("page");
        int type = (Integer)para.get("DataType");
    	if (1214 == type) {
        	int usertype = (Integer)para.get("type");
        	String ourid = (String)para.get("ourid");
        	result = RemoteServer.followMyindex(mContext, usertype, ourid, page);
    	}else if(1291 == type){
        	String keyword = (String)para.get("keyword");
        	result = RemoteServer.followSearch(mContext, keyword, page);
        }else{
        	result = RemoteServer.followUserindex(mContext, page);
        }
    	return result;
    }

}
