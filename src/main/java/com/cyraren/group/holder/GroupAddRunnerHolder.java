/*
 * Binds a user row from a UserInfo: after the base class runs, it sets the name, shows the VIP
 * badge only for user type 1, and picks the sex background.
 */
package com.cyraren.group.holder;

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

public class GroupAddRunnerHolder extends LibViewHolder {
	private Context context;
	TextView tv_name;
	SmartImageView siv_vip;
	LinearLayout ll_sex;

	public GroupAddRunnerHolder(View view, boolean isForGray, Context cxt) {
		super();
		if (null != view) {
			this.context = cxt;
			imageview = (SmartImageView) view.findViewById(R.id.sicv_avatar);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			siv_vip = (SmartImageView) view.findViewById(R.id.siv_vip);
			ll_sex = (LinearLayout) view.findViewById(R.id.ll_sex);
		}
	}

	@Override
	public void setInfo(ImageAble e,final int position, final Handler Invoker,
			ImagesNotifyer imagesNotifyer, boolean isPd) {
		super.setInfo(e, position, Invoker,
                imagesNotifyer, isPd);
		// A failed cast or any other exception is printed and stops binding at that step.
		try {
			final UserInfo info = (UserInfo) e;
			if (null == info) {
				return;
			}
			tv_name.setText(info.getName());		
			if(info.getUsertype() == 1){	
			siv_vip.setVisibility(View.VISIBLE);}
			else {
				siv_vip.setVisibility(View.GONE);	
			}
			
			// Sex 1 picks shape_ov_c23; every other value, including 0 or unknown ones, falls to
			// shape_ov_c21.
			if (info.getSex() == 1) {
				ll_sex.setBackgroundResource(R.drawable.shape_ov_c23);
			} else {
				ll_sex.setBackgroundResource(R.drawable.shape_ov_c21);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
}
