/*
 * Binds a selectable member row from a UserInfo: name and number, with the number hidden when
 * shownum is 1. It also sets the vip badge, an optional reinfo line, the sex background and the
 * selection mark. Every view state is set in both branches, so reused rows never keep an earlier
 * member's state. Members already in the group always appear selected, whatever their select flag.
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
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;

/**MarkTestSelectMemberHolder
 */
public class MarkTestSelectMemberHolder extends LibViewHolder {
    private Context context;
    SmartImageView siv_vip;
    TextView tv_name;
    TextView tv_num;
    TextView tv_content;
    SmartImageView siv_select;
    LinearLayout ll_sex;
    public MarkTestSelectMemberHolder(View convertview, boolean rootview, Context aContext) {
        super();
        if (null != convertview) {
            this.context = aContext;
            imageview=(SmartImageView) convertview.findViewById(R.id.sicv_avatar);
            tv_name=(TextView) convertview.findViewById(R.id.tv_name);
            tv_num=(TextView) convertview.findViewById(R.id.tv_num);
            tv_content=(TextView) convertview.findViewById(R.id.tv_content);
            siv_select=(SmartImageView) convertview.findViewById(R.id.siv_select);
            siv_vip=(SmartImageView) convertview.findViewById(R.id.siv_vip);
            ll_sex= (LinearLayout) convertview.findViewById(R.id.ll_sex);

        }
    }

    public void setInfo(final ImageAble aImageable, final int aPosition,
                        final Handler aHandler, final ImagesNotifyer aImageNotifyer,
                        final boolean aIsFling) {
        super.setInfo(aImageable, aPosition, aHandler, aImageNotifyer, aIsFling);
        try {
            final UserInfo aUserInfo = (UserInfo)aImageable;
            if (null == aUserInfo) return;
            tv_name.setText(aUserInfo.getName());
            tv_num.setText(aUserInfo.getNum());
            // Shownum 1 hides the number. Any other value shows it.
            if(aUserInfo.getShownum()==1){
                tv_num.setVisibility(View.GONE);
            }else{
                tv_num.setVisibility(View.VISIBLE);
            }
            // The vip badge shows only for usertype 1.
            if(aUserInfo.getUsertype()==1){
                siv_vip.setVisibility(View.VISIBLE);
            }else{
                siv_vip.setVisibility(View.GONE);
            }
            // Only null hides the line. An empty string still makes tv_content visible, with no
            // text.
            if(aUserInfo.getReinfo()!=null){
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(aUserInfo.getReinfo());
            }else {
                tv_content.setVisibility(View.GONE);
            }
            // Sex 1 uses shape_ov_c23, and any other value uses shape_ov_c21.
            if(aUserInfo.getSex()==1){

                ll_sex.setBackgroundResource(R.drawable.shape_ov_c23);
            }else{
                ll_sex.setBackgroundResource(R.drawable.shape_ov_c21);
            }
            // 已在组内的成员始终显示为选中
            if(aUserInfo.isIngroup()){
                siv_select.setSelected(true);
            }else{
                // Other members follow their own select flag. The flag is applied on each bind, so
                // a reused row takes the current member's state.
                siv_select.setSelected(aUserInfo.isSelect());
            }
        } catch (Exception aE) {
            aE.printStackTrace();
        }
    }
}
