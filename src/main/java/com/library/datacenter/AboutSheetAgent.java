/*
 * Pageable agent for the about sheet: it creates an empty AboutSheetInfo, fetches data through
 * RemoteServer.apiAbout without reading any request parameter, and fills the sheet with
 * AboutSheetInfo.parser. The search key is built from DataType alone.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.info.AboutSheetInfo;
import com.library.util.MapCache;

public class AboutSheetAgent extends PageableAgent {

	@Override
	protected AboutSheetInfo CreateTmpData() {
		return new AboutSheetInfo();
	}

	@Override
	protected boolean Parser(String databuf, ListPageAble<?> result,
			MapCache cache) {
		return AboutSheetInfo.parser(databuf, (AboutSheetInfo)result);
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
		String data= RemoteServer.apiAbout(mContext);
		return data;
	}
}
