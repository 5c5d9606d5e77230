/*
 * Holds totals for one stepping session (amplitude, distance, step count, time, peak and mean step
 * rate, maxX, maxY) together with an ordered list of StepsInfo entries. The scalar fields are
 * filled through setters, and the list grows only through addStepsInfo.
 */
package com.cyraren.training.info;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑步课程详细计步表信息
 */

public class StepsSheetInfo {
    double amplitude;
    int totalDistance;
    int totalSteps;
    long totalTime;
    int maxStepsRate;
    int averageStepsRate;
    int maxX;
    int maxY;
    List<StepsInfo> stepsList;

    /**
     * Creates the list on first use, and entries keep insertion order. A null argument is stored
     * like any other element.
     */
    public void addStepsInfo(StepsInfo s) {
        if (stepsList == null) {
            stepsList = new ArrayList<>();
        }
        stepsList.add(s);
    }



    public double getAmplitude() {
        return amplitude;
    }

    public void setAmplitude(double amplitude) {
        this.amplitude = amplitude;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public int getAverageStepsRate() {
        return averageStepsRate;
    }

    public void setAverageStepsRate(int averageStepsRate) {
        this.averageStepsRate = averageStepsRate;
    }

    public void setMaxX(int maxX) {
        this.maxX = maxX;
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }

    public int getMaxStepsRate() {
        return maxStepsRate;
    }

    public void setMaxStepsRate(int maxStepsRate) {
        this.maxStepsRate = maxStepsRate;
    }

    /**
     * Returns null until addStepsInfo has been called once. After that it returns the stored list
     * itself, so changes made by the caller show up here.
     */
    public List<StepsInfo> getStepsList() {
        return stepsList;
    }
}
