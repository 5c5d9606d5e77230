/*
 * Shows one challenge goal, chosen by the "cid" intent extra, and lets the user comment on it,
 * reply to or delete a reply, claim a reward and join the challenge. Every action packs its
 * parameters into a MapCache under its own DataType code (1361 detail, 1363 comment, 1367 reward,
 * 1368 delete, 1371 join), and onSearchFinised dispatches the reply on that same code. Each
 * successful write, and a RESULT_OK return from the reward screen, requests the detail again, so
 * initChallenge, initChallenger and initComment rebuild the screen from fresh data. Fields such as
 * pid, aturid, type, accept, sex, ava and nickname carry what a click chose into a later request
 * or into the reward screen.
 */
package com.cyraren.challenge;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartSoftkeyBoard;
import com.library.view.SmartTitleBar;
import com.cyraren.R;
import com.cyraren.challenge.holder.Challenger2Adapter;
import com.cyraren.challenge.holder.ChallengerAdapter;
import com.cyraren.challenge.holder.CommentAdapter;
import com.cyraren.challenge.info.ChallenInfo;
import com.cyraren.challenge.info.ChallengerInfo;
import com.cyraren.challenge.info.CommentsInfo;
import com.cyraren.challenge.info.PublishInfo;
import com.cyraren.challenge.info.RewardInfo;
import com.cyraren.challenge.info.Userinfo;

import java.math.BigDecimal;

/**
 * 目标明细
 */
public class ChallengeGoalActivity extends SmartFragmentActivity {

    private SmartTitleBar tb_titlebar;
    private SmartSoftkeyBoard ssb_keyboard;
    private SmartImageCircleView iv_circle;
    private TextView tv_nickname;
    private TextView tv_state;
    private TextView tv_remark;
    private LinearLayout ll_goal;
    private TextView tv_challenge_diatance;
    private TextView tv_challenge_space;
    private ProgressBar pb_done_challenge;
    private TextView tv_done_percent;
    private RelativeLayout rl_avater;
    private TextView tv_time;
    private TextView tv_user_state;
    private TextView tv_pb_value;
    private TextView tv_challenger;
    private TextView tv_comment;
    private LinearLayout ll_challenger;
    private LinearLayout ll_comment;
    private MyListView lvComment;
    private MyListView lv_challenger;
    private Button btn_receive_reward;
    private Button btn_receive;


    /**
     * Goal id taken from the "cid" extra and sent with every request; it is null when the extra is
     * absent.
     */
    String cid;
    /**
     * Comment id of the current reply target. It is 0 after each detail load, is set by tapping a
     * comment, and is sent as a string with the next comment.
     */
    private int pid;
    /**
     * User id the next comment is addressed to. It is reset to "" on each detail load and is set
     * together with pid by a comment tap.
     */
    private String aturid;
    private CommentAdapter commentAdapter;
    /**
     * Last detail reply, replaced on every 1361 result whether or not that result succeeded.
     */
    private ChallenInfo info;
    /**
     * Current user's id, compared with the user ids in the detail reply to decide who started the
     * goal, who already joined and who may claim.
     */
    String uid;

    /**
     * Data of the user whose reward is being claimed. It is captured at click time and forwarded
     * to ReceiveRewardActivity when the 1367 reply arrives; sex falls back to 0 and ava to "" when
     * absent.
     */
    int sex;
    String ava;
    String nickname;
    /**
     * Goal type from the challenger info. "1" hides the other-challengers section, and any other
     * value shows it.
     */
    String pattern;
    /**
     * Typeface used for the numeric parts of the distance, pace and percentage texts; it may be
     * null.
     */
    Typeface typeFace;
    /**
     * Reward type sent by getReward. It is 1 from the header button and is set to 2 when a reward
     * is claimed from a challenger row.
     */
    private int type = 1;
    /**
     * True when the current user started the goal. It keeps its previous value when a reply
     * carries no starter id, which is false on the first load.
     */
    private boolean isCreat = false;
    /**
     * Join flag sent by joinchallenge. It is 0 from the bottom button, and 1 once a challenger
     * row's accept action is used.
     */
    private int accept = 0;

    @Override
    protected int getLayoutResID() {
        return R.layout.challenge_goal_detail;
    }

    @Override
    protected void getIntentData(Intent intent) {
        cid = intent.getStringExtra("cid");
    }

    @Override
    protected View findViews() {

        tb_titlebar = (SmartTitleBar) findViewById(R.id.tb_titlebar);
        ssb_keyboard = (SmartSoftkeyBoard) findViewById(R.id.ssb_keyboard);
        iv_circle = (SmartImageCircleView) findViewById(R.id.iv_circle);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        ll_goal = (LinearLayout) findViewById(R.id.ll_goal);
        tv_challenge_diatance = (TextView) findViewById(R.id.tv_challenge_diatance);
        tv_challenge_space = (TextView) findViewById(R.id.tv_challenge_space);
        pb_done_challenge = (ProgressBar) findViewById(R.id.pb_done_challenge);
        tv_done_percent = (TextView) findViewById(R.id.tv_done_percent);
        rl_avater = (RelativeLayout) findViewById(R.id.rl_avater);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_user_state = (TextView) findViewById(R.id.tv_user_state);
        tv_pb_value = (TextView) findViewById(R.id.tv_pb_value);
        tv_challenger = (TextView) findViewById(R.id.tv_challenger);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        ll_challenger = (LinearLayout) findViewById(R.id.ll_challenger);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        btn_receive_reward = (Button) findViewById(R.id.btn_receive_reward);
        btn_receive = (Button) findViewById(R.id.btn_receive);
        lvComment = (MyListView) findViewById(R.id.lv_comment);
        lv_challenger = (MyListView) findViewById(R.id.lv_challenger);
        return null;
    }


    @Override
    protected void setListener() {
        // Sends the typed text as a comment. pid and aturid hold the last tapped comment, or 0 and
        // "" after a reload, so a comment typed without tapping one first goes out as top-level
        // with pid "0".
        ssb_keyboard.setOnEditCallback(new SmartSoftkeyBoard.OnEditCallback() {
            @Override
            public boolean onClickSendBtn(SmartSoftkeyBoard.EditInfo editInfo) {

                publishComment(cid, editInfo.getMessage(), aturid, pid + "");
                return true;
            }
        });

        // Claims the reward with the current type, which is 1 for the goal's own reward until a
        // row claim changes it.
        btn_receive_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReward(cid, type + "");
            }
        });

        // Joins with the current accept flag, which is 0 unless a row action has set it to 1.
        btn_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinchallenge(cid, accept);
            }
        });
    }

    @Override
    protected void init() {


        tb_titlebar.setTitle(getResources().getString(R.string.goal_detail));
        ssb_keyboard.setHint(getString(R.string.wantsay));
        // Keeps the keyboard hidden at start; it is opened only when a comment is tapped for a
        // reply.
        ssb_keyboard.showSoftKeyboard(false);
        ssb_keyboard.setFitsSystemWindows(true);
        // This may yield null. Only the setTypeface calls at the end of initChallenge check for
        // that; the spans receive the value as it is.
        typeFace = HardWare.getInstance(mContext).getTypeFace(mContext);
        // Requests the detail once on start. Later loads come only from successful actions or from
        // the reward screen.
        goalDetail(cid);
        uid = LibConfigure.getUserId(mContext);

    }

    @Override
    protected void onSearchFinised(int type, int page, Object obj) {

        // Detail reply: only errCode "200" updates the screen, but the server message is toasted
        // in both cases.
        if (1361 == type) {
            info = (ChallenInfo) obj;
            if ("200".equals(info.getErrCode())) {

                // Clearing the reply target here means any comment sent after a reload is
                // top-level until another comment is tapped.
                aturid = "";
                pid = 0;

                if (info.getUserinfo() != null && info.getUserinfo().getUrid() != null) {
                    //判断自己是否是目标发起人
                    isCreat = info.getUserinfo().getUrid().equals(uid) ? true : false;
                }

                //是否有挑战
                if (info.getChallengerInfo() != null && Validator.isEffective(info.getChallengerInfo().getPattern())) {

                    //目标类型
                    pattern = info.getChallengerInfo().getPattern();

                    //填充用户信息
                    initChallenge(info.getUserinfo(), info.getChallengerInfo());

                    //其他挑战者处理
                    if (Integer.parseInt(pattern) == 1) {
                        // Goal type "1" has no other challengers. parseInt throws
                        // NumberFormatException if the pattern is not a number.
                        ll_challenger.setVisibility(View.GONE);
                    } else {

                        // For other types the section shows, but the starter never gets the join
                        // button.
                        ll_challenger.setVisibility(View.VISIBLE);
                        if (isCreat) {
                            btn_receive.setVisibility(View.GONE);
                        }
                        // With at least one challenger, initChallenger fills the list and may also
                        // hide the join button.
                        if (info.getChallengerInfo().getListChallenger() != null && info.getChallengerInfo().getListChallenger().size() > 0) {
                            initChallenger(info.getChallengerInfo());
                        } else {

                            // No challengers yet: the starter sees no section at all, while others
                            // see the "无挑战人" label with the join button still offered.
                            if (info.getUserinfo().getUrid().equals(LibConfigure.getUserId(mContext))) {
                                ll_challenger.setVisibility(View.GONE);
                            } else {
                                tv_challenger.setText("无挑战人");
                            }

                        }

                    }

                }


                // A null list leaves the comment section as it was, and an empty list is hidden by
                // initComment.
                if (info.getCommentsInfoList() != null) {
                    //初始化评论
                    initComment(info);
                }

            }

            HardWare.ToastShort(mContext, info.getMsg());

        } else if (1363 == type) {

            // Comment reply: success reloads the detail, which also resets pid and aturid and
            // rebuilds the comment list with the new entry.
            PublishInfo info = (PublishInfo) obj;

            if ("200".equals(info.getErrCode())) {

                goalDetail(cid);
            }

            HardWare.ToastShort(mContext, info.getMsg());

        } else if (1367 == type) {

            RewardInfo info = (RewardInfo) obj;

            // Reward reply: on success with a reward, this opens ReceiveRewardActivity with the
            // reward and the captured sex, ava and nickname under request code 2305, which
            // onActivityResult matches.
            if ("200".equals(info.getErrCode())) {
                if (info.getReward() != null) {
                    Intent intent = new Intent(mContext, ReceiveRewardActivity.class);
                    intent.putExtra("reward", info.getReward());
                    intent.putExtra("sex", sex);
                    intent.putExtra("ava", ava);
                    intent.putExtra("nickname", nickname);
                    startActivityForResult(intent, 2305);
                }

            }

            HardWare.ToastShort(mContext, info.getMsg());

        } else if (1368 == type) {

            // Delete reply: success reloads the detail so the removed entry disappears, and the
            // message is toasted either way.
            BaseInfo info = (BaseInfo) obj;

            if ("200".equals(info.getErrCode())) {
                goalDetail(cid);
            }

            HardWare.ToastShort(mContext, info.getMsg());
        } else if (1371 == type) {

            // Join reply, handled like the delete reply; success reloads the detail so the
            // challenger list and buttons reflect the new membership.
            BaseInfo info = (BaseInfo) obj;

            if ("200".equals(info.getErrCode())) {
                goalDetail(cid);
            }

            HardWare.ToastShort(mContext, info.getMsg());
        }

    }

    @Override
    protected boolean showDialog(Message msg) {
        return true;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }

    @Override
    protected void onOtherCallback(int type, int page, int data, Object obj) {
    }

    /**
     * 目标明细
     */
    private void goalDetail(String cid) {
        MapCache data = new MapCache();
        // MapKey pairs mKey with the DataType code, so each request kind of this screen has its
        // own key.
        data.put("MapKey", mKey + "@1361");
        data.put("Callback", mHandler);
        data.put("DataType", 1361);
        data.put("cid", cid);
        // Every request goes to the application handler with RequireData. MapKey and Callback route
        // the reply back to mHandler, and onSearchFinised receives it under the DataType.
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, data);
    }

    /**
     * 领取奖励
     */
    private void getReward(String cid, String type) {
        MapCache data = new MapCache();
        data.put("MapKey", mKey + "@1367");
        data.put("Callback", mHandler);
        data.put("DataType", 1367);
        data.put("cid", cid);
        // type is sent as a string: "1" for the header claim and "2" for a challenger-row claim.
        data.put("type", type);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, data);
    }

    /**
     * 发表评论
     */
    private void publishComment(String cid, String text, String atid, String pid) {

        MapCache data = new MapCache();
        data.put("MapKey", mKey + "@1363");
        data.put("Callback", mHandler);
        data.put("DataType", 1363);
        data.put("cid", cid);
        data.put("content", text);
        // atid and pid are "" and "0" for a top-level comment, or the tapped comment's author id
        // and cmid for a reply.
        data.put("aturid", atid);
        data.put("pid", pid);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, data);
    }


    /**
     * 删除评论
     */
    private void delComment(String cid, String cmid) {
        MapCache data = new MapCache();
        data.put("MapKey", mKey + "@1368");
        data.put("Callback", mHandler);
        data.put("DataType", 1368);
        data.put("cid", cid);
        // cmid is the replyInfo cmid of the long-pressed comment, turned into a string.
        data.put("cmid", cmid);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, data);
    }

    /**
     * 加入挑战
     */
    private void joinchallenge(String cid, int accept) {

        MapCache data = new MapCache();
        data.put("MapKey", mKey + "@1371");
        data.put("Callback", mHandler);
        data.put("DataType", 1371);
        data.put("cid", cid);
        // Unlike the other parameters, accept is put as an int.
        data.put("accept", accept);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, data);
    }


    /**
     * 填充挑战头部信息
     */
    private void initChallenge(final Userinfo userinfo, ChallengerInfo challengerInfo) {

        // The local sex here shadows the field. "1" picks one avatar frame shape and any other
        // number picks the other; a missing sex leaves the background unchanged.
        if (Validator.isEffective(userinfo.getSex())) {
            int sex = Integer.parseInt(userinfo.getSex());
            if (sex == 1) {
                rl_avater.setBackgroundResource(R.drawable.shape_ov_c23);
            } else {
                rl_avater.setBackgroundResource(R.drawable.shape_ov_c21);
            }
        }

        //查看冲榜人明细
        iv_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userinfo != null)
                    HardWare.sendMessage(mHandler, MessageConstant.ClickHead, -1, -1, userinfo);
            }
        });

        //头像
        ImageAble ia = new ImageAble();
        ia.setImageUrl(userinfo.getImageUrl());
        // Loads the avatar through mImagesNotifyer, with icon_touxiang as the default image.
        mImagesNotifyer.loadShowImage(mHandler, userinfo.getAvatar(), iv_circle, R.drawable.icon_touxiang);




        // The reward button appears only when hasreward is 1 and the header user is the current
        // user. The status text is then hidden, and the user's data is saved for the reward
        // screen.
        if (challengerInfo.getHasreward() == 1 && userinfo.getUrid().equals(LibConfigure.getUserId(mContext))) {

            btn_receive_reward.setVisibility(View.VISIBLE);
            tv_user_state.setVisibility(View.GONE);


            if(userinfo!=null){

                // A missing sex becomes 0, and a missing avatar becomes an empty url.
                sex = Validator.isEffective(userinfo.getSex()) ? Integer.parseInt(userinfo.getSex()) : 0;
                ava = userinfo.getAvatar()!=null? userinfo.getAvatar().getImageUrl():"";
                nickname= userinfo.getNickname();
            }

        } else {
            btn_receive_reward.setVisibility(View.GONE);
            tv_user_state.setVisibility(View.VISIBLE);
            // hasreward 2 on one's own goal shows the "hasreceive" text. Otherwise processtips is
            // shown when present, or else the previous text stays; both cases use color_44.
            if (challengerInfo.getHasreward() == 2 && userinfo.getUrid().equals(LibConfigure.getUserId(mContext))) {
                tv_user_state.setText(mContext.getResources().getString(R.string.hasreceive));
                tv_user_state.setTextColor(getResources().getColor(R.color.color_44));
            } else {
                if (Validator.isEffective(challengerInfo.getProcesstips())) {
                    tv_user_state.setText(challengerInfo.getProcesstips());
                }
                tv_user_state.setTextColor(getResources().getColor(R.color.color_44));
            }

        }


        //状态
        if (Validator.isEffective(challengerInfo.getState())) {

            // Maps state to a text color: 1, 2 and 6 have their own colors, while 5 and every
            // other number use color_44. A missing state keeps the last color.
            int state = Integer.parseInt(challengerInfo.getState());

            if (state == 1) {

                tv_state.setTextColor(getResources().getColor(R.color.color_33));
            } else if (state == 2) {

                tv_state.setTextColor(getResources().getColor(R.color.color_36));
            } else if (state == 5) {
                tv_state.setTextColor(getResources().getColor(R.color.color_44));
            } else if (state == 6) {

                tv_state.setTextColor(getResources().getColor(R.color.color_57));

            } else {
                tv_state.setTextColor(getResources().getColor(R.color.color_44));
            }
        }
        // tv_state is shown even without statetips, and a null statetips prints as "null" because
        // of the string concatenation.
        tv_state.setVisibility(View.VISIBLE);
        //显示状态的内容
        tv_state.setText(challengerInfo.getStatetips() + "");

        //昵称
        if (Validator.isEffective(userinfo.getNickname())) {
            tv_nickname.setText(userinfo.getNickname());
        }
        //备注
        if (challengerInfo.getStarttime() == challengerInfo.getEndtime()) {

            // Equal start and end times select the single-run layout; otherwise the cumulative one
            // with a progress bar is used.
            if (Validator.isEffective(challengerInfo.getRemark())) {
                tv_remark.setText(challengerInfo.getRemark());
            } else {

                tv_remark.setText(mContext.getResources().getString(R.string.goalone));
            }

            //单次
            tv_done_percent.setVisibility(View.VISIBLE);
            // A single run shows the result text and the pace target, and hides the progress bar
            // and percentage.
            tv_challenge_space.setVisibility(View.VISIBLE);
            pb_done_challenge.setVisibility(View.GONE);
            tv_pb_value.setVisibility(View.GONE);


            //单次配速
            if (Validator.isEffective(challengerInfo.getChallengepace())) {

                int challengepace = Integer.parseInt(challengerInfo.getChallengepace());

                // The last two characters, "配速", get 0.4 size and color_44, and the typeface
                // covers everything before them. The offsets are counted from the end, so they fit
                // a time text of any length.
                String txt = " " + HardWare.secToTime(challengepace) + " 配速" ;
                SpannableString ss = new SpannableString(txt);
                RelativeSizeSpan sscap = new RelativeSizeSpan(0.4f);
                ForegroundColorSpan fgcapSps = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_44));

                ss.setSpan(new CustomTypefaceSpan(typeFace),0,ss.length()-2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(sscap, ss.length() - 2, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(fgcapSps, ss.length() - 2, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_challenge_space.setText(ss);


            } else {
                // Without a target pace, the pace view is hidden.
                tv_challenge_space.setVisibility(View.GONE);
            }

            // Builds the result as "<km> km  <pace>", adding each part only when its value is
            // present.
            StringBuilder sb = new StringBuilder();
            if (Validator.isEffective(challengerInfo.getCurdistance())) {

                // The current distance is divided by 1000 and rounded away from zero to two
                // places. For example, 1234 gives 1.234, then "1.24"; 1000 gives "1.00". The
                // BigDecimal is built from the double's decimal form, so 3100 gives "3.10".
                BigDecimal kmBg = BigDecimal.valueOf(Double.valueOf(challengerInfo.getCurdistance()) / 1000.0);

                kmBg = kmBg.setScale(2, BigDecimal.ROUND_UP);

                sb.append(kmBg + "");
                sb.append(" km  ");
            }
            if (Validator.isEffective(challengerInfo.getCurpace())) {

                String str = HardWare.secToTime(Integer.parseInt(challengerInfo.getCurpace()));
                sb.append(str);
            }


            // The result is shown only for a positive current distance, in color_36 when
            // processstate is 3 and in color_1 otherwise. A zero or missing distance shows the "0
            // km -'--\"" placeholder, even when a pace exists.
            if (Validator.isEffective(challengerInfo.getCurdistance()) && Double.valueOf(challengerInfo.getCurdistance()) > 0) {
                tv_done_percent.setText(sb.toString());
                int c;
                if (challengerInfo.getProcessstate() == 3) {
                    c = getResources().getColor(R.color.color_36);
                } else {
                    c = getResources().getColor(R.color.color_1);
                }
                tv_done_percent.setTextColor(c);
            } else {
                tv_done_percent.setText("0 km -'--\"");
                tv_done_percent.setTextColor(getResources().getColor(R.color.color_44));
            }



        } else {

            // Cumulative layout: the remark falls back to goaltwo, and the bar and percentage
            // replace the single-run texts.
            if (Validator.isEffective(challengerInfo.getRemark())) {
                tv_remark.setText(challengerInfo.getRemark());
            } else {
                tv_remark.setText(mContext.getResources().getString(R.string.goaltwo));
            }
            //累计
            tv_done_percent.setVisibility(View.GONE);
            tv_challenge_space.setVisibility(View.GONE);

            pb_done_challenge.setVisibility(View.VISIBLE);
            tv_pb_value.setVisibility(View.VISIBLE);

            // cur stays 0 when either distance is missing, so the color choice below treats that
            // as no progress.
            double cur = 0;
            if (Validator.isEffective(challengerInfo.getCurdistance()) && Validator.isEffective(challengerInfo.getChallengedistance())) {


                cur = Double.valueOf(challengerInfo.getCurdistance());
                double total = Double.valueOf(challengerInfo.getChallengedistance());
                // Percentage done. For example, 3333 of 10000 gives 33.33, which is shown rounded
                // up as "33.4 %", while the bar gets (int) 33.33 = 33. A zero target makes this
                // double division Infinity or NaN without an exception, and the cur >= total
                // branch then shows 100.
                double result = cur * 100 / total;

                if (cur >= total) {
                    tv_pb_value.setText("100 %");
                    pb_done_challenge.setProgress(100);

                } else {
                    BigDecimal kmBg = BigDecimal.valueOf(result);
                    BigDecimal b = kmBg.setScale(1, BigDecimal.ROUND_UP);
                    tv_pb_value.setText(b + " %");
                    pb_done_challenge.setProgress((int) result);

                }

            } else {
                // Missing values print "0.0 %" and leave the bar's progress as it was.
                tv_pb_value.setText("0.0 %");

            }

            // processstate 5 or state "1" grays the percentage with color_44. Otherwise it is
            // color_36 only when some distance is done.
            if (challengerInfo.getProcessstate() == 5 || "1".equals(challengerInfo.getState())) {

                tv_pb_value.setTextColor(getResources().getColor(R.color.color_44));

            } else {

                if (cur > 0) {
                    tv_pb_value.setTextColor(getResources().getColor(R.color.color_36));

                } else {
                    tv_pb_value.setTextColor(getResources().getColor(R.color.color_44));


                }
            }

        }


        // Target distance in km. total / 1000 is a double, so 5000 gives "5.0" and 21097 gives
        // "21.097".
        if (Validator.isEffective(challengerInfo.getChallengedistance())) {

            double total = Double.valueOf(challengerInfo.getChallengedistance());

            if (challengerInfo.getStarttime() == challengerInfo.getEndtime()) {


                // For "5.0 km 里程" (length 9), the typeface covers 0 to 7, "里程" at 7 to 9 gets 0.4
                // size and color_44, and " km" at 3 to 6 gets 0.6 size.
                String text = total / 1000 + " km 里程";
                SpannableString ss = new SpannableString(text);
                RelativeSizeSpan sschm = new RelativeSizeSpan(0.4f);
                RelativeSizeSpan sscap = new RelativeSizeSpan(0.6f);
                ForegroundColorSpan fgcapSps = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_44));

                ss.setSpan(new CustomTypefaceSpan(typeFace),0,ss.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(sschm, ss.length() - 2, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(sscap, ss.length() - 6, ss.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(fgcapSps, ss.length() - 2, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                tv_challenge_diatance.setText(ss);

            } else {


                // For "5.0 km 累计里程" (length 11), the typeface covers 0 to 7, "累计里程" at 7 to 11
                // gets 0.4 size and color_44, and "km " at 4 to 7 gets 0.6 size.
                String text = total / 1000 + " km 累计里程";
                SpannableString ss = new SpannableString(text);
                RelativeSizeSpan sschm = new RelativeSizeSpan(0.4f);
                RelativeSizeSpan sscap = new RelativeSizeSpan(0.6f);
                ForegroundColorSpan fgcapSps = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_44));

                ss.setSpan(new CustomTypefaceSpan(typeFace),0,ss.length() - 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(sschm, ss.length() - 4, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(fgcapSps, ss.length() - 4, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(sscap, ss.length() - 7, ss.length() - 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                tv_challenge_diatance.setText(ss);

            }
        } else {

            // Without a target, the same two layouts show "0.0 km" with the same span offsets.
            if (challengerInfo.getStarttime() == challengerInfo.getEndtime()) {


                String text = "0.0 km 里程";
                SpannableString ss = new SpannableString(text);
                RelativeSizeSpan sschm = new RelativeSizeSpan(0.4f);
                RelativeSizeSpan sscap = new RelativeSizeSpan(0.6f);

                CustomTypefaceSpan stp = new CustomTypefaceSpan(typeFace);
                ForegroundColorSpan fgcapSps = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_44));

                ss.setSpan(stp, 0, ss.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(sschm, ss.length() - 2, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(sscap, ss.length() - 6, ss.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(fgcapSps, ss.length() - 2, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                tv_challenge_diatance.setText(ss);

            } else {


                String text = "0.0 km 累计里程";
                SpannableString ss = new SpannableString(text);
                RelativeSizeSpan sschm = new RelativeSizeSpan(0.4f);
                RelativeSizeSpan sscap = new RelativeSizeSpan(0.6f);

                CustomTypefaceSpan stp = new CustomTypefaceSpan(typeFace);
                ForegroundColorSpan fgcapSps = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_44));

                ss.setSpan(stp, 0, ss.length() - 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(sschm, ss.length() - 4, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(fgcapSps, ss.length() - 4, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(sscap, ss.length() - 7, ss.length() - 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                tv_challenge_diatance.setText(ss);

            }

            // This runs after the percentage color was chosen above, so a missing target always
            // leaves the percentage in color_44.
            tv_pb_value.setTextColor(getResources().getColor(R.color.color_44));

        }

        //挑战时间
        if (Validator.isEffective(challengerInfo.getChallengetime())) {

            tv_time.setText(challengerInfo.getChallengetime());
        }

        // Only these two views get the typeface directly, and only when it was loaded.
        if (typeFace != null) {
            tv_done_percent.setTypeface(typeFace);
            tv_pb_value.setTypeface(typeFace);
        }

    }


    /**
     * 填充挑战者列表
     */
    private void initChallenger(final ChallengerInfo challengerInfo) {

        // Hides the join button when the current user is already in the challenger list.
        boolean isInvite = false;

        for (int j = 0; j < challengerInfo.getListChallenger().size(); j++) {

            if (challengerInfo.getListChallenger().get(j).getUrid().equals(uid)) {//我是挑战者，则不显示接受按钮
                isInvite = true;
            }
        }

        if (isInvite) {
            btn_receive.setVisibility(View.GONE);
        }

        // Joining is offered only in states 1 and 2. Any other state hides the button, and a
        // missing state leaves it as it is.
        if (Validator.isEffective(challengerInfo.getState())) {

            int state = Integer.parseInt(challengerInfo.getState());

            if (state != 1 && state != 2) {

                btn_receive.setVisibility(View.GONE);

            }

        }

        // The header label shows the challenger count; for example, 3 gives "3挑战人".
        tv_challenger.setText(challengerInfo.getListChallenger().size() + "挑战人");
        lv_challenger.setVisibility(View.VISIBLE);

        // Single-run goals use ChallengerAdapter and cumulative ones use Challenger2Adapter; both
        // get the same click handling.
        if (challengerInfo.getStarttime() == challengerInfo.getEndtime()) {

            //单次
            final ChallengerAdapter challengerAdapter = new ChallengerAdapter(mContext, challengerInfo);
            challengerAdapter.setOnItemClickListener(new ChallengerAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, int fun) {


                    // fun 0 claims the reward with type 2 and saves the row user's sex, avatar and
                    // nickname for the reward screen. Any other fun joins with accept 1.
                    if (fun == 0) {

                        //领取奖励
                        type = 2;
                        getReward(cid, type + "");

                        Userinfo userinfo = challengerInfo.getListChallenger().get(position);

                        if(userinfo!=null){

                            sex = Validator.isEffective(userinfo.getSex()) ? Integer.parseInt(userinfo.getSex()) : 0;
                            ava = userinfo.getAvatar()!=null? userinfo.getAvatar().getImageUrl():"";
                            nickname= userinfo.getNickname();
                        }

                    } else {

                        //接受挑战
                        accept = 1;
                        joinchallenge(cid, accept);

                    }
                }

                @Override
                public void onAvaClickListener(int position) {

                    // Tapping a row's avatar posts ClickHead with that challenger to mHandler.
                    Userinfo userinfo = challengerInfo.getListChallenger().get(position);
                    if (userinfo != null)
                        HardWare.sendMessage(mHandler, MessageConstant.ClickHead, -1, -1, userinfo);
                }
            });
            lv_challenger.setAdapter(challengerAdapter);
        } else {

            //累计
            final Challenger2Adapter challengerAdapter2 = new Challenger2Adapter(mContext, challengerInfo);
            lv_challenger.setAdapter(challengerAdapter2);
            challengerAdapter2.setOnItemClickListener(new Challenger2Adapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, int fun) {

                    // Same handling as in the single-run adapter: fun 0 claims with type 2 and
                    // saves the row user, and any other fun joins with accept 1.
                    if (fun == 0) {

                        //领取奖励
                        type = 2;
                        getReward(cid, type + "");

                        Userinfo userinfo = challengerInfo.getListChallenger().get(position);

                        if(userinfo!=null){
                            sex = Validator.isEffective(userinfo.getSex()) ? Integer.parseInt(userinfo.getSex()) : 0;
                            ava = userinfo.getAvatar()!=null? userinfo.getAvatar().getImageUrl():"";
                            nickname= userinfo.getNickname();
                        }

                    } else {

                        //接受挑战
                        accept = 1;
                        joinchallenge(cid, accept);
                    }
                }

                @Override
                public void onAvaClickListener(int position) {

                    Userinfo userinfo = challengerInfo.getListChallenger().get(position);
                    if (userinfo != null)
                        HardWare.sendMessage(mHandler, MessageConstant.ClickHead, -1, -1, userinfo);

                }
            });
        }

    }


    /**
     * 填充评论
     */
    private void initComment(final ChallenInfo challenInfo) {

        // A non-empty list shows the section with its count, for example "5条评论", backed by a fresh
        // adapter over the list.
        if (challenInfo.getCommentsInfoList().size() > 0) {

            ll_comment.setVisibility(View.VISIBLE);
            tv_comment.setText(challenInfo.getCommentsInfoList().size() + "条评论");
            commentAdapter = new CommentAdapter(mContext, mHandler, challenInfo.getCommentsInfoList());
            lvComment.setAdapter(commentAdapter);
            commentAdapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position) {

                    // Tapping a comment makes it the reply target. Its replyInfo cmid and its
                    // author's id are kept for the next send, the hint names the author, and the
                    // keyboard opens.
                    pid = challenInfo.getCommentsInfoList().get(position).getReplyInfo().getCmid();
                    aturid = challenInfo.getCommentsInfoList().get(position).getUserinfo().getUrid();

                    //评论
                    ssb_keyboard.setHint(getString(R.string.reply) + " " + challenInfo.getCommentsInfoList().get(position).getUserinfo().getNickname());
                    ssb_keyboard.showSoftKeyboard(true);
                }

                @Override
                public void onAvaClickListener(int position) {

                    // An avatar tap posts ClickHead with the comment's author.
                    Userinfo userinfo = challenInfo.getCommentsInfoList().get(position).getUserinfo();
                    if (userinfo != null)
                        HardWare.sendMessage(mHandler, MessageConstant.ClickHead, -1, -1, userinfo);

                }

                @Override
                public void onLongClickListener(final int position, boolean fun) {

                    // A long press asks to delete only when fun is true. Confirming deletes by the
                    // comment's replyInfo cmid, and the 1368 reply then reloads the list.
                    if (fun) {

                        SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
                        builder.setTitle(getString(R.string.alert))
                                .setMessage("删除该回复？")
                                .setLeftButtonStr(getString(R.string.cancel))
                                .setRightButtonStr(getString(R.string.sure))
                                .setRightClick(new OnClickListener() {
                                    @Override
                                    public boolean onClick(View v) {
                                        //删除回复
                                        delComment(cid, challenInfo.getCommentsInfoList().get(position).getReplyInfo().getCmid() + "");
                                        return true;
                                    }
                                }).build().show();
                    }

                }
            });


        } else {

            // An empty list hides the comment section.
            ll_comment.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2305 matches the reward screen started in onSearchFinised. Only RESULT_OK reloads the
        // detail; any other result leaves the screen as it is.
        if (2305 == requestCode) {

            if (RESULT_OK == resultCode) {

                goalDetail(cid);
            }
        }
    }
}
