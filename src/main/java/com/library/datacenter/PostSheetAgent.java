/*
 * Loads forum post lists into PostSheetInfo from one of four endpoints chosen by DataType: search,
 * a post detail, the user's own posts, or the board index. For detail pages the parser also sets
 * each post user's admin flag according to whether the sheet owner is the logged-in user.
 */
package com.library.datacenter;

import com.library.communication.RemoteServer;
import com.library.info.UserInfo;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.cyraren.bbs.info.PostInfo;
import com.cyraren.bbs.info.PostSheetInfo;

public class PostSheetAgent extends PageableAgent {
	@Override
	protected PostSheetInfo CreateTmpData() {
		return new PostSheetInfo();
	}

	@Override
	protected boolean Parser(String json, ListPageAble<?> muster,
			MapCache cacher) {
		PostSheetInfo ls = (PostSheetInfo) muster;
		boolean isret = PostSheetInfo.parser(json, ls);
		int dataType = (Integer) cacher.get("DataType");
		// Every post user gets the same flag, true only when the owner's id equals the current
		// user id.
		if (1125 == dataType) {
			UserInfo owner = ls.getOwner();
			if (owner != null) {
				String curuserid = LibConfigure.getUserId(mContext);
				PostInfo pst;
				for (int i = 0; i < muster.size(); i++) {
					pst = (PostInfo) muster.getItem(i);
					UserInfo user = pst.getUser();
					if (user != null)
						user.setAdmin(owner.getId().equals(curuserid));
				}
			}
		}

		return isret;
	}

	@Override
	protected String MakeSearchKey(MapCache cacher) throws Exception {
		// The key holds only DataType, so keyword searches with different keywords share one
		// cached reply, e.g. "DataType@1123".
		Integer dataType = (Integer) cacher.get("DataType");
		StringBuilder sb = new StringBuilder();
		sb.append("DataType").append("@").append(dataType);

		return sb.toString();
	}

	@Override
	protected String DataRequest(MapCache cacher) {
		String page = (String) cacher.get("page");
		String gnum = (String) cacher.get("gnum");
		String jsonStr = null;
		int type = 0;
		int dataType = (Integer) cacher.get("DataType");
		if (1123 == dataType) {
			String keywords = (String) cacher.get("keyword");
			jsonStr = RemoteServer.bbsSearch(mContext, page, gnum, keywords);
		}else if(1125 == dataType) {
			// Detail pages take the post id from the id entry.
			String gid = (String) cacher.get("id");
			jsonStr = RemoteServer.bbsDetail(mContext, page, gid);
		} else if (1166 == dataType) {
			jsonStr = RemoteServer.userMypost(mContext, page);
		} else {
			// The index branch needs a type entry; unboxing throws a NullPointerException if it is
			// absent.
			type = (Integer) cacher.get("type");
			jsonStr = RemoteServer.bbsIndex(mContext, page, gnum, type);
		}
		return jsonStr;
	}

}
