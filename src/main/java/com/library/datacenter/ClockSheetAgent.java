/*
 * Pageable agent for clock group lists: it fetches one page from RemoteServer.clockGroupList for
 * the cached gnum and page and parses it into ClockSheetInfo. Its search key is "MapKey@" plus the
 * cached MapKey integer, not DataType.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.info.ClockSheetInfo;
import com.library.util.MapCache;

public class ClockSheetAgent extends PageableAgent {

	@Override
	protected ClockSheetInfo CreateTmpData() {
		return new ClockSheetInfo();
	}

	@Override
	protected boolean Parser(String databuf, ListPageAble<?> result,
			MapCache cache) {
		return ClockSheetInfo.parser(databuf, (ClockSheetInfo)result);
	}

	@Override
	protected String MakeSearchKey(MapCache cache) throws Exception {
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append("MapKey").append('@');
		sbuilder.append((Integer) cache.get("MapKey"));
		return sbuilder.toString();
	}

	@Override
	protected String DataRequest(MapCache cache) {
		String pageIndex = (String) cache.get("page");
		String num = (String) cache.get("gnum");
		String data= RemoteServer.clockGroupList(this.mContext,num,pageIndex);
		return data;
	}

}
