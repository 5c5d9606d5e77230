/*
 * Binds an image item in the album management list and routes a tap on its button to the handler
 * as a ListItemOperate message with the row position and the item.
 */
package com.library.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.library.communication.MessageConstant;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;

/**
 * 相册管理的bitmap
 */
public class AddPicHolder extends LibViewHolder
{
	private Context context;
	/**
	 * Stores the type passed to the constructor.
	 */
	private int holdtype;
	Button btn_delete;// 相册照片管理删除按钮

	public AddPicHolder(View v, boolean needcache, Context context, int type)
	{
		if (v != null)
		{
			this.context = context;
			holdtype = type;
			imageview = (SmartImageView) v.findViewById(R.id.general_imageview);
			btn_delete = (Button) v.findViewById(R.id.general_button);// 相册照片删除

			// Sizes the image view with the fractions 0.15 and 1.0 through
			// HardWare.setViewLayoutParams, once when the holder is created.
			HardWare.setViewLayoutParams(imageview, 0.15, 1.0);

		}
	}

	@Override
	public void setInfo(ImageAble object, final int position,
			final Handler Invoker, ImagesNotifyer imagenotifyer,
			boolean asyncimage)
	{
		super.setInfo(object, position, Invoker, imagenotifyer, asyncimage);
		final ImageAble info = object;
		// On null the method returns before touching the button, so whatever listener was set on
		// an earlier bind stays attached.
		if (info == null)
			return;
		try
		{
			// 相册删除按钮
			btn_delete.setOnClickListener(null);
			// Sends arg 4 with the position and item; the value 4 sets this message apart from
			// senders such as AboutHolder, which sends 0.
			btn_delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,
							4, position, info);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
