/*
 * Pageable agent for a training calendar, parsed into CalendarSheetInfo. Its search key is
 * "MapKey@" plus the cached MapKey integer rather than DataType, so callers must put a MapKey into
 * the cache.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.cyraren.user.info.CalendarSheetInfo;

public class CalendarSheetAgent extends PageableAgent {

	@Override
	protected CalendarSheetInfo CreateTmpData() {
		return new CalendarSheetInfo();
	}

	@Override
	protected boolean Parser(String databuf, ListPageAble<?> result,
			MapCache cache) {
		return CalendarSheetInfo.parser(databuf, (CalendarSheetInfo)result);
	}

	@Override
	protected String MakeSearchKey(MapCache cache) throws Exception {
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append("MapKey").append('@');
		sbuilder.append((Integer) cache.get("MapKey"));
		return sbuilder.toString();
	}

	@Override
	protected String DataRequest(MapCache cache) {
		String nowtimes = (String) cache.get("date");
		String uid = (String) cache.get("uid");
		// When Validator.isEffective accepts the uid, that user's calendar for the given date is
		// requested; otherwise the overload without a uid is called.
		if (Validator.isEffective(uid)) {
			return RemoteServer.userTrainingcalendar(this.mContext,nowtimes,uid);
		}else{
			return RemoteServer.userTrainingcalendar(this.mContext,nowtimes);
		}
	}
}
