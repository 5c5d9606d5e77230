/*
 * Shows one recommended running course and lets the user join it. getIntentData reads the type,
 * category id and condition info. init builds a seven-entry day grid for types 3 and 4, or shows
 * the icon for other types, and then requests the course intro. The intro reply (data type 1210)
 * fills mTraningInfo and the header views. Day taps toggle selections within the course's workday
 * and weekend limits. The join button encodes the selections as a comma-separated flag string,
 * confirms in a dialog and submits with data type 1173. Day taps and the join button act only once
 * BaseInfo.isEffective accepts mTraningInfo, and a successful join stores the course locally and
 * closes the screen.
 */
package com.cyraren.target;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.info.BaseInfo;
import com.library.info.CategoryInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.view.SmartGridView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.target.holder.TargetRecommendHolder;
import com.cyraren.target.info.TrainingInfo;

import java.util.ArrayList;
import java.util.List;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class RecommendLessonActivity extends SmartFragmentActivity {
	/**
	 * Serves two roles: init uses it for the grid entries' names, and the item listener uses it as
	 * a per-position toggle marker. The listener writes "取消" when it selects a day and "日期" when
	 * it deselects one, so after the first tap an entry no longer holds its starting label. It is
	 * an instance field, so the marks last for the life of the activity.
	 */
	String[]  WEEK={"周一","周二","周三","周四","周五","周六","周日"};

    String mCateogryId;
    String mConditionInfo;
    /**
     * Course returned by the 1210 intro request. It is null until that reply arrives, and the join
     * flow reuses it for its id, title and workday/weekend limits.
     */
    TrainingInfo mTraningInfo;
    /**
     * Course type from the intent, defaulting to 0. Only 3 and 4 enable the day grid and fill the
     * days string sent on join.
     */
    int mType;

    protected void getIntentData(Intent intent) {
        mType = intent.getIntExtra("type",0);
        this.mCateogryId = intent.getStringExtra("categoryid");
        this.mConditionInfo = intent.getStringExtra("conditioninfo");
    }

    /**
     * Status-bar setup applies only on KitKat and later when HardWare reports no navigation bar.
     * In exactly that case the window gets translucent status and navigation flags and
     * tv_statusbar is made visible; in every other case tv_statusbar is hidden. The method returns
     * null after binding the views.
     */
    protected View findViews()
    {
        TextView tv_statusbar = (TextView) findViewById(R.id.tv_statusbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!HardWare.checkDeviceHasNavigationBar(mContext)) {
                ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置透明状态栏
                ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(HardWare.checkDeviceHasNavigationBar(mContext)){
                tv_statusbar.setVisibility(View.GONE);
            }else {
                tv_statusbar.setVisibility(View.VISIBLE);
            }
        }else{
            tv_statusbar.setVisibility(View.GONE);
        }

        siv_back = (SmartImageView)findViewById(R.id.siv_back);
        siv_icon = (SmartImageView)findViewById(R.id.siv_icon);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_subtitle = (TextView)findViewById(R.id.tv_subtitle);
        ll_days = (LinearLayout)findViewById(R.id.ll_days);
        sgv_days = (SmartGridView)findViewById(R.id.sgv_days);
        btn_join = (Button) findViewById(R.id.btn_join);
        HardWare.setViewLayoutParams(btn_join, 0.618);
        HardWare.setViewLayoutParams(siv_icon, 0.267,1);
        return null;
    }

    protected void setListener()
    {
        siv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        sgv_days.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("ResourceAsColor")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(BaseInfo.isEffective(mTraningInfo)) {
                    LibListAdapter adapter = (LibListAdapter) sgv_days.getAdapter();
                    int countRestDay = 0;
                    int countWeek = 0;
                    // Counts the current selections before this tap's toggle: positions 0–4 go to
                    // countRestDay and positions 5–6 go to countWeek.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (((CategoryInfo) adapter.getItem(i)).isSel()) {
                            if (i < 5) {
                                countRestDay++;
                            } else {
                                countWeek++;
                            }
                        }
                    }
                    CategoryInfo info = (CategoryInfo) adapter.getItem(position);

                    // The limits apply only when selecting; deselecting always goes through.
                    // Example: with getWorkday() 3 and positions 0, 1 and 2 already selected,
                    // tapping position 3 toasts and returns, while tapping position 0 clears it.
                    if (!info.isSel()) {
                        if (countRestDay >= mTraningInfo.getWorkday() && position < 5) {
                            HardWare.ToastLong(mContext, "科学跑步课程提醒，工作日您最多只可选择" + mTraningInfo.getWorkday() + "天");
                            return;
                        }
                        if (countWeek >= mTraningInfo.getWeekend() && position >= 5) {
                            HardWare.ToastLong(mContext, "科学跑步课程提醒，周末您最多只可选择" + mTraningInfo.getWeekend() + "天");
                            return;
                        }
                    }

                    // The holder wraps the tapped view to change its text. The direction comes
                    // from the WEEK marker, which is checked separately from info.isSel().
                    TargetRecommendHolder hd = new TargetRecommendHolder(view, false, mContext);

                    boolean isQuxiao = WEEK[position].equals("取消");
                    hd.changeText(position, !isQuxiao);
                    if (isQuxiao) {
                        WEEK[position] = "日期";
                    } else {
                        WEEK[position] = "取消";
                    }
                    // The selection flag is flipped after the marker update, and
                    // notifyDataSetChanged then tells the grid that the adapter's items changed.
                    info.setSel(!info.isSel());
                    adapter.notifyDataSetChanged();
                }
            }
        });
        btn_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if(BaseInfo.isEffective(mTraningInfo)) {
                    // days stays empty unless the type is 3 or 4. Otherwise it holds one flag per
                    // grid entry in grid order; for example, positions 0 and 2 selected gives
                    // "1,0,1,0,0,0,0".
                    String days = "";
                    if (4 == mType || 3 == mType) {
                        LibListAdapter adapter = (LibListAdapter) sgv_days.getAdapter();
                        int size = adapter.getCount();
                        for (int i = 0; i < size; i++) {
                            CategoryInfo category = (CategoryInfo) adapter.getItem(i);
                            days += (category.isSel() ? "1" : "0");
                            if (i < size - 1) {
                                days += ",";
                            }
                        }
                    }

                    // A stored training id means another course is active, so this dialog warns
                    // that joining ends it and skips the day summary. Both dialogs submit the same
                    // arguments, passing the course id as both trainingid and itemid.
                    if (Validator.isEffective(LibConfigure.getTrainingId(mContext))) {
                        String traningName = LibConfigure.getTraningName(mContext);
                        // Copies days into a variable the anonymous listener can capture, since
                        // days itself is reassigned in the loop above.
                        String trainningdays = days;
                        new SmartDialog2.Builder(mContext)
                                .setTitle(getString(R.string.alert))
                                .setMessage("您的" + traningName + "正在进行中，选择本跑步课程将终止" + traningName + "，是否继续？")
                                .setLeftButtonStr(getString(R.string.cancel))
                                .setRightButtonStr(getString(R.string.sure))
                                .setRightClick(new OnClickListener() {
                                    public boolean onClick(View view) {
                                        trainingSubmit(mType, mTraningInfo.getId(), mTraningInfo.getId(), trainningdays, mConditionInfo);
                                        return true;
                                    }
                                })
                                .build().show();
                    } else {
                        // Builds the day summary by reading the flags at even indexes 0, 2, …, 12
                        // of the seven-entry string. Each selected day's label is appended with a
                        // trailing separator, so "1,0,1,0,0,0,0" ends in 一、三、 before trimming.
                        String daysStr = "空";
                        if (!days.equals("0,0,0,0,0,0,0") && !days.equals("")) {
                            int day = 0;
                            daysStr = "\n选定跑步时间：每周";
                            day = Integer.parseInt("" + days.charAt(0));
                            if (day == 1) {
                                daysStr += "一、";
                            }
                            day = Integer.parseInt("" + days.charAt(2));
                            if (day == 1) {
                                daysStr += "二、";
                            }
                            day = Integer.parseInt("" + days.charAt(4));
                            if (day == 1) {
                                daysStr += "三、";
                            }
                            day = Integer.parseInt("" + days.charAt(6));
                            if (day == 1) {
                                daysStr += "四、";
                            }
                            day = Integer.parseInt("" + days.charAt(8));
                            if (day == 1) {
                                daysStr += "五、";
                            }
                            day = Integer.parseInt("" + days.charAt(10));
                            if (day == 1) {
                                daysStr += "六、";
                            }
                            day = Integer.parseInt("" + days.charAt(12));
                            if (day == 1) {
                                daysStr += "日、";
                            }
                        }

                        String trainningdays = days;
                        // The message drops the last character of daysStr, which is the separator
                        // after the final day. When no day was selected, daysStr is still the
                        // one-character placeholder, so trimming removes it entirely and the
                        // message carries no day text.
                        new SmartDialog2.Builder(mContext)
                                .setTitle(getString(R.string.alert))
                                .setMessage("选定跑步课程：" + tv_title.getText().toString() + daysStr.subSequence(0, daysStr.length() - 1) + "\n确认参加？")
                                .setLeftButtonStr(getString(R.string.cancel))
                                .setRightButtonStr(getString(R.string.sure))
                                .setRightClick(new OnClickListener() {
                                    public boolean onClick(View view) {
                                        trainingSubmit(mType, mTraningInfo.getId(), mTraningInfo.getId(), trainningdays, mConditionInfo);
                                        return true;
                                    }
                                })
                                .build().show();
                    }
                }
			}
		});
    }

    /**
     * Grid entries get ids "0" to "6" and take their names from WEEK. The intro request is sent
     * for every type, after the views for that type are set up.
     */
    protected void init()
    {
        if(4 == mType || 3 == mType){
            List<CategoryInfo> days = new ArrayList<>();
            for (int i=0;i<7;i++){
                CategoryInfo info = new CategoryInfo();
                info.setId("" + i);
                info.setName(WEEK[i]);
                days.add(info);
            }

            LibListAdapter adapterCity = new LibListAdapter(LayoutInflater.from(mContext),mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.TrainingRecommendWeekItem, false,mContext);
            sgv_days.setAdapter(adapterCity);
            adapterCity.setData(days);
            adapterCity.notifyDataSetChanged();

            ll_days.setVisibility(View.VISIBLE);
        }else {
            siv_icon.setVisibility(View.VISIBLE);
        }
        trainingIntro(mCateogryId, mConditionInfo);
    }

    /**
     * Dispatches on the data type that the request map carried. For 1210 a "200" code fills the
     * icon, title and HTML content, and any other code is shown as a toast. In both cases
     * mTraningInfo keeps the response.
     */
    protected void onSearchFinised(int dataType, int result, Object data)
    {
        if(1210 == dataType){
            mTraningInfo = (TrainingInfo) data;
            if("200".equals(mTraningInfo.getErrCode())){
                mImagesNotifyer.loadShowImage(mHandler, mTraningInfo, siv_icon, R.drawable.icon_touxiang);
                tv_title.setText(mTraningInfo.getTitle());
                tv_subtitle.setText(Html.fromHtml(mTraningInfo.getContent()));
            }else{
                HardWare.ToastShort(mContext, mTraningInfo);
            }
        }else if(1173 == dataType){
            // Join response. On "200" the new id, type and title are persisted, RefreshBySelectedTraining is
            // broadcast, and the screen closes with RESULT_OK.
            TrainingInfo info = (TrainingInfo) data;
            if("200".equals(info.getErrCode())){
                LibConfigure.setTraningId(mContext, info.getId());
                LibConfigure.setTraningType(mContext, mType);
                LibConfigure.setTraningName(mContext, mTraningInfo.getTitle());
                HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshBySelectedTraining, 1, -1, null);

                setResult(Activity.RESULT_OK);
                finish();
            }
            // The toast also runs on success, after finish() has been requested.
            HardWare.ToastShort(mContext, info);
        }
    }

    protected void onOtherCallback(int msgWhat, int msgArg1, int msgArg2, Object msgObj)
    {

    }

    /**
     * Answers true only when msg.arg1 is 1173, the data type used by trainingSubmit. Every other
     * message, including the 1210 intro reply, gets false.
     */
    protected boolean showDialog(Message msg) {
        if (1173 == msg.arg1) {
            return true;
        }
        return false;
    }

    protected boolean closeDialog(Message msg) {
        if (1173 == msg.arg1) {
            return true;
        }
        return false;
    }

    /**
     * Requests go as a MapCache to the application handler under RequireData. The MapKey joins
     * mKey with the data type, Callback names mHandler for the reply, and DataType is the value
     * onSearchFinised matches.
     */
    protected void trainingIntro(String categoryid, String conditioninfo)
    {
        MapCache map = new MapCache();
        map.put("MapKey", mKey + "@1210");
        map.put("Callback", mHandler);
        map.put("DataType", 1210);
        map.put("categoryid", categoryid);
        map.put("conditioninfo", conditioninfo);

        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
    }

    /**
     * type and conditioninfo come from the intent. trainningdays is "" for types other than 3 and
     * 4.
     */
    protected void trainingSubmit(int type, String trainingid, String itemid, String trainningdays, String conditioninfo)
    {
        MapCache map = new MapCache();
        map.put("MapKey", mKey + "@1173");
        map.put("Callback", mHandler);
        map.put("DataType", 1173);
        map.put("type", type);
        map.put("trainingid", trainingid);
        map.put("itemid", itemid);
        map.put("trainningdays", trainningdays);
        map.put("conditioninfo", conditioninfo);

        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
    }

    protected int getLayoutResID() {
        return R.layout.target_recommendlesson;
    }

    private SmartImageView siv_back;
    private SmartImageView siv_icon;
    private TextView tv_title;
    private TextView tv_subtitle;
    private LinearLayout ll_days;
    private SmartGridView sgv_days;
    private Button btn_join;
}
