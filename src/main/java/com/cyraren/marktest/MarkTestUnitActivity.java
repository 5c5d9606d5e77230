/*
 * Shows the split results of one urid in a test, using the title passed in. When the test is
 * finished, init asks the application handler for data type 1310 and the reply arrives in
 * onSearchFinised. While it is running, it reads records from the local MarkTestHelper database
 * and converts them to TestInfo rows. Both paths create the PartRecordItem adapter on first use
 * and then only replace its data. The close button and the back key both finish the screen with
 * the push_top_out exit animation.
 */
package com.cyraren.marktest;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.BaseApplication;
import com.library.component.SmartFragmentActivity;
import com.library.database.MarkTestHelper;
import com.library.info.BaseInfo;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.VeDate;
import com.library.view.SmartListView;
import com.cyraren.R;
import com.cyraren.marktest.info.MarkTestInfo;
import com.cyraren.marktest.info.TestInfo;
import com.cyraren.marktest.info.TestSheetInfo;

import java.util.ArrayList;
import java.util.List;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

/**
 * 分段成绩列表
 *
 */
public class MarkTestUnitActivity extends SmartFragmentActivity {
    private TextView tv_title;
    private SmartListView slv_grade;
    private ImageView iv_close;


    private LibListAdapter mAdapter;
    private String mGnum;
    private int mExrid;
    private String mUrid;
    private String mTitle;
    private boolean mIsRunning;
    private String mTxgid;

    @Override
    protected void getIntentData(Intent intent) {
        mGnum=intent.getStringExtra("gnum");
        mUrid=intent.getStringExtra("urid");
        mTitle=intent.getStringExtra("title");
        mTxgid=intent.getStringExtra("txgid");
        // exrid arrives as a string and is stored as an int, then sent back as a string in
        // partRecordList.
        mExrid=DataConverter.parseInt(intent.getStringExtra("exrid"));
        // Without the running extra the screen takes the server path.
        mIsRunning=intent.getBooleanExtra("running",false);
    }

    @Override
    protected View findViews() {
        tv_title= (TextView) findViewById(R.id.tv_title);
        slv_grade= (SmartListView) findViewById(R.id.slv_grade);
        iv_close= (ImageView) findViewById(R.id.iv_close);
        return null;
    }

    @Override
    protected void setListener() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Enter animation 0 and exit push_top_out, applied right after finish so the
                // screen slides out upward.
                overridePendingTransition(0,
                        R.anim.push_top_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0,
                R.anim.push_top_out);
        super.onBackPressed();
    }

    @Override
    protected void onOtherCallback(int dataType, int arg1, int arg2, Object obj) {

    }

    @Override
    protected void init() {
        tv_title.setText(mTitle);
        if(!mIsRunning) {
            partRecordList();
        }else{
            // 测试进行中时从本地数据库读取分段成绩
            List<TestInfo> list=new ArrayList<>();
           // Each record's unit is parsed as the part number and its unittime as milliseconds,
           // then formatted by VeDate.getmmssS. A non-numeric field throws NumberFormatException.
           List<MarkTestInfo> infos= new MarkTestHelper(mContext).getData(mTxgid,mUrid,3);
            for(MarkTestInfo info: infos){
                TestInfo info1=new TestInfo();
                info1.setPart(Integer.parseInt(info.getUnit()));
                info1.setScore(VeDate.getmmssS(Long.parseLong(info.getUnittime())));
                list.add(info1);
            }

            // The adapter is built once and kept, so repeated loads only swap the list and refresh
            // it.
            if (mAdapter == null) {
                mAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
                        ViewHolderFactory.HolderType.PartRecordItem, true, mContext);
                slv_grade.setAdapter(mAdapter);
            }
            mAdapter.setData(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSearchFinised(int dataType, int dao, Object obj) {
        // Only replies of type 1310, the type sent by partRecordList, are handled. Any errCode
        // other than "200" leaves the list as it was.
        if(1310==dataType){
            if ("200".equals(((BaseInfo) obj).getErrCode())) {
                TestSheetInfo sheetInfo = (TestSheetInfo) obj;
                List<TestInfo> datas = new ArrayList<TestInfo>();
                datas = sheetInfo.getDatas();
                if (mAdapter == null) {
                    mAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
                            ViewHolderFactory.HolderType.PartRecordItem, true, mContext);
                    slv_grade.setAdapter(mAdapter);
                }
                mAdapter.setData(datas);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.marktest_unit_activity;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }

    @Override
    protected boolean showDialog(Message msg) {
        return false;
    }

    /**
     * 分段记录
     */
    private void partRecordList() {
        MapCache aMapCache = new MapCache();
        // MapKey joins this screen's mKey with the data type, which ties the reply to this
        // request.
        aMapCache.put("MapKey", mKey + "@" + 1310);
        aMapCache.put("Callback", mHandler);
        aMapCache.put("DataType", 1310);
        aMapCache.put("gnum", mGnum);
        aMapCache.put("exrid", mExrid + "");
        aMapCache.put("urid", mUrid);
        // The request goes to the application handler, not this screen. Its result comes back
        // later through onSearchFinised.
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, aMapCache);
    }
}
