/*
 * Paged-list agent for one match's ranking. It supplies an empty MatchRankSheetInfo for each page,
 * fetches that page of the ranking for a match id through RemoteServer, and hands the reply to
 * MatchRankSheetInfo.parser.
 */
package com.cyraren.match.info;

import com.library.communication.RemoteServer;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.PageableAgent;
import com.library.util.MapCache;

/**
 * Description: 赛事排行榜的代理
 */
public class MatchRankSheetAgent extends PageableAgent {

	@Override
	protected MatchRankSheetInfo CreateTmpData() {
		return new MatchRankSheetInfo();
	}

	//解析数据到info
	@Override
	protected boolean Parser(String result, ListPageAble<?> tmpinfo, MapCache requestinfo) {
		return MatchRankSheetInfo.parser(result, (MatchRankSheetInfo) tmpinfo);
	}

	@Override
	protected String MakeSearchKey(MapCache condition) throws Exception {
		// A DataType of 3 gives the key "DataType@3". A missing value gives "DataType@null", and a
		// value that is not an Integer throws ClassCastException.
		return "DataType@" + (Integer) condition.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache requestinfo) {
		String page = (String) requestinfo.get("page");//获取到需要请求数据的页码
		String id = (String) requestinfo.get("matchid");
		return RemoteServer.matchRankList(mContext, page, id);
	}
}
