/*
 * Binds one entry of a group ranking from a UserInfo: avatar, level badge, group name, location,
 * rank, leader name, member count over capacity, the ranking value, and a corner mark built from
 * state and role. The constructor finds the views once and keeps the distance field visible. It
 * also applies the HardWare typeface, when there is one, to the rank and distance fields. setInfo
 * loads the avatar, fills the text, colours the first three rows and then decides the mark. Any
 * exception is printed and ends the bind.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;

public class GroupRankHolder extends LibViewHolder {
    SmartImageCircleView imageview;
    SmartImageView siv_level;
    TextView tv_title, tv_address, tv_member, tv_cerater, tv_rank, tv_distance, tv_mark;

    private Context context;
    public GroupRankHolder(View convertView, boolean needResize, Context context){
        super();
        if(null != convertView) {
            this.context = context;
            imageview = (SmartImageCircleView)convertView.findViewById(R.id.sicv_avatar);
            siv_level = (SmartImageView)convertView.findViewById(R.id.siv_level);
            nameview = (TextView)convertView.findViewById(R.id.tv_title);
            tv_rank = (TextView)convertView.findViewById(R.id.tv_rank);
            tv_address = (TextView)convertView.findViewById(R.id.tv_address);
            tv_member = (TextView)convertView.findViewById(R.id.tv_member);
            tv_cerater = (TextView)convertView.findViewById(R.id.tv_creater);
            tv_distance = (TextView)convertView.findViewById(R.id.tv_distance);
            tv_mark = (TextView)convertView.findViewById(R.id.tv_mark);
            tv_distance.setVisibility(View.VISIBLE);
            Typeface tf = HardWare.getInstance(context).getTypeFace(this.context);
            if(null != tf){
                tv_distance.setTypeface(tf);tv_rank.setTypeface(tf);
            }
        }
    }

    @Override
    public void setInfo(ImageAble meInfo, final int position, final Handler handler, ImagesNotifyer imageNotifyer, boolean setSrc) {
        super.setInfo(meInfo, position, handler, imageNotifyer, setSrc);
        try {
            final UserInfo info = (UserInfo)meInfo;
            if(null == info)
                return;
            // The avatar URL comes from getImgUrl and loads into this class's own imageview field,
            // with icon_touxiang as the placeholder.
            imageNotifyer.loadShowImage(handler, info.getImgUrl(), imageview, R.drawable.icon_touxiang);
            siv_level.setVisibility(1 == info.getLevel()?View.VISIBLE:View.GONE);
            nameview.setText(info.getName());
            tv_address.setText(info.getLocation());
            // Concatenating with an empty string shows the rank as text, e.g. 7 becomes "7".
            tv_rank.setText(""+info.getRank());
            tv_cerater.setText(info.getLeadername());
            // Shown as member count over capacity, e.g. 18 and 50 give "18/50".
            tv_member.setText(info.getMembercount()+"/"+info.getTotal());
            tv_distance.setText(info.getRgiivalue());

            // Positions 0, 1 and 2 draw rank and value in color_3, and from position 3 on they use
            // color_1. Both branches set the colour, so a reused row never keeps the highlight.
            if(position<3){
                tv_rank.setTextColor(context.getResources().getColor(R.color.color_3));
                tv_distance.setTextColor(context.getResources().getColor(R.color.color_3));
            }else {
                tv_rank.setTextColor(context.getResources().getColor(R.color.color_1));
                tv_distance.setTextColor(context.getResources().getColor(R.color.color_1));
            }

            // The state is trimmed before parsing, so " 1" still counts as 1. A null or
            // non-numeric state throws, the catch ends the bind, and the mark stays hidden.
            tv_mark.setVisibility(View.GONE);
            int state = Integer.parseInt(info.getState().trim());
            int role = info.getRole();

            // state 1: member of the group (role 3 marks the creator), state 2: application pending
            if(state==1){
                tv_mark.setVisibility(View.VISIBLE);
                if(role == 3) {
                    tv_mark.setText("自建团");
                    tv_mark.setBackground(context.getResources().getDrawable(R.drawable.img_group_creator));
                }else {
                    tv_mark.setText("所在团");
                    tv_mark.setBackground(context.getResources().getDrawable(R.drawable.img_group_jiaobiao));
                }
            }else if(state==2){
                tv_mark.setVisibility(View.VISIBLE);
                tv_mark.setText("申请中");
                // A pending application reuses the plain corner image with its own text.
                tv_mark.setBackground(context.getResources().getDrawable(R.drawable.img_group_jiaobiao));
            }else {
                // Any other parsed state, e.g. 0, keeps the mark hidden.
                tv_mark.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
