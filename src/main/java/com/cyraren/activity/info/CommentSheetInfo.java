/*
 * Parses a paged comment response into a ListPageAble of CommentInfo plus a total string. It runs
 * ListPageAble.parser, turns a top-level "list" array into CommentInfo objects and parses a nested
 * "data" string again with this same method.
 */
package com.cyraren.activity.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

//评论列表信息
public class CommentSheetInfo extends ListPageAble<CommentInfo> {

    private String total;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public static boolean parser(String jsonStr, CommentSheetInfo info) {
        if (!Validator.isEffective(jsonStr) || info == null) {
            return false;
        }

        ListPageAble.parser(jsonStr, info);

        try {
            JSONObject json = JSONObject.parseObject(jsonStr);
            if (json.containsKey("list")) {
                JSONArray jsonarray = json.getJSONArray("list");
                List<CommentInfo> objects = new ArrayList<CommentInfo>();
                for (int i = 0; i < jsonarray.size(); i++) {
                    CommentInfo activity = new CommentInfo();
                    CommentInfo.parser(jsonarray.getString(i), activity);
                    objects.add(activity);
                }
                info.setObjects(objects);
            }
            // Because the nested data is parsed before total is read here, a total at this level
            // overwrites the one taken from data.
            if (json.containsKey("data")) {
                parser(json.getString("data"), info);
            }
            if (json.containsKey("total")) {
                info.setTotal(json.getString("total"));
            }
        } catch (Exception e) {
            // Any exception returns false, but values set before the failure remain.
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
