/*
 * Binds one group of a ranking list (GroupInfo) into a row that uses the same view ids as
 * GroupRankHolder: level badge, name, location, rank, leader, member count over capacity, ranking
 * value and an optional status mark. The constructor finds the views once and forces the distance
 * field visible. When HardWare returns a typeface, the constructor applies it to the rank and
 * distance fields. setInfo runs the base binding, loads no image itself, then fills text and
 * colours. Exceptions are printed and end the bind.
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

public class GroupRankListHolder extends LibViewHolder {
    SmartImageView siv_level;
    TextView tv_title, tv_address, tv_member, tv_cerater, tv_rank, tv_distance, tv_mark;

    private Context context;
    public GroupRankListHolder(View convertView, boolean needResize, Context context){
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
            final GroupInfo info = (GroupInfo)meInfo;
            if(null == info)
                return;
            siv_level.setVisibility(1 == info.getLevel()?View.VISIBLE:View.GONE);
            nameview.setText(info.getName());
            tv_address.setText(info.getLocation());
            tv_rank.setText(info.getRank());
            tv_cerater.setText(info.getLeader());
            // Shown as member over total, e.g. 12 members of 40 gives "12/40".
            tv_member.setText(info.getMember()+"/"+info.getTotal());
            tv_distance.setText(info.getRgiivalue());

            // The first three positions (0 to 2) colour rank and value with color_3, and later
            // ones use color_1. Setting the colour in both branches resets a reused row.
            if(position<3){
                tv_rank.setTextColor(context.getResources().getColor(R.color.color_3));
                tv_distance.setTextColor(context.getResources().getColor(R.color.color_3));
            }else {
                tv_rank.setTextColor(context.getResources().getColor(R.color.color_1));
                tv_distance.setTextColor(context.getResources().getColor(R.color.color_1));
            }

            tv_mark.setText(info.getStatusTips());
            // The mark is shown only for effective status tips; otherwise it is GONE and leaves no
            // gap.
            tv_mark.setVisibility(Validator.isEffective(info.getStatusTips())?View.VISIBLE:View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
