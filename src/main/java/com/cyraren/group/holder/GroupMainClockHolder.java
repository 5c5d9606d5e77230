/*
 * Binds a training check-in row from a PlanInfo. The constructor finds the patch, VIP, avatar,
 * name, distance, date, duration and pace views and gives the three numeric ones HardWare's
 * typeface, and setInfo fills them from the plan and its nested UserInfo. The avatar loads through
 * the ImagesNotifyer with a default head drawable, and tapping it posts ClickUserHead to the
 * Invoker Handler with the position, -1 and the plan's user.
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
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.training.info.PlanInfo;
import com.library.communication.MessageConstant;

public class GroupMainClockHolder extends LibViewHolder {
	private Context context;
	private SmartImageView siv_patch;
	private SmartImageView siv_vip;
    SmartImageCircleView sicv_avatar;
	private TextView tv_distance;
	private TextView tv_date;
	private TextView tv_duration;
	private TextView tv_pace;
	private RelativeLayout rl_avatar;

    public GroupMainClockHolder(View view, boolean isForGray, Context cxt) {
		super();
		if (null != view) {
			this.context = cxt;
			siv_patch = (SmartImageView) view.findViewById(R.id.siv_patch);
            siv_vip = (SmartImageView) view.findViewById(R.id.siv_vip);
			sicv_avatar = (SmartImageCircleView) view.findViewById(R.id.sicv_avatar);
			nameview = (TextView) view.findViewById(R.id.tv_name);
			tv_distance = (TextView) view.findViewById(R.id.tv_distance);
			tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_duration = (TextView) view.findViewById(R.id.tv_duration);
			tv_pace = (TextView) view.findViewById(R.id.tv_pace);
            rl_avatar = (RelativeLayout) view.findViewById(R.id.rl_avatar);
			// The typeface is applied to distance, duration and pace only when HardWare supplies
			// one.
			Typeface tf = HardWare.getInstance(context).getTypeFace(context);
			if (null != tf) {
				tv_distance.setTypeface(tf);
				tv_duration.setTypeface(tf);
				tv_pace.setTypeface(tf);
			}
		}
	}

	@Override
	public void setInfo(ImageAble e, final int position, final Handler Invoker,
			ImagesNotifyer imagesNotifyer, boolean isPd) {
		super.setInfo(e, position, Invoker, imagesNotifyer, isPd);
		try {
			final PlanInfo info = (PlanInfo) e;
			if (null == info) {
				return;
			}

			tv_distance.setText(info.getDistance());
			tv_date.setText(info.getDate());
			UserInfo userinfo = info.getUserinfo();
			// Without a user the name and avatar are left untouched, while the badge and
			// background below still handle null.
			if (userinfo != null) {
				nameview.setText(userinfo.getName());
                imagesNotifyer.loadShowImage(Invoker, userinfo, sicv_avatar,
                        R.drawable.icon_touxiang);

			}
			tv_duration.setText(info.getDuration());
			tv_pace.setText(info.getPace());

			// Type 1 hides the patch; any other type shows it.
			siv_patch.setVisibility(info.getType() == 1 ? View.GONE
					: View.VISIBLE);

			sicv_avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The user is read from info when tapped, so the message carries null if the
					// plan has no user.
					HardWare.sendMessage(Invoker, MessageConstant.ClickUserHead, position, -1,
							info.getUserinfo());
				}

			});

            // A missing user counts as non-VIP and gets the c21 background, the same as sex values
            // other than 1.
            siv_vip.setVisibility(null != userinfo && 1 == userinfo.getUsertype() ? View.VISIBLE : View.GONE);

            if (null != userinfo && userinfo.getSex() == 1) {
                rl_avatar.setBackgroundResource(R.drawable.shape_ov_c23);
            } else {
                rl_avatar.setBackgroundResource(R.drawable.shape_ov_c21);
            }
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
}
