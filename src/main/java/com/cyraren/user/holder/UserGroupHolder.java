/*
 * Binds one group row from a GroupInfo: the views are found once in the constructor, then setInfo
 * shows the name, location, a level badge, and a role-dependent name colour and mark. The base
 * class's setInfo runs first; any exception is caught and printed, so a failure partway leaves the
 * earlier fields already set.
 */
package com.cyraren.user.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.group.info.GroupInfo;

public class UserGroupHolder extends LibViewHolder {
	private Context context;
	TextView tv_address,tv_mark;
	SmartImageView siv_vip;

	public UserGroupHolder(View ybbHome, boolean hasview, Context context) {
		if (ybbHome != null) {
			this.context = context;
			imageview = (SmartImageCircleView) ybbHome
					.findViewById(R.id.sicv_avatar);
			siv_vip =(SmartImageView)ybbHome
					.findViewById(R.id.siv_vip);
			nameview = (TextView) ybbHome.findViewById(R.id.tv_name);
			tv_address = (TextView) ybbHome.findViewById(R.id.tv_address);
			tv_mark = (TextView) ybbHome.findViewById(R.id.tv_mark);

		}
	}

	@Override
	public void setInfo(ImageAble info, int pos, Handler mHandler,
			ImagesNotifyer notify, boolean scrolling) {

		super.setInfo(info, pos, mHandler, notify, scrolling);
		try {
			GroupInfo pb = (GroupInfo) info;
			if (pb == null)
				return;
			// Only level 1 shows siv_vip; every other level hides it with GONE, removing its space
			// from the layout.
			siv_vip.setVisibility(1== pb.getLevel()?View.VISIBLE:View.GONE);
			nameview.setText(pb.getName());
			tv_address.setText(pb.getLocation());
			// Role 3 both recolours the name to color_18 and shows tv_mark; every other role gets
			// color_1 and no mark. Resolving the colour needs context, so a holder built with a
			// null context fails here after name and address are set.
			nameview.setTextColor(context.getResources().getColor(pb.getRole()==3?R.color.color_18:R.color.color_1));
			tv_mark.setVisibility(pb.getRole()==3?View.VISIBLE:View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
