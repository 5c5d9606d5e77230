/*
 * Binds a member's monthly distance pledge (UserInfo) into a row: name, VIP badge, the month with
 * the pledged kilometres, the kilometres finished, and a frame coloured by sex. Tapping the avatar
 * posts NTF_USER_OTHERNIFO with the position and user to the Handler. Views are found once in the
 * constructor, and the HardWare typeface, when present, goes to the distance field. Both amounts
 * are parsed as integers and divided by 1000 before the km suffix is added.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.util.Validator;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;

public class GroupPromiseListHolder extends LibViewHolder {
    SmartImageView siv_vip;
    TextView tv_times, tv_distance;

    private Context context;
    private LinearLayout ll_sex;

    public GroupPromiseListHolder(View convertView, boolean needResize, Context context){
        super();
        if(null != convertView) {
            this.context = context;
            imageview = (SmartImageCircleView)convertView.findViewById(R.id.sicv_avatar);
            siv_vip = (SmartImageView)convertView.findViewById(R.id.siv_vip);
            nameview = (TextView)convertView.findViewById(R.id.tv_name);
            tv_distance = (TextView)convertView.findViewById(R.id.tv_distance);
            tv_times = (TextView)convertView.findViewById(R.id.tv_times);
            ll_sex = (LinearLayout) convertView.findViewById(R.id.ll_sex);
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
            final UserInfo info = (UserInfo)meInfo;
            if(null == info)
                return;
            nameview.setText(info.getName());
            // Only user type 1 shows the VIP badge.
            siv_vip.setVisibility(1 == info.getUsertype()?View.VISIBLE:View.GONE);

            int role = info.getRole();
            // Total is divided by 1000 with integer division, so "12500" shows 12km. A non-numeric
            // total clears this text and the remaining steps for this row still run.
            try {
                tv_times.setText(info.getMonth()+"  承诺:"+Integer.parseInt(info.getTotal())/1000+"km");
            } catch (NumberFormatException e) {
                e.printStackTrace();
                tv_times.setText("");
            }

            // When nothing has been finished, the distance text is cleared.
            if(Validator.isEffective(info.getFinished()))
                tv_distance.setText("已完成："+Integer.parseInt(info.getFinished())/1000+"km");
            else
                tv_distance.setText("");
            // This line is reached only when the finished value parsed, e.g. "25000" shows
            // 已完成：25km. A non-numeric value such as "12.5" throws to the outer catch, so this
            // listener and the frame below are not set for that bind.
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HardWare.sendMessage(handler, R.id.NTF_USER_OTHERNIFO, position, -1, info);
                }
            });

            // Sex 1 uses the c23 frame; every other value uses c21.
            if(info.getSex() ==1){
                ll_sex.setBackgroundResource(R.drawable.shape_ov_c23);
            }else {
                ll_sex.setBackgroundResource(R.drawable.shape_ov_c21);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
