/*
 * A Gallery whose selected page holds a zoomable SmartGalleryImageView with id gallery_img_zoom. A
 * touch listener turns a two-finger drag on that image into zoom calls. onScroll pans an enlarged
 * image within the page and only passes the scroll to the Gallery when the image edge in the
 * scroll direction is in view. Flings are ignored, so pages change only by dragging.
 */
package com.library.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.library.util.HardWare;
import com.cyraren.R;

public class SmartGallery extends Gallery{

	private SmartGalleryImageView imageView;
	private String TAG = "MbGallery";
	/**
	 * When false, the touch listener skips pinch zooming; onScroll panning does not check it.
	 */
	private boolean resizable = true;
	private int ScreenWidth = 0; // 屏幕宽度
	private int ScreenHeight = 0; // 屏幕高度

	public SmartGallery(Context context) {
		this(context, null);
	}
	
	 public SmartGallery(Context context, AttributeSet attrs) {
	 	super(context, attrs);
	 	
	 	ScreenWidth  = HardWare.getScreenWidth(context);
		ScreenHeight = HardWare.getScreenHeight(context);
	 	
	 	this.setOnTouchListener(new View.OnTouchListener() {
			// Finger distance captured at the first two-pointer move of a gesture; 0 means it has
			// not been captured yet.
			float baseValue;
			float originalScale;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (resizable) {
					View view = getSelectedView();
					// The image is looked up on every event because the selected page changes as
					// the user swipes.
					imageView = view == null ? null : ((SmartGalleryImageView) view.findViewById(R.id.gallery_img_zoom));
						if (imageView != null) {

							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								baseValue = 0;
								// Each new gesture starts from the image's current scale, so
								// repeated pinches build on each other.
								originalScale = imageView.getScale();
							}

							if (event.getAction() == MotionEvent.ACTION_MOVE) {
								if (event.getPointerCount() == 2) {

									float x = event.getX(0) - event.getX(1);
									float y = event.getY(0) - event.getY(1);
									float value = (float) Math.sqrt(x * x + y * y);// 计算两点的距离
									if (baseValue == 0) {
										baseValue = value;
									} else {
										// Example: fingers 200px apart when first recorded and
										// 300px apart now, with an original scale of 1.0, give
										// zoomTo(1.5). The focus point x + getX(1), y + getY(1)
										// works out to the first pointer's coordinates.
										float scale = value / baseValue;// 当前两点间的距离除以手指落下时两点间的距离就是需要缩放的比例。
										// 图片缩放
										imageView.zoomTo(originalScale * scale, x + event.getX(1), y + event.getY(1));
									}
								}
							}
						}
					}
				// Returning false lets the Gallery also handle the event, so its own scrolling
				// still runs.
				return false;
			}
		});
	 }
	
	/**
	 * 调整当前View是否缩放
	 * 
	 * @param resizable
	 */
	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}
	
	/**
	 * Positive distanceX means the content is being dragged to the left.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		View view = getSelectedView();
		imageView = view == null ? null : ((SmartGalleryImageView) view.findViewById(R.id.gallery_img_zoom));
		if (imageView != null) {
			float[] values = new float[9]; 
			imageView.getImageMatrix().getValues(values);
		
			// The image's on-screen size is its intrinsic size times the view's current scale.
			// Panning only happens when this is larger than the screen in width or height.
			float imageWidth = imageView.getScale()*imageView.getImageWidth();
			float imageHeight = imageView.getScale()*imageView.getImageHeight();
			if ((int)imageWidth > ScreenWidth||(int)imageHeight>ScreenHeight) {
				// MTRANS_X is the image's left edge in view coordinates; adding the scaled width
				// gives its right edge.
				float imagePosX = values[Matrix.MTRANS_X];
				float imagePosright = imageWidth+imagePosX;
				
				Rect rect = new Rect();
				imageView.getGlobalVisibleRect(rect);
				
				// Dragging left pans the image, except when its right edge is already inside the
				// screen; then the Gallery scrolls toward the next page. Dragging right mirrors
				// this using the left edge.
				if (distanceX>0) {
					if (imagePosX > 0) {
						//最左
						imageView.postTranslate(-distanceX, -distanceY);
					}else if(imagePosright<=ScreenWidth){
						super.onScroll(e1, e2, distanceX, distanceY);
					}else {
						//中间
						imageView.postTranslate(-distanceX, -distanceY);
					}
				}else if(distanceX<0){
					if (imagePosright < ScreenWidth) {
						//最右
						imageView.postTranslate(-distanceX, -distanceY);
					}else if(imagePosX>=0){
						super.onScroll(e1, e2, distanceX, distanceY);
					}else {
						//中间
						imageView.postTranslate(-distanceX, -distanceY);
					}
				}else {
					return super.onScroll(e1, e2, distanceX, distanceY);
				}
			}else {
				// When the image fits on the screen, the horizontal distance is doubled, so the
				// Gallery moves twice as far per drag.
				return super.onScroll(e1, e2, distanceX * 2, distanceY);
			}
		}else {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		// Reached only after one of the pan or scroll branches above, whose own return values are
		// dropped.
		return false;
	}
	
	/**
	 * Returning false without calling super stops the Gallery from flinging across several pages.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
}
