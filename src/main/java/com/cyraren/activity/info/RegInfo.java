/*
 * Holds registration tips and a list of ApplyInfo entries over ImageAble. parser fills them from
 * JSON after BaseInfo.parser has read the same string.
 */
package com.cyraren.activity.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class RegInfo extends ImageAble {
	private String regtips;
	private List<ApplyInfo> list;

	public String getRegtips() {
		return regtips;
	}

	public void setRegtips(String regtips) {
		this.regtips = regtips;
	}

	public List<ApplyInfo> getList() {
		return list;
	}

	public void setList(List<ApplyInfo> list) {
		this.list = list;
	}

	public static boolean parser(String jsonStr, RegInfo info) {
		if (null == jsonStr || null == info) {
			return false;
		}
		try {
			BaseInfo.parser(jsonStr, info);
			JSONObject json = JSONObject.parseObject(jsonStr);

			// Fields come from a nested reginfo object when one exists, else from the top level.
			if (json.containsKey("reginfo")) {
				json = json.getJSONObject("reginfo");
			}

			if (json.containsKey("regtips")) {
				info.setRegtips(json.getString("regtips"));
			}

			if (json.containsKey("list")) {
				JSONArray array = json.getJSONArray("list");
				// An empty list array leaves the previous list in place (null on a new object)
				// rather than setting an empty one.
				if (array.size() > 0) {
					List<ApplyInfo> list = new ArrayList<ApplyInfo>();
					for (int i = 0; i < array.size(); i++) {
						ApplyInfo tempInfo = new ApplyInfo();
						// Each element is parsed from its own string form into a new ApplyInfo,
						// keeping array order.
						ApplyInfo.parser(array.getString(i), tempInfo);
						list.add(tempInfo);
					}
					info.setList(list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
