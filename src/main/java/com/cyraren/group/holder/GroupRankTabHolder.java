/*
 * Binds a ranking tab (CategoryInfo) into a single text view, copying its name and mirroring isSel
 * into the view's selected state on every bind.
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
import com.cyraren.R;

/** 排行榜标签 Holder */
public class GroupRankTabHolder extends LibViewHolder {

    private Context context;
    public GroupRankTabHolder(View convertView, boolean needResize, Context context){
        super();
        if(null != convertView) {
            this.context = context;
            nameview = (TextView)convertView.findViewById(R.id.tv_choose);
        }
    }

    @Override
    public void setInfo(ImageAble meInfo, int position, Handler handler, ImagesNotifyer imageNotifyer, boolean setSrc) {
        super.setInfo(meInfo, position,handler, imageNotifyer, setSrc);
        try {
            final CategoryInfo info = (CategoryInfo)meInfo;
            if(null == info)
                return;
            nameview.setText(info.getName());
            // The selected state is set on every bind in both directions, so a reused tab is
            // cleared when its new category is not selected.
            nameview.setSelected(info.isSel());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
