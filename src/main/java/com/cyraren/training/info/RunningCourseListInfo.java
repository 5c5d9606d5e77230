/*
 * Builds a list of RunningCourseInfo entries from the "data" array of a JSON string, giving each
 * an ImageAble with scale type 2005. page, total and totalpagesv are only set through their
 * setters; parse does not fill them.
 */
package com.cyraren.training.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;

import java.util.ArrayList;
import java.util.List;

public class RunningCourseListInfo {
	private int page;
	private int total;
	private List<RunningCourseInfo> list;
	private int totalpagesv;

	public int getTotalpagesv() {
		return totalpagesv;
	}

	public void setTotalpagesv(int totalpagesv) {
		this.totalpagesv = totalpagesv;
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

	public List<RunningCourseInfo> getList() {
		return list;
	}

	public void setList(List<RunningCourseInfo> list) {
		this.list = list;
	}

	/**
	 * Returns the same info passed in. There is no null check, so a null json or info leads to an
	 * exception that is caught and printed. A failure part way through leaves the list unset,
	 * because setList runs only after the loop.
	 */
	public static RunningCourseListInfo parse(String json, RunningCourseListInfo info) {
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			if(jsonObject.containsKey("data")){
				List<RunningCourseInfo> data = new ArrayList<RunningCourseInfo>();
				JSONArray array = jsonObject.getJSONArray("data");
				for(int i =0;i<array.size();i++){
					JSONObject jsonObject1 = array.getJSONObject(i);
					RunningCourseInfo runningCourseInfo = new RunningCourseInfo();
					if (jsonObject1.containsKey("title")) {
						runningCourseInfo.setTitle(jsonObject1.getString("title"));
					}
					if (jsonObject1.containsKey("imgurl")) {
						runningCourseInfo.setImgurl(jsonObject1.getString("imgurl"));
					}
					// Built even when "imgurl" is absent, in which case getString supplies null to
					// setImageUrl.
					ImageAble able = new ImageAble();
					able.setImageUrl(jsonObject1.getString("imgurl"), 2005, true);
					runningCourseInfo.setImageable(able);
					if (jsonObject1.containsKey("categoryid")) {
						runningCourseInfo.setCategoryid(jsonObject1.getIntValue("categoryid"));
					}
					data.add(runningCourseInfo);
				}
				info.setList(data);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned whether or not parsing succeeded, so callers cannot tell failure from an empty
		// result here.
		return info;
	}
}
