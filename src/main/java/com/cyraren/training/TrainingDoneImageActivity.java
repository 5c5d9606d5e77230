/*
 * Shows one finished training record as an image card. The record id comes from the launching
 * intent. init sends a data request of type 1118 through the application handler. The reply comes
 * back to onSearchFinised, which fills the photo, distance, pace, user name and avatar, date and
 * duration. It also keeps the photo URL, which the photo's click handler later passes to the
 * full-image screen.
 */
package com.cyraren.training;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.library.BaseApplication;
import com.library.component.SmartFragmentActivity;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.VeDate;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.training.info.PlanInfo;
import com.library.communication.MessageConstant;

public class TrainingDoneImageActivity extends SmartFragmentActivity {

    String mId;
    SmartImageCircleView sicv_avatar;
    SmartImageView siv_image;
    TextView tv_distance;
    TextView tv_pace;
    TextView tv_hours;
    TextView tv_name;
    TextView tv_date;
    @Override
    protected void getIntentData(Intent it) {
        // May be null if the extra is absent; it is passed unchanged as the "id" field of the
        // request.
        mId = it.getStringExtra("id");
    }

    @Override
    protected View findViews() {
        siv_image = (SmartImageView) findViewById(R.id.siv_image);
        sicv_avatar = (SmartImageCircleView) findViewById(R.id.sicv_avatar);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_pace = (TextView) findViewById(R.id.tv_pace);
        tv_hours = (TextView) findViewById(R.id.tv_hours);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_date = (TextView) findViewById(R.id.tv_date);
        // The shared typeface can be null, in which case the numeric fields keep the layout's
        // font; name and date never get it.
        Typeface tf = HardWare.getInstance(mContext).getTypeFace(mContext);
        if (null != tf) {
            tv_distance.setTypeface(tf);
            tv_pace.setTypeface(tf);
            tv_hours.setTypeface(tf);
        }
        return null;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.training_done_image;
    }

    @Override
    protected void setListener() {
        // imgurl is read when the click happens, not when the listener is set, so a tap before a
        // successful reply passes a null "imgurl" extra.
        siv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(TrainingDoneImageActivity.this, ShowImgDetailActivity.class);
                it.putExtra("imgurl", imgurl);
                startActivity(it);
            }
        });
    }

    /**
     * Written only by a successful 1118 reply; stays null until then.
     */
    private String imgurl;
    @Override
    protected void init() {
        tb_titlebar.setTitle(getString(R.string.punch_the_clock));
        // The request is asynchronous, so no view is filled here; the results arrive later through
        // onSearchFinised.
        trainingRecordDetail(mId);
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
    protected void onOtherCallback(int dataType, int errCode, int arg2, Object obj) {
    }

    @Override
    protected void onSearchFinised(int dataType, int errCode, Object obj) {

        switch (dataType) {
            // 1118 matches the DataType and the "@1118" MapKey suffix set in trainingRecordDetail,
            // so only this screen's own request is handled here.
            case 1118:
                PlanInfo info = (PlanInfo) obj;
                // The status is compared as the string "200"; any other value, including null,
                // leads to a toast built from the reply instead of filling the views.
                if ("200".equals(info.getErrCode())) {
                    info.setScaleType(2005);
                    mImagesNotifyer.loadShowImage(mHandler, info, siv_image, R.color.color_transparent);
                    tv_distance.setText(info.getDistance());
                    tv_pace.setText(info.getPace());
                    imgurl = info.getImageUrl();
                    UserInfo userInfo = info.getUserinfo();
                    if (null != userInfo) {
                        tv_name.setText(userInfo.getName());
                        mImagesNotifyer.loadShowImage(mHandler, userInfo, sicv_avatar, R.drawable.icon_touxiang);
                    }
                    // Duration must parse as a long; a null or non-numeric value throws and is
                    // swallowed. The date, set just before, still shows, while the hours field
                    // keeps its previous text.
                    try {
                        tv_date.setText(info.getDate());
                        tv_hours.setText(VeDate.getTimeHHmmss(Long.parseLong(info.getDuration())));
                    } catch (Exception e) {
                    }
                } else {
                    HardWare.ToastShort(mContext, info);
                }
                break;
        }
    }

    /**
     * The request is a MapCache message: the Callback entry makes the reply go back to this
     * screen's mHandler, and the MapKey joins this screen's key with the data type.
     */
    protected void trainingRecordDetail(String id) {
        MapCache map = new MapCache();
        map.put("MapKey", mKey + "@1118");
        map.put("Callback", mHandler);
        map.put("DataType", 1118);
        map.put("id", id);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
    }
}
