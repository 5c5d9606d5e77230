/*
 * Holds three strings read from the same-named JSON keys by parser. Nothing else in the class uses
 * them.
 */
package com.cyraren.training.info;

import com.alibaba.fastjson.JSONObject;

public class JumpUrlInfo {
    //获取积分纪录
    String pointsrecord;
    //积分规则
    String pointrule;
    //等级积分记录
    String levelrule;

    public String getPointsrecord() {
        return pointsrecord;
    }

    public void setPointsrecord(String pointsrecord) {
        this.pointsrecord = pointsrecord;
    }

    public String getPointrule() {
        return pointrule;
    }

    public void setPointrule(String pointrule) {
        this.pointrule = pointrule;
    }

    public String getLevelrule() {
        return levelrule;
    }

    public void setLevelrule(String levelrule) {
        this.levelrule = levelrule;
    }

    /**
     * Sets only the keys present, so a missing key keeps the field's earlier value. Returns false
     * only when an argument is null. A JSON parse exception is printed and the method still
     * returns true, with any fields set before the failure kept.
     */
    public static boolean parser(String object, JumpUrlInfo t){
        if (object == null || t == null)
            return false;
        try {
            JSONObject jsonObject = JSONObject.parseObject(object);
            if (jsonObject.containsKey("pointsrecord"))
                t.setPointsrecord(jsonObject.getString("pointsrecord"));
            if (jsonObject.containsKey("pointrule"))
                t.setPointrule(jsonObject.getString("pointrule"));
            if (jsonObject.containsKey("levelrule"))
                t.setLevelrule(jsonObject.getString("levelrule"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

}
