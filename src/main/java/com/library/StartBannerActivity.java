/*
 * Intro screen with a single enter button. A click picks the next screen from the login and
 * profile flags kept by LibConfigure, starts it and finishes this activity.
 */
package com.library;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.library.component.SmartFragmentActivity;
import com.library.util.LibConfigure;
import com.cyraren.R;
import com.cyraren.user.InformationEditActivity;
import com.cyraren.user.UserLoginActivity;

/**
 * 首次启动的介绍页，由StartupActivity打开一次；点击进入后按StartupActivity的规则跳转
 */
public class StartBannerActivity extends SmartFragmentActivity {

    private Button btn_enter;

    @Override
    protected int getLayoutResID() {
        return R.layout.app_screens_start_banner;
    }

    @Override
    protected View findViews() {
        btn_enter = (Button) findViewById(R.id.btn_start_banner_enter);
        return null;
    }

    @Override
    protected void getIntentData(Intent intent) {
    }

    @Override
    protected void setListener() {
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enter();
            }
        });
    }

    /**
     * Nothing to set up; the layout is static apart from the button, which setListener wires.
     */
    @Override
    protected void init() {
    }

    /**
     * 已登录且资料完整进入MainActivity，已登录但无资料进入InformationEditActivity，否则进入登录
     */
    private void enter() {
        Intent intent;
        // The profile flag is read only after login is confirmed, so a profile flag left on a
        // logged-out device has no effect on where the user goes.
        if (LibConfigure.isLogined(mContext)) {
            if (LibConfigure.isInformationed(mContext)) {
                intent = new Intent(mContext, MainActivity.class);
            } else {
                intent = new Intent(mContext, InformationEditActivity.class);
            }
        } else {
            intent = new Intent(mContext, UserLoginActivity.class);
        }
        // The choice is fixed when the button is tapped, so a change to either flag afterwards
        // does not affect this launch.
        startActivity(intent);
        // Finishing removes the banner from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void onSearchFinised(int what, int arg, Object result) {
    }

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    protected boolean showDialog(Message msg) {
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }
}
