/*
 * Shows the timing-point groups of one test project and lets the user add, edit, delete and start
 * them. The project is identified by gnum and txitemid, which getIntentData reads from the
 * launching intent. markTestProjectList posts a request with DataType 1303 to the application
 * handler, and the reply reaches onSearchFinised, which shows the list and keeps it in sheet.
 * Adding or editing a group opens MarkTestAddTestGroupActivity with request code 0x901, and a
 * successful return reloads page 1. Deleting a group sends a 1306 request, and onSearchFinised
 * reloads page 1 when that request succeeds.
 */
package com.cyraren.marktest;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.TestSheetAgent;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.cyraren.R;
import com.cyraren.marktest.info.TestInfo;
import com.cyraren.marktest.info.TestSheetInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

/**
 * 项目详情界面，也就是添加测试的主界面
 */
public class MarkTestProjectDetailActivity extends SmartListActivity {
    /**
     * 距离文本框
     */
    private TextView  tv_distance;

    /**
     * 添加组按钮布局
     */
    private LinearLayout  ll_add_group;

    /**
     * 计时点文本框
     */
    private TextView  tv_time_point;

    /**
     * 添加组图标、编辑图标
     */
    private ImageView  iv_add_group,iv_edit;

    /**
     * 场次编号
     */
    private String  mGnum;

    /**
     * 项目Id
     */
    private String  mTxitemid;

    /**
     * 单位距离
     */
    private String  mUnitdistance;

    /**
     * 距离
     */
    private String  mDistance;

    /**
     * 此界面的表单信息
     */
    private TestSheetInfo  sheet;

    @Override
    public View inflateTopView(LayoutInflater aInflater)
    {
        // 顶部
        View view = aInflater.inflate(R.layout.marktestprojectactivity, null);

        // These header views are kept in fields because setListener attaches click handlers to
        // them and showBeyondListContent writes the distance and timing-point text into them.
        tv_distance = (TextView)view.findViewById(R.id.tv_distance);
        ll_add_group = (LinearLayout)view.findViewById(R.id.ll_add_group);
        tv_time_point = (TextView)view.findViewById(R.id.tv_time_point);
        iv_add_group = (ImageView)view.findViewById(R.id.iv_add_group);
        iv_edit=(ImageView)view.findViewById(R.id.iv_edit);

        // 设置距离文本框的字体样式
        Typeface tf = HardWare.getInstance(mContext).getTypeFace(mContext);
        // If HardWare supplies no typeface, the distance text keeps the layout's default font.
        if (tf != null)
        {
            tv_distance.setTypeface(tf);
        }

        return view;
    }

    @Override
    public void onListOtherCallback(int aFlag, int aCode, int aKey, Object aT)
    {
    }

    @Override
    public void onListItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId, Object aT)
    {
        // The row's TestInfo supplies the group name and txgid, so the add-group screen opens in
        // edit mode on this existing group.
        TestInfo test = (TestInfo)aT;
        String groupname = test.getTxgname();

        Intent intent = new Intent(mContext, MarkTestAddTestGroupActivity.class);
        intent.putExtra("gnum", mGnum);
        intent.putExtra("txitemid", mTxitemid);
        intent.putExtra("groupName", groupname);
        intent.putExtra("isEdit", true);
        intent.putExtra("txgid", test.getTxgid());
        // Request code 0x901 is the same one the add-group button uses, so onActivityResult
        // reloads the list after either an edit or an add.
        startActivityForResult(intent, 0x901);
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> aParent, View aView, int aPosition, long aId, Object aT)
    {
        final TestInfo test = (TestInfo)aT;
        // The long click only opens a confirmation dialog, and the group is deleted only when the
        // right button is pressed.
        new SmartDialog2.Builder(mContext).setTitle(getString(R.string.sure)).setMessage("确认删除该组？").setLeftButtonStr(getString(R.string.cancel))
                .setRightButtonStr(getString(R.string.sure)).setRightClick(new OnClickListener() {

                    @Override
                    public boolean onClick(View aView)
                    {
                        deteteTestGroup(test.getTxgid());
                        return true;
                    }
                }).build().show();
        // Returning true consumes the long press, so a normal item click does not also fire.
        return true;
    }

    @Override
    public void onListItemOperate(int aFunctionId, int aPosition, Object aT)
    {
        TestInfo mTest = (TestInfo)aT;

        // Only function id 0 is handled, and it starts a test run for this group; any other id
        // does nothing.
        if (aFunctionId == 0)
        {
            Intent intent = new Intent(mContext, MarkTestActivity.class);
            intent.putExtra("gnum", mGnum);
            intent.putExtra("txgid", mTest.getTxgid());
            intent.putExtra("txitemid", mTxitemid);
            intent.putExtra("unit", mUnitdistance);
            intent.putExtra("distance", mDistance);
            // The date extra is today's date in yyyy-MM-dd form, for example 2020-05-03, and the
            // title is the distance plus "m排行榜", for example "100m排行榜".
            intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            intent.putExtra("title", mDistance + "m排行榜");

            List<UserInfo> userList = new ArrayList<UserInfo>();
            userList = mTest.getListUser();
            Map userMap = new HashMap();
            List list = new ArrayList();

            // The map is keyed by each user's num with the user's id as value, so a later user
            // with the same num overwrites an earlier one. If the user list is null or empty, an
            // empty map is still sent.
            if (userList != null && userList.size() > 0)
            {
                for (int i = 0; i < userList.size(); i++)
                {
                    UserInfo user = userList.get(i);
                    userMap.put(user.getNum(), user.getId());
                }
            }
            list.add(userMap);

            Bundle bundle = new Bundle();
            ArrayList mList = new ArrayList();
            mList.add(list);
            // The map is nested twice, inside list and then inside mList, and it travels under the
            // bundle key "list".
            bundle.putParcelableArrayList("list", mList);
            intent.putExtras(bundle);

            startActivity(intent);
        }
    }

    @Override
    public boolean canGetMore()
    {
        return true;// 添加测试界面可以加载下一页
    }

    @Override
    public boolean canTopViewScroll()
    {
        return false;
    }

    @Override
    public View inflateBottomView(LayoutInflater aInflater, View aDefaultBottomView)
    {
        return null;
    }

    @Override
    public void getList(String aPageNo)
    {
        markTestProjectList(aPageNo);
    }

    @Override
    public int getListType()
    {
        return GenListType.ListView;
    }

    @Override
    public int getHolderType()
    {
        return ViewHolderFactory.HolderType.MarkTestProjectGroupItem;
    }

    @Override
    public int getEachPageSize()
    {
        return 0;
    }

    @Override
    public int getGridColumnNum()
    {
        return 0;
    }

    @Override
    public int getGridHorizontalSpacingDp()
    {
        return 0;
    }

    @Override
    public int getListDividerHeightDp()
    {
        return 0;
    }

    @Override
    public boolean isShowImage()
    {
        return false;// 为false不加载图片
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> aDatas)
    {
        // The header is filled from the intent values rather than from the downloaded data. For
        // example, distance "100" and unitdistance "5" display as "100m" and "计时点：5个".
        tv_distance.setText(mDistance + "m");
        tv_time_point.setText("计时点：" + mUnitdistance + "个");
    }

    @Override
    protected boolean showDialog(Message aMsg)
    {
        return true;// 每一次网络请求都弹框
    }

    @Override
    protected boolean closeDialog(Message aMsg)
    {
        return true;// 每一次网络请求完毕都关闭弹框
    }

    @Override
    public boolean canRefresh()
    {
        return false;// 不允许刷新
    }

    @Override
    protected void init()
    {
        super.init();
        // This only sets the label of the title-bar action; setListener attaches the handler that
        // opens the history list.
        tb_titlebar.setRightOperation(getString(R.string.history));// 设置添加测试界面默认的右操作
    }

    /**
     * 获取计时点组
     * 
     * @param aPageNo
     */
    private void markTestProjectList(String aPageNo)
    {
        MapCache cache = new MapCache();
        // MapKey joins this screen's mKey with the data type, and 1303 is the key that
        // onSearchFinised checks to handle the list reply.
        cache.put("MapKey", mKey + "@" + 1303);
        cache.put("Callback", mHandler);
        cache.put("DataType", 1303);
        cache.put("gnum", mGnum);
        cache.put("txitemid", mTxitemid);
        // aPageNo is passed through unchanged; onActivityResult and the delete success path
        // request "1" to reload from the first page.
        cache.put("page", aPageNo);

        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
    }

    /**
     * 删除计时点组
     * 
     * @param txgid
     */
    private void deteteTestGroup(String txgid)
    {
        MapCache cache = new MapCache();
        // The delete request carries txgid in addition to the project identifiers, and its reply
        // comes back to onSearchFinised under key 1306.
        cache.put("MapKey", mKey + "@" + 1306);
        cache.put("Callback", mHandler);
        cache.put("DataType", 1306);
        cache.put("gnum", mGnum);
        cache.put("txitemid", mTxitemid);
        cache.put("txgid", txgid);
        cache.put("action", "1");

        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
    }

    @Override
    protected View inflateOtherView(LayoutInflater aInflater, View aOtherView)
    {
        return null;
    }

    @Override
    protected void setListener()
    {
        super.setListener();

        ll_add_group.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View aView)
            {
                List<TestInfo> list = new ArrayList<TestInfo>();
                // sheet is only assigned in onSearchFinised once a 1303 result arrives; until then
                // it is treated as having no groups.
                list = sheet == null ? null : sheet.getDatas();
                String groupname = "";

                // With no groups yet, the first name is derived from the distance, for example
                // "100m-1组".
                if (list == null || list.isEmpty())
                {
                    groupname = mDistance + "m-1组";
                } else
                {
                    // The next name comes from the last group's name. For example, "100m-2组"
                    // splits on "-" into "100m" and "2组", "组" is removed to give 2, and adding 1
                    // gives "100m-3组".
                    String laststr = list.get(list.size() - 1).getTxgname();
                    String[] str = laststr.split("-");
                    String no = str[1].replace("组", "");
                    int num = Integer.parseInt(no) + 1;
                    groupname = str[0] + "-" + num + "组";
                }
                Intent intent = new Intent(mContext, MarkTestAddTestGroupActivity.class);
                intent.putExtra("gnum", mGnum);
                intent.putExtra("txitemid", mTxitemid);
                intent.putExtra("groupName", groupname);
                intent.putExtra("isEdit", false);
                startActivityForResult(intent, 0x901);
            }
        });

        iv_edit.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View aView)
            {
            }
            
        });
        
        // 右操作：打开历史记录界面
        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View aView)
            {
                Intent intent = new Intent(mContext, MarkTestHistoryListActivity.class);
                intent.putExtra("gnum", mGnum);
                intent.putExtra("txitemid", mTxitemid);

                startActivity(intent);
            }
        });

    }

    @Override
    protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData)
    {
        super.onActivityResult(aRequestCode, aResultCode, aData);
        // 从添加组界面返回时 重新加载第一页
        if (aRequestCode == 0x901 && aResultCode == -1)
        {
            getList("1");
        }
    }

    @Override
    protected void getIntentData(Intent aIntent)
    {
        mGnum = aIntent.getStringExtra("gnum");
        mTxitemid = aIntent.getStringExtra("txitemid");
        mUnitdistance = aIntent.getStringExtra("unitdistance");
        mDistance = aIntent.getStringExtra("distance");
    }

    @Override
    protected void onSearchFinised(int aKey, int aIndex, Object aDatas)
    {
        if (1303 == aKey)
        {
            // The 1303 reply arrives as a String, and TestSheetAgent parses it into the current
            // page data and an error flag.
            TestSheetAgent agent = DataProvider.getInstance(mContext).getTestSheetAgent((String)aDatas);
            showContents(agent.getCurData(), agent.hasError());
            // sheet is set after the list is shown, and the add-group button reads it to find the
            // last group name.
            sheet = (TestSheetInfo)agent.getCurData();
        } else if (1306 == aKey)
        {
            BaseInfo mInfo = (BaseInfo)aDatas;
            // The list reloads only on error code "200", but the toast with the server's reply is
            // shown in every case.
            if ("200".equals(mInfo.getErrCode()))
            {
                getList("1");// 重置界面
            }
            HardWare.ToastShort(mContext, mInfo);
        }
    }
}
