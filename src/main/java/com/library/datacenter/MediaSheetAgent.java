/*
 * Loads training auxiliary media lists into MediaSheetInfo pages, choosing between two remote
 * endpoints by the DataType entry of the request map.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.util.MapCache;
import com.cyraren.training.info.MediaSheetInfo;

public class MediaSheetAgent extends PageableAgent {

	@Override
	protected MediaSheetInfo CreateTmpData() {
		return new MediaSheetInfo();
	}

	@Override
	protected boolean Parser(String json, ListPageAble<?> data,
			MapCache cacher) {
		int PageAction = 2005;
		boolean isret = MediaSheetInfo.parser(json, (MediaSheetInfo) data,
				PageAction);
		// The raw reply is kept on the page object even when parsing fails.
		data.setJson(json);
		return isret;
	}

	@Override
	protected String MakeSearchKey(MapCache cacher) throws Exception {
		Integer dataType = (Integer) cacher.get("DataType");

		StringBuilder sb = new StringBuilder();
		// The key holds only DataType, so every page and id of one type shares a cached result,
		// e.g. "DataType@1271".
		sb.append("DataType").append("@").append(dataType);

		return sb.toString();
	}

	@Override
	protected String DataRequest(MapCache cacher) {
		int dataType = (Integer) cacher.get("DataType");
		String page = (String) cacher.get("page");
		String id = (String) cacher.get("tbiid");
		String days = (String) cacher.get("days");
		String jsonStr = null;
		// Type 1271 asks for the list by category and sends neither page nor days.
		if (1271 == dataType) {
			String categoryid = (String) cacher.get("categoryid");
			jsonStr = RemoteServer.trainingAuxiliarylist(mContext, id,
					categoryid);
		} else {
			jsonStr = RemoteServer.trainingAuxlist(mContext, id, days, page);
		}
		return jsonStr;
	}

}
