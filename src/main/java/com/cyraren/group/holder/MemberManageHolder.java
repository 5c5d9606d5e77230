/*
 * Binds one member row of a list from a UserInfo item. The constructor looks up the row's views
 * once, and setInfo fills them on each bind. The role value picks a badge, and role 4 switches the
 * row into a mode that shows intro text and two action buttons in place of the number line. Button
 * and avatar taps post messages through the Handler passed to setInfo, each carrying the row
 * position and the bound item.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.library.communication.MessageConstant;

public class MemberManageHolder extends LibViewHolder {
    private Context context;
    TextView tv_role;
    TextView tv_intro;
    TextView tv_num;
    ImageButton ibtn_recive;
    ImageButton ibtn_refuse;
    private LinearLayout ll_sex;
    SmartImageView siv_vip;

    /**
     * Views are found once per inflated row, and imageview and nameview are fields inherited from
     * LibViewHolder. With a null converView every field, context included, stays null.
     */
    public MemberManageHolder(View converView, boolean divider, Context ctx) {
        if (null != converView) {
            context = ctx;
            imageview = (SmartImageCircleView) converView.findViewById(R.id.sicv_avatar);
            siv_vip = converView.findViewById(R.id.siv_vip);
            nameview = (TextView) converView.findViewById(R.id.tv_name);
            tv_role = converView.findViewById(R.id.tv_role);
            tv_intro = converView.findViewById(R.id.tv_intro);
            tv_num = converView.findViewById(R.id.tv_num);
            ll_sex = converView.findViewById(R.id.ll_sex);
            ibtn_recive = converView.findViewById(R.id.ibtn_recive);
            ibtn_refuse = converView.findViewById(R.id.ibtn_refuse);
        }
    }

    @Override
    public void setInfo(final ImageAble tmp, final int position, final Handler handler, ImagesNotifyer notifyer, boolean scroll) {
        // The base bind runs first, even when the item turns out to be null just below.
        super.setInfo(tmp, position, handler, notifyer, scroll);

        // Both action buttons post under this same what value, and only their extra argument tells
        // them apart.
        final int msgwhat = 20;

        try {
            // Any other ImageAble type throws ClassCastException here. The catch at the end prints
            // it and skips the rest of the bind.
            final UserInfo info = (UserInfo) tmp;

            if (null == info) {
                return;
            }

            nameview.setText(info.getName());
            // The VIP badge shows only when usertype equals 1. It is hidden otherwise, so a
            // recycled row never keeps an old badge.
            siv_vip.setVisibility(1 == info.getUsertype() ? View.VISIBLE : View.GONE);

            int role = info.getRole();
            // Role 2 shows the admin string on one badge shape and role 3 the commander string on
            // another. Any other role hides tv_role, and each branch sets visibility explicitly.
            if (2 == role) {
                tv_role.setText(HardWare.getString(context, R.string.admin));
                tv_role.setBackgroundResource(R.drawable.shape_re_r2_c2);
                tv_role.setVisibility(View.VISIBLE);
            } else if (3 == role) {
                tv_role.setText(HardWare.getString(context, R.string.commander));
                tv_role.setBackgroundResource(R.drawable.shape_re_r2_c18);
                tv_role.setVisibility(View.VISIBLE);
            } else {
                tv_role.setVisibility(View.GONE);
            }

            tv_intro.setText(info.getContent());
            // Role 4 shows intro and buttons and hides the number. Any other role does the
            // reverse, so a role 2 member shows the admin badge plus its number.
            if (4 == role) {
                tv_intro.setVisibility(View.VISIBLE);
                ibtn_recive.setVisibility(View.VISIBLE);
                ibtn_refuse.setVisibility(View.VISIBLE);
                tv_num.setVisibility(View.GONE);
            } else {
                tv_intro.setVisibility(View.GONE);
                ibtn_recive.setVisibility(View.GONE);
                ibtn_refuse.setVisibility(View.GONE);
                tv_num.setVisibility(View.VISIBLE);
                // The number line is a fixed label prefix followed by getNum(), so a num of 17
                // ends in "17".
                tv_num.setText(new StringBuffer("编号：").append(info.getNum()).toString());
            }

            // Listeners are replaced on every bind, so each one captures the current position and
            // info. The final parameters make that capture possible.
            ibtn_recive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accept posts 14 and refuse posts 15. Both send msgwhat, the row position and
                    // the item.
                    HardWare.sendMessage(handler, msgwhat, 14, position, info);
                }
            });

            ibtn_refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HardWare.sendMessage(handler, msgwhat, 15, position, info);
                }
            });

            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An avatar tap posts MessageConstant.ClickUserHead with the position and -1
                    // alongside the item.
                    HardWare.sendMessage(handler, MessageConstant.ClickUserHead, position, -1, info);
                }
            });

            // Sex 1 selects the c23 oval background, and any other value, 0 included, selects c21.
            if (info.getSex() == 1) {
                ll_sex.setBackgroundResource(R.drawable.shape_ov_c23);
            } else {
                ll_sex.setBackgroundResource(R.drawable.shape_ov_c21);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
