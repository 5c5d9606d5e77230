/*
 * Binds a picture in the publish grid, showing its delete icon only for items without a drawable
 * resource id and reporting taps on that icon as a ListItemOperate message.
 */
package com.library.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.library.communication.MessageConstant;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;

/**
 * 发布台图片模式
 */
public class AddpicPuhlishHolder extends LibViewHolder
{
	private Context context;
	ImageView iv_delete;// 相册照片管理删除按钮
	public AddpicPuhlishHolder(View v, boolean needcache, Context context, int type)
	{
		if (v != null)
		{
			this.context = context;
			// Only the picture and the delete icon are looked up; siv_pic is stored as the
			// inherited imageview.
			imageview = (SmartImageView) v.findViewById(R.id.siv_pic);
			iv_delete = (ImageView) v.findViewById(R.id.iv_delete);
		}
	}

	@Override
	public void setInfo(ImageAble object, final int position,
			final Handler Invoker, ImagesNotifyer imagenotifyer,
			boolean asyncimage)
	{
		super.setInfo(object, position, Invoker, imagenotifyer, asyncimage);
		final ImageAble info = object;
		if (info == null)
			return;
		try
		{
			// 相册删除按钮
			iv_delete.setVisibility(info.getDrawableResid()>0?ImageView.GONE:ImageView.VISIBLE);
			// The listener is set even when the icon is GONE, but a GONE view cannot be tapped.
			iv_delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Uses the same arg 4 as the album holder, so the handler cannot tell which of
					// the two holders sent it from the arg alone.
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
