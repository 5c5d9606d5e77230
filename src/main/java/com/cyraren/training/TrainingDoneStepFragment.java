/*
 * Shows step cadence and stride for a finished training. The host activity delivers a PlanInfo
 * through onGetTrainingInfoFinished, which reads its steps sheet and fills average, total and
 * maximum cadence and the stride value. It also sets the axis labels and scale of the cadence
 * trend chart and the stride view. init redraws from the stored PlanInfo, and startViewShot
 * captures the root scroll view for sharing.
 */
package com.cyraren.training;

import android.graphics.Typeface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.library.component.SmartFragment;
import com.library.listener.OnViewShotCallback;
import com.library.util.HardWare;
import com.library.util.LibScreenShots;
import com.library.view.SmartAmplitudeView;
import com.library.view.SmartTrendChartView;
import com.cyraren.R;
import com.cyraren.training.info.PlanInfo;
import com.cyraren.training.info.StepsSheetInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class TrainingDoneStepFragment extends SmartFragment implements TrainingDoneColumnActivity.OnTrainingInfoCallback,
        TrainingDoneColumnActivity.ViewShotAble {

    TextView tv_average;
    TextView tv_max;
    TextView tv_steps;
    TextView tv_step1;
    TextView tv_step2;
    TextView tv_amplitude;
    TextView tv_amplitude1;
    TextView tv_amplitude2;
    SmartTrendChartView stcv_steps;
    SmartAmplitudeView sav_amplitude;
    PlanInfo mPlanInfo;
    View v_view;
    /**
     * Replaced on every render by the sheet taken from the PlanInfo; the initial empty instance is
     * never drawn.
     */
    private StepsSheetInfo mStepsSheetInfo = new StepsSheetInfo();
    @Override
    protected void getIntentData() {
    }
    @Override
    protected View findViews(LayoutInflater inflater) {
        // The layout's root must be a ScrollView, because startViewShot casts v_view to one.
        v_view = inflater.inflate(R.layout.training_done_step, null);
        tv_average = (TextView) v_view.findViewById(R.id.tv_average);
        tv_max = (TextView) v_view.findViewById(R.id.tv_max);
        tv_steps = (TextView) v_view.findViewById(R.id.tv_steps);
        tv_step1 = (TextView) v_view.findViewById(R.id.tv_step1);
        tv_step2 = (TextView) v_view.findViewById(R.id.tv_step2);
        tv_amplitude = (TextView) v_view.findViewById(R.id.tv_amplitude);
        tv_amplitude1 = (TextView) v_view.findViewById(R.id.tv_amplitude1);
        tv_amplitude2 = (TextView) v_view.findViewById(R.id.tv_amplitude2);
        stcv_steps = (SmartTrendChartView) v_view.findViewById(R.id.stcv_steps);
        sav_amplitude = (SmartAmplitudeView) v_view.findViewById(R.id.sav_amplitude);
        Typeface tf = HardWare.getInstance(mContext).getTypeFace(mContext);
        if (null != tf) {
            tv_average.setTypeface(tf);
            tv_steps.setTypeface(tf);
            tv_max.setTypeface(tf);
            tv_amplitude.setTypeface(tf);
        }
        return v_view;
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void init() {
        onGetTrainingInfoFinished(mPlanInfo);
    }

    @Override
    protected void onOtherCallback(int dataType, int errCode, int arg2, Object obj) {
    }

    @Override
    protected void onSearchFinised(int dataType, int errCode, Object obj) {
    }

    @Override
    protected boolean showDialog(Message msg) {
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }

    @Override
    public void onGetTrainingInfoFinished(PlanInfo info) {
        // As with the pace page, info that arrives before the views exist is dropped without being
        // stored.
        if (null == info || null == tv_average) {
            return;
        }
        mPlanInfo = info;
        mStepsSheetInfo = mPlanInfo.getStepsSheetInfo();

        tv_average.setText(mStepsSheetInfo.getAverageStepsRate() + "");
        tv_steps.setText(mStepsSheetInfo.getTotalSteps() + "");
        // The capped value is used both for the label and for choosing the chart's maximum below.
        int maxStepsRate = mStepsSheetInfo.getMaxStepsRate();
        // 步频最大280
        if (maxStepsRate > 280) {
            maxStepsRate = 280;
        }
        tv_max.setText(maxStepsRate + "");
        // 步幅保留2位小数
        double amplitude = Math.round(mStepsSheetInfo.getAmplitude() * 100.0) / 100d;
        // 步幅大于2时显示>2
        String amplitude_max = "";
        // Above 2 the text shows ">2", and the stride axis labels are fixed at 4.0 and 2.0.
        if (amplitude > 2) {
            amplitude_max = ">2";
        } else {
            amplitude_max = amplitude + "";
        }
        if (amplitude > 2) {
            tv_amplitude1.setText("4.0");
            tv_amplitude2.setText("2.0");
        } else {
            // 纵轴上限：步幅向上取到0.2的整数倍
            double max = ((int) (amplitude * 20.0) / 2 * 2 + 2) / 10.0;
            tv_amplitude1.setText(max + "");
            tv_amplitude2.setText((max / 2d) + "");
        }
        tv_amplitude.setText(amplitude_max);
        // The cadence axis top is 200 for values up to 200, 240 for 201 to 240, and 280 otherwise.
        // Because of the cap above, that last case only covers 241 to 280.
        int max = 280;
        if (maxStepsRate > 200 && maxStepsRate <= 240) {
            max = 240;
        } else if (maxStepsRate <= 240) {
            max = 200;
        }
        tv_step1.setText(max + "");
        tv_step2.setText((max / 2) + "");
        // The chart gets the same maximum that the labels show, so the plotted scale matches the
        // axis text.
        stcv_steps.setmMaxYValue(max);
        stcv_steps.setData(mStepsSheetInfo);
        sav_amplitude.setData(mStepsSheetInfo);
    }

    @Override
    public void startViewShot(OnViewShotCallback callback) {
        // Captures the root as a scroll view, then logs an "s_btn" share event labelled with the
        // cadence page.
        LibScreenShots.takeScorllViewShot(mContext, mHandler, (ScrollView) v_view, callback);
        Map<String, String> map = new HashMap<String, String>();
        map.put("where", "步频");
        MobclickAgent.onEventValue(mContext, "s_btn", map, 1);
    }
}
