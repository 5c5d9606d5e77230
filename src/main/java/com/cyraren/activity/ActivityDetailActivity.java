/*
 * Shows one activity record fetched from the server and lets the user register, check in, comment,
 * share, and open related screens. Every server call packs a MapCache with a MapKey, a DataType
 * and mHandler as the callback, and sends it to the application handler. The reply arrives in
 * onSearchFinised, which switches on that DataType. A detail reply (1273) fills the views, while a
 * registration, check-in or comment reply shows a toast and fetches the detail again so the page
 * reflects the new state. A countdown thread posts the remaining seconds to TimeHandler, which
 * updates the day, hour and minute fields on the UI thread.
 */
package com.cyraren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.alibaba.fastjson.JSONObject;
import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.info.BaseInfo;
import com.library.info.CategoryInfo;
import com.library.info.ShareInfo;
import com.library.info.UserInfo;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.UmengHelper;
import com.library.util.ViewHolderFactory;
import com.library.view.ScrollViewListener;
import com.library.view.SmartImageView;
import com.library.view.SmartListView;
import com.library.view.SmartScrollView;
import com.library.view.SmartSoftkeyBoard;
import com.cyraren.R;
import com.cyraren.activity.info.ApplyInfo;
import com.cyraren.activity.info.CommentInfo;
import com.cyraren.activity.info.CommentsInfo;
import com.cyraren.activity.info.PublishInfo;
import com.cyraren.activity.info.RegInfo;
import com.cyraren.activity.info.UserrcInfo;
import com.cyraren.group.GroupIntroduceActivity;
import com.cyraren.group.GroupLocationMapActivity;
import com.cyraren.group.GroupMainActivity;
import com.cyraren.group.GroupRoleListActivity;
import com.cyraren.group.SmartShareDialog;
import com.cyraren.group.info.ActivityInfo;
import com.cyraren.user.UserMainActivity;
import com.cyraren.user.UserOtherActivity;
import com.umeng.analytics.MobclickAgent;
import com.zbar.lib.QRCodeShowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityDetailActivity extends SmartFragmentActivity implements
        View.OnClickListener {

    private ImageView iv_jiantou;

    private Button btn_apply;

    private TextView tv_title;

    private TextView tv_ativity_time;

    private TextView tv_unapply_time;

    private TextView tv_ativity_area;

    private TextView tv_ativity_pnum;

    private TextView tv_publish_name;

    private TextView tv_describle;

    private TextView tv_sign_detail;

    private TextView tv_day;

    private TextView tv_hour;

    private TextView tv_minite;

    private TextView tv_comments;

    private LinearLayout ll_activity_detail;

    private LinearLayout ll_activity_detailvissable;

    private LinearLayout ll_activity_photo;

    private LinearLayout ll_sign_detail;

    private LinearLayout ll_discuss;

    private LinearLayout ll_activity_area;

    private LinearLayout ll_publish_group;

    private LinearLayout ll_activity_pnum;

    private LinearLayout ll_time;

    private LinearLayout ll_title;

    private SmartImageView siv_activity_title;

    private RelativeLayout re_activity_qdcode;

    private SmartListView slv_sign;

    private SmartListView slv_comments;

    private SmartSoftkeyBoard ssb_keyboard;

    private SmartScrollView sc_main;

    private SmartImageView siv_back;

    private SmartImageView siv_share;

    private RelativeLayout re_img_title;

    private LibListAdapter mActivityAdapter;

    private TimeThread mThread;

    private LibListAdapter mActivityAdapterComments;

    /**
     * Holds the last detail reply; every click handler reads it, so a tap before the first 1273
     * reply arrives finds it null.
     */
    private ActivityInfo mActivityInfo;

    /**
     * The comment list from the last detail reply; slv_comments item positions index into it when
     * choosing a reply target.
     */
    private List<CommentInfo> listcomments;

    private String mId;

    private String mUrl;

    /**
     * Group number sent with every refetch after the first load; it stays "0" until the publisher
     * row is tapped for a type 2 publisher.
     */
    private String mGnum = "0";

    /**
     * Message codes for TimeHandler: TIMEON carries the remaining seconds as a Long, and TIMEDOWN
     * hides the countdown row.
     */
    private static final int TIMEON = 1;

    private static final int TIMEDOWN = 2;

    private TimeHandler handler = new TimeHandler();

    /**
     * Target user and parent comment id for the next comment; both "0" means a top-level comment,
     * and tapping a comment in slv_comments replaces them.
     */
    private String aturid = "0";

    private String pid = "0";

    protected String actroleid = ""; //角色列表的选择id

    /**
     * Starts at 1, is replaced by the record's own type on each detail load, and is sent unchanged
     * with every registration request.
     */
    protected int type = 1;

    protected String tag = "ActivityDetailActivity";

    @Override
    protected boolean showDialog(Message msg) {
        return true;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }

    @Override
    protected void getIntentData(Intent intent) {
        mId = intent.getStringExtra("aid");
        mUrl = intent.getStringExtra("url");
    }

    @Override
    protected View findViews() {

        TextView mStatusbar = (TextView) this.findViewById(R.id.tv_statusbar);

        // The translucent status and navigation bar flags are added only on KitKat (API 19) or
        // later, and only when the device has no navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !HardWare.checkDeviceHasNavigationBar(mContext)) {
            ((Activity) mContext).getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ((Activity) mContext).getWindow()
                    .addFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The status bar placeholder is shown in exactly the case where the translucent flags
        // above were applied; in every other case it is hidden.
        if (Build.VERSION.SDK_INT >= 19) {
            if (HardWare.checkDeviceHasNavigationBar(mContext)) {
                mStatusbar.setVisibility(View.GONE);
            } else {
                mStatusbar.setVisibility(View.VISIBLE);
            }
        } else {
            mStatusbar.setVisibility(View.GONE);
        }

        sc_main = (SmartScrollView) findViewById(R.id.sc_main);
        siv_back = (SmartImageView) findViewById(R.id.siv_back);
        siv_share = (SmartImageView) findViewById(R.id.siv_share);
        re_img_title = (RelativeLayout) findViewById(R.id.re_img_title);
        // The header image container is sized through HardWare with the factors 1.0 and 0.5625,
        // which is the 16:9 ratio of 9/16.
        HardWare.setViewLayoutParams(re_img_title, 1.0, 0.5625);

        re_activity_qdcode = (RelativeLayout) findViewById(R.id.re_activity_qdcode);
        siv_activity_title = (SmartImageView) findViewById(R.id.siv_activity_title);

        iv_jiantou = (ImageView) findViewById(R.id.iv_jiantou);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_ativity_time = (TextView) findViewById(R.id.tv_ativity_time);
        tv_unapply_time = (TextView) findViewById(R.id.tv_unapply_time);
        tv_ativity_area = (TextView) findViewById(R.id.tv_ativity_area);
        tv_ativity_pnum = (TextView) findViewById(R.id.tv_ativity_pnum);
        tv_publish_name = (TextView) findViewById(R.id.tv_publish_name);
        tv_describle = (TextView) findViewById(R.id.tv_describle);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_hour = (TextView) findViewById(R.id.tv_hour);
        tv_minite = (TextView) findViewById(R.id.tv_minite);
        tv_sign_detail = (TextView) findViewById(R.id.tv_sign_detail);
        tv_comments = (TextView) findViewById(R.id.tv_comments);

        btn_apply = (Button) findViewById(R.id.btn_apply);
        ll_activity_detail = (LinearLayout) findViewById(R.id.ll_activity_detail);
        ll_activity_detailvissable = (LinearLayout) findViewById(R.id.ll_activity_detailvissable);
        ll_activity_photo = (LinearLayout) findViewById(R.id.ll_activity_photo);

        ll_sign_detail = (LinearLayout) findViewById(R.id.ll_sign_detail);
        ll_discuss = (LinearLayout) findViewById(R.id.ll_discuss);
        ll_activity_area = (LinearLayout) findViewById(R.id.ll_activity_area);
        ll_publish_group = (LinearLayout) findViewById(R.id.ll_publish_group);
        ll_activity_pnum = (LinearLayout) findViewById(R.id.ll_activity_pnum);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);

        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        slv_sign = (SmartListView) findViewById(R.id.slv_sign);
        slv_comments = (SmartListView) findViewById(R.id.slv_comments);

        ssb_keyboard = (SmartSoftkeyBoard) findViewById(R.id.ssb_keyboard);
        // The input starts with the default "want to say" hint and the keyboard hidden; the hint
        // changes only when a comment is picked as the reply target.
        ssb_keyboard.setHint(getString(R.string.wantsay));
        ssb_keyboard.showSoftKeyboard(false);
        ssb_keyboard.setFitsSystemWindows(true);

        // Returns null, so the content view comes from getLayoutResID rather than from this
        // method.
        return null;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_detail_activity;
    }

    @Override
    protected void setListener() {

        ssb_keyboard
                .setOnEditCallback(new SmartSoftkeyBoard.OnEditCallback() {
                    @Override
                    public boolean onClickSendBtn(
                            SmartSoftkeyBoard.EditInfo editinfo) {

                        // The limit counts Java chars, so a 30-character Chinese comment passes,
                        // but 31 characters only shows the toast and sends nothing.
                        if (editinfo.getMessage().length() <= 30) {
                            commentPublish(editinfo.getMessage());
                        } else {
                            Toast.makeText(mContext, "您的评论不能超过30个字哦", 0)
                                    .show();
                        }

                        // Returns true for both the sent and the rejected comment.
                        return true;
                    }
                });


        siv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        siv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The extra-URL object passed to the dialog is always empty here; the actual links
                // are built later in showShare.
                JSONObject extraurl = new JSONObject();
                final SmartShareDialog dialog = new SmartShareDialog(mContext,
                        mHandler, mImagesNotifyer, extraurl);
                dialog.setOnShareCallback(new SmartShareDialog.OnShareCallback() {
                    @Override
                    public void onShareCommit(int index, CategoryInfo info) {

                        // The dialog's zero-based index becomes the share type, so the first
                        // option sends 1 and the second sends 2. Type 2 swaps the title for the
                        // content text in showShare.
                        showShare(info.getId(), false, index + 1);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                Map<String, String> map = new HashMap<String, String>();
                map.put("where", "活动");
                MobclickAgent.onEventValue(mContext, "s_btn", map, 1);
            }
        });

        ll_activity_area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent mapintent = new Intent(mContext,
                        GroupLocationMapActivity.class);
                mapintent.putExtra("lat", mActivityInfo.getLatitude());
                mapintent.putExtra("lng", mActivityInfo.getLongitude());
                mapintent.putExtra("address", mActivityInfo.getAddress());
                startActivity(mapintent);
            }
        });

        ll_publish_group.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Publisher type 2 opens a group and type 4 opens a user profile; any other type
                // does nothing here, and type 1 disables this row in onSearchFinised.
                if (mActivityInfo.getPublishinfo().getType() == 2) {
                    mGnum = mActivityInfo.getPublishinfo().getPid() + "";
                    // A group in state 1 opens its main page. Any other state opens the
                    // introduction screen with request 2305, so onActivityResult refetches the
                    // detail on return using the group number just stored in mGnum.
                    if (mActivityInfo.getPublishinfo().getState() == 1) {
                        Intent intent = new Intent(mContext,
                                GroupMainActivity.class);
                        intent.putExtra("gnum", mGnum);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext,
                                GroupIntroduceActivity.class);
                        intent.putExtra("gnum", mGnum);
                        ((Activity) mContext).startActivityForResult(intent,
                                2305);
                    }
                } else if (mActivityInfo.getPublishinfo().getType() == 4) {
                    String puserid = mActivityInfo.getPublishinfo().getPid()
                            + "";
                    // When the publisher id equals the logged-in user's id, the user's own profile
                    // opens without an id extra; otherwise the other-user screen receives the id.
                    if (LibConfigure.getUserId(mContext).equals(puserid)) {
                        startActivity(new Intent(mContext, UserMainActivity.class));
                    } else {
                        Intent intent = new Intent(mContext,
                                UserOtherActivity.class);
                        intent.putExtra("id", puserid);
                        startActivity(intent);
                    }
                }
            }
        });

        btn_apply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // urgstate comes from the last detail reply: 1 registers, 2 sends the same
                // registration request again, and 3 checks in. Any other value ignores the tap.
                switch (mActivityInfo.getUserrcinfo().getUrgstate()) {
                    case 1: //报名
                        UmengHelper.uMengCollection(mContext, "活动-点击报名", "activity_btn");
                        // With no role list, registration goes out at once with the current
                        // actroleid. With roles, the picker opens under request 1282, and
                        // registration waits for its result in onActivityResult.
                        if (mActivityInfo.getActRoles() == null) { //角色列表
                            apply(mId, type, actroleid, "");
                        } else {
                            // 有角色的情况
                            ArrayList<CategoryInfo> al = (ArrayList<CategoryInfo>) mActivityInfo.getActRoles();
                            Intent intent = new Intent(ActivityDetailActivity.this, GroupRoleListActivity.class);
                            intent.putExtra("bind", mActivityInfo.isNeedBind());
                            intent.putParcelableArrayListExtra("actroles", al);
                            startActivityForResult(intent, 1282);
                        }
                        break;
                    case 2:
                        Log.i("123","55555555555555");
                        apply(mId, type, actroleid, "");
                        break;
                    case 3://签到
                        UmengHelper.uMengCollection(mContext, "活动-点击签到", "activity_btn");
                        // The check-in call always passes event type 4.
                        activityCheckIn(mId, 4);
                        break;
                    default:
                        break;
                }
            }
        });


        ll_activity_detail.setOnClickListener(new View.OnClickListener() {
            private WebView view;

            @Override
            public void onClick(View v) {
                UmengHelper.uMengCollection(mContext, "活动-活动详情", "activity_btn");
                String detailstr = "";

                // The content is treated as HTML only when it contains both "<" and "</". For
                // example, "a<b" stays plain text and becomes the dialog message, while "<p>x</p>"
                // is rendered in a WebView.
                if (mActivityInfo.getContent().contains("<")
                        && mActivityInfo.getContent().contains("</")) {
                    String htmldata = mActivityInfo.getContent();
                    view = new WebView(mContext);
                    LinearLayout.LayoutParams mParamsWtbContent = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(mParamsWtbContent);
                    view.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                    view.getSettings().setUseWideViewPort(true);
                    view.getSettings().setLayoutAlgorithm(
                            WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    view.getSettings().setBuiltInZoomControls(false);
                    // JavaScript stays off, and the HTML is loaded with a null base URL, so
                    // relative links in the content have nothing to resolve against.
                    view.getSettings().setJavaScriptEnabled(false);
                    view.loadDataWithBaseURL(null, htmldata, "text/html",
                            "utf-8", null);

                } else {
                    detailstr = mActivityInfo.getContent();
                }

                // The dialog gets both the WebView and the message string. For HTML content the
                // message is empty, and for plain content the view field keeps whatever an earlier
                // click left in it.
                SmartDialog2.Builder buildersec = new SmartDialog2.Builder(mContext)
                        .setTitle(
                                getResources().getString(R.string.acyivity_detail))
                        .setMainView(view).setMessage(detailstr)
                        .setBottomVisiable(View.GONE);
                buildersec.build().show();
            }
        });

        re_activity_qdcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, QRCodeShowActivity.class);
                intent.putExtra("gnum", "0");
                intent.putExtra("name", mActivityInfo.getTitle());
                // The same share link is stored under all four platform keys. The urls and rgqrurl
                // extras are added only when the record has share data, so without it the QR
                // screen receives just gnum "0" and the title.
                ShareInfo share = mActivityInfo.getShare();
                if (share != null) {
                    JSONObject extraurl = new JSONObject();
                    extraurl.put("wxf", share.getLink());
                    extraurl.put("wxm", share.getLink());
                    extraurl.put("qq", share.getLink());
                    extraurl.put("sinawb", share.getLink());
                    intent.putExtra("urls", extraurl.toJSONString());
                    intent.putExtra("rgqrurl", mActivityInfo.getActivityqr());
                }
                startActivity(intent);
            }
        });


        ll_activity_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("123", "11111111111");
                Intent intent = new Intent(mContext,
                        ActivityPhotoViewActivity.class);
                // The photo screen receives this screen's aid and the record's own gnum, not
                // mGnum.
                intent.putExtra("aid", mId);
                intent.putExtra("gnum", mActivityInfo.getGnum());
                startActivity(intent);
                Map<String, String> map = new HashMap<String, String>();
                map.put("by", "跑团相册列表页");
                MobclickAgent.onEventValue(mContext, "g_album_entry", map, 1);
            }
        });


        ll_sign_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("123", "2222222222222");
                Intent intent = new Intent(mContext, ActivityApplyList.class);
                intent.putExtra("aid", mId);
                // Both the applicant list and the comment list open under request 2305, so
                // returning from either one refetches the detail and picks up any changes made
                // there.
                startActivityForResult(intent, 2305);
            }
        });

        ll_discuss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityCommentList.class);
                intent.putExtra("aid", mId);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 2305);
            }
        });

        slv_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Tapping a comment makes the next post a reply to that comment's author and reply
                // id. pid and aturid go back to "0" only after a post returns errCode "200".
                UserInfo userInfo = listcomments.get(position).getUserinfo();
                // Both values are read from the tapped row of listcomments, so the list must be
                // the same one currently held by the comments adapter.
                aturid = userInfo.getId();
                pid = listcomments.get(position).getReply().getAcid() + "";
                ssb_keyboard.setHint(getString(R.string.reply) + " " + userInfo.getName() + " : ");
                ssb_keyboard.showSoftKeyboard(true);

            }
        });

        sc_main.setScrollViewListener(new ScrollViewListener() {

            @Override
            public void onScrollChanged(int x, int y, boolean oldx, boolean oldy) {

                // Once the scroll reaches the bottom edge of the header image, the title bar turns
                // solid color_1.
                if (y >= re_img_title.getTop()
                        + re_img_title.getMeasuredHeight()) {
                    ll_title.setBackgroundColor(getResources().getColor(
                            R.color.color_1));

                } else if (y >= 0) {
                    // Above that point, alpha is 255 times the fraction of the header scrolled
                    // past. With the header at top 0 and height 540, y = 270 gives k = 0.5 and
                    // alpha 127 over RGB (69, 69, 80).
                    float k = (float) y
                            / (float) (re_img_title.getTop() + re_img_title
                            .getMeasuredHeight());
                    int setColor = (int) (255 * k);
                    int color = Color.argb(setColor, 69, 69, 80);
                    ll_title.setBackgroundColor(color);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {

        // Handles only tv_delete, which asks for confirmation before sending the registration
        // request again with the current type and actroleid.
        switch (v.getId()) {
            case R.id.tv_delete:

                new SmartDialog2.Builder(mContext).setTitle("取消报名").setMessage("是否确定取消报名？")
                        .setLeftButtonStr("取消")
                        .setRightButtonStr("确定")
                        .setRightClick(new com.library.listener.OnClickListener() {
                            @Override
                            public boolean onClick(View v) {
                                apply(mId, type, actroleid, "");
                                return true;
                            }
                        }).build().show();

                break;

            default:
                break;
        }
    }

    @Override
    protected void init() {

        // The first detail request always sends gnum "0"; refetches later send mGnum.
        runActivityDetail(mId, "0");
    }

    @Override
    protected void onDestroy() {
        // Interrupting the thread wakes its sleep with an InterruptedException, which ends run.
        // Removing every pending message keeps queued countdown updates from touching views after
        // destroy.
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onOtherCallback(int dataType, int arg, int arg2, Object data) {

    }

    @Override
    protected void onSearchFinised(int dataType, int arg, Object data) {

        // 1273 is the detail reply. 1220 (registration) and 1201 (check-in) only show the server
        // message and refetch. 1279 (comment) also resets the reply target on success.
        if (1273 == dataType) {

            mActivityInfo = (ActivityInfo) data;
            UserrcInfo usrinfo = mActivityInfo.getUserrcinfo();
            PublishInfo publishinfo = mActivityInfo.getPublishinfo();
            RegInfo reginfo = mActivityInfo.getReginfo();
            CommentsInfo commentsinfo = mActivityInfo.getCommentsinfo();

            // The record's type replaces the field, so every later apply call sends the type from
            // the latest reply.
            type = mActivityInfo.getType();

            tv_title.setText(mActivityInfo.getTitle());
            tv_title.setShadowLayer(1.0f, 2.0f, 2.0f, getResources().getColor(R.color.color_12));

            tv_ativity_time.setText(mActivityInfo.getDateinfo());
            // The registration end time is set only when it is non-empty, so an empty value leaves
            // the layout's existing text in place.
            if (!mActivityInfo.getRegendTime().equals(""))
                tv_unapply_time.setText(mActivityInfo.getRegendTime());
            tv_ativity_area.setText(mActivityInfo.getAddress());
            tv_publish_name.setText(publishinfo.getSourse());
            tv_describle.setText(usrinfo.getUrgtips());
            tv_comments.setText(commentsinfo.getTotalcomments());

            // Option 2 disables the button and gives it the grey shape. Any other option
            // re-enables it, because a refetch can change the state in either direction.
            if (usrinfo.getUrgoption() == 2) {
                btn_apply.setEnabled(false);
                btn_apply.setBackground(getResources().getDrawable(
                        R.drawable.shape_re_r30_c9));
            } else {
                btn_apply.setEnabled(true);
                btn_apply.setBackground(getResources().getDrawable(
                        R.drawable.shape_re_r30_c3));
            }

            btn_apply.setText(usrinfo.getUrgname());

            LibConfigure.setBtnApplyStr(mContext, mActivityInfo.getState());

            tv_sign_detail.setText(reginfo.getRegtips());

            mImagesNotifyer.loadShowImage(mHandler, mActivityInfo,
                    siv_activity_title, R.drawable.img_group_bg);

            // Any running countdown is stopped and its row hidden before a new one starts, so
            // repeated refetches never leave two threads posting to the same handler.
            if (mThread != null) {
                mThread.interrupt();
                mThread = null;
                ll_time.setVisibility(View.GONE);
            }
            // A countdown starts only for a positive urgtime; with zero or less, the row stays
            // hidden after a refetch.
            if (usrinfo.getUrgtime() > 0) {
                ll_time.setVisibility(View.VISIBLE);
                mThread = new TimeThread();
                mThread.start();
            }

            if (publishinfo.getType() == 1 || publishinfo == null) {
                iv_jiantou.setVisibility(View.GONE);
                ll_publish_group.setEnabled(false);
            }

            List<ApplyInfo> list = reginfo.getList();

            // Each adapter is created and attached once on the first reply; later replies only
            // swap the data and notify.
            if (mActivityAdapter == null) {
                mActivityAdapter = new LibListAdapter(
                        LayoutInflater.from(mContext), mHandler,
                        mImagesNotifyer, ViewHolderFactory.HolderType.ActivityDetailSignItem,
                        true, mContext);
                mActivityAdapter.setCheckFalseItem(true);
                slv_sign.setAdapter(mActivityAdapter);
            }
            mActivityAdapter.setData(list);
            mActivityAdapter.notifyDataSetChanged();

            listcomments = commentsinfo.getList();

            if (mActivityAdapterComments == null) {
                mActivityAdapterComments = new LibListAdapter(
                        LayoutInflater.from(mContext), mHandler,
                        mImagesNotifyer, ViewHolderFactory.HolderType.ActivityDetailCommentItem,
                        true, mContext);
                mActivityAdapterComments.setCheckFalseItem(true);
                slv_comments.setAdapter(mActivityAdapterComments);
            }
            mActivityAdapterComments.setData(listcomments);
            mActivityAdapterComments.notifyDataSetChanged();

            // The fail view is hidden only after a successful detail reply has filled the page.
            showFailView(false);

            // The QR entry and the participant limit row are only ever made visible here, never
            // hidden again, so they stay shown after a later reply that has empty values.
            if (!mActivityInfo.getActivityqr().equals("")) {
                re_activity_qdcode.setVisibility(View.VISIBLE);
            }
            if (!mActivityInfo.getReglimit().equals("")) {
                ll_activity_pnum.setVisibility(View.VISIBLE);
                tv_ativity_pnum.setText(mActivityInfo.getReglimit());
            }
        } else if (1220 == dataType
                || 1201 == dataType) {
            // Registration and check-in replies both show the server message and then refetch, so
            // the button text and state come from the server rather than being changed locally.
            BaseInfo info = (BaseInfo) data;
            HardWare.ToastShort(mContext, info);
            runActivityDetail(mId, mGnum);
        } else if (1279 == dataType) {
            BaseInfo info = (BaseInfo) data;

            // The reply target resets only on errCode "200". After a failed post, the next comment
            // still replies to the same person, and the refetch runs either way.
            if ("200".equals(info.getErrCode())) {
                pid = "0";
                aturid = "0";
                ssb_keyboard.setHint(getString(R.string.wantsay));
            }

            HardWare.ToastShort(mContext, info.getMsg());
            runActivityDetail(mId, mGnum);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 2305 covers the group introduction, applicant list and comment list screens, and
        // always triggers a refetch whatever the result code.
        if (2305 == requestCode) {
            runActivityDetail(mId, mGnum);
        } else if (1282 == requestCode) {
            // Only RESULT_OK from the role picker sends the registration; the chosen actroleid
            // also stays in the field for later apply calls, such as the tv_delete confirmation.
            if (RESULT_OK == resultCode) {
                actroleid = intent.getStringExtra("actroleid");
                apply(mId, type, actroleid, "");
            }
        }
    }

    //获取活动详情
    private void runActivityDetail(String aid, String gnum) {
        // MapKey joins this screen's mKey with the DataType. The request goes to the application
        // handler as RequireData, with mHandler as the callback.
        MapCache postData = new MapCache();
        postData.put("MapKey", mKey + "@"
                + 1273);
        postData.put("Callback", mHandler);
        // aid is the activity id taken from the launching intent; gnum selects the group context,
        // sent as "0" on first load.
        postData.put("aid", aid);
        postData.put("gnum", gnum);
        postData.put("DataType",
                1273);
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, postData);
    }

    //评论
    private void commentPublish(String content) {
        MapCache postData = new MapCache();
        postData.put("MapKey", mKey + "@"
                + 1279);
        postData.put("Callback", mHandler);
        postData.put("DataType", 1279);
        postData.put("aid", mId);
        postData.put("content", content);
        // With both values at "0", the comment is posted at top level.
        postData.put("aturid", aturid); // 非0为 回复 @某人
        postData.put("pid", pid); // 非0为回复 @某人
        // The comment type is fixed at "1", which matches the type extra passed to the comment
        // list screen.
        postData.put("type", "1");

        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, postData);
    }

    //报名
    private void apply(String aid, int type, String actroleid, String regtime) {
        MapCache postData = new MapCache();
        postData.put("MapKey", mKey + "@"
                + 1220);
        postData.put("Callback", mHandler);
        postData.put("aid", aid);
        postData.put("type", type);
        // regtime is empty from every caller in this class.
        postData.put("regtime", regtime);
        postData.put("actroleid", actroleid);
        postData.put("DataType", 1220);
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, postData);
    }

    //签到
    private void activityCheckIn(String aid, int eventType) {
        MapCache postData = new MapCache();
        postData.put("MapKey", mKey + "@"
                + 1201);
        postData.put("Callback", mHandler);
        postData.put("aid", aid);
        // eventType is stored under the "type" key, the same key that registration uses for the
        // record type.
        postData.put("type", eventType);
        postData.put("DataType",
                1201);
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, postData);
    }

    /**
     * The thread reads urgtime once from mActivityInfo at start and counts down locally; a newer
     * reply only takes effect when onSearchFinised restarts the thread.
     */
    class TimeThread extends Thread {
        @Override
        public void run() {
            super.run();

            try {
                long time = mActivityInfo.getUserrcinfo().getUrgtime();
                Message msg = handler.obtainMessage();
                msg.what = TIMEON;
                msg.obj = time;

                // The first message shows the full remaining time immediately, without waiting for
                // a minute boundary.
                handler.sendMessage(msg);

                while (time >= 0) {
                    sleep(1000);
                    time--;
                    // After the first message, updates are posted only on whole minutes. For
                    // urgtime 125, messages go out at 125, 120, 60 and 0, then TIMEDOWN at -1, and
                    // the loop ends.
                    if (time % 60 == 0 && time >= 0) {
                        Message _msg = handler.obtainMessage();
                        _msg.what = TIMEON;
                        _msg.obj = time;
                        handler.sendMessage(_msg);
                    } else if (time < 0) {
                        handler.sendEmptyMessage(TIMEDOWN);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    class TimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TIMEON) {
                // With 90061 seconds, the day field shows 90061 / 86400 = 1, the hour shows 90061
                // / 3600 = 25, and 25 % 24 = 1. The minute field shows 90061 % 3600 = 61, and 61 /
                // 60 = 1. Seconds are not shown.
                long time = (Long) msg.obj;
                tv_day.setText((int) time / (24 * 3600) + "");
                tv_hour.setText((int) time / 3600 % 24 + "");
                tv_minite.setText(time % 3600 / 60 + "");
            } else if (msg.what == TIMEDOWN) {
                ll_time.setVisibility(View.GONE);
            }
        }
    }

    private void showShare(String platform, boolean silent, int type) {


        String title = "每步活动";
        String content = "每步活动";
        String imageurl = "";
        // The link is built from the intent's url plus the share type, for example ".../type/2";
        // record share data below replaces both the base and the text.
        String linkurl = mUrl + "/type/" + type;
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        // setSilent receives the negation of the argument, so the only caller, which passes false,
        // makes the share silent.
        oks.setSilent(!silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        if (mActivityInfo != null && mActivityInfo.getShare() != null) {
            ShareInfo mShareInfo = mActivityInfo.getShare();
            title = mShareInfo.getTitle();
            content = mShareInfo.getContent();
            imageurl = mShareInfo.getImageUrl();
            linkurl = mShareInfo.getLink() + "/type/" + type;
            oks.setImageUrl(imageurl);
        } else {
            // Without record share data, the launcher icon is written as logo.png into the images
            // folder the first time and reused on later shares. If the file cannot be opened, the
            // path is still passed on.
            String imageName = FileManager.getInImagesPath() + "logo.png";
            File imageFile = new File(imageName);
            if (!imageFile.exists()) {
                Bitmap pic = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.ic_launcher);
                try {
                    FileOutputStream out = new FileOutputStream(imageFile);
                    pic.compress(Bitmap.CompressFormat.PNG, 100, out);
                    try {
                        out.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            oks.setImagePath(imageName);
        }
        // Share type 2 uses the content text as the title; every other type uses the title.
        oks.setTitle((type != 2) ? title : content);
        oks.setTitleUrl(linkurl);
        oks.setText(content);
        oks.setUrl(linkurl);
        oks.setSite(mContext.getString(R.string.app_name));
        oks.setSiteUrl(linkurl);

        // 启动分享GUI
        oks.show(mContext);
    }
}
