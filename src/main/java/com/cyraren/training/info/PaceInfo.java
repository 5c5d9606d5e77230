/*
 * Describes one point on a pace chart: total and stage time, pace, distance, coordinates, unit and
 * a chart mode. PaceSheetInfo appends these through addPaceInfo, which fills addValue, and it
 * later rewrites type while ranking stage times. It extends ImageAble, so a point can also carry
 * an image URL.
 */
package com.cyraren.training.info;

import com.library.image.ImageAble;

public class PaceInfo extends ImageAble {
    /**
     * 配速显示所要求的最小的点距离
     */
    public static final int ShowFlatMinDot = 5000;
    /**
     * 配速大图显示所要求的最小的点
     */
    public static final int ShowFlatMinText = 2000;
    long totalTime;
    /**
     * PaceSheetInfo ranks points by this value: the largest is marked Slow and the smallest Fast.
     */
    long stageTime;
    /**
     * Averaged by PaceSheetInfo.getAveragePace and differenced by addPaceInfo to fill addValue.
     */
    long pace;
    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getStageTime() {
        return stageTime;
    }

    public void setStageTime(long stageTime) {
        this.stageTime = stageTime;
    }

    public long getPace() {
        return pace;
    }

    public void setPace(long pace) {
        this.pace = pace;
    }
    /**
     * For the last point of a sheet, only a multiple of 1000 above 900 lets it take part in fast
     * or slow ranking, for example 3000 but not 2500.
     */
    int distance;
    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Holds a PaceType code. It starts as Normal (0) and is changed by PaceSheetInfo's fast and
     * slow lookups.
     */
    int type;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 当前点与前一点之间的时间差，为正数表示时间更长，配速变慢了
     */
    long addValue;
    /**
     * 是否是末尾点
     */
    boolean islast = false;

    /**
     * 是否是末尾点
     */
    public boolean isIslast() {
        return islast;
    }

    public void setIslast(boolean islast) {
        this.islast = islast;
    }
    public long getAddValue() {
        return addValue;
    }

    public void setAddValue(long addValue) {
        this.addValue = addValue;
    }
    /**
     * Starts true; only setShowFlat changes it.
     */
    boolean showFlat = true;
    public boolean isShowFlat() {
        return showFlat;
    }

    public void setShowFlat(boolean showFlat) {
        this.showFlat = showFlat;
    }
    public long getAveragePace() {
        return averagePace;
    }

    public void setAveragePace(long averagePace) {
        this.averagePace = averagePace;
    }

    /**
     * 前面所有未停顿的pace的平均值
     */
    long averagePace;
    /**
     * 单位
     */
    int unit;

    /**
     * Stored as given; nothing here converts by it.
     */
    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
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

    /**
     * 纬度
     */
    double latitude;
    /**
     * 经度
     */
    double longitude;

    /**
     * 配速的模式
     */
    public interface PaceType{
        /**
         * 普通状态
         */
        public static final int Normal = 0;
        /**
         * 慢
         */
        public static final int Slow = 1;
        /**
         * 快
         */
        public static final int Fast= 2;
    }
}
