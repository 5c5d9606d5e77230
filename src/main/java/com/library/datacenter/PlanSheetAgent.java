/*
 * Loads training record pages into PlanSheetInfo, choosing the remote endpoint by DataType. Type
 * 1261 is the exception: it lists trainings waiting for upload, read from the local training store
 * for the current user.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.cyraren.training.TrainingDataHelper;
import com.cyraren.training.info.PlanSheetInfo;

public class PlanSheetAgent extends PageableAgent {
	@Override
	protected PlanSheetInfo CreateTmpData() {
		return new PlanSheetInfo();
	}

	@Override
	protected boolean Parser(String data, ListPageAble<?> lp, MapCache cacher) {

		// Unboxing throws a NullPointerException when DataType is absent.
		int dataType = (Integer) cacher.get("DataType");
		PlanSheetInfo planSheet = (PlanSheetInfo) lp;
		boolean ret = PlanSheetInfo.parser(data, planSheet);
		// local data request
		if (1261 == dataType) {
			// For 1261 the parsed reply is replaced by the local list, error code 200 and a
			// no-pending-records message are set, and the result is forced to true so Build always
			// runs.
			planSheet
					.setObjects(TrainingDataHelper.getInstance(mContext)
							.getWait4UploadTraining(
									LibConfigure.getUserId(mContext)));
			lp.setErrCode("200");
			lp.setMsg("暂无待上传训练记录");
			ret = true;
		}
		return ret;
	}

	@Override
	protected String MakeSearchKey(MapCache cacher) throws Exception {
		// The key holds only DataType, so all pages of one type share a cached reply, e.g.
		// "DataType@1161".
		Integer dataType = (Integer) cacher.get("DataType");
		StringBuilder sb = new StringBuilder();
		sb.append("DataType").append("@").append(dataType);

		return sb.toString();
	}

	@Override
	protected String DataRequest(MapCache cacher) {
		int dataType = (Integer) cacher.get("DataType");
		String page = (String) cacher.get("page");
		String userId = (String) cacher.get("id");
		String jsonStr = null;
		if (1161 == dataType) {
			jsonStr = RemoteServer.userTrainingrecord(mContext, page);
		} else if (1261 == dataType) {
			// No remote call is made for 1261, because Parser fills the data locally.
			jsonStr = "";
		} else if (1272 == dataType) {
			String gnum = (String) cacher.get("gnum");
			jsonStr = RemoteServer.rungroupRunsignlist(mContext, gnum, page);
		} else {
			// The default branch sends the id entry as the user whose records are wanted.
			jsonStr = RemoteServer.trainingRecord(mContext, userId, page);
		}
		return jsonStr;
	}

}
