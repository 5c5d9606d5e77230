/*
 * Plain value holder for one row of the step table. The fields are package-private, so classes in
 * the same package can read them directly as well as through the accessors.
 */
package com.cyraren.training.info;

/**
 * 计步表的一项：到该点的距离、步频、步数和步幅
 */
public class StepsInfo {
    float distance;
    int stepRate;
    int step;
    /**
     * Kept as a double while distance is a float; none of the setters check ranges or signs.
     */
    double stepAmplitude;

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getStepRate() {
        return stepRate;
    }

    public void setStepRate(int stepRate) {
        this.stepRate = stepRate;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public double getStepAmplitude() {
        return stepAmplitude;
    }

    public void setStepAmplitude(double stepAmplitude) {
        this.stepAmplitude = stepAmplitude;
    }
}
