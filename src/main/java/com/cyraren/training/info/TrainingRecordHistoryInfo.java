/*
 * Holds one training record entry (month, index, rid, distance, pace, inputtype). The static
 * parser reads it from short JSON keys after BaseInfo.parser has taken the shared fields. A nested
 * data object is parsed into the same instance, so inner keys overwrite outer ones.
 */
package com.cyraren.training.info;

import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;

/**
 * 训练课程完成时间数据
 */


public class TrainingRecordHistoryInfo extends BaseInfo {
    private String month; //月份
    private int index; //天期
    private int rid; //日历ID
    /**
     * Distance and pace stay strings exactly as sent; no unit conversion happens here.
     */
    private String distance; //跑步课程总里程
    private String pace; //跑步课程平均配速
    private int inputtype;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getPace() {
        return pace;
    }

    public void setPace(String pace) {
        this.pace = pace;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getInputtype() {
        return inputtype;
    }

    public void setInputtype(int inputtype) {
        this.inputtype = inputtype;
    }

    /**
     * Returns true whenever both arguments are non-null, since the flag is set before parsing.
     * Exceptions are printed, not rethrown.
     */
    public static boolean parser(String json, TrainingRecordHistoryInfo obj) {
        boolean ret = false;
        if (json != null && obj != null) {
            try {
                ret = true;
                BaseInfo.parser(json, obj);
                JSONObject node = JSONObject.parseObject(json);

                // Key map: mo to month, pa to pace, di to distance, da to index, in to inputtype,
                // id to rid.
                if (node.containsKey("mo")) {
                    obj.setMonth(node.getString("mo"));
                }

                if (node.containsKey("pa")) {
                    obj.setPace(node.getString("pa"));
                }

                if (node.containsKey("di")) {
                    obj.setDistance(node.getString("di"));
                }

                // getIntValue gives 0 when the key holds null, so a null da sets index to 0 rather
                // than leaving it unchanged.
                if (node.containsKey("da")) {
                    obj.setIndex(node.getIntValue("da"));
                }

                if (node.containsKey("in")) {
                    obj.setInputtype(node.getIntValue("in"));
                }

                if (node.containsKey("id")) {
                    obj.setRid(node.getIntValue("id"));
                }

                if (node.containsKey("data")) {
                    parser(node.getString("data"), obj);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

}
