/*
 * Pageable agent for challenge lists, parsed into ChallengeSheetInfo and keyed by DataType. Only
 * DataType 1360 makes a request, calling challengeIndex with gnum and page; every other DataType
 * gets null from DataRequest.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.util.MapCache;
import com.cyraren.challenge.info.ChallengeSheetInfo;

public class ChallengeSheetAgent extends PageableAgent {

	@Override
	protected ChallengeSheetInfo CreateTmpData() {
		return new ChallengeSheetInfo();
	}

	@Override
	protected boolean Parser(String databuf, ListPageAble<?> result,
							 MapCache cache) {
		return ChallengeSheetInfo.parser(databuf, (ChallengeSheetInfo)result);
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
		String data=null;
		if (1360==dateType) {

			data= RemoteServer.challengeIndex(this.mContext, gnum, pageIndex);
			return data;
		}else{
			return null;
		}
	}

}
