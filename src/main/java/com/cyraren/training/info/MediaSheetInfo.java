/*
 * Holds a named page of MediaInfo items plus a total size, parsed from JSON. The two-argument
 * parser uses scale type 2002, and the three-argument form lets callers choose the scale type
 * stamped on every item.
 */
package com.cyraren.training.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class MediaSheetInfo extends ListPageAble<MediaInfo>{
	private String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public float getTotalSizes() {
		return totalSizes;
	}

	public void setTotalSizes(float totalSizes) {
		this.totalSizes = totalSizes;
	}
	/**
	 * Read from "totalsizes". Stays 0 when the key is absent.
	 */
	float totalSizes;
	/**
	 * Uses scale type 2002, matching MediaInfo.parser's imgurl. The inner result is passed on,
	 * so this returns false when the inner parse fails.
	 */
	public static boolean parser(String object, MediaSheetInfo t){
        if (!Validator.isEffective(object) || t == null)
            return false;
		return parser(object, t, 2002);
    }
	/**
	 * ListPageAble.parser runs outside the try. Each "list" entry is parsed by MediaInfo.parser,
	 * which sets 2002 for imgurl, and then gets scaleType; with 2005 every item ends at 2005.
	 */
	public static boolean parser(String object, MediaSheetInfo t, int scaleType) {
        if (!Validator.isEffective(object) || t == null)
            return false;
        ListPageAble.parser(object, t);
        try {
            JSONObject jsonObject = JSONObject.parseObject(object);
            if (jsonObject.containsKey("name"))
                t.setName(jsonObject.getString("name"));
            if (jsonObject.containsKey("totalsizes"))
                t.setTotalSizes(jsonObject.getFloatValue("totalsizes"));
            if (jsonObject.containsKey("list")) {
                JSONArray array_exercise = jsonObject.getJSONArray("list");
                List<MediaInfo> lInfos = new ArrayList<MediaInfo>();
                for (int i = 0, size = array_exercise.size(); i < size; ++i) {
                    MediaInfo info = new MediaInfo();
                    MediaInfo.parser(array_exercise.getString(i), info);
					info.setScaleType(scaleType);
                    lInfos.add(info);
                }
                // Replaces the stored list outright rather than appending.
                t.setObjects(lInfos);
            }
            // The recursion passes scaleType on, so nested items get the same scale type
            // as the top-level ones.
            if (jsonObject.containsKey("data"))
            	parser(jsonObject.getString("data"), t, scaleType);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception gives false, even if name, totalSizes or the list were already set.
            return false;
        }
        return true;
    }
}
