/*
 * Shows the course the user is currently following and lets them quit it. init sets the title
 * bar's exit icon and requests the course by the stored training id (data type 1202). The reply
 * fills the name, a percentage and progress bar from days over period, the chosen run days and a
 * list of sessions. The exit icon confirms in a dialog and sends an exit request (1121). A
 * successful exit clears the stored id, type and name, broadcasts RefreshBySelectedTraining and
 * finishes with RESULT_OK. Tapping a session with a usable id opens an image or column detail
 * screen, chosen by its showmap flag.
 */
package com.cyraren.target;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.info.BaseInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.view.SmartListView;
import com.cyraren.R;
import com.cyraren.target.info.TrainingInfo;
import com.cyraren.training.TrainingDoneColumnActivity;
import com.cyraren.training.TrainingDoneImageActivity;
import com.cyraren.training.info.TrainingBaseInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import com.library.communication.MessageConstant;
import com.library.util.ViewHolderFactory;

public class SetTargetDetailActivity extends SmartFragmentActivity {
    protected void getIntentData(Intent intent) {
    }

    /**
     * The typeface, when HardWare supplies one, is applied only to the progress, completed and
     * divider number views.
     */
    protected View findViews()
    {
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_completed = (TextView)findViewById(R.id.tv_completed);
        tv_all = (TextView)findViewById(R.id.tv_all);
        tv_testtime = (TextView)findViewById(R.id.tv_testtime);

        tv_progress = (TextView)findViewById(R.id.tv_progress);
        tv_divide = (TextView)findViewById(R.id.tv_divide);
        pb_progress = (ProgressBar)findViewById(R.id.pb_progress);
        slv_list = (SmartListView)findViewById(R.id.slv_list);

        Typeface typeFace = HardWare.getInstance(mContext).getTypeFace(mContext);
        if(null != typeFace){
            tv_progress.setTypeface(typeFace);
            tv_completed.setTypeface(typeFace);
            tv_divide.setTypeface(typeFace);
        }
        return null;
    }

    protected void setListener()
    {
        // The exit request uses whatever training id is stored at the moment the dialog is
        // confirmed.
        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SmartDialog2.Builder(mContext)
                .setTitle(getString(R.string.alert))
                .setMessage("退出当前跑步课程后，首页将不显示此跑步课程，每步APP会保存你的训练数据，确认退出？")
                .setLeftButtonStr(getString(R.string.cancel))
                .setRightButtonStr(getString(R.string.sure))
                .setRightClick(new OnClickListener() {
                    public boolean onClick(View view) {
                    	trainingExit(LibConfigure.getTrainingId(mContext));
                        return true;
                    }
                })
                .build().show();
			}
		});
        slv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                TrainingBaseInfo info = (TrainingBaseInfo) slv_list.getAdapter().getItem(position);
                // Entries whose id fails Validator.isEffective or equals "0" ignore taps.
                if (Validator.isEffective(info.getId()) && !"0".equals(info.getId())) {
                    if (!info.isShowmap()) {
                        Intent intent = new Intent(mContext, TrainingDoneImageActivity.class);
                        intent.putExtra("id", info.getId());
                        SetTargetDetailActivity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, TrainingDoneColumnActivity.class);
                        intent.putExtra("id", info.getId());

                        SetTargetDetailActivity.this.startActivity(intent);

                        // Only the column screen logs an analytics event, tagged with the page it
                        // came from and a value of 1.
                        Map<String, String> eventMap = new HashMap<String, String>();
                        eventMap.put("by", "训练课程页");
                        MobclickAgent.onEventValue(mContext, "t_done_entry", eventMap, 1);
                    }
                }
            }
        });
    }

    protected void init()
    {
        tb_titlebar.setRightImageRes(R.drawable.icon_training_exit);

        trainingCurtraining(LibConfigure.getTrainingId(mContext));
    }

    /**
     * A RESULT_OK from a child started with request code 2312 is passed up, and this screen closes
     * too.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(2312 == requestCode && Activity.RESULT_OK == resultCode){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    protected void onSearchFinised(int dataType, int result, Object data)
    {
        if(1202 == dataType){
        	TrainingInfo info = (TrainingInfo)data;
            if("200".equals(info.getErrCode())){
            	tv_name.setText(info.getTitle());
            	int days = info.getDays();
            	int period = info.getPeriod();
            	
            	// Integer math truncates: 7 days of a 30-day period gives 700 / 30 = 23%. The bar
            	// takes the raw days and period, so it shows the same ratio without that rounding.
            	int progress = days * 100 / period;
            	tv_progress.setText(progress + "%");
            	pb_progress.setMax(period);
            	pb_progress.setProgress(days);
            	
            	tv_testtime.setText("您已选定跑步时间：" + info.getTrainingdays());
            	tv_all.setText("天");
            	tv_divide.setText("/" + info.getPeriod());
            	tv_completed.setText("" + info.getDays());
            	
            	LibListAdapter adapterCity = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.TrainingCurTrainingItem, false, mContext);
            	slv_list.setAdapter(adapterCity);
            	adapterCity.setData(info.getBaseList());
            	adapterCity.notifyDataSetChanged();
            }else{
            	HardWare.ToastShort(mContext, info);
            }
        }else if(1121 == dataType){
        	// Exit response. On "200" the stored type is reset to -1 and the stored id and name to
        	// empty strings before the refresh broadcast; any other code is only shown as a toast.
        	BaseInfo info = (BaseInfo)data;
            if("200".equals(info.getErrCode())){
                LibConfigure.setTraningId(mContext, "");
                LibConfigure.setTraningType(mContext, -1);
                LibConfigure.setTraningName(mContext, "");
                HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshBySelectedTraining, 1, -1, null);

                setResult(Activity.RESULT_OK);
                finish();
            }else{
            	HardWare.ToastShort(mContext, info);
            }
        }
    }

    protected void onOtherCallback(int msgWhat, int msgArg1, int msgArg2, Object msgObj)
    {
        // On RefreshBySelectedTraining the data is reloaded only while a training id is still stored and passes
        // Validator.isEffective.
        if(msgWhat == MessageConstant.RefreshBySelectedTraining){
            if(Validator.isEffective(LibConfigure.getTrainingId(mContext))) {
                trainingCurtraining(LibConfigure.getTrainingId(mContext));
            }
        }
    }

    /**
     * No request in this screen asks for a dialog, so both hooks answer false.
     */
    protected boolean showDialog(Message msg){
        return false;
    }

    protected boolean closeDialog(Message msg) {
        return false;
    }

    /**
     * The reply comes back to mHandler tagged 1202. onOtherCallback also calls this method to
     * reload the view after a RefreshBySelectedTraining broadcast.
     */
    protected void trainingCurtraining(String trainingid)
    {
        MapCache map = new MapCache();
        map.put("MapKey", mKey + "@1202");
        map.put("Callback", mHandler);
        map.put("DataType", 1202);
        map.put("trainingid", trainingid);

        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
    }

    protected void trainingExit(String id)
    {
        MapCache map = new MapCache();
        map.put("MapKey", mKey + "@1121");
        map.put("Callback", mHandler);
        map.put("DataType", 1121);
        map.put("id", id);

        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
    }

    protected int getLayoutResID() {
        return R.layout.target_settartget;
    }

    private TextView tv_name;
    private TextView tv_completed;
    private TextView tv_all;
    private TextView tv_testtime;

    private TextView tv_progress;
    private TextView tv_divide;
    private ProgressBar pb_progress;
    private SmartListView slv_list;
}
