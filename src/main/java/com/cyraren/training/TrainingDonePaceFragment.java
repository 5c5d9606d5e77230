/*
 * Shows the pace breakdown of a finished training: average pace, axis labels, slowest and fastest
 * split, a pace chart, and a list of splits grouped by 1, 2 or 5 kilometres. The host activity
 * delivers a PlanInfo through onGetTrainingInfoFinished, which stores it and redraws everything.
 * The three distance tabs keep exactly one of them selected, and each click re-runs that same
 * render with the stored PlanInfo. startViewShot captures the whole scrolling content for sharing.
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
import com.library.util.LibListAdapter;
import com.library.util.LibScreenShots;
import com.library.util.LogUtil;
import com.library.util.VeDate;
import com.library.view.SmartListView;
import com.library.view.SmartPaceView;
import com.cyraren.R;
import com.cyraren.training.info.PaceInfo;
import com.cyraren.training.info.PaceSheetInfo;
import com.cyraren.training.info.PlanInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.library.util.ViewHolderFactory;

/**
 * Both interfaces come from TrainingDoneColumnActivity, which pushes training data in and asks for
 * screenshots.
 */
public class TrainingDonePaceFragment extends SmartFragment implements TrainingDoneColumnActivity.OnTrainingInfoCallback,
        TrainingDoneColumnActivity.ViewShotAble {
    /**
     * 配速的step
     */
    public interface PaceStepKm {
        /**配速以公里为step*/
        public static final int Km0 = 0;
        public static final int Km1 = 1;
        public static final int Km2 = 2;
        public static final int Km5 = 5;
    }

    private TextView tv_slow;
    private TextView tv_average;
    private TextView tv_pace2;
    private TextView tv_pace1;
    private TextView tv_fast;
    private SmartPaceView spv_pace;
    private TextView tv_1km;
    private TextView tv_2km;
    private TextView tv_5km;
    LibListAdapter mAdapterList;
    SmartListView slv_list;
    private ScrollView sv_view;
    /**
     * Holds the last PlanInfo accepted after the views exist; tab clicks and init redraw from it,
     * and a null value makes the redraw return at once.
     */
    private PlanInfo mPlanInfo;
    @Override
    protected View findViews(LayoutInflater inflater) {
        sv_view = (ScrollView) inflater.inflate(R.layout.training_done_pace, null);
        
        sv_view.getChildCount();
        
        tv_slow = (TextView) sv_view.findViewById(R.id.tv_slow);
        tv_average = (TextView) sv_view.findViewById(R.id.tv_average);
        tv_pace1 = (TextView) sv_view.findViewById(R.id.tv_pace1);
        tv_pace2 = (TextView) sv_view.findViewById(R.id.tv_pace2);
        tv_fast = (TextView) sv_view.findViewById(R.id.tv_fast);
        spv_pace = (SmartPaceView) sv_view.findViewById(R.id.spv_pace);
        tv_1km = (TextView) sv_view.findViewById(R.id.tv_1km);
        // The 1 km tab starts selected, and the render reads these selected flags to choose the
        // split step, so the first list shows 1 km splits.
        tv_1km.setSelected(true);
        tv_2km = (TextView) sv_view.findViewById(R.id.tv_2km);
        tv_5km = (TextView) sv_view.findViewById(R.id.tv_5km);
        slv_list = (SmartListView) sv_view.findViewById(R.id.slv_list);
        // The adapter starts with no data; rows appear only when a render finds a sheet for the
        // chosen step.
        mAdapterList = new LibListAdapter(inflater, null, null, ViewHolderFactory.HolderType.TrainingDoneItem, false, mContext);
        slv_list.setAdapter(mAdapterList);
        Typeface tf = HardWare.getInstance(mContext).getTypeFace(mContext);
        if (null != tf) {
            tv_slow.setTypeface(tf);
            tv_average.setTypeface(tf);
            tv_fast.setTypeface(tf);
        }
        return sv_view;
    }

    @Override
    protected void getIntentData() {
    }
    @Override
    protected void setListener() {
        // Each tab clears the other two before selecting itself, then redraws from the stored info
        // and logs a "t_done" event labelled with the chosen base distance.
        tv_1km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_2km.setSelected(false);
                tv_5km.setSelected(false);
                tv_1km.setSelected(true);

                onGetTrainingInfoFinished(mPlanInfo);
                Map<String, String> map = new HashMap<String, String>();
                map.put("base", "1公里");
                MobclickAgent.onEventValue(mContext, "t_done", map, 1);
            }
        });
        tv_2km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_5km.setSelected(false);
                tv_1km.setSelected(false);
                tv_2km.setSelected(true);
                onGetTrainingInfoFinished(mPlanInfo);
                Map<String, String> map = new HashMap<String, String>();
                map.put("base", "2公里");
                MobclickAgent.onEventValue(mContext, "t_done", map, 1);
            }
        });
        tv_5km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_1km.setSelected(false);
                tv_2km.setSelected(false);
                tv_5km.setSelected(true);
                onGetTrainingInfoFinished(mPlanInfo);
                Map<String, String> map = new HashMap<String, String>();
                map.put("base", "5公里");
                MobclickAgent.onEventValue(mContext, "t_done", map, 1);
            }
        });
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
        LogUtil.d(TAG, "plan : " + info);
        // Returns before storing when the views are not yet created, so info delivered before
        // findViews is not kept for init to reuse.
        if (null == info || null == tv_average) {
            return;
        }
        mPlanInfo = info;
        String pace = VeDate.getTimeScore2(mPlanInfo.getPace());
        tv_average.setText(pace);
        // Builds the pace axis labels from the integer pace. For example, pace 330 gives 660 / 120
        // = 5, then 5 * 120 + 120 = 720, so tv_pace1 shows 720 and tv_pace2 shows 360, both
        // formatted. A non-numeric pace string throws NumberFormatException here.
        int p = (Integer.parseInt(mPlanInfo.getPace()) * 2 / 120 * 120) + 120;
        tv_pace2.setText(VeDate.getTimeScore2(p / 2));
        tv_pace1.setText(VeDate.getTimeScore2(p));
        int km = PaceStepKm.Km1;
        {
            // The slow and fast labels, the chart and the enabling of the tabs always come from
            // the 1 km sheet, whichever tab is selected.
            PaceSheetInfo sheetInfo = mPlanInfo.getPaceSheetInfo(PaceStepKm.Km1);
            if (null != sheetInfo) {
                int distance = sheetInfo.getMaxX();
                PaceInfo p_slow = sheetInfo.getSlowPace();
                if (null != p_slow) {
                    // Slow and fast values are written only when the sheet reaches 2000; below
                    // that, the labels keep whatever text they already had.
                    if (distance >= 2000) {
                        tv_slow.setText(VeDate.getTimeScore2(p_slow.getStageTime()));
                    }
                }
                PaceInfo p_fast = sheetInfo.getFastPace();
                if (null != p_fast) {
                    if (distance >= 2000) {
                        tv_fast.setText(VeDate.getTimeScore2(p_fast.getStageTime()));
                    }
                }
                // At 5000 or more the chart plots the 1 km sheet; otherwise it plots the sheet
                // returned by the no-argument getPaceSheetInfo.
                if (distance >= 5000) {
                    spv_pace.setData(sheetInfo);
                } else {
                    spv_pace.setData(mPlanInfo.getPaceSheetInfo());
                }
                // The tabs are enabled from the 1 km sheet's distance, but their selected state is
                // left unchanged.
                tv_2km.setEnabled(distance >= 2000);
                tv_5km.setEnabled(distance >= 5000);
            }
        }

         // The selected tab decides which sheet fills the list; 2 km is checked before 5 km, and 1
         // km is the fallback when neither is selected.
         if (tv_2km.isSelected()) {
             km = PaceStepKm.Km2;
         } else if (tv_5km.isSelected()) {
             km = PaceStepKm.Km5;
         } else {
             km = PaceStepKm.Km1;
         }
        PaceSheetInfo sheetInfo = mPlanInfo.getPaceSheetInfo(km);
        if (null != sheetInfo) {
            int distance = sheetInfo.getMaxX();
            List<PaceInfo> list = sheetInfo.getList();
            // Every split gets the overall average pace. Its show flag is true only for 1 km steps
            // when the sheet reaches 2000, so 2 km and 5 km lists never set it.
            for (int i = 0; i < list.size(); i++) {
                PaceInfo paceInfo = list.get(i);
                paceInfo.setAveragePace(mPlanInfo.getAveragePace());
                paceInfo.setShowFlat(PaceStepKm.Km1 == km  && distance >= 2000);
            }
            mAdapterList.setData(sheetInfo.getList());
            mAdapterList.notifyDataSetChanged();
            // Scrolls back to the top 500 ms after the list data changes, so that it runs once the
            // list has been laid out again.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sv_view.scrollTo(0, 0);
                }
            }, 500);
        }
    }

    @Override
    public void startViewShot(OnViewShotCallback callback) {
        // Captures the full scroll view content through the fragment's handler, then logs an
        // "s_btn" share event labelled with the per-kilometre pace page.
        LibScreenShots.takeScorllViewShot(mContext, mHandler, sv_view, callback);
        Map<String, String> map = new HashMap<String, String>();
        map.put("where", "每公里配速");
        MobclickAgent.onEventValue(mContext, "s_btn", map, 1);
    }
}
