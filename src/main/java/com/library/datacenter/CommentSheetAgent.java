/*
 * Pageable agent for comment lists: it fetches data through RemoteServer.commentList for the
 * cached page, aid and type, then parses the reply into a CommentSheetInfo. All three parameters
 * are read as Strings.
 */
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
		// The key holds the DataType together with the page, comment target and type of the request.
		Integer dateType = (Integer) cache.get("DataType");
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append("DataType").append('@');
		sbuilder.append(dateType);
		// Example: DataType 5, page "2", aid "7" and type "1" give "DataType@5@2@7@1"; a missing
		// entry appears as "null".
		sbuilder.append('@').append(cache.get("page"));
		sbuilder.append('@').append(cache.get("aid"));
		sbuilder.append('@').append(cache.get("type"));
		return sbuilder.toString();
	}

	@Override
	protected String DataRequest(MapCache cache) {
		String page = (String) cache.get("page");
		String aid = (String) cache.get("aid");
		String type = (String) cache.get("type");
		String data= RemoteServer.commentList(this.mContext, page,aid,type);
		return data;
	}

}
