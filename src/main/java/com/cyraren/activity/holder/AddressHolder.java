/*
 * Shows the address text of an AddressInfo item in one TextView after the base LibViewHolder
 * binding; a null item or a failed cast leaves the text from any earlier bind unchanged, and a
 * failed cast also prints a stack trace.
 */
package com.cyraren.activity.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.cyraren.R;
import com.cyraren.activity.info.AddressInfo;

public class AddressHolder extends LibViewHolder {
    private Context context;
    TextView tv_address;

    public AddressHolder(View v, boolean notifyListViewOwner, Context cxt) {
        // With a null view tv_address stays null, so setText in setInfo throws inside its try and
        // is only printed.
        if (v != null) {
            this.context = cxt;
            tv_address = (TextView) v.findViewById(R.id.tv_address);
        }
    }

    @Override
    public void setInfo(ImageAble imgAble, final int position, final Handler Invoker, ImagesNotifyer iNotifyer, boolean N) {
        super.setInfo(imgAble, position, Invoker, iNotifyer, N);
        try {
            final AddressInfo info = (AddressInfo) imgAble;
            if (info == null)
                return;
            tv_address.setText(info.getAddress());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
