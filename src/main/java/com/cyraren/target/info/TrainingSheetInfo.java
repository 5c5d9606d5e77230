/*
 * Fills a TrainingSheetInfo from JSON. Base paging fields are read first. Each "list" element then
 * becomes a TrainingInfo, and only the final one is marked last. A nested "data" string is then
 * parsed into the same object.
 */
package com.cyraren.target.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 训练课程页面信息
 */
public class TrainingSheetInfo extends ListPageAble<TrainingInfo> {

	/**
	 * 解析课程列表页面信息
	 * 
	 * @param json
	 *            json格式数据
	 * @param info
	 *            目标页面信息
	 * @return 成功true, 失败false
	 */
	public static boolean parser(String json, TrainingSheetInfo info) {
		if (Validator.isEffective(json) && info != null) {
			ListPageAble.parser(json, info);
			try {
				JSONObject jo = JSONObject.parseObject(json);
				if (jo.containsKey("list")) {
					JSONArray ja = jo.getJSONArray("list");
					List<TrainingInfo> levels = new ArrayList<>();
					int len = ja.size();
					for (int i = 0; i < len; i++) {
						TrainingInfo cInfo = new TrainingInfo();
						TrainingInfo.parser(ja.getString(i), cInfo);
						if (i == len - 1) {
							cInfo.setLast(true);
						}
						levels.add(cInfo);
					}
					info.setObjects(levels);
				}
				// 嵌套的data对象按同样格式再解析一次
				if (jo.containsKey("data")) {
					String data = jo.getString("data");
					// A "list" inside data replaces the objects set above, and the outer call
					// returns true whatever this call returns.
					parser(data, info);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached when json is not effective, when info is null, or when an exception is thrown.
		return false;
	}
}
