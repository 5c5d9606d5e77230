/*
 * Binds a UserInfo as a coach card that shows the name and intro. The card is sized once in the
 * constructor.
 */
package com.cyraren.target.holder;

import android.content.Context;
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

public class TrainingCoachHolder extends LibViewHolder{
	private Context context;
	TextView tv_subtitle;
	public TrainingCoachHolder(View view, boolean needOptionMenu, Context context) {
		if(null != view) {
			this.context = context;
			RelativeLayout rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
			imageview = (SmartImageView) view.findViewById(R.id.siv_background);
			nameview = (TextView) view.findViewById(R.id.tv_title);
			tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
			// The root layout gets factors 1.0 and 0.5. The intro is capped at two lines here,
			// once per holder rather than on each bind.
			HardWare.setViewLayoutParams(rl_root, 1.0, 0.5);
			tv_subtitle.setMaxLines(2);
		}
	}
	
	@Override
	public void setInfo(ImageAble info, int position, Handler Invoker, ImagesNotifyer imagesNotifyer, boolean isApart) {
		super.setInfo(info, position, Invoker, imagesNotifyer, isApart);
		try {
			// An item that is not a UserInfo throws ClassCastException. It is printed, and the
			// card keeps its earlier text.
			final UserInfo userInfo = (UserInfo) info;
			if (null == userInfo) {
				return;
			}
			
			nameview.setText(userInfo.getName());
			tv_subtitle.setText(userInfo.getIntro());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
