/*
 * Shows a web article from a URL handed in by the intent and lets the user toggle its favorite
 * state with the title bar's right button. getIntentData reads the url, title, id, module and
 * starting favorite flag, and init paints the button from that flag. A click sends a data request
 * of type 1130 through the application handler. onSearchFinised flips the flag and the button only
 * when the reply's error code is "200".
 */
package com.cyraren.news;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.AbstractHtmlActivity;
import com.library.info.BaseInfo;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.cyraren.R;

public class ArticleHtmlActiity extends AbstractHtmlActivity {

    String mTitle="", mId;
    int mModule;
    boolean  mIsfavority;
    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        mUrl = intent.getStringExtra("url");
        mTitle = intent.getStringExtra("title");
        mId = intent.getStringExtra("id");
        // Module falls back to -1 when the extra is absent, and that value goes unchanged into the
        // 1130 request.
        mModule = intent.getIntExtra("module", -1);
        mIsfavority = intent.getBooleanExtra("isfavority", false);
    }

    @Override
    protected void init() {
        super.init();
        tb_titlebar.setRightImageRes(R.drawable.btn_collect);
        tb_titlebar.setRightSelected(mIsfavority);
    }

    @Override
    protected void setListener() {
        super.setListener();
        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // mIsfavority is not changed here; it flips only after a successful 1130 reply, so
                // quick repeated taps all send the same operate value.
                collection(mId, mModule, mIsfavority?2:1);
            }
        });
    }

    @Override
    protected String getTitleStr() {
        return mTitle;
    }



    protected boolean willShowProgressBar() {
        return false;
    }

    protected int getWebType() {
        return 0;
    }



    @Override
    protected void onSearchFinised(int dataType, int arg1, Object data) {
        super.onSearchFinised(dataType, arg1, data);
        if (1130 == dataType) {
            BaseInfo baseInfo = (BaseInfo) data;
            if ("200".equals(baseInfo.getErrCode())) {
                // The local flag is the only record of the favorite state, so it is inverted
                // instead of being reloaded from the server.
                mIsfavority = !mIsfavority;
                tb_titlebar.setRightSelected(mIsfavority);
            }
            // The toast is shown for every 1130 reply, whether or not it succeeded.
            HardWare.ToastShort(mContext, baseInfo);
        }
    }

    protected void collection(String id, int module, int operate) {
        MapCache mapCache = new MapCache();
        // MapKey joins mKey and the data type, so an mKey of "abc" gives "abc@1130"; Callback
        // routes the reply back to this activity's mHandler.
        mapCache.put("MapKey", mKey + "@1130");
        mapCache.put("Callback", mHandler);
        mapCache.put("DataType", 1130);
        mapCache.put("id", id);
        mapCache.put("module", module);
        mapCache.put("operate", operate);

        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
    }

    protected boolean closeDialog(Message msg) {
        return false;
    }

    protected boolean showDialog(Message msg) {
        return false;
    }

}
