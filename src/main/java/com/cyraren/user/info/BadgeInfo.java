/*
 * Holds one badge and fills it from a JSON string, including a nested list of badges of the same
 * type. parser first lets BaseInfo read the shared fields, then reads the badge keys, accepting
 * two alternative keys each for the image and for the intro text. As an ImageAble, it carries its
 * image URL with it for image loading.
 */
package com.cyraren.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 徽章信息类
 */
public class BadgeInfo extends ImageAble {

	String name,intro,typeName;
	boolean hasget;
	List<BadgeInfo> subList;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public boolean isHasget() {
		return hasget;
	}
	public void setHasget(boolean hasget) {
		this.hasget = hasget;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public List<BadgeInfo> getSubList() {
		return subList;
	}
	public void setSubList(List<BadgeInfo> subList) {
		this.subList = subList;
	}
	public static boolean parser(String content,BadgeInfo info){
		if(content==null || info==null)return false;
		try {
			BaseInfo.parser(content, info);
			JSONObject json = JSONObject.parseObject(content);
			if(json.containsKey("badgestypename")){
				info.setTypeName(json.getString("badgestypename"));
			}
			if(json.containsKey("badgename")){
				info.setName(json.getString("badgename"));
			}
			if(json.containsKey("badgeurl")){
				info.setImageUrl(json.getString("badgeurl"), 2005, true);
			}
			// When both badgeurl and badgeicon are present, badgeicon is applied last and wins;
			// badgetips likewise wins over badgeintro.
			if(json.containsKey("badgeicon")){
				info.setImageUrl(json.getString("badgeicon"), 2005, true);
			}
			if(json.containsKey("badgeintro")){
				info.setIntro(json.getString("badgeintro"));
			}
			if(json.containsKey("badgetips")){
				info.setIntro(json.getString("badgetips"));
			}
			if(json.containsKey("hasget")){
				// Only the integer 1 marks the badge as earned; 0 or any other value clears the
				// flag.
				info.setHasget(json.getIntValue("hasget")==1);
			}
			if(json.containsKey("badges")){
				

				List<BadgeInfo> subList = new ArrayList<BadgeInfo>();
				JSONArray jsonArray = json.getJSONArray("badges");
				for (int i = 0; i < jsonArray.size(); i++) {
					BadgeInfo over = new BadgeInfo();
					// Each element is parsed recursively, so a child with its own badges array
					// gets its own subList; the child's result is not checked, so a failed child
					// is still added with whatever fields it got.
					parser(jsonArray.getString(i), over);
					subList.add(over);
				}
				info.setSubList(subList);
			}
			
			return true;
		} catch (Exception e) {
		}
		return false;
	}
	
}
