/*
 * Binds one share channel entry from a CategoryInfo, writing only its name in setInfo. The icon
 * view found in the constructor is handed to the base class through the inherited imageview field.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.CategoryInfo;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;

/**
 * 分享-分享渠道
 */
public class ShareHolder extends LibViewHolder {
    private Context context;

    public ShareHolder(View converView, boolean divider, Context ctx) {
        if (null != converView) {
            context = ctx;
            imageview = (SmartImageView) converView.findViewById(R.id.siv_icon);
            nameview = (TextView) converView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public void setInfo(ImageAble tmp, int position, Handler handler, ImagesNotifyer notifyer, boolean scroll) {
        // The base bind runs first, even for a null item.
        super.setInfo(tmp, position, handler, notifyer, scroll);

        try {
            // Any other item type throws here, and the catch prints it, leaving the name
            // unchanged.
            CategoryInfo info = (CategoryInfo) tmp;

            if (null == info) {
                return;
            }

            nameview.setText(info.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
