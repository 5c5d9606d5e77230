/*
 * Base binder for list and pager rows. Subclasses assign imageview and nameview, and setInfo shows
 * either a bundled drawable or the layout's original drawable while ImagesNotifyer loads the
 * item's image. The six-argument overload that both adapters call just drops count.
 */
package com.library.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.TextView;

import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.view.SmartImageView;

/**
 * 列表项ViewHolder的基类：子类在构造时找到imageview、nameview，基类在setInfo时显示imageview的图片(资源或加载)
 */
public class LibViewHolder {
	protected String TAG = getClass().getSimpleName();
	/**
	 * 图片，由子类赋值；为null时基类不加载图片
	 */
	public SmartImageView imageview;
	/**
	 * 名称，由子类赋值和显示
	 */
	public TextView nameview;

	/**
	 * 布局里imageview原有的图片，图片未加载出来时显示它，复用的行不会留着上一项的图片
	 */
	private Drawable mDefaultDrawable;
	/**
	 * Set on the first setInfo that has an imageview, so mDefaultDrawable is captured once, before
	 * any item image replaces it.
	 */
	private boolean mBound = false;

	public LibViewHolder() {
	}

	/**
	 * 显示一项
	 *
	 * @param info      数据
	 * @param position  位置
	 * @param handler   图片加载完成后收到消息4
	 * @param notifyer  图片与View的对应
	 * @param showImage 为false时不加载图片
	 */
	public void setInfo(ImageAble info, int position, Handler handler, ImagesNotifyer notifyer, boolean showImage) {
		if (imageview == null)
			return;
		if (!mBound) {
			mDefaultDrawable = imageview.getDrawable();
			mBound = true;
		}
		// A bundled resource id takes priority and skips loading; a value of 0 or less means there
		// is none.
		if (info != null && info.getDrawableResid() > 0) {
			// 项目自带的图片(如分享图标、添加图片的按钮)
			imageview.setImageResource(info.getDrawableResid());
			return;
		}
		// The reset happens even when no load follows, for a null item or with images off, which
		// leaves the default picture showing.
		imageview.setImageDrawable(mDefaultDrawable);
		if (info == null || !showImage || notifyer == null)
			return;
		notifyer.loadShowImage(handler, info, imageview, 0);
	}

	/**
	 * 列表适配器调用此方法，count为列表的项数
	 */
	public void setInfo(ImageAble info, int position, Handler handler, ImagesNotifyer notifyer, boolean showImage,
			int count) {
		setInfo(info, position, handler, notifyer, showImage);
	}
}
