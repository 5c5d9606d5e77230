/*
 * Binds a photo tile by assigning the siv_main image view and leaving all binding to
 * LibViewHolder.setInfo; it adds no click handling, and the PhotoInfo cast only throws when an
 * item of another type is passed.
 */
package com.cyraren.activity.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.activity.info.PhotoInfo;

public class ActivityPhotoViewHolder extends LibViewHolder {
    private Context context;

    public ActivityPhotoViewHolder(View v, boolean notifyListViewOwner, Context cxt) {
        this.context = cxt;
        // There is no null check here, so v must not be null.
        imageview = (SmartImageView) v.findViewById(R.id.siv_main);

    }

    @Override
    public void setInfo(ImageAble imgAble, final int position, final Handler Invoker, ImagesNotifyer iNotifyer, boolean N) {
        super.setInfo(imgAble, position, Invoker, iNotifyer, N);
        PhotoInfo info = (PhotoInfo) imgAble;

    }
}
