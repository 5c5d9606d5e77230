/*
 * Pageable agent for a registration sheet list: it requests one page from RemoteServer.applyList
 * for the cached page and aid and parses the reply into a RegSheetInfo. The search key holds only
 * DataType, so page and aid do not change it.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.util.MapCache;
import com.cyraren.activity.info.RegSheetInfo;

public class ApplySheetAgent extends PageableAgent {

	@Override
	protected RegSheetInfo CreateTmpData() {
		return new RegSheetInfo();
	}

	@Override
	protected boolean Parser(String databuf, ListPageAble<?> result,
			MapCache cache) {
		return RegSheetInfo.parser(databuf, (RegSheetInfo)result);
	}

	@Override
	protected String MakeSearchKey(MapCache cache) throws Exception {
		Integer dateType = (Integer) cache.get("DataType");
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append("DataType").append('@');
		sbuilder.append(dateType);
		return sbuilder.toString();
	}

	@Override
	protected String DataRequest(MapCache cache) {
		String page = (String) cache.get("page");
		String aid = (String) cache.get("aid");
		String data= RemoteServer.applyList(this.mContext, page, aid);
		return data;
	}

}
