package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.util.MapCache;
import com.cyraren.activity.info.CommentSheetInfo;

public class CommentSheetAgent extends PageableAgent {

	@Override
	protected CommentSheetInfo CreateTmpData() {
		return new CommentSheetInfo();
	}

	@Override
	protected boolean Parser(String databuf, ListPageAble<?> result,
			MapCache cache) {
		return CommentSheetInfo.parser(databuf, (CommentSheetInfo)result);
	}

	@Override
	protected String MakeSearchKey(MapCache cache) throws Exception {
		// The key holds only the DataType, so "DataType@" plus the type is shared across pages and
		// comment targets.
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
		// "type" is read as a String here, unlike the agents that cast it to Integer.
		String type = (String) cache.get("type");
		String data= RemoteServer.commentList(this.mContext, page,aid,type);
		return data;
	}

}
