/*
 * Shows a single badge in a full-screen view. The badge image URL, name, description and a "new
 * badge" flag are read from the launching Intent in getIntentData, then applied in init. A
 * background ring spins forever behind the badge. The back button and the system back key both
 * close the screen with a zoom_out exit animation.
 */
package com.cyraren.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.library.component.SmartFragmentActivity;
import com.library.image.ImageAble;
import com.library.util.HardWare;
import com.library.view.SmartImageView;
import com.cyraren.R;

/** * 用户勋章展示界面 */
public class UserBadgeActivity extends SmartFragmentActivity {
    private Button btn_back;
    private TextView tv_stutausbar, tv_name, tv_intro;
    private SmartImageView siv_image, iv_cicle, siv_new_medel;
    private String url, name, intro;
    /**
     * Read from the "newMedel" extra, defaulting to false. Only when it is true is the new-badge
     * marker shown.
     */
    private boolean newMedel;

    @Override
    protected void getIntentData(Intent it) {
        url = it.getStringExtra("url");
        name = it.getStringExtra("name");
        intro = it.getStringExtra("intro");
        // Any missing string extra leaves its field null; init then passes that null to the image
        // loader or the TextView.
        newMedel = it.getBooleanExtra("newMedel",false);
    }

    @Override
    protected View findViews() {
        btn_back = (Button) findViewById(R.id.btn_back);
        tv_stutausbar = (TextView) findViewById(R.id.tv_stutausbar);
        siv_image = (SmartImageView) findViewById(R.id.siv_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        // This view is bound to siv_imagebg and is the one rotated in init.
        iv_cicle = (SmartImageView) findViewById(R.id.siv_imagebg);
        siv_new_medel = (SmartImageView) findViewById(R.id.siv_new_medel);
        HardWare.setViewLayoutParams(siv_image, 0.6, 1.0);
        return null;
    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // The exit animation must be set right after finish() to replace the default
                // transition; 0 means the screen underneath gets no enter animation.
                overridePendingTransition(0, R.anim.zoom_out);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.zoom_out);
    }

    @Override
    protected void init() {
        try {
            // Translucent bars apply only on API 19 and above, and only when the device has no
            // navigation bar. In that case tv_stutausbar stays visible as a spacer under the
            // status bar; otherwise it is hidden.
            if (Build.VERSION.SDK_INT >= 19) {
                // 无虚拟导航栏时使用透明状态栏和导航栏
                if (!HardWare.checkDeviceHasNavigationBar(mContext)) {
                    ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
                if (HardWare.checkDeviceHasNavigationBar(mContext)) {
                    tv_stutausbar.setVisibility(View.GONE);
                } else {
                    tv_stutausbar.setVisibility(View.VISIBLE);
                }
            } else {
                tv_stutausbar.setVisibility(View.GONE);
            }
            siv_new_medel.setVisibility(newMedel?View.VISIBLE:View.GONE);
            // The badge image loads asynchronously through mImagesNotifyer, with a transparent
            // color shown until it arrives.
            ImageAble imageAble = new ImageAble();
            imageAble.setImageUrl(url);
            mImagesNotifyer.loadShowImage(mHandler, imageAble, siv_image, R.color.color_transparent);
            tv_name.setText(name);
            tv_intro.setText(intro);
            // Pivots at 0.5 of the view's own width and height, so the ring turns about its
            // center. It makes one full turn every 12,000 ms, and repeat count -1 repeats it
            // without end.
            RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            anim.setInterpolator(lin);
            anim.setDuration(12000);
            anim.setRepeatCount(-1);
            anim.setRepeatMode(Animation.RESTART);
            iv_cicle.startAnimation(anim);
        } catch (Exception e) {
        }
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.user_badge_dialog;
    }

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    protected void onSearchFinised(int type, int arg, Object data) {

    }

    @Override
    protected boolean showDialog(Message msg) {
        // Returns false for every message, as closeDialog does.
        return false;
    }
}
