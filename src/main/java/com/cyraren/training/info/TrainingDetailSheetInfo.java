/*
 * Parses one page of training detail entries from JSON. ListPageAble.parser reads the paging part,
 * and each item under list becomes a TrainingDetailInfo stored with setObjects. A nested data
 * object is parsed into the same page, which runs the paging parse again on the inner text.
 */
package com.cyraren.training.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 训练课程详细列表数据
 */


public class TrainingDetailSheetInfo extends ListPageAble<TrainingDetailInfo> {
    public static boolean parser(String json, TrainingDetailSheetInfo obj) {
        boolean ret = false;
        // Validator.isEffective decides whether the string is parsed at all. When it rejects the
        // string, the method returns false without touching obj.
        if (Validator.isEffective(json) && obj != null) {

            // Called outside the try, so an exception from it is not caught here and reaches the
            // caller.
            ListPageAble.parser(json, obj);
            try {
                ret = true;

                JSONObject node = JSONObject.parseObject(json);
                if (node.containsKey("list")) {
                    JSONArray array = node.getJSONArray("list");
                    TrainingDetailInfo bean;
                    List<TrainingDetailInfo> list = new ArrayList<TrainingDetailInfo>();
                    int size = array.size();
                    for (int i = 0; i < size; i++) {
                        bean = new TrainingDetailInfo();
                        TrainingDetailInfo.parser(array.getString(i), bean);
                        list.add(bean);
                    }
                    obj.setObjects(list);
                }
                if (node.containsKey("data")) {
                    parser(node.getString("data"), obj);
                }


            } catch (Exception e) {
                // An exception after the flag was set turns the result back to false.
                ret = false;
                e.printStackTrace();
            }
        } else {
            ret = false;
        }
        return ret;
    }

}
