/*
 * Binds one image cell with a fixed small width and a transparent background, and reports taps on
 * its button to the handler as a ListItemOperate message with arg 4.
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
 * 图片壳子
 */
public class ExpressionHolder extends LibViewHolder
{
	private Context context;
	Button btn_delete;// 相册照片管理删除按钮

	public ExpressionHolder(final View v, boolean needcache, Context context)
	{
		if (v != null)
		{
			this.context = context;
			imageview = (SmartImageView) v
					.findViewById(R.id.general_imageview);
			// 65/800.0 is about 0.081, the first fraction passed to HardWare.setViewLayoutParams;
			// the second is 1.0.
			HardWare.setViewLayoutParams(imageview, 65/800.0, 1.0);
			// The transparent background applies to the image view only, not to the button.
			imageview.setBackgroundResource(R.color.color_transparent);
			btn_delete = (Button) v.findViewById(R.id.general_button);// 相册照片删除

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
			btn_delete.setOnClickListener(null);
			btn_delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Sends arg 4, the position and the item. The listener is rebuilt on every
					// bind so these values are the current ones.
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
