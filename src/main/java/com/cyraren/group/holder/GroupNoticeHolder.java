/*
 * Shows a group notice (BannerInfo) as a titled row and reports taps to the Handler. The
 * constructor finds the root layout and title once. setInfo sets the title and replaces the root's
 * click listener, which sends NTF_ITEM_CLICK with NTF_ITEM_GROUP_NOTICE, the row position and the
 * info captured at bind time.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.banner.info.BannerInfo;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.cyraren.R;

public class GroupNoticeHolder extends LibViewHolder {
    LinearLayout ll_root;

    private Context context;
    public GroupNoticeHolder(View convertView, boolean needResize, Context context){
        super();
        if(null != convertView) {
            this.context = context;
            ll_root = (LinearLayout)convertView.findViewById(R.id.ll_root);
            nameview = (TextView)convertView.findViewById(R.id.tv_title);

        }
    }

    @Override
    public void setInfo(ImageAble meInfo, final int position, final Handler handler, ImagesNotifyer imageNotifyer, boolean setSrc) {
        super.setInfo(meInfo, position,handler, imageNotifyer, setSrc);
        try {
            final BannerInfo info = (BannerInfo)meInfo;
            if(null == info)
                return;
            nameview.setText(info.getTitle());
            // The listener is replaced on every bind, so a click reports the position and info of
            // the latest bind rather than of an earlier item shown in this view.
            ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HardWare.sendMessage(handler, R.id.NTF_ITEM_CLICK,
                            R.id.NTF_ITEM_GROUP_NOTICE, position, info);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
