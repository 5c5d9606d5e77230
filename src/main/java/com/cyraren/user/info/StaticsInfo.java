/*
 * A single statistics entry with a distance and a date string, parsed from JSON by parser after
 * BaseInfo.parser has seen the same string. The RectF, the Calendar and the child entries are
 * filled only through setters. getMaxDistance scans the children for the entry with the largest
 * distance.
 */
package com.cyraren.user.info;

import android.graphics.RectF;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;

import java.util.Calendar;
import java.util.List;

public class StaticsInfo extends ImageAble {

	float distance;
	boolean showDistance = false;
	StaticsInfo maxDistanceInfo;

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	/**
	 * Computes once and caches the result: it returns null while subList is null or empty, and
	 * otherwise the first child with the greatest distance, because only a strictly larger value
	 * replaces the current pick. For distances 3, 5, 5 it picks the second entry. Later calls
	 * return the cached entry without scanning again.
	 */
	public StaticsInfo getMaxDistance() {
		if (maxDistanceInfo == null && subList != null) {
			for (int i = 0; i < subList.size(); i++) {
				StaticsInfo info = subList.get(i);
				if (maxDistanceInfo == null) {
					maxDistanceInfo = info;
				}
				if (maxDistanceInfo.getDistance() < info.getDistance()) {
					maxDistanceInfo = info;
				}
			}
		}
		return maxDistanceInfo;
	}

	public boolean isShowDistance() {
		return showDistance;
	}

	public void setShowDistance(boolean showDistance) {
		this.showDistance = showDistance;
	}

	String date;
	Calendar calendar;
	RectF rect;
	List<StaticsInfo> subList;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	public RectF getRect() {
		return rect;
	}

	public void setRect(RectF rect) {
		this.rect = rect;
	}

	public List<StaticsInfo> getSubList() {
		return subList;
	}

	public void setSubList(List<StaticsInfo> subList) {
		this.subList = subList;
	}

	public static boolean parser(String s, StaticsInfo info) {
		boolean ret = false;
		if ((s != null) && (info != null)) {
			ret = true;
			try {
				BaseInfo.parser(s, info);
				JSONObject jo = JSONObject.parseObject(s);
				if (jo.containsKey("distance")) {
					float distance = jo.getFloatValue("distance");
					info.setDistance(distance);
				}
				if (jo.containsKey("date")){
					info.setDate(jo.getString("date"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
