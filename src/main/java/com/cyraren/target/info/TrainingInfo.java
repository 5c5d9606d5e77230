/*
 * Fills a TrainingInfo from course JSON. Inherited BaseInfo fields are read first, then each
 * present key is copied through its setter. Every element of baselist is handed to
 * TrainingBaseInfo.parser and every element of taglist to TrainingTagInfo.parser, each into a
 * fresh object. A nested data object is finally parsed onto the same instance, so its values
 * override the outer ones. Missing keys leave fields as they were, so one instance can be filled
 * by several calls.
 */
package com.cyraren.target.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.cyraren.training.info.TrainingBaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑步课程信息，图片信息为课程配图
 */
public class TrainingInfo extends ImageAble {

	private String id;
	private String title;
	private String subtitle;
	private String content;
	/**
	 * amount and trainingdays keep the text they were given; no arithmetic is done on them here.
	 */
	private String amount;
	private String trainingdays;
	private String tips;
	private String subtips;
	private String target;
	/**
	 * Read from the lower-case key periodstr. The numeric period comes from a separate key, and
	 * the two are not checked against each other.
	 */
	private String periodStr;
	private int days;
	private int period;
	private int state;
	private int keep;
	private int workday;
	private int weekend;
	private int type;
	private boolean mark;
	/** 列表中的最后一项 */
	private boolean last;
	private List<TrainingBaseInfo> baseList;
	private List<TrainingTagInfo> tagList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTrainingdays() {
		return trainingdays;
	}

	public void setTrainingdays(String trainingdays) {
		this.trainingdays = trainingdays;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getSubtips() {
		return subtips;
	}

	public void setSubtips(String subtips) {
		this.subtips = subtips;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getPeriodStr() {
		return periodStr;
	}

	public void setPeriodStr(String periodStr) {
		this.periodStr = periodStr;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getKeep() {
		return keep;
	}

	public void setKeep(int keep) {
		this.keep = keep;
	}

	public int getWorkday() {
		return workday;
	}

	public void setWorkday(int workday) {
		this.workday = workday;
	}

	public int getWeekend() {
		return weekend;
	}

	public void setWeekend(int weekend) {
		this.weekend = weekend;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isMark() {
		return mark;
	}

	public void setMark(boolean mark) {
		this.mark = mark;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public List<TrainingBaseInfo> getBaseList() {
		return baseList;
	}

	public void setBaseList(List<TrainingBaseInfo> baseList) {
		this.baseList = baseList;
	}

	public List<TrainingTagInfo> getTagList() {
		return tagList;
	}

	public void setTagList(List<TrainingTagInfo> tagList) {
		this.tagList = tagList;
	}

	/**
	 * 解析课程信息。只处理存在的键，data对象按同样格式再解析一次。
	 * 参数为null时返回false，解析异常时仍返回true。
	 */
	public static boolean parser(String json, TrainingInfo info) {
		if (json == null || info == null) {
			return false;
		}
		try {
			// Runs before the keys below, so they can overwrite what BaseInfo.parser took from the
			// same text.
			BaseInfo.parser(json, info);
			// Text that is not a JSON object throws here and goes straight to the catch.
			JSONObject jo = JSONObject.parseObject(json);
			// A key present with JSON null still calls the setter, which sets a string field to
			// null.
			if (jo.containsKey("id")) {
				info.setId(jo.getString("id"));
			}
			if (jo.containsKey("title")) {
				info.setTitle(jo.getString("title"));
			}
			if (jo.containsKey("subtitle")) {
				info.setSubtitle(jo.getString("subtitle"));
			}
			if (jo.containsKey("content")) {
				info.setContent(jo.getString("content"));
			}
			if (jo.containsKey("amount")) {
				info.setAmount(jo.getString("amount"));
			}
			if (jo.containsKey("trainingdays")) {
				info.setTrainingdays(jo.getString("trainingdays"));
			}
			if (jo.containsKey("tips")) {
				info.setTips(jo.getString("tips"));
			}
			if (jo.containsKey("subtips")) {
				info.setSubtips(jo.getString("subtips"));
			}
			if (jo.containsKey("target")) {
				info.setTarget(jo.getString("target"));
			}
			if (jo.containsKey("periodstr")) {
				info.setPeriodStr(jo.getString("periodstr"));
			}
			if (jo.containsKey("days")) {
				// getIntValue gives 0 for a null value, so a key that is present but null resets
				// the number to 0.
				info.setDays(jo.getIntValue("days"));
			}
			if (jo.containsKey("period")) {
				info.setPeriod(jo.getIntValue("period"));
			}
			if (jo.containsKey("state")) {
				info.setState(jo.getIntValue("state"));
			}
			if (jo.containsKey("keep")) {
				info.setKeep(jo.getIntValue("keep"));
			}
			if (jo.containsKey("workday")) {
				info.setWorkday(jo.getIntValue("workday"));
			}
			if (jo.containsKey("weekend")) {
				info.setWeekend(jo.getIntValue("weekend"));
			}
			if (jo.containsKey("type")) {
				info.setType(jo.getIntValue("type"));
			}
			if (jo.containsKey("imgurl")) {
				// The course image. The constant 2002 and true are passed to setImageUrl
				// unchanged.
				info.setImageUrl(jo.getString("imgurl"), 2002, true);
			}
			// 1为推荐标记
			if (jo.containsKey("mark")) {
				// For example, mark 0 and mark 2 both give false.
				info.setMark(jo.getIntValue("mark") == 1);
			}
			if (jo.containsKey("baselist")) {
				// Each element is passed to TrainingBaseInfo.parser as its own JSON text. A
				// two-element array yields a two-item list in the same order, replacing any
				// earlier list.
				JSONArray ja = jo.getJSONArray("baselist");
				List<TrainingBaseInfo> baseList = new ArrayList<TrainingBaseInfo>();
				for (int i = 0; i < ja.size(); i++) {
					TrainingBaseInfo base = new TrainingBaseInfo();
					TrainingBaseInfo.parser(ja.getString(i), base);
					baseList.add(base);
				}
				info.setBaseList(baseList);
			}
			if (jo.containsKey("taglist")) {
				JSONArray ja = jo.getJSONArray("taglist");
				// Built the same way as baseList, one fresh TrainingTagInfo per array element.
				List<TrainingTagInfo> tagList = new ArrayList<TrainingTagInfo>();
				for (int i = 0; i < ja.size(); i++) {
					TrainingTagInfo tag = new TrainingTagInfo();
					TrainingTagInfo.parser(ja.getString(i), tag);
					tagList.add(tag);
				}
				info.setTagList(tagList);
			}
			if (jo.containsKey("data")) {
				// Applied last to the same instance, so data values win over outer values with the
				// same key, and nested data is handled one level per call.
				parser(jo.getString("data"), info);
			}
		} catch (Exception e) {
			// Fields set before the failure are kept, and later keys are skipped.
			e.printStackTrace();
		}
		return true;
	}
}
