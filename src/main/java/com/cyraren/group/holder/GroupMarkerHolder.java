/*
 * Fills a row that describes one recorded run (MarkerInfo) and its runner: distance, date,
 * duration and pace text, plus the runner's avatar, name, VIP badge and a frame chosen by sex. The
 * constructor looks up the views once and, when HardWare supplies a typeface, applies it to the
 * distance, duration and pace fields. setInfo runs the base binding first and then copies values
 * from the info. Tapping the avatar posts NTF_USER_OTHERNIFO with the row position and the user to
 * the supplied Handler. Any exception is printed and ends the bind, leaving the remaining views as
 * they were.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.cyraren.user.info.MarkerInfo;

public class GroupMarkerHolder extends LibViewHolder {
    private TextView tv_distance, tv_date, tv_duration, tv_pace;
    private SmartImageView siv_vip;
    private SmartImageView siv_patch;
    SmartImageCircleView sicv_avatar;
    private RelativeLayout rl_avatar;

    private Context context;
    public GroupMarkerHolder(View convertView, boolean needResize, Context context){
        super();
        if(null != convertView) {
            this.context = context;
            siv_vip = (SmartImageView)convertView.findViewById(R.id.siv_vip);
            siv_patch = (SmartImageView)convertView.findViewById(R.id.siv_patch);
            sicv_avatar = (SmartImageCircleView)convertView.findViewById(R.id.sicv_avatar);
            nameview = (TextView)convertView.findViewById(R.id.tv_name);
            tv_distance = (TextView)convertView.findViewById(R.id.tv_distance);
            tv_date = (TextView)convertView.findViewById(R.id.tv_date);

            tv_duration = (TextView)convertView.findViewById(R.id.tv_duration);
            tv_pace = (TextView)convertView.findViewById(R.id.tv_pace);
            rl_avatar = (RelativeLayout)convertView.findViewById(R.id.rl_avatar);
            Typeface tf = HardWare.getInstance(context).getTypeFace(this.context);
            if(null != tf){
                tv_distance.setTypeface(tf);tv_duration.setTypeface(tf);tv_pace.setTypeface(tf);
            }
        }
    }

    @Override
    public void setInfo(ImageAble meInfo,final int position, final Handler handler, ImagesNotifyer imageNotifyer,boolean setSrc) {
        super.setInfo(meInfo,position, handler, imageNotifyer, setSrc);
        try {
            final MarkerInfo info = (MarkerInfo)meInfo;
            if(null == info)
                return;
            // The patch image is shown only for input type "2". When the input type is not
            // effective, its visibility is not touched, so it keeps whatever state the view
            // already had.
            if(Validator.isEffective(info.getInputtype()))
                siv_patch.setVisibility("2".equals(info.getInputtype())?View.VISIBLE:View.GONE);

            tv_distance.setText(info.getDistance());
            tv_date.setText(info.getTime());
            final UserInfo user = info.getUser();
            if(null != user){
                nameview.setText(user.getName());
                // The avatar loads through the image notifier with icon_touxiang as the
                // placeholder. With no user, the image is not reloaded and only the name is
                // cleared.
                imageNotifyer.loadShowImage(handler, user, sicv_avatar, R.drawable.icon_touxiang);
            } else {
                nameview.setText("");
            }
            tv_duration.setText(info.getDuration());
            tv_pace.setText(info.getPace());
            // The listener captures this bind's user and position, and a click does nothing when
            // the user was null.
            sicv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != user)
                        HardWare.sendMessage(handler, R.id.NTF_USER_OTHERNIFO, position, -1, user);
                }
            });

            // The VIP badge needs both a user and user type 1.
            siv_vip.setVisibility(null != user && 1 == user.getUsertype() ? View.VISIBLE : View.GONE);
            // Sex 1 gets the c23 frame; any other sex, or no user, gets c21.
            if(null != user && user.getSex() ==1){
                rl_avatar.setBackgroundResource(R.drawable.shape_ov_c23);
            }else {
                rl_avatar.setBackgroundResource(R.drawable.shape_ov_c21);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
