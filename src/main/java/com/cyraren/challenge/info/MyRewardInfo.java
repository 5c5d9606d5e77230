/*
 * Holds one reward record (title, time and point), all kept as strings. The static parser runs
 * BaseInfo.parser on the text, then copies each of the three keys that is present. There is no
 * data unwrapping, so the caller passes the record object itself.
 */
package com.cyraren.challenge.info;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;

/**
 * 我的挑战要求奖励
 */
public class MyRewardInfo extends ImageAble {

	private String title;
	
	private String time;
	
	private String point;

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getPoint() {
		return point;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @param point the point to set
	 */
	public void setPoint(String point) {
		this.point = point;
	}

	/**
	 * Returns false for null input or when parsing throws. Absent keys leave their fields as they
	 * were.
	 */
	public static boolean parser (String jsonString, MyRewardInfo myRewardInfo){
		boolean mark = false;
		
		if (jsonString == null || myRewardInfo == null){
			return mark;
		}
		
		try {
			
			BaseInfo.parser(jsonString, myRewardInfo);
			JSONObject object = JSONObject.parseObject(jsonString);
			if (object.containsKey("title")){
				myRewardInfo.setTitle(object.getString("title"));
			}
			
			if (object.containsKey("time")){
				myRewardInfo.setTime(object.getString("time"));
			}
			
			if (object.containsKey("point")){
				myRewardInfo.setPoint(object.getString("point"));
			}
			mark = true;
			
		} catch (Exception e) {
			e.printStackTrace();
			mark = false;
		}
		
		
		
		return mark;
	}

	


	
	
	
}
