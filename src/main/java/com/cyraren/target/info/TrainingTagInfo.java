package com.cyraren.target.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.info.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class TrainingTagInfo extends CategoryInfo {
	List<TrainingInfo> trainingList;

	public List<TrainingInfo> getTrainingList() {
		return trainingList;
	}

	public void setTrainingList(List<TrainingInfo> trainingList) {
		this.trainingList = trainingList;
	}

	/**
	 * 解析课程列表页面信息
	 * 
	 * @param json
	 *            json格式数据
	 * @param info
	 *            目标页面信息
	 * @return 成功true, 失败false
	 */
	public static boolean parser(String json, TrainingTagInfo info) {
		// Only null is rejected here. If parsing throws, this returns false, and fields set
		// before the failure remain.
		if (json != null && info != null) {
			try {
				CategoryInfo.parser(json, info);
				JSONObject jo = JSONObject.parseObject(json);
				if (jo.containsKey("tabname")) {
					// This runs after CategoryInfo.parser, so tabname takes precedence over any
					// name set there.
					info.setName(jo.getString("tabname"));
				}
				if (jo.containsKey("traininglist")) {
					// Unlike the sheet parser, no entry is flagged as last.
					List<TrainingInfo> trainingList = new ArrayList<TrainingInfo>();
					JSONArray ja = jo.getJSONArray("traininglist");
					for (int i = 0; i < ja.size(); i++) {
						TrainingInfo training = new TrainingInfo();
						TrainingInfo.parser(ja.getString(i), training);
						trainingList.add(training);
					}
					info.setTrainingList(trainingList);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		return false;
	}
}
