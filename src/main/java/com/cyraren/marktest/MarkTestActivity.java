/*
 * Runs a timed counting test for the members of one group, giving each member a number button and
 * stamping every counted tap with the elapsed time reported by MarkTestService. Members arrive
 * through the 1304 request sent from init and handled in onSearchFinised, which appends to
 * listUrid and listNum in one loop, so list index i maps to btn_num(i+1), tv_num(i+1)_count and
 * iv_num(i+1). The start button drives the session: it clears stored records for mTxgid and starts
 * the service, whose ACTION_COUNT broadcasts refresh totalTime and the clock, while tips and
 * highlight broadcasts recolor buttons. A tap writes a MarkTestInfo through MarkTestHelper,
 * re-ranks the members and moves the leader marker, and revoke deletes the latest record. Ending
 * opens MarkTestRankListActivity, and the upload path sends getStringList as DataType 1308,
 * clearing the group's records once the reply code is "200".
 */
package com.cyraren.marktest;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.database.MarkTestHelper;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;
import com.library.info.UserSheetInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.library.util.VeDate;
import com.cyraren.R;
import com.cyraren.marktest.info.MarkTestInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import com.library.communication.MessageConstant;

/**
 * The onClick inherited from View.OnClickListener serves all thirty member buttons; the start,
 * revoke, back and rank views use their own anonymous listeners.
 */
public class MarkTestActivity extends SmartFragmentActivity implements View.OnClickListener {
    /**
     * These four fields describe the most recent counted tap and are set together at the end of
     * addTextViewNum's counting branch; revoke reads them to undo that tap. They stay null until
     * the first counted tap.
     */
    private Button lastButton;
    private TextView lastTextView;
    private String lastUrid;
    private String lastUnit;

    /**
     * Clickable only after a counted tap; setBtnRevokeState switches it between the active and
     * greyed styles.
     */
    private Button btn_revoke;
    private Button btn_start;
    /**
     * Member buttons in layout order; checkClickAble gives button k the num of the member at
     * listNum index k-1, and that text later serves as the key into userMap and the other per-num
     * maps.
     */
    private Button btn_num1;
    private Button btn_num2;
    private Button btn_num3;
    private Button btn_num4;
    private Button btn_num5;
    private Button btn_num6;
    private Button btn_num7;
    private Button btn_num8;
    private Button btn_num9;
    private Button btn_num10;
    private Button btn_num11;
    private Button btn_num12;
    private Button btn_num13;
    private Button btn_num14;
    private Button btn_num15;
    private Button btn_num16;
    private Button btn_num17;
    private Button btn_num18;
    private Button btn_num19;
    private Button btn_num20;
    private Button btn_num21;
    private Button btn_num22;
    private Button btn_num23;
    private Button btn_num24;
    private Button btn_num25;
    private Button btn_num26;
    private Button btn_num27;
    private Button btn_num28;
    private Button btn_num29;
    private Button btn_num30;
    private TextView tv_rank;
    /**
     * tv_time and tv_ms show the running clock from ACTION_COUNT broadcasts; tv_tips shows the
     * member and segment time of the latest counted tap.
     */
    private TextView tv_time;
    private TextView tv_tips;
    private TextView tv_ms;
    /**
     * Each counter's text is the number of recorded taps for its button; addTextViewNum parses it
     * back and treats "" and "0" as no taps yet.
     */
    private TextView tv_num1_count;
    private TextView tv_num2_count;
    private TextView tv_num3_count;
    private TextView tv_num4_count;
    private TextView tv_num5_count;
    private TextView tv_num6_count;
    private TextView tv_num7_count;
    private TextView tv_num8_count;
    private TextView tv_num9_count;
    private TextView tv_num10_count;
    private TextView tv_num11_count;
    private TextView tv_num12_count;
    private TextView tv_num13_count;
    private TextView tv_num14_count;
    private TextView tv_num15_count;
    private TextView tv_num16_count;
    private TextView tv_num17_count;
    private TextView tv_num18_count;
    private TextView tv_num19_count;
    private TextView tv_num20_count;
    private TextView tv_num21_count;
    private TextView tv_num22_count;
    private TextView tv_num23_count;
    private TextView tv_num24_count;
    private TextView tv_num25_count;
    private TextView tv_num26_count;
    private TextView tv_num27_count;
    private TextView tv_num28_count;
    private TextView tv_num29_count;
    private TextView tv_num30_count;
    private ImageView iv_back;
    /**
     * These ids come from the launching intent and are passed on to the requests, the service and
     * the rank list.
     */
    private String mGnum;
    private String mDate;
    private String mTxitemid;
    private String mTitle;
    /**
     * Target number of taps per member, parsed with Integer.parseInt on every tap. "0" turns off
     * counting, and reaching the value disables the member's button. getIntentData replaces this
     * initial value with the "unit" extra.
     */
    private String mUnit = "0";
    private String mTxgid;
    /**
     * Record store for the session, queried by mTxgid and member id; init creates it before any
     * tap can occur.
     */
    private MarkTestHelper markTestDbHelper;
    /**
     * Non-null only while registered. Each path that unregisters also sets it to null, so
     * onDestroy never unregisters it a second time, which would make unregisterReceiver throw.
     */
    private MarkTestReceiver mReceiver;
    /**
     * Parallel lists filled by the 1304 reply: listUrid holds member ids and listNum holds the
     * matching nums at the same index.
     */
    private List<String> listNum;
    private List<String> listUrid;
    /**
     * Elapsed milliseconds from the latest ACTION_COUNT broadcast. addTextViewNum reads it as the
     * timestamp of a tap, so a tap before the first broadcast is stamped 0.
     */
    public long totalTime;
    /**
     * The receiver derives these from totalTime: whole seconds and hundredths of a second for the
     * clock display.
     */
    public long mSecond;
    public long mMs;
    /**
     * All four maps are keyed by the member's num as shown on the button; a second member with the
     * same num would overwrite the first member's entries.
     */
    private Map<String, String> userMap;
    private Map<String, String> userSexMap;
    private Map<String, String> userNameMap;
    private Map<String, String> userUrlMap;
    /**
     * True between pressing start and confirming the end; while false, member taps and revoke do
     * nothing.
     */
    private boolean isStart = false;
    /**
     * Leader markers; clearImg hides all of them and then shows the one beside the current
     * first-ranked member.
     */
    private ImageView iv_num1;
    private ImageView iv_num2;
    private ImageView iv_num3;
    private ImageView iv_num4;
    private ImageView iv_num5;
    private ImageView iv_num6;
    private ImageView iv_num7;
    private ImageView iv_num8;
    private ImageView iv_num9;
    private ImageView iv_num10;
    private ImageView iv_num11;
    private ImageView iv_num12;
    private ImageView iv_num13;
    private ImageView iv_num14;
    private ImageView iv_num15;
    private ImageView iv_num16;
    private ImageView iv_num17;
    private ImageView iv_num18;
    private ImageView iv_num19;
    private ImageView iv_num20;
    private ImageView iv_num21;
    private ImageView iv_num22;
    private ImageView iv_num23;
    private ImageView iv_num24;
    private ImageView iv_num25;
    private ImageView iv_num26;
    private ImageView iv_num27;
    private ImageView iv_num28;
    private ImageView iv_num29;
    private ImageView iv_num30;
    /**
     * Spacer shown only when init applies the translucent status and navigation flags.
     */
    private TextView tv_statusbar;

    @Override
    protected void getIntentData(Intent intent) {

        // getStringExtra yields null for any extra the caller did not put.
        mGnum = intent.getStringExtra("gnum");
        mTxgid = intent.getStringExtra("txgid");
        mTxitemid = intent.getStringExtra("txitemid");
        mDate = intent.getStringExtra("date");
        mTitle = intent.getStringExtra("title");
        mUnit = intent.getStringExtra("unit");

        // onSearchFinised writes to these maps when the member list arrives, so they have to exist
        // before that reply.
        userMap = new HashMap<>();
        userNameMap = new HashMap<>();
        userUrlMap = new HashMap<>();
        userSexMap = new HashMap<>();
    }

    @Override
    protected View findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_num1 = (ImageView) findViewById(R.id.iv_num1);
        iv_num2 = (ImageView) findViewById(R.id.iv_num2);
        iv_num3 = (ImageView) findViewById(R.id.iv_num3);
        iv_num4 = (ImageView) findViewById(R.id.iv_num4);
        iv_num5 = (ImageView) findViewById(R.id.iv_num5);
        iv_num6 = (ImageView) findViewById(R.id.iv_num6);
        iv_num7 = (ImageView) findViewById(R.id.iv_num7);
        iv_num8 = (ImageView) findViewById(R.id.iv_num8);
        iv_num9 = (ImageView) findViewById(R.id.iv_num9);
        iv_num10 = (ImageView) findViewById(R.id.iv_num10);
        iv_num11 = (ImageView) findViewById(R.id.iv_num11);
        iv_num12 = (ImageView) findViewById(R.id.iv_num12);
        iv_num13 = (ImageView) findViewById(R.id.iv_num13);
        iv_num14 = (ImageView) findViewById(R.id.iv_num14);
        iv_num15 = (ImageView) findViewById(R.id.iv_num15);
        iv_num16 = (ImageView) findViewById(R.id.iv_num16);
        iv_num17 = (ImageView) findViewById(R.id.iv_num17);
        iv_num18 = (ImageView) findViewById(R.id.iv_num18);
        iv_num19 = (ImageView) findViewById(R.id.iv_num19);
        iv_num20 = (ImageView) findViewById(R.id.iv_num20);
        iv_num21 = (ImageView) findViewById(R.id.iv_num21);
        iv_num22 = (ImageView) findViewById(R.id.iv_num22);
        iv_num23 = (ImageView) findViewById(R.id.iv_num23);
        iv_num24 = (ImageView) findViewById(R.id.iv_num24);
        iv_num25 = (ImageView) findViewById(R.id.iv_num25);
        iv_num26 = (ImageView) findViewById(R.id.iv_num26);
        iv_num27 = (ImageView) findViewById(R.id.iv_num27);
        iv_num28 = (ImageView) findViewById(R.id.iv_num28);
        iv_num29 = (ImageView) findViewById(R.id.iv_num29);
        iv_num30 = (ImageView) findViewById(R.id.iv_num30);
        tv_statusbar = (TextView) findViewById(R.id.tv_statusbar);
        tv_rank = (TextView) findViewById(R.id.tv_rank);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_ms = (TextView) findViewById(R.id.tv_ms);
        tv_num1_count = (TextView) findViewById(R.id.tv_num1_count);
        tv_num2_count = (TextView) findViewById(R.id.tv_num2_count);
        tv_num3_count = (TextView) findViewById(R.id.tv_num3_count);
        tv_num4_count = (TextView) findViewById(R.id.tv_num4_count);
        tv_num5_count = (TextView) findViewById(R.id.tv_num5_count);
        tv_num6_count = (TextView) findViewById(R.id.tv_num6_count);
        tv_num7_count = (TextView) findViewById(R.id.tv_num7_count);
        tv_num8_count = (TextView) findViewById(R.id.tv_num8_count);
        tv_num9_count = (TextView) findViewById(R.id.tv_num9_count);
        tv_num10_count = (TextView) findViewById(R.id.tv_num10_count);
        tv_num11_count = (TextView) findViewById(R.id.tv_num11_count);
        tv_num12_count = (TextView) findViewById(R.id.tv_num12_count);
        tv_num13_count = (TextView) findViewById(R.id.tv_num13_count);
        tv_num14_count = (TextView) findViewById(R.id.tv_num14_count);
        tv_num15_count = (TextView) findViewById(R.id.tv_num15_count);
        tv_num16_count = (TextView) findViewById(R.id.tv_num16_count);
        tv_num17_count = (TextView) findViewById(R.id.tv_num17_count);
        tv_num18_count = (TextView) findViewById(R.id.tv_num18_count);
        tv_num19_count = (TextView) findViewById(R.id.tv_num19_count);
        tv_num20_count = (TextView) findViewById(R.id.tv_num20_count);
        tv_num21_count = (TextView) findViewById(R.id.tv_num21_count);
        tv_num22_count = (TextView) findViewById(R.id.tv_num22_count);
        tv_num23_count = (TextView) findViewById(R.id.tv_num23_count);
        tv_num24_count = (TextView) findViewById(R.id.tv_num24_count);
        tv_num25_count = (TextView) findViewById(R.id.tv_num25_count);
        tv_num26_count = (TextView) findViewById(R.id.tv_num26_count);
        tv_num27_count = (TextView) findViewById(R.id.tv_num27_count);
        tv_num28_count = (TextView) findViewById(R.id.tv_num28_count);
        tv_num29_count = (TextView) findViewById(R.id.tv_num29_count);
        tv_num30_count = (TextView) findViewById(R.id.tv_num30_count);
        btn_start = (Button) findViewById(R.id.btn_start);
        btn_revoke = (Button) findViewById(R.id.btn_revoke);
        btn_num1 = (Button) findViewById(R.id.btn_num1);
        btn_num2 = (Button) findViewById(R.id.btn_num2);
        btn_num3 = (Button) findViewById(R.id.btn_num3);
        btn_num4 = (Button) findViewById(R.id.btn_num4);
        btn_num5 = (Button) findViewById(R.id.btn_num5);
        btn_num6 = (Button) findViewById(R.id.btn_num6);
        btn_num7 = (Button) findViewById(R.id.btn_num7);
        btn_num8 = (Button) findViewById(R.id.btn_num8);
        btn_num9 = (Button) findViewById(R.id.btn_num9);
        btn_num10 = (Button) findViewById(R.id.btn_num10);
        btn_num11 = (Button) findViewById(R.id.btn_num11);
        btn_num12 = (Button) findViewById(R.id.btn_num12);
        btn_num13 = (Button) findViewById(R.id.btn_num13);
        btn_num14 = (Button) findViewById(R.id.btn_num14);
        btn_num15 = (Button) findViewById(R.id.btn_num15);
        btn_num16 = (Button) findViewById(R.id.btn_num16);
        btn_num17 = (Button) findViewById(R.id.btn_num17);
        btn_num18 = (Button) findViewById(R.id.btn_num18);
        btn_num19 = (Button) findViewById(R.id.btn_num19);
        btn_num20 = (Button) findViewById(R.id.btn_num20);
        btn_num21 = (Button) findViewById(R.id.btn_num21);
        btn_num22 = (Button) findViewById(R.id.btn_num22);
        btn_num23 = (Button) findViewById(R.id.btn_num23);
        btn_num24 = (Button) findViewById(R.id.btn_num24);
        btn_num25 = (Button) findViewById(R.id.btn_num25);
        btn_num26 = (Button) findViewById(R.id.btn_num26);
        btn_num27 = (Button) findViewById(R.id.btn_num27);
        btn_num28 = (Button) findViewById(R.id.btn_num28);
        btn_num29 = (Button) findViewById(R.id.btn_num29);
        btn_num30 = (Button) findViewById(R.id.btn_num30);

        // The custom typeface is applied only to the clock and the member buttons, and only when
        // HardWare returns one; otherwise the layout's font stays.
        Typeface typeFace = HardWare.getInstance(mContext).getTypeFace(mContext);

        if (typeFace != null) {
            tv_time.setTypeface(typeFace);
            tv_ms.setTypeface(typeFace);
            btn_num1.setTypeface(typeFace);
            btn_num2.setTypeface(typeFace);
            btn_num3.setTypeface(typeFace);
            btn_num4.setTypeface(typeFace);
            btn_num5.setTypeface(typeFace);
            btn_num6.setTypeface(typeFace);
            btn_num7.setTypeface(typeFace);
            btn_num8.setTypeface(typeFace);
            btn_num9.setTypeface(typeFace);
            btn_num10.setTypeface(typeFace);
            btn_num11.setTypeface(typeFace);
            btn_num12.setTypeface(typeFace);
            btn_num13.setTypeface(typeFace);
            btn_num14.setTypeface(typeFace);
            btn_num15.setTypeface(typeFace);
            btn_num16.setTypeface(typeFace);
            btn_num17.setTypeface(typeFace);
            btn_num18.setTypeface(typeFace);
            btn_num19.setTypeface(typeFace);
            btn_num20.setTypeface(typeFace);
            btn_num21.setTypeface(typeFace);
            btn_num22.setTypeface(typeFace);
            btn_num23.setTypeface(typeFace);
            btn_num24.setTypeface(typeFace);
            btn_num25.setTypeface(typeFace);
            btn_num26.setTypeface(typeFace);
            btn_num27.setTypeface(typeFace);
            btn_num28.setTypeface(typeFace);
            btn_num29.setTypeface(typeFace);
            btn_num30.setTypeface(typeFace);
        }


        return null;
    }

    @Override
    protected void setListener() {
        // The button's text is its state. "开始" starts a session and "结束" asks to end it. Any other
        // text, such as "上传" set when a session ends, uploads the stored records.
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_start.getText().toString().equals("开始")) {
                    // A session needs at least one member, which also guarantees that the joins in
                    // startMarkTestService and the end dialog have a trailing separator to strip.
                    if (listUrid.size() > 0) {
                        // Records left from an earlier run of the same group are removed before
                        // the service starts, so counts and ranking start from zero.
                        markTestDbHelper.deleteTestByTxgid(mTxgid);
                        btn_start.setText(getString(R.string.stop_save));
                        startMarkTestService();
                        isStart = true;
                    } else {
                        Toast.makeText(mContext, "当前分组无成员，不能开始测试", Toast.LENGTH_SHORT).show();
                    }
                } else if (btn_start.getText().toString().equals("结束")) {
                    // Confirming the end stops timing, releases the receiver and service, and
                    // hands over to the rank list with all member ids; this activity then
                    // finishes.
                    new SmartDialog2.Builder(mContext)
                            .setTitle(getString(R.string.sure))
                            .setMessage("确定结束本次测试吗？")
                            .setLeftButtonStr(getString(R.string.cancel))
                            .setRightButtonStr(getString(R.string.sure))
                            .setRightClick(new OnClickListener() {
                                @Override
                                public boolean onClick(View v) {

                                    // isStart goes false first, so any member tap or revoke
                                    // handled after this point is ignored.
                                    isStart = false;
                                    btn_start.setText("上传");
                                    tv_time.setText("00:00:00");
                                    tv_ms.setText("00");
                                    // The null check prevents a second unregister, since the back
                                    // icon, onKeyDown and onDestroy release the same receiver.
                                    if (mReceiver != null) {
                                        unregisterReceiver(mReceiver);
                                        mReceiver = null;
                                    }
                                    // The service is stopped only if HardWare reports it running.
                                    if (HardWare.isServiceWork(mContext, MarkTestService.class.getName())) {
                                        stopService(new Intent(mContext, MarkTestService.class));
                                    }

                                    Intent intent = new Intent(mContext, MarkTestRankListActivity.class);
                                    intent.putExtra("date", mDate);
                                    intent.putExtra("gnum", mGnum);
                                    intent.putExtra("txitemid", mTxitemid);
                                    intent.putExtra("title", mTitle);
                                    intent.putExtra("needpublish", 1);
                                    intent.putExtra("txgid", mTxgid);
                                    // Member ids are joined with ";" for the rank list; ids a and
                                    // b give "a;b" after the trailing ";" is cut. listUrid is
                                    // non-empty here because start required members.
                                    String s = "";
                                    for (int i = 0; i < listUrid.size(); i++) {
                                        s = s + listUrid.get(i) + ";";
                                    }
                                    s = s.substring(0, s.length() - 1);
                                    intent.putExtra("urids", s);
                                    intent.putExtra("needpublish", 1);
                                    startActivity(intent);
                                    finish();
                                    return true;
                                }
                            })
                            .build().show();
                } else {
                    // getStringList returns "" when a database lookup fails, and that empty string
                    // is uploaded as is.
                    markTestRecordUpload(getStringList());
                }
            }
        });

        // Revoke undoes only the single most recent counted tap. After it the button is greyed and
        // unclickable until the next member tap re-enables it.
        btn_revoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isStart) {
                    return;
                }
                revoke();
                setBtnRevokeState(false);
            }
        });

        // While the button text is anything but "开始", leaving asks for confirmation. If confirmed,
        // the session stops and the group's stored records are deleted before finishing. onKeyDown
        // repeats this for the back key.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!btn_start.getText().toString().equals("开始")) {
                    new SmartDialog2.Builder(mContext)
                            .setTitle(getString(R.string.prompt))
                            .setMessage("当前测试正在进行中，请先结束当前测试,此时退出测试数据可能会丢失，确定要退出？")
                            .setRightButtonStr(getString(R.string.sure))
                            .setLeftButtonStr(getString(R.string.button_cancel))
                            .setRightClick(new OnClickListener() {
                                @Override
                                public boolean onClick(View v) {
                                    if (mReceiver != null) {
                                        unregisterReceiver(mReceiver);
                                        mReceiver = null;
                                    }
                                    if (HardWare.isServiceWork(mContext, MarkTestService.class.getName())) {
                                        stopService(new Intent(mContext, MarkTestService.class));
                                    }

                                    markTestDbHelper.deleteTestByTxgid(mTxgid);
                                    finish();
                                    return true;
                                }
                            }).build().show();
                } else {
                    finish();
                }
            }
        });
        // Opens the rank list at any time, including mid-session, without stopping anything here.
        tv_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MarkTestRankListActivity.class);
                intent.putExtra("date", mDate);
                intent.putExtra("gnum", mGnum);
                intent.putExtra("txitemid", mTxitemid);
                intent.putExtra("title", mTitle);
                intent.putExtra("needpublish", 1);
                intent.putExtra("txgid", mTxgid);
                String s = "";
                for (int i = 0; i < listUrid.size(); i++) {
                    s = s + listUrid.get(i) + ";";
                }
                // This join can run before members are loaded, so an empty string is passed
                // through without trimming.
                if (s.length() > 0) {
                    s = s.substring(0, s.length() - 1);
                }
                intent.putExtra("urids", s);
                intent.putExtra("needpublish", 1);
                startActivity(intent);
            }
        });
        // All thirty buttons route to this activity's onClick, which maps the view id to its
        // counter.
        btn_num1.setOnClickListener(this);
        btn_num2.setOnClickListener(this);
        btn_num3.setOnClickListener(this);
        btn_num4.setOnClickListener(this);
        btn_num5.setOnClickListener(this);
        btn_num6.setOnClickListener(this);
        btn_num7.setOnClickListener(this);
        btn_num8.setOnClickListener(this);
        btn_num9.setOnClickListener(this);
        btn_num10.setOnClickListener(this);
        btn_num11.setOnClickListener(this);
        btn_num12.setOnClickListener(this);
        btn_num13.setOnClickListener(this);
        btn_num14.setOnClickListener(this);
        btn_num15.setOnClickListener(this);
        btn_num16.setOnClickListener(this);
        btn_num17.setOnClickListener(this);
        btn_num18.setOnClickListener(this);
        btn_num19.setOnClickListener(this);
        btn_num20.setOnClickListener(this);
        btn_num21.setOnClickListener(this);
        btn_num22.setOnClickListener(this);
        btn_num23.setOnClickListener(this);
        btn_num24.setOnClickListener(this);
        btn_num25.setOnClickListener(this);
        btn_num26.setOnClickListener(this);
        btn_num27.setOnClickListener(this);
        btn_num28.setOnClickListener(this);
        btn_num29.setOnClickListener(this);
        btn_num30.setOnClickListener(this);
    }

    /**
     * Builds the upload payload as nested JSON-style arrays, one per member that has records: the
     * member id followed by each record's getUnittime value. For ids a and b with two and one
     * records, the result is [["a","t1","t2"],["b","t1"]]. Members with no records are skipped,
     * giving "[]" if none have any.
     */
    public String getStringList() {
        String tot = "[";
        String s1 = "";
        List<MarkTestInfo> list = new ArrayList<>();
        for (int i = 0; i < listUrid.size(); i++) {//成员数
            s1 = "";
            // The third argument is passed unchanged, as in addTextViewNum's ranking query.
            list = markTestDbHelper.getData(mTxgid, listUrid.get(i), 3);
            // A null result for any member aborts the whole payload with "" rather than returning
            // a partial array.
            if (list == null) {
                return "";
            }

            if (list.size() > 0) {
                s1 = "[\"" + listUrid.get(i) + "\"";
                for (int j = 0; j < list.size(); j++) {
                    s1 = s1 + ",\"" + list.get(j).getUnittime() + "\"";
                }
                s1 = s1 + "],";
            }
            tot = tot + s1;
        }

        // Only the last member entry still carries its trailing comma, which is cut here; an empty
        // array has none.
        if (tot.endsWith(",")) {
            tot = tot.substring(0, tot.length() - 1);
        }
        tot = tot + "]";

        return tot;
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver and service if no dialog path has already done so.
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (HardWare.isServiceWork(mContext, MarkTestService.class.getName())) {
            stopService(new Intent(mContext, MarkTestService.class));
        }
    }

    @Override
    protected void init() {
        // The reply handler appends to listUrid and listNum, which is why both lists are created
        // right after this call, before init returns.
        getMemberList("1");

        markTestDbHelper = new MarkTestHelper(mContext);
        listNum = new ArrayList<>();
        listUrid = new ArrayList<>();

        // On API 19 and later, devices without a navigation bar get translucent system bars.
        // tv_statusbar below is shown in exactly that case and hidden otherwise.
        if (Build.VERSION.SDK_INT >= 19) {
            if (!HardWare.checkDeviceHasNavigationBar(mContext)) {
                ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }

        if (Build.VERSION.SDK_INT >= 19) {
            if (HardWare.checkDeviceHasNavigationBar(mContext)) {
                tv_statusbar.setVisibility(View.GONE);
            } else {
                tv_statusbar.setVisibility(View.VISIBLE);
            }
        } else {
            tv_statusbar.setVisibility(View.GONE);
        }

        // Registered once per screen for the three session actions. ACTION_COUNT drives the clock,
        // and the other two recolor buttons.
        mReceiver = new MarkTestReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MarkTestReceiver.ACTION_COUNT);
        filter.addAction(MarkTestReceiver.ACTION_TIPS);
        filter.addAction(MarkTestReceiver.ACTION_HIGH_LIGHT);
        // Priority 1000 only orders this receiver among others for ordered broadcasts of these
        // actions.
        filter.setPriority(1000);
        registerReceiver(mReceiver, filter);
        // A one-button notice advising flight mode, a lit screen and a charged battery; its
        // confirm handler only returns true.
        new SmartDialog2.Builder(mContext)
                .setTitle(getString(R.string.prompt))
                .setMessage("为了您的测试可以正常进行不受影响，建议您把手机调整为飞行模式，保持屏幕常亮以及电量充足，以免测试时来电或其他情况影响到您的成绩记录")
                .setRightButtonStr(getString(R.string.sure))
                .setRightClick(new OnClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        return true;
                    }
                })
                .build().show();
    }


    /**
     * Labels and enables one button per loaded member, up to thirty. Members past index 29 get no
     * button, and buttons beyond the list keep their layout text and state.
     */
    private void checkClickAble() {
        if (listNum.size() > 0) {
            for (int i = 0; i < listNum.size(); i++) {
                // Index i goes to btn_num(i+1), matching the mapping used by setBtnLight and
                // clearImg.
                if (0 == i) {
                    btn_num1.setText(listNum.get(i));
                    btn_num1.setEnabled(true);
                    btn_num1.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (1 == i) {
                    btn_num2.setText(listNum.get(i));
                    btn_num2.setEnabled(true);
                    btn_num2.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (2 == i) {
                    btn_num3.setText(listNum.get(i));
                    btn_num3.setEnabled(true);
                    btn_num3.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (3 == i) {
                    btn_num4.setText(listNum.get(i));
                    btn_num4.setEnabled(true);
                    btn_num4.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (4 == i) {
                    btn_num5.setText(listNum.get(i));
                    btn_num5.setEnabled(true);
                    btn_num5.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (5 == i) {
                    btn_num6.setText(listNum.get(i));
                    btn_num6.setEnabled(true);
                    btn_num6.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (6 == i) {
                    btn_num7.setText(listNum.get(i));
                    btn_num7.setEnabled(true);
                    btn_num7.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (7 == i) {
                    btn_num8.setText(listNum.get(i));
                    btn_num8.setEnabled(true);
                    btn_num8.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (8 == i) {
                    btn_num9.setText(listNum.get(i));
                    btn_num9.setEnabled(true);
                    btn_num9.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (9 == i) {
                    btn_num10.setText(listNum.get(i));
                    btn_num10.setEnabled(true);
                    btn_num10.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (10 == i) {
                    btn_num11.setText(listNum.get(i));
                    btn_num11.setEnabled(true);
                    btn_num11.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (11 == i) {
                    btn_num12.setText(listNum.get(i));
                    btn_num12.setEnabled(true);
                    btn_num12.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (12 == i) {
                    btn_num13.setText(listNum.get(i));
                    btn_num13.setEnabled(true);
                    btn_num13.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (13 == i) {
                    btn_num14.setText(listNum.get(i));
                    btn_num14.setEnabled(true);
                    btn_num14.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (14 == i) {
                    btn_num15.setText(listNum.get(i));
                    btn_num15.setEnabled(true);
                    btn_num15.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (15 == i) {
                    btn_num16.setText(listNum.get(i));
                    btn_num16.setEnabled(true);
                    btn_num16.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (16 == i) {
                    btn_num17.setText(listNum.get(i));
                    btn_num17.setEnabled(true);
                    btn_num17.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (17 == i) {
                    btn_num18.setText(listNum.get(i));
                    btn_num18.setEnabled(true);
                    btn_num18.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (18 == i) {
                    btn_num19.setText(listNum.get(i));
                    btn_num19.setEnabled(true);
                    btn_num19.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (19 == i) {
                    btn_num20.setText(listNum.get(i));
                    btn_num20.setEnabled(true);
                    btn_num20.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (20 == i) {
                    btn_num21.setText(listNum.get(i));
                    btn_num21.setEnabled(true);
                    btn_num21.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (21 == i) {
                    btn_num22.setText(listNum.get(i));
                    btn_num22.setEnabled(true);
                    btn_num22.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (22 == i) {
                    btn_num23.setText(listNum.get(i));
                    btn_num23.setEnabled(true);
                    btn_num23.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (23 == i) {
                    btn_num24.setText(listNum.get(i));
                    btn_num24.setEnabled(true);
                    btn_num24.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (24 == i) {
                    btn_num25.setText(listNum.get(i));
                    btn_num25.setEnabled(true);
                    btn_num25.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (25 == i) {
                    btn_num26.setText(listNum.get(i));
                    btn_num26.setEnabled(true);
                    btn_num26.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (26 == i) {
                    btn_num27.setText(listNum.get(i));
                    btn_num27.setEnabled(true);
                    btn_num27.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (27 == i) {
                    btn_num28.setText(listNum.get(i));
                    btn_num28.setEnabled(true);
                    btn_num28.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (28 == i) {
                    btn_num29.setText(listNum.get(i));
                    btn_num29.setEnabled(true);
                    btn_num29.setTextColor(getResources().getColor(R.color.color_1));
                }
                if (29 == i) {
                    btn_num30.setText(listNum.get(i));
                    btn_num30.setEnabled(true);
                    btn_num30.setTextColor(getResources().getColor(R.color.color_1));
                }
            }
        }
    }

    @Override
    protected void onOtherCallback(int what, int type, int arg1, Object obj) {

    }

    /**
     * Returns true for every message without showing any dialog; closeDialog below does the same.
     */
    @Override
    protected boolean showDialog(Message msg) {
        return true;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }

    /**
     * Handles replies routed back to mHandler: 1308 for the record upload and 1304 for the member
     * list.
     */
    @Override
    protected void onSearchFinised(int broadCastType, int dataType, Object obj) {
        if (1308 == broadCastType) {
            BaseInfo baseInfo = (BaseInfo) obj;
            // On a "200" reply the uploaded records are deleted and the screen closes; the reply's
            // message is toasted either way.
            if ("200".equals(baseInfo.getErrCode())) {
                markTestDbHelper.deleteTestByTxgid(mTxgid);
                finish();
            }
            HardWare.ToastShort(mContext, baseInfo);
        } else if (1304 == broadCastType) {
            UserSheetInfo result = (UserSheetInfo) obj;
            if ("200".equals(result.getErrCode())) {
                List<UserInfo> infos = new ArrayList<>();
                infos = result.getDatas();
                // Both lists are appended in one loop, which keeps id and num at the same index,
                // and the maps key every field by num. Sex is stored as a string and parsed back
                // to int when ranking.
                for (int i = 0; i < infos.size(); i++) {
                    listUrid.add(infos.get(i).getId());
                    listNum.add(infos.get(i).getNum());
                    userMap.put(infos.get(i).getNum(), infos.get(i).getId());
                    userSexMap.put(infos.get(i).getNum(), "" + infos.get(i).getSex());
                    userNameMap.put(infos.get(i).getNum(), infos.get(i).getName());
                    userUrlMap.put(infos.get(i).getNum(), infos.get(i).getImageUrl());
                }
                // Buttons are labelled only after all members are stored, because checkClickAble
                // reads listNum.
                checkClickAble();
            }
        }
    }

    /**
     * true gives the active color, background and clickability; false greys the button and stops
     * its clicks.
     */
    private void setBtnRevokeState(boolean b) {
        if (b) {
            btn_revoke.setTextColor(getResources().getColor(R.color.color_1));

            btn_revoke.setBackgroundResource(R.drawable.shape_re_r30_c11_c1);
            btn_revoke.setClickable(true);
        } else {
            btn_revoke.setTextColor(getResources().getColor(R.color.color_11));
            btn_revoke.setBackgroundResource(R.drawable.shape_re_r30_c16_c1);
            btn_revoke.setClickable(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps outside a running session are ignored, so member buttons cannot add records before
        // start or after the end is confirmed.
        if (!isStart) {
            return;
        }
        // Any member tap in a session makes revoke active, even when addTextViewNum records
        // nothing because the target is 0.
        setBtnRevokeState(true);
        // Each case pairs a button with its counter. Unknown ids fall to default, and only the
        // revoke state changes for them.
        switch (view.getId()) {

            case R.id.btn_num1:
                addTextViewNum(tv_num1_count, btn_num1);
                break;
            case R.id.btn_num2:
                addTextViewNum(tv_num2_count, btn_num2);
                break;
            case R.id.btn_num3:
                addTextViewNum(tv_num3_count, btn_num3);
                break;
            case R.id.btn_num4:
                addTextViewNum(tv_num4_count, btn_num4);
                break;
            case R.id.btn_num5:
                addTextViewNum(tv_num5_count, btn_num5);
                break;
            case R.id.btn_num6:
                addTextViewNum(tv_num6_count, btn_num6);
                break;
            case R.id.btn_num7:
                addTextViewNum(tv_num7_count, btn_num7);
                break;
            case R.id.btn_num8:
                addTextViewNum(tv_num8_count, btn_num8);
                break;
            case R.id.btn_num9:
                addTextViewNum(tv_num9_count, btn_num9);
                break;
            case R.id.btn_num10:
                addTextViewNum(tv_num10_count, btn_num10);
                break;
            case R.id.btn_num11:
                addTextViewNum(tv_num11_count, btn_num11);
                break;
            case R.id.btn_num12:
                addTextViewNum(tv_num12_count, btn_num12);
                break;
            case R.id.btn_num13:
                addTextViewNum(tv_num13_count, btn_num13);
                break;
            case R.id.btn_num14:
                addTextViewNum(tv_num14_count, btn_num14);
                break;
            case R.id.btn_num15:
                addTextViewNum(tv_num15_count, btn_num15);
                break;
            case R.id.btn_num16:
                addTextViewNum(tv_num16_count, btn_num16);
                break;
            case R.id.btn_num17:
                addTextViewNum(tv_num17_count, btn_num17);
                break;
            case R.id.btn_num18:
                addTextViewNum(tv_num18_count, btn_num18);
                break;
            case R.id.btn_num19:
                addTextViewNum(tv_num19_count, btn_num19);
                break;
            case R.id.btn_num20:
                addTextViewNum(tv_num20_count, btn_num20);
                break;
            case R.id.btn_num21:
                addTextViewNum(tv_num21_count, btn_num21);
                break;
            case R.id.btn_num22:
                addTextViewNum(tv_num22_count, btn_num22);
                break;
            case R.id.btn_num23:
                addTextViewNum(tv_num23_count, btn_num23);
                break;
            case R.id.btn_num24:
                addTextViewNum(tv_num24_count, btn_num24);
                break;
            case R.id.btn_num25:
                addTextViewNum(tv_num25_count, btn_num25);
                break;
            case R.id.btn_num26:
                addTextViewNum(tv_num26_count, btn_num26);
                break;
            case R.id.btn_num27:
                addTextViewNum(tv_num27_count, btn_num27);
                break;
            case R.id.btn_num28:
                addTextViewNum(tv_num28_count, btn_num28);
                break;
            case R.id.btn_num29:
                addTextViewNum(tv_num29_count, btn_num29);
                break;
            case R.id.btn_num30:
                addTextViewNum(tv_num30_count, btn_num30);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the back icon: mid-session it asks before stopping the service and
        // deleting the group's records; otherwise it finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!btn_start.getText().toString().equals("开始")) {
                new SmartDialog2.Builder(mContext)
                        .setTitle(getString(R.string.prompt))
                        .setMessage("当前测试正在进行中，请先结束当前测试,此时退出测试数据可能会丢失，确定要退出？")
                        .setRightButtonStr(getString(R.string.sure))
                        .setLeftButtonStr(getString(R.string.button_cancel))
                        .setRightClick(new OnClickListener() {
                            @Override
                            public boolean onClick(View v) {
                                if (mReceiver != null) {
                                    unregisterReceiver(mReceiver);
                                    mReceiver = null;
                                }
                                if (HardWare.isServiceWork(mContext, MarkTestService.class.getName())) {
                                    stopService(new Intent(mContext, MarkTestService.class));
                                }

                                markTestDbHelper.deleteTestByTxgid(mTxgid);
                                finish();
                                return true;
                            }
                        }).build().show();
            } else {
                finish();
            }

        }
        // Returns false for every key, back included, so no key is reported as consumed.
        return false;
    }


    /**
     * Inner receiver for the session's broadcasts. It reads and writes the activity's fields
     * directly, including totalTime, listUrid and the buttons.
     */
    class MarkTestReceiver extends BroadcastReceiver {

        /**
         * The three action strings share this prefix; a sender must use the same strings for the
         * filter registered in init to match.
         */
        public static final String MARKTEST_DATA = "com.cyraren.marktest.data";

        public static final String ACTION_COUNT = MARKTEST_DATA + ".COUNT";

        public static final String ACTION_TIPS = MARKTEST_DATA + ".TIPS";

        public static final String ACTION_HIGH_LIGHT = MARKTEST_DATA + ".HIGHLIGHT";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            LogUtil.e(TAG, "onReceive : " + action);
            if (ACTION_COUNT.equals(action)) {
                // The "second" extra is handled as milliseconds. For 65432, mSecond is 65 and mMs
                // is 43, since 65432 % 1000 = 432 and 432 / 10 = 43. A missing extra reads as 0.
                totalTime = intent.getLongExtra("second", 0);
                mSecond = totalTime / 1000;
                mMs = totalTime % 1000 / 10;
                // The views are updated from a Runnable posted to mHandler, which reads mSecond
                // and mMs when it runs, so a later broadcast may already have replaced them.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        tv_time.setText(VeDate.getTimeHHmmss(mSecond));
                        // Hundredths below 10 get a leading zero, so 5 shows as "05" and the field
                        // keeps two digits.
                        if (mMs < 10) {
                            tv_ms.setText("0" + mMs);
                        } else {
                            tv_ms.setText(mMs + "");
                        }
                    }
                });
            } else if (ACTION_TIPS.equals(action)) {
                // The member's index in listUrid selects the button. A urid not in the list
                // changes nothing, and a duplicated id colors each matching button.
                String urid = intent.getStringExtra("urid");
                for (int i = 0; i < listUrid.size(); i++) {
                    if (listUrid.get(i).equals(urid)) {
                        setBtnLight(i, R.color.color_2);
                    }
                }
            } else if (ACTION_HIGH_LIGHT.equals(action)) {
                String urid = intent.getStringExtra("urid");
                for (int i = 0; i < listUrid.size(); i++) {
                    if (listUrid.get(i).equals(urid)) {
                        setBtnLight(i, R.color.color_3);
                    }
                }
            }
        }
    }

    /**
     * Maps listUrid index i to btn_num(i+1); indexes outside 0 to 29 are ignored.
     */
    private void setBtnLight(int i, int color) {
        switch (i) {
            case 0:
                setBgColor2(color, btn_num1);
                break;
            case 1:
                setBgColor2(color, btn_num2);
                break;
            case 2:
                setBgColor2(color, btn_num3);
                break;
            case 3:
                setBgColor2(color, btn_num4);
                break;
            case 4:
                setBgColor2(color, btn_num5);
                break;
            case 5:
                setBgColor2(color, btn_num6);
                break;
            case 6:
                setBgColor2(color, btn_num7);
                break;
            case 7:
                setBgColor2(color, btn_num8);
                break;
            case 8:
                setBgColor2(color, btn_num9);
                break;
            case 9:
                setBgColor2(color, btn_num10);
                break;
            case 10:
                setBgColor2(color, btn_num11);
                break;
            case 11:
                setBgColor2(color, btn_num12);
                break;
            case 12:
                setBgColor2(color, btn_num13);
                break;
            case 13:
                setBgColor2(color, btn_num14);
                break;
            case 14:
                setBgColor2(color, btn_num15);
                break;
            case 15:
                setBgColor2(color, btn_num16);
                break;
            case 16:
                setBgColor2(color, btn_num17);
                break;
            case 17:
                setBgColor2(color, btn_num18);
                break;
            case 18:
                setBgColor2(color, btn_num19);
                break;
            case 19:
                setBgColor2(color, btn_num20);
                break;
            case 20:
                setBgColor2(color, btn_num21);
                break;
            case 21:
                setBgColor2(color, btn_num22);
                break;
            case 22:
                setBgColor2(color, btn_num23);
                break;
            case 23:
                setBgColor2(color, btn_num24);
                break;
            case 24:
                setBgColor2(color, btn_num25);
                break;
            case 25:
                setBgColor2(color, btn_num26);
                break;
            case 26:
                setBgColor2(color, btn_num27);
                break;
            case 27:
                setBgColor2(color, btn_num28);
                break;
            case 28:
                setBgColor2(color, btn_num29);
                break;
            case 29:
                setBgColor2(color, btn_num30);
                break;
            default:
                break;
        }
    }

    /**
     * Buttons in their post-tap cooldown are not clickable, so a highlight for that member is
     * skipped and the tap background stays.
     */
    private void setBgColor2(int color, Button button) {
        if (button.isClickable()) {
            button.setBackgroundColor(getResources().getColor(color));
        }
    }

    /**
     * Passes every member id joined with "," and the group id to MarkTestService; ids a, b and c
     * become "a,b,c". Its only caller checks first that listUrid is non-empty.
     */
    private void startMarkTestService() {
        Intent intent = new Intent(mContext, MarkTestService.class);
        String s = "";
        for (int i = 0; i < listUrid.size(); i++) {
            s = s + listUrid.get(i) + ",";
        }
        String string = s.substring(0, s.length() - 1);
        intent.putExtra("urid", string);
        intent.putExtra("txgid", mTxgid);
        startService(intent);
    }

    /**
     * Counts one tap for the member on the given button. It stamps the tap with totalTime, stores
     * a record, shows the segment time, and re-ranks everyone to move the leader marker.
     */
    private void addTextViewNum(TextView textView, final Button view) {
        // The button takes no clicks for ten seconds after a tap, so onClick cannot count it again
        // in that window.
        view.setClickable(false);
        final Timer mTimer = new Timer();
        // The task first runs after 10 s on the Timer's own thread and posts the re-enable to the
        // button's UI thread. It then cancels the timer, so the 1000 ms period never produces a
        // second run.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                    }
                });
                mTimer.cancel();
            }
        }, 10 * 1000, 1000);//延迟10s开始执行定时任务，每隔1000ms执行一次定时任务。
        // Every tap sets the tapped background, replacing any highlight color.
        view.setBackgroundResource(R.drawable.bg_c4_c3);
        String s = textView.getText().toString().trim();
        // g is the per-member target; with "3", the button is disabled on the third counted tap.
        int g = Integer.parseInt(mUnit);
        int a = 0;
        String num = view.getText().toString().trim();
        // With a target of 0, no record is stored and the counter and last-tap fields stay
        // unchanged. Only the cooldown, the background and the ranking refresh happen.
        if (g != 0) {
            // On the first tap the segment time equals the total elapsed time, so the record
            // stores totalTime twice and the tip shows totalTime/1000 seconds.
            if (s.equals("") || s.equals("0")) {
                a = 1;
                textView.setText(a + "");
                markTestDbHelper.addTestRecord(new MarkTestInfo(userMap.get(num), mUnit, totalTime + "", totalTime + "", a + "", mTxgid, userNameMap.get(num), num, userUrlMap.get(num), userSexMap.get(num)));
                setTips(view.getText().toString(), (totalTime / 1000));
            } else {
                // a is the new count. The stored time of the previous count is read back so the
                // segment can be measured from it.
                a = Integer.parseInt(s) + 1;
                // The result is parsed below as a millisecond value and subtracted from totalTime.
                String item_time = markTestDbHelper.selectRecordByUnit(mTxgid, userMap.get(num), (a - 1) + "");
                if (item_time != null) {
                    textView.setText(a + "");
                    long limit_time = Long.parseLong(totalTime + "");
                    long item_times = Long.parseLong(item_time + "");
                    // Segment length in ms: totalTime 95000 after a previous record at 60000 gives
                    // 35000, shown as 35 seconds in the tip.
                    long itemTime = limit_time - item_times;
                    markTestDbHelper.addTestRecord(new MarkTestInfo(userMap.get(num), mUnit, totalTime + "", itemTime + "", a + "", mTxgid, userNameMap.get(num), num, userUrlMap.get(num), userSexMap.get(num)));
                    setTips(view.getText().toString(), (itemTime / 1000));
                } else {
                    // When no record is stored for the previous count, a is restored and nothing
                    // is written, so the counter text stays as it was.
                    a = a - 1;
                }
            }

            // Reaching the target disables the button and greys its text, so the member takes no
            // more taps until revoke re-enables it.
            if (a == g) {
                view.setEnabled(false);
                view.setTextColor(getResources().getColor(R.color.color_5));
                Toast.makeText(mContext, view.getText().toString() + "号选手已跑完全程", Toast.LENGTH_SHORT).show();
            }
            // These are set even when the branch above wrote no record.
            lastButton = view;
            lastUrid = userMap.get(num);
            lastUnit = a + "";
            lastTextView = textView;
        }

        List<UserInfo> list = new ArrayList<>();
        UserInfo bean;
        MarkTestInfo info;
        List<MarkTestInfo> lists = new ArrayList<>();
        // Rebuilds one UserInfo per member with records. parts is the record count, and score is
        // the last record's total time as read from getData.
        for (int i = 0; i < listUrid.size(); i++) {
            lists = new ArrayList<>();
            lists = markTestDbHelper.getData(mTxgid, listUrid.get(i), 3);
            if (null != lists && lists.size() > 0) {
                bean = new UserInfo();
                // The last element of getData's list supplies the name, num, id and latest total
                // time.
                info = lists.get(lists.size() - 1);
                bean.setName(info.getName());
                bean.setParts(lists.size() + "");
                bean.setNum(info.getNum());
                bean.setScore(info.getTotaltime());
                bean.setId(info.getUrid());
                bean.setImageUrl(info.getUrl());
                bean.setSex(Integer.parseInt(info.getSex()));
                list.add(bean);
            }
        }
        // rankUserInfo empties the list passed in, so list is not reused after this call.
        List<UserInfo> rankList = rankUserInfo(list);
        if (rankList.size() > 0) {
            // The first-ranked member's index in listUrid picks the marker to show. The index is
            // -1 if the id is missing, and clearImg then hides every marker.
            int lastUrIndex = listUrid.indexOf(rankList.get(0).getId());
            clearImg(lastUrIndex);
        }
    }

    /**
     * Selection sort into a new list: most parts first, with ties broken by the smaller score. A(3
     * parts, 90000), B(3, 85000) and C(2, 40000) rank as B, A, C. Each chosen entry is removed
     * from the passed list, which ends empty.
     */
    private List<UserInfo> rankUserInfo(List<UserInfo> list) {
        List<UserInfo> result = new ArrayList<>();
        UserInfo maxUser = new UserInfo();
        int flag;
        List<UserInfo> list1 = list;
        while (list1.size() > 0) {
            maxUser = new UserInfo();
            maxUser = list1.get(0);
            flag = 0;
            // Finds the first entry with the highest parts count.
            for (int i = 0; i < list1.size(); i++) {
                if (Integer.parseInt(maxUser.getParts()) < Integer.parseInt(list1.get(i).getParts())) {
                    maxUser = list1.get(i);
                    flag = i;
                }
            }

            // Among entries with that same parts count, keeps the one with the lowest score.
            // maxUser is updated as the loop goes, so the final pick is the minimum.
            for (int j = 0; j < list1.size(); j++) {
                if (Integer.parseInt(maxUser.getScore()) > Integer.parseInt(list1.get(j).getScore())
                        && Integer.parseInt(maxUser.getParts()) == Integer.parseInt(list1.get(j).getParts())) {
                    maxUser = list1.get(j);
                    flag = j;
                }
            }
            result.add(maxUser);
            // flag is the chosen entry's index, so each pass removes exactly one entry and the
            // loop ends when the list is empty.
            list1.remove(flag);
        }
        return result;
    }

    /**
     * Writes the member num and the segment time into tv_tips; itemTime is in seconds.
     */
    private void setTips(String s1, long itemTime) {
        String time = "";
        // The formatted time is split on ":" into three fields. When the first field is "00", as
        // in 00:00:35, only the last two fields are shown, giving 00:35.
        if (VeDate.getTimeHHmmss(itemTime).split(":")[0].equals("00")) {
            time = VeDate.getTimeHHmmss(itemTime).split(":")[1] + ":" + VeDate.getTimeHHmmss(itemTime).split(":")[2];
        } else {
            time = VeDate.getTimeHHmmss(itemTime);
        }
        tv_tips.setText(s1 + "号" + "  本段耗时：" + time);
    }

    /**
     * Hides all thirty markers, then shows the one at index; any index outside 0 to 29 leaves them
     * all hidden.
     */
    public void clearImg(int index) {
        iv_num1.setVisibility(View.GONE);
        iv_num2.setVisibility(View.GONE);
        iv_num3.setVisibility(View.GONE);
        iv_num4.setVisibility(View.GONE);
        iv_num5.setVisibility(View.GONE);
        iv_num6.setVisibility(View.GONE);
        iv_num7.setVisibility(View.GONE);
        iv_num8.setVisibility(View.GONE);
        iv_num9.setVisibility(View.GONE);
        iv_num10.setVisibility(View.GONE);
        iv_num11.setVisibility(View.GONE);
        iv_num12.setVisibility(View.GONE);
        iv_num13.setVisibility(View.GONE);
        iv_num14.setVisibility(View.GONE);
        iv_num15.setVisibility(View.GONE);
        iv_num16.setVisibility(View.GONE);
        iv_num17.setVisibility(View.GONE);
        iv_num18.setVisibility(View.GONE);
        iv_num19.setVisibility(View.GONE);
        iv_num20.setVisibility(View.GONE);
        iv_num21.setVisibility(View.GONE);
        iv_num22.setVisibility(View.GONE);
        iv_num23.setVisibility(View.GONE);
        iv_num24.setVisibility(View.GONE);
        iv_num25.setVisibility(View.GONE);
        iv_num26.setVisibility(View.GONE);
        iv_num27.setVisibility(View.GONE);
        iv_num28.setVisibility(View.GONE);
        iv_num29.setVisibility(View.GONE);
        iv_num30.setVisibility(View.GONE);
        switch (index) {
            case 0:
                iv_num1.setVisibility(View.VISIBLE);
                break;
            case 1:
                iv_num2.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_num3.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_num4.setVisibility(View.VISIBLE);
                break;
            case 4:
                iv_num5.setVisibility(View.VISIBLE);
                break;
            case 5:
                iv_num6.setVisibility(View.VISIBLE);
                break;
            case 6:
                iv_num7.setVisibility(View.VISIBLE);
                break;
            case 7:
                iv_num8.setVisibility(View.VISIBLE);
                break;
            case 8:
                iv_num9.setVisibility(View.VISIBLE);
                break;
            case 9:
                iv_num10.setVisibility(View.VISIBLE);
                break;
            case 10:
                iv_num11.setVisibility(View.VISIBLE);
                break;
            case 11:
                iv_num12.setVisibility(View.VISIBLE);
                break;
            case 12:
                iv_num13.setVisibility(View.VISIBLE);
                break;
            case 13:
                iv_num14.setVisibility(View.VISIBLE);
                break;
            case 14:
                iv_num15.setVisibility(View.VISIBLE);
                break;
            case 15:
                iv_num16.setVisibility(View.VISIBLE);
                break;
            case 16:
                iv_num17.setVisibility(View.VISIBLE);
                break;
            case 17:
                iv_num18.setVisibility(View.VISIBLE);
                break;
            case 18:
                iv_num19.setVisibility(View.VISIBLE);
                break;
            case 19:
                iv_num20.setVisibility(View.VISIBLE);
                break;
            case 20:
                iv_num21.setVisibility(View.VISIBLE);
                break;
            case 21:
                iv_num22.setVisibility(View.VISIBLE);
                break;
            case 22:
                iv_num23.setVisibility(View.VISIBLE);
                break;
            case 23:
                iv_num24.setVisibility(View.VISIBLE);
                break;
            case 24:
                iv_num25.setVisibility(View.VISIBLE);
                break;
            case 25:
                iv_num26.setVisibility(View.VISIBLE);
                break;
            case 26:
                iv_num27.setVisibility(View.VISIBLE);
                break;
            case 27:
                iv_num28.setVisibility(View.VISIBLE);
                break;
            case 28:
                iv_num29.setVisibility(View.VISIBLE);
                break;
            case 29:
                iv_num30.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Undoes the last counted tap. The button becomes enabled and clickable again, the record for
     * that member, count and group is deleted, and the counter drops by one, so lastUnit "3"
     * leaves "2". The leader marker is not recomputed here; the next tap refreshes it.
     */
    private void revoke() {
        // lastUrid is tested first. lastUnit and lastButton are assigned in the same step as
        // lastUrid, so a non-null id means they are set too.
        if (null != lastUrid && !lastUrid.equals("") && !lastUnit.equals("") && !mTxgid.equals("")) {
            lastButton.setEnabled(true);
            lastButton.setClickable(true);
            lastButton.setTextColor(getResources().getColor(R.color.color_1));
            markTestDbHelper.deleteTestByUserUnit(lastUrid, lastUnit, mTxgid);
            lastTextView.setText((Integer.parseInt(lastUnit) - 1) + "");
        }
    }

    /**
     * The upload goes through the application handler, RequireData. The result returns to mHandler
     * as DataType 1308, handled in onSearchFinised.
     */
    private void markTestRecordUpload(String s) {
        // The "list" entry carries the getStringList result verbatim.
        MapCache recordCache = new MapCache();
        recordCache.put("MapKey", mKey + "@1308");
        recordCache.put("Callback", mHandler);
        recordCache.put("DataType", 1308);
        recordCache.put("gnum", mGnum);
        recordCache.put("txgid", mTxgid);
        recordCache.put("list", s);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, recordCache);
    }

    /**
     * Requests page 1 of the group's members as DataType 1304. The reply lands in onSearchFinised,
     * which fills the member lists and labels the buttons.
     */
    private void getMemberList(String type) {
        MapCache recordCache = new MapCache();
        recordCache.put("MapKey", mKey + "@1304");
        recordCache.put("Callback", mHandler);
        recordCache.put("DataType", 1304);
        recordCache.put("gnum", mGnum);
        recordCache.put("type", type);
        recordCache.put("txgid", mTxgid);
        recordCache.put("txitemid", mTxitemid);
        recordCache.put("page", "1");
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, recordCache);
    }

    /**
     * Sends a post request as DataType 1124 through the same RequireData path, replying to
     * mHandler.
     */
    protected void bbsPublish(String gnum, String title, String content, List<ImageAble> list, boolean isTop, boolean isPush) {
        MapCache mapCache = new MapCache();
        // The key format matches the other requests: mKey plus "@" and the DataType.
        mapCache.put("MapKey", mKey + "@1124");
        mapCache.put("Callback", mHandler);
        mapCache.put("DataType", 1124);
        mapCache.put("gnum", gnum);
        mapCache.put("title", title);
        mapCache.put("content", content);
        mapCache.put("list", list);
        mapCache.put("istop", isTop);
        mapCache.put("ispush", isPush);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
    }

    @Override
    protected int getLayoutResID() {
        // The layout must define every view id looked up in findViews.
        return R.layout.marktest_activity;
    }

}
