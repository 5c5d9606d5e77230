/*
 * Full-screen image viewer. getIntentData stores the imgurl extra, findViews binds the image view,
 * setListener makes a tap finish the screen, and init loads the image into the view.
 */
package com.cyraren.training;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.library.component.SmartFragmentActivity;
import com.library.image.ImageAble;
import com.library.view.SmartImageView;
import com.cyraren.R;

/**
 * 全屏显示打卡图片，图片地址由"imgurl"传入；点击图片关闭
 */
public class ShowImgDetailActivity extends SmartFragmentActivity {

    private String mImgurl;
    private SmartImageView siv_img_detail;

    @Override
    protected void getIntentData(Intent it) {
        mImgurl = it.getStringExtra("imgurl");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.app_screens_img_detail;
    }

    @Override
    protected View findViews() {
        // Returns null after binding; the view is kept in siv_img_detail for setListener and init.
        siv_img_detail = (SmartImageView) findViewById(R.id.siv_img_detail);
        return null;
    }

    @Override
    protected void setListener() {
        // Dereferences siv_img_detail, so it relies on findViews having bound it first.
        siv_img_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        // 地址为空时不加载，只显示空白
        if (mImgurl != null) {
            ImageAble image = new ImageAble();
            image.setImageUrl(mImgurl);
            // Wraps the URL in a new ImageAble and hands it to the inherited image loader with
            // mHandler. The transparent color resource is passed as the last argument.
            mImagesNotifyer.loadShowImage(mHandler, image, siv_img_detail, R.color.color_transparent);
        }
    }

    @Override
    protected void onSearchFinised(int dataType, int errCode, Object obj) {
    }

    @Override
    protected void onOtherCallback(int dataType, int errCode, int arg2, Object obj) {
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
