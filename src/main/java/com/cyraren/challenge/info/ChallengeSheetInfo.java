/*
 * Parses one page of challenge messages. ListPageAble.parser handles the shared paging data first.
 * Each entry under list then becomes a ChallenInfo stored through setObjects, and a data wrapper
 * is unwrapped by recursing into the same sheet.
 */
package com.cyraren.challenge.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 挑战消息列表
 */
public class ChallengeSheetInfo extends ListPageAble<ChallenInfo> {

	public static boolean parser (String jsonString, ChallengeSheetInfo challengeSheetInfo){
		boolean mark = false;

		if (!Validator.isEffective(jsonString) || challengeSheetInfo == null){
			return mark;
		}

		// This call sits outside the try, so anything it throws reaches the caller instead of
		// becoming a false result.
		ListPageAble.parser(jsonString, challengeSheetInfo);

		try {
			JSONObject object = JSONObject.parseObject(jsonString);

			if (object.containsKey("list")) {
				JSONArray jsonArray = object.getJSONArray("list");
				List<ChallenInfo> toList = new ArrayList<>();
				for (int i = 0; i < jsonArray.size(); i++) {
					ChallenInfo challenInfo = new ChallenInfo();
					ChallenInfo.parser(jsonArray.getString(i), challenInfo);
					toList.add(challenInfo);
				}
				challengeSheetInfo.setObjects(toList);
			}
			
			
			if (object.containsKey("data")){
				parser(object.getString("data"), challengeSheetInfo);
			}			

			mark = true;
		} catch (Exception e) {
			e.printStackTrace();
			mark = false;
		}
		
		
		return mark;
	}
}
