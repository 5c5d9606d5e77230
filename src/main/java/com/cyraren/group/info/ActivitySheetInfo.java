/*
 * Holds one page of ActivityInfo entries plus an activity rule text, and fills them from a JSON
 * string. ListPageAble.parser reads the paging fields before the list, each list element is parsed
 * into a new ActivityInfo, and a "data" key recurses into the same object.
 */
package com.cyraren.group.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：活动信息列表<br>
 */
public class ActivitySheetInfo extends ListPageAble<ActivityInfo> {

    String activityrule;

    public String getActivityrule() {
        return activityrule;
    }

    public void setActivityrule(String activityrule) {
        this.activityrule = activityrule;
    }

    public static boolean parser(String jstring, ActivitySheetInfo psi) {
        // A null target, or input that Validator.isEffective rejects, returns false before
        // anything is set.
        if (!Validator.isEffective(jstring) || psi == null)
            return false;
        // Called outside the try, so an exception thrown here is not caught by this method.
        ListPageAble.parser(jstring, psi);
        try {
            JSONObject outObj = JSONObject.parseObject(jstring);
            if (outObj.containsKey("list")) {
                JSONArray jsonArray = outObj.getJSONArray("list");
                List<ActivityInfo> datas = new ArrayList<>();
                // Each element is added even when ActivityInfo.parser returns false, so the list
                // size always matches the array, though some entries may be only partly filled.
                for (int i = 0; i < jsonArray.size(); i++) {
                    ActivityInfo pinfo = new ActivityInfo();
                    ActivityInfo.parser(jsonArray.getString(i), pinfo);
                    datas.add(pinfo);
                }
                psi.setObjects(datas);
            }
            if (outObj.containsKey("activityrule")) {
                psi.setActivityrule(outObj.getString("activityrule"));
            }
            if (outObj.containsKey("data")) {
                parser(outObj.getString("data"), psi);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
