/*
 * Draws an amplitude-over-distance chart from a StepsSheetInfo, with a vertical axis line, a
 * smoothed curve with a filled area beneath it, and a bottom band of minute labels. setData stores
 * the sheet, derives the label step and count from the total time, and calls invalidate. onDraw
 * then splits the view into a chart area and a label band and hands each to drawLine and drawX.
 * Both draw methods share the one mPaint and reset the style and colour they need before drawing.
 * drawLine also recomputes mMaxYValue from the sheet's amplitude on every pass.
 */
package com.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.library.util.HardWare;
import com.cyraren.R;
import com.cyraren.training.info.StepsInfo;
import com.cyraren.training.info.StepsSheetInfo;

import java.util.List;

/**
 * @Description:智能趋势图
 */
public class SmartAmplitudeView extends View {
	private static final String TAG = "SmartTrendChartView";
	Context mContext;

	Paint mPaint;
	int mWidth;
	int mHeight;
	/**
	 * Defaults used until attributes or setData change them: the Y range, the Y division count and
	 * the fallback X label count.
	 */
	public static final int MaxYValue = 2;
	public static final int AxisYNum = 4;
	public static final int AxisXNum = 5;
	double mMaxYValue = MaxYValue;
	int mAsisYnum = AxisYNum;
	int mAxisXnum = AxisXNum;
	/**
	 * Minutes between two X labels, which setData derives from the total time.
	 */
	int mAxisXGap=1;
	/**
	 * Total minutes shown on the X axis, which is the value of the last label.
	 */
	int mMaxXValue=6;
	StepsSheetInfo mStepsSheetInfo;
	
	//====================属性定义===========================
	int mYLineVisible;//Y轴线是否可见
	int mAverageLineColor;//平均线颜色
	int mCurveColor;//进度曲线的颜色
	int mAreaColor;//面积区域的颜色

	public SmartAmplitudeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mPaint = new Paint();
		findViews(context);
		setListener(context);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.SmartTrendChartView);
			// Styleable entries are read by index, so the index order must match the
			// SmartTrendChartView attribute declaration. Whenever the sheet's step list is
			// non-null, drawLine overwrites this value.
			mMaxYValue = a.getInt(4,MaxYValue);
			mAsisYnum = a.getInt(5,AxisYNum);
			mYLineVisible = a.getInt(3, 0);
			mAverageLineColor = a.getColor(1, mContext.getResources().getColor(R.color.color_transparent));

			mCurveColor = a.getColor(2, mContext.getResources().getColor(R.color.color_3));
			mAreaColor = a.getColor(0, mContext.getResources().getColor(R.color.color_3_a30));
			a.recycle();
		}
	}

	public double getmMaxYValue() {
		return mMaxYValue;
	}

	public void setmMaxYValue(double mMaxYValue) {
		this.mMaxYValue = mMaxYValue;
	}

	private void findViews(Context context) {
		
	}

	private void setListener(Context context) {
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int leftMargin = HardWare.dip2px(mContext, 7);
		
		RectF rect = new RectF(0, 0, mWidth, mHeight);
		// The label band takes a fixed 40/234 share of the height, so a 468 px view gets an 80 px
		// band.
		float bottomHeight = rect.height() * (40f/234f);
		
		// The right edge uses rect.width(), which equals mWidth because rect starts at x = 0.
		RectF rectLine = new RectF(rect.left, rect.top+leftMargin, rect.width(), rect.height() - bottomHeight);
		drawLine(rectLine, canvas);
		
		RectF rectX = new RectF(rect.left, rect.height() - bottomHeight, rect.right, rect.bottom);
		drawX(rectX, canvas);
	}

	private void drawX(RectF rectX, Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mContext.getResources().getColor(R.color.color_44));
		mPaint.setStrokeWidth(1);		
		
		canvas.drawLine(rectX.left, rectX.top, rectX.right, rectX.top, mPaint);
		
		int x_right_margin = HardWare.dip2px(mContext, 4f);
		int x_text_size = HardWare.dip2px(mContext, 10f);
		// This digit width is only used to centre the labels vertically in the band.
		float x_zero_width = mPaint.measureText("0");
		
		// Without data only the band's top border line is drawn.
		if (mStepsSheetInfo != null) {
			float x_text_width = 0;
			// Pixels per label step. For example, a width of 600, a step of 6 and a maximum of 30
			// gives 120.
			float x_lateral_width=rectX.width()*mAxisXGap/(float)mMaxXValue;
			int axisXnum = mAxisXnum;
			// When the maximum is not a multiple of the step, one extra label slot is added so
			// that the last label can show the exact maximum. With 20 minutes and a step of 6, the
			// slots hold 6, 12, 18 and then 20.
			if(mMaxXValue%mAxisXGap!=0){
				axisXnum+=1;
			}
			
			for (int k = 0; k <= axisXnum; k++) {
				mPaint.setTextSize(x_text_size);
				
				String xText = ""+k * mAxisXGap;
				x_text_width = mPaint.measureText(xText);	
				
				if (k == 0) {//x=0时不显示
					continue;
				}
				// The last label is right-aligned against the edge with a margin rather than
				// placed on its tick.
				if(axisXnum==k){
					xText = "" + mMaxXValue;
					canvas.drawText(xText, rectX.width() - x_text_width - x_right_margin, rectX.top + rectX.height() / 2f + x_zero_width / 2f, mPaint);		
				}else if(k==axisXnum-1){
					// The second-to-last label is drawn only if more than two label widths remain
					// before the edge, so it cannot collide with the right-aligned maximum.
					if((rectX.width()-k*x_lateral_width)>(2*x_text_width)){
						canvas.drawText(xText, k*x_lateral_width-x_text_width/2f, rectX.top + rectX.height() / 2f + x_zero_width / 2f, mPaint);	
					}
				}else{
					canvas.drawText(xText, k*x_lateral_width-x_text_width/2f, rectX.top + rectX.height() / 2f + x_zero_width / 2f, mPaint);
				}			
			}
		}
	}

	private void drawLine(RectF rectLine, Canvas canvas) {
		//画线
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(mContext.getResources().getColor(R.color.color_44));
		canvas.drawLine(rectLine.left, rectLine.top, rectLine.left, rectLine.bottom, mPaint);
		
		//画画曲线的
		mPaint.setColor(mCurveColor);
		mPaint.setStrokeWidth(4);
	
		if (mStepsSheetInfo != null) {
			List<StepsInfo> mList = mStepsSheetInfo.getStepsList();
			if(mList!=null){
				mPaint.setAntiAlias(true);  
				mPaint.setStyle(Paint.Style.STROKE);  
				mPaint.setStrokeJoin(Paint.Join.ROUND);//结合处为弧形  
				mPaint.setStrokeCap(Paint.Cap.ROUND);//设置笔触为圆形
			
			float lastX = 0;
			float lastY = 0;
			Path mPath=new Path();
			int size=mList.size();
			
			// This rounds the amplitude up to the next 0.2 step strictly above it. For 0.73: 14.6
			// becomes 14, then 14, then 16, giving 1.6. For 0.8: 16 becomes 18, giving 1.8.
			mMaxYValue=(((int)(mStepsSheetInfo.getAmplitude()*20)/2)*2+2)/10d;
			if(size>0){				
				float totalDistance=mStepsSheetInfo.getTotalDistance();
				for (int k = 0; k < size; k++) {
					StepsInfo info=mList.get(k);
					
					// X is the point's share of the total distance. When the total is 1000 or
					// less, a fixed 1000 is used instead so short sessions are not stretched: with
					// a distance of 250, a width of 800 and a total of 500, X is 200 rather than
					// 400.
					float x = (info.getDistance()) * rectLine.width()/totalDistance + rectLine.left;
					if(totalDistance<=1000){
						x = (info.getDistance()) * rectLine.width()/1000f + rectLine.left;
					}
					int stepRate=info.getStepRate();
					// The amplitude is scaled so that mMaxYValue reaches the top of the area. With
					// an amplitude of 0.8, a maximum of 1.8, a height of 180 and a bottom of 200,
					// Y is 120.
					float y = (float) -info.getStepAmplitude() * rectLine.height()/ (float) (mMaxYValue) + rectLine.bottom;	
					// Points above the top or without a step rate, other than the last one, are
					// skipped and leave lastX/lastY unchanged.
					if(y<=0||(stepRate<=0&&k!=size-1)){
						continue;
					}
					// The first kept point starts at the left edge at its own height, so the curve
					// begins on the axis.
					if (mPath.isEmpty()) {	
						mPath.moveTo(rectLine.left, y);
						mPath.quadTo(rectLine.left, y, (rectLine.left + x)/2f, (y + y)/2f);
					} else {
						if(k==size-1){
							// Each segment uses the previous point as the control point and ends
							// at the midpoint, which gives a smooth curve.
							mPath.quadTo(lastX, lastY, (x + lastX)/2f, (y + lastY)/2f);
							// For short sessions the curve drops to the baseline at the last
							// point. Otherwise it runs flat to the right edge.
							if(totalDistance<=1000){
								mPath.lineTo(x, rectLine.bottom);
							}else{
								mPath.lineTo(rectLine.right, y);
							}
						}else{
							mPath.quadTo(lastX, lastY, (x + lastX)/2f, (y + lastY)/2f);
						}					
					}
					lastX = x;
					lastY = y;
				}			
				canvas.drawPath(mPath, mPaint);
				
				//绘制区域填充
				mPaint.setColor(mAreaColor);
				mPaint.setStyle(Paint.Style.FILL);
				// The fill reuses the stroked path and closes it along the bottom. A flat ending
				// first needs the bottom-right corner, while a short session's path already sits
				// on the baseline.
				if(!(totalDistance<=1000)){
					mPath.lineTo(rectLine.right, rectLine.bottom);
				}
				mPath.lineTo(rectLine.left, rectLine.bottom);
				mPath.close();
				canvas.drawPath(mPath, mPaint);
			}
		}
			}

	}
	/**
	 * The sheet is dereferenced immediately, so it must not be null. The total time is in seconds
	 * and is divided into whole minutes. For example, 45 minutes gives a step of 6 and a count of
	 * 7, and drawX then adds one slot for the label 45.
	 */
	public void setData(StepsSheetInfo mStepsSheetInfo){
		this.mStepsSheetInfo=mStepsSheetInfo;
		mMaxXValue=(int)mStepsSheetInfo.getTotalTime()/60;
		if(mMaxXValue<=6){//0-6分钟
			mAxisXGap=mMaxXValue;
			mAxisXnum=1;
		}else if(6<mMaxXValue&&mMaxXValue<=60){
			mAxisXGap=6;
			mAxisXnum=mMaxXValue/mAxisXGap;
		}else if(60<mMaxXValue&&mMaxXValue<=120){//分钟
			mAxisXGap=12;
			mAxisXnum=mMaxXValue/mAxisXGap;
		}else if(120<mMaxXValue&&mMaxXValue<300){
			mAxisXGap=30;
			mAxisXnum=mMaxXValue/mAxisXGap;
		}else{
			mAxisXGap=mMaxXValue/9;
			mAxisXnum=9;
			if(mMaxXValue%9==0){
				mAxisXnum=10;
			}
		}
		// Under a minute of data, the step and maximum are forced to 1 so that drawX never divides
		// by zero.
		if(mMaxXValue<=0){
			mAxisXGap=1;
			mMaxXValue=1;
		}
		
		if(mAxisXnum<=0){
			mAxisXnum = AxisXNum;
		}
		invalidate();
	}
}
