package com.library.photoalbum;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartImageView;
import com.cyraren.R;

/**
 * 相册目录ViewHolder：封面、目录名和图片张数
 */
public class SmartPhotoDirectoryHolder extends LibViewHolder
{
	private TextView tv_size;

	public SmartPhotoDirectoryHolder(View convertView, boolean fontFlag, Context context)
	{
		if (convertView != null)
		{
			imageview = (SmartImageView) convertView.findViewById(R.id.imageview);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			// 封面为正方形，边长取 HardWare.getScale(1 / 4d, 1) 的高
			int[] scales = HardWare.getScale(1 / 4d, 1);
			imageview.getLayoutParams().width = scales[1];
			imageview.getLayoutParams().height = scales[1];
		}
	}

	@Override
	public void setInfo(ImageAble imgAble, int position, Handler handler, ImagesNotifyer imagesNotifyer, boolean lisFlag, int imagesize)
	{
		super.setInfo(imgAble, position, handler, imagesNotifyer, lisFlag, imagesize);
		if (imgAble instanceof SmartPhotoDirectoryInfo)
		{
			SmartPhotoDirectoryInfo info = (SmartPhotoDirectoryInfo) imgAble;
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			nameview.setText(info.getFileName());
			tv_size.setText("(" + info.getPhotoSize() + ")");
		}
	}

}
