/*
 * Shows a month calendar with Monday-first weekday headers and a grid of date cells that users
 * step through month by month. The constructor inflates the layout, wires the buttons and grid,
 * then builds the current month, with today selected. initDays rebuilds mDaysList and a new
 * DaysAdapter on every month change, padding the grid with cells from the previous and next months
 * so rows are full weeks. mSelectDay persists across months and is re-marked when its month is
 * shown again. setData overlays training flags and record lists onto the shown month; the two
 * listeners report day taps and month changes.
 */
package com.library.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.util.HardWare;
import com.library.util.LogUtil;
import com.library.util.VeDate;
import com.cyraren.R;
import com.cyraren.user.info.CalendarInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SmartCalendar extends FrameLayout {

	Context mContext;

	private static final String TAG = "SmartCalendar";

	private Button btn_last, btn_next;
	private LinearLayout ll_root;
	private TextView tv_month; // 月
	/**
	 * sgv_day holds the fixed weekday header row; sgv_days holds the date cells backed by
	 * mDaysList.
	 */
	private SmartGridView sgv_day, sgv_days; // 天数
	LayoutInflater mInflater;

	public SmartCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		mInflater = LayoutInflater.from(mContext);
		// findViews must run before setListener and init, because both dereference the view fields
		// it assigns.
		findViews(context);
		setListener(context);

		init();
	}

	private void findViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.smart_calendar, this,true);

		ll_root = (LinearLayout) findViewById(R.id.calendar_ll_root);
		btn_last = (Button) findViewById(R.id.calendar_btn_last);
		tv_month = (TextView) findViewById(R.id.calendar_tv_month);
		btn_next = (Button) findViewById(R.id.calendar_btn_next);

		sgv_day = (SmartGridView) findViewById(R.id.calendar_sgv_day);
		sgv_days = (SmartGridView) findViewById(R.id.calendar_sgv_days);
	}

	/**
	 * 处理下一个按钮
	 * 
	 * @param calendar_c
	 */
	private void handleNextBtn(Calendar calendar_c) {
		// Counting months as year*12+month lets the comparison cross year boundaries: the last
		// month of year Y gives Y*12+11 and the first month of Y+1 gives Y*12+12, which is larger.
		// The next button hides once the shown month is the current month or later, so paging
		// forward stops at the current month.
		Calendar calendar_p = Calendar.getInstance();
		int months_p = calendar_p.get(Calendar.YEAR) * 12 + calendar_p.get(Calendar.MONTH);
		int months_c = calendar_c.get(Calendar.YEAR) * 12 + calendar_c.get(Calendar.MONTH);

		btn_next.setVisibility(months_c >= months_p ? View.INVISIBLE : View.VISIBLE);
	}

	private void setListener(final Context context) {

		btn_last.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mCalendar is moved first because showTitle, initDays and handleNextBtn all read
				// it; the next-button visibility has to be recomputed after each move.
				mCalendar.add(Calendar.MONTH, -1);
				showTitle();
				initDays(mCalendar);

				handleNextBtn(mCalendar);
			}
		});

		btn_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCalendar.add(Calendar.MONTH, 1);
				showTitle();
				initDays(mCalendar);

				handleNextBtn(mCalendar);
			}
		});

		sgv_days.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				LogUtil.d(TAG, "onItemClick : " + position);

				// Positions index mDaysList directly, since DaysAdapter serves that list in the
				// same order, padding cells included.
				CalendarInfo info = mDaysList.get(position);

				// Padding cells from neighbouring months are never given a date, so this check
				// must come before getDate is called below.
				if (info.isThisMonth() == false) {
					return;
				}

				// 未来日期,不需要执行下面的
				if (VeDate.getCurDateTime() < info.getDate().getTime()) {
					return;
				}

				// Clears every other flag so at most one cell in the grid is marked selected.
				for (int i = 0; i < mDaysList.size(); i++) {
					mDaysList.get(i).setSel(i == position);
				}

				// The selection outlives month changes; initDays compares each new day's date with
				// it to restore the mark.
				mSelectDay = info;

				mAdapter.notifyDataSetChanged();

				if (mOnCalendarItemClickListener != null) {
					mOnCalendarItemClickListener.onCalendarItemClick(mSelectDay);
				}

			}
		});
	}

	OnCalendarItemClickListener mOnCalendarItemClickListener;

	public interface OnCalendarItemClickListener {
		public void onCalendarItemClick(CalendarInfo calendarInfo);
	}

	public void setOnCalendarItemClickListener(OnCalendarItemClickListener listener) {
		mOnCalendarItemClickListener = listener;
	}

	OnCalendarMonthChangeListener mOnCalendarMonthChangeListener;

	public interface OnCalendarMonthChangeListener {
		public void onCalendarMonthChange(Calendar calendar);
	}

	public void setOnCalendarMonthChangeListener(OnCalendarMonthChangeListener listener) {
		mOnCalendarMonthChangeListener = listener;
	}

	/**
	 * The month being displayed; the buttons move it one month at a time and initDays and
	 * showTitle read it.
	 */
	Calendar mCalendar;

	private void init() {
		// mSelectDay is still null on this first initDays call, so initDays marks today as
		// selected; the following loop then records today's cell as mSelectDay.
		mCalendar = Calendar.getInstance();
		showTitle();

		initDay();

		initDays(mCalendar);

		// 找到今天
		for (int i = 0; i < mDaysList.size(); i++) {
			CalendarInfo info = mDaysList.get(i);
			if (info.isToday()) {
				mSelectDay = info;
				break;
			}
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param datas
	 */
	public void setData(List<CalendarInfo> datas) {

		for (int i = 0; i < mDaysList.size(); i++) {
			CalendarInfo one = mDaysList.get(i);

			// Every cell is cleared first, padding cells included, so data from an earlier call
			// never lingers on a day missing from datas.
			one.setHasTraining(false);
			one.setRecordList(null);

			if (one.isThisMonth() == false) {
				continue;
			}

			// Matching is by equal getDay values and the first match wins; the grid's cells hold
			// unpadded day strings such as "5". datas must not be null, because every month has
			// cells that reach this loop.
			for (int j = 0; j < datas.size(); j++) {
				CalendarInfo two = datas.get(j);
				if (one.getDay().equals(two.getDay()) == true) {
					one.setHasTraining(two.isHasTraining());
					one.setRecordList(two.getRecordList());
					break;
				}
			}
		}

		mAdapter.notifyDataSetChanged();

	}

	/**
	 * 得到选择的那天
	 * @return
	 */
	public CalendarInfo getSelected() {
		return mSelectDay;
	}

	/**
	 * 得到所有日历信息
	 * @return
	 */
	public List<CalendarInfo> getData() {
		// Returns the live list, which initDays replaces on each month change, so a reference held
		// across months no longer reflects the grid.
		return mDaysList;
	}

	/**
	 * 得到当前日历
	 * @return
	 */
	public Calendar getCalendar() {
		// Returns the live calendar; moving it from outside changes later title and grid builds
		// but does not redraw on its own.
		return mCalendar;
	}

	private void showTitle() {
		// MONTH is zero-based, hence the +1 in the title.
		tv_month.setText("" + mCalendar.get(Calendar.YEAR) + HardWare.getString(mContext, R.string.year)
				+ (mCalendar.get(Calendar.MONTH) + 1) + HardWare.getString(mContext, R.string.month));
	}

	private void initDay() {
		// Monday comes first, matching the 1 = Monday to 7 = Sunday numbering that
		// getFirstDayOfWeek uses to size the leading padding.
		final String[] days = { "一", "二", "三", "四", "五", "六", "日" };

		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				convertView = mInflater.inflate(R.layout.smart_calendar_day, null);

				TextView dayView = (TextView) convertView.findViewById(R.id.tv_day);

				dayView.setText(days[position]);

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return days[position];
			}

			@Override
			public int getCount() {
				return days.length;
			}
		};

		sgv_day.setAdapter(adapter);

		adapter.notifyDataSetChanged();
	}

	List<CalendarInfo> mDaysList;

	private void initDays(Calendar calendar) {
		LogUtil.d(TAG, "DAY_OF_WEEK : " + calendar.get(Calendar.DAY_OF_WEEK) + " DAY_OF_MONTH : "
				+ calendar.get(Calendar.DAY_OF_MONTH) + " DAY_OF_WEEK_IN_MONTH : "
				+ calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH));

		// A fresh list each call, so the padding and selection from the previous month are
		// discarded.
		mDaysList = new ArrayList<CalendarInfo>();

		Calendar today = Calendar.getInstance();
		int currentDay = today.get(Calendar.DAY_OF_MONTH);
		int currentMonth = today.get(Calendar.MONTH);
		int currentYear = today.get(Calendar.YEAR);

		// Number of days in the shown month, for example 28 or 29 for February depending on the
		// year.
		int maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		int dateformat_y = calendar.get(Calendar.YEAR);
		int dateformat_m = calendar.get(Calendar.MONTH);
		for (int i = 0; i < maxDate; i++) {
			CalendarInfo info = new CalendarInfo();
			info.setDay("" + (i + 1));
			info.setThisMonth(true);
			info.setToday(currentYear == dateformat_y && currentMonth == dateformat_m && currentDay == (i + 1));

			// 本月天数选中
			Date datetoday = VeDate.strToDate(dateformat_y + "-" + (dateformat_m + 1) + "-" + info.getDay());
			// With a stored selection, only the day whose date equals it is marked, so it shows
			// only in its own month; with none, today is marked.
			if (mSelectDay != null) {
				LogUtil.d(TAG, mSelectDay.getDate().getTime() + " : " + datetoday.getTime());
				if (mSelectDay.getDate().getTime() == datetoday.getTime()) {
					info.setSel(true);
				} else {
					info.setSel(false);
				}
			} else {
				if (info.isToday()) {
					info.setSel(true);
				}
			}

			info.setDate(VeDate.strToDate(dateformat_y + "-" + (dateformat_m + 1) + "-" + info.getDay()));

			mDaysList.add(info);
		}

		// 得到周几的
		int firstDayOfWeek = getFirstDayOfWeek(calendar);
		LogUtil.d(TAG, "firstDayOfWeek : " + firstDayOfWeek);
		// A value of 1 means the month starts on Monday and needs no leading cells; otherwise
		// firstDayOfWeek - 1 cells from the previous month go in front.
		if (firstDayOfWeek != 1) {

			int labstDayOfMonth = getLastDaySize(calendar);
			LogUtil.d(TAG, "lastDaySize : " + labstDayOfMonth);

			List<CalendarInfo> lastList = new ArrayList<CalendarInfo>();
			for (int i = 0; i < (firstDayOfWeek - 1); i++) {
				CalendarInfo info = new CalendarInfo();
				// Example: a month starting on Wednesday gives firstDayOfWeek 3, so two cells; if
				// the previous month has 30 days they are 30 - 1 + 0 = 29 and 30.
				info.setDay("" + (labstDayOfMonth - (firstDayOfWeek - 2) + i));
				info.setThisMonth(false);
				info.setToday(false);

				lastList.add(info);
			}

			mDaysList.addAll(0, lastList);
		}

		// 计算月底是周几的
		int lastDayOfWeek = getLastDayOfWeek(calendar);
		LogUtil.d(TAG, "lastDayOfWeek : " + lastDayOfWeek);
		// Example: a month ending on Thursday gives lastDayOfWeek 4, so 7 - 4 = 3 trailing cells
		// numbered 1, 2 and 3 from the next month.
		if (lastDayOfWeek != 7) {
			List<CalendarInfo> firstList = new ArrayList<CalendarInfo>();
			for (int i = 0; i < (7 - lastDayOfWeek); i++) {
				CalendarInfo info = new CalendarInfo();
				info.setDay("" + (i + 1));
				info.setThisMonth(false);
				info.setToday(false);

				firstList.add(info);
			}

			mDaysList.addAll(firstList);
		}

		// A new adapter is attached on each rebuild, so mAdapter always serves the current
		// mDaysList.
		mAdapter = new DaysAdapter();
		sgv_days.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		// Fires on every rebuild, including the first one from the constructor, when no listener
		// has been set yet.
		if (mOnCalendarMonthChangeListener != null) {
			mOnCalendarMonthChangeListener.onCalendarMonthChange(mCalendar);
		}
	}

	DaysAdapter mAdapter;

	/**
	 * 该月中的第一天,返回值,周一到周日是 1～7
	 * 
	 * @param cal
	 * @return
	 */
	private int getFirstDayOfWeek(Calendar cal) {
		// Works on a clone so setting the date to the 1st leaves mCalendar untouched.
		Calendar calendar = (Calendar) cal.clone();
		calendar.set(Calendar.DATE, 1);

		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		// Calendar numbers Sunday as 1 and Saturday as 7; this shifts to Monday 1 to Sunday 7, for
		// example Wednesday 4 becomes 3 and Sunday 1 becomes 7.
		dayOfWeek = (dayOfWeek != 1) ? (dayOfWeek - 1) : 7;
		return dayOfWeek;
	}

	/**
	 * 该月中的最后一天,返回值,周一到周日是 1～7
	 * 
	 * @param cal
	 * @return
	 */
	private int getLastDayOfWeek(Calendar cal) {
		// Works on a clone so the month arithmetic below does not move mCalendar.
		Calendar calendar = (Calendar) cal.clone();
		calendar.set(Calendar.DATE, 1);
		calendar.add(Calendar.MONTH, 1); // 加一个月，变为下月的1号
		calendar.add(Calendar.DATE, -1); // 减去一天，变为当月最后一天

		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		dayOfWeek = (dayOfWeek != 1) ? (dayOfWeek - 1) : 7;
		return dayOfWeek;
	}

	/**
	 * 上个月的天数
	 * 
	 * @param cal
	 * @return
	 */
	private int getLastDaySize(Calendar cal) {
		Calendar calendar = (Calendar) cal.clone();
		calendar.set(Calendar.DATE, 1);

		calendar.add(Calendar.DATE, -1); // 减去一天，变为上月最后一天

		// Stepping back from the 1st lands in the previous month, so the actual maximum is that
		// month's day count, wrapping the year when the shown month is January.
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	CalendarInfo mSelectDay;

	/**
	 * Renders mDaysList; each call inflates a fresh cell view rather than reusing convertView.
	 */
	private class DaysAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDaysList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDaysList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = mInflater.inflate(R.layout.smart_calendar_days, null);

			RelativeLayout rl_root = (RelativeLayout) convertView.findViewById(R.id.calendar_rl_root);

			TextView dayView = (TextView) convertView.findViewById(R.id.calendar_tv_days);

			CalendarInfo info = mDaysList.get(position);
			LogUtil.d(TAG,
					"isThisMonth : " + info.isThisMonth() + " isSel : " + info.isSel() + " isHasTraining : "
							+ info.isHasTraining() + " isToday : " + info.isToday());

			TextPaint dayPaint = dayView.getPaint();

			// Styling goes in priority order: outside-month cells first, then selected, then
			// has-training, then today versus an ordinary day. A future date overrides only the
			// last two.
			rl_root.setEnabled(info.isThisMonth());
			if (info.isThisMonth() == false) {
				// 不是本月
				dayView.setBackgroundResource(R.color.color_transparent);
				dayView.setTextColor(mContext.getResources().getColor(R.color.color_5));
				dayPaint.setFakeBoldText(false);
			} else {
				// 是本月
				if (info.isSel()) {
					// 选中的背景
					dayView.setBackgroundResource(R.drawable.shape_ov_c3);
					dayView.setTextColor(mContext.getResources().getColor(R.color.color_11));
					dayPaint.setFakeBoldText(true);
				} else {
					if (info.isHasTraining()) {
						dayView.setBackgroundResource(R.color.color_transparent);
						dayView.setTextColor(mContext.getResources().getColor(R.color.color_3));
						dayPaint.setFakeBoldText(true);
					} else {
						if (info.isToday()) {
							// 如果是今天
							dayView.setBackgroundResource(R.drawable.shape_ov_c11s1);
							dayView.setTextColor(mContext.getResources().getColor(R.color.color_1));
							dayPaint.setFakeBoldText(false);
						} else {
							// 普通天
							dayView.setBackgroundResource(R.color.color_transparent);
							dayView.setTextColor(mContext.getResources().getColor(R.color.color_1));
							dayPaint.setFakeBoldText(false);
						}

						// Days whose date is later than VeDate.getCurDateTime() are drawn with the
						// outside-month colour, matching the click handler, which ignores them.
						if (VeDate.getCurDateTime() < info.getDate().getTime()) {
							dayView.setBackgroundResource(R.color.color_transparent);
							dayView.setTextColor(mContext.getResources().getColor(R.color.color_5));
							dayPaint.setFakeBoldText(false);
						}
					}

				}
			}

			dayView.setText(info.getDay());

			return convertView;
		}
	}

}
