/*
 * Fetches a running group's member score ranking page by group number and parses it into
 * MemberScoreSheetInfo.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.util.MapCache;
import com.cyraren.group.info.MemberScoreSheetInfo;

public class MemberScoreSheetAgent extends PageableAgent {

	@Override
	protected MemberScoreSheetInfo CreateTmpData() {
		return new MemberScoreSheetInfo();
	}

	@Override
	protected boolean Parser(String json, ListPageAble<?> data,
			MapCache cacher) {
		return MemberScoreSheetInfo
				.parser(json, (MemberScoreSheetInfo) data);
	}

	@Override
	protected String MakeSearchKey(MapCache cacher) throws Exception {
		// The cache key comes from MapKey, not from gnum or page, giving keys like "MapKey@3"; a
		// missing MapKey yields "MapKey@null".
		Integer mapkey = (Integer) cacher.get("MapKey");
		StringBuilder sb = new StringBuilder();
		sb.append("MapKey").append("@").append(mapkey);
		return sb.toString();
	}

	@Override
	protected String DataRequest(MapCache cacher) {
		String gnum = (String) cacher.get("gnum");
		String page = (String) cacher.get("page");
		// Only gnum and page reach the request, both passed as the strings found in the map.
		String jsonStr = RemoteServer.rungroupMemberscorerank(mContext,
				gnum, page);
		return jsonStr;
	}
}
