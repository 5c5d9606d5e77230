/*
 * Binds a nearby group (GroupInfo) into a list row: level badge, name, member count over capacity,
 * distance and an optional status mark. For each row view, the constructor hides the siv_opt view
 * once and forces the distance field visible once. When a HardWare typeface exists, it is applied
 * to the distance field. setInfo runs the base binding first and then overwrites the fields;
 * exceptions are printed and stop the binding.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.util.Validator;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.group.info.GroupInfo;

/** 俱乐部 Holder */
public class GroupNearbyHolder extends LibViewHolder {
    SmartImageView siv_level;
    TextView tv_member;
    TextView tv_mark;
    TextView tv_distance;

    private Context context;
    public GroupNearbyHolder(View convertView, boolean needResize, Context context){
        super();
        if(null != convertView) {
            this.context = context;
            imageview = (SmartImageCircleView)convertView.findViewById(R.id.sicv_avatar);
            siv_level = (SmartImageView)convertView.findViewById(R.id.siv_level);
            nameview = (TextView)convertView.findViewById(R.id.tv_title);
            tv_member = (TextView)convertView.findViewById(R.id.tv_member);
            // siv_opt is not kept in a field; it is hidden here once and this holder never shows
            // it again.
            convertView.findViewById(R.id.siv_opt).setVisibility(View.GONE);
            tv_distance = (TextView)convertView.findViewById(R.id.tv_distance);
            tv_distance.setVisibility(View.VISIBLE);
            tv_mark = (TextView)convertView.findViewById(R.id.tv_mark);
            Typeface tf = HardWare.getInstance(context).getTypeFace(this.context);
            if(null != tf){
                tv_distance.setTypeface(tf);
            }
        }
    }

    @Override
    public void setInfo(ImageAble meInfo,final int position, final Handler handler, ImagesNotifyer imageNotifyer,boolean setSrc) {
        super.setInfo(meInfo,position, handler, imageNotifyer, setSrc);
        try {
            final GroupInfo info = (GroupInfo)meInfo;
            if(null == info)
                return;
            siv_level.setVisibility(1 == info.getLevel()?View.VISIBLE:View.GONE);
            nameview.setText(info.getName());

            // Shown as member/total, e.g. 12 and 30 give "12/30".
            tv_member.setText(info.getMember()+"/"+info.getTotal());
            tv_distance.setText(info.getDistance());
            tv_mark.setText(info.getStatusTips());
            // The mark text is always set, but the view is visible only when the status tips are
            // effective, so an empty tip takes no space.
            tv_mark.setVisibility(Validator.isEffective(info.getStatusTips()) ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
