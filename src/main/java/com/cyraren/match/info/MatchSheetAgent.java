/*
 * Paged-list agent for the match list. It creates an empty MatchSheetInfo for each page, asks
 * RemoteServer for the requested page, and parses the reply with MatchSheetInfo.parser.
 */
package com.cyraren.match.info;

import com.library.communication.RemoteServer;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.PageableAgent;
import com.library.util.MapCache;

public class MatchSheetAgent extends PageableAgent {

	@Override
	protected MatchSheetInfo CreateTmpData() {
		return new MatchSheetInfo();
	}

	//解析数据到info
	@Override
	protected boolean Parser(String result, ListPageAble<?> tmpinfo, MapCache requestinfo) {
		return MatchSheetInfo.parser(result, (MatchSheetInfo) tmpinfo);
	}

	@Override
	protected String MakeSearchKey(MapCache condition) throws Exception {
		// Same key format as the ranking agent, e.g. "DataType@1"; a missing DataType yields
		// "DataType@null".
		return "DataType@" + (Integer) condition.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache requestinfo) {
		// page must be stored as a String, because any other type makes this cast throw.
		String page = (String) requestinfo.get("page");//获取到需要请求数据的页码
		return RemoteServer.matchList(mContext, page);
	}
}
