/*
 * Binds one group (GroupInfo) into a grid or list cell. The constructor looks up the avatar, name,
 * frame, badge and highlight views once. Each setInfo call runs the base binding first and then
 * sets the highlight, frame, badge and name from the info. Any exception while binding is printed,
 * not thrown, and the views set so far keep their new values.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.group.info.GroupInfo;

public class GroupMainGroupHolder extends LibViewHolder {

    RelativeLayout rl_backgroup;
    View v_flat;
    SmartImageView siv_sub;

    private Context context;
    public GroupMainGroupHolder(View convertView, boolean needResize, Context context){
        super();
        if(null != convertView) {
            this.context = context;
            imageview = (SmartImageCircleView)convertView.findViewById(R.id.sicv_group);
            nameview = (TextView)convertView.findViewById(R.id.tv_name);
            rl_backgroup = (RelativeLayout)convertView.findViewById(R.id.rl_backgroup);
            siv_sub = (SmartImageView)convertView.findViewById(R.id.siv_sub);
            v_flat = convertView.findViewById(R.id.v_flat);
        }
    }

    @Override
    public void setInfo(ImageAble meInfo, final int position, final Handler handler, ImagesNotifyer imageNotifyer,boolean setSrc) {
        super.setInfo(meInfo, position,handler, imageNotifyer, setSrc);
        try {
            final GroupInfo info = (GroupInfo)meInfo;
            if(null == info)
                return;
            // A selected group paints the flat strip with color_3, and an unselected one sets it
            // to transparent, so a reused cell does not keep an earlier highlight.
            v_flat.setBackgroundResource(info.isSel() ? R.color.color_3 : R.color.color_transparent);
            // Role 3 picks the c18 oval frame and any other role picks the c13 one.
            rl_backgroup.setBackgroundResource(3 == info.getRole()?R.drawable.shape_ov_c18:R.drawable.shape_ov_c13);
            // Only level 1 shows the sub image; every other level hides it with GONE, so it takes
            // no space.
            siv_sub.setVisibility(1 == info.getLevel()?View.VISIBLE:View.GONE);
            nameview.setText(info.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
