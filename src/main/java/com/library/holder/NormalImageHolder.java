/*
 * Holds a single image row: the constructor finds general_imageview and resizes it with fixed
 * width and height factors, and setInfo does only what the base LibViewHolder does.
 */
package com.library.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;

public class NormalImageHolder extends LibViewHolder{

	private Context context;
	public NormalImageHolder(View convertView, boolean isShowImage, Context con)
	{
		// A null convertView leaves imageview unset and skips the resize.
		if (null != convertView)
		{
			this.context = con;
			imageview = (SmartImageView) convertView.findViewById(R.id.general_imageview);
			HardWare.setViewLayoutParams(imageview, 0.290625, 1.0);
		}
	}

	@Override
	public void setInfo(ImageAble Info,int position,final Handler Invoker,ImagesNotifyer Notifyer, boolean showImg)
	{
		super.setInfo(Info,position,Invoker, Notifyer, showImg);
		final ImageAble info = Info;

	}

}
