/*
 * Holds four summary values (totaldistances, totalcounts, totaltimes, perpace) as the strings the
 * JSON carries. The static parser lets BaseInfo.parser read the shared fields, then copies each
 * key of the same name into its field.
 */
package com.cyraren.training.info;

import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;

/**
 * 训练记录汇总数据
 */


public class TrainingRecordInfo extends BaseInfo {
    String totaldistances; //目标总里程
    String totalcounts; //目标总次数
    String totaltimes; //目标总用时
    String perpace; //目标中的均速

    public String getTotaldistances() {
        return totaldistances;
    }

    public void setTotaldistances(String totaldistances) {
        this.totaldistances = totaldistances;
    }

    public String getTotalcounts() {
        return totalcounts;
    }

    public void setTotalcounts(String totalcounts) {
        this.totalcounts = totalcounts;
    }

    public String getTotaltimes() {
        return totaltimes;
    }

    public void setTotaltimes(String totaltimes) {
        this.totaltimes = totaltimes;
    }

    public String getPerpace() {
        return perpace;
    }

    public void setPerpace(String perpace) {
        this.perpace = perpace;
    }

    /**
     * Returns true whenever both arguments are non-null, since the flag is set before parsing. An
     * exception is printed, and any keys after the failing step are skipped.
     */
    public static boolean parser(String json, TrainingRecordInfo obj) {
        boolean ret = false;
        if (json != null && obj != null) {
            try {
                ret = true;
                BaseInfo.parser(json, obj);
                // This method reads no data key, so values wrapped under data are not copied by
                // the checks below.
                JSONObject node = JSONObject.parseObject(json);

                // A key that is present with a null value sets the field to null.
                if (node.containsKey("totaldistances")) {
                    obj.setTotaldistances(node.getString("totaldistances"));
                }
                if (node.containsKey("totalcounts")) {
                    obj.setTotalcounts(node.getString("totalcounts"));
                }

                if (node.containsKey("totaltimes")) {
                    obj.setTotaltimes(node.getString("totaltimes"));
                }

                if (node.containsKey("perpace")) {
                    obj.setPerpace(node.getString("perpace"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

}
