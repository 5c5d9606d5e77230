/*
 * Lets the user create a new group running challenge, or edit an existing one, by choosing a goal
 * type, dates, a distance, a pace and, for challenges against others, the other members; the
 * choices are kept in fields and sent as one request. getIntentData fills the edit values and
 * member lists that findViews reads to prefill the screen, so it must run before findViews. The
 * pickers write pattern, type, starttime, endtime, distance and pace, and the publish button
 * checks them with vlidator before sending a create (DataType 1362) or edit (DataType 1370)
 * request to the application handler. The reply comes back through onSearchFinised; on error code
 * "200" a dialog that cannot be dismissed leads on to GroupChallengeActivity.
 */
package com.cyraren.challenge;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartHtmlActivity;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.listener.OnClickListener;
import com.library.picker.DatePicker;
import com.library.picker.DoubleOptionPicker;
import com.library.picker.TimePicker;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.view.SmartCellSimpleView;
import com.library.view.SmartEditText;
import com.library.view.SmartImageCircleView;
import com.cyraren.R;
import com.cyraren.challenge.info.CreatSuccessInfo;
import com.cyraren.challenge.info.EditInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:挑战创建
 */
public class ChallengeCreatActivity extends SmartFragmentActivity {
    /**
     * The start-time cell is used only for the period type, so findViews hides it first and the
     * pattern picker or edit prefill shows it again when needed.
     */
    private SmartCellSimpleView scsv_challenge_goal, scsv_start_time, scsv_complete_time, scsv_goal_diatance, scsv_goal_pace;
    private LinearLayout ll_challenge_people, ll_people;
    private Button btn_publish_challenge;// 创建按钮
    private SmartEditText et_remark;
    /**
     * list1 and list2 hold the kilometre and hundred-metre columns of the distance picker; list3
     * and list4 hold the goal-kind and time-kind columns of the pattern picker; all four are
     * filled in init.
     */
    List<String> list1, list2, list3, list4;
    Typeface typeFace;
    /**
     * pattern is 1 for a personal commitment and 2 for a challenge against others; distance is in
     * metres, and 0 means nothing has been picked yet.
     */
    private int pattern = 1, distance = 0;
    /**
     * starttime and endtime hold timestamp strings from HardWare.dateToStamp, which the start
     * picker multiplies by 1000 into milliseconds; challenger holds the JSON built by
     * initChallenger, or "" when no members have been chosen.
     */
    private String cid, gunm, starttime, endtime, pace, remark, challenger = "";//挑战者列表（JSON 数组）
    private int type = 1;//时间类型
    /**
     * Millisecond base for both date pickers: the start picker resets it to now, and a picked
     * start date moves it so the end picker's range begins at that start date.
     */
    private long time = System.currentTimeMillis();
    /**
     * listUid, listUimg and listSex are read by the same index i, so entry i of each list must
     * describe the same member.
     */
    private List<String> listUid;//挑战用户的id
    private List<String> listUimg;
    private List<ImageAble> listAva;//头像列表
    private List<Integer> listSex;//性别列表
    private ImageView imageViewAdd;//添加按钮
    /**
     * Non-null only when the screen is opened for editing; findViews uses it to prefill the cells.
     */
    private EditInfo editInfo;
    private SmartDialog2 dialog;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_challenge_creat;
    }

    @Override
    protected void getIntentData(Intent data) {
        // The lists are created here, before anything reads them, so the avatar loops and
        // initChallenger never see null on a create screen.
        listUimg = new ArrayList<>();
        listAva = new ArrayList<>();
        listUid = new ArrayList<>();
        listSex = new ArrayList<>();
        gunm = data.getStringExtra("gnum");
        cid = data.getStringExtra("cid");
        editInfo = (EditInfo) data.getSerializableExtra("editinfo");
        if (editInfo != null) {
            pattern = editInfo.getPattern();
            // Distance arrives as a string of metres and is parsed into the same int form that the
            // distance picker produces.
            distance = Integer.parseInt(editInfo.getChallengedistance());
            pace = editInfo.getChallengepace();
            starttime = editInfo.getStarttime() + "";
            endtime = editInfo.getEndtime() + "";
            remark = editInfo.getRemark() + "";
            // A single-run challenge is published with endtime in both time slots, so equal stamps
            // read back mean type 1 and different stamps mean a period (type 2).
            if (starttime.equals(endtime)) {
                type = 1;
            } else {
                type = 2;
            }
            if (editInfo.getUserinfoList() != null) {
                for (int i = 0; i < editInfo.getUserinfoList().size(); i++) {
                    // The current user is skipped, so the member row and challenger list hold only
                    // the other participants.
                    if (!editInfo.getUserinfoList().get(i).getUrid().equals(LibConfigure.getUserId(mContext))) {//需要除去当前用户
                        listUid.add(editInfo.getUserinfoList().get(i).getUrid());
                        listSex.add(Integer.valueOf(editInfo.getUserinfoList().get(i).getSex()));
                        listUimg.add(editInfo.getUserinfoList().get(i).getAvatar());
                    }
                }
            }
        }
    }

    @Override
    protected View findViews() {
        scsv_challenge_goal = (SmartCellSimpleView) findViewById(R.id.scsv_challenge_goal);
        scsv_start_time = (SmartCellSimpleView) findViewById(R.id.scsv_start_time);
        scsv_complete_time = (SmartCellSimpleView) findViewById(R.id.scsv_complete_time);
        scsv_goal_diatance = (SmartCellSimpleView) findViewById(R.id.scsv_goal_diatance);
        scsv_goal_pace = (SmartCellSimpleView) findViewById(R.id.scsv_goal_pace);
        ll_challenge_people = (LinearLayout) findViewById(R.id.ll_challenge_people);
        ll_people = (LinearLayout) findViewById(R.id.ll_people);
        btn_publish_challenge = (Button) findViewById(R.id.btn_publish_challenge);
        et_remark = (SmartEditText) findViewById(R.id.et_remark);
        imageViewAdd = (ImageView) findViewById(R.id.btn_add_people);

        scsv_start_time.setVisibility(View.GONE);
        //editinfo 不为空 编辑画面
        if (editInfo != null) {
            // Rebuilds the same "goal kind + time kind" label that the pattern picker writes,
            // using pattern and the start/end equality instead of picker indexes.
            String patten = "" + ((pattern == 1) ? "承诺达成" : "挑战");
            String types = "" + (starttime.equals(endtime) ? "单次" : "时间段");
            scsv_challenge_goal.setTextValue("" + patten + " " + types);
            // Metres are shown as kilometres with the hundreds kept, so 5300 shows as "5.3km", as
            // the picker shows it.
            scsv_goal_diatance.setTextValue("" + (distance / 1000.0) + "km");
            // In edit mode the stored end stamp is shown formatted as a date; the start date is
            // shown only in the period branches below.
            scsv_complete_time.setTextValue("" + HardWare.stampToDate(endtime));
            et_remark.setText(remark);
            if (typeFace != null) {
                scsv_goal_diatance.setTextTypeface(typeFace);
                scsv_goal_diatance.setTextValueSize(18);
            }
            // Each pattern/type combination shows only the cells that vlidator checks for it: pace
            // for a single run, start time for a period, and the member row only when pattern is
            // 2.
            if (pattern == 1) {//承诺达成
                if (type == 1) {//单次
                    scsv_start_time.setVisibility(View.GONE);
                    scsv_goal_pace.setVisibility(View.VISIBLE);
                    // pace is a string that parses as a whole number here; HardWare.secToTime
                    // turns it into the text shown in the cell.
                    scsv_goal_pace.setTextValue(HardWare.secToTime(Integer.parseInt(pace)));
                    if (typeFace != null) {
                        scsv_goal_pace.setTextTypeface(typeFace);
                        scsv_goal_pace.setTextValueSize(18);
                    }
                } else {//时间段
                    scsv_start_time.setVisibility(View.VISIBLE);
                    scsv_start_time.setTextValue(HardWare.stampToDate(starttime));
                    scsv_goal_pace.setVisibility(View.GONE);
                }
                ll_challenge_people.setVisibility(View.GONE);
            } else {//挑战
                if (type == 1) {//单次
                    scsv_start_time.setVisibility(View.GONE);
                    scsv_goal_pace.setVisibility(View.VISIBLE);
                    scsv_goal_pace.setTextValue(HardWare.secToTime(Integer.parseInt(pace)));
                } else {//时间段
                    scsv_start_time.setVisibility(View.VISIBLE);
                    scsv_start_time.setTextValue(HardWare.stampToDate(starttime));
                    scsv_goal_pace.setVisibility(View.GONE);
                }
                ll_challenge_people.setVisibility(View.VISIBLE);
                // Old avatar views are removed before the member lists are drawn again, so the row
                // never holds duplicates.
                ll_people.removeAllViews();
                // challenger is rebuilt from the prefilled ids, so an unchanged edit sends the
                // same members back.
                challenger = initChallenger(listUid);
                // One avatar view is inflated per member and filled from listUimg[i], with a
                // background chosen from listSex[i].
                for (int i = 0; i < listUimg.size(); i++) {
                    ImageAble imageAble = new ImageAble();
                    imageAble.setImageUrl(listUimg.get(i), 2002, true);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.avatar, null);
                    RelativeLayout rl_sex = (RelativeLayout) view.findViewById(R.id.rl_sex);
                    SmartImageCircleView sicv_avatar = (SmartImageCircleView) view.findViewById(R.id.sicv_avatar);
                    new ImagesNotifyer().loadShowImage(mHandler, imageAble, sicv_avatar, R.drawable.icon_touxiang);
                    // Sex value 1 selects shape_ov_c23; every other value, including 0, selects
                    // shape_ov_c21.
                    if (listSex.get(i) == 1) {
                        rl_sex.setBackgroundResource(R.drawable.shape_ov_c23);
                    } else {
                        rl_sex.setBackgroundResource(R.drawable.shape_ov_c21);
                    }
                    ll_people.addView(view);
                }
            }
        }
        return null;
    }

    @Override
    protected void setListener() {
        scsv_challenge_goal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPatternPicker(scsv_challenge_goal);
            }
        });
        scsv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a start date also moves the base used by the completion picker, so the
                // start date should be picked before the completion date.
                onYearMonthDayPicker1(scsv_start_time, "开始时间");
            }
        });
        scsv_complete_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onYearMonthDayPicker2(scsv_complete_time, "结束时间");
            }
        });
        scsv_goal_diatance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoublePicker(scsv_goal_diatance);
            }
        });
        scsv_goal_pace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pace picker offers 0–59 minutes and 0–59 seconds.
                onTimePicker(scsv_goal_pace, "目标配速", "分", "秒", 0, 59, 0, 59);
            }
        });
        btn_publish_challenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless vlidator passes; remark is read from the text box at the
                // moment of publishing, not while typing.
                if (vlidator()) {
                    showDialog();
                    remark = et_remark.getText();
                    // For a single run endtime fills both time slots and pace is sent;
                    // getIntentData depends on this equality to tell the two types apart later.
                    if (type == 1) {
                        // A non-null cid marks edit mode, so the request goes to editChallenge
                        // keyed by cid instead of creatChallenge keyed by gnum.
                        if (cid != null) {//编辑
                            editChallenge(cid, pattern + "", endtime, endtime, distance + "", pace, remark, challenger);
                        } else {//创建
                            creatChallenge(gunm, pattern + "", endtime, endtime, distance + "", pace, remark, challenger);
                        }
                    } else {
                        if (cid != null) {//编辑
                            // A period challenge sends an empty pace, because vlidator does not
                            // require one for type 2.
                            editChallenge(cid, pattern + "", starttime, endtime, distance + "", "", remark, challenger);
                        } else {//创建
                            creatChallenge(gunm, pattern + "", starttime, endtime, distance + "", "", remark, challenger);
                        }
                    }
                }
            }
        });
        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the challenge help page in the library's HTML activity, titled "帮助".
                Intent intent = new Intent(mContext, SmartHtmlActivity.class);
                intent.putExtra("url", "http://app.example/system/challengehelp");
                intent.putExtra("title", "帮助");
                startActivity(intent);
            }
        });
        //添加按钮监听
        imageViewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //传入gnum 进入选择界面
                Intent intent = new Intent(mContext, ChallengeSelectMemberActivity.class);
                intent.putExtra("gnum", gunm);
                // Request code 2305 is matched in onActivityResult to take back the chosen
                // members.
                startActivityForResult(intent, 2305);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the member picker counts; if the picker is cancelled, the current
        // members are kept.
        if (2305 == requestCode && RESULT_OK == resultCode) {
            // All three lists are replaced by the picker's lists, and the picker must return them
            // in the same member order.
            listUimg = data.getStringArrayListExtra("uimglist");
            listSex = data.getIntegerArrayListExtra("sexlist");
            listUid = data.getStringArrayListExtra("uidlist");
            ll_people.removeAllViews();
            // challenger is rebuilt from the new ids before the avatars are drawn, so the request
            // always matches what the row shows.
            challenger = initChallenger(listUid);
            for (int i = 0; i < listUimg.size(); i++) {
                ImageAble imageAble = new ImageAble();
                imageAble.setImageUrl(listUimg.get(i), 2002, true);
                View view = LayoutInflater.from(mContext).inflate(R.layout.avatar, null);
                RelativeLayout rl_sex = (RelativeLayout) view.findViewById(R.id.rl_sex);
                SmartImageCircleView sicv_avatar = (SmartImageCircleView) view.findViewById(R.id.sicv_avatar);
                new ImagesNotifyer().loadShowImage(mHandler, imageAble, sicv_avatar, R.drawable.icon_touxiang);
                if (listSex.get(i) == 1) {
                    rl_sex.setBackgroundResource(R.drawable.shape_ov_c23);
                } else {
                    rl_sex.setBackgroundResource(R.drawable.shape_ov_c21);
                }
                ll_people.addView(view);
            }
        }
    }

    /**
     * Builds a JSON array with one object per member, pairing that member's urid with this group's
     * gunm; for ids "a" and "b" it gives [{"urid":"a","gnum":g},{"urid":"b","gnum":g}].
     */
    private String initChallenger(List<String> list) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("urid", list.get(i));
            jSONObject.put("gnum", gunm);
            jsonArray.add(jSONObject);
        }
        // An empty id list gives "[]", while a screen where no members were ever chosen keeps
        // challenger as "".
        return jsonArray.toJSONString();
    }

    @Override
    protected void init() {
        tb_titlebar.setRightImageRes(R.drawable.icon_group_help2);
        list1 = new ArrayList<>();
        // Kilometre column "0" to "1000"; because the text equals the index, onDoublePicker can
        // use the index as the kilometre count.
        for (int i = 0; i < 1001; i++) {
            list1.add(i + "");
        }
        list2 = new ArrayList<>();
        // Hundred-metre column "0", "100", … "900", so index k is k × 100 metres.
        for (int i = 0; i < 10; i++) {
            list2.add((i * 100) + "");
        }
        list3 = new ArrayList<>();
        list4 = new ArrayList<>();
        list3.add("承诺达成");
        list3.add("挑战他人");
        list4.add("单次");
        list4.add("时间段");
        // The title and button text depend on cid, the same test the publish button uses to choose
        // between edit and create.
        if (cid != null) {
            btn_publish_challenge.setText("" + mContext.getString(R.string.challenge_edit));
            tb_titlebar.setTitle(mContext.getString(R.string.challenge_edit));
        } else {
            tb_titlebar.setTitle(mContext.getString(R.string.challenge_creat));
            btn_publish_challenge.setText("" + mContext.getString(R.string.challenge_creat));
        }
        // typeFace may be null; every place that uses it checks for null and otherwise keeps the
        // cell's default font.
        typeFace = HardWare.getInstance(mContext).getTypeFace(mContext);
    }

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    protected void onSearchFinised(int what, int arg1, Object obj) {
        // 1362 and 1370 are the DataType values set by creatChallenge and editChallenge, so this
        // handles replies to both requests the same way.
        if (1362 == what
                || 1370 == what) {
            closeDialog();
            CreatSuccessInfo info = (CreatSuccessInfo) obj;
            // The reward dialog opens only when the error code is "200"; for any other code the
            // user just sees the toast and stays on the screen.
            if ("200".equals(info.getErrCode())) {
                showTips(info.getRewardtips());
            }
            // The toast is shown for success and failure alike, with the reply object passed to
            // HardWare.ToastShort.
            HardWare.ToastShort(mContext, info);
        }
    }

    private void onYearMonthDayPicker1(final SmartCellSimpleView view, String title) {
        final DatePicker picker = new DatePicker(this);
        // time is reset to now each time this picker opens, which also resets the end picker's
        // base until a start date is picked.
        time = System.currentTimeMillis();
        // 30*24*60*60 = 2,592,000 fits in an int, and the 1000L factor turns the product into a
        // long; an int 1000 would give 2,592,000,000, which overflows an int.
        long laterTime = time + 30 * 24 * 60 * 60 * 1000L;
        picker.setTopPadding(2);
        int year = getDate(1, time);
        int month = getDate(2, time);
        int day = getDate(3, time);
        picker.setRangeStart(year, month, day);//开始时间
        year = getDate(1, laterTime);
        month = getDate(2, laterTime);
        day = getDate(3, laterTime);
        picker.setRangeEnd(year, month, day);//最晚可选日期为30天后
        year = getDate(1, time);
        month = getDate(2, time);
        day = getDate(3, time);
        // The wheel opens on the base date (today here), which is also the earliest date in its
        // range.
        picker.setSelectedItem(year, month, day);
        picker.setTitleText(title);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                view.setTextValue(year + "-" + month + "-" + day);
                // The start stamp is kept as text for sending; multiplying it by 1000 gives
                // milliseconds in time, so the end picker's range starts at the chosen start day.
                starttime = HardWare.dateToStamp(year + "-" + month + "-" + day, false);
                time = Long.parseLong(starttime) * 1000;
            }
        });
        // While the wheels move, the title shows the date being browsed, built from the wheel that
        // changed plus the current values of the other two.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        picker.show();
    }

    private void onYearMonthDayPicker2(final SmartCellSimpleView view, String title) {
        final DatePicker picker = new DatePicker(this);
        // Unlike the start picker, time is not reset here, so the range runs from the last chosen
        // start date (or from when the screen opened) to 30 days after it.
        long laterTime = time + 30 * 24 * 60 * 60 * 1000L;
        picker.setTopPadding(2);
        int year = getDate(1, time);
        int month = getDate(2, time);
        int day = getDate(3, time);
        picker.setRangeStart(year, month, day);//开始时间
        year = getDate(1, laterTime);
        month = getDate(2, laterTime);
        day = getDate(3, laterTime);
        picker.setRangeEnd(year, month, day);//最晚可选日期为30天后
        year = getDate(1, time);
        month = getDate(2, time);
        day = getDate(3, time);
        picker.setSelectedItem(year, month, day);
        picker.setTitleText(title);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                view.setTextValue(year + "-" + month + "-" + day);
                // The flag passed to dateToStamp depends on the current type, so changing the type
                // after picking a date means picking it again; clearData does clear endtime for
                // that reason.
                if (type == 1) {//单次
                    endtime = HardWare.dateToStamp(year + "-" + month + "-" + day, false);
                } else {//时间段
                    endtime = HardWare.dateToStamp(year + "-" + month + "-" + day, true);
                }
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        picker.show();
    }

    private void onTimePicker(final SmartCellSimpleView view, String title, String label_1, String label_2,
                              int start1, int end1, int start2, int end2) {
        TimePicker picker = new TimePicker(this, 3);
        picker.setRangeStart(start1, start2);
        picker.setRangeEnd(end1, end2);
        // The picker opens on 0 minutes 0 seconds whatever pace is already set.
        picker.setSelectedItem(0, 0);
        picker.setTopLineVisible(false);
        picker.setLineVisible(false);
        picker.setLabel(label_1, label_2);
        picker.setTitleText(title);
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String minute, String second) {
                view.setTextValue(minute + "：" + second);
                // pace takes HardWare.pace2string's result, and it must be a string that
                // Integer.parseInt accepts, since edit-mode prefill parses it as a whole number.
                pace = HardWare.pace2string(minute, second);
                if (typeFace != null) {
                    scsv_goal_pace.setTextTypeface(typeFace);
                    scsv_goal_pace.setTextValueSize(18);
                }
            }
        });
        picker.show();
    }

    private void onPatternPicker(final SmartCellSimpleView view) {
        DoubleOptionPicker picker = new DoubleOptionPicker(this, list3, list4);
        picker.setLabel1("");
        picker.setLabel2("");
        picker.setTitleText("请选择目标类型");
        picker.setOnOptionPickListener(new DoubleOptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index1, String item1, int index2, String item2) {
                view.setTextValue(item1 + "  " + item2);
                // Clearing comes first, because each type requires a different set of fields;
                // values picked for the old combination would otherwise be sent or checked by
                // mistake.
                clearData();
                //承诺达成 pattern=1，挑战 pattern=2
                if (index1 == 0) {
                    // The first goal option maps to pattern 1 and hides the member row; the other
                    // option maps to pattern 2 and shows it.
                    pattern = 1;
                    ll_challenge_people.setVisibility(View.GONE);
                } else {
                    pattern = 2;
                    ll_challenge_people.setVisibility(View.VISIBLE);
                }
                //单次 type=1，时间段 type=2
                if (index2 == 0) {
                    // The first time option is single (type 1), which needs a pace and no start
                    // date; the second is a period (type 2), the other way round.
                    type = 1;
                    scsv_start_time.setVisibility(View.GONE);
                    scsv_goal_pace.setVisibility(View.VISIBLE);
                } else {
                    type = 2;
                    scsv_start_time.setVisibility(View.VISIBLE);
                    scsv_goal_pace.setVisibility(View.GONE);
                }
            }
        });
        picker.show();
    }

    private void onDoublePicker(final SmartCellSimpleView view) {
        DoubleOptionPicker picker = new DoubleOptionPicker(this, list1, list2);
        picker.setLabel1("km");
        picker.setLabel2("m");
        picker.setTitleText("目标距离");
        picker.setOnOptionPickListener(new DoubleOptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index1, String item1, int index2, String item2) {
                // The label and distance use the same formula; for indexes 12 and 0 this gives
                // 12000 metres, shown as "12.0km".
                double km = (index1 * 1000 + index2 * 100) / 1000.0;
                view.setTextValue("" + km + "km");
                // Choosing 0 km and 0 m leaves distance at 0, which vlidator rejects.
                distance = index1 * 1000 + index2 * 100;
                if (typeFace != null) {
                    scsv_goal_diatance.setTextTypeface(typeFace);
                    scsv_goal_diatance.setTextValueSize(18);
                }
            }
        });
        picker.show();
    }

    /**
     * 1-年，2-月，3-日，其他返回0
     */
    private int getDate(int flag, long time) {
        if (flag == 1) {
            return HardWare.getYearByTimeStamp(time);
        } else if (flag == 2) {
            return HardWare.getMonthByTimeStamp(time);
        } else if (flag == 3) {
            return HardWare.getDayByTimeStamp(time);
        } else {
            return 0;
        }
    }

    private void showTips(String tips) {
        // The only way out of the dialog is the right button, which opens the group's challenge
        // list with gnum and then finishes this screen.
        dialog = new SmartDialog2.Builder(mContext)
                .setTitle("挑战通知")
                .setMessage(tips)
                .setMessageGravity(Gravity.CENTER)
                .setTitleGravity(Gravity.CENTER)
                .setRightButtonStr("确认")
                .setRightClick(new OnClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        Intent intent = new Intent(mContext, GroupChallengeActivity.class);
                        intent.putExtra("gnum", gunm);
                        startActivity(intent);
                        finish();
                        return true;
                    }
                }).build();
        dialog.show();
        // The dialog cannot be cancelled by touch, and the key listener below also swallows the
        // back key.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//点击回退按钮不让弹框消失
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
    }

    private void creatChallenge(String gnum, String pattern, String starttime, String endtime, String distance,
                                String pace, String remark, String challengeusers) {
        // MapKey combines this screen's mKey with the DataType, so a reply can be matched to the
        // request that caused it.
        MapCache mapCache = new MapCache();
        mapCache.put("MapKey", mKey + "@1362");
        mapCache.put("Callback", mHandler);
        mapCache.put("DataType", 1362);
        mapCache.put("gnum", gnum);
        mapCache.put("pattern", pattern);
        mapCache.put("starttime", starttime);
        mapCache.put("endtime", endtime);
        mapCache.put("distance", distance);
        mapCache.put("pace", pace);
        mapCache.put("remark", remark);
        mapCache.put("challengeusers", challengeusers);
        // The request goes to the application handler as RequireData, and the result comes back
        // through mHandler in the map.
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
    }

    private void editChallenge(String cid, String pattern, String starttime, String endtime, String distance,
                               String pace, String remark, String challengeusers) {
        // Same request as creatChallenge, but it names the existing challenge by cid instead of
        // the group number, under DataType 1370.
        MapCache mapCache = new MapCache();
        mapCache.put("MapKey", mKey + "@1370");
        mapCache.put("Callback", mHandler);
        mapCache.put("DataType", 1370);
        mapCache.put("cid", cid);
        mapCache.put("pattern", pattern);
        mapCache.put("starttime", starttime);
        mapCache.put("endtime", endtime);
        mapCache.put("distance", distance);
        mapCache.put("pace", pace);
        mapCache.put("remark", remark);
        mapCache.put("challengeusers", challengeusers);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
    }

    /**
     * Returns true only when all fields required by the current type are set, and toasts the first
     * missing one in check order; pattern is not checked, so members are never required.
     */
    private boolean vlidator() {
        if (type == 1) {//单次验证完成时间，目标距离，目标配速
            if (!Validator.isEffective(endtime)) {
                Toast.makeText(mContext, "请选择完成时间", Toast.LENGTH_SHORT).show();
                return false;
            } else if (distance == 0) {
                Toast.makeText(mContext, "请选择目标距离", Toast.LENGTH_SHORT).show();
                return false;
            } else if (!Validator.isEffective(pace)) {
                Toast.makeText(mContext, "请选择目标配速", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {//时间段验证开始时间，完成时间，目标距离
            if (!Validator.isEffective(starttime)) {
                Toast.makeText(mContext, "请选择开始时间", Toast.LENGTH_SHORT).show();
                return false;
            } else if (!Validator.isEffective(endtime)) {
                Toast.makeText(mContext, "请选择完成时间", Toast.LENGTH_SHORT).show();
                return false;
            } else if (distance == 0) {
                Toast.makeText(mContext, "请选择目标距离", Toast.LENGTH_SHORT).show();
                return false;
            } else if (Long.valueOf(starttime) > Long.valueOf(endtime)) {
                Toast.makeText(mContext, "结束时间必须晚于开始时间", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private void clearData() {
        // Every cell goes back to "请选择" with its default 16 size and font, so the screen matches
        // the reset fields below.
        scsv_start_time.setTextValue("请选择");
        scsv_complete_time.setTextValue("请选择");
        scsv_goal_diatance.setTextValue("请选择");
        scsv_goal_pace.setTextValue("请选择");
        scsv_goal_diatance.setTextTypeface(null);
        scsv_goal_pace.setTextTypeface(null);
        scsv_goal_pace.setTextValueSize(16);
        scsv_goal_diatance.setTextValueSize(16);
        starttime = "";
        endtime = "";
        distance = 0;
        pace = "";
        // challenger and the avatar row are cleared, but listUid, listUimg and listSex keep their
        // entries until the member picker returns new ones.
        challenger = "";
        ll_people.removeAllViews();
    }

    @Override
    protected boolean showDialog(Message msg) {
        // This Message-based override does nothing and returns false; the publish flow calls the
        // no-argument showDialog and closeDialog instead.
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }
}
