/*
 * Binds one sign-up entry of an activity: nickname, registration time, a state tip coloured by
 * check-in state, a VIP badge, an avatar ring chosen by sex and, under set conditions, a delete
 * button. The delete button's clicks go to the holder's Context, while avatar clicks are posted to
 * the Handler as ClickUserHead with the row position and the entry's UserInfo.
 */
package com.cyraren.activity.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.activity.info.ApplyInfo;

//活动详情报名信息
public class ActivityDetailSignHolder extends LibViewHolder {
    private SmartImageView siv_vip;
    private RelativeLayout rl_avatar;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_delete;
    private TextView tv_signed;

    private Context context;

    public ActivityDetailSignHolder(View v, boolean notifyListViewOwner, Context cxt) {
        if (v != null) {

            this.context = cxt;
            imageview = (SmartImageCircleView) (v.findViewById(R.id.sicv_avatar));
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_signed = (TextView) v.findViewById(R.id.tv_signed);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_delete = (TextView) v.findViewById(R.id.tv_delete);
            siv_vip = (SmartImageView) v.findViewById(R.id.siv_vip);
            rl_avatar = (RelativeLayout) v.findViewById(R.id.rl_avatar);
        }
    }

    @Override
    public void setInfo(ImageAble imgAble, final int Position, final Handler Invoker, ImagesNotifyer iNotifyer, boolean N) {
        super.setInfo(imgAble, Position, Invoker, iNotifyer, N);
        final int iPos = Position;
        final ApplyInfo apply = (ApplyInfo) imgAble;
        // userInfo must be non-null for the badge and ring steps below; ApplyInfo.parser sets it
        // unless parsing throws before that point.
        UserInfo userInfo = apply.getUserinfo();
        tv_name.setText(apply.getNickname());
        tv_time.setText(apply.getRegtime());
        tv_signed.setText(apply.getStatetips());
        // Ischeckin 2 colours the tip with color_3; every other value uses color_12.
        if (apply.getIscheckin() == 2) {

            tv_signed.setTextColor(context.getResources().getColor(R.color.color_3));
        } else {
            tv_signed.setTextColor(context.getResources().getColor(R.color.color_12));
        }
        // The delete button shows only when all four hold: the stored apply-button value is below
        // 4, isregister is 2, ischeckin is not 2 and the entry's urid equals the stored user id.
        // parseInt throws NumberFormatException if the stored id is not numeric, and nothing in
        // this method catches it.
        if (LibConfigure.getBtnApplyStr(context) < 4 && apply.getIsregister() == 2 && apply.getIscheckin() != 2
                && apply.getUrid() == Integer.parseInt(LibConfigure.getUserId(context))) {
            tv_delete.setVisibility(View.VISIBLE);
            // The Context passed to the constructor must implement View.OnClickListener, otherwise
            // this cast throws ClassCastException.
            tv_delete.setOnClickListener((View.OnClickListener) context);
        } else {
            tv_delete.setVisibility(View.GONE);
        }
        // The listener is rebuilt on every bind so a recycled row reports its own position and
        // ApplyInfo.
        imageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HardWare.sendMessage(Invoker, MessageConstant.ClickUserHead, iPos, -1, apply.getUserinfo());
            }
        });
        siv_vip.setVisibility(1 == userInfo.getUsertype() ? View.VISIBLE : View.GONE);
        if (userInfo.getSex() == 1) {
            rl_avatar.setBackgroundResource(R.drawable.shape_ov_c23);
        } else {
            rl_avatar.setBackgroundResource(R.drawable.shape_ov_c21);
        }
    }
}
