/*
 * Turns a finished training plan into two pager pages: pace splits per kilometre and a step-rate
 * chart. setData walks the plan's points in order. It sums straight-line distance between
 * consecutive running points and subtracts paused intervals from stage times. It fills mPaceList
 * and mStepsSheetInfo, and instantiateItem later reads those to build page 0 (the pace list) and
 * page 1 (the step chart). setData must run before the pager creates its pages, and mPaceList
 * grows on every call rather than being replaced.
 */
package com.cyraren.training;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.library.util.DataConverter;
import com.library.util.LibListAdapter;
import com.library.view.SmartListView;
import com.library.view.SmartTrendChartView;
import com.cyraren.R;
import com.cyraren.training.info.PaceInfo;
import com.cyraren.training.info.PlanInfo;
import com.cyraren.training.info.PointInfo;
import com.cyraren.training.info.StepsInfo;
import com.cyraren.training.info.StepsSheetInfo;

import java.util.ArrayList;
import java.util.List;
import com.library.util.ViewHolderFactory;

public class TrainingPagerAdapter extends PagerAdapter {

    private static final String TAG = "TrainingPagerAdapter";

    private Context mContext;
    /**
     * Holds one split per newly reached whole kilometre, plus a final partial split; shared with
     * getPaceList and page 0.
     */
    private List<PaceInfo> mPaceList = new ArrayList<PaceInfo>();
    /**
     * Collects one step-rate sample per running segment, plus the chart's axis limits and summary
     * rates.
     */
    private StepsSheetInfo mStepsSheetInfo = new StepsSheetInfo();

    public TrainingPagerAdapter(Context context){
        mContext = context;
    }

    public void setData(PlanInfo info){
        List<PointInfo> pointList = info.getPointList();
        PointInfo pointInfo;
        // Previous running point; it stays null until the first state-0 point, which only anchors
        // the distance and time origin.
        PointInfo temPointInfo = null;
        // Whole metres, taken from the running float total below.
        int distance = 0;
        float exactDistance = 0;
        int curKm = 0;
        // Timestamp at which the current kilometre stage began; it moves forward only when a split
        // is written.
        long lastTimestamp = 0;
        long curStageTime = 0;
        long pauseTimeStap = 0;
        // Pause time gathered since the last split; it is subtracted from the stage time and reset
        // when that split is written.
        long pauseTime = 0;
        long curTotalTime = 0;
        int maxStepsRate = 0;
        int averageStepsRate = 0;
        // Pause time since the previous running point, kept apart from pauseTime so the step-rate
        // denominator uses only the current segment.
        long pauseStepsTime = 0;
        int sizeOfPointList = pointList.size();
        PaceInfo paceInfo;
        StepsInfo stepsInfo;
        for (int i = 0; i < sizeOfPointList; i++){
            pointInfo = pointList.get(i);
            // point states: 0 = running, 2 = paused, 3 = resumed
            switch (pointInfo.getState()){
                case 0:
                    if (temPointInfo == null){
                        temPointInfo = pointInfo;
                        lastTimestamp = pointInfo.getTimestamp();
                    } else {
                        // The running total stays a float so that cutting each segment to whole
                        // metres does not drop fractions across many short segments.
                        exactDistance += Math.abs(AMapUtils.calculateLineDistance(new LatLng(temPointInfo.getLatitude(), temPointInfo.getLongitude()), new LatLng(pointInfo.getLatitude(), pointInfo.getLongitude())));
                        distance = (int) exactDistance;

                        stepsInfo = new StepsInfo();
                        stepsInfo.setDistance(distance);
                        // Step delta over the segment time minus its pauses, scaled by 60. For
                        // example, 150 steps over 60 time units gives 150.
                        int stepsRate = (int) ((pointInfo.getSteps() - temPointInfo.getSteps()) / ((pointInfo.getTimestamp() - temPointInfo.getTimestamp() - pauseStepsTime) / 60.0f));
                        pauseStepsTime = 0;
                        stepsInfo.setStepRate(stepsRate);
                        mStepsSheetInfo.addStepsInfo(stepsInfo);
                        if (maxStepsRate < stepsRate){
                            maxStepsRate = stepsRate;
                        }

                        // For example, at distance 2350 this gives 2; if curKm is 1, a split is
                        // written at 2000 m.
                        int curDistanceKm = distance / 1000;
                        if (curDistanceKm > curKm){
                            paceInfo = new PaceInfo();
                            paceInfo.setDistance(curDistanceKm * 1000);

                            paceInfo.setStageTime(pointInfo.getTimestamp() - lastTimestamp - pauseTime);
                            curStageTime = paceInfo.getStageTime();
                            curTotalTime += curStageTime;
                            paceInfo.setTotalTime(curTotalTime);

                            // Dividing by the kilometres crossed averages a segment that jumps
                            // past several boundaries, e.g. a stage of 600 spanning 2 km gives a
                            // pace of 300.
                            paceInfo.setPace(paceInfo.getStageTime() / (curDistanceKm - curKm));
                            pauseTime = 0;
                            mPaceList.add(paceInfo);
                            curKm = curDistanceKm;
                            lastTimestamp = pointInfo.getTimestamp();
                        }

                        temPointInfo = pointInfo;
                    }
                    break;
                case 2:
                    // Marks the start of a pause; the matching resume point closes it.
                    pauseTimeStap = pointInfo.getTimestamp();
                    break;
                case 3:
                    // Adds the pause length to both counters, so both the split stage time and the
                    // next step rate leave it out.
                    pauseTime += pointInfo.getTimestamp() - pauseTimeStap;
                    pauseStepsTime += pointInfo.getTimestamp() - pauseTimeStap;
                    pauseTimeStap = 0;
                    break;
            }

            // After the last point, any distance past the final whole kilometre becomes one more
            // split.
            if (i == sizeOfPointList -1){
                // Distance that ends exactly on a kilometre boundary, including zero, adds no
                // partial split.
                if (distance % 1000 != 0){
                    paceInfo = new PaceInfo();
                    paceInfo.setDistance(distance);

                    paceInfo.setStageTime(pointInfo.getTimestamp() - lastTimestamp - pauseTime);
                    curStageTime = paceInfo.getStageTime();
                    curTotalTime += curStageTime;
                    paceInfo.setTotalTime(curTotalTime);

                    // Pace is scaled to a full kilometre, e.g. 350 m left over in a stage of 140
                    // gives 140 / 0.35 = 400.
                    paceInfo.setPace((long) (paceInfo.getStageTime() / ((distance - (curKm * 1000)) / 1000.0f)));
                    pauseTime = 0;
                    mPaceList.add(paceInfo);
                }
            }
        }

        if (temPointInfo != null){
            // Uses the last running point's step count over the whole plan duration in minutes,
            // e.g. 3000 steps over 1800 gives 3000 / 30 = 100.
            averageStepsRate = (int) (temPointInfo.getSteps() / (DataConverter.parseInt(info.getDuration()) / 60.0f));
        }

        int maxX;
        // The x-axis is rounded up to whole kilometres with a minimum of 1000, e.g. 2350 m gives
        // 3000.
        if (distance <= 1000){
            maxX = 1000;
        } else {
            int curDistanceKm = distance / 1000;
            if (distance > curDistanceKm * 1000){
                curDistanceKm++;
            }
            maxX = curDistanceKm * 1000;
        }
        mStepsSheetInfo.setMaxX(maxX);
        mStepsSheetInfo.setMaxY(320);
        mStepsSheetInfo.setAverageStepsRate(averageStepsRate);
        mStepsSheetInfo.setMaxStepsRate(maxStepsRate);
    }

    public List<PaceInfo> getPaceList(){
        return mPaceList;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View result;
        // Page 0 is the pace list; every other position builds the step chart page.
        if (position == 0){
            result = inflater.inflate(R.layout.training_done_detailinfo_pace, null);
            PaceHolder paceHolder = new PaceHolder();
            paceHolder.slv_list = (SmartListView) result.findViewById(R.id.slv_list);
            LibListAdapter adapter = new LibListAdapter(inflater, null, null, ViewHolderFactory.HolderType.TrainingDoneItem, false, mContext);
            paceHolder.slv_list.setAdapter(adapter);
            adapter.setData(mPaceList);
            adapter.notifyDataSetChanged();
        } else {
            result = LayoutInflater.from(mContext).inflate(R.layout.training_done_detailinfo_step, null);
            StepsHolder stepsHolder = new StepsHolder();
            stepsHolder.tv_average = (TextView) result.findViewById(R.id.tv_average);
            stepsHolder.tv_max = (TextView) result.findViewById(R.id.tv_max);
            stepsHolder.stcv_steps = (SmartTrendChartView) result.findViewById(R.id.stcv_steps);
            stepsHolder.tv_average.setText(mStepsSheetInfo.getAverageStepsRate() + "");
            stepsHolder.tv_max.setText(mStepsSheetInfo.getMaxStepsRate() + "");
            stepsHolder.stcv_steps.setData(mStepsSheetInfo);
        }
        // The inflated view is both added and returned, so isViewFromObject's identity check
        // matches it.
        container.addView(result);
        return result;
    }

    private class PaceHolder{
        SmartListView slv_list;
    }

    private class StepsHolder{
        TextView tv_average;
        TextView tv_max;
        SmartTrendChartView stcv_steps;
    }
}
