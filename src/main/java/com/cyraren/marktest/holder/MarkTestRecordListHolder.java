/*
 * Binds one ranked entry of a results list from a UserInfo. The rank comes from the adapter
 * position, and the top three use a separate colour. The row shows the vip badge, number, name,
 * parts text and score. The score is shown as given when it already has a colon; otherwise it is
 * treated as milliseconds and formatted. Tapping the avatar reports the user to the handler.
 * Exceptions during binding are caught and printed.
 */
package com.cyraren.marktest.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.util.VeDate;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.library.communication.MessageConstant;

/**MarkTestRecordListHolder
 */
public class MarkTestRecordListHolder extends LibViewHolder {
    private Context context;
    SmartImageView siv_vip;
    TextView tv_rank;
    TextView tv_name;
    TextView tv_num;
    TextView tv_distance_unit;
    TextView tv_score;
    LinearLayout ll_sex;
    public MarkTestRecordListHolder(View convertview, boolean rootview, Context aContext) {
        super();
        if (null != convertview) {
            this.context = aContext;
            siv_vip=(SmartImageView) convertview.findViewById(R.id.siv_vip);
            imageview=(SmartImageView)convertview.findViewById(R.id.sicv_avatar);
            ll_sex= (LinearLayout) convertview.findViewById(R.id.ll_sex);
            tv_rank=(TextView)convertview.findViewById(R.id.tv_rank);
            tv_num=(TextView)convertview.findViewById(R.id.tv_num);
            tv_name=(TextView)convertview.findViewById(R.id.tv_name);
            tv_distance_unit=(TextView)convertview.findViewById(R.id.tv_distance_unit);
            tv_score=(TextView)convertview.findViewById(R.id.tv_score);
        }
    }

    public void setInfo(final ImageAble aImageable, final int aPosition,
                        final Handler aHandler, final ImagesNotifyer aImageNotifyer,
                        final boolean aIsFling) {
        super.setInfo(aImageable, aPosition, aHandler, aImageNotifyer, aIsFling);
        try {
            final UserInfo aUserInfo = (UserInfo)aImageable;
            if (null == aUserInfo) return;
            if(1==aUserInfo.getUsertype()){
                siv_vip.setVisibility(View.VISIBLE);
            }else{
                siv_vip.setVisibility(View.GONE);
            }
            // Rank is position plus one, so it is correct only if the list is already in ranked
            // order. Position 0 shows "1".
            tv_rank.setText((aPosition+1)+"");
            // Positions 0, 1 and 2, that is ranks 1 to 3, use color_3 and every later rank uses
            // color_1. Both branches set the colour, so reused rows are reset.
            if(aPosition<3){
                tv_rank.setTextColor(context.getResources().getColor(R.color.color_3));
            }else {
                tv_rank.setTextColor(context.getResources().getColor(R.color.color_1));
            }
            tv_num.setText(aUserInfo.getNum());
            tv_name.setText(aUserInfo.getName());
            // The parts text is shown unchanged next to the score.
            tv_distance_unit.setText(aUserInfo.getParts());
            // 成绩已格式化时直接显示,否则按毫秒数转换
            String score = aUserInfo.getScore();
            if(null == score){
                tv_score.setText("");
            }else if(score.contains(":")){
                tv_score.setText(score);
            }else {
                // For example, "65000" is formatted by VeDate.getStandardTime. A value such as
                // "DNF" fails to parse and is shown as it is.
                try {
                    tv_score.setText(VeDate.getStandardTime(Long.parseLong(score)) );
                } catch (NumberFormatException aNfe) {
                    tv_score.setText(score);
                }
            }
            // Avatar clicks send ClickUserHead, arg1 the position, arg2 -1 and obj the user.
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HardWare.sendMessage(aHandler, MessageConstant.ClickUserHead, aPosition, -1, aUserInfo);
                }
            });
            // Sex 1 uses shape_ov_c23, and any other value uses shape_ov_c21.
            if(aUserInfo.getSex()==1){

                ll_sex.setBackgroundResource(R.drawable.shape_ov_c23);
            }else{
                ll_sex.setBackgroundResource(R.drawable.shape_ov_c21);
            }
        } catch (Exception aE) {
            aE.printStackTrace();
        }
    }
}
