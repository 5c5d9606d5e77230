/*
 * Holds one point of a run track. toJsonObject and parser form a pair: toJsonObject writes six
 * fields under fixed keys, and parser reads the same six keys back. The last-minute fields and tid
 * are carried only in memory and are never written or read by either method. getLatLng builds a
 * fresh LatLng from the stored coordinates on each call.
 */
package com.cyraren.training.info;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.library.info.BaseInfo;

/**
 * 跑步轨迹点：时间戳（秒）、经纬度、步数、状态和到该点的距离。
 * 状态：0 跑步中，1 开始，2 暂停，3 暂停结束，4 结束
 */
public class PointInfo extends BaseInfo {
    /**
     * The fields are package-private, so classes in this package can set them without going
     * through the setters.
     */
    int state;
    double latitude;
    double longitude;
    long timestamp;
    int steps;
    float tempDistance;
    /**
     * These three fields and tid are not written by toJsonObject or read by parser, so they are
     * lost on a round trip.
     */
    float mlastMinuteDistance;
    int mlastMinuteSteps;
    double mlastStepAmplitude;
    String tid;

    public PointInfo() {
    }

    /**
     * Sets only the timestamp; every other field keeps its default of 0 or null.
     */
    public PointInfo(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public float getTempDistance() {
        return tempDistance;
    }

    public void setTempDistance(float tempDistance) {
        this.tempDistance = tempDistance;
    }

    public float getMlastMinuteDistance() {
        return mlastMinuteDistance;
    }

    public void setMlastMinuteDistance(float mlastMinuteDistance) {
        this.mlastMinuteDistance = mlastMinuteDistance;
    }

    public int getMlastMinuteSteps() {
        return mlastMinuteSteps;
    }

    public void setMlastMinuteSteps(int mlastMinuteSteps) {
        this.mlastMinuteSteps = mlastMinuteSteps;
    }

    public double getMlastStepAmplitude() {
        return mlastStepAmplitude;
    }

    public void setMlastStepAmplitude(double mlastStepAmplitude) {
        this.mlastStepAmplitude = mlastStepAmplitude;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * 点的坐标，为3D地图（com.amap.api.maps.model）的LatLng。
     * 返回类型随调用处推断，2D地图的LatLng与它是不同的final类，取作2D的LatLng会抛ClassCastException。
     */
    @SuppressWarnings("unchecked")
    public <T> T getLatLng() {
        return (T) new LatLng(latitude, longitude);
    }

    /**
     * 上传用的点，键与parser读的相同
     */
    public JSONObject toJsonObject() {
        // For example, a point at 31.2, 121.5 with timestamp 1500, steps 10, state 0 and
        // tempDistance 12.5 gives
        // {"latitude":31.2,"longitude":121.5,"timestamp":1500,"steps":10,"state":0,"distance":12.5}.
        // Passing that text to parser sets the same six fields back.
        JSONObject json = new JSONObject();
        json.put("latitude", latitude);
        json.put("longitude", longitude);
        json.put("timestamp", timestamp);
        json.put("steps", steps);
        json.put("state", state);
        // tempDistance is written under the key distance, which is the key parser reads back.
        json.put("distance", tempDistance);
        return json;
    }

    /**
     * 解析一个轨迹点，只处理存在的键。参数为null时返回false，解析异常时仍返回true。
     */
    public static boolean parser(String json, PointInfo info) {
        if (json == null || info == null) {
            return false;
        }
        try {
            // Unlike the other parsers, this one never calls BaseInfo.parser, so the inherited
            // fields are not filled from the text.
            JSONObject jo = JSONObject.parseObject(json);
            if (jo.containsKey("latitude")) {
                info.setLatitude(jo.getDoubleValue("latitude"));
            }
            if (jo.containsKey("longitude")) {
                info.setLongitude(jo.getDoubleValue("longitude"));
            }
            if (jo.containsKey("timestamp")) {
                info.setTimestamp(jo.getLongValue("timestamp"));
            }
            if (jo.containsKey("steps")) {
                info.setSteps(jo.getIntValue("steps"));
            }
            if (jo.containsKey("state")) {
                info.setState(jo.getIntValue("state"));
            }
            if (jo.containsKey("distance")) {
                // A key present with a null value sets the number to 0 through getFloatValue.
                info.setTempDistance(jo.getFloatValue("distance"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
