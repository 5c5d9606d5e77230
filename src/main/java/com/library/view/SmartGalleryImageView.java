/*
 * Keeps one Matrix that maps image pixels to screen pixels, and pushes it to the ImageView after
 * every change. initWidthAndHeight works out the fit-to-screen scale and the centred position;
 * that scale becomes the lower zoom bound. zoomTo rescales around a point, within fitScale up to
 * four times that, then re-centres any axis narrower than the screen. postTranslate moves the
 * image freely. Screen size comes from the display metrics, not from the view's own size.
 */
package com.library.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可以缩放和拖动的大图，用在 SmartGallery 的每一页
 * 初始时整张图按屏幕大小居中显示，缩放范围是初始比例的1到4倍
 */
public class SmartGalleryImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;

	private Matrix mMatrix = new Matrix();
	/**
	 * Scratch buffer for Matrix.getValues, shared by getScale and center so that neither allocates
	 * on each call.
	 */
	private final float[] mValues = new float[9];
	/** 图片原始宽高 */
	private float mImageWidth, mImageHeight;
	/** 铺满屏幕时的比例 */
	private float mFitScale = 1f;

	public SmartGalleryImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public SmartGalleryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * 按图片原始宽高把图片缩放到屏幕内并居中，需在 setImageDrawable 之前调用
	 */
	public void initWidthAndHeight(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		mMatrix.reset();
		if (width > 0 && height > 0) {
			// 例如 2000x1000 的图在 1080x1920 的屏幕上比例为0.54，上下各留 (1920-540)/2
			mFitScale = Math.min((float) screenWidth / width, (float) screenHeight / height);
			mMatrix.postScale(mFitScale, mFitScale);
			mMatrix.postTranslate((screenWidth - width * mFitScale) / 2, (screenHeight - height * mFitScale) / 2);
		} else {
			// With a zero or negative size the matrix stays at identity, and the zoom bounds are
			// based on scale 1.
			mFitScale = 1f;
		}
		setImageMatrix(mMatrix);
	}

	public float getImageWidth() {
		return mImageWidth;
	}

	public float getImageHeight() {
		return mImageHeight;
	}

	/**
	 * @return 当前图片像素到屏幕像素的比例
	 */
	public float getScale() {
		mMatrix.getValues(mValues);
		// Only MSCALE_X is read, because every scale applied here is uniform, so X and Y stay
		// equal.
		return mValues[Matrix.MSCALE_X];
	}

	/**
	 * 以 (centerX, centerY) 为中心缩放到 scale，比图片铺满屏幕时小的部分居中
	 */
	public void zoomTo(float scale, float centerX, float centerY) {
		float current = getScale();
		// Guards the division by the current scale below.
		if (current <= 0) {
			return;
		}
		// Example: with fitScale 0.54 the allowed range is 0.54 to 2.16, so a request of 3 becomes
		// 2.16; with current 1.08, delta is then 2.
		scale = Math.max(mFitScale, Math.min(mFitScale * MAX_ZOOM, scale));
		float delta = scale / current;
		mMatrix.postScale(delta, delta, centerX, centerY);
		// Re-centring after the scale keeps a zoomed-out image from sliding toward the pivot side.
		center();
		setImageMatrix(mMatrix);
	}

	public void postTranslate(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	/**
	 * 缩放后宽或高小于屏幕时，这一方向居中
	 */
	private void center() {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		mMatrix.getValues(mValues);
		float scale = mValues[Matrix.MSCALE_X];
		float width = mImageWidth * scale;
		float height = mImageHeight * scale;
		float dx = 0, dy = 0;
		if (width < screenWidth) {
			// dx is the shift from the current translation to the centred one. An axis at least as
			// large as the screen gets 0, so panning along it is kept.
			dx = (screenWidth - width) / 2 - mValues[Matrix.MTRANS_X];
		}
		if (height < screenHeight) {
			dy = (screenHeight - height) / 2 - mValues[Matrix.MTRANS_Y];
		}
		mMatrix.postTranslate(dx, dy);
	}
}
