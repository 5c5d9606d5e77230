/*
 * Lets the user create a promise for a group by picking a year-month period and a distance, then
 * sends request 1385 with gnum, the period text and the distance in meters. init builds the two
 * distance wheels: 0 to 1000 km and 0 to 900 m in steps of 100. The period picker writes its text
 * into scsv_promise_time, and the distance picker writes the display text and stores meters in
 * distance. createPromise reads both when the button is pressed. A toast shows every reply, and
 * only code "200" sets RESULT_OK and finishes.
 */
package com.cyraren.group;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.library.BaseApplication;
import com.library.component.SmartFragmentActivity;
import com.library.info.BaseInfo;
import com.library.picker.DatePicker;
import com.library.picker.DoubleOptionPicker;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.view.SmartCellSimpleView;
import com.cyraren.R;

import java.util.ArrayList;
import java.util.List;
import com.library.communication.MessageConstant;

public class GroupAddPromiseActivity extends SmartFragmentActivity {
	private SmartCellSimpleView scsv_promise_time;
	private SmartCellSimpleView scsv_promise_diatance;
	private Button btn_create_promise;
	private String mGnum;
	/**
	 * Target distance in meters, sent as a string; it stays 0 until the distance picker is used.
	 */
	private int distance = 0;
	List<String> list1;
	List<String> list2;

	@Override
	protected int getLayoutResID() {
		return R.layout.group_addpromise_activity;
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	protected void getIntentData(Intent intent) {
		mGnum = intent.getStringExtra("gnum");
	}

	@Override
	protected View findViews() {
		scsv_promise_time = (SmartCellSimpleView) findViewById(R.id.scsv_promise_time);
		scsv_promise_diatance = (SmartCellSimpleView) findViewById(R.id.scsv_promise_diatance);
		btn_create_promise = (Button) findViewById(R.id.btn_create_promise);
		return null;
	}

	@Override
	protected void setListener() {
		scsv_promise_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onYearMonthPicker(scsv_promise_time, "承诺周期");

			}
		});
		scsv_promise_diatance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onDoublePicker(scsv_promise_diatance);

			}
		});
		btn_create_promise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createPromise();

			}
		});

	}

	@Override
	protected void init() {
		tb_titlebar.setTitle("新建承诺");
		list1 = new ArrayList<String>();
		// 1001 entries so that the km wheel runs from 0 to 1000 inclusive; the item at index i is
		// just i.
		for (int i = 0; i < 1001; i++) {
			list1.add(i + "");
		}
		list2 = new ArrayList<String>();
		// Ten entries, 0, 100, …, 900, so index i maps to i * 100 meters.
		for (int i = 0; i < 10; i++) {
			list2.add(i * 100 + "");
		}
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected void onSearchFinised(int what, int arg1, Object obj) {
		switch (what) {
		case 1385: {
			BaseInfo info = (BaseInfo) obj;
			HardWare.ToastShort(mContext, info);
			if ("200".equals(info.getErrCode())) {
				setResult(RESULT_OK);
				finish();
			}
		}
			break;
		}
	}

	private void onYearMonthPicker(final SmartCellSimpleView view, String title) {
		final DatePicker picker = new DatePicker(this);
		long currentTimestamp = System.currentTimeMillis();
		// 2 * 365 * 24 * 3600 is 63,072,000, which still fits in an int, and the 1000L factor
		// makes the product the long 63,072,000,000 ms, about 730 days ahead.
		long twoYearsLaterTimestamp = currentTimestamp + 2 * 365 * 24 * 3600
				* 1000L;
		picker.setTopPadding(2);
		picker.setRangeStart(getDate(1, currentTimestamp),
				getDate(2, currentTimestamp), getDate(3, currentTimestamp));
		picker.setRangeEnd(getDate(1, twoYearsLaterTimestamp),
				getDate(2, twoYearsLaterTimestamp),
				getDate(3, twoYearsLaterTimestamp));

		picker.setSelectedItem(getDate(1, currentTimestamp),
				getDate(2, currentTimestamp), getDate(3, currentTimestamp));

		picker.setTitleText(title);
		// The day wheel is hidden, so only year and month are picked, and the text becomes
		// "year-month".
		picker.setDayViewGone(true);
		picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
			@Override
			public void onDatePicked(String year, String month, String day) {
				view.setTextValue(year + "-" + month);
			}
		});
		// Keeps the title showing the current year-month while either wheel moves.
		picker.setOnWheelListener(new DatePicker.OnWheelListener() {
			@Override
			public void onYearWheeled(int index, String year) {
				picker.setTitleText(year + "-" + picker.getSelectedMonth());
			}

			@Override
			public void onMonthWheeled(int index, String month) {
				picker.setTitleText(picker.getSelectedYear() + "-" + month);
			}

			@Override
			public void onDayWheeled(int index, String day) {
				picker.setTitleText(picker.getSelectedYear() + "-"
						+ picker.getSelectedMonth());
			}
		});
		picker.show();
	}

	private void onDoublePicker(final SmartCellSimpleView view) {
		final DoubleOptionPicker picker = new DoubleOptionPicker(this, list1,
				list2);
		picker.setLabel1("km");
		picker.setLabel2("m");
		picker.setTitleText("承诺距离");
		picker.setOnOptionPickListener(new DoubleOptionPicker.OnOptionPickListener() {
			@Override
			public void onOptionPicked(int index1, String item1, int index2,
					String item2) {
				// Uses the wheel indexes, not the item strings, which works because both lists map
				// index to value. For example, index1 5 and index2 3 give (5000.0 + 300.0) / 1000
				// = "5.3km" and distance 5300.
				view.setTextValue(((index1 * 1000.0) + (index2 * 100.0))
						/ 1000 + "km");
				distance = index1 * 1000 + index2 * 100;
				Typeface typeFace = HardWare.getInstance(mContext)
						.getTypeFace(mContext);
				scsv_promise_diatance.setTextTypeface(typeFace);
				scsv_promise_diatance.setTextValueSize(18);

			}
		});
		picker.show();
	}

	/**
	 * z of 1, 2 and 3 select the year, month and day of timestamp t; any other z gives 0.
	 */
	private int getDate(int z, long t) {
		if (z == 1) {
			return HardWare.getYearByTimeStamp(t);
		} else if (z == 2) {
			return HardWare.getMonthByTimeStamp(t);
		} else if (z == 3) {
			return HardWare.getDayByTimeStamp(t);
		}
		return 0;

	}

	protected void createPromise() {
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@1385");
		map.put("Callback", mHandler);
		map.put("DataType", 1385);
		map.put("gnum", mGnum);
		// Sends the year-month text the period picker wrote into the cell.
		map.put("date", scsv_promise_time.getTextValue());
		map.put("targetrun", distance + "");
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,
				map);
	}
}
