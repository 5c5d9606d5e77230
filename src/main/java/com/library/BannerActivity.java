/*
 * Shows one advertisement banner in a box sized from two ratios, filled asynchronously. init calls
 * getBanner, which posts a request tagged 1309 along with this activity's handler to the
 * application handler; a result with target 1309 reaches onSearchFinised, which stores the sheet's
 * first message and loads its image. Tapping the banner logs analytics and a banner click for that
 * stored message before closing, while the close button and back key only close, each with the
 * same slide-out animation.
 */
package com.library;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.library.banner.AdvertisementManager;
import com.library.component.SmartFragmentActivity;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.UmengHelper;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.info.MessageInfo;
import com.cyraren.info.MessageSheetInfo;
import com.library.communication.MessageConstant;

/**
 * 广告页面
 */
public class BannerActivity extends SmartFragmentActivity {

    private ImageView iv_close;
    private SmartImageView siv_banner;
    private LinearLayout ll_banner;

    private MessageInfo message;

    @Override
    protected View findViews() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        siv_banner = (SmartImageView) findViewById(R.id.siv_banner);
        ll_banner = (LinearLayout) findViewById(R.id.ll_banner);

        // Scales the banner container by the factors 0.8 and 4/3.
        HardWare.setViewLayoutParams(ll_banner, 0.8, 1.3333333333333333);

        return null;
    }

    @Override
    protected void setListener() {
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.push_top_out);
            }
        });

        siv_banner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UmengHelper.uMengCollection(mContext, "首页-广告", "main_btn");
                //广告条统计
                AdvertisementManager.getInstance(mContext).onBannerBarClick(mContext, message, -1);
                finish();
                overridePendingTransition(0, R.anim.push_top_out);
            }
        });
    }

    @Override
    protected void getIntentData(Intent intent) {
    }

    @Override
    protected void init() {
        getBanner();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.banner_activity;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.push_top_out);
        // finish and the transition run first, so the exit uses push_top_out.
        super.onBackPressed();
    }

    @Override
    protected void onSearchFinised(int target, int sub_target, Object obj) {
        switch (target) {
            case 1309:
                MessageSheetInfo messageSheetInfo = (MessageSheetInfo) obj;
                // Only error code "200" is used; any other code leaves the banner empty.
                if ("200".equals(messageSheetInfo.getErrCode())) {
                    // An empty or missing data list throws here and is swallowed, leaving message
                    // unchanged.
                    try {
                        message = messageSheetInfo.getDatas().get(0);
                        if (message != null) {
                            // The image loads through mHandler, with img_group_bg as the
                            // placeholder drawable.
                            mImagesNotifyer.loadShowImage(mHandler, message, siv_banner,
                                    R.drawable.img_group_bg);
                        }
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    @Override
    protected void onOtherCallback(int target, int sub_target, int code, Object obj) {
    }

    @Override
    protected boolean showDialog(Message msg) {
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }

    protected void getBanner() {
        MapCache event = new MapCache();
        // The key joins mKey and the request type, e.g. mKey "A" gives "A@1309".
        event.put("MapKey", mKey + "@1309");
        event.put("Callback", mHandler);
        event.put("DataType", 1309);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, event);
    }
}
