/*
 * Parses a full region sheet: base fields through BaseInfo, an int version from "ver", and a
 * "province" array turned into Province-typed RegionInfo objects that become the page's object
 * list. A nested "data" string is fed back through the same method, so its provinces replace any
 * found at the top level.
 */
package com.library.city.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.info.BaseInfo;
import com.library.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class RegionSheetInfo extends ListPageAble<RegionInfo>{
	int rv;
	public int getRv() {
		return rv;
	}

	public void setRv(int rv) {
		this.rv = rv;
	}

	public static boolean parser(String data, RegionSheetInfo regionSheetInfo) {
		if (data == null || regionSheetInfo == null)
			return false;
		try {
			BaseInfo.parser(data, regionSheetInfo);
			JSONObject root = JSONObject.parseObject(data);
			if (root.containsKey("ver")) {
				regionSheetInfo.setRv(DataConverter.parseInt(root
						.getString("ver")));
			}
			if (root.containsKey("province")) {
				JSONArray provinces = root.getJSONArray("province");
				List<RegionInfo> objects = new ArrayList<RegionInfo>();
				for (int i = 0; i < provinces.size(); i++) {
					String data_ = provinces.getString(i);
					RegionInfo regionInfo = new RegionInfo();
					RegionInfo.parser(data_, regionInfo);
					regionInfo.setType(RegionInfo.RegionType.Province);
					objects.add(regionInfo);
				}
				regionSheetInfo.setObjects(objects);
			}
			if (root.containsKey("data")) {
				// The recursive result is ignored; a failure inside it is printed there and this
				// call still returns true.
				parser(root.getString("data"), regionSheetInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
