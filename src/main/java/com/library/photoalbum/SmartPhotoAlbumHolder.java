/*
 * Holder for one photo-picker grid cell. It sets the image height from a screen-derived value and
 * draws the selection mark from the item's imageChanged flag, so a recycled cell shows the current
 * selection state.
 */
package com.library.photoalbum;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;

/**
 * 显示图片ViewHolder
 */
public class SmartPhotoAlbumHolder extends LibViewHolder
{
	private ImageAble firstImageAble;
	private SmartImageView imgMark;

	public SmartPhotoAlbumHolder(View convertView, boolean fontFlag, Context context)
	{
		if (convertView != null)
		{
			imageview = (SmartImageView) convertView.findViewById(R.id.imageview);
			imgMark=(SmartImageView) convertView.findViewById(R.id.img_mark);
			// The cell height is the second value HardWare.getScale returns for a one-third
			// fraction. Only the height is changed here.
			int[] scales = HardWare.getScale(1 / 3d, 1);
			imageview.getLayoutParams().height = scales[1];
		}
	}

	@Override
	public void setInfo(ImageAble imgAble, int position, Handler handler, ImagesNotifyer imagesNotifyer, boolean lisFlag, int imagesize)
	{
		super.setInfo(imgAble, position, handler, imagesNotifyer, lisFlag, imagesize);
		// For a null item, the image scale type and the mark keep whatever the recycled view last
		// showed.
		if (imgAble != null)
		{
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			if(imgAble.isImageChanged())
			{
				imgMark.setImageResource(R.drawable.icon_duoxuan_sel);
			}else {
				imgMark.setImageResource(R.drawable.icon_duoxuan);
			}
			
		}
	}

}
