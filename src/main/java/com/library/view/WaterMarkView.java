/*
 * Draws a bitmap at the view's top-left corner and writes a text mark over it along a straight
 * path chosen by mOrientation. Every setWaterMarkView overload ends in the three-argument
 * RecyclingBitmapDrawable version, which stores the bitmap, text and color and builds both paints.
 * The resource-id overloads first look the bitmap up in the ImagesManager cache under a key built
 * from the id and scaleType, decoding and pushing it when it is missing. A size set through
 * setTextSize or setFontSize survives later setWaterMarkView calls, because isFontSizeUserDefined
 * stops the 14 default from overwriting it. onDraw picks one of four path-drawing helpers, and
 * each of them returns early while the mark is null.
 */
package com.library.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.library.image.ImageCache.RecyclingBitmapDrawable;
import com.library.image.ImagesManager;
import com.library.util.HardWare;

@SuppressLint("NewApi") public class WaterMarkView extends View {
	private Bitmap mBitmap;
	private Paint  mPaint;
	private String mMark;
	private Paint  mMarkPaint;
	int mFontColor;
	/**
	 * Only used as part of the cache key in the resource-id overloads, so setMarkScaleType must
	 * run before them to select a different cache entry.
	 */
	private int scaleType = 0;
	/**
	 * Text size in pixels; stays 0 until setWaterMarkView or a size setter runs.
	 */
	int mFontSize = 0;
	/**
	 * Set by both size setters so setWaterMarkView keeps their size instead of resetting it to the
	 * 14 default.
	 */
	boolean isFontSizeUserDefined = false;
	/**
	 * Selects the drawing helper in onDraw; a value outside MarkOrientationType draws the bitmap
	 * with no mark.
	 */
	int mOrientation = MarkOrientationType.LeftBottomToRightTop;
	private WaterMarkView(Context context) {
		super(context);
	}

	public WaterMarkView(Context context, int resId, String mark, int fontColor) {  
		super(context);
		setWaterMarkView(resId, mark, fontColor);
	}

	/**
	 * An inflated instance has no bitmap or paint until a setWaterMarkView overload runs, so
	 * onDraw draws nothing before then.
	 */
	public WaterMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WaterMarkView(Context context, RecyclingBitmapDrawable bmpCache, String mark, int fontColor) {
		super(context);
		setWaterMarkView(bmpCache, mark, fontColor);
	}

	public WaterMarkView(Context context, RecyclingBitmapDrawable bmp, String mark, int fontColor, int orientation) {
		super(context);
		setWaterMarkView(bmp, mark, fontColor, orientation);
	}

	public void setWaterMarkView(int resId, String mark, int fontColor, int orientation){
		// For example, resource id 123 with scaleType 0 gives the key "123mark@0", so the same
		// image at another scale type is cached separately.
		String resKey = resId+"mark@"+ scaleType;
		RecyclingBitmapDrawable bmpCache = ImagesManager.getInstance().getBitmapCache(resKey);
		if(bmpCache == null){
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
			bmpCache = new RecyclingBitmapDrawable(null, bmp);
			// The drawable returned by pushQueue replaces the freshly wrapped one, so the view
			// uses whatever instance the cache hands back for this key.
			bmpCache = ImagesManager.getInstance().pushQueue(resKey, bmpCache);
		}
		setWaterMarkView(bmpCache, mark, fontColor, orientation);
	}
	
	public void setWaterMarkView(int resId, String mark, int fontColor){
		String resKey = resId+"mark@"+ scaleType;
		RecyclingBitmapDrawable bmpCache = ImagesManager.getInstance().getBitmapCache(resKey);
		if(bmpCache == null){
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
			bmpCache = new RecyclingBitmapDrawable(null, bmp);
			bmpCache = ImagesManager.getInstance().pushQueue(resKey, bmpCache);
		}
		setWaterMarkView(bmpCache, mark, fontColor);
	}
	
	
	public void setWaterMarkView(RecyclingBitmapDrawable bmp, String mark, int fontColor, int orientation){
		// The orientation is stored before delegating; calling the three-argument overload
		// directly leaves the previous orientation in place.
		mOrientation = orientation;
		setWaterMarkView(bmp, mark, fontColor);
	}
	public void setWaterMarkView(RecyclingBitmapDrawable bmp, String mark, int fontColor){
		setLayerTypeSoftware();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// Only the bitmap is kept, not the drawable that holds it.
		mBitmap = bmp.getBitmap();
		mMark = mark;
		if(!isFontSizeUserDefined){
			// The default is applied only while no size setter has run; it is 14 in the unit
			// HardWare.dip2px converts from.
			mFontSize = HardWare.dip2px(getContext(), 14);
		}
		mFontColor = fontColor;
		// A new paint is built on every call from the current mFontSize and mFontColor, so a size
		// set earlier carries over.
		mMarkPaint = new Paint();
		mMarkPaint.setColor(mFontColor);
		mMarkPaint.setTextSize(mFontSize);
		mMarkPaint.setFakeBoldText(true);
		mMarkPaint.setAntiAlias(true);
		mMarkPaint.setDither(true);
		invalidate();
	}
	public void setText(CharSequence text){
		// The paint is left untouched, so text set before setWaterMarkView is stored but nothing
		// is drawn until a bitmap exists.
		mMark = text.toString();
		invalidate();
	}

	/**
	 * converse parameter value size as dp to px
	 * @param size
	 */
	public void setTextSize(int size){
		mFontSize = HardWare.dip2px(getContext(), size);
		isFontSizeUserDefined = true;
		// Before the first setWaterMarkView the paint is null; that call later builds the paint
		// with this size.
		if(mMarkPaint != null){
			mMarkPaint.setTextSize(mFontSize);
		}
		invalidate();
	}
	/**
	 * set the font size as px
	 * @param size
	 */
	public void setFontSize(int size){
		mFontSize = size;
		isFontSizeUserDefined = true;
		if(mMarkPaint != null){
			mMarkPaint.setTextSize(mFontSize);
		}
		invalidate();
	}
	/**
	 * Switches to a software layer only on API levels 11 through 15, leaving other levels as they
	 * are; any exception from setLayerType is printed and ignored.
	 */
	@SuppressWarnings("deprecation")
	private void setLayerTypeSoftware() {
		try {
			if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 16) {
			    setLayerType(LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			// The bitmap is drawn unscaled at the origin, so every mark coordinate below is in
			// bitmap pixels, not view size.
			canvas.drawBitmap(mBitmap, 0, 0, null);
			switch(mOrientation){
			case MarkOrientationType.LeftBottomToRightTop :
				drawWaterMarkLeftBottomToRightTop(canvas, 0.7f, mBitmap.getWidth(), mBitmap.getHeight());
				break;
			case MarkOrientationType.LeftBottomToRightTop0_85 :
				// This case shrinks the box before the helper applies its own 0.7: a 200x100
				// bitmap becomes 170x85 here.
				drawWaterMarkLeftBottomToRightTop(canvas, 0.7f, (int)(mBitmap.getWidth() * 0.85), (int)(mBitmap.getHeight() * 0.85));
				break;
			case MarkOrientationType.LeftBottomToRightTop0_95 :
				drawWaterMarkLeftBottomToRightTop(canvas, 0.7f, (int)(mBitmap.getWidth() * 0.95), (int)(mBitmap.getHeight() * 0.95));
				break;
			case MarkOrientationType.LeftTopToRightBottom :
				drawWaterMarkLeftTopToRightBottom(canvas, mBitmap.getWidth(), mBitmap.getHeight());
				break;
			case MarkOrientationType.LeftTopWithVerticalInverse :
				//下面两个是垂直翻转270
				drawWaterMarkLeftTopWithVerticalInverse(canvas, 1/8f, mBitmap.getWidth(), mBitmap.getHeight());
				break;
			case MarkOrientationType.CenterWithVerticalInverse :
				//中间对齐垂直翻转270
				drawWaterMarkCenterWithVerticalInverse(canvas, mBitmap.getWidth(), mBitmap.getHeight());
				break;
			default :
				break;
			}
				
		}
	}
	/**
	 * 沿左下到右上的对角线绘制水印
	 * 
	 * @param canvas
	 * @param scale
	 * @param width
	 * @param height
	 */
	private void drawWaterMarkLeftBottomToRightTop(Canvas canvas, float scale,  int width, int height) {
		if(mMark == null){
			return;
		}
		Path alphaUpPath = new Path();
		// The path runs up from (0, height*scale) to (width*scale, 0); with 200x100 and scale 0.7
		// that is (0,70) to (140,0).
		alphaUpPath.moveTo(0, height * scale);
		alphaUpPath.lineTo(width * scale, 0);
		alphaUpPath.close();
		
		Rect rect = new Rect();
		mMarkPaint.getTextBounds(mMark, 0, mMark.length(), rect);
		
		// Centres the text on the path: the path length is the diagonal times scale, so 200x100 at
		// 0.7 gives about 156.5, and text 60 wide gets an offset of 48. Text longer than the path
		// gives a negative offset.
		int offsetWidth = (int)(( (Math.sqrt(width * width + height * height) * scale) - (rect.right - rect.left) ) / 2);
		// A positive vertical offset of half the font size places the text below the line.
		canvas.drawTextOnPath(mMark, alphaUpPath, offsetWidth , mFontSize/2, mMarkPaint);
	}
	/*
	 * draw Text On TopLeft To Bottom Right Path
	 */
	private void drawWaterMarkLeftTopToRightBottom(Canvas canvas, int width, int height) {
		if(mMark == null){
			return;
		}
		Path alphaUpPath = new Path();
		alphaUpPath.moveTo(0, 0);
		alphaUpPath.lineTo(width, height);
		alphaUpPath.close();
		
		Rect rect = new Rect();
		mMarkPaint.getTextBounds(mMark, 0, mMark.length(), rect);
		// With height 100 and text 20 high, (50/1.414 - 20)/2 is about 7.7; after the int cast and
		// the extra -3, the text sits 10 pixels above the line.
		double offsetHeight = (((height / 2) / 1.414) - (rect.bottom - rect.top)) / 2;
		// Takes 1.414 times the height as the path length, which equals the diagonal when width
		// equals height; for 100x100 and text 60 wide the offset is about 40.
		double offsetWidth = ( (1.414 * height) - (rect.right - rect.left) ) / 2;
		//将文字水平居中，垂直靠下
		canvas.drawTextOnPath(mMark, alphaUpPath, (int) offsetWidth, (- (int) offsetHeight) - 3, mMarkPaint);
	}

	/**
	 * 靠左上垂直翻转绘制
	 * 
	 * @param canvas
	 * @param scale
	 * @param width
	 * @param height
	 */
	private void drawWaterMarkLeftTopWithVerticalInverse(Canvas canvas, float scale,  int width, int height) {
		//偏移，预估行宽
		if(mMark == null){
			return;
		}
		Rect rect = new Rect();
		mMarkPaint.getTextBounds(mMark, 0, mMark.length(), rect);
		// For height 100, scale 1/8 and text 60 wide, the start is y = 100-60+12.5 = 52.5, cast to
		// 52; the path then runs straight up to y = 0, so the text reads bottom to top.
		int offset = (int) ((height - (rect.right - rect.left) + height * scale));
		Path alphaUpPath = new Path();
		alphaUpPath.moveTo(width * scale, offset);
		alphaUpPath.lineTo(width * scale, 0);
		alphaUpPath.close();
		//微调一下，将文字水平居中
		canvas.drawTextOnPath(mMark, alphaUpPath, mFontSize/2, 1, mMarkPaint);
	}
	
	/**
	 * 水印居中\逆时针旋转270
	 * 
	 * @param canvas
	 * @param width
	 * @param height
	 */
	private void drawWaterMarkCenterWithVerticalInverse(Canvas canvas, int width, int height) {
		if(mMark == null){
			return;
		}
		Rect rect = new Rect();
		mMarkPaint.getTextBounds(mMark, 0, mMark.length(), rect);
		
		// For height 100 and text 60 wide, the path runs from (width/2, 20) up to (width/2, 0), so
		// the text reads bottom to top.
		int offset = (height - (rect.right - rect.left)) / 2;
		Path alphaUpPath = new Path();
		alphaUpPath.moveTo(width / 2, offset);
		alphaUpPath.lineTo(width / 2, 0);
		alphaUpPath.close();
		//微调一下，将文字水平居中
		canvas.drawTextOnPath(mMark, alphaUpPath, mFontSize/2, 1, mMarkPaint);
	}
	/**
	 * Affects only later resource-id setWaterMarkView calls, where it becomes part of the cache
	 * key; it triggers no redraw.
	 */
	public void setMarkScaleType(int type){
		scaleType = type;
	}
	/**
	 * Values for setMarkScaleType; in this class they only tell cache keys apart.
	 */
	public static interface MarkScaleType{
		 public static int Big = 1;
		 public static int Middle = 2;
		 public static int Small = 3;
	}
	/**
	 * Values for mOrientation; onDraw has a case for each of the six.
	 */
	public static interface MarkOrientationType {
		public static int LeftBottomToRightTop = 1;
		public static int LeftTopWithVerticalInverse = 2;
		public static int CenterWithVerticalInverse = 3;
		public static int LeftBottomToRightTop0_85 = 4;
		public static int LeftBottomToRightTop0_95 = 5;
		public static int LeftTopToRightBottom = 6;
	}
	public void resizeBitmap(int width, int height){
		try {
			if(mBitmap != null){
				Matrix m = new Matrix();
				// The scale factors are target size over current size, so resizing 200x100 to
				// 100x100 scales x by 0.5 and y by 1.
				m.postScale((float)width /mBitmap.getWidth(), (float)height / mBitmap.getHeight());
				// The scaled copy replaces mBitmap for later draws; if anything throws, the
				// exception is printed and mBitmap stays as it was.
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		invalidate();
	}
}
