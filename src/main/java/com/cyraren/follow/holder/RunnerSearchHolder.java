/*
 * Binds one runner search result row. The constructor caches the avatar, badge, name, address and
 * avatar-ring views. setInfo fills them from a FollowInfo after the base class binding and shows
 * the user's city in the address field.
 */
package com.cyraren.follow.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.follow.info.FollowInfo;

public class RunnerSearchHolder extends LibViewHolder{
	private Context context;
	private SmartImageView siv_vip;
	private RelativeLayout rl_avatar;
	private TextView tv_address;
	/**
	 * isEven is not used. With a null view, every view field stays null.
	 */
	public RunnerSearchHolder(View view, boolean isEven,Context context) {
		super();
		if(view!=null){
			this.context = context;
			imageview=(SmartImageCircleView) view.findViewById(R.id.sicv_avatar);
			siv_vip = (SmartImageView)view.findViewById(R.id.siv_vip);
			nameview = (TextView) view.findViewById(R.id.tv_name);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
			rl_avatar = (RelativeLayout)view.findViewById(R.id.rl_avatar);
		}
	}

	@Override
	public void setInfo(ImageAble info, int position, Handler Invoker,
			ImagesNotifyer imagesNotifyer, boolean isPlaying) {
		super.setInfo(info, position, Invoker, imagesNotifyer, isPlaying);
		try {
			// A cast error for another item type, or any later exception, is printed and ends the
			// binding early.
			final FollowInfo fi = (FollowInfo)info;
			if(fi == null){
				return;
			}
			// Usertype 1 shows the badge and anything else hides it, so a rebound row keeps no
			// badge from its previous item.
			if(1 == fi.getUsertype()){
				siv_vip.setVisibility(View.VISIBLE);
			}else{
				siv_vip.setVisibility(View.GONE);
			}
			nameview.setText(fi.getName());
			tv_address.setText(fi.getCity());
			// Sex 1 picks the shape_ov_c23 ring; any other value picks shape_ov_c21.
			if(fi.getSex() == 1){
				rl_avatar.setBackgroundResource(R.drawable.shape_ov_c23);
			}else{
				rl_avatar.setBackgroundResource(R.drawable.shape_ov_c21);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
