/*
 * Parses a paged list of CategoryInfo items, plus a service id and a points record string, after
 * ListPageAble.parser reads the paging fields.
 */
package com.library.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class CategorySheetInfo extends ListPageAble<CategoryInfo> {

	private String serviceid;
	private String pointsrecord;

	public CategorySheetInfo() {
	}

	public String getServiceid() {
		return serviceid;
	}

	public void setServiceid(String serviceid) {
		this.serviceid = serviceid;
	}

	public String getPointsrecord() {
		return pointsrecord;
	}

	public void setPointsrecord(String pointsrecord) {
		this.pointsrecord = pointsrecord;
	}

	public static boolean parser(String json, CategorySheetInfo sheetInfo) {
		if (Validator.isEffective(json) && sheetInfo != null) {
			// This call runs before the try block, so an exception it throws is not caught by this
			// method.
			ListPageAble.parser(json, sheetInfo);
			try {
				JSONObject object = JSONObject.parseObject(json);

				if (object.containsKey("serviceid"))
					sheetInfo.setServiceid(object.getString("serviceid"));

				if (object.containsKey("pointsrecord"))
					sheetInfo.setPointsrecord(object.getString("pointsrecord"));

				// "category" and "list" both fill the objects. When both exist, list is read
				// second and replaces the category items.
				if (object.containsKey("category")) {
					JSONArray jsonArray = object.getJSONArray("category");
					List<CategoryInfo> list = new ArrayList<CategoryInfo>();
					for (int i = 0; i < jsonArray.size(); i++) {
						CategoryInfo info = new CategoryInfo();
						CategoryInfo.parser(jsonArray.getString(i), info);
						list.add(info);
					}
					sheetInfo.setObjects(list);
				}
				if (object.containsKey("list")) {
					JSONArray jsonArray = object.getJSONArray("list");
					List<CategoryInfo> list = new ArrayList<CategoryInfo>();
					for (int i = 0; i < jsonArray.size(); i++) {
						CategoryInfo info = new CategoryInfo();
						CategoryInfo.parser(jsonArray.getString(i), info);
						list.add(info);
					}
					sheetInfo.setObjects(list);
				}
				// The nested "data" is parsed into the same sheet. Any items it carries replace
				// those from the top level.
				if (object.containsKey("data"))
					parser(object.getString("data"), sheetInfo);
				return true;
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		return false;
	}

}
