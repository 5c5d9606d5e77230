/*
 * Pageable agent for category lists, parsed into CategorySheetInfo and keyed by DataType.
 * DataRequest selects the source by DataType: 1154 passes gnum to rungroupMemberranktab, 1270
 * passes sex to trainingAuxcategorylist, and any other value calls trainingCategory with no
 * parameters.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.info.CategorySheetInfo;
import com.library.util.MapCache;

public class CategorySheetAgent extends PageableAgent {

	@Override
	protected CategorySheetInfo CreateTmpData() {
		return new CategorySheetInfo();
	}

	@Override
	protected boolean Parser(String databuf, ListPageAble<?> result,
			MapCache cache) {
		boolean result1 = CategorySheetInfo.parser(databuf, (CategorySheetInfo)result);
		int dateType = (Integer) cache.get("DataType");
		return result1;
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
		String data;
		// Each parameter is read only inside the branch that uses it, so a request needs gnum or
		// sex only for its own DataType.
		if (1154==dateType) {
			String gnum = (String) cache.get("gnum");
			data= RemoteServer.rungroupMemberranktab(this.mContext, gnum);
		}else if (1270==dateType) {
			String sex = (String) cache.get("sex");
			data= RemoteServer.trainingAuxcategorylist(this.mContext, sex);
		}else{
			data= RemoteServer.trainingCategory(this.mContext);
		}
		return data;
	}

}
