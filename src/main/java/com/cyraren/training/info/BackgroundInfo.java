/*
 * Holds one background image entry with a title and a time-slot code, filled from a JSON string by
 * parser; BackgroundSheetInfo compares showTime against the TimeZone codes to pick the background
 * for the current hour.
 */
package com.cyraren.training.info;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;

public class BackgroundInfo extends ImageAble{
	String title;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	private int showTime;//时间轴时间段
	public int getShowTime() {
		return showTime;
	}
	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}
	/**
	 * Runs BaseInfo.parser on the same string first, then sets only the keys present, so absent
	 * keys keep earlier values. Returns false only for null arguments.
	 */
	public static boolean parser(String object, BackgroundInfo t) {
	    if (object == null || t == null)
		    return false;
	    try {
	    	BaseInfo.parser(object, t);
	    	JSONObject jsonObject = JSONObject.parseObject(object);
		    if (jsonObject.containsKey("title"))
			    t.setTitle(jsonObject.getString("title"));
		    if (jsonObject.containsKey("imgurl"))
			    t.setImageUrl(jsonObject.getString("imgurl"), 2001, true);
		    if (jsonObject.containsKey("showtime"))
			    t.setShowTime(jsonObject.getIntValue("showtime"));
	    } catch (Exception e) {
		    e.printStackTrace();
	    }
	    // A parse exception is printed and still yields true.
	    return true;
	}
	/**
	 * Codes stored in showTime.
	 */
	public interface TimeZone{
		public final static int Morning = 1;
		public final static int Noon = 2;
		public final static int Night = 3;
		public final static int All = 4;
	}
}
