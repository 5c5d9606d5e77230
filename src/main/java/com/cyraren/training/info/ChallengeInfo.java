/*
 * Holds the three string values "challenges", "gnum" and "timestamp" read from a JSON object by
 * parser; there is no other logic.
 */
package com.cyraren.training.info;

import com.alibaba.fastjson.JSONObject;

public class ChallengeInfo {
    private String challenge;
    private String gnum;
    private String timestamp;
    public String getChallenge() {
        return challenge;
    }

    public String getGnum() {
        return gnum;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setGnum(String gnum) {
        this.gnum = gnum;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    /**
     * Note the plural key "challenges" feeds the challenge field. Only keys present are set.
     * Returns false just for null arguments, and true even when parsing throws, after printing the
     * stack trace.
     */
    public static boolean parser(String object, ChallengeInfo t){
        if (object == null || t == null)
            return false;
        try {
            JSONObject jsonObject = JSONObject.parseObject(object);
            if (jsonObject.containsKey("challenges"))
                t.setChallenge(jsonObject.getString("challenges"));
            if (jsonObject.containsKey("gnum"))
                t.setGnum(jsonObject.getString("gnum"));
            if (jsonObject.containsKey("timestamp"))
                t.setTimestamp(jsonObject.getString("timestamp"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
