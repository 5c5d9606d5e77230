/*
 * Keeps a page of BackgroundInfo entries and chooses among them by the hour of day, split into
 * slots starting at 5, 11 and 19. parser fills the list from JSON, getCurBackground picks the
 * entry for the current slot, and getNextBackgroupTime gives how long until the next slot begins.
 */
package com.cyraren.training.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.DataConverter;
import com.library.util.Validator;
import com.library.util.VeDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BackgroundSheetInfo extends ListPageAble<BackgroundInfo>{
	/**
	 * Moves a Date for now to the next slot boundary hour and subtracts VeDate.getCurDateTime().
	 * setHours leaves minutes and seconds alone, so at 13:40 the target is 19:40 and about six
	 * hours is returned. From 19:00 on, the date is moved to the next day before setting hour 5.
	 */
	public long getNextBackgroupTime(){
	int hour = DataConverter.parseInt(VeDate.getCurHour());
		Date nextWorkTime = new Date();
		try {
			if(5 <= hour && hour < 11){
				nextWorkTime.setHours(11);
			}else if(11 <= hour && hour < 19){
				nextWorkTime.setHours(19);
			}else if(19 <= hour || hour < 5){
				if(19 <= hour){
					nextWorkTime.setDate(nextWorkTime.getDate()+1);
				}
				nextWorkTime.setHours(5);
			}
		} catch (Exception e) {
		}
		
		return (nextWorkTime.getTime()) - VeDate.getCurDateTime();
	}
	/**
	 * Maps the hour to Morning for 5 to 10, Noon for 11 to 18, otherwise Night. It returns the
	 * first list item whose showTime equals that code, or null when none matches or the list is
	 * empty.
	 */
	public BackgroundInfo getCurBackground(){
		int hour = DataConverter.parseInt(VeDate.getCurHour());
		int curType = BackgroundInfo.TimeZone.Night;
		if(5 <= hour && hour < 11){
			curType = BackgroundInfo.TimeZone.Morning;
		}else if(11 <= hour && hour < 19){
			curType = BackgroundInfo.TimeZone.Noon;
		}else if(19 > hour && hour >= 5){
			curType = BackgroundInfo.TimeZone.All;
		}
		
		for(int i = 0 ; i < getSize() ; i++){
			BackgroundInfo info = getItem(i);
			if(curType == info.getShowTime()){
				return info;
			}
		}
		return null;
	}
	/**
	 * Runs ListPageAble.parser before the try block. A "list" array replaces the stored objects. A
	 * nested "data" object is parsed into the same instance, and its result is ignored.
	 */
	public static boolean parser(String object, BackgroundSheetInfo t){
        if (!Validator.isEffective(object) || t == null)
            return false;
        ListPageAble.parser(object, t);
        try {
            JSONObject jsonObject = JSONObject.parseObject(object);
            if (jsonObject.containsKey("list")) {
                JSONArray array_exercise = jsonObject.getJSONArray("list");
                List<BackgroundInfo> lInfos = new ArrayList<BackgroundInfo>();
                for (int i = 0, size = array_exercise.size(); i < size; ++i) {
                    BackgroundInfo info = new BackgroundInfo();
                    BackgroundInfo.parser(array_exercise.getString(i), info);
                    lInfos.add(info);
                }
                t.setObjects(lInfos);
            }
            if (jsonObject.containsKey("data"))
            	parser(jsonObject.getString("data"), t);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the JSON handling gives false, though setObjects may already have
            // run.
            return false;
        }
        return true;
    }
}
