/*
 * Holds a list of TrainingRecordHistoryInfo entries parsed from JSON after BaseInfo.parser has
 * filled the common fields. A nested "data" object is parsed into the same instance.
 */
package com.cyraren.training.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class RecordHistorySheetInfo extends BaseInfo{
    private List<TrainingRecordHistoryInfo> list ;

    public List<TrainingRecordHistoryInfo> getList() {
        return list;
    }

    public void setList(List<TrainingRecordHistoryInfo> list) {
        this.list = list;
    }
    /**
     * Returns false only for null arguments. An empty "list" array leaves the current list
     * untouched instead of clearing it. The recursive result for "data" is ignored, and the method
     * returns true even after a printed exception.
     */
    public static boolean parser(String object, RecordHistorySheetInfo t){
        if (object == null || t == null)
            return false;
        try {
            BaseInfo.parser(object, t);
            JSONObject jsonObject = JSONObject.parseObject(object);
            if(jsonObject.containsKey("list")){
                JSONArray listArray = jsonObject.getJSONArray("list");
                if(listArray.size() > 0){
                    List<TrainingRecordHistoryInfo> lInfos = new ArrayList<TrainingRecordHistoryInfo>();
                    for (int i = 0; i < listArray.size(); ++i) {
                        TrainingRecordHistoryInfo info = new TrainingRecordHistoryInfo();
                        TrainingRecordHistoryInfo.parser(listArray.getString(i),info);
                        lInfos.add(info);
                    }
                    t.setList(lInfos);
                }
            }
            if (jsonObject.containsKey("data"))
                parser(jsonObject.getString("data"), t);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
