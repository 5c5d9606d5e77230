/*
 * Binds a UserInfo to a member row by showing the name and number. It shows the vip badge only
 * when usertype is 1, and uses the shape_ov_c23 background for sex 1 and shape_ov_c21 for any
 * other value. Views are looked up only when a convertview is given; without one the fields stay
 * null. The NullPointerException that setInfo would then hit is caught and printed, as is a failed
 * cast.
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

/**MarhTestAddTestHolder
 */
public class MarhTestAddTestHolder extends LibViewHolder {
    private Context context;
    SmartImageView siv_vip;
    TextView tv_name;
    TextView tv_num;
    LinearLayout ll_sex;
    public MarhTestAddTestHolder(View convertview, boolean rootview, Context aContext) {
        super();
        if (null != convertview) {
            this.context = aContext;
            imageview=(SmartImageView)convertview.findViewById(R.id.sicv_avatar);
            tv_name=(TextView)convertview.findViewById(R.id.tv_name);
            tv_num=(TextView)convertview.findViewById(R.id.tv_num);
            siv_vip=(SmartImageView) convertview.findViewById(R.id.siv_vip);
            ll_sex= (LinearLayout) convertview.findViewById(R.id.ll_sex);
        }
    }

    public void setInfo(final ImageAble aImageable, final int aPosition,
                        final Handler aHandler, final ImagesNotifyer aImageNotifyer,
                        final boolean aIsFling) {
        // The base class binds first, and then this row's own fields are filled.
        super.setInfo(aImageable, aPosition, aHandler, aImageNotifyer, aIsFling);
        try {
            final UserInfo aUserInfo = (UserInfo)aImageable;
            if (null == aUserInfo) return;
            tv_name.setText(aUserInfo.getName());
            tv_num.setText(aUserInfo.getNum());
            // Both branches set visibility, so a reused row never keeps the badge state of its
            // last user.
            if(aUserInfo.getUsertype()==1){
                siv_vip.setVisibility(View.VISIBLE);
            }else{
                siv_vip.setVisibility(View.GONE);
            }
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
