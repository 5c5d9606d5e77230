/*
 * Runs a splash screen that, after a short delay or a tap, decides which screen the app opens
 * next. Each onResume resets the progress and the jump flag, cancels any pending jump and calls
 * showBanner. When a splash image URL is set, showBanner loads the image only inside its start and
 * end window, animates the circular progress bar on a worker thread, and schedules showHelp after
 * 3 seconds. With no URL, it hides the banner area and schedules showHelp after 2 seconds. Tapping
 * the banner area jumps at once, while tapping the image opens the configured splash URL in an
 * HTML page and sets hasJump so the delayed jump is skipped. showHelp chooses the next screen and
 * finishes this activity.
 */
package com.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.library.banner.info.BannerInfo;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartHtmlActivity;
import com.library.util.LibConfigure;
import com.library.util.UmengHelper;
import com.library.util.Validator;
import com.library.util.VeDate;
import com.library.view.CircleProgressBar;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.user.InformationEditActivity;
import com.cyraren.user.UserLoginActivity;

/** 启动Activity */
public class StartupActivity extends SmartFragmentActivity {

    private SmartImageView iv_welcome;
    // 总进度
    private int totalProgress = 100;
    // 当前进度
    private int currentProgress;
    
    private CircleProgressBar circleProgressBar;
    
    private RelativeLayout re_banner;
    
    // 是否已经跳转.
    private boolean hasJump = false;
    
    // 最近一次延迟跳转的任务
    private Runnable jumpRunnable;
    
    @Override
    protected int getLayoutResID() {
        // When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, layout id 0 is returned instead
        // of the startup layout.
        return ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) ? 0 : R.layout.library_activity_startup;
    }
    
    @Override
    protected View findViews() {
        iv_welcome = (SmartImageView) this.findViewById(R.id.giv_welcome);
        circleProgressBar = (CircleProgressBar) findViewById(R.id.circleProgressbar);
        re_banner = (RelativeLayout) findViewById(R.id.re_banner);
        return null;
    }
    
    @Override
    protected void init() {
    }
    
    @Override
    protected void setListener() {
        // 设置广告监听
        
        re_banner.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Setting hasJump stops the delayed runnable from routing a second time, and
                // progress 100 ends the progress loop.
                hasJump = true;
                currentProgress = 100;
                showHelp();
            }
        });

        iv_welcome.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                String url = LibConfigure.getSplashUrl(mContext);
                if (Validator.isEffective(url)) {
                    UmengHelper.uMengCollection(mContext, "启动-广告", "main_btn");
                    // The same two flags are set before leaving. onResume resets them when the
                    // user returns, which restarts the countdown.
                    hasJump = true;
                    currentProgress = 100;
                    Intent intent = new Intent(mContext, SmartHtmlActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "广告");
                    startActivity(intent);
                }
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        currentProgress = 0;
        hasJump = false;
        // Removing the last scheduled jump before showBanner posts a new one keeps only one
        // delayed jump pending.
        mHandler.removeCallbacks(jumpRunnable);
        showBanner();
    }
    
    @Override
    protected void onSearchFinised(int msgType, int curpage, Object data) {
        switch (msgType) {
        
        }
    }
    
    @Override
    protected void onOtherCallback(int msgType, int arg1, int arg2, Object arg3) {
        
    }

    private void showHelp() {
        // While the startup-UI flag is set, the intro screen opens and the flag is cleared, so
        // later launches go straight to routing.
        if (LibConfigure.isStartupUIShow(mContext)) {
            LibConfigure.setStartupUIShow(mContext, false);
            Intent intent = new Intent(mContext, StartBannerActivity.class);
            mContext.startActivity(intent);
            ((Activity) mContext).finish();
        } else {
            // A logged-in user with information complete goes to MainActivity, and one without it
            // goes to InformationEditActivity. Otherwise the user goes to UserLoginActivity.
            if (LibConfigure.isLogined(mContext)) {

                //进入系统的主Activity
                if (LibConfigure.isInformationed(mContext)) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, InformationEditActivity.class);
                    mContext.startActivity(intent);
                }

            } else {
                Intent intent = new Intent(mContext, UserLoginActivity.class);
                mContext.startActivity(intent);
            }
            ((Activity) mContext).finish();
        }
    }
    
    private void showBanner() {
        BannerInfo banner = new BannerInfo();
        banner.setImageUrl(LibConfigure.getSplashImg(mContext));
        banner.setStartTime(LibConfigure.getSplashStart(mContext));
        banner.setEndTime(LibConfigure.getSplashEnd(mContext));
        banner.setDurTime(LibConfigure.getSplashDuring(mContext));
        if (Validator.isEffective(banner.getImageUrl())) {
            // The image is loaded only between its start and end time. The progress thread and the
            // 3-second countdown run whenever a URL is set, even outside that window.
            if (VeDate.isOverDate(banner.getStartTime())
                    && !VeDate.isOutDate(banner.getEndTime())
                    && Validator.isEffective(banner.getImageUrl())) {
                try {
                    mImagesNotifyer.loadShowImage(mHandler, banner, iv_welcome, R.drawable.startup);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ProgressRunable runnable = new ProgressRunable();
            new Thread(runnable).start();
            mHandler.postDelayed(jumpRunnable = new Runnable() {

                public void run() {
                    if (!hasJump) {
                        showHelp();
                    }
                }
            }, 3 * 1000);// 延迟3秒后进入
        } else {
            re_banner.setVisibility(View.GONE);
            mHandler.postDelayed(jumpRunnable = new Runnable() {

                public void run() {
                    if (!hasJump) {
                        showHelp();
                    }
                }
            }, 2 * 1000);// 延迟2秒后进入
        }
    }
    
    class ProgressRunable implements Runnable {

        @Override
        public void run() {
            // The loop advances one step every 30 ms, so a full run from 0 to 100 takes about 3
            // seconds, matching the delay. Setting currentProgress to 100 from a tap stops it
            // early.
            while (currentProgress < totalProgress) {
                currentProgress += 1;
                circleProgressBar.setProgress(currentProgress);
                try {
                    Thread.sleep(30);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
    
    @Override
    protected boolean showDialog(Message message) {
        return false;
    }
    
    @Override
    public void onBackPressed() {
    }
    
    @Override
    protected void getIntentData(Intent mIntent) {
        
    }
    
    @Override
    protected boolean closeDialog(Message message) {
        return false;
    }
}
