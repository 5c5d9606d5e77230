/*
 * Binds one row of a ranking list from a UserInfo item, using the zero-based row position both for
 * the displayed rank and for styling. The first three positions show a medal icon and color_3
 * text, while later ones show a numeric rank and color_1 text. The item's type decides the unit
 * after the value and whether the row is named after a person or after the group held in comtitle.
 * Tapping the avatar posts the position and item through the Handler given to setInfo.
 */
package com.cyraren.group.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import com.library.communication.MessageConstant;

public class RankHolder extends LibViewHolder {
    private Context context;
    TextView tv_section;
    TextView tv_content;
    SmartImageView siv_vip;
    private RelativeLayout re_sex;
    private SmartImageView siv_role;
    TextView tv_unit;
    TextView tv_rank;
    private LinearLayout ll_role;
    TextView tv_role;

    public RankHolder(View converView, boolean divider, Context ctx) {
        if (null != converView) {
            context = ctx;
            siv_vip = converView.findViewById(R.id.siv_vip);
            imageview = (SmartImageCircleView) converView.findViewById(R.id.sicv_avatar);
            nameview = (TextView) converView.findViewById(R.id.tv_name);
            tv_role = converView.findViewById(R.id.tv_role);
            tv_rank = converView.findViewById(R.id.tv_rank);
            tv_content = converView.findViewById(R.id.tv_content);
            tv_unit = converView.findViewById(R.id.tv_unit);
            re_sex = converView.findViewById(R.id.re_sex);
            siv_role = converView.findViewById(R.id.siv_role);
            ll_role = converView.findViewById(R.id.ll_role);
            tv_section = converView.findViewById(R.id.tv_section);
            // A custom typeface from HardWare is applied only to the value text, and only when one
            // is returned; otherwise the layout's font stays.
            Typeface typeFace = HardWare.getInstance(context).getTypeFace(context);
            if (null != typeFace) {
                tv_content.setTypeface(typeFace);
            }
        }
    }

    @Override
    public void setInfo(final ImageAble tmp, final int position, final Handler handler, ImagesNotifyer notifyer, boolean scroll) {
        super.setInfo(tmp, position, handler, notifyer, scroll);
        try {
            final UserInfo info = (UserInfo) tmp;
            Log.i("123", "setInfo: 1");
            if (null == info) {
                return;
            }
            Log.i("123", "setInfo: 2");

            siv_vip.setVisibility(1 == info.getUsertype() ? View.VISIBLE : View.GONE);

            // Position is zero-based, so the shown rank is position + 1, and position 5 shows "6".
            // Positions 0 to 2 hide the number and show ll_role instead.
            if (position > 2) {
                tv_rank.setText("" + (position + 1));
                tv_rank.setVisibility(View.VISIBLE);
                ll_role.setVisibility(View.GONE);
            } else {
                tv_rank.setVisibility(View.GONE);
                ll_role.setVisibility(View.VISIBLE);

                // Icon order runs against position: position 0 gets icon_rank_3 and position 2
                // gets icon_rank_1. Positions above 2 never reach this switch.
                switch (position) {
                    case 0:
                        siv_role.setImageResource(R.drawable.icon_rank_3);
                        break;
                    case 1:
                        siv_role.setImageResource(R.drawable.icon_rank_2);
                        break;
                    case 2:
                        siv_role.setImageResource(R.drawable.icon_rank_1);
                        break;
                }
            }

            // Both colour ranges are written on every bind, so a recycled row from the top three
            // does not carry its colour into later rows.
            if (position < 3) {
                tv_rank.setTextColor(context.getResources().getColor(R.color.color_3));
                tv_content.setTextColor(context.getResources().getColor(R.color.color_3));
                tv_unit.setTextColor(context.getResources().getColor(R.color.color_3));
            } else {
                tv_rank.setTextColor(context.getResources().getColor(R.color.color_1));
                tv_content.setTextColor(context.getResources().getColor(R.color.color_1));
                tv_unit.setTextColor(context.getResources().getColor(R.color.color_1));
            }

            // Role 2 and 3 map to the admin and commander badges as in member rows, and other
            // roles hide the badge.
            int role = info.getRole();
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

            // The unit follows type. Type 2 shows the score string, types 3 and 7 show nothing,
            // and any other type shows "km", so type 1 with distance "12.5" reads "12.5" then
            // "km".
            tv_content.setText(info.getDistance());
            if (2 == info.getType()) {
                tv_unit.setText(HardWare.getString(context, R.string.score));
            } else {
                if (3 == info.getType() || 7 == info.getType()) {
                    tv_unit.setText("");
                } else {
                    tv_unit.setText("km");
                }
            }

            //俱乐部直接显示俱乐部名称
            if (9 == info.getType() || 8 == info.getType()) {
                // Types 9 and 8 also hide the sex badge and the section line, because comtitle is
                // already used as the name.
                re_sex.setVisibility(View.GONE);
                nameview.setText(info.getComtitle());
                tv_section.setVisibility(View.GONE);
            } else {
                nameview.setText(info.getName());
                re_sex.setVisibility(View.VISIBLE);
                // For people, comtitle appears as a section line only when Validator.isEffective
                // accepts it; otherwise the line is hidden.
                if (Validator.isEffective(info.getComtitle())) {
                    tv_section.setVisibility(View.VISIBLE);
                    tv_section.setText(info.getComtitle());
                } else {
                    tv_section.setVisibility(View.GONE);
                }
            }

            imageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The avatar tap posts ClickUserHead with the row position and -1, the same
                    // shape as member rows.
                    HardWare.sendMessage(handler, MessageConstant.ClickUserHead, position, -1, info);
                }
            });

            // Sex 1 selects the c23 background, and any other value selects c21.
            if (info.getSex() == 1) {
                re_sex.setBackgroundResource(R.drawable.shape_ov_c23);
            } else {
                re_sex.setBackgroundResource(R.drawable.shape_ov_c21);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
