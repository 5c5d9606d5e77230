/*
 * Turns a JSON string into a paged list of ImageAble items, filling the paging fields through
 * ListPageAble.parser and then reading the "list" array.
 */
package com.library.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.image.ImageAble;

import java.util.ArrayList;
import java.util.List;

public class ModelTestSheetInfo extends ListPageAble<ImageAble>{
	
	public static boolean parser(String content, ModelTestSheetInfo sb) {
		// Only null is rejected here, with no Validator check. Other bad content fails inside the
		// try and returns false.
		if(content == null || sb == null) return false;
		try {
			ListPageAble.parser(content, sb);
			JSONObject jsonObject = JSONObject.parseObject(content);
			if(jsonObject.containsKey("list")){
				// The array is re-parsed from its string form, and each element is handed to
				// ImageAble.parser as text.
				JSONArray jsonArray = JSONArray.parseArray(jsonObject.getString("list"));
				List<ImageAble> objects = new ArrayList<ImageAble>();
				for(int i = 0;i < jsonArray.size();i++){
					ImageAble rec = new ImageAble();
					ImageAble.parser(jsonArray.getString(i), rec);
					objects.add(rec);
				}
				sb.setObjects(objects);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
