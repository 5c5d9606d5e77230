/*
 * Binds a ranked user row from a UserInfo. The constructor finds the avatar, badge, name, rank and
 * distance views and gives the distance HardWare's shared typeface, and setInfo fills them after
 * the base class has run. Tapping the avatar posts ClickUserHead to the Invoker Handler with the
 * position, -1 and the user.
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
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.library.communication.MessageConstant;

public class GroupClockHolder extends LibViewHolder {
	private Context context;
	TextView tv_name;
	TextView tv_role;
    TextView tv_distance;
    private SmartImageView siv_vip;
    private RelativeLayout rl_avatar;

    public GroupClockHolder(View view, boolean isForGray, Context cxt) {
		super();
		if (null != view) {
			this.context = cxt;
			imageview = (SmartImageView) view.findViewById(R.id.sicv_avatar);
            siv_vip = (SmartImageView) view.findViewById(R.id.siv_vip);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_role = (TextView) view.findViewById(R.id.tv_role);
            tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            rl_avatar = (RelativeLayout) view.findViewById(R.id.rl_avatar);
            // The typeface is optional; when HardWare returns none, the distance keeps the
            // layout's font.
            Typeface tf = HardWare.getInstance(context).getTypeFace(context);
            if (null != tf) {
                tv_distance.setTypeface(tf);
            }
        }
	}

	@Override
	public void setInfo(ImageAble e,final int position, final Handler Invoker,
			ImagesNotifyer imagesNotifyer, boolean isPd) {
		super.setInfo(e, position, Invoker,
				imagesNotifyer, isPd);
		try {
			final UserInfo info = (UserInfo) e;
			if (null == info) {
				return;
			}
			tv_name.setText(info.getName());
            // The amount is joined with the suffix, so an amount of 5 shows as "5km".
            tv_distance.setText(info.getAmount() + "km");
            // The rank comes from the list position, not from the data: position 0 shows "1",
            // position 9 shows "10".
            tv_role.setText(String.valueOf(position + 1));
			imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HardWare.sendMessage(Invoker, MessageConstant.ClickUserHead, position, -1,
                            info);
                }
   
            });

            // Only user type 1 shows the VIP badge; sex 1 then selects the c23 background and any
            // other sex c21.
            siv_vip.setVisibility(1 == info.getUsertype() ? View.VISIBLE : View.GONE);
            if (info.getSex() == 1) {
                rl_avatar.setBackgroundResource(R.drawable.shape_ov_c23);
            } else {
                rl_avatar.setBackgroundResource(R.drawable.shape_ov_c21);
            }
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
	}

}
