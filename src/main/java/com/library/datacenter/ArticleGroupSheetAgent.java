/*
 * Pageable agent for article groups: DataRequest fetches the page named by "page" through
 * RemoteServer.articleIndex, and Parser fills an ArticleGroupSheetInfo from the reply. The search
 * key is "DataType@" plus the cached DataType for every page, and a missing DataType gives
 * "DataType@null".
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.util.MapCache;
import com.cyraren.news.info.ArticleGroupSheetInfo;

public class ArticleGroupSheetAgent extends PageableAgent {

	@Override
	protected ArticleGroupSheetInfo CreateTmpData() {
		return new ArticleGroupSheetInfo();
	}

	@Override
	protected boolean Parser(String databuf, ListPageAble<?> result,
			MapCache cache) {
		return ArticleGroupSheetInfo.parser(databuf, (ArticleGroupSheetInfo)result);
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
		String data= "";
		data= RemoteServer.articleIndex(this.mContext,page);
		return data;
	}

}
