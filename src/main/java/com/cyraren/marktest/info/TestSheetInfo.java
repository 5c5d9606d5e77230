/*
 * One page of test entries parsed from JSON: paging numbers, a help link, and a list of TestInfo
 * objects kept in the ListPageAble base. parser runs ListPageAble.parser and copies the paging
 * keys. It turns each "list" element into a TestInfo. Then, if a "data" key exists, it parses that
 * value into the same object again.
 */
package com.cyraren.marktest.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TestSheetInfo extends ListPageAble<TestInfo>{
	private int allpages;
	private int page;
	private int total;
	private String helpurl;//操作说明


	public int getAllpages() {
		return allpages;
	}
	public void setAllpages(int allpages) {
		this.allpages = allpages;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}

	public String getHelpurl() {
		return helpurl;
	}

	public void setHelpurl(String helpurl) {
		this.helpurl = helpurl;
	}

	public static boolean parser(String data, TestSheetInfo testSheetInfo) {
		if (!Validator.isEffective(data) || testSheetInfo == null) {
			return false;
		}
		// This call sits outside the try, so anything it throws reaches the caller instead of
		// producing false.
		ListPageAble.parser(data, testSheetInfo);
		try {
			JSONObject jsonObject = JSONObject.parseObject(data);
			if (jsonObject.containsKey("allpages")) {
				testSheetInfo.setAllpages(jsonObject.getIntValue("allpages"));
			}
			if (jsonObject.containsKey("page")) {
				testSheetInfo.setPage(jsonObject.getIntValue("page"));
			}
			if (jsonObject.containsKey("total")) {
				testSheetInfo.setTotal(jsonObject.getIntValue("total"));
			}
			if (jsonObject.containsKey("helpurl")) {
				testSheetInfo.setHelpurl(jsonObject.getString("helpurl"));
			}

			if (jsonObject.containsKey("list")) {
				JSONArray list = jsonObject.getJSONArray("list");
				// An empty "list" leaves the objects already stored untouched.
				if (list.size() > 0) {
					List<TestInfo> listSum = new ArrayList<>();
					for (int i = 0; i < list.size(); i++) {
						TestInfo testInfo = new TestInfo();
						TestInfo.parser(list.getString(i), testInfo);
						listSum.add(testInfo);
					}
					testSheetInfo.setObjects(listSum);
				}
			}
			// A nested "data" payload goes back through parser into the same instance, so its keys
			// overwrite those read above. The nested call's false result is ignored, but an
			// exception thrown by its ListPageAble.parser call still lands in the catch below.
			if (jsonObject.containsKey("data")) {
				String data1 = jsonObject.getString("data");
				parser(data1, testSheetInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// As in TestInfo.parser, a failure here returns false. Fields set before it stay set.
			return false;
		}
		return true;
	}
}
