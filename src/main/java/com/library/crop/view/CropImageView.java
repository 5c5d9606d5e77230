/*
 * ImageView that draws its own drawable fitted and centred, shades everything outside a crop box
 * and lets the user move or resize that box by touch. layoutRects computes the image and crop
 * rectangles in view pixels whenever the drawable or the view size changes. onTouchEvent changes
 * the crop box through moveCrop and scaleCrop, which keep it inside the image, and getCropImage
 * maps it back to source pixels with mapToImage.
 */
package com.library.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁图View
 * 图片按比例居中显示，上面是固定宽高比的裁剪框：单指拖动裁剪框，双指缩放裁剪框，裁剪框不会超出图片。
 * getCropImage 返回裁剪框内的原图像素
 */
public class CropImageView extends ImageView {
	/**
	 * While null, drawing and touch fall through to the plain ImageView behaviour.
	 */
	private Drawable mDrawable;
	/** 裁剪框的初始宽高(dp)，也决定宽高比 */
	private int mCropWidth, mCropHeight;
	/** 图片显示的区域 */
	private RectF mImageRect = new RectF();
	/** 裁剪框 */
	private RectF mCropRect = new RectF();

	private Paint mShadePaint = new Paint();
	private Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Last pointer position for a one-finger drag; set on down and again when a second finger
	 * lifts.
	 */
	private float mLastX, mLastY;
	/**
	 * Distance between the first two pointers at the previous step; the pinch scale is the new
	 * distance divided by this.
	 */
	private float mLastDistance;

	public CropImageView(Context context) {
		super(context);
		init();
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mShadePaint.setColor(Color.argb(0x99, 0, 0, 0));
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStyle(Paint.Style.STROKE);
		// The frame is 2dp wide, converted to pixels.
		mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/**
	 * @param drawable 要裁剪的图片
	 * @param cropWidth 裁剪框的宽(dp)
	 * @param cropHeight 裁剪框的高(dp)
	 */
	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		mDrawable = drawable;
		mCropWidth = cropWidth;
		mCropHeight = cropHeight;
		// Both rectangles are recomputed at once, so any earlier position and size of the crop box
		// is lost.
		layoutRects();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A size change also resets the crop box to its initial centred size.
		layoutRects();
	}

	/**
	 * 图片居中显示在View内；裁剪框按给定的dp大小居中，放不下时等比缩小到图片区域内
	 */
	private void layoutRects() {
		// Before layout the view size is 0 and this returns early; onSizeChanged calls it again
		// once the size is known.
		if (mDrawable == null || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		int dw = mDrawable.getIntrinsicWidth();
		int dh = mDrawable.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		// Fit-centre: a 2000x1000 image in a 1000x1000 view gives scale 0.5 and an image rect
		// 1000x500, from top 250 to 750.
		float scale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		float left = (getWidth() - dw * scale) / 2;
		float top = (getHeight() - dh * scale) / 2;
		mImageRect.set(left, top, left + dw * scale, top + dh * scale);

		float density = getResources().getDisplayMetrics().density;
		// Sizes below 1dp are raised to 1, so the divisions below never divide by zero.
		float cropW = Math.max(1, mCropWidth) * density;
		float cropH = Math.max(1, mCropHeight) * density;
		// fit is capped at 1, so the box only ever shrinks and keeps its ratio: a 300x300dp box at
		// density 2 is 600px, and in that 1000x500 rect it shrinks by 500/600 to 500x500.
		float fit = Math.min(1f, Math.min(mImageRect.width() / cropW, mImageRect.height() / cropH));
		cropW *= fit;
		cropH *= fit;
		mCropRect.set(mImageRect.centerX() - cropW / 2, mImageRect.centerY() - cropH / 2,
				mImageRect.centerX() + cropW / 2, mImageRect.centerY() + cropH / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDrawable == null) {
			super.onDraw(canvas);
			return;
		}
		mDrawable.setBounds((int) mImageRect.left, (int) mImageRect.top, (int) mImageRect.right, (int) mImageRect.bottom);
		mDrawable.draw(canvas);
		// 裁剪框外面画半透明的遮罩
		canvas.drawRect(0, 0, getWidth(), mCropRect.top, mShadePaint);
		canvas.drawRect(0, mCropRect.bottom, getWidth(), getHeight(), mShadePaint);
		canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadePaint);
		canvas.drawRect(mCropRect.right, mCropRect.top, getWidth(), mCropRect.bottom, mShadePaint);
		canvas.drawRect(mCropRect, mFramePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDrawable == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the distance is recorded when a second finger lands; the drag anchor is left as
			// it is.
			mLastDistance = distance(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一个手指后以剩下的手指继续拖动
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			break;
		case MotionEvent.ACTION_MOVE:
			// During a pinch only the size changes; the box is not dragged.
			if (event.getPointerCount() >= 2) {
				float distance = distance(event);
				// The zero check skips scaling on a move when no distance has been recorded yet.
				if (mLastDistance > 0) {
					scaleCrop(distance / mLastDistance);
				}
				mLastDistance = distance;
			} else {
				moveCrop(event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
			}
			invalidate();
			break;
		}
		// Consumes every event so that move and up events keep arriving after the down.
		return true;
	}

	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void moveCrop(float dx, float dy) {
		// dx is clamped to the gaps between the box and the image edges; with 20px left to the
		// right edge, a 50px drag moves the box only 20px.
		dx = Math.max(mImageRect.left - mCropRect.left, Math.min(mImageRect.right - mCropRect.right, dx));
		dy = Math.max(mImageRect.top - mCropRect.top, Math.min(mImageRect.bottom - mCropRect.bottom, dy));
		mCropRect.offset(dx, dy);
	}

	/**
	 * 以裁剪框中心缩放，最小40dp宽，最大不超出图片，超出的部分移回图片内
	 */
	private void scaleCrop(float scale) {
		float minWidth = 40 * getResources().getDisplayMetrics().density;
		float width = mCropRect.width() * scale;
		float height = mCropRect.height() * scale;
		// A max below 1 means the scaled box would leave the image, so it is shrunk to just fit,
		// keeping its ratio.
		float max = Math.min(mImageRect.width() / width, mImageRect.height() / height);
		if (max < 1) {
			width *= max;
			height *= max;
		}
		// The 40dp minimum is applied after the upper cap and raises the height by the same
		// factor, so the ratio holds.
		if (width < minWidth) {
			height = height * minWidth / width;
			width = minWidth;
		}
		float cx = mCropRect.centerX();
		float cy = mCropRect.centerY();
		mCropRect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
		// A zero move still clamps the box back inside the image after resizing it around its
		// centre.
		moveCrop(0, 0);
	}

	/**
	 * @return 裁剪框内的图片，按原图的像素大小
	 */
	public Bitmap getCropImage() {
		if (mDrawable == null || mImageRect.width() <= 0) {
			return null;
		}
		// A bitmap-backed drawable is cut straight from its bitmap, at the bitmap's own pixel
		// size.
		if (mDrawable instanceof BitmapDrawable && ((BitmapDrawable) mDrawable).getBitmap() != null) {
			Bitmap bitmap = ((BitmapDrawable) mDrawable).getBitmap();
			Rect src = mapToImage(bitmap.getWidth(), bitmap.getHeight());
			return Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
		}
		// Other drawables are drawn at their intrinsic size into a new bitmap, shifted so the crop
		// area lands at the origin; the display bounds are restored afterwards, so onDraw is
		// unaffected.
		int dw = mDrawable.getIntrinsicWidth();
		int dh = mDrawable.getIntrinsicHeight();
		Rect src = mapToImage(dw, dh);
		Bitmap result = Bitmap.createBitmap(src.width(), src.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.translate(-src.left, -src.top);
		Rect bounds = mDrawable.copyBounds();
		mDrawable.setBounds(0, 0, dw, dh);
		mDrawable.draw(canvas);
		mDrawable.setBounds(bounds);
		return result;
	}

	/**
	 * 把裁剪框换算到 width x height 的原图坐标上，至少1像素
	 */
	private Rect mapToImage(int width, int height) {
		// One scale taken from the width serves both axes because the image rect keeps the source
		// ratio: a 2000-wide bitmap shown 1000 wide gives 2, so a box edge 100px inside the image
		// maps to pixel 200.
		float scale = width / mImageRect.width();
		int left = Math.max(0, Math.round((mCropRect.left - mImageRect.left) * scale));
		int top = Math.max(0, Math.round((mCropRect.top - mImageRect.top) * scale));
		// Right and bottom are kept at least one pixel past left and top, and never past the image
		// size.
		int right = Math.min(width, Math.max(left + 1, Math.round((mCropRect.right - mImageRect.left) * scale)));
		int bottom = Math.min(height, Math.max(top + 1, Math.round((mCropRect.bottom - mImageRect.top) * scale)));
		return new Rect(left, top, right, bottom);
	}
}
