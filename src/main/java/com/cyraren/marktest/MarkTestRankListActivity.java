/*
 * Shows a ranked list of test results in one of two modes, chosen by the needpublish intent extra.
 * With needpublish 1, rows are built locally from MarkTestHelper records for the group id and
 * runner ids passed in, sorted in memory, and can be uploaded as a nested string list or deleted;
 * a 200 upload result deletes the local records and closes the screen. Otherwise rows come from a
 * paged server request whose result is handled in onSearchFinised, and the title bar offers
 * sharing. A title-bar dropdown sets the sex filter held in the type field and reruns whichever
 * query the mode uses.
 */
package com.cyraren.marktest;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.alibaba.fastjson.JSONObject;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartListActivity;
import com.library.database.MarkTestHelper;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.UserSheetAgent;
import com.library.info.BaseInfo;
import com.library.info.CategoryInfo;
import com.library.info.ShareInfo;
import com.library.info.UserInfo;
import com.library.info.UserSheetInfo;
import com.library.listener.OnClickListener;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.cyraren.R;
import com.cyraren.group.SmartShareDialog;
import com.cyraren.marktest.info.MarkTestInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

/**
 * 测试排行榜
 */
public class MarkTestRankListActivity extends SmartListActivity {
    private String mTitle;
    private String mDate;
    private String mGnum;
    private String mTxitemid;
    private TextView tv_all, tv_man, tv_woman;

    /**
     * Created only in local mode, either in init or lazily when a filter tab is tapped.
     */
    private MarkTestHelper markTestHelper;
    /**
     * Dropdown backdrop and tab row, inflated by inflateOtherView; setTitleImg always shows or
     * hides both together.
     */
    private View view_other;
    private LinearLayout ll_select;
    /**
     * Data currently displayed; showShare reads its share info and onListItemClick reads a
     * fallback gnum from it.
     */
    private UserSheetInfo sheet;

    /**
     * Set from the needpublish extra; 1 selects local mode and any other value selects server
     * mode.
     */
    private int publish = 0;//是否正在跑步
    /**
     * Whether the sex dropdown is open; setTitleImg renders the arrow and the visibility from it.
     */
    protected boolean isSelect = false;

    /**
     * 记录正在跑的gid
     */
    private String mTxgid;
    /**
     * 当前跑步的urid列表
     */
    List<String> listUrid;
    /**
     * Runner ids in displayed order, rebuilt by each refreshList so that a long-press list
     * position maps to its urid.
     */
    List<String> listUridTemp;

    @Override
    protected void init() {
        super.init();
        tb_titlebar.setTitle(mTitle);
        // The dropdown starts closed, which matches isSelect starting false.
        view_other.setVisibility(View.GONE);
        ll_select.setVisibility(View.GONE);
        listUridTemp = new ArrayList<String>();
        tb_titlebar.setTitleDrawable(null, null, getResources().getDrawable(R.drawable.btn_arrow_down), null, 10);
        // Upload is offered only while MarkTestService isn't running; outside local mode a share
        // icon is set instead.
        if (publish == 1) {
            if (!HardWare.isServiceWork(mContext, MarkTestService.class.getName())) {
                tb_titlebar.setRightOperation(getString(R.string.upload));
            }
        } else {
            tb_titlebar.setRightImageRes(R.drawable.icon_training_share);
        }

        // Local mode draws its list right away from the database using the default filter 3, so
        // listUrid must already be filled by getIntentData.
        if (publish == 1) {
            markTestHelper = new MarkTestHelper(mContext);
            refreshList(type);
        }
    }


    private void refreshList(int type) {
        // Builds one row per runner who has records matching the sex filter. The row takes its
        // name, number, id, image and sex from the runner's last record, its parts value is the
        // record count, and its score is that last record's total time. Runners with no records
        // are left out.
        List<UserInfo> list = new ArrayList<UserInfo>();
        for (int i = 0; i < listUrid.size(); i++) {
            List<MarkTestInfo> listMarkTestInfo = new ArrayList<MarkTestInfo>();
            listMarkTestInfo = markTestHelper.getData(mTxgid, listUrid.get(i), type);
            if (null != listMarkTestInfo && listMarkTestInfo.size() > 0) {
                UserInfo info = new UserInfo();
                MarkTestInfo data = listMarkTestInfo.get(listMarkTestInfo.size() - 1);
                info.setName(data.getName());
                info.setParts(listMarkTestInfo.size() + "");
                info.setNum(data.getNum());
                info.setScore(data.getTotaltime());
                info.setId(data.getUrid());
                info.setImageUrl(data.getUrl());
                // Integer.parseInt throws NumberFormatException if the stored sex isn't a decimal
                // integer.
                info.setSex(Integer.parseInt(data.getSex()));
                list.add(info);
            }

        }
        sheet = new UserSheetInfo();
        List<UserInfo> listSorted = rankUserInfo(list);
        sheet.setObjects(listSorted);
        // Cleared and refilled here so its indexes line up with the rows passed to showContents
        // below.
        listUridTemp.clear();
        for (UserInfo userInfo : listSorted) {
            listUridTemp.add(userInfo.getId());
        }

        showContents(sheet, false);
        showFailView(false);
    }

    /**
     * 获取所有跑员的urid+cycle
     */
    public String getStringList() {
        // Serializes each runner's unit times into a nested string array, one inner array per
        // runner with records: the urid first, then every unittime in the order the helper returns
        // them. Example: runner a with times 30 and 32, plus runner b with none, gives
        // [["a","30","32"]]. If no runner has records, the result is [].
        String str = "[";
        for (int i = 0; i < listUrid.size(); i++) {
            String str_url_cycle = "";
            List<MarkTestInfo> listMarkTestInfo = new ArrayList<MarkTestInfo>();
            // The filter is fixed at 3 rather than taken from the type field, so the uploaded data
            // doesn't depend on which tab is selected.
            listMarkTestInfo = markTestHelper.getData(mTxgid, listUrid.get(i), 3);//所有的cycle
            if (null != listMarkTestInfo && listMarkTestInfo.size() > 0) {
                str_url_cycle = "[\"" + listUrid.get(i) + "\"";
                for (int j = 0; j < listMarkTestInfo.size(); j++) {
                    str_url_cycle += ",\"" + listMarkTestInfo.get(j).getUnittime() + "\"";
                }
                str_url_cycle += "],";
            }
            str += str_url_cycle;
        }
        // 去掉末尾多余的逗号
        if (str.endsWith(",")) {
            str = str.substring(0, str.length() - 1);
        }
        str += "]";
        return str;
    }

    /**
     * 将list排序， 排序规则，跑圈数大的跑员在前，跑圈数相同时成绩小的排在前
     */
    private List<UserInfo> rankUserInfo(List<UserInfo> list) {
        // Selection sort that empties the list it is given. Each round takes the element with the
        // most parts, then, among elements with equal parts, the one with the lowest score, and
        // moves it to the result. Example: parts 3, 5, 5 with scores 100, 200, 150 come out as
        // (5,150), (5,200), (3,100).
        List<UserInfo> listSorted = new ArrayList<UserInfo>();
        while (list.size() > 0) {
            UserInfo userInfo = new UserInfo();
            UserInfo userInfoMax = list.get(0);
            int index = 0;//循环找出最大值
            for (int i = 0; i < list.size(); i++) {
                // The strict comparison keeps the earliest of equal maxima, so every element
                // before the pick has fewer parts.
                if (Integer.parseInt(userInfoMax.getParts()) < Integer.parseInt(list.get(i).getParts())) {
                    userInfoMax = list.get(i);
                    index = i;
                }
            }

            //选出最大值后如果有第二个相同最大值
            for (int i = 0; i < list.size(); i++) {
                // Compares against the running pick, so the loop ends on the lowest score within
                // the top parts count, and equal scores keep the earlier element. Both values must
                // parse as int, or NumberFormatException is thrown.
                if (Integer.parseInt(userInfoMax.getScore()) > Integer.parseInt(list.get(i).getScore())
                        && Integer.parseInt(userInfoMax.getParts()) == Integer.parseInt(list.get(i).getParts())) {
                    userInfoMax = list.get(i);
                    index = i;
                }
            }
            listSorted.add(userInfoMax);
            // Removing by index drops exactly the chosen position.
            list.remove(index);
        }
        return listSorted;
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Leaving local mode while MarkTestService isn't running asks for confirmation, then
        // deletes all records for mTxgid before finishing; in every other case the screen just
        // closes.
        tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (publish == 1) {
                    if (!HardWare.isServiceWork(mContext, MarkTestService.class.getName())) {
                        // 如果是未提交的数据退出， 询问是否要删除本次记录
                        new SmartDialog2.Builder(mContext).setTitle(getString(R.string.prompt)).
                                setMessage("您确定要退出并删除本次测试记录？").
                                setRightButtonStr(getString(R.string.sure)).
                                setLeftButtonStr(getString(R.string.button_cancel)).setRightClick(new OnClickListener() {
                            @Override
                            public boolean onClick(View view) {
                                MarkTestHelper markTestHelper = new MarkTestHelper(mContext);
                                markTestHelper.deleteTestByTxgid(mTxgid);
                                finish();
                                return true;
                            }
                        }).build().show();
                        // Returning here keeps the screen open; only the dialog's confirm handler
                        // finishes it, so cancel leaves everything in place.
                        return;
                    }
                }
                finish();
            }
        });

        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local mode offers upload or delete of the whole test; server mode opens the
                // share dialog.
                if (publish == 1) {
                    // 选择上传或删除本次记录
                    new SmartDialog2.Builder(mContext).setTitle(getString(R.string.prompt)).
                            setMessage("请选择您要进行的操作").
                            setRightButtonStr(getString(R.string.upload)).
                            setLeftButtonStr(getString(R.string.delete)).setRightClick(new OnClickListener() {
                        @Override
                        public boolean onClick(View view) {
                            // The screen closes only later, when onSearchFinised receives a 200
                            // result for this upload.
                            markTestRecordUpload(getStringList());

                            return true;
                        }
                    }).setLeftClick(new OnClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            MarkTestHelper markTestHelper = new MarkTestHelper(mContext);
                            markTestHelper.deleteTestByTxgid(mTxgid);
                            finish();
                            return true;
                        }
                    }).build().show();
                } else {
                    JSONObject data = new JSONObject();
                    // Built with an empty JSON object; the tapped platform index is shifted by one
                    // and passed to showShare, where it picks the title and the link suffix.
                    final SmartShareDialog dialog = new SmartShareDialog(mContext, mHandler, mImagesNotifyer, data);

                    // 填写回调
                    dialog.setOnShareCallback(new SmartShareDialog.OnShareCallback() {
                        @Override
                        public void onShareCommit(int index, CategoryInfo categoryInfo) {
                            // index:表示点击了第几个
                            showShare(categoryInfo.getId(), false, index + 1);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                    // Records an analytics event for the share tap, with this screen's name as the
                    // where value.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("where", "测试排行榜");
                    MobclickAgent.onEventValue(mContext, "s_btn", map, 1);

                }
            }
        });

        tb_titlebar.setTitleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title taps toggle the dropdown; setTitleImg redraws the arrow and visibility
                // from the new isSelect.
                isSelect = !isSelect;
                setTitleImg();
            }
        });

        view_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the backdrop always closes the dropdown.
                isSelect = false;
                setTitleImg();
            }
        });

        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab sets the sex filter (3 all, 1 men, 2 women), flips isSelect, and reruns
                // the query for the current mode.
                type = 3;
                isSelect = !isSelect;
                setTitleImg();
                if (publish == 1) {//当前跑步
                    if (null == markTestHelper) {
                        markTestHelper = new MarkTestHelper(mContext);
                    }
                    refreshList(type);
                } else {
                    // Server mode requests page 1 with the new sex value.
                    getList("1");
                }
            }
        });

        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;

                isSelect = !isSelect;
                setTitleImg();

                if (publish == 1) {//当前跑步
                    if (null == markTestHelper) {
                        markTestHelper = new MarkTestHelper(mContext);
                    }
                    refreshList(type);
                } else {
                    getList("1");
                }
            }
        });

        tv_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;

                isSelect = !isSelect;
                setTitleImg();
                if (publish == 1) {//当前跑步
                    if (null == markTestHelper) {
                        markTestHelper = new MarkTestHelper(mContext);
                    }
                    refreshList(type);
                } else {
                    getList("1");
                }
            }
        });
    }

    /**
     * The arrow points up while the dropdown is open; on opening, only the tab matching type is
     * marked selected, so the current filter is highlighted.
     */
    private void setTitleImg() {
        Drawable drawable;
        if (isSelect) {
            drawable = getResources().getDrawable(R.drawable.btn_arrow_up);
        } else {
            drawable = getResources().getDrawable(R.drawable.btn_arrow_down);
        }
        tb_titlebar.setTitleDrawable(null, null, drawable, null, 10);

        if (isSelect) {
            view_other.setVisibility(View.VISIBLE);
            ll_select.setVisibility(View.VISIBLE);
            tv_all.setSelected(false);
            tv_man.setSelected(false);
            tv_woman.setSelected(false);
            if (type == 3) {
                tv_all.setSelected(true);
            } else if (type == 1) {
                tv_man.setSelected(true);
            } else if (type == 2) {
                tv_woman.setSelected(true);
            }
        } else {
            view_other.setVisibility(View.GONE);
            ll_select.setVisibility(View.GONE);
        }
    }

    @Override
    public View inflateTopView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.marktest_recordlist_top, null);
    }

    /**
     * Configures a one-key share for the given platform. The type parameter is the 1-based share
     * option index and shadows the sex filter field. With server share info, the title, content
     * and image come from it, and the link is the share link plus /type/ and that index; without
     * it, the launcher icon is used as a logo file and the link stays empty.
     */
    private void showShare(String platfromId, boolean silent, int type) {
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        // The silent argument is inverted before being passed on, so the caller's false turns
        // silent mode on.
        oks.setSilent(!silent);
        if (null != platfromId) {
            oks.setPlatform(platfromId);
        }

        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();
        String title = "每步活动";
        String content = "每步活动";
        String url_title = "";

        if (null != sheet && null != sheet.getShare()) {

            final ShareInfo shareInfo = sheet.getShare();
            title = shareInfo.getTitle();
            content = shareInfo.getContent();
            oks.setImageUrl(shareInfo.getImageUrl());
            // Example: link L with the second share option gives L/type/2.
            url_title = shareInfo.getLink() + "/type/" + type;
        } else {
            Bitmap bitmap;
            String path = FileManager.getInImagesPath() + "logo.png";
            File file = new File(path);
            // The logo file is written only when absent, so later shares reuse it.
            if (!file.exists()) {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                try {
                    FileOutputStream stream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    try {
                        stream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            oks.setImagePath(path);
        }
        // Option 2 uses the content text as its title; every other option uses the title.
        oks.setTitle(type == 2 ? content : title);
        oks.setTitleUrl(url_title);
        // text是分享文本
        oks.setText(content);
        oks.setUrl(url_title);
        oks.setSite(mContext.getString(R.string.app_name));
        oks.setSiteUrl(url_title);
        oks.show(mContext);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key repeats the left-button logic; the method returns false in every branch,
        // including after finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (publish == 1) {
                if (!HardWare.isServiceWork(mContext, MarkTestService.class.getName())) {
                    // 如果是未提交的数据退出， 询问是否要删除本次记录
                    new SmartDialog2.Builder(mContext).setTitle(getString(R.string.prompt)).
                            setMessage("您确定要退出并删除本次测试记录？").
                            setRightButtonStr(getString(R.string.sure)).
                            setLeftButtonStr(getString(R.string.button_cancel)).setRightClick(new OnClickListener() {
                        @Override
                        public boolean onClick(View view) {
                            MarkTestHelper markTestHelper = new MarkTestHelper(mContext);
                            markTestHelper.deleteTestByTxgid(mTxgid);
                            finish();
                            return true;
                        }
                    }).build().show();
                    return false;
                }
            }
            finish();
        }
        return false;
    }

    @Override
    public boolean canGetMore() {
        return true;
    }

    @Override
    public boolean canRefresh() {
        // 不需要下拉刷新
        return false;
    }

    @Override
    public boolean canTopViewScroll() {
        // 不需要滚动
        return false;
    }

    @Override
    public int getGridColumnNum() {
        return 0;
    }

    @Override
    public int getGridHorizontalSpacingDp() {
        return 0;
    }

    @Override
    public int getListDividerHeightDp() {
        return 0;
    }

    @Override
    public int getListType() {
        return GenListType.ListView;
    }

    @Override
    public View inflateBottomView(LayoutInflater inflater, View parent) {
        return null;
    }

    @Override
    protected View inflateOtherView(LayoutInflater inflater, View parent) {
        // Inflates the dropdown layout and stores its views; setListener and setTitleImg both use
        // these fields.
        View view = inflater.inflate(R.layout.marktest_select_sex, null);
        tv_all = (TextView) view.findViewById(R.id.tv_all);
        tv_man = (TextView) view.findViewById(R.id.tv_man);
        tv_woman = (TextView) view.findViewById(R.id.tv_women);
        view_other = view.findViewById(R.id.view_other);
        ll_select = (LinearLayout) view.findViewById(R.id.ll_select);
        return view;
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object data) {
        UserInfo userInfo = (UserInfo) data;
        Intent intent = new Intent(this, MarkTestUnitActivity.class);
        // The intent's gnum is used when valid, otherwise the one in the loaded sheet.
        if (!Validator.isEffective(mGnum)) {
            mGnum = sheet.getGnum();
        }
        intent.putExtra("gnum", mGnum);
        intent.putExtra("exrid", userInfo.getExrid());
        intent.putExtra("urid", userInfo.getId());
        intent.putExtra("txgid", mTxgid);
        intent.putExtra("title", userInfo.getNum() + " " + userInfo.getName());
        // running is true in local mode and false otherwise.
        if (publish == 0) {
            intent.putExtra("running", false);
        } else {
            intent.putExtra("running", true);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.push_top_in, 0);
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, final int position, long id, Object data) {
        // Only local mode deletes, but the press is reported as handled in both modes.
        if (publish == 1) {
            // 长按删除此人的记录
            new SmartDialog2.Builder(mContext).setTitle(getString(R.string.prompt)).
                    setMessage("您确定要删除此人的测试成绩吗？").
                    setRightButtonStr(getString(R.string.sure)).
                    setLeftButtonStr(getString(R.string.button_cancel)).setRightClick(new OnClickListener() {
                @Override
                public boolean onClick(View view) {

                    // position indexes listUridTemp, which refreshList keeps in display order, so
                    // the deleted urid belongs to the pressed row.
                    markTestHelper.deleteTestByUserid(listUridTemp.get(position), mTxgid);
                    listUridTemp.remove(listUridTemp.get(position));
                    // Rebuilds the rows and resets listUridTemp from the records that remain.
                    refreshList(type);
                    return true;
                }
            }).build().show();
        }
        return true;
    }

    @Override
    public void onListItemOperate(int type, int position, Object data) {

    }

    @Override
    public void onListOtherCallback(int what, int arg1, int arg2, Object data) {

    }

    @Override
    public void getList(String page) {
        // Server rows are requested through recodeRankList with the current sex filter.
        recodeRankList(page);
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> adPager) {
    }

    @Override
    protected void getIntentData(Intent intent) {
        // Reads the request parameters; local mode also reads the group id and the runner ids.
        mDate = intent.getStringExtra("date");
        mGnum = intent.getStringExtra("gnum");
        mTxitemid = intent.getStringExtra("txitemid");
        mTitle = intent.getStringExtra("title");
        publish = intent.getIntExtra("needpublish", 0);
        if (publish == 1) {
            mTxgid = intent.getStringExtra("txgid");
            listUrid = new ArrayList<String>();
            String upids = intent.getStringExtra("urids");
            // urids must be present, or split throws NullPointerException; e.g. a;b; gives [a, b],
            // since split drops trailing empty strings.
            String[] urids = upids.split(";");
            for (int i = 0; i < urids.length; i++) {
                listUrid.add(urids[i]);
            }
        }

    }

    @Override
    protected void onSearchFinised(int status, int arg, Object data) {
        // 1307 matches the DataType sent by recodeRankList and is ignored in local mode; data is a
        // uuid key for the agent that holds the parsed sheet.
        if (1307 == status) {
            if (publish == 0) {
                showFailView(false);
                String uuid = (String) data;
                UserSheetAgent agent = DataProvider.getInstance(mContext).getUserSheetAgent(uuid);
                sheet = (UserSheetInfo) agent.getCurData();
                showContents(sheet, agent.hasError());
            }
        } else if (1308 == status) {
            // 1308 matches markTestRecordUpload; only errCode 200 deletes the local records and
            // closes the screen, while the toast shows in either case.
            BaseInfo baseInfo = (BaseInfo) data;
            if ("200".equals(baseInfo.getErrCode())) {
                markTestHelper.deleteTestByTxgid(mTxgid);
                finish();
            }
            HardWare.ToastShort(mContext, baseInfo);
        }
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }

    @Override
    public int getHolderType() {
        return ViewHolderFactory.HolderType.TestRecordListItem;
    }

    @Override
    protected boolean showDialog(Message msg) {
        return true;
    }

    @Override
    public boolean isShowImage() {
        return true;
    }


    @Override
    public int getEachPageSize() {
        return 0;
    }


    /**
     * Sex filter used by both modes: 3 all, 1 men, 2 women, per the tab handlers; it starts at 3.
     */
    int type = 3;

    /**
     * 测试成绩排名列表
     */
    private void recodeRankList(String page) {
        // Posted to the application handler; the DataType and the mKey@1307 map key identify the
        // request, and mHandler is passed as its callback.
        MapCache cache = new MapCache();
        cache.put("MapKey", mKey + "@1307");
        cache.put("Callback", mHandler);
        cache.put("DataType", 1307);
        cache.put("gnum", mGnum);
        cache.put("txitemid", mTxitemid);
        // The filter is sent as text, e.g. 2 becomes "2".
        cache.put("sex", type + "");
        cache.put("date", mDate);
        cache.put("page", page);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
    }

    /**
     * 每步活动 测试记录上传
     */
    private void markTestRecordUpload(String list) {

        // Same request pattern as recodeRankList with type 1308; list is the nested string built
        // by getStringList.
        MapCache cache = new MapCache();
        cache.put("MapKey", mKey + "@1308");
        cache.put("Callback", mHandler);
        cache.put("DataType", 1308);
        cache.put("gnum", mGnum);
        cache.put("txgid", mTxgid);
        cache.put("list", list);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
    }

}
