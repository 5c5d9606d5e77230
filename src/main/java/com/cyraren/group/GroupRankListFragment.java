/*
 * Shows a ranking list for one group (gnum) and tab, under a header whose layout depends on the
 * type argument. With RankTab.Group the header summarizes a group. With any other type the header
 * shows one member entry above a grid of date ranges. getIntentData reads gnum, tabid and type;
 * inflateTopView builds the matching header; init fills the grid with items whose result is
 * "start@end". getList queues a type-1146 request through rungroupMemberrank, and onSearchFinised
 * hands the loaded sheet to showContents, which reaches showBeyondListContent for the header.
 * Header fields exist only for the branch inflateTopView took, so every later use must branch on
 * mType the same way.
 */
package com.cyraren.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.BaseApplication;
import com.library.component.SmartListFragment;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.UserSheetAgent;
import com.library.info.CategoryInfo;
import com.library.info.UserInfo;
import com.library.info.UserSheetInfo;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.util.VeDate;
import com.library.view.SmartGridView;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.group.GroupRandFragmentActivity.RankTab;
import com.cyraren.user.UserTrainingRecordActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class GroupRankListFragment extends SmartListFragment {

    /**
     * Filled from the fragment arguments in getIntentData and passed unchanged into every rank
     * request.
     */
    String             mGnum;
    String             mTabid;
    /**
     * Compared against RankTab constants everywhere. Group selects the group header and group
     * rows; every other value selects the member header and the range grid.
     */
    int                mType;
    //排名列表选择
    LibListAdapter     mAdapterSort;
    //单个用户显示
    UserSheetInfo      mSheet;

    /**
     * Member-header views, assigned only when mType is not Group; otherwise they stay null.
     */
    SmartGridView      sgv_sort;
    SmartImageCircleView sicv_avatar;
    TextView           tv_content;
    TextView           tv_name;
    private RelativeLayout re_sex;
    SmartImageView     siv_vip;
    TextView           tv_unit;
    TextView           tv_rank;
    TextView           tv_role;
    private LinearLayout ll_role;
    private LinearLayout ll_self;
    private SmartImageView siv_role;
    TextView tv_section;

    /**
     * Group-header views, assigned only when mType is Group; otherwise they stay null.
     */
    private RelativeLayout rl_group_rank;
    private SmartImageView siv_level;
    TextView tv_rgname;
    TextView tv_rgrank;
    TextView tv_rgdistance;

    @Override
    public int getHolderType() {
        // Group rows carry group fields (gnum, rgname, state), so they use a different holder
        // than member rows.
        if (RankTab.Group==mType) {
            return ViewHolderFactory.HolderType.GroupRankItem;
        } else {
            return ViewHolderFactory.HolderType.RankItem;
        }
        
    }

    @Override
    public View inflateTopView(LayoutInflater inflater, View parent) {
        View view;
        // Both layouts are inflated with a null root, and only the chosen branch assigns its
        // fields, so the other branch's fields remain null.
        if(RankTab.Group==mType){
            view=inflater.inflate(R.layout.group_rank_top, null);
            rl_group_rank=(RelativeLayout) view.findViewById(R.id.rl_group_rank);
            sicv_avatar=(SmartImageCircleView) view.findViewById(R.id.sicv_avatar);
            siv_level=(SmartImageView) view.findViewById(R.id.siv_level);
            tv_rgname=(TextView) view.findViewById(R.id.tv_title);
            tv_rgrank=(TextView) view.findViewById(R.id.tv_rank);
            tv_rgdistance=(TextView) view.findViewById(R.id.tv_distance);
            tv_rgdistance.setVisibility(View.VISIBLE);
            
            // getTypeFace may return null, in which case the views keep their default font.
            Typeface typeface = HardWare.getInstance(mContext).getTypeFace(mContext);
            if (null != typeface) {
                tv_rgdistance.setTypeface(typeface);
                tv_rgrank.setTypeface(typeface);
                
            }
        }else{
            view=inflater.inflate(R.layout.group_rank_list_top, null);
            sgv_sort=(SmartGridView) view.findViewById(R.id.sgv_sort);
            // The adapter is created once and reused if the header is inflated again, so earlier
            // items and their selection survive.
            if (null == mAdapterSort) {
                mAdapterSort = new LibListAdapter(inflater, mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.TextItem, false, mContext);
            }
            mAdapterSort.setCheckFalseItem(true);
            sgv_sort.setAdapter(mAdapterSort);
            
            sicv_avatar=(SmartImageCircleView) view.findViewById(R.id.sicv_avatar);
            re_sex=(RelativeLayout) view.findViewById(R.id.re_sex);
            siv_vip=(SmartImageView) view.findViewById(R.id.siv_vip);
            tv_name=(TextView) view.findViewById(R.id.tv_name);
            tv_role=(TextView) view.findViewById(R.id.tv_role);
            tv_rank=(TextView) view.findViewById(R.id.tv_rank);
            tv_content=(TextView) view.findViewById(R.id.tv_content);
            tv_unit=(TextView) view.findViewById(R.id.tv_unit);
            siv_role=(SmartImageView) view.findViewById(R.id.siv_role);    
            ll_role=(LinearLayout) view.findViewById(R.id.ll_role);
            ll_self=(LinearLayout) view.findViewById(R.id.ll_self);
            tv_section=(TextView) view.findViewById(R.id.tv_section);
  
            
            Typeface typeface = HardWare.getInstance(mContext).getTypeFace(mContext);
            if (null != typeface) {
                tv_content.setTypeface(typeface);
                
            }
        }
        
        
        return view;
    }


    @Override
    public View inflateBottomView(LayoutInflater inflater, View parent) {
        return null;
    }


    @Override
    protected void setListener() {
        // Dereferences header views assigned in inflateTopView, so those must already exist when
        // this runs, and it must follow the same mType branch.
        super.setListener();
        if(RankTab.Group==mType){
            rl_group_rank.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // mSheet is assigned only in showBeyondListContent, so this header click
                    // does nothing until a response has been shown.
                    UserInfo user = mSheet == null ? null : mSheet.getUserInfo();
                    if (user != null) {
                        Intent mIntent=new Intent(mContext, GroupMainActivity.class);
                        mIntent.putExtra("gnum", user.getGnum());
                        mIntent.putExtra("title", user.getRgname());
                        startActivity(mIntent);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                    }
                }
            });
        }else{
            sgv_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Single selection: only the tapped position is marked selected, then page "1"
                    // is reloaded so getList reads the new range.
                    for (int i = 0; i < mAdapterSort.getCount(); i++) {
                        CategoryInfo info = (CategoryInfo) mAdapterSort.getItem(i);
                        info.setSel(i == position);
                    }
                    mAdapterSort.notifyDataSetChanged();
                    getList("1");
                }
            });
            sicv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header avatar sends the sheet's UserInfo to mHandler as ClickUserHead;
                    // nothing happens before a response has set mSheet.
                    UserInfo user = mSheet == null ? null : mSheet.getUserInfo();
                    if (user != null) {
                        HardWare.sendMessage(mHandler, MessageConstant.ClickUserHead, -1, -1, user);
                    }
                }
            });
            ll_self.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Company and ComSection headers ignore taps; the other types open the
                    // training record of the sheet's user, titled with the name plus the suffix.
                    if (RankTab.Company != mType && RankTab.ComSection != mType) {
                        UserInfo mInfo = mSheet == null ? null : mSheet.getUserInfo();
                        if (mInfo != null) {
                            Intent intent = new Intent(mContext, UserTrainingRecordActivity.class);
                            intent.putExtra("title", mInfo.getName() + "的跑步记录");
                            intent.putExtra("uid", mInfo.getId());
                            startActivity(intent);
                            ((Activity) mContext).overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                        }
                    }
                }
            });
        }
        
    }

    @Override
    protected View inflateOtherView(LayoutInflater inflater, View parent) {
        return null;
    }


    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object realItem) {
        // Row taps do nothing for Company and ComSection. Group rows go to the group page when
        // state is 1 and to the introduction page otherwise. All other rows open that user's
        // training record.
        if (RankTab.Company != mType && RankTab.ComSection != mType) {
            if(RankTab.Group==mType){
                UserInfo user = (UserInfo) realItem;
                // Integer.parseInt throws NumberFormatException when state is null or not numeric.
                int state = Integer.parseInt(user.getState());
                if (1==state) { // 加入
                    Intent mIntent=new Intent(mContext, GroupMainActivity.class);
                    mIntent.putExtra("gnum", user.getGnum());
                    mIntent.putExtra("title", user.getRgname());
                    startActivity(mIntent);
                    
                }else {
                    Intent mIntent=new Intent(mContext, GroupIntroduceActivity.class);
                    mIntent.putExtra("gnum", user.getGnum());
                    startActivity(mIntent);
                }
                
            }else{
                UserInfo mInfo = (UserInfo) realItem;
                if (mInfo != null) {
                    Intent intent = new Intent(mContext, UserTrainingRecordActivity.class);
                    intent.putExtra("title", mInfo.getName() + "的跑步记录");
                    intent.putExtra("uid", mInfo.getId());
                    startActivity(intent);
                }  
            }
            
        }
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object realItem) {
        return false;
    }


    @Override
    public void onListItemOperate(int flag, int position, Object realItem) {
    }

    @Override
    public void onListOtherCallback(int action, int flag, int position, Object obj) {
    }

    @Override
    protected void init() {
        // The grid items are built before super.init() runs. Group has no grid, and its
        // member-header fields are null, so the whole block is skipped.
        if(RankTab.Group!=mType){
            List<CategoryInfo> list = new ArrayList<CategoryInfo>();
            if (RankTab.Company == mType || RankTab.ComSection==mType) {
                re_sex.setVisibility(View.GONE);
            } else {
                re_sex.setVisibility(View.VISIBLE);
            }
            switch (mType) {
            // Builds four items for the current month and the three before it. Each one is named
            // by its 1-based month number, and its result runs from that month's first day to its
            // last day.
            case RankTab.MonthDistance: { // 最近四个月
                for (int i = 0; i < 4; i++) {
                    Calendar calendar = Calendar.getInstance();
                    int month = calendar.get(Calendar.MONTH);
                    int day=calendar.get(Calendar.DAY_OF_MONTH);
                    // The day is moved to 1 before the month changes, so today's day cannot spill
                    // into the next month. For example, the 31st moved into a 30-day month would
                    // otherwise roll forward.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);//月初
                    // Month minus i may be negative; the default lenient Calendar wraps it into
                    // the previous year. For example, January (0) with i=1 gives -1, which is
                    // December.
                    calendar.set(Calendar.MONTH, month-i);
                    // Today's day is clamped to the target month's length. For example, the 31st
                    // in a 28-day month becomes the 28th.
                    if(day>calendar.getActualMaximum(Calendar.DAY_OF_MONTH)){
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    }else{
                    	calendar.set(Calendar.DAY_OF_MONTH,day);
                    }
                    month = calendar.get(Calendar.MONTH);
                    CategoryInfo info = new CategoryInfo();
                    info.setName("" + (month + 1));
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    String start = VeDate.getDay(calendar.getTime());
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    info.setResult(start + "@" + VeDate.getDay(calendar.getTime()));
                    info.setSel(i == 0);
                    // Each item is inserted at index 0, so the grid runs oldest to newest, and the
                    // newest item (i == 0) is the one selected.
                    list.add(0, info);
                }
                sgv_sort.setNumColumns(4);
            }
                break;
            // Builds four week items named by WEEK_OF_YEAR. Calendar numbers Sunday as 1, and a
            // Sunday counts toward the previous week number. Week numbering follows the default
            // Locale's first day of the week.
            case RankTab.WeekDistance: { // 最近四周，周一至周日
                for (int i = 0; i < 4; i++) {
                    Calendar calendar = Calendar.getInstance();
                    int week = calendar.get(Calendar.WEEK_OF_YEAR);
                    int current = calendar.get(Calendar.DAY_OF_WEEK);
                    if (current == 1) {
                        week = week - 1;
                        current = 7;
                    } else {
                        current = current - 1;
                    }
                    calendar.set(Calendar.DAY_OF_WEEK, current);
                    calendar.set(Calendar.WEEK_OF_YEAR, week-i);
                    week = calendar.get(Calendar.WEEK_OF_YEAR);
                    CategoryInfo info = new CategoryInfo();
                    info.setName("" + week);
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    String monday = VeDate.getDay(calendar.getTime());
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                    Date time=calendar.getTime();
                    // The end of the range is Saturday plus 86,400,000 ms, which is one day,
                    // giving the following Sunday.
                    long sunday = time.getTime() + 1 * 24 * 60 * 60 * 1000L;
                    info.setResult(monday + "@" + VeDate.getDay(new Date(sunday)));
                    info.setSel(i == 0);
                    list.add(0, info);
                }
                sgv_sort.setNumColumns(4);
            }
                break;
            // Builds seven single-day items whose start and end are the same day, each named by
            // its day of month. Subtracting i relies on lenient rolling: on the 2nd, i=2 gives day
            // 0, which is the last day of the previous month.
            case RankTab.Distance: {// 最近七天
                for (int i = 0; i < 7; i++) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - i);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    CategoryInfo info = new CategoryInfo();
                    info.setName("" + day);
                    Date time=calendar.getTime();
                    info.setResult(VeDate.getDay(time) + "@" + VeDate.getDay(time));
                    info.setSel(i == 0);
                    list.add(0, info);
                }
                sgv_sort.setNumColumns(7);
            }
                break;
            // These types send no range; the grid is hidden and gets the empty list.
            case RankTab.Company:
            case RankTab.ComSection:
            case RankTab.ContributeValue:
            case RankTab.TotalDistance:
                sgv_sort.setVisibility(View.GONE);
                break;
            }
            mAdapterSort.setData(list);
            mAdapterSort.notifyDataSetChanged();
        }
        // tb_titlebar is hidden only after super.init(). Point is not a case in the switch, so its
        // grid gets an empty list and is hidden afterwards.
        super.init();
        tb_titlebar.setVisibility(View.GONE);
        if (RankTab.Point == mType) {
           sgv_sort.setVisibility(View.GONE); 
        }
    }


    @Override
    public void getList(String page) {
        // Every type except the three date-range ones sends empty start and end times.
        if (RankTab.Point == mType) {
            rungroupMemberrank(page, mGnum, "", "", mTabid, mType);
        } else if (RankTab.TotalDistance == mType || RankTab.ContributeValue == mType || RankTab.Company == mType || RankTab.ComSection == mType||RankTab.Group==mType) {
            rungroupMemberrank(page, mGnum, "", "", mTabid, mType);
        } else {
            // The selected item's result is split on "@" into start and end. If no item is
            // selected, no request is sent.
            for (int i = 0; i < mAdapterSort.getCount(); i++) {
                CategoryInfo info = (CategoryInfo) mAdapterSort.getItem(i);
                if (info.isSel()) {
                    String[] result = ((String) info.getResult()).split("@");
                    rungroupMemberrank(page, mGnum, result[0], result[1], mTabid, mType);
                    break;
                }
            }
        }
    }

    @Override
    public int getListDividerHeightDp() {
        return 0;
    }


    @Override
    public boolean isShowImage() {
        return true;
    }


    @Override
    public boolean canTopViewScroll() {
        return true;
    }


    @Override
    public boolean canGetMore() {
        return true;
    }


    @Override
    public boolean canRefresh() {
        return true;
    }


    @Override
    public int getEachPageSize() {
        // Pages of up to 200 rows are requested.
        return 200;
    }


    @Override
    protected void onSearchFinised(int dataType, int action, Object callback) {
        super.onSearchFinised(dataType, action, callback);
        switch (dataType) {
            // 1146 is the DataType that rungroupMemberrank puts in its request. The callback
            // string is used as the key to look up the agent that holds the loaded sheet.
            case 1146:
                UserSheetAgent agent = DataProvider.getInstance(mContext).getUserSheetAgent((String) callback);
                showContents(agent.getCurData(), agent.hasError());
                break;
             
        }
    }
    
    @Override
    public void showBeyondListContent(ListPageAble<?> curData) {
        // Stored before the error-code check, so header clicks use this sheet even when the header
        // was not refreshed.
        mSheet = (UserSheetInfo) curData;
        // The header is updated only for error code "200"; any other code leaves it as it was.
        if ("200".equals(mSheet.getErrCode())) {
            UserInfo user = mSheet.getUserInfo();
            if(RankTab.Group==mType){
                siv_level.setVisibility( 1 == user.getLevel() ? View.VISIBLE : View.GONE );
                tv_rgname.setText(user.getRgname());
                // The rank is turned into a String because setText(int) would treat the number as
                // a resource id.
                tv_rgrank.setText(user.getRank()+"");
                tv_rgdistance.setText(user.getScore());
                // Ranks 1 to 3 use color_3 and higher ranks use color_1. A rank of 0 or below also
                // takes the color_3 branch.
                if (user.getRank() < 4) {
                    tv_rgrank.setTextColor(mContext.getResources().getColor(R.color.color_3));
                    tv_rgdistance.setTextColor(mContext.getResources().getColor(R.color.color_3));
                } else {
                    tv_rgrank.setTextColor(mContext.getResources().getColor(R.color.color_1));
                    tv_rgdistance.setTextColor(mContext.getResources().getColor(R.color.color_1));
                }
                mImagesNotifyer.loadShowImage(mHandler, user, sicv_avatar, R.drawable.icon_touxiang);
            }else{
                siv_vip.setVisibility(1 ==user.getUsertype()? View.VISIBLE : View.GONE);
                // Ranks above 3 show the number. Lower ranks show a medal instead: rank 1 uses
                // icon_rank_3 and rank 3 uses icon_rank_1. A rank of 0 or below matches no case,
                // so the medal view keeps its previous image.
                if (user.getRank() > 3) {
                    tv_rank.setText(user.getRank() + "");
                    tv_rank.setVisibility(View.VISIBLE);
                    ll_role.setVisibility(View.GONE);
                } else {
                    tv_rank.setVisibility(View.GONE);
                    ll_role.setVisibility(View.VISIBLE);
                    switch (user.getRank()) {
                    case 1:
                        siv_role.setImageResource(R.drawable.icon_rank_3);
                        break;
                    case 2:
                        siv_role.setImageResource(R.drawable.icon_rank_2);
                        break;
                    case 3:
                        siv_role.setImageResource(R.drawable.icon_rank_1);
                        break;
                    }
                }
                
                if (user.getRank() < 4) {
                    tv_rank.setTextColor(mContext.getResources().getColor(R.color.color_3));
                    tv_content.setTextColor(mContext.getResources().getColor(R.color.color_3));
                    tv_unit.setTextColor(mContext.getResources().getColor(R.color.color_3));
                } else {
                    tv_rank.setTextColor(mContext.getResources().getColor(R.color.color_1));
                    tv_content.setTextColor(mContext.getResources().getColor(R.color.color_1));
                    tv_unit.setTextColor(mContext.getResources().getColor(R.color.color_1));
                }
                
                // Role 2 shows the admin badge, role 3 shows the commander badge, and any other
                // role hides the badge.
                int role = user.getRole();
                if (2 == role) {
                    tv_role.setText(HardWare.getString(mContext, R.string.admin));
                    tv_role.setBackgroundResource(R.drawable.shape_re_r2_c2);
                    tv_role.setVisibility(View.VISIBLE);
                } else if (3 == role) {
                    tv_role.setText(HardWare.getString(mContext, R.string.commander));
                    tv_role.setBackgroundResource(R.drawable.shape_re_r2_c18);
                    tv_role.setVisibility(View.VISIBLE);
                } else {
                    tv_role.setVisibility(View.GONE);
                }
                // Every type shows the score string. Only the unit changes: the score label for
                // Point, empty for ContributeValue, and "km" for every other type.
                if (RankTab.Point == mType) {
                    tv_unit.setText(HardWare.getString(mContext, R.string.score));
                    tv_content.setText(user.getScore());
                } else if (RankTab.Distance == mType) {
                    tv_unit.setText("km");
                    tv_content.setText(user.getScore());

                } else if (RankTab.ContributeValue == mType) {
                    tv_unit.setText("");
                    tv_content.setText(user.getScore());
                } else {
                    tv_unit.setText("km");
                    tv_content.setText(user.getScore());
                }
                if (user.getSex() == 1) {
                    re_sex.setBackgroundResource(R.drawable.shape_ov_c23);
                } else {
                    re_sex.setBackgroundResource(R.drawable.shape_ov_c21);
                }
                // Company and ComSection show the company title as the name and do not load an
                // avatar. Other types load the avatar and show the company title in tv_section
                // only when Validator accepts it.
                if (RankTab.Company == mType || RankTab.ComSection == mType) {
                    tv_name.setText(user.getComtitle());
                } else {
                    mImagesNotifyer.loadShowImage(mHandler, user, sicv_avatar, R.drawable.icon_touxiang);
                    tv_name.setText(user.getName());
                    if(Validator.isEffective(user.getComtitle())){
                        tv_section.setVisibility(View.VISIBLE);
                        tv_section.setText(user.getComtitle());
                    }else{
                        tv_section.setVisibility(View.GONE);
                    }
                }
            }
            
            
        }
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
    protected void getIntentData() {
        // getInt returns 0 when "type" is missing, so mType then holds 0.
        mGnum = getArguments().getString("gnum");
        mTabid = getArguments().getString("tabid");
        mType = getArguments().getInt("type");
    }

    /**
     * Queues a ranking request on the application handler as RequireData. DataType 1146 is the
     * value onSearchFinised switches on to show the result.
     */
    protected void rungroupMemberrank(String page, String gnum, String starttime, String endtime, String tabid,
            int type) {
        MapCache paraMap = new MapCache();
        // The map key combines this fragment's mKey with the data type 1146.
        paraMap.put("MapKey", mKey + "@1146");
        paraMap.put("Callback", mHandler);
        paraMap.put("DataType", 1146);
        paraMap.put("page", page);
        paraMap.put("gnum", gnum);
        paraMap.put("starttime", starttime);
        paraMap.put("endtime", endtime);
        paraMap.put("type", type);
        paraMap.put("tabid", tabid);
        paraMap.put("staticstype",LibConfigure.getStaticsType(mContext));
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, paraMap);
    }
}
