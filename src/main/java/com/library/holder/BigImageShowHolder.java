/*
 * Shows one full-screen zoomable image with a progress bar while the bitmap is pending, plus
 * zoom-in and zoom-out buttons around the screen centre. setInfo takes a cached drawable or starts
 * a load that reports back through ImageListener. It then chooses the spinner, the image, or a
 * fallback drawable, and wires the buttons to scale the image.
 */
package com.library.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.library.communication.MessageConstant;
import com.library.image.ImageAble;
import com.library.image.ImageCache;
import com.library.image.ImagesNotifyer;
import com.library.image.OnImageUpdateListener;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.SmartGalleryImageView;
import com.cyraren.R;

public class BigImageShowHolder extends LibViewHolder
{
	/**
	 * Screen centre in pixels, recomputed on every setInfo and used as the pivot for both zoom
	 * buttons.
	 */
	private float cx, cy;
	/**
	 * Set only by the second constructor; when true, setInfo hides both zoom buttons.
	 */
	private boolean notshowzoom=false;//决定是否显示缩放按钮
	private SmartGalleryImageView image;
	private ProgressBar progressBar;
	private Button btn_zoomin, btn_zoomout;
	private LinearLayout layout;
	private Context context;
	
	public BigImageShowHolder(View v,boolean needcache,Context context)
	{
		if(v!=null)
		{
			image=(SmartGalleryImageView) v.findViewById(R.id.gallery_img_zoom);// 缩放图片
			progressBar=(ProgressBar) v.findViewById(R.id.gallery_pbar_zoom);// pbar
			btn_zoomin=(Button) v.findViewById(R.id.gallery_btn_zoomin);// 放大
			btn_zoomout=(Button) v.findViewById(R.id.gallery_btn_zoomout);// 缩小

			layout=(LinearLayout) v.findViewById(R.id.gallery_lL_zoom);// 布局
			
			// This constructor always hides the zoom buttons, while the other leaves their layout
			// visibility to setInfo and notshowzoom.
			btn_zoomin.setVisibility(View.GONE);
			btn_zoomout.setVisibility(View.GONE);
			
			this.context=context;
		}
	}
	public BigImageShowHolder(View v,boolean needcache,Context context,boolean notshowzoom)
	{
		if(v!=null)
		{
			image=(SmartGalleryImageView) v.findViewById(R.id.gallery_img_zoom);// 缩放图片
			progressBar=(ProgressBar) v.findViewById(R.id.gallery_pbar_zoom);// pbar
			btn_zoomin=(Button) v.findViewById(R.id.gallery_btn_zoomin);// 放大
			btn_zoomout=(Button) v.findViewById(R.id.gallery_btn_zoomout);// 缩小

			layout=(LinearLayout) v.findViewById(R.id.gallery_lL_zoom);// 布局

			this.notshowzoom=notshowzoom;
			this.context=context;
		}
	}
	
	@Override
	public void setInfo(ImageAble object,final int position, final Handler Invoker, ImagesNotifyer imagenotifyer,boolean needfade)
	{
		// Unlike the other holders, this one does not call super.setInfo; it loads and sets the
		// image itself.
		final ImageAble info=object;
		if(info==null)return;
		try
		{
			// Integer screen size halved as a float; for example, a width of 1080 gives cx =
			// 540.0.
			cx=HardWare.getScreenWidth(context)/2.0F;
			cy=HardWare.getScreenHeight(context)/2.0F;
			
			ImageCache.RecyclingBitmapDrawable curDrawable=info.getBitmap();
			// A load starts only when both the notifier and the handler are present and there is
			// no cached drawable. The image view is tagged under info.toString(), the same key
			// that ImageListener reports back.
			if(imagenotifyer!=null&&Invoker!=null&&curDrawable==null)
			{
				String key=info.toString();
				imagenotifyer.putTag(key, info, image);
				curDrawable=info.LoadBitmap(new ImageListener(Invoker,key));
			}
			// A photo that exists but has no usable bitmap yet shows the spinner. The null test
			// comes first, so isRecycled is called only on a real drawable.
			if(info.isPhotoExist()&&(curDrawable==null||curDrawable.getBitmap().isRecycled()))
			{
				progressBar.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
			}
			else if(curDrawable!=null)
			{
				progressBar.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				image.initWidthAndHeight(curDrawable.getBitmap().getWidth(), curDrawable.getBitmap().getHeight());
				image.setImageDrawable(curDrawable);
				// The image is stretched to the full screen size in RelativeLayout params.
				image.setLayoutParams(new RelativeLayout.LayoutParams(HardWare.getScreenWidth(context),HardWare.getScreenHeight(context)));
			}
			else
			{
				progressBar.setVisibility(View.GONE);
				layout.setVisibility(View.GONE);
				// The fallback image is decoded from resources on each bind that reaches this
				// branch and is wrapped so it has the same drawable type as loaded images.
				Bitmap defaultimage=BitmapFactory.decodeResource(context.getResources(), R.drawable.rotate_progress);
				ImageCache.RecyclingBitmapDrawable rbd=new ImageCache.RecyclingBitmapDrawable(null, defaultimage);
				image.initWidthAndHeight(defaultimage.getWidth(), defaultimage.getHeight());
				image.setImageDrawable(rbd);
			}
			// 0xffffff has an alpha of 0, so the background is fully transparent.
			layout.setBackgroundColor(0xffffff);
			
			if(notshowzoom==true)
			{
				btn_zoomin.setVisibility(View.GONE);
				btn_zoomout.setVisibility(View.GONE);
			}
			
			// The image is stored as the tag so each listener acts on the view bound now rather
			// than on a captured reference.
			btn_zoomin.setTag(image);
			btn_zoomin.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					SmartGalleryImageView  zoomin_img=(SmartGalleryImageView)v.getTag();
					// Each tap multiplies the scale by 1.2. Zoom-out uses 0.8, which is not its
					// inverse: from 1.0, zoom in then zoom out gives 0.96.
					zoomin_img.zoomTo(zoomin_img.getScale() * 1.2F, cx, cy);
				}
			});
			btn_zoomout.setTag(image);
			btn_zoomout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					SmartGalleryImageView  zoomout_img=(SmartGalleryImageView)v.getTag();
					zoomout_img.zoomTo(zoomout_img.getScale() * 0.8F, cx, cy);
				}
			});
		}
		catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Posts ImageChanged with the key given to putTag once the load finishes, so the handler can
	 * find the view waiting for that image.
	 */
	class ImageListener implements OnImageUpdateListener
	{
		String key;Handler invoker;
		ImageListener(Handler invoker,String obj)
		{
			this.key=obj;
			this.invoker=invoker;
		}
		@Override
		public void OnImageUpdate()
		{
			if(key!=null)HardWare.sendMessage(invoker, MessageConstant.ImageChanged, key);
		}
	}
}
