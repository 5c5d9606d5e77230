/*
 * Pageable agent for activity lists. DataRequest picks a RemoteServer call by the DataType in the
 * request cache and returns its raw reply, which Parser fills into an ActivitySheetInfo. The
 * search key uses DataType alone, so different pages or types of one DataType share a key.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.util.MapCache;
import com.cyraren.group.info.ActivitySheetInfo;

public class ActivitySheetAgent extends PageableAgent {

	@Override
	protected ActivitySheetInfo CreateTmpData() {
		return new ActivitySheetInfo();
	}

	@Override
	protected boolean Parser(String databuf, ListPageAble<?> result,
			MapCache cache) {
		return ActivitySheetInfo.parser(databuf, (ActivitySheetInfo)result);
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
		// Unboxing throws a NullPointerException if DataType is absent, whereas page and gnum may
		// be null and are passed on unchanged.
		int dateType = (Integer) cache.get("DataType");
		String pageIndex = (String) cache.get("page");
		String num = (String) cache.get("gnum");
		String data=null;
		int type;
		if(1172==dateType) {
			type = (Integer) cache.get("type");
			data=RemoteServer.activityIndex(mContext, type, pageIndex);
		} else if(1208==dateType){
			data=RemoteServer.apiCheckininfo(mContext);
		} else if(1254==dateType){
			type = (Integer) cache.get("type");
			data=RemoteServer.userActivitylist(mContext, type, pageIndex,num);
		} else if(1312==dateType){
			String keyword = (String) cache.get("keyword");
			data=RemoteServer.searchResult(mContext, keyword, pageIndex);
		}else {
					// Every DataType not matched above ends here and needs an Integer "type" in
					// the cache.
					type = (Integer) cache.get("type");
					 data= RemoteServer.rungroupActivitlist(mContext, type, num, pageIndex);

		}
		return data;
	}
}
