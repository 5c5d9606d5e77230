/*
 * Parses one page of articles: paging fields through ListPageAble.parser, then each list entry
 * into a new ArticleInfo, stored with setObjects.
 */
package com.cyraren.news.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ArticleSheetInfo extends ListPageAble<ArticleInfo>{
	
	public static boolean parser(String content,ArticleSheetInfo asi){
		// False for content Validator rejects or a null sheet; any exception in the try, such as
		// from parseObject, also returns false.
		if (Validator.isEffective(content) && asi != null) {
			ListPageAble.parser(content, asi);
			try {
				JSONObject jo = JSONObject.parseObject(content);
				if (jo.containsKey("list")) {
					JSONArray ja = jo.getJSONArray("list");
					List<ArticleInfo> list = new ArrayList<ArticleInfo>();
					int size = ja.size();
					for (int i = 0; i < size; i++) {
						ArticleInfo ni = new ArticleInfo();
						ArticleInfo.parser(ja.getString(i), ni);
						list.add(ni);
					}
					asi.setObjects(list);
				}
				if(jo.containsKey("data")){
					// The data value goes through this same method, and its boolean result is
					// ignored.
					parser(jo.getString("data"), asi);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}else{
			return false;
		}
	}
	
}
