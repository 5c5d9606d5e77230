/*
 * Shows a group's ranking screen: a dropdown of rank tabs under the title bar, with one list
 * fragment per tab in the main area. init sends request 1154 for the tab sheet, and
 * onSearchFinised turns the reply into the dropdown adapter and a matching list of fragments, then
 * shows tab 0. Picking a tab in the dropdown calls switchFragment, which marks the selection,
 * retitles the bar, swaps the fragment, sets the right-hand button and logs an analytics event.
 * The overlay's visibility decides what the title tap, the back key and an overlay tap do.
 * selectPosition tells the filter dialog which fragment to reload.
 */
package com.cyraren.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartHtmlActivity;
import com.library.component.SmartListFragment;
import com.library.datacenter.DataProvider;
import com.library.info.CategoryInfo;
import com.library.info.CategorySheetInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibListAdapter;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.library.util.UmengHelper;
import com.library.view.SmartImageView;
import com.library.view.SmartListView;
import com.cyraren.HelpManager;
import com.cyraren.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

/**
 * v_root is the dropdown overlay and slv_choose its tab list. mAdapterList and mFragmentList are
 * both filled in the sheet's item order, so one position indexes both.
 */
public class GroupRandFragmentActivity extends SmartFragmentActivity {

    String mGnum;
    SmartListView slv_choose;
    SmartImageView siv_help;
    FrameLayout v_root;
    LibListAdapter mAdapterList;
    String mPointRecord;
    List<SmartListFragment> mFragmentList;
    /**
     * Tab type codes as read from CategoryInfo.getType(). They choose the fragment class, the
     * right-hand button and the analytics label.
     */
    public interface RankTab{
        public static final int Distance = 1;
        public static final int Point = 2;
        public static final int Score = 3;
        public static final int WeekDistance = 4;
        public static final int MonthDistance = 5;
        public static final int TotalDistance = 6;
        public static final int ContributeValue = 7;
        public static final int ComSection = 8;
        public static final int Company = 9;
        public static final int Group = 10;
    }

    @Override
    protected void getIntentData(Intent intent) {
        mGnum = intent.getStringExtra("gnum");
    }

    /**
     * Inflates the tab chooser into the general_other frame, starts it hidden and pins it below
     * the title bar so the bar stays tappable. It returns null rather than a content view.
     */
    @Override
    protected View findViews() {
        v_root = (FrameLayout)findViewById(R.id.general_other);
        v_root.setVisibility(View.GONE);
        View conent = LayoutInflater.from(mContext).inflate(R.layout.group_rank_choose_list, null);
        siv_help = (SmartImageView) conent.findViewById(R.id.siv_help);
        slv_choose = (SmartListView) conent.findViewById(R.id.slv_choose);
        v_root.removeAllViews();
        v_root.addView(conent);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.tb_titlebar);
        v_root.setLayoutParams(params);
        return null;
    }

    /**
     * While the dropdown is open, back only closes it and resets the title arrow to point down.
     * Otherwise it leaves the screen as usual.
     */
    @Override
    public void onBackPressed() {
        if(v_root.getVisibility()==View.VISIBLE)
        {
            v_root.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.btn_arrow_down);
            tb_titlebar.setTitleDrawable(null, null, drawable, null, 10);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void setListener() {
        // The arrow is chosen from the visibility before the toggle. An open overlay gets a down
        // arrow because this tap closes it, and a closed one gets an up arrow because it is
        // opening.
        tb_titlebar.setTitleListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d(TAG,"v_root : "+v_root.getVisibility());
                Drawable drawable = (v_root.getVisibility() == View.VISIBLE) ?
                        getResources().getDrawable(R.drawable.btn_arrow_down) :
                        getResources().getDrawable(R.drawable.btn_arrow_up);
                tb_titlebar.setTitleDrawable(null, null, drawable, null, 10);
                if(mAdapterList!=null) {
                    mAdapterList.notifyDataSetChanged();
                }
                v_root.setBackgroundResource(R.color.color_transparent);
                slv_choose.setVisibility(View.VISIBLE);
                v_root.setVisibility((v_root.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
            }
        });
        // The button's text is set by switchFragment. The select text opens the filter dialog; any
        // other text, used on the Point tab, opens mPointRecord in an HTML screen.
        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tb_titlebar.getRightString().equals(getString(R.string.select)))
                {
                    showDialog();
                }else{
                    Intent intent = new Intent(mContext,SmartHtmlActivity.class);
                    intent.putExtra("title", getString(R.string.point_record));
                    intent.putExtra("url", mPointRecord);
                    startActivity(intent);
                }
            }
        });
        // A tap on the overlay first dismisses the help image if it is showing. Only a later tap
        // closes the dropdown.
        v_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(siv_help.getVisibility()==View.VISIBLE) {
                    HelpManager.hindHelp(mContext,mHandler,v_root, 7,siv_help);
                }else {
                    v_root.setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.drawable.btn_arrow_down);
                    tb_titlebar.setTitleDrawable(null, null, drawable, null, 10);
                }
            }
        });
        // The selected position is stored first so a later filter dialog reloads the right
        // fragment. switchFragment sets the same selection flags again. It uses replace because
        // the first tab was already added.
        slv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                selectPosition = position;
                for(int i=0;i<mAdapterList.getCount();i++)
                {
                    CategoryInfo info = (CategoryInfo)mAdapterList.getItem(i);
                    info.setSel((position == i) ? true : false);

                }
                v_root.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.drawable.btn_arrow_down);
                tb_titlebar.setTitleDrawable(null, null, drawable, null, 10);
                switchFragment(false,position);
            }
        });
    }

    /**
     * This starts at 0 to match the first tab that onSearchFinised shows.
     */
    protected int selectPosition = 0;
    @Override
    public void showDialog(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.select_dialog_main, null);
        RelativeLayout re_calculate = (RelativeLayout)layout.findViewById(R.id.re_calculate);
        RelativeLayout re_uncalculate = (RelativeLayout)layout.findViewById(R.id.re_uncalculate);
        final ImageView iv_calculate = (ImageView)layout.findViewById(R.id.iv_calculate);
        final ImageView iv_uncalculate = (ImageView)layout.findViewById(R.id.iv_uncalculate);
        if(LibConfigure.getStaticsType(mContext).equals("2"))
        {
            iv_calculate.setVisibility(View.GONE);
            iv_uncalculate.setVisibility(View.VISIBLE);
        }else {
            iv_calculate.setVisibility(View.VISIBLE);
            iv_uncalculate.setVisibility(View.GONE);
        }
        re_calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibConfigure.setStaticstype(mContext,"1");
                iv_calculate.setVisibility(View.VISIBLE);
                iv_uncalculate.setVisibility(View.GONE);
            }
        });
        re_uncalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibConfigure.setStaticstype(mContext,"2");
                iv_calculate.setVisibility(View.GONE);
                iv_uncalculate.setVisibility(View.VISIBLE);
            }
        });
        SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext).
                setTitle(getString(R.string.infoselect)).
                setLeftButtonStr(getString(R.string.cancel)).
                setRightButtonStr(getString(R.string.sure)).
                setMainView(layout).
                setMessageVisiable(View.GONE).setRightClick(new OnClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        SmartListFragment fragmentList = mFragmentList.get(selectPosition);
                        fragmentList.getList("1");
                        return true;
                    }
                });
        SmartDialog2 dialog = builder.build();
        dialog.show();
    }

    /**
     * The reply to the 1154 request arrives in onSearchFinised.
     */
    @Override
    protected void init() {
        Drawable drawable = getResources().getDrawable(R.drawable.btn_arrow_down);
        tb_titlebar.setTitleDrawable(null, null, drawable, null, 10);
        rungroupRankTab(mGnum);//1154
    }

    @Override
    protected void onOtherCallback(int requestCode, int resultCode, int from, Object requestVaule) {

    }

    @Override
    protected int getLayoutResID() {
        return R.layout.library_layout;
    }

    @Override
    protected boolean showDialog(Message msg) {
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }

    /**
     * Only a 1154 reply with error code "200" is handled. The adapter and the fragment list are
     * each built once and reused, but the adapter data is replaced on every reply.
     */
    @Override
    protected void onSearchFinised(int searchid, int type, Object requestkey) {
        if(1154 == searchid){
            CategorySheetInfo categorySheetInfo = (CategorySheetInfo) DataProvider.getInstance(mContext)
                    .getCategorySheetAgent((String) requestkey).getCurData();
            if("200".equals(categorySheetInfo.getErrCode()))
            {
                mPointRecord = categorySheetInfo.getPointsrecord();
                if(mAdapterList==null) {
                    mAdapterList = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
                            ViewHolderFactory.HolderType.GroupRankTabItem, false, mContext);
                    slv_choose.setAdapter(mAdapterList);
                }
                mAdapterList.setData(categorySheetInfo.getDatas());
                if(mFragmentList==null)
                {
                    mFragmentList = new ArrayList<SmartListFragment>();
                    // Each fragment receives gnum, its tab id and its type. Point and every type
                    // except Score, including Distance and types 4 to 10, get
                    // GroupRankListFragment; only Score gets GroupRankScoreListFragment.
                    for(int i=0;i<categorySheetInfo.getSize();i++)
                    {
                        CategoryInfo info = categorySheetInfo.getItem(i);
                        SmartListFragment fragment = null;
                        switch (info.getType())
                        {
                            case RankTab.Distance:
                            default:
                                fragment = new GroupRankListFragment();
                                break;
                            case RankTab.Point:
                                fragment = new GroupRankListFragment();
                                break;
                            case RankTab.Score:
                                fragment = new GroupRankScoreListFragment();
                                break;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("gnum",mGnum);
                        bundle.putString("tabid",info.getId());
                        bundle.putInt("type", info.getType());
                        fragment.setArguments(bundle);
                        mFragmentList.add(fragment);
                    }
                }
                // Adds the first tab's fragment and shows it. Later tab changes replace it.
                switchFragment(true,0);
            }
        }
    }

    protected void rungroupRankTab(String groupid){
        MapCache mapback = new MapCache();
        mapback.put("MapKey",mKey + "@1154");
        mapback.put("Callback",mHandler);
        mapback.put("gnum", groupid);
        mapback.put("DataType", 1154);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapback);
    }

    /**
     * Does nothing until the adapter has items. needAdd picks add for the first display and
     * replace for tab changes, and both target general_main. A commit that throws is only printed,
     * and the title, button and analytics steps still run.
     */
    private void switchFragment(boolean needAdd,int position) {
        if(mAdapterList!=null&&mAdapterList.getCount()>0) {
            for(int i =0;i<mAdapterList.getCount();i++)
            {
                CategoryInfo info = (CategoryInfo)mAdapterList.getItem(i);
                info.setSel((i == position) ? true : false);
            }
            CategoryInfo infos = (CategoryInfo)mAdapterList.getItem(position);
            tb_titlebar.setTitle(infos.getName());
            SmartListFragment fragment = mFragmentList.get(position);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (needAdd) {
                ft.add(R.id.general_main, fragment);
            } else {
                ft.replace(R.id.general_main, fragment);
            }

            try {
                ft.commit();
            }catch(Exception e)
            {
                e.printStackTrace();
            }
            // Point tabs show the point-record label and every other tab shows the select label,
            // which decides what the right-button listener does.
            tb_titlebar.setRightOperation(getString((RankTab.Point == infos.getType()?R.string.point_record:R.string.select)));
            // Only ContributeValue hides the right button.
            if(RankTab.ContributeValue==infos.getType())
            {
                tb_titlebar.setRightOperationVisibility(View.GONE);
            }
            // Company, ComSection and unknown types leave the map empty, but the g_rank event is
            // still sent, with value 1.
            Map<String, String> map = new HashMap<String, String>();
            switch (infos.getType()) {
                case RankTab.Distance:
                    UmengHelper.uMengCollection(mContext, "排名-日", "rank_tips");
                    map.put("type", "日");
                    break;
                case RankTab.Point:
                    map.put("type", "积分");
                    break;
                case RankTab.Score:
                    map.put("type", "成绩");
                    break;
                case RankTab.WeekDistance:
                    UmengHelper.uMengCollection(mContext, "排名-周", "rank_tips");
                    map.put("type", "周");
                    break;
                case RankTab.MonthDistance:
                    UmengHelper.uMengCollection(mContext, "排名-月", "rank_tips");
                    map.put("type", "月");
                    break;
                case RankTab.TotalDistance:
                    UmengHelper.uMengCollection(mContext, "排名-总", "rank_tips");
                    map.put("type", "总");
                    break;
                case RankTab.ContributeValue:
                    UmengHelper.uMengCollection(mContext, "排名-贡献度", "rank_tips");
                    map.put("type","贡献");
                    break;
                case RankTab.Company:
                    break;
                case RankTab.ComSection:
                    break;
                default:
                    break;
            }
            MobclickAgent.onEventValue(mContext, "g_rank", map, 1);
        }
    }
}
