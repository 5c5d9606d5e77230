/*
 * Holds a page of PlanInfo items with total time and total distance as strings, filled from JSON
 * by parser. A nested "data" object is parsed into the same instance.
 */
package com.cyraren.training.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PlanSheetInfo extends ListPageAble<PlanInfo>{
	/**
	 * Kept as the raw "totaltime" string, with no unit conversion.
	 */
	String totalTime;
	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}
	String totalDist;//总公里数
	public String getTotalDist() {
		return totalDist;
	}

	public void setTotalDist(String totalDist) {
		this.totalDist = totalDist;
	}
	/**
	 * Returns false for a string Validator rejects or a null target. ListPageAble.parser runs
	 * before the try. A "list" array replaces the stored items, and a "data" object recurses with
	 * its result ignored.
	 */
	public static boolean parser(String object, PlanSheetInfo t){
        if (!Validator.isEffective(object) || t == null)
            return false;
        ListPageAble.parser(object, t);
        try {
            JSONObject jsonObject = JSONObject.parseObject(object);
            if (jsonObject.containsKey("totaltime"))
                t.setTotalTime(jsonObject.getString("totaltime"));
            if (jsonObject.containsKey("totaldist"))
                t.setTotalDist(jsonObject.getString("totaldist"));
            if (jsonObject.containsKey("list")) {
                JSONArray array_exercise = jsonObject.getJSONArray("list");
                List<PlanInfo> lInfos = new ArrayList<PlanInfo>();
                for (int i = 0, size = array_exercise.size(); i < size; ++i) {
                	PlanInfo info = new PlanInfo();
                    PlanInfo.parser(array_exercise.getString(i), info);
                    lInfos.add(info);
                }
                t.setObjects(lInfos);
            }
            if (jsonObject.containsKey("data"))
            	parser(jsonObject.getString("data"), t);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception gives false, though fields parsed before it stay set.
            return false;
        }
        return true;
    }
}
