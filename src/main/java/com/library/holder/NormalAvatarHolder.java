/*
 * Binds a list row that shows a user's avatar. The constructor finds the round image, a badge
 * image and the avatar's container in the row. setInfo fills them from an ImageAble entry after
 * the base holder has done its own binding. For a UserInfo entry the badge shows only when the
 * user type is 1, and the container background is picked by sex; for any other entry the badge is
 * hidden.
 */
package com.library.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.util.LogUtil;
import com.library.view.SmartImageView;
import com.cyraren.R;

public class NormalAvatarHolder extends LibViewHolder {
    private Context context;
    /** 头像 **/
    private RelativeLayout rl_avatar;
    /** vip标志 **/
    SmartImageView siv_vip;

    public NormalAvatarHolder(View vrow, boolean isList, Context ctx) {
        super();
        // With a null row no view is looked up and the context is not kept, so every view field
        // stays null.
        if (vrow != null) {
            context = ctx;
            imageview = (SmartImageView) vrow.findViewById(R.id.general_imagecircleview);
            siv_vip = (SmartImageView) vrow.findViewById(R.id.siv_vip);
            rl_avatar = (RelativeLayout) vrow.findViewById(R.id.rl_avatar);

            // The image view's layout size is set once here at construction, not again on each
            // setInfo call.
            HardWare.setViewLayoutParams(imageview, 0.1d, 1.0d);
        }
    }

    @Override
    public void setInfo(ImageAble entry, int position, Handler mHandler, ImagesNotifyer imagesnotifyer,
            boolean requestall) {
        super.setInfo(entry, position, mHandler, imagesnotifyer, requestall);
        if (entry == null)
            return;
        try {

            // Sex 1 selects one background shape, and every other value gets the other. Any
            // exception thrown while binding is printed and otherwise ignored.
            if (entry instanceof UserInfo) {
                LogUtil.e(TAG, "getUsertype : " + ((UserInfo) entry).getUsertype());
                siv_vip.setVisibility(1 == ((UserInfo) entry).getUsertype() ? View.VISIBLE : View.GONE);
                if (((UserInfo) entry).getSex() == 1) {
                    rl_avatar.setBackgroundResource(R.drawable.shape_ov_c23);
                } else {
                    rl_avatar.setBackgroundResource(R.drawable.shape_ov_c21);
                }
            } else {
                siv_vip.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
