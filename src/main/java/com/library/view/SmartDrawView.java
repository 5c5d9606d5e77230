/*
 * Renders a recorded track from PlanInfo into an offscreen bitmap, colouring each segment by
 * speed, and passes that bitmap with its geographic bounds to OnLineDrawCallback. setData stores
 * the plan and map zoom, then invalidates. onDraw picks a stroke width from the zoom, derives a
 * speed range from the pace sheet and computes bounds from points in state 0 or 2. It then sizes a
 * bitmap to those bounds and draws the segments. transLatLng2position and getPointRect use the
 * same aspect-fit scaling, and both read the view size stored by onSizeChanged. recycle releases
 * the bitmap.
 */
package com.library.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.library.util.LogUtil;
import com.cyraren.training.info.PaceInfo;
import com.cyraren.training.info.PaceSheetInfo;
import com.cyraren.training.info.PlanInfo;
import com.cyraren.training.info.PointInfo;

import java.util.ArrayList;
import java.util.List;

public class SmartDrawView extends View {

	private final static String TAG = "SmartDrawView";
	public final static int LINE_SIZE = 12;
	Bitmap mBitmap;
	Paint mPaint;
	Canvas mCanvas;

	// 当前缩放级别
	float mZoom;
	/**
	 * Last averaged segment speed; because it is a field, segments between averaging steps reuse
	 * it, even across separate draws.
	 */
	float speed = 0;

	float mLastZoom;
	Context mContext;
	PlanInfo mInfo;
	
	OnLineDrawCallback mCallback;
	
	int mWidth, mHeight; 

	public interface OnLineDrawCallback {
		public void OnDrawFinised(Bitmap bitmap, LatLngBounds latLngs);
	}

	public SmartDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mZoom = 12;
		mLastZoom = mZoom;
		mContext = context;
		mPaint = new Paint();
		mCanvas = new Canvas();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		// 边角变缓
		mPaint.setStrokeJoin(Paint.Join.BEVEL);
		// 线选择的样式
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnLineDrawCallback(OnLineDrawCallback callback) {
		mCallback = callback;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
	}

	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mInfo == null) return;
		List<PointInfo> pointList = mInfo.getPointList();
		if (pointList == null || pointList.size() < 2)
			return;
		
		// 设置线粗细
		float lineSize = 10;
		// Zoom is truncated, so 12.7 uses the entry for 12 and draws 24 px wide; values outside 3
		// to 19 keep the width of 10.
		switch ((int) mZoom) {
		
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:{
			lineSize = 100;
			break;
		}
		case 9:{
			lineSize = 70;
			break;
		}
		case 10:{
			lineSize = 50;
			break;
		}
		case 11:{
			lineSize = 30;
			break;
		}
		case 12:{
			lineSize = 24;
			break;
		}
		case 13:{
			lineSize = 18;
			break;
		}
		case 14:{
			lineSize = 16;
			break;
		}
		case 15:{
			lineSize = 14;
			break;
		}
		case 16:{
			lineSize = 12;
			break;
		}
		case 17:
		case 18:
		case 19:{
			lineSize = 8;
			break;
		}
		}

		LogUtil.e("soldier", "onDraw mZoom : " + mZoom + " lineSize : " + lineSize);
		mPaint.setStrokeWidth(lineSize);
		mPaint.setShader(null);
		List<PointInfo> drawPoints = new ArrayList<PointInfo>();
		List<Float> mapSpeeds = new ArrayList<Float>();
		// 配速 时间单位：秒
		float minSpeek = 1000 / 420f;
		// With the defaults, paces of 420 and 180 seconds per 1000 give about 2.38 and 5.56, so
		// speedAverage comes to about 3.97.
		float maxSpeek = 1000 / 180f;
		PaceSheetInfo pacesheetInfo = mInfo.getPaceSheetInfo(1);
		// The pace sheet replaces the defaults only when its getMaxX() is at least 2000; the fast
		// bound gets 1 added to the converted pace.
		if (pacesheetInfo != null && pacesheetInfo.getMaxX() >= 2000) {
			PaceInfo slowPace = pacesheetInfo.getSlowPace();
			if (slowPace != null) {
				minSpeek = 1000 / ((float) slowPace.getStageTime());
			}

			PaceInfo fastPace = pacesheetInfo.getFastPace();
			if (fastPace != null) {
				maxSpeek = 1000 / ((float) fastPace.getStageTime()) + 1;
			}
		}

		LatLngBounds.Builder latlngInclude = new LatLngBounds.Builder();
		// Bounds include only state 0 and state 2 points; points in any other state add nothing to
		// the bitmap extent.
		for (int i = 0; i < pointList.size(); i++) {
			PointInfo point = pointList.get(i);

			int pointType = point.getState();
			if (pointType == 0
					|| pointType == 2) {
				LatLng latLng = point.getLatLng();
				if (latLng.latitude <= 0 && latLng.longitude <= 0) {
					// 过滤非法的点数据
					continue;
				}
				// 设置范围
				latlngInclude.include(point.getLatLng());
			}
		}

		LatLngBounds latlngRect = latlngInclude.build();
		// The previous bitmap is recycled on every draw, including one already handed to the
		// callback.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
			try{
				System.gc();
			}catch(Exception e){}
		}
		
		if (mBitmap == null) {
			RectF pointsRect = getPointRect(latlngRect);
			int bmWidth = (int) pointsRect.width();
			int bmHeight = (int) pointsRect.height();

				// When either side comes out zero, no new bitmap is created here.
				if (bmWidth > 0 && bmHeight > 0) {
					mBitmap = Bitmap.createBitmap(bmWidth, bmHeight,
							Bitmap.Config.ARGB_8888);
					mCanvas.setBitmap(mBitmap);
				}

		}

		// Clears the canvas to fully transparent before any segment is drawn.
		mCanvas.drawARGB(0, 0, 0, 0);

		LatLng previousLatLng = null;


		long previTime = 0;
		// State 0 points become drawable and yield one speed for each consecutive pair; a state 2
		// point is kept for drawing but resets previousLatLng, so no speed spans the pause.
		for (int i = 0; i < pointList.size(); i++) {
			PointInfo point = pointList.get(i);

			int pointType = point.getState();
			if (pointType == 0) {
				LatLng latLng = point.getLatLng();
				if (latLng.latitude <= 0 || latLng.longitude <= 0) {
					// 过滤非法的点数据
					continue;
				}
				drawPoints.add(point);
				if (previousLatLng == null) {
					previousLatLng = latLng;
					previTime = point.getTimestamp();
				} else {
					float lineDistance = Math.abs(AMapUtils
							.calculateLineDistance(previousLatLng, latLng));
					// Distance from AMapUtils divided by the timestamp difference, giving distance
					// per timestamp unit.
					float speed = lineDistance / (point.getTimestamp() - previTime);
					previTime = point.getTimestamp();
					mapSpeeds.add(speed);
					previousLatLng = latLng;
				}
			} else if (2 == pointType) {
				// 暂停状态的点不能过滤掉，否则两个点中间会画一条直接
				LatLng latLng = point.getLatLng();
				if (latLng.latitude <= 0 || latLng.longitude <= 0) {
					// 过滤非法的点数据
				}else{
					drawPoints.add(point);
				}
				previousLatLng = null;
			}
		}
		
		// 速率区间
		float speedAverage = (maxSpeek + minSpeek) / 2;
		LogUtil.d(TAG, "minSpeek" + minSpeek + " maxSpeek : " + maxSpeek);
		// Exactly two drawable points get one straight line in a fixed colour, with no speed
		// shading.
		if (drawPoints.size() == 2) {
			Path linePath = new Path();
			LatLng firstPoint = drawPoints.get(0).getLatLng();
			LatLng secondPoint = drawPoints.get(1).getLatLng();
			PointF startP = transLatLng2position(latlngRect, firstPoint);
			linePath.moveTo(startP.x, startP.y);
			PointF endP = transLatLng2position(latlngRect, secondPoint);
			linePath.lineTo(endP.x, endP.y);
			// 暂定红色激情的颜色。
			mPaint.setColor(Color.rgb(250, 61, 57));
			mCanvas.drawPath(linePath, mPaint);
		} else {

			int lastColor = 0;
			for (int i = 0; i < drawPoints.size(); i++) {
				if (i <= 0)
					continue;
				PointInfo previousPoint = drawPoints.get(i - 1);
				PointInfo nextPoint = drawPoints.get(i);
				int pointType = previousPoint.getState();
				int nextType = nextPoint.getState();
				if ((pointType != 0 && 2 != pointType) || (nextType != 0 && 2 != nextType)) {
					continue;
				}
				
				// Every fifth segment recomputes speed as the mean of the five speeds ending at
				// index i, e.g. entries 6 to 10 at i = 10; other segments keep the previous value.
				if (i < mapSpeeds.size() && i < mapSpeeds.size()) {
					// 每5个点取一次平均速度
						if (i % 5 == 0) {
							speed = 0;
							for (int j = 0; j < 5; j++) {
								speed += mapSpeeds.get(i-j);
							}
							speed = speed / 5;
						}
				}

				LogUtil.e("soldier", "speed : " + speed + " maxspeed : " + maxSpeek + "minSpeed:" + minSpeek);
				int red = 139;
				int green = 211;
				int blue = 0;
				// Above the midpoint, the colour moves from (139, 211, 0) by up to (109, 24, 82);
				// halfway to maxSpeek this gives (193, 223, 41), and at or past maxSpeek it is
				// fixed at (248, 211, 0).
				if (speed >= speedAverage) {
					if ((speed - speedAverage) < (maxSpeek - speedAverage)) {
						red += (int) (109 * (speed - speedAverage) / (maxSpeek - speedAverage));
						green += (int) (24 * (speed - speedAverage) / (maxSpeek - speedAverage));
						blue += (int) (82 * (speed - speedAverage) / (maxSpeek - speedAverage));
					} else {
						red = 248;
						green = 211;
						blue = 0;
					}
				} else {
					// 慢的配速
					if ((speedAverage - speed) < (speedAverage - minSpeek)) {
						// Below the midpoint, the colour runs from (248, 211, 0) toward (250, 61,
						// 57) as speed falls to minSpeek, and stays at the latter below it;
						// halfway gives (249, 136, 28).
						red = 248 + (int) (2 * (speedAverage - speed) / (speedAverage - minSpeek));
						green = 211 - (int) (150 * (speedAverage - speed) / (speedAverage - minSpeek));
						blue = (int) (57 * (speedAverage - speed) / (speedAverage - minSpeek));
					} else {
						red = 250;
						green = 61;
						blue = 57;
					}
					
				}

				// A segment ending on a state 2 point is drawn grey whatever its speed.
				if (nextType == 2) {
					red = 102;
					green = 102;
					blue = 102;
				}
				
				LogUtil.d(TAG,"red"+red);
				LogUtil.d(TAG,"green"+green);
				LogUtil.d(TAG,"blue"+blue);
				PointF startP = transLatLng2position(latlngRect,
						previousPoint.getLatLng());
				PointF endP = transLatLng2position(latlngRect, nextPoint.getLatLng());
				Path linePath = new Path();
				linePath.moveTo(startP.x, startP.y);
				linePath.lineTo(endP.x, endP.y);
				// After the first coloured segment, a gradient from the previous segment's colour
				// to this one blends the joint; once set, the shader stays on the paint for the
				// rest of this draw.
				if(lastColor != 0){
					LinearGradient lgDemo = new LinearGradient(startP.x, startP.y, endP.x, endP.y,
							new int[] { lastColor, Color.rgb(red, green, blue)},
							null, Shader.TileMode.MIRROR);
					mPaint.setShader(lgDemo);
				}else{
					mPaint.setColor(Color.rgb(red, green, blue));
				}
				mCanvas.drawPath(linePath, mPaint);
				
				lastColor = Color.rgb(red, green, blue);
			}
		}
		// The callback receives the bitmap, which is null if none was created, together with the
		// bounds used for projection.
		if (mCallback != null) {
			mCallback.OnDrawFinised(mBitmap, latlngRect);
		}

	}

	/**
	 * 根据Latlngbounds 将LatLng 转换为位置
	 * 
	 * @param latlngRect
	 * @param LatLng
	 * @return
	 */
	private PointF transLatLng2position(LatLngBounds latlngRect,LatLng LatLng) {

		// Projects into the view size scaled down to the track's aspect ratio, with the top-left
		// corner as the origin.
		RectF drawRect = new RectF(0, 0, mWidth, mHeight);
		
		// 右上角的经纬度
		double north = latlngRect.northeast.latitude;
		double east = latlngRect.northeast.longitude;
		// 左下角的经纬度
		double west = latlngRect.southwest.longitude;
		double south = latlngRect.southwest.latitude;
		// 经度的距离
		double distanceLon = east - west;
		double distanceLat = north - south;
		
		// 计算宽和高的比例是否和左边的图片的范围匹配，否则将图片缩小，
		double boundsNatio = distanceLon / distanceLat;
		double rectNatio = drawRect.width() / drawRect.height();
		// Example: a 1000 x 500 view with equal longitude and latitude spans has a bounds ratio of
		// 1, below the view ratio of 2, so the width shrinks to 500 and the drawing area becomes
		// 500 x 500.
		if(boundsNatio > rectNatio){
			drawRect.bottom = (float)(drawRect.width()/distanceLon*distanceLat);
		}else{
			drawRect.right = (float)(drawRect.height()/distanceLat*distanceLon);
		}
				
		// 计算LatLng 将其映射到图片上 左上角为(0,0)
				float computeLon = (float) ((LatLng.longitude - west) / distanceLon * drawRect.width());
				// Latitude is inverted so the north edge maps to y = 0 and the south edge to the
				// full height.
				float computeLat = (float) ((1 - (LatLng.latitude - south) / distanceLat) * drawRect.height());
				PointF latPosition = new PointF(computeLon, computeLat);
				
		return latPosition;
	}

	/**
	 * 根据外接矩形的左上角和为右下角的经纬度，得到该区域的宽和高 bitmap长宽的经纬距离
	 * 
	 * @param latlngRect
	 * @return
	 */
	private RectF getPointRect(LatLngBounds latlngRect) {
		
		// 矩形区域的左下角和右上角
		RectF drawRect = new RectF(0, 0, mWidth, mHeight);
		// 右上角的经纬度
		double north = latlngRect.northeast.latitude;
		double east = latlngRect.northeast.longitude;
		// 左下角的经纬度
		double west = latlngRect.southwest.longitude;
		double south = latlngRect.southwest.latitude;
		

		// 经度的距离
		double distanceLon = east - west;

		double distanceLat = north - south;
				
		// 计算宽和高的比例是否和左边的图片的范围匹配，否则将图片缩小，
		double boundsNatio = distanceLon / distanceLat;
		double rectNatio = drawRect.width() / drawRect.height();
		// Same fitting as in transLatLng2position, so the bitmap is exactly as large as the area
		// the points are projected into.
		if(boundsNatio > rectNatio){
			drawRect.bottom = (float)(drawRect.width()/distanceLon*distanceLat);
		}else{
			drawRect.right = (float)(drawRect.height()/distanceLat*distanceLon);
		}
		return drawRect;
	}

	/**
	 * Stores the plan and zoom and schedules a redraw; mLastZoom keeps the previous zoom, but
	 * onDraw does not read it.
	 */
	public void setData(PlanInfo info, float zoom) {
		mInfo = info;
		mLastZoom = mZoom;
		mZoom = zoom;
			invalidate();
	}


	/**
	 * 回收内存
	 */
	public void recycle(){
		// Frees the current bitmap; onDraw only frees an old bitmap when it draws again, so this
		// is the way to release the last one.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		try{
			System.gc();
		}catch(Exception e){}
	}
}
