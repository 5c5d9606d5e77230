/*
 * Parses one page of article groups: paging fields through ListPageAble.parser, then each list
 * entry into a fresh ArticleGroupInfo, stored with setObjects.
 */
package com.cyraren.news.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ArticleGroupSheetInfo extends ListPageAble<ArticleGroupInfo>{
	
	public static boolean parser(String content,ArticleGroupSheetInfo agsi){
		if (Validator.isEffective(content) && agsi != null) {
			ListPageAble.parser(content, agsi);
			try {
				JSONObject jo = JSONObject.parseObject(content);
				if (jo.containsKey("list")) {
					JSONArray ja = jo.getJSONArray("list");
					List<ArticleGroupInfo> list = new ArrayList<ArticleGroupInfo>();
					int size = ja.size();
					for (int i = 0; i < size; i++) {
						ArticleGroupInfo nfo = new ArticleGroupInfo();
						ArticleGroupInfo.parser(ja.getString(i), nfo);
						list.add(nfo);
					}
					agsi.setObjects(list);
				}
				if(jo.containsKey("data")){
					// A nested data object is parsed into the same sheet, so its list, if present,
					// replaces the one set above.
					parser(jo.getString("data"), agsi);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Errors inside each group's parse are swallowed there, so false comes only from
				// failures at this level.
				return false;
			}
			return true;
		}else{
			return false;
		}
	}
}
