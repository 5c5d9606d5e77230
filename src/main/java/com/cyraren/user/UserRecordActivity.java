/*
 * Lists training records in a scrolling list and opens a detail screen for the rows that allow it.
 * init sets the title and sends the 1341 request, and onSearchFinised loads the returned record
 * list into the adapter. Tapping a row chooses between the image and column detail screens by the
 * row's showmap flag.
 */
package com.cyraren.user;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartFragmentActivity;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.ViewHolderFactory;
import com.library.view.SmartListView;
import com.cyraren.R;
import com.cyraren.training.TrainingDoneColumnActivity;
import com.cyraren.training.TrainingDoneImageActivity;
import com.cyraren.training.info.TrainingBaseInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UserRecordActivity extends SmartFragmentActivity {
    private ScrollView sv_scroll;
    private SmartListView slv_list;

    /**
     * Adapter created once in findViews and attached to the list before any data arrives, so later
     * replies only replace its data.
     */
    private LibListAdapter mAdapterList;
    /**
     * 用户信息
     */
    UserInfo mUserInfo;

    @Override
    protected int getLayoutResID() {
        return R.layout.user_home;
    }

    @Override
    protected void getIntentData(Intent intent) {
    }

    @Override
    protected View findViews() {
        sv_scroll = (ScrollView) findViewById(R.id.sv_scroll);
        slv_list = (SmartListView) findViewById(R.id.slv_list);

        if (mAdapterList == null) {
            mAdapterList = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
                    ViewHolderFactory.HolderType.UserHomeItem, true, mContext);
        }
        slv_list.setAdapter(mAdapterList);
        return null;
    }

    @Override
    protected void setListener() {
        slv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrainingBaseInfo trainingBaseInfo = (TrainingBaseInfo) mAdapterList.getItem(position);
                // Rows without an arrow cannot be tapped through.
                if (trainingBaseInfo.isHasarrow()) {
                    // showmap false opens the image detail; true opens the column detail and also
                    // logs an analytics event recording the personal page as the entry point.
                    if (!trainingBaseInfo.isShowmap()) {
                        Intent intent = new Intent(mContext, TrainingDoneImageActivity.class);
                        intent.putExtra("id", trainingBaseInfo.getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, TrainingDoneColumnActivity.class);
                        intent.putExtra("id", trainingBaseInfo.getId());
                        startActivity(intent);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("by", "个人主页面");
                        MobclickAgent.onEventValue(mContext, "t_done_entry", map, 1);
                    }

                }
            }
        });
    }

    @Override
    protected void init() {
        tb_titlebar.setTitle(getString(R.string.my_score));
        myRecoreds();
    }

    @Override
    protected void onSearchFinised(int action, int beanType, Object datas) {
        // The reply's record list replaces the adapter data only when the error code is "200";
        // otherwise the error is shown as a toast.
        if (1341 == action) {
            mUserInfo = (UserInfo) datas;
            if ("200".equals(mUserInfo.getErrCode())) {// 是否获取到数据
                mAdapterList.setData(mUserInfo.getRecordList());
                mAdapterList.notifyDataSetChanged();
                // Scrolls back to the top half a second after the list is refreshed.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sv_scroll.scrollTo(0, 0);
                    }
                }, 500);
            } else {
                HardWare.ToastShort(mContext, mUserInfo);
            }
        }
    }

    @Override
    protected void onOtherCallback(int action, int arg1, int arg2, Object result) {

    }

    @Override
    protected boolean showDialog(Message msg) {
        // Both dialog hooks return true for every message, unlike the profile screen, which limits
        // them to one request code.
        return true;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }

    /**
     * The request carries only the key, the callback and DataType 1341, with no user id, and the
     * reply arrives in onSearchFinised as action 1341.
     */
    protected void myRecoreds() {
        MapCache args = new MapCache();
        args.put("MapKey", mKey + "@1341");
        args.put("Callback", mHandler);
        args.put("DataType", 1341);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, args);
    }
}
