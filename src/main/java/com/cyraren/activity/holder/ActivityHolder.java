/*
 * Binds one activity row: the constructor looks up the row's views and resizes two of them, and
 * setInfo fills them from an ActivityInfo. The status image and logo load through the
 * ImagesNotifyer on the caller's Handler, while the date and member count are set as text.
 */
package com.cyraren.activity.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.library.view.SmartRoundImageView;
import com.cyraren.R;
import com.cyraren.group.info.ActivityInfo;

public class ActivityHolder  extends LibViewHolder{

	SmartImageView siv_statue;
	SmartImageCircleView sicv_logo;
	TextView tv_member;
	private Context context;
	public ActivityHolder(View convertView, boolean isShowImage, Context con)
	{
		// With a null convertView every view field stays null, so the later setText calls in
		// setInfo would throw inside its try block.
		if (null != convertView)
		{
			this.context = con;
			View root = convertView.findViewById(R.id.v_root);
			imageview = (SmartRoundImageView) convertView.findViewById(R.id.sriv_image);
			siv_statue = (SmartImageView) convertView.findViewById(R.id.siv_statue);
			sicv_logo = (SmartImageCircleView) convertView.findViewById(R.id.sicv_logo);
			nameview = (TextView) convertView.findViewById(R.id.tv_date);
			tv_member = (TextView) convertView.findViewById(R.id.tv_member);
			
			HardWare.setViewLayoutParams(root, 0.96875, 0.4375);
			HardWare.setViewLayoutParams(siv_statue,0.1875,0.4);

		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg)
	{
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try
		{
			// The cast sits inside the try, so any other ImageAble throws ClassCastException,
			// which is printed and leaves the row's views unchanged.
			ActivityInfo info = (ActivityInfo) Info;
			if (info != null)
			{
				Notifyer.loadShowImage(Invoker, info.getStatusimg(), siv_statue, R.color.color_transparent);
				Notifyer.loadShowImage(Invoker, info.getLogo(), sicv_logo, R.drawable.icon_touxiang);
				nameview.setText(info.getDateinfo());
				// Appending an empty string turns the amount into text, so a numeric value is not
				// taken as a string resource id.
				tv_member.setText(info.getAmount()+"");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}

}
