/*
 * Holds counts keyed by string. Each JSON node has a key, a count value, a timestamp and a list of
 * child nodes, all parsed the same way. getRedPoint looks up one direct child by key and reports
 * whether its count is positive.
 */
package com.library.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class RedPointInfo extends BaseInfo{
	public interface RedPointKey{
		String UserCenter = "1";
		String MessageCenter = "2";
		String GroupNotice = "3";
		String GroupChallenge = "4";
		String GroupActivity = "5";
		String GroupBBS = "6";
	}
	String key;
	int value;
	/**
	 * Filled from the "list" key, and null until a list is parsed.
	 */
	List<RedPointInfo> subList;
	long timestamp;
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public List<RedPointInfo> getSubList() {
		return subList;
	}
	public void setSubList(List<RedPointInfo> subList) {
		this.subList = subList;
	}
	
	/**
	 * Checks only direct children, not deeper levels. The first child with a matching key decides
	 * the result: value 3 gives true, while value 0 stops the search and gives false, even if a
	 * later child with the same key has a positive value.
	 */
	public boolean getRedPoint(String key){
		if(subList == null || subList.size() <= 0 || !Validator.isEffective(key)){
			return false;
		}
		for (int i = 0;i < subList.size();i++) {
			RedPointInfo info = subList.get(i);
			if(key.equals(info.getKey())){
				if(info.getValue() > 0){
					return true;
				}
				break;
			}
		}
		return false;
	}
	
	public static boolean parser(String content, RedPointInfo ri) {
		// Only null content is rejected. Whenever content is non-null the method returns true,
		// because the catch below is empty.
		if(content == null){
			return false;
		}
		try {
			JSONObject jsonObject = JSONObject.parseObject(content);
			BaseInfo.parser(content, ri);
			if(jsonObject.containsKey("key")){
				ri.setKey(jsonObject.getString("key"));
			}
			if(jsonObject.containsKey("value")){
				ri.setValue(jsonObject.getIntValue("value"));
			}
			if(jsonObject.containsKey("timestamp")){
				ri.setTimestamp(jsonObject.getLong("timestamp"));
			}
			if(jsonObject.containsKey("list")){
				List<RedPointInfo> list = new ArrayList<RedPointInfo>();
				JSONArray array = jsonObject.getJSONArray("list");
				for (int i = 0;i < array.size();i++) {
					RedPointInfo info = new RedPointInfo();
					// Each element is parsed by this same method, so children can carry their own
					// lists to any depth.
					parser(array.getString(i), info);
					list.add(info);
				}
				ri.setSubList(list);
			}
			if(jsonObject.containsKey("data")){
				// Fields found in the nested object overwrite those already read onto this node.
				parser(jsonObject.getString("data"), ri);
			}
		} catch (Exception e) {
			
		}
		return true;
	}
}
