/*
 * Pageable agent for article lists, parsed into ArticleSheetInfo and keyed by DataType alone.
 * DataRequest chooses between two RemoteServer calls according to DataType.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.util.MapCache;
import com.cyraren.news.info.ArticleSheetInfo;

public class ArticleSheetAgent extends PageableAgent {

	@Override
	protected ArticleSheetInfo CreateTmpData() {
		return new ArticleSheetInfo();
	}

	@Override
	protected boolean Parser(String databuf, ListPageAble<?> result,
			MapCache cache) {
		return ArticleSheetInfo.parser(databuf, (ArticleSheetInfo)result);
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

		int dateType = (Integer) cache.get("DataType");
		String pageIndex = (String) cache.get("page");
		String gnum = (String) cache.get("gnum");
		String data="";

		// DataType 1162 needs only the page; any other value also needs an Integer "position",
		// which is passed as the type to rungroupNoticeindex together with gnum and page.
		if (1162==dateType) {
			data= RemoteServer.userCollection(this.mContext,pageIndex);
			return data;
		}else{
			int type= (Integer) cache.get("position");
			data= RemoteServer.rungroupNoticeindex(this.mContext, type, gnum, pageIndex);
		}
		return data;
	}

}
