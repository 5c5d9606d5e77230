/*
 * Shows one picked image with a caption box and uploads them as a share for an activity. The title
 * bar's right action builds a request map keyed by mKey plus "@1180" and posts it to the
 * application handler. The reply comes back through onSearchFinised with dataType 1180. A "200"
 * code sets RESULT_OK and closes the screen, and the server message is shown as a toast either
 * way.
 */
package com.cyraren.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartFragmentActivity;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.VeDate;
import com.library.view.SmartImageAdjustView;
import com.cyraren.R;

/**
 * 活动_晒图
 *
 */
public class ActivityAddPictureActivity extends SmartFragmentActivity {

    ImageAble mImage;// 选择的图片
    /**
     * Activity id from the "aid" extra, sent as "aid" in the upload request.
     */
    String mId;

    EditText et_content;// 图片简介

    SmartImageAdjustView siav_image;// 显示图片视图

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_addpicture;
    }

    @Override
    protected void getIntentData(Intent intent) {
        mId = intent.getStringExtra("aid");
        // The image arrives as a Parcelable extra and may be null; the submit handler allows for
        // that.
        mImage = (ImageAble) intent.getParcelableExtra("image");
    }

    @Override
    protected View findViews() {
        siav_image = (SmartImageAdjustView) findViewById(R.id.siav_image);
        et_content = (EditText) findViewById(R.id.et_content);
        return null;
    }

    @Override
    protected void setListener() {
        tb_titlebar.setRightOperationClickListener(new ButtonOnCLickListener());
    }

    @Override
    protected void init() {

        tb_titlebar.setRightImageRes(R.drawable.icon_group_submit);

        // Fills siav_image with the chosen image, using color_6 as the fill colour passed to the
        // loader.
        mImagesNotifyer.loadShowImage(mHandler, mImage, siav_image,
                R.color.color_6);// 为图片填充选中的图片

    }

    @Override
    protected void onSearchFinised(int dataType, int arg, Object obj) {

        if (dataType == 1180) {// 活动晒图

            BaseInfo info = (BaseInfo) obj;
            // Only error code "200" counts as success; on any other code the screen stays open so
            // the user can retry.
            if ("200".equals(info.getErrCode())) {
                setResult(RESULT_OK);
                finish();
            }
            // The toast is shown on both success and failure, after finish() on success.
            HardWare.ToastShort(mContext, info);
        }

    }

    @Override
    protected void onOtherCallback(int delayTime, int communicateSN,
                                   int recallId, Object obj) {

    }

    @Override
    protected boolean showDialog(Message msg) {
        return true;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }

    class ButtonOnCLickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {// 发布

            // With no image, an empty path is sent as imgkey rather than null.
            String path = "";
            if (mImage != null) {
                path = mImage.getImageFilePath();
            }
            // Type 3 is fixed for this share, and the current date-time string is sent as its
            // name; the caption is taken from et_content at click time.
            apiShareupload(3, "" + VeDate.getCurDateTime(), path, mId,
                    et_content.getText().toString());
        }
    }

    /**
     * 调用活动晒图
     */
    protected void apiShareupload(int type, String name, String imgkey,
                                  String aid, String content) {
        MapCache requstMap = new MapCache();
        // The MapKey combines this screen's mKey with the data type, and DataType 1180 is what
        // onSearchFinised matches on when the reply returns.
        final String key = mKey + "@1180";
        requstMap.put("MapKey", key);
        requstMap.put("Callback", mHandler);
        requstMap.put("DataType", 1180);
        requstMap.put("type", type);
        requstMap.put("name", name);
        requstMap.put("imgkey", imgkey);
        requstMap.put("aid", aid);
        requstMap.put("content", content);
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, requstMap);
    }

}
