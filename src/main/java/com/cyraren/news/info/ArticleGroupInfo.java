/*
 * Parses a group article from JSON: the outer object's base fields, an optional time, and an
 * optional item array split between the group itself and its children.
 */
package com.cyraren.news.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class ArticleGroupInfo extends ArticleInfo {
	
	String time;
	
	List<ArticleInfo> list;
	
	
	@Override
	public void setTime(String time) {
		this.time = time;
	}
	@Override
	public String getTime() {
		return time;
	}
	
	@Override
	public List<ArticleInfo> getList() {
		return list;
	}
	@Override
	public void setList(List<ArticleInfo> list) {
		this.list = list;
	}
	
	
	/**
	 * Returns true whenever both arguments are non-null, even if parsing throws; false only for a
	 * null argument.
	 */
	public static boolean parser(String content,ArticleGroupInfo info){
		if (content != null && info != null) {
			try {
				BaseInfo.parser(content, info);
				JSONObject jo = JSONObject.parseObject(content);
				if(jo.containsKey("time")){
					info.setTime(jo.getString("time"));
				}
				if(jo.containsKey("item")){
					JSONArray items = jo.getJSONArray("item");
					List<ArticleInfo> list = new ArrayList<ArticleInfo>();
					for (int i = 0; i < items.size(); i++) {
						// the first item fills this group itself, the rest become its sub list
						if(i==0){
							ArticleInfo.parser(items.getString(i), info);
							// Set after the first item is parsed, so 2001 replaces any scale type
							// that parse wrote.
							info.setScaleType(2001);
						}else{
							ArticleInfo ai = new ArticleInfo();
							ArticleInfo.parser(items.getString(i), ai);
							list.add(ai);
						}
					}
					// Three items leave two in the list, one item leaves it empty, and without
					// item it stays null.
					info.setList(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}else{
			return false;
		}
	}
	
}
