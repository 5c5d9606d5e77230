/*
 * Drives a date-time picker built from WheelView columns that are looked up by resource id in a
 * supplied layout. initDateTimePicker shows and fills only the columns its arguments ask for. It
 * also registers year and month listeners that rebuild the day column with 28, 29, 30 or 31
 * entries. getTime reads the visible wheels back into a Date. initSimple and initSimple2 reuse the
 * year and month columns as generic one- or two-number pickers with caller-given ranges. getSimple
 * and getSimple2 return raw wheel indices and depend on those init methods having set the columns
 * first.
 */
package com.library.wheelview;

import android.content.Context;
import android.view.View;

import com.library.util.HardWare;
import com.cyraren.R;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 滚轮容器视图Main
 */
public class WheelMain {
	public final static String TAG = "WheelMain";
    private View view;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;
    /**
     * Inclusive year range of the year wheel; index 0 shows mYearDur[0], so a year's index is year
     * - mYearDur[0].
     */
    private int[] mYearDur = {1900, 2200};
    Context mContext;
    public WheelMain(Context context, View view) {
        super();
        mContext = context;
        this.view = view;
        setView(view);
    }
    
    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
    
    /**
     * Must run before initDateTimePicker to change the year range; the array is stored as given
     * and read again later by the listeners and getTime.
     */
    public void setYearDur(int[] yearDur){
    	mYearDur = yearDur;
    }
    
    /**
     * @Description: 滚轮数字发生变化时根据当前时间来提供相应的数字范围
     */
    
    public void initDateTimePicker(int year, int month, int day, int h, int m) {
        
        // Month numbers with 31 and 30 days, kept as strings because the checks compare
        // String.valueOf of a 1-based month.
        List<String> list_big = Arrays.asList("1", "3", "5", "7", "8", "10", "12");  
        List<String> list_little = Arrays.asList("4", "6", "9", "11"); 
        // 年
        if(year > 0){
	        wv_year = (WheelView) view.findViewById(R.id.wheelview_wv_year);
	        wv_year.setVisibility(View.VISIBLE);
	        wv_year.setAdapter(new NumericWheelAdapter(mYearDur[0], mYearDur[1]));// 设置"年"的显示数据
	        wv_year.setCyclic(true);// 可循环滚动
	        wv_year.setLabel("年");// 添加文字
	        // With the default 1900 start, year 2024 maps to index 124.
	        wv_year.setCurrentItem(year - mYearDur[0]);// 初始化时显示的数据
        
	        wv_year.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // 判断当前的月份对应的日期选择相应的数据
                    int dq = newValue + mYearDur[0];
                    // This reads wv_month and wv_day, which are assigned further down. It does
                    // nothing unless the month and day columns are both present.
                    if (wv_month == null || wv_day == null) return;
                    // The month index is 0-based, so +1 gives the month number; February falls
                    // through to the leap test on dq.
                    if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        // Gregorian leap rule: 2024 and 2000 give 29 days, while 1900 (divisible
                        // by 100 but not by 400) gives 28.
                        if (((dq % 4 == 0) && dq % 100 != 0) || (dq % 400 == 0))
                            wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                        else
                            wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                    }

                }

            });
        }
        // 月
        if(month > 0){
	        wv_month = (WheelView) view.findViewById(R.id.wheelview_wv_month);
	        wv_month.setVisibility(View.VISIBLE);
	        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
	        wv_month.setCyclic(true);
	        wv_month.setLabel("月");
	        // Month 1 is index 0.
	        wv_month.setCurrentItem(month -1);
	        
	        wv_month.addChangingListener(new OnWheelChangedListener() {
	            @Override
	            public void onChanged(WheelView wheel, int oldValue, int newValue) {
	            	if (wv_day == null) return;
	            	// The new index is 0-based, so index 1 is month 2, which falls through to the
	            	// leap-year branch.
	            	int month = newValue + 1;
	                if (list_big.contains(String.valueOf(month))) {
	                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
	                } else if (list_little.contains(String.valueOf(month))) {
	                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
	                } else {
	                    // The year is rebuilt as the wheel index plus mYearDur[0], the same
	                    // mapping used when the year column is set up.
	                    if (((wv_year.getCurrentItem() + mYearDur[0]) % 4 == 0 && (wv_year.getCurrentItem() + mYearDur[0]) % 100 != 0)
	                            || (wv_year.getCurrentItem() + mYearDur[0]) % 400 == 0)
	                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
	                    else
	                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
	                }
	            }
	        });
        }
        // 日
        if(day > 0){
	        wv_day = (WheelView) view.findViewById(R.id.wheelview_wv_day);
	        wv_day.setVisibility(View.VISIBLE);
	        wv_day.setCyclic(true);
	        // 判断大小月及是否闰年,用来确定"日"的数据
	        if (list_big.contains(String.valueOf(month))) {
	            wv_day.setAdapter(new NumericWheelAdapter(1, 31));
	        } else if (list_little.contains(String.valueOf(month))) {
	            wv_day.setAdapter(new NumericWheelAdapter(1, 30));
	        } else {
	            // 闰年
	            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
	                wv_day.setAdapter(new NumericWheelAdapter(1, 29));
	            else
	                wv_day.setAdapter(new NumericWheelAdapter(1, 28));
	        }
	        wv_day.setLabel("日");
	        // Days start at 1, so day 15 is index 14.
	        wv_day.setCurrentItem(day - 1);
        }
        
        //小时
        if(h >= 0 || m >= 0){
	        wv_hours = (WheelView) view.findViewById(R.id.wheelview_wv_hour);
	        wv_mins = (WheelView) view.findViewById(R.id.wheelview_wv_min);
	        wv_hours.setVisibility(View.VISIBLE);
	        wv_mins.setVisibility(View.VISIBLE);
	        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
	        wv_hours.setCyclic(true);
	        wv_hours.setLabel("小时");
	        wv_hours.setCurrentItem(h);
	        
	        wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
	        wv_mins.setCyclic(true);
	        wv_mins.setLabel("分");
	        wv_mins.setCurrentItem(m);
        }
        // All columns that were set up get the same size, 18 passed through HardWare.dip2px and
        // assigned straight to their TEXT_SIZE field.
        int textSize = HardWare.dip2px(mContext, 18);
        if(wv_day != null){
        	wv_day.TEXT_SIZE = textSize;
        }
        if(wv_month != null){
        	wv_month.TEXT_SIZE = textSize;
        }
        if(wv_year != null){
        	wv_year.TEXT_SIZE = textSize;
        }
        
        if(wv_hours != null){
        	wv_hours.TEXT_SIZE = textSize;
        }
        if(wv_mins != null){
        	wv_mins.TEXT_SIZE = textSize;
        }
    }
   
   public Date getTime(){
	   // Starts from the current moment, so hidden columns, seconds and milliseconds keep "now".
	   // Date.setYear counts from 1900, while the wheel index counts from mYearDur[0], so the
	   // index is shifted by the difference.
	   Date date = new Date ();//取时间，年，月，日，时，分
	   if(wv_year != null && wv_year.getVisibility() == View.VISIBLE){
		   date.setYear(wv_year.getCurrentItem() + mYearDur[0] - 1900);
	   }
	   if(wv_month != null && wv_month.getVisibility() == View.VISIBLE){
		   if(wv_day != null && wv_day.getVisibility() == View.VISIBLE){
			   // Setting day 1 first keeps a current day such as 31 from rolling the Date into the
			   // following month when a shorter month is set; the chosen day is applied just
			   // below.
			   date.setDate(1);
		   }
		   // The month index is already the 0-based month that Date.setMonth expects.
		   date.setMonth(wv_month.getCurrentItem());
	   }
	   if(wv_day != null && wv_day.getVisibility() == View.VISIBLE){
		   date.setDate(wv_day.getCurrentItem() + 1);
	   }
	   if(wv_hours != null && wv_hours.getVisibility() == View.VISIBLE){
		   date.setHours(wv_hours.getCurrentItem());
	   }
	   if(wv_mins != null && wv_mins.getVisibility() == View.VISIBLE){
		   date.setMinutes(wv_mins.getCurrentItem());
	   }
	   return date;
   }
   /**
    * Single-number picker on the year column: dur is an inclusive range and year is the starting
    * value, so dur {1,10} with year 3 starts at index 2.
    */
   public void initSimple(final int[] dur, int year, String label){
	   wv_year = (WheelView) view.findViewById(R.id.wheelview_wv_year);
       wv_year.setVisibility(View.VISIBLE);
       wv_year.setAdapter(new NumericWheelAdapter(dur[0], dur[1]));// 设置"年"的显示数据
       wv_year.setCyclic(true);// 可循环滚动
       wv_year.setLabel(label);// 添加文字
       wv_year.setCurrentItem(year - dur[0]);// 初始化时显示的数据
       wv_year.addChangingListener(new OnWheelChangedListener() {

           @Override
           public void onChanged(WheelView wheel, int oldValue, int newValue) {
               int dq = dur[0];
           }
       });
       
       // Uses a size of 16 here, where initDateTimePicker uses 18.
       wv_year.TEXT_SIZE = HardWare.dip2px(mContext, 16);
   }
   public int getSimple(){
	   // Returns the raw index, not the shown number; add dur[0] to get the value.
	   return wv_year.getCurrentItem();
   }
   /**
    * Two-column picker: the year column uses dur and the month column uses dur2, each an inclusive
    * range with its own starting value.
    */
   public void initSimple2(final int[] dur, int year, String yearLabel, final int[] dur2, 
		   int month, String monthLabel){
	   wv_year = (WheelView) view.findViewById(R.id.wheelview_wv_year);
       wv_year.setVisibility(View.VISIBLE);
       wv_year.setAdapter(new NumericWheelAdapter(dur[0], dur[1]));// 设置"年"的显示数据
       wv_year.setCyclic(true);// 可循环滚动
       wv_year.setLabel(yearLabel);// 添加文字
       wv_year.setCurrentItem(year - dur[0]);// 初始化时显示的数据
       wv_year.addChangingListener(new OnWheelChangedListener() {

           @Override
           public void onChanged(WheelView wheel, int oldValue, int newValue) {
               int dq = dur[0];
           }
       });
       wv_year.TEXT_SIZE = HardWare.dip2px(mContext, 16);
       wv_month = (WheelView) view.findViewById(R.id.wheelview_wv_month);
       wv_month.setVisibility(View.VISIBLE);
       wv_month.setAdapter(new NumericWheelAdapter(dur2[0], dur2[1]));// 设置"月"的显示数据
       wv_month.setCyclic(true);// 可循环滚动
       wv_month.setLabel(monthLabel);// 添加文字
       // For example, dur2 {1,12} with month 5 starts at index 4.
       wv_month.setCurrentItem(month - dur2[0]);// 初始化时显示的数据
       wv_month.addChangingListener(new OnWheelChangedListener() {

           @Override
           public void onChanged(WheelView wheel, int oldValue, int newValue) {
               int dq = dur[0];
           }
       });
       wv_month.TEXT_SIZE = HardWare.dip2px(mContext, 16);
   }
   public int[] getSimple2(){
	   // Both entries are raw indices; add dur[0] and dur2[0] to get the numbers shown.
	   return new int[]{wv_year.getCurrentItem(), wv_month.getCurrentItem()};
   }
}
