/*
 * Binds one photo tile of an activity detail view and reports taps on it to the caller's Handler.
 * After LibViewHolder.setInfo runs, a click listener is attached that sends ListItemOperate with
 * 0, the row position and the PhotoInfo itself.
 */
package com.cyraren.activity.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.library.communication.MessageConstant;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.activity.info.PhotoInfo;

public class ActivityDetailPhotoViewHolder extends LibViewHolder {
    private Context context;

    public ActivityDetailPhotoViewHolder(View v, boolean notifyListViewOwner, Context cxt) {
        // With a null view imageview is not assigned here, so the listener step in setInfo throws
        // inside its try and is only printed.
        if (v != null) {
            this.context = cxt;
            imageview = (SmartImageView) v.findViewById(R.id.siv_main);
        }
    }

    @Override
    public void setInfo(ImageAble imgAble, final int position, final Handler Invoker, ImagesNotifyer iNotifyer, boolean N) {
        super.setInfo(imgAble, position, Invoker, iNotifyer, N);
        try {
            final PhotoInfo info = (PhotoInfo) imgAble;
            // A null item returns after the base binding and leaves any listener from an earlier
            // bind in place.
            if (info == null)
                return;
            imageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 0, position, info);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
