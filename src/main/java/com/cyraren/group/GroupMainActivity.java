/*
 * Shows one group's home page as a header above a paged list of training records, plus a floating
 * title bar and a sliding group-switcher overlay. init calls rungroupMain, which posts request
 * 1200 to the application handler; the reply reaches onSearchFinised, is stored in mGroupMainInfo,
 * fills the header, and fires request 1272 for list page 1 and request 1386 for the promise list.
 * The 1386 reply sets promiseHasData and then loadGroupmainPromiseData builds the pager or the
 * activity list. Nearly every click handler reads mGroupMainInfo, and getCurGnum yields a group
 * number only after a reply with code "200". Child screens opened with request codes 2305, 2317,
 * 2321 and 2304 return to onActivityResult, which reloads the page or uploads a new background.
 */
package com.cyraren.group;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.library.BaseApplication;
import com.library.banner.info.BannerInfo;
import com.library.component.SmartAbstractAddPictureFragment;
import com.library.component.SmartAddPictureFragment;
import com.library.component.SmartHtmlActivity;
import com.library.component.SmartListActivity;
import com.library.crop.CropImageActivity;
import com.library.database.RedPointDataHelper;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.PlanSheetAgent;
import com.library.image.ImageAble;
import com.library.info.CategoryInfo;
import com.library.info.UserInfo;
import com.library.info.UserSheetInfo;
import com.library.manager.FileManager;
import com.library.pullview.OnRefreshListener;
import com.library.pullview.PullRefreshListView;
import com.library.util.FastBlurUtil;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.UmengHelper;
import com.library.util.Validator;
import com.library.util.VeDate;
import com.library.view.CustomViewpager;
import com.library.view.SmartGridView;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.library.view.SmartListView;
import com.cyraren.HelpManager;
import com.cyraren.R;
import com.cyraren.activity.ActivityDetailActivity;
import com.cyraren.bbs.PostIndexListActivity;
import com.cyraren.challenge.GroupChallengeActivity;
import com.cyraren.group.info.ActivityInfo;
import com.cyraren.group.info.ClockInfo;
import com.cyraren.group.info.GroupInfo;
import com.cyraren.group.info.GroupMainInfo;
import com.cyraren.training.TrainingDoneColumnActivity;
import com.cyraren.training.TrainingDoneImageActivity;
import com.cyraren.training.holder.MainFragmentPagerAdapter;
import com.cyraren.training.info.PlanInfo;
import com.cyraren.user.UserClockInActivity;
import com.cyraren.user.info.ChatUserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

/**
 * 圈子
 * 
 */
@SuppressWarnings("rawtypes")
public class GroupMainActivity extends SmartListActivity implements Animation.AnimationListener{
    /**
     * These views are assigned in inflateTopView, addTitleBar and inflateOtherView, and stay null
     * until then; setListener and onScroll dereference them, so the inflate methods must run
     * before listeners are set.
     */
    private RelativeLayout rl_bg, rl_avatar, mByWhichView, rl_statusbar;
    private TextView tv_name, tv_slogan, tv_index1, tv_index2, tv_title, tv_distance, tv_undistance, tv_completed, tv_uncompleted,tv_group_title, tv_tabbg;
    private SmartGridView sgv_function, sgv_function2;
    private SmartListView slv_activity, slv_clock_activity, slv_group;
    private ImageView iv_background;
    private SmartImageCircleView sicv_avatar;
    private SmartImageView siv_bg, siv_level;
    private LinearLayout ll_index, ll_activity_none, ll_clock, ll_sgv_function;
    private View v_group,otherView;
    Button btn_mapmarker, btn_back, btn_clock, btn_add, btn_search, btn_settings, btn_promise;
    private Button btn_recordlist;
    Button btn_tab;

    LinearLayout ll_nomal_activity;
    RelativeLayout re_clock_activity;
    /**
     * Single-image picker added to fl_add in inflateTopView with maxnum 1 and MaxImgWidth 896. Its
     * callback, set in setListener, hands the chosen file to the cropper under request 2304.
     */
    private SmartAddPictureFragment mAddpicFragment;
    /**
     * mFunAdapter backs both sgv_function and sgv_function2, so clearing a red point and calling
     * notifyDataSetChanged once updates both grids. mActivityAdapter is rebuilt for either
     * activity items or clock avatars, depending on the group type.
     */
    private LibListAdapter mFunAdapter, mActivityAdapter, mGroupAdapter;
    private CustomViewpager vp_group;
    /**
     * Amount copied from ClockInfo in loadGroupmainPromiseData and forwarded to the ranking
     * screen; it stays null until a clock group with ClockInfo has loaded.
     */
    private String mAmount;
    String mGnum;
    private View siv_help;
    /**
     * True while the clock and promise buttons are shown. Only OpenMenu sets it and only CloseMenu
     * clears it, and btn_tab reads it to choose between the two.
     */
    private boolean fabopened=false;
    /**
     * rungroupMain resets this to true, and a 1386 reply with no users sets it to false. It
     * decides whether loadGroupmainPromiseData adds the promise page to the pager.
     */
    private boolean promiseHasData=true;
    /**
     * Last reply to request 1200, replaced on every reload. It is null before the first reply, so
     * handlers that may run earlier check it first.
     */
    GroupMainInfo mGroupMainInfo;
    private GroupMainRefreshBroadcast groupMainRefreshBroadcast;

    /**
     * Shared item-click handler for both function grids. It maps the tapped item's type to a
     * target screen; unknown types and a ChatRoom item without an IM group return without starting
     * anything. Every other path starts with request code 2305, so an OK result reloads the page
     * in onActivityResult.
     */
    AdapterView.OnItemClickListener sgvListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CategoryInfo categoryInfo = (CategoryInfo) mFunAdapter.getItem(position);
            Intent intent = new Intent();
            GroupInfo groupInfo = mGroupMainInfo.getGroup();
            switch (categoryInfo.getType()) {
            case GroupMainInfo.FunctionJumpId.Manage:
            case GroupMainInfo.FunctionJumpId.RunningDetail:
                UmengHelper.uMengCollection(mContext, "跑团排名-管理", "group_rank_btn");
                intent.setClass(mContext, GroupDetailActivity.class);
                intent.putExtra("type", categoryInfo.getType());
                // hasTop tells the detail screen whether the loaded page carries a top activity;
                // the same extras are built for Manage and RunningDetail.
                if (mGroupMainInfo.getTopActivity() != null)
                    intent.putExtra("hasTop", true);
                else
                    intent.putExtra("hasTop", false);
                break;
            
            case GroupMainInfo.FunctionJumpId.Notice:
                intent.setClass(mContext, GroupNoticeListActivity.class);
                if (groupInfo != null) {
                    // Only roles 2 and 3 may add notices; any other role value gives false.
                    boolean canAdd = groupInfo.getRole() == 2 || groupInfo.getRole() == 3;
                    intent.putExtra("canAdd", canAdd);
                    
                    //去除公告未读标志
                    RedPointDataHelper.getInstance(mContext).updateRedPoint("3"+groupInfo.getGnum(), "-1", true);
                    categoryInfo.setHasRedpoint(false);
                    mFunAdapter.notifyDataSetChanged();
                }
                intent.putExtra("position", GroupNoticeListActivity.NoticePosition.NoticeList);
                break;
            case GroupMainInfo.FunctionJumpId.Member:
                intent.setClass(mContext, GroupMemberListActivity.class);
                intent.putExtra("isMember", true);
                Map<String, String> userLogin = new HashMap<String, String>();
                userLogin.put("by", "成员列表页");
                MobclickAgent.onEventValue(mContext, "g_mem_entry", userLogin, 1);
                break;
            case GroupMainInfo.FunctionJumpId.RunningLesson:
                intent.setClass(mContext, SmartHtmlActivity.class);
                intent.putExtra("title", getString(R.string.training_plan));
                break;
            
            case GroupMainInfo.FunctionJumpId.ChatRoom:
                intent.setClass(mContext, ChatActivity.class);
                // Without an IM group there is no chat target, so the tap is dropped before any
                // gnum extra or launch.
                ChatUserInfo chatUserInfo = mGroupMainInfo.getImGroup();
                if (chatUserInfo != null) {
                    intent.setClass(mContext, ChatActivity.class);
                    intent.putExtra("chatType", 2);
                    intent.putExtra("groupId", chatUserInfo.getImid());
                    intent.putExtra("modules", 4);
                }
                else{
                    return ;
                }
            break;

            case GroupMainInfo.FunctionJumpId.Rank:
                UmengHelper.uMengCollection(mContext, "跑团排名-排名", "group_rank_btn");
                intent.setClass(mContext, GroupRandFragmentActivity.class);
                break;
            case GroupMainInfo.FunctionJumpId.Activity:
                UmengHelper.uMengCollection(mContext, "跑团排名-活动", "group_rank_btn");
                intent.setClass(mContext, GroupActivityListActivity.class);
                intent.putExtra("type", GroupActivityListActivity.ActivityListType.BBS);
                // Unlike most branches, this one reads getGroup() without a null check, so it
                // expects a loaded group.
                intent.putExtra("name", mGroupMainInfo.getGroup().getName());
                
              //去除活动未读标志
                if (groupInfo != null) {
                    RedPointDataHelper.getInstance(mContext).updateRedPoint("5"+groupInfo.getGnum(), "-1", true);
                    categoryInfo.setHasRedpoint(false);
                    mFunAdapter.notifyDataSetChanged();
                }
                
                
                break;
            case GroupMainInfo.FunctionJumpId.store:
                UmengHelper.uMengCollection(mContext, "跑团排名-福利社", "group_rank_btn");
                intent.setClass(mContext, SmartHtmlActivity.class);
                // If the jump URL contains "phone/", the text after the first occurrence (up to
                // any second one) is stored as the phone. For example, ".../phone/555" stores
                // "555".
                String ourl = categoryInfo.getJumpurl();
                if(ourl.contains("phone/"))
                {
                    String phone = ourl.split("phone/")[1];
                    LibConfigure.setPhone(mContext, phone);
                }
                    
                // The user id and group number are appended as path segments. For example, a jump
                // URL "base" with user 42 and group 7 becomes "base/urid/42/gnum/7".
                intent.putExtra("url", categoryInfo.getJumpurl() + "/urid/" + LibConfigure.getUserId(mContext) + "/gnum/" + mGroupMainInfo.getGroup().getGnum());
                intent.putExtra("title", getString(R.string.store));
                break;
            case GroupMainInfo.FunctionJumpId.BBS:
                UmengHelper.uMengCollection(mContext, "跑团排名-社区", "group_rank_btn");
                intent.setClass(mContext, PostIndexListActivity.class);
                intent.putExtra("type", 0);
                if (groupInfo != null) {
                    RedPointDataHelper.getInstance(mContext).updateRedPoint("6"+groupInfo.getGnum(), "-1", true);
                    categoryInfo.setHasRedpoint(false);
                    mFunAdapter.notifyDataSetChanged();
                }
                break;
            case GroupMainInfo.FunctionJumpId.challenge:
                intent.setClass(mContext, GroupChallengeActivity.class);
                if (groupInfo != null) {
                    RedPointDataHelper.getInstance(mContext).updateRedPoint("4"+groupInfo.getGnum(), "-1", true);
                    categoryInfo.setHasRedpoint(false);
                    mFunAdapter.notifyDataSetChanged();
                }
                break;
            default:
                return;
            }
            // Every branch that reaches here gets the current group number as the gnum extra when
            // a group is loaded.
            if (groupInfo != null)
                intent.putExtra("gnum", groupInfo.getGnum());
            startActivityForResult(intent, 2305);
        }
    };


    @Override
    public View inflateTopView(LayoutInflater inflater) {
        // Builds the scrolling header: background, avatar, name, function grid, activity or clock
        // section and promise pager. rl_bg is sized through HardWare.setViewLayoutParams with
        // factors 1.0 and 0.5.
        View view = inflater.inflate(R.layout.group_main, null);
        rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        HardWare.setViewLayoutParams(rl_bg, 1.0, 0.5);
        rl_avatar = (RelativeLayout) view.findViewById(R.id.rl_avatar);
        sicv_avatar = (SmartImageCircleView) view.findViewById(R.id.sicv_avatar);
        siv_level = (SmartImageView) view.findViewById(R.id.siv_level);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_slogan = (TextView) view.findViewById(R.id.tv_slogan);
        tv_index1 = (TextView) view.findViewById(R.id.tv_index1);
        tv_index2 = (TextView) view.findViewById(R.id.tv_index2);
        siv_bg = (SmartImageView) view.findViewById(R.id.siv_bg);
        sgv_function = (SmartGridView) view.findViewById(R.id.sgv_function);
        slv_activity = (SmartListView) view.findViewById(R.id.slv_activity);
        ll_activity_none = (LinearLayout) view.findViewById(R.id.ll_activity_none);
        btn_mapmarker = (Button) view.findViewById(R.id.btn_mapmarker);
        btn_recordlist = (Button) view.findViewById(R.id.btn_recordlist);//开启圈内打卡排名
        ll_nomal_activity = (LinearLayout) view.findViewById(R.id.ll_nomal_activity);
        ll_index = (LinearLayout) view.findViewById(R.id.ll_index);
        re_clock_activity = (RelativeLayout) view.findViewById(R.id.re_clock_activity);
        slv_clock_activity = (SmartListView) view.findViewById(R.id.slv_clock_activity);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        tv_undistance = (TextView) view.findViewById(R.id.tv_undistance);
        
        tv_completed = (TextView) view.findViewById(R.id.tv_completed);
        tv_uncompleted = (TextView) view.findViewById(R.id.tv_uncompleted);
        
        vp_group = (CustomViewpager) view.findViewById(R.id.vp_group);
        // The picture fragment has no visible slot of its own here; it is used only through
        // showSelecetedDialog when the background is tapped.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mAddpicFragment = new SmartAddPictureFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MaxImgWidth", 896);
        bundle.putInt("maxnum", 1);
        mAddpicFragment.setArguments(bundle);
        ft.add(R.id.fl_add, mAddpicFragment);
        // A failing commit only prints its stack trace, so the header view is still returned.
        try {
            ft.commit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        
        return view;
    }

    
    /**
     * Builds the overlay bar (back, search, add, settings, floating function grid, clock menu) and
     * adds it above the list with addView. inflateOtherView calls it, so it runs before
     * setListener.
     */
    private void addTitleBar() {
        otherView = LayoutInflater.from(mContext).inflate(R.layout.groupmain_float_bar, null);
        rl_statusbar = (RelativeLayout) otherView.findViewById(R.id.rl_statusbar);
        // The status-bar spacer shows only on API 19 and above when no navigation bar is detected;
        // in every other case it is GONE.
        if (Build.VERSION.SDK_INT >= 19) {
            if (HardWare.checkDeviceHasNavigationBar(mContext)) {
                rl_statusbar.setVisibility(View.GONE);
            }
            else {
                rl_statusbar.setVisibility(View.VISIBLE);
            }
        }
        else {
            rl_statusbar.setVisibility(View.GONE);
        }
        
        // Second copy of the function grid in the floating bar. onScroll shows it in place of
        // sgv_function once the header grid scrolls under the bar.
        sgv_function2 = (SmartGridView) otherView.findViewById(R.id.sgv_function2);
        btn_back = (Button) otherView.findViewById(R.id.btn_back);
        btn_clock = (Button) otherView.findViewById(R.id.btn_clock);
        btn_tab = (Button) otherView.findViewById(R.id.btn_tab);
        btn_promise=(Button) otherView.findViewById(R.id.btn_promise);
        ll_clock = (LinearLayout) otherView.findViewById(R.id.ll_clock);
        mByWhichView = (RelativeLayout) otherView.findViewById(R.id.re_bywhichview);
        ll_sgv_function = (LinearLayout) otherView.findViewById(R.id.ll_sgv_function);
        btn_add = (Button) otherView.findViewById(R.id.btn_add);
        btn_search = (Button) otherView.findViewById(R.id.btn_search);
        btn_settings = (Button) otherView.findViewById(R.id.btn_settings);
        tv_tabbg = (TextView) otherView.findViewById(R.id.tv_tabbg);
        addView(otherView);
    }
    

    /**
     * Position of the previous touch event. dispatchTouchEvent compares each move with the one
     * before it, not with the down point.
     */
    private float lastX;
    private float lastY;
    
    @Override
    protected void setListener() {
        // The base listeners are installed first, and the handlers below assume every view from
        // the inflate methods exists.
        super.setListener();
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                // The slide-up/slide-down transition must be set right after finish to apply to
                // this exit.
                overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GroupSearchActivity.class);
                // Request 2317 expects the chosen group number back in a gnum extra, and
                // onActivityResult then loads that group.
                startActivityForResult(intent, 2317);
                Map<String, String> userInfo = new HashMap<String, String>();
                userInfo.put("by", "点击右上角搜索按钮");
                MobclickAgent.onEventValue(mContext, "g_search_entry", userInfo, 1);
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first 1200 reply there is nothing to check against, so the tap is
                // ignored.
                if (mGroupMainInfo == null)
                    return;
                // Creation is allowed only when the server flag says so; otherwise its tip text is
                // shown instead.
                if (mGroupMainInfo.isCanCreatNew()) {
                    Intent intent = new Intent(mContext, GroupCreateActivity.class);
                    startActivityForResult(intent, 2317);
                }
                else {
                    Toast.makeText(mContext, mGroupMainInfo.getCreattips() + "", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The avatar opens the group detail under 2305. The gnum extra is added only when a group
        // is loaded, so the detail screen may receive none.
        rl_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GroupDetailActivity.class);
                if (mGroupMainInfo != null) {
                    GroupInfo groupInfo = mGroupMainInfo.getGroup();
                    if (groupInfo != null)
                        intent.putExtra("gnum", groupInfo.getGnum());
                }
                startActivityForResult(intent, 2305);
            }
        });
        
        sgv_function.setOnItemClickListener(sgvListener);
        sgv_function2.setOnItemClickListener(sgvListener);

        slv_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ActivityDetailActivity.class);
                intent.putExtra("title", getString(R.string.activity));
                ActivityInfo activityInfo = (ActivityInfo) mActivityAdapter.getItem(position);
                intent.putExtra("url", activityInfo.getJumpurl());
                intent.putExtra("aid", activityInfo.getId());
                intent.putExtra("json", activityInfo.getJson());
                startActivityForResult(intent, 2305);
                Map<String, String> userInfo = new HashMap<String, String>();
                userInfo.put("by", "点击活动广场栏");
              MobclickAgent.onEventValue(mContext, "a_detail", userInfo,1);
            }
        });
        
        btn_clock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is hidden and the menu closed before leaving. Clock-in opens for the
                // current day under 2321, so an OK result refreshes both the records list and the
                // header.
                tv_tabbg.setVisibility(View.GONE);
                CloseMenu(btn_tab);
                Intent intent = new Intent(mContext, UserClockInActivity.class);
                intent.putExtra("date", VeDate.getCurDay());
                startActivityForResult(intent, 2321);
                Map<String, String> userInfo = new HashMap<String, String>();
                userInfo.put("by", "补打卡页");
              MobclickAgent.onEventValue(mContext, "sign_entry", userInfo,1);
              
            }
        });
        // Same close sequence as the clock button, then opens the promise editor under 2305 so
        // saving triggers a reload.
        btn_promise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_tabbg.setVisibility(View.GONE);
                CloseMenu(btn_tab);
                Intent intent = new Intent(mContext, GroupAddPromiseActivity.class);
                GroupInfo groupInfo = mGroupMainInfo.getGroup();
                if (groupInfo != null)
                    intent.putExtra("gnum", groupInfo.getGnum());
                startActivityForResult(intent, 2305);
            }
        });
        // On open, both buttons are made visible before the scale-in animation starts so the
        // animation is drawn. On close, CloseMenu hides them when its animation ends.
        btn_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fabopened){
                    tv_tabbg.setVisibility(View.GONE);
                    CloseMenu(v);
                }
                else{
                    tv_tabbg.setVisibility(View.VISIBLE);
                    btn_clock.setVisibility(View.VISIBLE);
                    btn_promise.setVisibility(View.VISIBLE);
                    OpenMenu(v);
                }
            }
        });
        // Tapping the dimmed backdrop closes the menu the same way the toggle does.
        tv_tabbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_tabbg.setVisibility(View.GONE);
                CloseMenu(btn_tab);
            }
        });
        // Opens the group switcher when hidden, otherwise closes it. The floating bar is hidden,
        // and a screenshot scaled to a tenth per side is blurred with radius 8 as the backdrop.
        // For example, 1080x1920 becomes 108x192 before blurring, which keeps the blur cheap.
        btn_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v_group.getVisibility() == View.GONE) {
                    otherView.setVisibility(View.GONE);//进入跑团分类去掉原来的标题栏
                    Bitmap bmp = HardWare.myShot(GroupMainActivity.this);
                    bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 10, bmp.getHeight() / 10, false);
                    bmp = FastBlurUtil.doBlur(bmp, 8, true);
                    iv_background.setImageBitmap(bmp);
                    tv_group_title.setVisibility(View.VISIBLE);
                    slv_group.setVisibility(View.VISIBLE);
                
                    v_group.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);
                    // The slide-in starts after the view becomes visible; vGroupBack plays the
                    // matching slide-out and restores the floating bar.
                    v_group.startAnimation(animation);
                }
                else {
                    vGroupBack();
                }
            }
        });
        // While the help image is visible, a tap dismisses the help through HelpManager with index
        // 6 and leaves the switcher open; otherwise the tap closes the switcher.
        v_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (siv_help.getVisibility()==View.VISIBLE) {
                    HelpManager.hindHelp(mContext, mHandler,  v_group,  6,  siv_help);
                }
                else {
                    vGroupBack();
                }
               
            }
        });
        // A reload happens only when the tapped group differs from the current one, but the
        // switcher closes in either case.
        slv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupInfo ginfo = (GroupInfo) mGroupAdapter.getItem(position);
                if (!ginfo.getGnum().equals(getCurGnum()))
                    rungroupMain(ginfo.getGnum());
                vGroupBack();
            }
        });
        
        // Opens the clock ranking with the title shown in tv_title (set from the clock total) and
        // mAmount; both come from loadGroupmainPromiseData for clock groups.
        btn_recordlist.setOnClickListener(new View.OnClickListener() {  
            @Override
            public void onClick(View v) {
                UmengHelper.uMengCollection(mContext, "跑团排名-打卡团成绩排名", "group_rank_btn");
                Intent intent = new Intent(mContext,GroupRankingListActivity.class);
                intent.putExtra("title", tv_title.getText().toString());
                intent.putExtra("amount", mAmount);
                if (mGroupMainInfo != null) {
                    GroupInfo groupInfo = mGroupMainInfo.getGroup();
                    if (groupInfo != null)
                        intent.putExtra("gnum", groupInfo.getGnum());
                }
                startActivity(intent);
            }
        });
        // Only members whose role is not 1 may change the background, and only after a group has
        // loaded.
        siv_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGroupMainInfo != null) {
                    GroupInfo info = mGroupMainInfo.getGroup();
                    if (info != null && info.getRole() != 1) {
                        mAddpicFragment.showSelecetedDialog();
                    }
                }
            }
        });

        // A null image returns true and nothing else happens. Otherwise the file goes to the
        // cropper at ratio 1.6 under request 2304, whose result sets and uploads the background,
        // and false is returned.
        mAddpicFragment.setOnAddpicCallback(new SmartAbstractAddPictureFragment.OnAddPictureFinished() {
            @Override
            public boolean onAddPicture(ImageAble imageInfo, int position) {
                if (imageInfo == null) {
                    return true;
                }
                Intent intent = new Intent(mContext, CropImageActivity.class);
                intent.putExtra("path", imageInfo.getImageFilePath());
                intent.putExtra("cropRatio", 1.6F);
                startActivityForResult(intent, 2304);

                return false;
            }
        });
        
      ((PullRefreshListView) pl_list).setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onMore(int page) {
                // Paging goes through getList, which asks for the given page of request 1272 for
                // the current group.
                getList(page + "");
            }

            @Override
            public void onGetPageData() {
            }

            // y is how far the header background has scrolled above the screen top. The bar fades
            // in proportionally while y is inside the background height and turns solid beyond it.
            // The header grid gives way to the floating copy once y passes the background height
            // minus the grid (plus status bar) height.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
                Log.d("scroll", "firstVisibleItem:" + firstVisibleItem);
                int[] location = new int[2];
                siv_bg.getLocationOnScreen(location);
                int y = -location[1];
                // 滑动距离y/背景高度height*255，即透明度的变化值
                int height = siv_bg.getHeight();
                if (siv_bg != null && height > 0) {
                    if (y < 0) {
                        mByWhichView.setBackgroundColor(getResources().getColor(R.color.color_transparent));

                    }
                    else if (y < height) {
                        // For example, y 150 and height 600 give p 0.25 and alpha 63, since the
                        // cast drops the fraction of 63.75.
                        Float p = new Float(y) / new Float(height);
                        int a = (int) (p * 255);
                        mByWhichView.setBackgroundColor(Color.argb(a, 69, 69, 80));

                    }
                    else {
                        mByWhichView.setBackgroundColor(getResources().getColor(R.color.color_1));
                    }
                    
                    // For example, height 600, grid 120 and a hidden status bar give a threshold
                    // of 480, so the floating grid appears from y 481 on.
                    int gapheight = sgv_function.getHeight();
                    if (rl_statusbar.getVisibility()==View.VISIBLE) {
                        gapheight += rl_statusbar.getHeight();
                    }
                    
                    if (y <= height-gapheight) {
                        sgv_function.setVisibility(View.VISIBLE);
                        ll_sgv_function.setVisibility(View.GONE);
                    }
                    else {
                        sgv_function.setVisibility(View.GONE);
                        ll_sgv_function.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        btn_mapmarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGroupMainInfo != null) {
                    UmengHelper.uMengCollection(mContext, "跑团排名-跑团势力", "group_rank_btn");
                    Intent intent = new Intent(mContext, GroupOrbitActivity.class);
                    intent.putExtra("gnum", mGroupMainInfo.getGroup().getGnum());
                    startActivity(intent);
                }
            }
        });

        // Page changes only swap the two indicator backgrounds: the selected index gets c3 and the
        // other c5.
        vp_group.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

           @Override
           public void onPageScrollStateChanged(int arg0) {
           }

           @Override
           public void onPageScrolled(int arg0, float arg1, int arg2) {
           }

           @Override
           public void onPageSelected(int arg0) {
               // The height is reset for the selected page and then again for page 0.
               vp_group.resetHeight(arg0);
               if (arg0 == 0) {
                   tv_index1.setBackground(getResources().getDrawable(R.drawable.shape_re_r4_c3));
                   tv_index2.setBackground(getResources().getDrawable(R.drawable.shape_re_r4_c5));
               } else {
                   tv_index2.setBackground(getResources().getDrawable(R.drawable.shape_re_r4_c3));
                   tv_index1.setBackground(getResources().getDrawable(R.drawable.shape_re_r4_c5));
               }
               vp_group.resetHeight(0);
           }
        });
    }

    /**
     * Every event is passed to super first so children still receive it, and false is always
     * returned. A vertical step of more than 8 px with less than 8 px horizontal toggles ll_clock:
     * an upward move hides it and a downward move shows it. For example, moving from y 500 to 490
     * with x unchanged gives gapY 10 and down false, so a shown bar slides out.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        super.dispatchTouchEvent(motionEvent);
        // While a slide animation runs, moves are ignored; onAnimationEnd clears mIsAnim.
        if (mIsAnim) {
            return false;
        }
        switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = motionEvent.getY();
            lastX = motionEvent.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            float nowY = motionEvent.getY();
            float nowX = motionEvent.getX();
            float gapY = Math.abs(nowY - lastY);
            float gapX = Math.abs(nowX - lastX);
            boolean down;
            if (nowY > lastY)
                down = true;
            else
                down = false;
            lastY = nowY;
            lastX = nowX;
            if (gapX < 8 && gapY > 8 && mIsTitleHide == false && down == false) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_bottom);
                animation.setAnimationListener(this);
                ll_clock.startAnimation(animation);
            }
            else if (gapX < 8 && gapY > 8 && mIsTitleHide == true && down == true) {// 将标题栏显示出来
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom);
                animation.setAnimationListener(this);
                ll_clock.startAnimation(animation);
            }
            else {
                break;
            }
            // The flag flips when the animation starts, not when it ends, so a second matching
            // move cannot start the same animation again.
            mIsTitleHide = !mIsTitleHide;
            mIsAnim = true;
            break;
        case MotionEvent.ACTION_UP:
            break;
        default:
            break;
        }
        return false;
    }
    
    /**
     * mIsAnim blocks new toggles during a slide; mIsTitleHide records the state the bar is heading
     * to, and onAnimationEnd reads it.
     */
    private boolean mIsAnim = false;
    private boolean mIsTitleHide = false;

    @Override
    public void onBackPressed() {
        // Back first closes an open group switcher and only leaves the screen when the switcher is
        // hidden.
        if (v_group.getVisibility() == View.VISIBLE) {
            vGroupBack();
        }
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
        }
    }
    
    /**
     * Results are routed by request code. 2305 reloads the page, 2317 loads the returned or
     * current group, 2321 refreshes records and header, and 2304 applies a cropped background.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (2305 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // Any returned data makes the reload use an empty group number; no data keeps the
                // current group.
                if (data != null)
                    rungroupMain("");
                else
                    rungroupMain(getCurGnum());
            }
        }
        else if (2317 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                String gnum = "";
                if (data != null) {
                    gnum = data.getStringExtra("gnum");
                }
                // An empty or ineffective returned value falls back to the current group, which
                // may itself be "".
                if (!Validator.isEffective(gnum))
                    gnum = getCurGnum();
                rungroupMain(gnum);
            }
            else if (resultCode == 0 && mGroupMainInfo != null && mGroupMainInfo.getGroup() == null) {
                finish();
            }
        }
        else if (2321 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // This reads getGroup() without first checking mGroupMainInfo for null.
                GroupInfo info = mGroupMainInfo.getGroup();
                if (info != null) {
                    rungroupRunsignList(info.getGnum(), "1");
                    rungroupMain(getCurGnum());
                }
            }
        }
        else if (2304 == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            String cropImagePath = data.getStringExtra("cropImagePath");
			if (Validator.isEffective(cropImagePath)) {
				// The cropped file is moved to the external temp folder under a name built from
				// the current date-time plus "tmp.jpg", so each pick gets its own file.
				String phototmp = FileManager.getExTmpDirPath() + VeDate.getCurDateTime() + "tmp.jpg";
				FileManager.moveFile(cropImagePath, phototmp);

				ImageAble localImageInfo = new ImageAble();
				localImageInfo.setLocalImagePath(phototmp, 2002, true);

				/** 加载本地图片 */
				mImagesNotifyer.loadShowImage(mHandler, localImageInfo, siv_bg, R.drawable.icon_touxiang);
				// The picture is shown locally at once, then sent to the server through request
				// 1311.
				backgroundEdit(mGroupMainInfo.getGroup().getGnum(), localImageInfo);
			}
        }
    }
    
    /**
     * Returns "" unless the last 1200 reply has code "200" and contains a group. Callers pass the
     * result straight to rungroupMain.
     */
    private String getCurGnum() {
        String gnum = "";
        if (mGroupMainInfo != null && "200".equals(mGroupMainInfo.getErrCode())) {
            GroupInfo info = mGroupMainInfo.getGroup();
            if (info != null)
                gnum = info.getGnum();
        }
        return gnum;
    }
    /**
     * Builds the group switcher overlay, hidden at first, and makes the parent fill the screen. It
     * also builds the floating bar through addTitleBar, so both overlays exist before setListener
     * runs.
     */
    @Override
    protected View inflateOtherView(LayoutInflater inflater, View parent) {
        v_group = inflater.inflate(R.layout.group_main_groups, null);
        siv_help = (SmartImageView) v_group.findViewById(R.id.siv_help);
        tv_group_title = (TextView) v_group.findViewById(R.id.tv_group_title);
        iv_background = (ImageView) v_group.findViewById(R.id.iv_background);
        slv_group = (SmartListView) v_group.findViewById(R.id.slv_group);
        v_group.setVisibility(View.GONE);
        parent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addTitleBar();
        return v_group;
    }

    /**
     * List rows are PlanInfo. Type 2 opens the image detail; every other type opens the column
     * detail and logs an analytics event.
     */
    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object data) {
        PlanInfo info = (PlanInfo) data;
        if (2 == info.getType()) {
            Intent intent = new Intent(mContext, TrainingDoneImageActivity.class);
            intent.putExtra("id", info.getId());
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(mContext, TrainingDoneColumnActivity.class);
            intent.putExtra("id", info.getId());
            startActivity(intent);
            Map<String, String> userLogin = new HashMap<String, String>();
            userLogin.put("by", "训练记录页");
           MobclickAgent.onEventValue(mContext, "t_done_entry", userLogin,1);
        }
    }

    /**
     * The scrollbar and no-data image are set before super.init. The base title bar is hidden
     * because the floating bar replaces it. The first load uses the gnum extra from the launching
     * intent, which may be absent.
     */
    @Override
    protected void init() {
        ((PullRefreshListView) pl_list).setVerticalScrollBarEnabled(false);
        setNoDataDrawableId(R.drawable.icon_group_nodaka);
        super.init();
        tb_titlebar.setVisibility(View.GONE);
        rungroupMain(getIntent().getStringExtra("gnum"));
        
        // On the first help display (index 6), the help image is offset 56dp from the top and 20dp
        // from the right on API 19+ without a navigation bar. The switcher list and title are
        // hidden and the overlay tinted so only the help shows when v_group opens.
        if (LibConfigure.isHelpShow(mContext, 6)) {
            if (Build.VERSION.SDK_INT >= 19) {
                if (!HardWare.checkDeviceHasNavigationBar(mContext)) {
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) siv_help.getLayoutParams();
                    rp.setMargins(0, HardWare.dip2px(mContext, 56), HardWare.dip2px(mContext, 20), 0);
                    siv_help.setLayoutParams(rp);
                }
            }
            tv_group_title.setVisibility(View.GONE);
            slv_group.setVisibility(View.GONE);
            v_group.setBackgroundResource(R.color.color_12_a50);
        }
        
        // The receiver is registered here and unregistered in onDestroy; the two must stay paired.
        groupMainRefreshBroadcast = new GroupMainRefreshBroadcast();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(GroupMainRefreshBroadcast.PROMISEDELETE);
        mIntentFilter.setPriority(1000);
        //将BroadcastReceiver注册进来
        registerReceiver(groupMainRefreshBroadcast,mIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(groupMainRefreshBroadcast);
    }
    
    /**
     * Inner receiver that reloads the current group when a promise-deleted broadcast arrives, so
     * the promise page reflects the removal.
     */
    class GroupMainRefreshBroadcast extends BroadcastReceiver{
        public static final String PROMISEDELETE="com.cyraren.groupmain.promisedetele";

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && PROMISEDELETE.equals(intent.getAction()))
            {
                String gnum=getCurGnum();
                rungroupMain(gnum);
            }
            
        }
        
    }
    
    
    /**
     * Handles replies by request code: 1200 for the page, 1272 for the records list and 1386 for
     * the promise list. Any other code, including 1311, falls through with no action.
     */
    @Override
    protected void onSearchFinised(int requestOpt, int dataType, Object result) {
        if (1200 == requestOpt) {
            mGroupMainInfo = (GroupMainInfo) result;
            // The records request runs right after storing the new page, so getList picks up the
            // new group number.
            getList(1 + "");
            if ("200".equals(mGroupMainInfo.getErrCode())) {
                // The index, clock section and pager are hidden until the 1386 reply rebuilds them
                // through loadGroupmainPromiseData.
                ll_index.setVisibility(View.GONE);
                re_clock_activity.setVisibility(View.GONE);
                vp_group.setVisibility(View.GONE);
                //一天一次
                if(System.currentTimeMillis()-LibConfigure.getMainTime(mContext, "main_group_time")>24*60*60*1000)
                {
                    BannerInfo bannerinfo =mGroupMainInfo.getBannerinfo();
                    if(bannerinfo!=null){
                        Intent starIntent = new Intent(this, GroupBannerActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putParcelable("banner",  bannerinfo);
                        starIntent.putExtras(mBundle);
                        startActivity(starIntent);
                        overridePendingTransition(R.anim.push_top_in, 0);
                        LibConfigure.setMainTime(mContext, System.currentTimeMillis(), "main_group_time");
                    }
                }
                
                List<GroupInfo> groupInfos = mGroupMainInfo.getGroupList();
                // With at least one group, the header is filled from the current group. With none,
                // the search screen opens under 2317, whose cancel result closes this activity if
                // no group is loaded.
                if (groupInfos != null && groupInfos.size() > 0) {
                    GroupInfo group = mGroupMainInfo.getGroup();
                    
                    // This request's reply (1386) is what finally builds the pager and activity
                    // section.
                    rungroupPromiseList(group.getGnum());
                    
                    siv_level.setVisibility((1 == group.getLevel()) ? View.VISIBLE : View.GONE);
                    tv_name.setText(group.getName());
                    tv_slogan.setText(group.getSlogan());
                    mImagesNotifyer.loadShowImage(mHandler, group, sicv_avatar, R.drawable.icon_touxiang);

                    mImagesNotifyer.loadShowImage(mHandler, group.getBackground(), siv_bg, R.drawable.img_group_bg);
                    // Adapters are created once and reused across reloads. The column count equals
                    // the item count, so all function items sit in one row; five items give five
                    // columns.
                    if (mFunAdapter == null) {
                        mFunAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.GroupFunItem, true, mContext);
                        mFunAdapter.setCheckFalseItem(true);
                        sgv_function.setAdapter(mFunAdapter);
                        sgv_function2.setAdapter(mFunAdapter);
                    }
                    mFunAdapter.setData(mGroupMainInfo.getFunction());
                    sgv_function.setNumColumns(mFunAdapter.getCount());
                    sgv_function2.setNumColumns(mFunAdapter.getCount());
                    mFunAdapter.notifyDataSetChanged();
                }
                else {
                    Intent intent = new Intent(mContext, GroupSearchActivity.class);
                    startActivityForResult(intent, 2317);
                }
                // The switcher list is updated on every "200" reply, even when the group list is
                // empty or null.
                if (mGroupAdapter == null) {
                    mGroupAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.GroupMainGroupItem, true, mContext);
                    slv_group.setAdapter(mGroupAdapter);
                }
                mGroupAdapter.setData(groupInfos);
                mGroupAdapter.notifyDataSetChanged();
                
                // Role 3 gets the c18 ring around the avatar; any other role gets c13.
                if (mGroupMainInfo.getGroup() != null)
                    rl_avatar.setBackgroundResource(mGroupMainInfo.getGroup().getRole()== 3 ? R.drawable.shape_ov_c18 : R.drawable.shape_ov_c13);

            }
            else if ("203".equals(mGroupMainInfo.getErrCode())) {
                Intent intent = new Intent(mContext, GroupSearchActivity.class);
                startActivityForResult(intent, 2317);
            }
        }
        else if(1272==requestOpt){
            // The reply is a key into DataProvider; the sheet's current page and error flag go to
            // the base list display.
            PlanSheetAgent planSheetAgent = DataProvider.getInstance(mContext).getPlanSheetAgent((String) result);
            showContents(planSheetAgent.getCurData(), planSheetAgent.hasError());
        }
        else if(1386==requestOpt){
            UserSheetInfo infoSheet = (UserSheetInfo) DataProvider.getInstance(mContext).getUserSheetAgent((String)result).getCurData();
            List<UserInfo> datas=infoSheet.getDatas();
            // An empty or missing user list only turns the flag off here; rungroupMain turns it
            // back on before the next load.
            if(datas==null||datas.size()==0)
            {
                promiseHasData=false;
            }
            loadGroupmainPromiseData();
        }
    }
    
    /**
     * Builds the pager pages: a promise page when promiseHasData, and a clock page when the group
     * is a clock group with ClockInfo. Non-clock groups show the activity list instead. With no
     * pages the pager stays hidden. A single clock page uses the fixed clock section instead of
     * the pager. Otherwise the pager is shown, with the index dots only when two pages exist.
     */
    private void loadGroupmainPromiseData(){
        if (mGroupMainInfo == null) {
            return ;
        }
        List<GroupInfo> groupInfos = mGroupMainInfo.getGroupList();
        boolean isclockGroup = false;
        if (groupInfos != null && groupInfos.size() > 0) {
            // isclockGroup stays false when the group list is empty, so such a page falls back to
            // the activity section.
            isclockGroup=mGroupMainInfo.getGroup().isIsclock();
            
        }
        List<Fragment> fragments = new ArrayList<Fragment>();
       if (promiseHasData) {
           GroupMainPromiseFragment promiseFragment = new GroupMainPromiseFragment();
           promiseFragment.setVp(vp_group);
           promiseFragment.setmGnum(mGroupMainInfo.getGroup().getGnum());
           fragments.add(promiseFragment);
        } 
        if (isclockGroup) {
            ClockInfo clockInfo=mGroupMainInfo.getClockinfo();
            if(clockInfo!=null){
                GroupMainClockFragment mainClockFragment = new GroupMainClockFragment();
                mainClockFragment.setVp(vp_group);
                mainClockFragment.setmGnum(mGroupMainInfo.getGroup().getGnum());
                mainClockFragment.setClock(mGroupMainInfo.getClockinfo());
                fragments.add(mainClockFragment);
                mAmount=clockInfo.getAmount();
                ll_nomal_activity.setVisibility(View.GONE);
                tv_title.setText(clockInfo.getTotalamount());
                // A remaining amount of exactly "0" shows only the completed label and hides both
                // distance fields.
                if(clockInfo.getRestamount().equals("0")){//完成距离时
                    tv_distance.setVisibility(View.GONE);
                    tv_undistance.setVisibility(View.GONE);
                    tv_uncompleted.setVisibility(View.GONE);
                    tv_completed.setVisibility(View.VISIBLE);
                    tv_completed.setText(getString(R.string.completed));
                }
                else{
                    tv_distance.setVisibility(View.VISIBLE);
                    tv_undistance.setVisibility(View.VISIBLE);
                    tv_completed.setVisibility(View.VISIBLE);
                    tv_uncompleted.setVisibility(View.VISIBLE);
                    // The label is chosen by whether the total text contains the month character,
                    // otherwise the weekly wording.
                    if(clockInfo.getTotalamount().contains("月")){
                        tv_completed.setText(getString(R.string.the_month_have_completed));//月完成
                    }
                    else{
                        tv_completed.setText(getString(R.string.the_week_have_completed));
                    }
                    // Both amounts are shown as received with a "km" suffix; no arithmetic is done
                    // on them.
                    tv_distance.setText(clockInfo.getMyamount()+"km");
                    tv_undistance.setText(clockInfo.getRestamount()+"km");
                }
                
                List<UserInfo> clockavatars = clockInfo.getUserList();
                if (clockavatars != null && groupInfos.size() > 0) {
                    mActivityAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.clockItem, true, mContext);
                    slv_clock_activity.setAdapter(mActivityAdapter);
                    mActivityAdapter.setData(clockavatars);
                    mActivityAdapter.notifyDataSetChanged();
                }
            }
            else{
                // A clock group without ClockInfo shows neither the clock section nor the activity
                // list.
                re_clock_activity.setVisibility(View.GONE);
                ll_nomal_activity.setVisibility(View.GONE);
            }
            
        }else{
            List<ActivityInfo> activityList = mGroupMainInfo.getActivityList();
            re_clock_activity.setVisibility(View.GONE);
            ll_nomal_activity.setVisibility(View.VISIBLE);
            if (activityList != null && activityList.size() > 0) {
                ll_activity_none.setVisibility(View.GONE);
                slv_activity.setVisibility(View.VISIBLE);
                mActivityAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.GroupMainActivityItem, true, mContext);
                slv_activity.setAdapter(mActivityAdapter);
                mActivityAdapter.setData(activityList);
                mActivityAdapter.notifyDataSetChanged();
            }
            else {
                slv_activity.setVisibility(View.GONE);
                ll_activity_none.setVisibility(View.VISIBLE);
            }
        }
        if(fragments.size()>0){
            if(fragments.size()==1){
                // A lone page that is the clock page skips the pager. The clock section is shown
                // only when an avatar list exists, and the method returns before any pager setup.
                if(isclockGroup){
                    ClockInfo clockInfo=mGroupMainInfo.getClockinfo();
                    if(clockInfo!=null){
                        if(clockInfo.getUserList()!=null&&groupInfos.size()>0){
                            re_clock_activity.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                }
            }else{
                ll_index.setVisibility(View.VISIBLE);
            }
            // The adapter is rebuilt on each call, and the pager is rewound to page 0 with its
            // height reset to match.
            vp_group.setVisibility(View.VISIBLE);
            MainFragmentPagerAdapter mainFragmentPagerAdapter=new MainFragmentPagerAdapter(getSupportFragmentManager(), fragments);
            vp_group.setAdapter(mainFragmentPagerAdapter);
            vp_group.setCurrentItem(0);
            vp_group.resetHeight(0);
        }
    }
    
    /**
     * The loading dialog is shown only for the page request (1200); list and promise requests load
     * silently.
     */
    @Override
    protected boolean showDialog(Message msg) {
        return 1200 == msg.arg1;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return 1200 == msg.arg1;
    }

    /**
     * Row layout type the base list uses for training records.
     */
    @Override
    public int getHolderType() {
        return ViewHolderFactory.HolderType.GroupMainClockItem;
    }


    /**
     * Records are requested only for a page loaded with code "200" that has a group. Otherwise the
     * failure view is hidden so no error shows for a list that was never requested.
     */
    @Override
    public void getList(String pageIndex) {
        if (mGroupMainInfo != null && "200".equals(mGroupMainInfo.getErrCode())) {
            GroupInfo info = mGroupMainInfo.getGroup();
            if (info != null)
                rungroupRunsignList(info.getGnum(), pageIndex);
        }
        else {
            hideFailView();
        }
    }

    /***
     * 加载跑团首页
     * 
     * @param gnum
     */
    protected void rungroupMain(String gnum) {
        promiseHasData=true;
        MapCache mapP = new MapCache();
        int dataType = 1200;
        mapP.put("MapKey", mKey + "@1200");
        mapP.put("Callback", mHandler);
        mapP.put("gnum", gnum);
        mapP.put("DataType", dataType);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapP);
    }
    
    /**
     * Asks for page 1 of the promise list with a limit of 3. The reply only matters through
     * whether any users came back.
     */
    protected void rungroupPromiseList(String gnum) {
        MapCache mapP = new MapCache();
        int dataType = 1386;
        mapP.put("MapKey", mKey + "@1386");
        mapP.put("Callback", mHandler);
        mapP.put("DataType", dataType);
        mapP.put("gnum", gnum);
        mapP.put("page", "1");
        mapP.put("limit", "3");
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapP);
    }

    /**
     * Page numbers are strings, so page 1 is passed as "1" by init paths and as page + "" by
     * onMore.
     */
    protected void rungroupRunsignList(String gnum, String page) {
        MapCache mapP = new MapCache();
        int dataType = 1272;
        mapP.put("MapKey", mKey + "@1272");
        mapP.put("Callback", mHandler);
        mapP.put("DataType", dataType);
        mapP.put("gnum", gnum);
        mapP.put("page", page);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapP);
    }

    /***
     * 设置团背景
     * 
     * @param gnum
     * @param imageInfo
     */
    protected void backgroundEdit(String gnum, ImageAble imageInfo) {
        // Uploads the new background for the given group, passing the image object under imgkey;
        // its reply code is 1311.
        MapCache mapP = new MapCache();
        int dataType = 1311;
        mapP.put("MapKey", mKey + "@1311");
        mapP.put("Callback", mHandler);
        mapP.put("DataType", dataType);
        mapP.put("gnum", gnum);
        mapP.put("imgkey", imageInfo);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapP);
    }


    @Override
    public void showBeyondListContent(ListPageAble<?> datas) {
        
    }

    @Override
    protected void getIntentData(Intent data) {
        
    }


    /**
     * Shared end handler for both slide animations. ll_clock becomes GONE only when heading to
     * hidden, and mIsAnim is cleared so touches can toggle again.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (mIsTitleHide) {
            ll_clock.setVisibility(View.GONE);
        }
        mIsAnim = false;
    }


    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    /**
     * Making ll_clock visible at the start lets the slide-in be seen; during a slide-out it is
     * already visible.
     */
    @Override
    public void onAnimationStart(Animation ab) {
        ll_clock.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the switcher out and hides it in a posted runnable after the animation ends. The
     * floating bar is restored at once rather than after the slide.
     */
    private void vGroupBack() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_right_out);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                mHandler.post(new Runnable() {
                    public void run() {
                        v_group.setVisibility(View.GONE);
                    }
                });
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        v_group.startAnimation(animation);
        otherView.setVisibility(View.VISIBLE);//恢复跑团首页标题栏
    }
    /**
     * Rotates the toggle from -135 through 20 back to 0 over 500 ms and scales both buttons out,
     * hiding them when the shared animation ends. fabopened is cleared immediately, before the
     * animation finishes.
     */
    private void CloseMenu(View view){
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", -135, 20, 0);
        animator.setDuration(500);
        animator.start();
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_out);
        
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                mHandler.post(new Runnable() {
                    public void run() {
                        btn_clock.setVisibility(View.GONE);
                        btn_promise.setVisibility(View.GONE);
                    }
                });
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        
        // One Animation instance drives both buttons, so its single end callback hides both
        // together.
        btn_clock.startAnimation(animation);
        btn_promise.startAnimation(animation);
        fabopened=false;
    }
    
    /**
     * Rotates the toggle from 0 past -155 to rest at -135, the angle CloseMenu starts from.
     * fabopened is set immediately so a second tap closes the menu.
     */
    private void OpenMenu(View view){
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0, -155,-135);
        animator.setDuration(500);
        animator.start();
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_in);
        
        animation.setAnimationListener(new Animation.AnimationListener() {
            
            public void onAnimationEnd(Animation animation) {
                mHandler.post(new Runnable() {
                    public void run() {
                        btn_clock.setVisibility(View.VISIBLE);
                        btn_promise.setVisibility(View.VISIBLE);
                    }
                });
            }
            
            public void onAnimationRepeat(Animation animation) {
            }
            
            public void onAnimationStart(Animation animation) {
            }
        });
        
        btn_clock.startAnimation(animation);
        btn_promise.startAnimation(animation);
        fabopened=true;
    }
    
    /**
     * Paging is always allowed; onMore requests the next page through getList.
     */
    @Override
    public boolean canGetMore() {
        return true;
    }

    /**
     * Check-in kind codes 1 to 4. Nothing in this class reads them.
     */
    public interface ActivityCheckinType {
        public static final int Auto = 1;// 自动签到
        public static final int Scan = 2;// 扫码签到
        public static final int Backup = 3;// 补签
        public static final int HandPress = 4;// 手动签到
    }

    @Override
    public boolean canTopViewScroll() {
        return true;
    }

    @Override
    public View inflateBottomView(LayoutInflater inflater, View parent) {
        return null;
    }

    @Override
    public int getListType() {
        return GenListType.ListView;
    }

    @Override
    public boolean isShowImage() {
        return true;
    }

    /**
     * Pull-to-refresh is off, which matches the empty onRefresh above; reloads come from
     * rungroupMain instead.
     */
    @Override
    public boolean canRefresh() {
        return false;
    }

    @Override
    public int getListDividerHeightDp() {
        // Records are separated by 12 dp dividers.
        return 12;
    }

    @Override
    public int getGridColumnNum() {
        // Grid settings are unused because getListType returns a ListView.
        return 0;
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object data) {
        return false;
    }

    @Override
    public void onListItemOperate(int requestOpt, int dataType, Object result) {
        
    }

    @Override
    public void onListOtherCallback(int requestOpt, int dataType, int count, Object result) {
        
    }

    @Override
    public int getGridHorizontalSpacingDp() {
        return 0;
    }

    @Override
    public int getEachPageSize() {
        // The base list is told to expect up to 200 items per page.
        return 200;
    }


    
}
