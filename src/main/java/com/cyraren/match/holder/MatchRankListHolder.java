/*
 * Binds one user's entry in a match ranking list. Each row shows the rank taken from the list
 * position, with the first three highlighted, plus the nickname, an optional distance in km and an
 * optional finish time. The avatar background is chosen by sex. A tap on the avatar sends a
 * ClickUserHead message through the handler passed to setInfo.
 */
package com.cyraren.match.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.info.UserInfo;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.util.Validator;
import com.library.view.SmartImageCircleView;
import com.cyraren.R;
import com.cyraren.match.info.MyRankInfo;

public class MatchRankListHolder extends LibViewHolder {


	private TextView tv_rank,tv_name,tv_distance,tv_time;
	private Context mContext;
	private RelativeLayout re_sex;
	private ColorStateList rankDefaultColors;
	public MatchRankListHolder(View view, boolean ItemClick, Context context) {
		if (view == null) {
			return;
		}
		mContext = context;
		imageview = (SmartImageCircleView) view.findViewById(R.id.sicv_avatar);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_rank = (TextView) view.findViewById(R.id.tv_rank);
		// The layout's rank colors are captured once, before any highlight is applied, so a reused
		// row that was in the top three can be restored to its default.
		rankDefaultColors = tv_rank.getTextColors();
		tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		re_sex= (RelativeLayout) view.findViewById(R.id.re_sex);
	}

	@Override
	public void setInfo(ImageAble info, final int position, final Handler handler,
						final ImagesNotifyer mImagesNotifyer, boolean isReuse) {
		super.setInfo(info, position, handler, mImagesNotifyer, isReuse);
		try {
			final MyRankInfo infos = (MyRankInfo) info;
			if (infos == null) {
				return;
			}
			// position is zero-based, so position 0 shows "1".
			tv_rank.setText(position+1+"");
			// Positions 0 to 2 get the highlight color; other positions get the layout's default color.
			if(position<=2){
				tv_rank.setTextColor(ContextCompat.getColor(mContext, R.color.color_3));
			}else{
				tv_rank.setTextColor(rankDefaultColors);
			}
			tv_name.setText(infos.getNickname());
			// The raw distance is divided by 1000.0, so "2500" shows "距离:2.5km". A non-integer
			// such as "2.5" makes parseInt throw, which skips the time, the avatar listener and
			// the sex background.
			if (Validator.isEffective(infos.getDistance()))
			tv_distance.setText("距离:"+Integer.parseInt(infos.getDistance())/1000.0+"km");

			if (Validator.isEffective(infos.getTimes()))
				tv_time.setText("完成时间:"+infos.getTimes());
			// Avatar taps send ClickUserHead with the position as arg1, -1 as arg2 and a UserInfo holding
			// only the ranked user's urid.
			imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfo info = new UserInfo();
					info.setId(infos.getUrid());
					HardWare.sendMessage(handler,
							MessageConstant.ClickUserHead,position, -1, info);
				}
			});
			// Only sex "1" gets shape_ov_c23. Any other value, including null, gets shape_ov_c21.
			if ("1".equals(infos.getSex())) {
				re_sex.setBackgroundResource(R.drawable.shape_ov_c23);
			}else{
				re_sex.setBackgroundResource(R.drawable.shape_ov_c21);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
