/*
 * Screen that shows a three-day weather forecast. findViews binds the views, makes the system bars
 * translucent on KitKat and later when HardWare reports no navigation bar, and applies HardWare's
 * typeface to the temperature texts. init calls apiWeatherList, which posts a request map with
 * DataType 1350 and mHandler to the application handler. onSearchFinised handles the matching 1350
 * case: it writes the city, then fills each day's texts and icon when at least three days are
 * listed.
 */
package com.cyraren.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartFragmentActivity;
import com.library.image.ImageAble;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.training.info.WeatherInfo;

import java.util.List;

/**
 * 天气界面
 * 
 */
public class UserWeatherActivity extends SmartFragmentActivity {

	private SmartImageView siv_back;
	/**
	 * Weather icons for list entries 0, 1 and 2; every numbered view set below follows the same
	 * order, so 1 is entry 0 and 3 is entry 2.
	 */
	private SmartImageView siv_weather1, siv_weather2, siv_weather3;
	private TextView tv_today, tv_tomorrow, tv_after_tomorrow, tv_temperrate1,
			tv_temperrate2, tv_temperrate3;
	private TextView tv_pm25_1, tv_pm25_2, tv_pm25_3, tv_pm1, tv_pm2, tv_pm3;
	private TextView tv_today_date, tv_tomorrow_date, tv_after_tomorrow_date;
	private TextView tv_three_day_weather;

	@Override
	protected int getLayoutResID() {
		return R.layout.user_weather_activity;
	}

	@Override
	protected void getIntentData(Intent intent) {

	}

	@Override
	protected View findViews() {
		TextView tv_statusbar = (TextView) findViewById(R.id.tv_statusbar);
		// The flags are added only on KitKat or later, and only when the device reports no
		// navigation bar; with a navigation bar, both bars are left as they are.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (!HardWare.checkDeviceHasNavigationBar(mContext)) {
				((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
		}
		// tv_statusbar is visible exactly in the case where the translucent flags were added
		// above; an API 19 device with a navigation bar, or any device below KitKat, hides it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (HardWare.checkDeviceHasNavigationBar(mContext)) {
				tv_statusbar.setVisibility(View.GONE);
			} else {
				tv_statusbar.setVisibility(View.VISIBLE);
			}
		}else {
			tv_statusbar.setVisibility(View.GONE);
		}
		siv_back = (SmartImageView) findViewById(R.id.siv_back);
		siv_weather1 = (SmartImageView) findViewById(R.id.siv_weather1);
		siv_weather2 = (SmartImageView) findViewById(R.id.siv_weather2);
		siv_weather3 = (SmartImageView) findViewById(R.id.siv_weather3);
		tv_today = (TextView) findViewById(R.id.tv_today);
		tv_today_date = (TextView) findViewById(R.id.tv_today_date);
		tv_tomorrow = (TextView) findViewById(R.id.tv_tomorrow);
		tv_tomorrow_date = (TextView) findViewById(R.id.tv_tomorrow_date);
		tv_after_tomorrow = (TextView) findViewById(R.id.tv_after_tomorrow);
		tv_after_tomorrow_date = (TextView) findViewById(R.id.tv_after_tomorrow_date);
		tv_temperrate1 = (TextView) findViewById(R.id.tv_temperrate1);
		tv_temperrate2 = (TextView) findViewById(R.id.tv_temperrate2);
		tv_temperrate3 = (TextView) findViewById(R.id.tv_temperrate3);
		tv_pm25_1 = (TextView) findViewById(R.id.tv_pm25_1);
		tv_pm25_2 = (TextView) findViewById(R.id.tv_pm25_2);
		tv_pm25_3 = (TextView) findViewById(R.id.tv_pm25_3);
		tv_pm1 = (TextView) findViewById(R.id.tv_pm1);
		tv_pm2 = (TextView) findViewById(R.id.tv_pm2);
		tv_pm3 = (TextView) findViewById(R.id.tv_pm3);
		tv_three_day_weather = (TextView) findViewById(R.id.tv_three_day_weather);
		// The typeface goes only to the three temperature texts; when HardWare returns null they
		// keep the layout's font.
		Typeface fontFace = HardWare.getInstance(mContext).getTypeFace(mContext);
		if(fontFace!=null){
			tv_temperrate1.setTypeface(fontFace);
			tv_temperrate2.setTypeface(fontFace);
			tv_temperrate3.setTypeface(fontFace);
		}
		return null;
	}

	@Override
	protected void setListener() {
		siv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void init() {
		apiWeatherList();
	}

	/**
	 * 接口1350运动天气
	 */
	protected void apiWeatherList() {
		// MapKey joins mKey and the data type with '@', and DataType 1350 is the value
		// onSearchFinised switches on.
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@1350");
		map.put("Callback", mHandler);
		map.put("DataType", 1350);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData,map);
	}

	/**
	 * 请求数网络数据返回时，更新界面
	 */
	@Override
	protected void onSearchFinised(int dataType, int state, Object obj) {
		switch (dataType) {
		case 1350: {
			final WeatherInfo wi = (WeatherInfo) obj;
			// Only an error code of "200" updates the screen; any other code leaves every view as
			// it was.
			if ("200".equals(wi.getErrCode())){
				// The city is written before the size check, so a reply with fewer than three days
				// still updates it while the day rows stay unchanged.
				tv_three_day_weather.setText(wi.getCity());
				final List list = wi.getList();
				if(list==null || list.size()<3)
					return;
				// Today and tomorrow use fixed string resources; only the third day shows its own
				// weekly value, taken from entry 2.
				tv_today.setText(getString(R.string.today));
				tv_tomorrow.setText(getString(R.string.tomorrow));
				tv_after_tomorrow.setText(""+((WeatherInfo)list.get(2)).getWeekly());
				// The "" + prefix turns each value into a String for setText; tv_pm1 to tv_pm3
				// take the wind level and tv_pm25_1 to tv_pm25_3 the wind of entries 0 to 2.
				tv_pm1.setText(""+((WeatherInfo)list.get(0)).getWindlevel());
				tv_pm2.setText(""+((WeatherInfo)list.get(1)).getWindlevel());
				tv_pm3.setText(""+((WeatherInfo)list.get(2)).getWindlevel());
				tv_pm25_1.setText(""+((WeatherInfo)list.get(0)).getWind());
				tv_pm25_2.setText(""+((WeatherInfo)list.get(1)).getWind());
				tv_pm25_3.setText(""+((WeatherInfo)list.get(2)).getWind());
				// A degree sign is appended to each temperature, so a getTemp of 25 shows as
				// "25°".
				tv_temperrate1.setText(((WeatherInfo)list.get(0)).getTemp()+"°");
				tv_temperrate2.setText(((WeatherInfo)list.get(1)).getTemp()+"°");
				tv_temperrate3.setText(((WeatherInfo)list.get(2)).getTemp()+"°");
				tv_today_date.setText(""+((WeatherInfo)list.get(0)).getDate());
				tv_tomorrow_date.setText(""+((WeatherInfo)list.get(1)).getDate());
				tv_after_tomorrow_date.setText(""+((WeatherInfo)list.get(2)).getDate());
				// Each entry is cast to ImageAble and loaded into its icon, with the transparent
				// color resource as the last argument.
				mImagesNotifyer.loadShowImage(mHandler, (ImageAble) list.get(0), siv_weather1, R.color.color_transparent);
				mImagesNotifyer.loadShowImage(mHandler, (ImageAble) list.get(1), siv_weather2, R.color.color_transparent);
				mImagesNotifyer.loadShowImage(mHandler, (ImageAble) list.get(2), siv_weather3, R.color.color_transparent);
			}
			break;
		}
		}
	}

	@Override
	protected boolean showDialog(Message message) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message message) {
		return true;
	}

	@Override
	protected void onOtherCallback(int type, int state, int w, Object obj) {

	}

}
