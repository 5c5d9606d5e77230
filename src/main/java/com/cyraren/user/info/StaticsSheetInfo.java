/*
 * One page of statistics records with summary categories and share data, parsed from JSON. parser
 * passes the string to ListPageAble.parser first. It then builds CategoryInfo items from
 * "sumlist", a ShareInfo from "shareinfo" and StaticsInfo page items from "recordlist". Finally it
 * repeats these steps on a nested "data" object against the same instance.
 */
package com.cyraren.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.info.CategoryInfo;
import com.library.info.ShareInfo;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class StaticsSheetInfo extends ListPageAble<StaticsInfo> {

	List<CategoryInfo> sumList;

	public List<CategoryInfo> getSumList() {
		return sumList;
	}

	public void setSumList(List<CategoryInfo> sumList) {
		this.sumList = sumList;
	}

	ShareInfo shareInfo;

	public ShareInfo getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}

	public static boolean parser(String s, StaticsSheetInfo info) {
		boolean ret = false;
		if (Validator.isEffective(s) && info != null) {
			ListPageAble.parser(s, info);
			ret = true;
			try {
				JSONObject jo = JSONObject.parseObject(s);
				if(jo.containsKey("sumlist")){
					JSONArray array =jo.getJSONArray("sumlist");
					List<CategoryInfo> objects = new ArrayList<CategoryInfo>();
					int size =array.size();
					for (int ii = 0; ii < size; ii++) {
						CategoryInfo item = new CategoryInfo();
						CategoryInfo.parser(array.getString(ii), item);
						objects.add(item);
					}
					info.setSumList(objects);
				}
				if(jo.containsKey("shareinfo")){
					ShareInfo shareinfo = new ShareInfo();
					ShareInfo.parser(jo.getString("shareinfo"), shareinfo);
					info.setShareInfo(shareinfo);
				}
					
				// Page items come from "recordlist", not "list"; setObjects replaces whatever list
				// the instance holds at this point.
				if(jo.containsKey("recordlist")){
					JSONArray array =jo.getJSONArray("recordlist");
					List<StaticsInfo> objects = new ArrayList<StaticsInfo>();
					int size =array.size();
					for (int ii = 0; ii < size; ii++) {
						StaticsInfo item = new StaticsInfo();
						StaticsInfo.parser(array.getString(ii), item);
						objects.add(item);
					}
					info.setObjects(objects);
				}
				// Fields found in the nested "data" overwrite those set above, and the recursive
				// result is ignored.
				if(jo.containsKey("data"))
					parser(jo.getString("data"), info);
			} catch (Exception e) {
				e.printStackTrace();
				// An exception makes the result false, but lists set before it remain on info.
				ret = false;
			}
		}
		return ret;
	}
}
