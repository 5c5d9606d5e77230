/*
 * Lets the user choose which of nine running metrics to show in one display slot, and previews
 * that metric live while the choice is open. The caller passes a slot id, the slot's current text
 * and the current metric key as intent extras. init builds a grid from five index-aligned arrays
 * and marks the entry whose key matches the current metric. Picking an entry returns RESULT_OK
 * with the slot id, key, label and a zeroed starting value. Tapping the background or pressing
 * back returns result 0. Between init and onDestroy, a registered receiver recomputes the chosen
 * metric from each count broadcast and writes it into tv_show.
 */
package com.cyraren.training;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.component.SmartFragmentActivity;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibListAdapter;
import com.library.util.VeDate;
import com.cyraren.R;
import com.cyraren.training.info.ChangeShowInfo;

import java.util.ArrayList;
import java.util.List;
import com.library.util.ViewHolderFactory;

/**
 * @ClassName TrainingChangeShowActivity
 * @Description 切换个人运动数据选择
 * 
 */
public class TrainingChangeShowActivity extends SmartFragmentActivity {

    /**
     * Holds the live value of the metric named by type; it starts as the caller's text and is then
     * rewritten on every count broadcast.
     */
    private TextView tv_show;
    private GridView gv_show;
    private LinearLayout ll_show;
    private LibListAdapter adapter;
    /**
     * 传递过来的 ： 显示id, 显示的值, 显示内容类型
     */
    private int viewId;
    private String str;
    /**
     * Metric key that decides which formula the receiver uses; init calls equals on it, so the
     * caller must supply the "type" extra or init throws.
     */
    private String type;
    private List<ChangeShowInfo> list;
    private TrainingReceiver mDataReceiver;

    @Override
    protected void getIntentData(Intent intent) {
        viewId = intent.getIntExtra("textviewid", 0);
        str = intent.getStringExtra("textstr");
        type = intent.getStringExtra("type");
    }
    /**
     * img, imgSelect, testStr, testValueStr and typeStr are read by the same index, and init loops
     * over img.length, so every entry added or removed must change all five arrays together.
     */
    private int[] img ={
            R.drawable.icon2_run_juli ,R.drawable.icon2_run_shichang ,R.drawable.icon2_run_kaluli ,
            R.drawable.icon2_run_peisu ,R.drawable.icon2_run_shishipeisu ,R.drawable.icon2_run_shisu ,
            R.drawable.icon2_run_bushu ,R.drawable.icon2_run_bupin ,R.drawable.icon2_run_bufu
    };
    private int[] imgSelect ={
            R.drawable.icon2_run_juli_sel ,R.drawable.icon2_run_shichang_sel,R.drawable.icon2_run_kaluli_sel ,
            R.drawable.icon2_run_peisu_sel ,R.drawable.icon2_run_shishipeisu_sel ,R.drawable.icon2_run_shisu_sel ,
            R.drawable.icon2_run_bushu_sel ,R.drawable.icon2_run_bupin_sel,R.drawable.icon2_run_bufu_sel
    };
    private String[] testStr = {"距离: km","耗时","卡路里: kcal","平均配速","实时配速","时速: km/h","总步数","平均步频","平均步幅"};

    private String[] testValueStr = {"0.0","00:00:00","0.0","00'00''","00'00''","0.0","0","0.0","0.0"};

    /**
     * These keys repeat the ShowContent constants; a key that matches none of them leaves no grid
     * entry selected.
     */
    private String[] typeStr ={"distance" ,"time" ,"calories" ,"pace",
            "timepace","speed","steps","frequency","stride" };

    @Override
    protected boolean showDialog(Message msg) {
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.training_chang_show_activity;
    }

    @Override
    protected View findViews() {
        TextView tvStatusBar = (TextView) findViewById(R.id.tv_statusbar);
        tv_show = (TextView) findViewById(R.id.tv_show);
        ll_show = (LinearLayout) findViewById(R.id.ll_show);
        // The status bar is made translucent only on API 19 and later when the device has no
        // navigation bar, and the block below shows the tv_statusbar spacer in exactly that case,
        // so content drawn under the bar is pushed down.
        if (Build.VERSION.SDK_INT >= 19) {
           if( !HardWare.checkDeviceHasNavigationBar(mContext)) {
               ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
               //虚拟键盘也透明
               ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
           }
            }
        if(android.os.Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT) {
            if ( HardWare.checkDeviceHasNavigationBar(mContext)) {
                tvStatusBar.setVisibility(View.GONE);
            }else{
                tvStatusBar.setVisibility(View.VISIBLE);
            }
        }else{
            tvStatusBar.setVisibility(View.GONE);
        }
        gv_show = (GridView) findViewById(R.id.gv_show);
        /*初始化字体样式*/
        Typeface typeFace = HardWare.getInstance(mContext).getTypeFace(mContext);
        // Falls back to the layout's own font when no custom typeface is available.
        if(typeFace != null) {
            tv_show.setTypeface(typeFace);
        }
        return null;
    }

    @Override
    protected void setListener() {
        ll_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 0 equals RESULT_CANCELED, so the caller can tell a dismissal from a choice,
                // which uses RESULT_OK.
                TrainingChangeShowActivity.this.setResult(0);
                finish();
                overridePendingTransition(0, R.anim.zoom_out);
            }
        });
    }

    @Override
    protected void init() {
        mDataReceiver = new TrainingReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TrainingReceiver.ACTION_COUNT);
        // Priority only affects ordered broadcasts; the receiver stays registered until onDestroy.
        filter.setPriority(900);
        registerReceiver(mDataReceiver, filter);

        tv_show.setText(str);
        // The adapter is created and attached only once, and list is rebuilt from the arrays each
        // time init runs.
        if (adapter == null) {
            adapter = new LibListAdapter(LayoutInflater.from(mContext),
                    this.mHandler, this.mImagesNotifyer,
                    ViewHolderFactory.HolderType.ChangeShow, true, mContext);
            gv_show.setAdapter(adapter);
        }
        list = new ArrayList<ChangeShowInfo>();
       for(int i = 0 ;i < img.length; i++){
           ChangeShowInfo changeShowInfo = new ChangeShowInfo();
           changeShowInfo.setImgResourse(img[i]);
           changeShowInfo.setTextStr(testStr[i]);
           changeShowInfo.setTypeStr(typeStr[i]);
           // The entry matching the incoming key is flagged as selected and gets the highlighted
           // icon instead of the plain one.
           if(type.equals(typeStr[i])){
               changeShowInfo.setSelect(true);
               changeShowInfo.setImgResourse(imgSelect[i]);
           }
           list.add(changeShowInfo);
       }
        adapter.setData(list);
        adapter.notifyDataSetChanged();

        gv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Result keys differ from the incoming ones ("viewId" against "textviewid",
                // "textStr" against "textstr"), so the caller must read these names. testValueStr
                // supplies a zeroed value such as "00:00:00" for the slot until live data arrives.
                type = list.get(position).getTypeStr();
                Intent intent = new Intent();
                intent.putExtra("viewId", viewId);
                if (list != null) {
                    intent.putExtra("type", list.get(position).getTypeStr());
                }
                intent.putExtra("textStr", testStr[position]);
                intent.putExtra("textValueStr", testValueStr[position]);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(0, R.anim.zoom_out);
            }
        });
    }

    /**
     * @ClassName TrainingChangeShowActivity.ShowContent
     * @Description 内容类型
     * 
     */
    public interface ShowContent {
        /** 距离 */
        public static final String DISTANCE = "distance";
        /** 时间 */
        public static final String TIME = "time";
        /** 卡路里 */
        public static final String CALORIES = "calories";
        /** 平均配速 */
        public static final String PACE = "pace";
        /** 实时配速 */
        public static final String TIMEPACE = "timepace";
        /** 速度 */
        public static final String SPEED = "speed";
        /** 步数 */
        public static final String STEPS = "steps";
        /** 频率 */
        public static final String FREQUENCY = "frequency";
        /** 步幅 */
        public static final String STRIDE = "stride";
    }

    @Override
    protected void onSearchFinised(int e, int p1, Object obj) {
    }

    @Override
    protected void onOtherCallback(int action, int state, int which,
                                   Object reference) {
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in init; without it the receiver would outlive the activity.
        unregisterReceiver(mDataReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        TrainingChangeShowActivity.this.setResult(0);
        finish();
        overridePendingTransition(0, R.anim.zoom_out);
        super.onBackPressed();
    }
    /**
     ** @ClassName TrainingReceiver
     ** @Description 接收广播
     **
     */
    class TrainingReceiver extends BroadcastReceiver {
        public static final String ACTION_COUNT = "com.cyraren.training.data.count";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (ACTION_COUNT.equals(action)) {
                    // Missing extras default to 0, and each branch below guards or accepts that.
                    long secondTime = intent.getLongExtra("second", 0);
                    int timepace = intent.getIntExtra("timePace", 0);
                    float distance = intent.getFloatExtra("distance", 0);
                    int sumSteps = intent.getIntExtra("steps", 0);
                    if(type.equals("time")){
                        tv_show.setText(VeDate.getTimeHHmmss(secondTime));
                    }else if(type.equals("steps")){
                        tv_show.setText(sumSteps+"");
                    }else if(type.equals("frequency")){
                        long stepNum = 0;
                        if (secondTime > 0) {
                            // Integer math gives steps per minute, for example 300 steps in 120
                            // seconds gives 300*60/120 = 150. A zero elapsed time shows 0.
                            stepNum = sumSteps*60 / secondTime;
                        }
                        tv_show.setText(stepNum+"");
                    }else if(type.equals("stride")){//步幅
                        // Float division, for example 1500 / 1000 steps gives 1.5, then 150, then
                        // "1.5". With zero steps, a positive distance gives infinity, which the
                        // cast makes Integer.MAX_VALUE and which shows ">2"; zero over zero gives
                        // NaN, which casts to 0 and shows "0.0".
                        int stride = (int) ((distance / sumSteps) *100);
                        if(stride <= 200) {
                            tv_show.setText(stride / 100.0 + "");
                        }else{
                            tv_show.setText(">2");
                        }
                    }else if(type.equals("calories")){
                        // Weight times distance over 1000, times 1.036, truncated. For example,
                        // weight 60 and distance 5000 give 300 * 1.036 = 310.8, shown as "310".
                        String result = ((int)((DataConverter .parseFloat(LibConfigure.getUserWeight(mContext)) * distance)/1000 * 1.036))+"";
                        tv_show.setText(result);
                    }else if(type.equals("pace")){
                        int avgTimepace = 0;
                        if (distance > 0) {
                            // Seconds divided by thousands of distance units, truncated, for
                            // example 600 seconds over 2000 gives 300. This is then formatted by
                            // VeDate.getTimeScore2. Zero distance shows the formatted 0.
                            avgTimepace = (int) (secondTime / (distance / 1000));
                        }
                        tv_show.setText(VeDate.getTimeScore2(avgTimepace));
                    }else if(type.equals("distance")){
                        // Rounds to two decimals, for example 1234 becomes 123.4, then 123, then
                        // "1.23".
                        tv_show.setText((Math.round(distance / 10.0)) / 100.0 + "");
                    }else if(type.equals("timepace")){
                        tv_show.setText(VeDate.getTimeScore2(timepace));
                    }else if(type.equals("speed")){
                        int speed = 0;
                        if (timepace > 0) {
                            // 360000 / timepace is a hundredfold value, for example 300 gives
                            // 1200, shown as "12.0". Any timepace below 120 exceeds 3000 and shows
                            // ">30". A zero timepace is shown as "0" instead of dividing.
                            if((speed = 360000 / timepace) > 3000) {
                                tv_show.setText(">30");
                            }else
                                tv_show.setText(speed / 100.0 + "");
                        } else {
                            tv_show.setText("0");
                        }
                    }
                }
            }
        }
    }
}
