/*
 * Binds one member's distance record (UserInfo) into a ranking row: VIP badge, a rank number or
 * medal image chosen by position, colours chosen by completion, the name, a role tag and the
 * amount in km. Views are found once in the constructor, where the HardWare typeface, when
 * present, is applied to the amount. The rank shown is derived from the list position rather than
 * from the info. Tapping the avatar posts NTF_USER_OTHERNIFO with the position and user to the
 * Handler. Any exception is printed and ends the bind.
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
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;

public class GroupRecordHolder extends LibViewHolder {
    SmartImageView siv_vip;
    private SmartImageView siv_role;
    TextView tv_content, tv_role, tv_rank;

    private Context context;
    private LinearLayout ll_role;

    public GroupRecordHolder(View convertView, boolean needResize, Context context){
        super();
        if(null != convertView) {
            this.context = context;
            siv_vip = (SmartImageView)convertView.findViewById(R.id.siv_vip);
            imageview = (SmartImageCircleView)convertView.findViewById(R.id.sicv_avatar);
            nameview = (TextView)convertView.findViewById(R.id.tv_name);
            tv_role = (TextView)convertView.findViewById(R.id.tv_role);
            tv_rank = (TextView)convertView.findViewById(R.id.tv_rank);
            tv_content = (TextView)convertView.findViewById(R.id.tv_content);
            siv_role = (SmartImageView) convertView.findViewById(R.id.siv_role);
            ll_role = (LinearLayout) convertView.findViewById(R.id.ll_role);
            Typeface tf = HardWare.getInstance(context).getTypeFace(this.context);
            if(null != tf){
                tv_content.setTypeface(tf);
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
            siv_vip.setVisibility(1 == info.getUsertype() ? View.VISIBLE : View.GONE);

            // From position 3 on, the number position+1 is shown, e.g. position 3 shows "4", and
            // the medal container is hidden. Positions 0 to 2 hide the number and show a medal
            // instead.
            if(position>2){
                tv_rank.setText((""+(position+1)));
                tv_rank.setVisibility(View.VISIBLE);
                ll_role.setVisibility(View.GONE);
            }else {
                tv_rank.setVisibility(View.GONE);
                ll_role.setVisibility(View.VISIBLE);
                // Position 0 takes icon_rank_3, position 1 takes icon_rank_2 and position 2 takes
                // icon_rank_1.
                switch (position){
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

            // Completed records use color_3 for rank and amount, and others use color_1. Both
            // branches set the colour, so a reused row is reset.
            if(info.isIscompleted()){
                tv_rank.setTextColor(context.getResources().getColor(R.color.color_3));
                tv_content.setTextColor(context.getResources().getColor(R.color.color_3));
            }else {
                tv_rank.setTextColor(context.getResources().getColor(R.color.color_1));
                tv_content.setTextColor(context.getResources().getColor(R.color.color_1));
            }

            nameview.setText(info.getName());
            // Role 2 shows the admin tag on the r2_c2 shape, and role 3 shows the commander tag on
            // r2_c18. Role 1 and any other value hide the tag.
            switch (info.getRole()){
                case 1:
                    tv_role.setVisibility(View.GONE);
                    break;
                case 2:
                    tv_role.setText(HardWare.getString(context, R.string.admin));
                    tv_role.setBackgroundResource(R.drawable.shape_re_r2_c2);
                    tv_role.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tv_role.setText(HardWare.getString(context, R.string.commander));
                    tv_role.setBackgroundResource(R.drawable.shape_re_r2_c18);
                    tv_role.setVisibility(View.VISIBLE);
                    break;
                default:
                    tv_role.setVisibility(View.GONE);break;
            }

            // The amount is shown as given, with a km suffix and no unit conversion, e.g. 12.5
            // gives "12.5km".
            tv_content.setText(info.getAmount()+"km");

            // The listener captures this bind's position and info and replaces any earlier
            // listener on the avatar.
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HardWare.sendMessage(handler, R.id.NTF_USER_OTHERNIFO, position, -1, info);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
