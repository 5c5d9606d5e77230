/*
 * Shows the user's training totals (distance, count, time, pace) and a one-line notice banner. On
 * each resume it either fills the totals from values cached in LibConfigure when there is no
 * network, or posts request 1115 to the application handler. The reply comes back through mHandler
 * to onSearchFinised, which shows the totals, caches them and hands the result to MainActivity.
 * init requests notice 1387, and a successful reply reveals the banner with the first message's
 * title. The close button shrinks the banner away, and tapping its text opens the message through
 * AdvertisementManager.
 */
package com.cyraren.training;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.BaseApplication;
import com.library.MainActivity;
import com.library.banner.AdvertisementManager;
import com.library.component.SmartFragment;
import com.library.listener.OnFragmentTagChangeListiener;
import com.library.listener.OnRefreshCallback;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.util.UmengHelper;
import com.cyraren.R;
import com.cyraren.info.MessageInfo;
import com.cyraren.info.MessageSheetInfo;
import com.cyraren.training.info.TrainingMainInfo;
import com.cyraren.training.info.TrainingRecordInfo;
import com.library.communication.MessageConstant;

/**
 * 默认Fragment
 */
public class TrainingDefaultFragment extends SmartFragment implements OnRefreshCallback, OnFragmentTagChangeListiener {

    private TextView tv_distance, tv_count, tv_time, tv_pacet;
    private TextView tv_banner;
    private RelativeLayout re_banner;
    private Button btn_banner;
    /**
     * Holds the message shown in the banner; it stays null until a 1387 reply has data, and until
     * then tapping the banner text does nothing.
     */
    private MessageInfo messageInfo;

    @Override
    protected View findViews(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.training_default, null);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_pacet = (TextView) view.findViewById(R.id.tv_pacet);
        tv_banner = (TextView) view.findViewById(R.id.tv_banner);
        btn_banner = (Button) view.findViewById(R.id.btn_banner);
        re_banner = (RelativeLayout) view.findViewById(R.id.re_banner);

        // The custom typeface is applied only to the four number views; when HardWare returns
        // none, they keep the layout's font.
        Typeface typeface = HardWare.getInstance(mContext).getTypeFace(mContext);
        if (typeface != null) {
            tv_distance.setTypeface(typeface);
            tv_count.setTypeface(typeface);
            tv_time.setTypeface(typeface);
            tv_pacet.setTypeface(typeface);
        }
        return view;
    }

    @Override
    protected void onSearchFinised(int what, int arg1, Object obj) {
        // A 200 reply that carries a record shows and caches the server totals. Any other code
        // falls back to the cached ones, and a 200 reply without a record leaves the views
        // unchanged. MainActivity is notified in every case, so mContext must be a MainActivity.
        if (1115 == what) {
            TrainingMainInfo mainInfo = (TrainingMainInfo) obj;
            if ("200".equals(mainInfo.getErrCode())) {
                TrainingRecordInfo recordInfo = mainInfo.getRecordInfo();
                if (recordInfo != null) {
                    String distance = recordInfo.getTotaldistances();
                    String count = recordInfo.getTotalcounts();
                    String time = recordInfo.getTotaltimes();
                    String pace = recordInfo.getPerpace();
                    tv_distance.setText(distance);
                    tv_count.setText(count);
                    tv_time.setText(time);
                    tv_pacet.setText(pace);

                    // The count is cached through setHours and the time through setRunTimes; the
                    // fallback branches read them back with the matching getters, so both sides
                    // must keep this pairing.
                    LibConfigure.setDistance(mContext, distance);
                    LibConfigure.setHours(mContext, count);
                    LibConfigure.setRunTimes(mContext, time);
                    LibConfigure.setPace(mContext, pace);
                }
            } else {
                String distance = LibConfigure.getDistance(mContext);
                String count = LibConfigure.getHours(mContext);
                String time = LibConfigure.getRunTimes(mContext);
                String pace = LibConfigure.getPace(mContext);
                tv_distance.setText(distance);
                tv_count.setText(count);
                tv_time.setText(time);
                tv_pacet.setText(pace);
            }

            ((MainActivity) mContext).onTrainingMain(mainInfo);
        } else if (1387 == what) {
            // The banner is shown only for a 200 reply with at least one message; in any other
            // case it keeps its current visibility.
            MessageSheetInfo info = (MessageSheetInfo) obj;
            if ("200".equals(info.getErrCode())) {
                try {
                    if (info.getDatas() != null && info.getDatas().size() > 0) {
                        re_banner.setVisibility(View.VISIBLE);
                        messageInfo = info.getDatas().get(0);
                        tv_banner.setText(messageInfo.getTitle());
                    }
                } catch (Exception e) {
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
    protected void init() {
        // Caps the banner text at two thirds of the screen width; on a 1080-pixel screen that is
        // 720.
        int width = HardWare.getScreenWidth(mContext);
        int maxWidth = width * 2 / 3;
        tv_banner.setMaxWidth(maxWidth);

        getNotice();
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setListener() {
        btn_banner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both axes animate from the current scale to 0. The layout is set to GONE only
                // when the animation ends, so it stops taking space only after it has visibly
                // shrunk.
                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(re_banner, View.SCALE_X, 0f);
                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(re_banner, View.SCALE_Y, 0f);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
                animatorSet.start();

                animatorSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        re_banner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
            }
        });

        tv_banner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (messageInfo == null) {
                    return;
                }
                UmengHelper.uMengCollection(mContext, "首页-开始‘GO’", "main_btn");
                AdvertisementManager.getInstance(mContext).onBannerBarClick(mContext, messageInfo, -1);
            }
        });
    }

    @Override
    protected void onOtherCallback(int adapterID, int arg0, int arg1, Object arg2) {
        // A callback with adapter id 22 and code 2801 reloads the totals, the same way a refresh
        // does.
        if (22 == adapterID && 2801 == arg0) {
            trainingMain("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initValues();
    }

    /**
     * Offline, the cached totals appear at once and no request is sent. Online, the views change
     * only when the 1115 reply arrives.
     */
    private void initValues() {

        if (!HardWare.checkNetworkState(mContext)) {
            String distance = LibConfigure.getDistance(mContext);
            String count = LibConfigure.getHours(mContext);
            String time = LibConfigure.getRunTimes(mContext);
            String pace = LibConfigure.getPace(mContext);
            tv_distance.setText(distance);
            tv_count.setText(count);
            tv_time.setText(time);
            tv_pacet.setText(pace);
        } else {
            trainingMain("");
        }

    }

    /**
     * MapKey joins this fragment's mKey with the request code, and Callback is the handler that
     * delivers the reply to onSearchFinised with what 1115. Every caller shown passes an empty id.
     */
    protected void trainingMain(String id) {
        MapCache cache = new MapCache();
        cache.put("MapKey", mKey + "@" + 1115);
        cache.put("Callback", mHandler);
        cache.put("id", id);
        cache.put("DataType", 1115);

        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
    }

    /**
     * Same request shape as trainingMain, but with code 1387 and no id.
     */
    protected void getNotice() {
        MapCache cache = new MapCache();
        cache.put("MapKey", mKey + "@" + 1387);
        cache.put("Callback", mHandler);
        cache.put("DataType", 1387);

        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
    }

    /**
     * Unlike onResume, a refresh sends the request without checking the network state first.
     */
    @Override
    public void onRefresh() {
        trainingMain("");
    }

    @Override
    public void onSelected(int position, Fragment lastFragment, int curPosition, Fragment curFragment) {

    }

    @Override
    public void onUnSelected(int position, Fragment lastFragment, int curPosition, Fragment curFragment) {
    }

}
