/*
 * Drives the on-screen side of a run-tracking session: a map with the route, four configurable
 * stat slots (two of them mirrored in a collapsed panel), start/pause/finish controls and a GO
 * countdown. The activity and its services talk only through broadcasts: buttons send start,
 * continue, pause, done and stop_self actions, and TrainingDataReceiver takes back counters, GPS
 * strength, countdown ticks, locations and the finish signal. Route state lives in mLines
 * (finished segments) and mLine (the open one), rebuilt from stored points in onActivityResume and
 * then extended by live updates. Finishing builds a PlanInfo, sends it for upload, and
 * onSearchFinised decides from the reply what local data to delete before closing.
 */
package com.cyraren.training;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.library.BaseApplication;
import com.library.banner.info.BannerInfo;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.listener.OnClickListener;
import com.library.map.AMapManager;
import com.library.util.DataConverter;
import com.library.util.FastBlurUtil;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.library.util.UmengHelper;
import com.library.util.Validator;
import com.library.util.VeDate;
import com.cyraren.R;
import com.cyraren.training.info.PlanInfo;
import com.cyraren.training.info.PointInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.library.communication.MessageConstant;

public class TrainingActivity extends SmartFragmentActivity implements
		View.OnClickListener {
	ImageView iv_gps;
	/**
	 * Route as a list of segments; each pause breaks the track, so each inner list is drawn as its
	 * own polyline.
	 */
	List<List<LatLng>> mLines = new ArrayList<List<LatLng>>();
	ImageView iv_speaker;
	Button btn_narrow;
	ImageView iv_narrow2;
	MapView mv_map;
	TextView tv_tips0_value;
	TextView tv_tips1_value;
	TextView tv_tips2_value;
	TextView tv_tips3_value;
	TextView tv_tips0_main;
	TextView tv_tips1_main;
	TextView tv_tips2_main;
	TextView tv_tips3_main;
	TextView tv_locationTips;
	Button btn_location;
	TextView tv_tips;
	AMap mAmap;
	LinearLayout ll_opt;
	Button btn_close;
	Button btn_done;
	Button btn_start;
	View v_gap;
	LinearLayout ll_stop;
	SeekBar sb_stop;
	LinearLayout ll_bottom;

	/**
	 * Last GPS strength level from the service, 1 (strongest) to 4 (weakest); it starts at the
	 * weakest level until a broadcast arrives.
	 */
	int mGPS = 4;
	/**
	 * Segment that new live points are appended to; null means the next point starts a new
	 * segment.
	 */
	List<LatLng> mLine;
	/**
	 * Polylines now on the map, kept so each redraw can remove them first.
	 */
	List<Polyline> mPolylineList;
	
	RelativeLayout rl_go;
	RelativeLayout re_statusbar;

	RelativeLayout re_main;

	TextView tv_simple_tips1_value;
	TextView tv_simple_tips2_value;

	RelativeLayout re_simple;

	TextView tv_go;

	TextView tv_tips1;

	TextView tv_tips2;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	TrainingDataReceiver mDataReceiver;
	ImageView iv_bg;

	/**
	 * Show-type keys for the four stat slots (for example "time" or "pace"), loaded from
	 * preferences and read by showContent on every refresh.
	 */
	private String[] showType = new String[4];

	/**
	 * Most recent accepted position; the locate button recentres on it.
	 */
	LatLng mLastLocation;

	String mId;

	/**
	 * Single dot marking the current position; showLocation removes it before adding a new one so
	 * only one is ever on the map.
	 */
	private Marker locationMarker;

	/**
	 * Elapsed training seconds, set from count broadcasts and restored from preferences on resume;
	 * above zero it means a run is in progress.
	 */
	long mSecond;

	/**
	 * Last progress the pause slider accepted, used to refuse jumps.
	 */
	private int oldsign;
	/**
	 * Set in init and cleared in onDestroy, so it is non-null only while this activity is alive.
	 */
	public static TrainingActivity instance = null;
	String mTips;

	private TrainingDataHelper trainingDataHelper;
	public PlanInfo plan;

	/**
	 * Cleared once the countdown starts, which makes back show a toast instead of leaving.
	 */
	boolean canBack = true;

	/**
	 * Empty listener; nothing in this class sets it on a view.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}

	};

	@Override
	protected int getLayoutResID() {
		// TAG is set here so log calls in this class carry the activity's name.
		TAG = "TrainingActivity";
		return R.layout.training_activity;
	}

	@Override
	protected void getIntentData(Intent intent) {
		// Training id, later stored in the uploaded plan as its tid.
		mId = intent.getStringExtra("id");
		// Optional banner text; init hides the tips view when it is empty.
		mTips = intent.getStringExtra("tips");
	}

	@SuppressLint("InlinedApi")
	@Override
	protected View findViews() {
		// Label and zero-value texts keyed by the show-type strings that preferences store; a slot
		// whose key is missing from these maps gets null text.
		Map<String, String> showTV = new HashMap<String, String>();
		Map<String, String> valueTV = new HashMap<String, String>();
		showTV.put("distance", "距离: km");
		showTV.put("time", "耗时");
		showTV.put("calories", "卡路里: kcal");
		showTV.put("pace", "平均配速");
		showTV.put("timepace", "实时配速");
		showTV.put("speed", "时速: km/h");
		showTV.put("steps", "总步数");
		showTV.put("frequency", "平均步频");
		showTV.put("stride", "平均步幅");
		valueTV.put("distance", "0.0");
		valueTV.put("time", "00:00:00");
		valueTV.put("calories", "0.0");
		valueTV.put("pace", " 00'00''");
		valueTV.put("timepace", " 00'00''");
		valueTV.put("speed", "0.0");
		valueTV.put("steps", "0");
		valueTV.put("frequency", "0.0");
		valueTV.put("stride", "0.0");
		TextView tv_statusbar = (TextView) findViewById(R.id.tv_statusbar);
		// On API 19 and later, without a navigation bar the status bar is made translucent and
		// tv_statusbar is shown as a spacer under it; otherwise the spacer is hidden.
		if (Build.VERSION.SDK_INT >= 19) {
			if (!HardWare.checkDeviceHasNavigationBar(mContext)) {
				((Activity) mContext).getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}
		if (Build.VERSION.SDK_INT >= 19 ) {
			if (HardWare.checkDeviceHasNavigationBar(mContext)) {
				tv_statusbar.setVisibility(View.GONE);
			}else {
				tv_statusbar.setVisibility(View.VISIBLE);
			}

		}else {
			tv_statusbar.setVisibility(View.GONE);
		}
		
		iv_gps = (ImageView) findViewById(R.id.iv_gps);
		iv_speaker = (ImageView) findViewById(R.id.iv_speaker);
		btn_narrow = (Button) findViewById(R.id.btn_narrow);
		iv_narrow2 = (ImageView) findViewById(R.id.iv_narrow2);
		mv_map = (MapView) findViewById(R.id.mv_map);
		tv_tips0_value = (TextView) findViewById(R.id.tv_tips0_value);
		tv_tips1_value = (TextView) findViewById(R.id.tv_tips1_value);
		tv_tips2_value = (TextView) findViewById(R.id.tv_tips2_value);
		tv_tips3_value = (TextView) findViewById(R.id.tv_tips3_value);
		tv_tips0_main = (TextView) findViewById(R.id.tv_tips0_main);
		tv_tips1_main = (TextView) findViewById(R.id.tv_tips1_main);
		tv_tips2_main = (TextView) findViewById(R.id.tv_tips2_main);
		tv_tips3_main = (TextView) findViewById(R.id.tv_tips3_main);
		tv_locationTips = (TextView) findViewById(R.id.tv_locationTips);
		btn_location = (Button) findViewById(R.id.btn_location);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		ll_opt = (LinearLayout) findViewById(R.id.ll_opt);
		btn_close = (Button) findViewById(R.id.btn_close);
		btn_done = (Button) findViewById(R.id.btn_done);
		btn_start = (Button) findViewById(R.id.btn_continue);
		v_gap = findViewById(R.id.v_gap);
		ll_stop = (LinearLayout) findViewById(R.id.ll_stop);
		sb_stop = (SeekBar) findViewById(R.id.sb_stop);
		// Clearing the click listener leaves the slider to react only to drags through the change
		// listener set in setListener.
		sb_stop.setOnClickListener(null);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		rl_go = (RelativeLayout) findViewById(R.id.rl_go);
		re_statusbar = (RelativeLayout) findViewById(R.id.re_statusbar);

		re_main = (RelativeLayout) findViewById(R.id.re_main);

		re_simple = (RelativeLayout) findViewById(R.id.re_simple);
		tv_go = (TextView) findViewById(R.id.tv_go);
		tv_simple_tips1_value = (TextView) findViewById(R.id.tv_simple_tips1_value);
		tv_simple_tips2_value = (TextView) findViewById(R.id.tv_simple_tips2_value);

		tv_tips1 = (TextView) findViewById(R.id.tv_tips1);

		tv_tips2 = (TextView) findViewById(R.id.tv_tips2);
		iv_bg = (ImageView) findViewById(R.id.iv_background);
		// Optional custom font for the numeric value views; when none is available the layout's
		// font stays.
		Typeface typeFace = HardWare.getInstance(mContext).getTypeFace(
				mContext);
		if (typeFace != null) {
			tv_tips1_value.setTypeface(typeFace);
			tv_tips2_value.setTypeface(typeFace);
			tv_tips3_value.setTypeface(typeFace);
			tv_simple_tips1_value.setTypeface(typeFace);
			tv_simple_tips2_value.setTypeface(typeFace);
		}
		// Sized before the slot texts are filled; the sizes depend only on screen height.
		setLayoutParams();
		showType[0] = LibConfigure.getShowType1(mContext);
		showType[1] = LibConfigure.getShowType2(mContext);
		showType[2] = LibConfigure.getShowType3(mContext);
		showType[3] = LibConfigure.getShowType4(mContext);
		// Slot 0 feeds both tv_tips0 and tv_tips1/tv_simple_tips1, slot 1 feeds tv_tips1 and
		// tv_tips2/tv_simple_tips2, so the collapsed panel always mirrors the first two slots.
		tv_tips0_main.setText(showTV.get(showType[0]));
		tv_tips1.setText(showTV.get(showType[0]));
		tv_tips1_main.setText(showTV.get(showType[1]));
		tv_tips2.setText(showTV.get(showType[1]));
		tv_tips2_main.setText(showTV.get(showType[2]));
		tv_tips3_main.setText(showTV.get(showType[3]));

		tv_tips0_value.setText(valueTV.get(showType[0]));
		tv_simple_tips1_value.setText(valueTV.get(showType[0]));
		tv_tips1_value.setText(valueTV.get(showType[1]));
		tv_simple_tips2_value.setText(valueTV.get(showType[1]));
		tv_tips2_value.setText(valueTV.get(showType[2]));
		tv_tips3_value.setText(valueTV.get(showType[3]));
		// No view is returned; every view is bound through findViewById above.
		return null;
	}

	/**
	 * Expanded layout: the map takes 40% of screen height, and its negative 30 dp bottom margin
	 * makes the stats panel (69% of the height) overlap the map's lower edge. On a 1920-pixel
	 * screen that is 768 and 1324 pixels. Expanding from the collapsed panel calls this again to
	 * restore these sizes.
	 */
	private void setLayoutParams() {
		LayoutParams layoutParams = (LayoutParams) mv_map.getLayoutParams();
		layoutParams.height = (int) (HardWare.getScreenHeight(mContext) * 0.4);
		layoutParams.setMargins(0, 0, 0, -HardWare.dip2px(mContext, 30));
		mv_map.setLayoutParams(layoutParams);

		LayoutParams params = (LayoutParams) ll_bottom.getLayoutParams();
		params.height = (int) (HardWare.getScreenHeight(mContext) * 0.69);
		ll_bottom.setLayoutParams(params);
	}

	@Override
	protected void setListener() {
		iv_speaker.setOnClickListener(this);
		btn_location.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		btn_narrow.setOnClickListener(this);
		iv_narrow2.setOnClickListener(this);
		tv_tips0_value.setOnClickListener(this);
		tv_tips1_value.setOnClickListener(this);
		tv_tips2_value.setOnClickListener(this);
		tv_tips3_value.setOnClickListener(this);

		tv_simple_tips1_value.setOnClickListener(this);
		tv_simple_tips2_value.setOnClickListener(this);

		// Finishing asks for confirmation first; only the dialog's right button marks the run
		// stoppable and broadcasts the done action, which the service answers with ACTION_DONE.
		btn_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengHelper.uMengCollection(mContext, "跑步-结束", "training_btn");
				new SmartDialog2.Builder(mContext).setTitleVisiable(View.GONE)
						.setMessage("确定结束本次运动？")
						.setLeftButtonStr(getString(R.string.cancel))
						.setRightButtonStr(getString(R.string.sure))
						.setRightClick(new OnClickListener() {

							@Override
							public boolean onClick(View view) {
								// 执行结束操作
								LibConfigure.setCanStop(mContext, true);
								HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG);
								Intent intent = new Intent();
								intent.setAction("com.cyraren.training.action.done");
								sendBroadcast(intent);
								return true;
							}
						}).build().show();

			}
		});
		// Start and continue share this button. The camera is zoomed first; with GPS off the user
		// is sent to settings and no broadcast goes out. Otherwise a run with time on it or a
		// paused run (done button showing) swaps the buttons for the pause slider, the services
		// are ensured running, and the action is continue when paused, start otherwise.
		btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengHelper.uMengCollection(mContext, "跑步-开始", "training_btn");
				btn_narrow.setEnabled(true);
				mAmap.moveCamera(CameraUpdateFactory
						.zoomTo(17.0f));
				// 在这里执行开始
				if (!AMapManager.isGPSOpen(mContext, false)) {
					AMapManager.openGPSSettings(mContext);

				} else {
					// On a fresh start neither holds, so the buttons stay until ACTION_READY_GO
					// reaches zero and swaps them.
					if (mSecond > 0 || btn_done.getVisibility() == View.VISIBLE) {
						ll_opt.setVisibility(View.GONE);
						ll_stop.setVisibility(View.VISIBLE);
					}
					startTrainingService();
					startGuardService();
					Intent intent = new Intent();
					if (btn_done.getVisibility() == View.VISIBLE) {
						intent.setAction("com.cyraren.training.action.continue");

					} else {
						intent.setAction("com.cyraren.training.action.start");
					}
					sendBroadcast(intent);

				}
			}
		});
		// Pause needs a drag: a release counts only past 70% of the track, e.g. progress 75 of max
		// 100 gives 0.75 and pauses, while 60 snaps back to 0.
		sb_stop.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if ((float) seekBar.getProgress() / (float) seekBar.getMax() > 0.7) {
					UmengHelper.uMengCollection(mContext, "跑步-暂停", "training_btn");
					ll_stop.setVisibility(View.GONE);
					sb_stop.setProgress(0);
					// 执行暂停操作
					setDoneVisiable(View.VISIBLE);

					ll_opt.setVisibility(View.VISIBLE);
					// 然后执行暂停动作
					Intent intent = new Intent();
					intent.setAction("com.cyraren.training.action.pause");
					sendBroadcast(intent);

					// Dropping the open segment makes the first point after resuming begin a new
					// polyline instead of joining the paused position.
					mLine = null;
				} else {
					sb_stop.setProgress(0);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Restores the last accepted progress so a touch does not move the thumb to where
				// the finger landed.
				seekBar.setProgress((oldsign));
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Any jump more than 20 past the last accepted value, such as tapping the far end,
				// resets to 0; a steady drag moves in small steps and is accepted.
				if (progress > (oldsign + 20)) {
					seekBar.setProgress(0);
				} else {
					seekBar.setProgress(progress);
					oldsign = progress;
				}

			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Local store of the current plan and its points, read on resume and on finish.
		trainingDataHelper = new TrainingDataHelper(mContext);

		mDataReceiver = new TrainingDataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(TrainingDataReceiver.ACTION_COUNT);
		filter.addAction(TrainingDataReceiver.ACTION_GPS_CHANGE);
		filter.addAction(TrainingDataReceiver.ACTION_USEFULL_LOCATION_UPDATE);
		filter.addAction(TrainingDataReceiver.ACTION_UNUSE_LOCATION_UPDATE);
		filter.addAction(TrainingDataReceiver.ACTION_READY_GO);
		filter.addAction(TrainingDataReceiver.ACTION_READY_GO_DONE);
		filter.addAction(TrainingDataReceiver.ACTION_DONE);
		filter.addAction(TrainingDataReceiver.ACTION_LOCATION_ERROR);
		// High priority so this receiver gets the service's training broadcasts early among
		// receivers.
		filter.setPriority(1000);
		registerReceiver(mDataReceiver, filter);
		// The MapView needs the activity's lifecycle calls forwarded: onCreate here, then
		// onResume, onPause, onSaveInstanceState and onDestroy below.
		mv_map.onCreate(savedInstanceState);
		mAmap = mv_map.getMap();
		mAmap.getUiSettings().setMyLocationButtonEnabled(false);
		mAmap.getUiSettings().setZoomControlsEnabled(false);
		mAmap.setMyLocationEnabled(true);
		// The map's own location layer is on with its button hidden; btn_location does the
		// recentring instead.
		mAmap.setMyLocationType(1);

		// Opening the screen already starts both services so locating can begin before the user
		// presses start.
		startTrainingService();
		startGuardService();

	}

	/**
	 * Started only if not already running, so calling this on every start and resume creates no
	 * second instance.
	 */
	private void startGuardService() {
		if (!HardWare.isServiceWork(mContext,
				GuardService.class.getName())) {
			startService(new Intent(mContext, GuardService.class));
		}
	}

	/**
	 * When the service is already running the killed flag is cleared so onResume shows no kill
	 * warning.
	 */
	private void startTrainingService() {
		if (!HardWare.isServiceWork(mContext,
				TrainingService.class.getName())) {
			startService(new Intent(mContext, TrainingService.class));
		} else {
			LibConfigure.setKilled(mContext, false);
		}
	}

	/**
	 * Failures from the map calls are caught and printed so a bad position cannot break broadcast
	 * handling.
	 */
	private void showLocation(LatLng location) {
		try {

			if (null != locationMarker) {
				locationMarker.remove();
			}
			MarkerOptions markerOptions = new MarkerOptions();

			markerOptions.anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_map_dot))
					.position(location);
			locationMarker = mAmap.addMarker(markerOptions);
			// Zoom is set back to 17 each time, so a user's manual zoom is lost on the next
			// position update.
			mAmap.moveCamera(CameraUpdateFactory
					.zoomTo(17.0f));
			mAmap.moveCamera(CameraUpdateFactory.changeLatLng(location));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void init() {
		instance = this;
		tv_tips.setText(mTips);
		tv_tips.setVisibility(Validator.isEffective(mTips) ? View.VISIBLE
				: View.GONE);
		Typeface typeFace = HardWare.getInstance(mContext).getTypeFace(
				mContext);
		if (typeFace != null) {
			tv_tips0_value.setTypeface(typeFace);
			tv_go.setTypeface(typeFace);
		}
		// Keeps the base class's loading dialog from being dismissed by the user while a request
		// runs.
		dialogSetCancelable(false);

	}

	@Override
	protected void onSearchFinised(int dataTYPE, int arg2, Object object) {

		// Clearing the last audio time happens before the reply is inspected, so it applies to
		// every outcome.
		if (1120 == dataTYPE) {
			LibConfigure.setLastAudioTime(mContext, 0);
			PlanInfo plan = (PlanInfo) object;
			// Code "200": the result screen gets the server's id, json, cid and any banner, and
			// the local record and list item for this lid are deleted.
			if ("200".equals(plan.getErrCode())) {
				LibConfigure.setTraningSecond(mContext, 0);
				LibConfigure.setTraningSteps(mContext, 0);
				HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataChanged, 2801, -1, null);
				Intent intent = new Intent(mContext,
						TrainingDoneColumnActivity.class);
				intent.putExtra("id", plan.getId());
				intent.putExtra("json", plan.getJson());
				intent.putExtra("cid", plan.getCid());
				BannerInfo bannerinfo = plan.getBannerinfo();
				if (bannerinfo != null) {
					Bundle bundle=new Bundle(); 
					bundle.putParcelable("banner", bannerinfo);
					intent.putExtras(bundle);
				}	
				startActivity(intent);
				setResult(RESULT_OK);
				trainingDataHelper.deleteTrainingRecord(trainingDataHelper
						.getLid().getLid());
				trainingDataHelper.deleteTrainingListItem("lid",
						trainingDataHelper.getLid().getLid());
			} else if ("203".equals(plan.getErrCode())) {
				LibConfigure.setTraningSecond(mContext, 0);
				LibConfigure.setTraningSteps(mContext, 0);
				HardWare.ToastShort(mContext, plan);
				trainingDataHelper.deleteTrainingRecord(trainingDataHelper
						.getLid().getLid());
				trainingDataHelper.deleteTrainingListItem("lid",
						trainingDataHelper.getLid().getLid());

			} else if (DataConverter.parseInt(plan.getDistance()) >= 20) {
				plan.setDate(VeDate.getCurTimeyyyyMMdd());
				LibConfigure.setTraningSecond(mContext, 0);
				LibConfigure.setTraningSteps(mContext, 0);
				Intent intent = new Intent(mContext,
						TrainingDoneColumnActivity.class);
				intent.putExtra("lid", plan.getLid());
				startActivity(intent);

			} else {
				LibConfigure.setTraningSecond(mContext, 0);
				LibConfigure.setTraningSteps(mContext, 0);
				// 不上传
				HardWare.ToastShort(mContext, "距离太短,不能保存");
				trainingDataHelper.deleteTrainingRecord(trainingDataHelper
						.getLid().getLid());
				trainingDataHelper.deleteTrainingListItem("lid",
						trainingDataHelper.getLid().getLid());

			}
			trainingDataHelper.release();
			stopService();
			// Start time reset last so the next session starts from zero.
			LibConfigure.setStartTime(mContext, 0);
			finish();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mv_map.onResume();
		// Undoes the lockout from the countdown when returning to the screen.
		btn_start.setClickable(true);
		onActivityResume();
		// The killed flag is cleared after the warning so it shows once.
		if (LibConfigure.haveKIlled(mContext)) {
			HardWare.ToastLong(mContext, getString(R.string.killtips));
			LibConfigure.setKilled(mContext, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// 2305 is the request code used when a stat slot is tapped; the blurred backdrop shown for
		// the chooser is hidden whatever the result.
		if (2305 == requestCode) {
			iv_bg.setVisibility(View.GONE);
			if (Activity.RESULT_OK == resultCode) {
				// The chosen type is saved to preferences as well as showType so the choice
				// survives restarts; slots 0 and 1 also update their collapsed-panel copies.
				int viewId = intent.getIntExtra("viewId", 0);
				String textStr = intent.getStringExtra("textStr") + "";
				String textValueStr = intent.getStringExtra("textValueStr")
						+ "";
				String type = intent.getStringExtra("type") + "";
				switch (viewId) {
				case R.id.tv_tips0_value:
				case R.id.tv_simple_tips1_value:
					showType[0] = type;
					LibConfigure.setShowType1(mContext, type);
					tv_tips0_main.setText(textStr);
					tv_tips0_value.setText(textValueStr);
					tv_tips1.setText(textStr);
					tv_simple_tips1_value.setText(textValueStr);

					break;

				case R.id.tv_tips1_value:
				case R.id.tv_simple_tips2_value:
					showType[1] = type;
					LibConfigure.setShowType2(mContext, type);
					tv_tips1_main.setText(textStr);
					tv_tips1_value.setText(textValueStr);
					tv_tips2.setText(textStr);
					tv_simple_tips2_value.setText(textValueStr);
					break;
				case R.id.tv_tips2_value:
					showType[2] = type;
					LibConfigure.setShowType3(mContext, type);
					tv_tips2_main.setText(textStr);
					tv_tips2_value.setText(textValueStr);
					break;
				case R.id.tv_tips3_value:
					showType[3] = type;
					LibConfigure.setShowType4(mContext, type);
					tv_tips3_main.setText(textStr);
					tv_tips3_value.setText(textValueStr);
					break;

				default:
					break;
				}

			}

		}
	}

	/**
	 * Rebuilds screen state from storage each time the activity resumes. A plan still marked
	 * Running has its elapsed time and points reloaded and drawn and the close button hidden; a
	 * plan in any other state, or none, gets the start buttons and the stored timer points,
	 * seconds and steps cleared. When mSecond is above zero afterwards the services are ensured
	 * running.
	 */
	public void onActivityResume() {

		PlanInfo planinfo = trainingDataHelper.getLid();
		// The countdown overlay is always hidden on resume; a new ACTION_READY_GO brings it back.
		rl_go.setVisibility(View.GONE);
		if (planinfo != null) {

			if (planinfo.getStatus() == PlanInfo.PlanStatus.Running) {

				// 不显示GO
				btn_narrow.setEnabled(true);
				mSecond = LibConfigure.getTraningSecond(mContext);
				List<PointInfo> list = new ArrayList<PointInfo>();
				list = trainingDataHelper.getPoints(planinfo.getLid());
				updateUIByResume(list, mSecond);
				// A run in progress cannot be closed, only finished.
				btn_close.setVisibility(View.GONE);

			} else {
				// 正常退出的
				ll_opt.setVisibility(View.VISIBLE);
				ll_stop.setVisibility(View.GONE);
				LibConfigure.setTimerLastPoint(mContext, "");
				LibConfigure.setTimerFirstTwoPoint(mContext, "");
				LibConfigure.setTraningSecond(mContext, 0);
				LibConfigure.setTraningSteps(mContext, 0);
			}
		} else {
			// 正常退出
			setDoneVisiable(View.GONE);
			ll_opt.setVisibility(View.VISIBLE);
			ll_stop.setVisibility(View.GONE);
			LibConfigure.setTimerLastPoint(mContext, "");
			LibConfigure.setTimerFirstTwoPoint(mContext, "");
			LibConfigure.setTraningSecond(mContext, 0);
			LibConfigure.setTraningSteps(mContext, 0);
		}

		if (mSecond > 0) {
			startTrainingService();
			startGuardService();
		}
	}

	/**
	 * Restores counters and route from stored points. The last point gives distance and steps and
	 * chooses the controls: state 2 or 4 means paused (continue and finish shown), anything else
	 * the pause slider; an empty list also shows the slider. Afterwards the stat slots are
	 * refreshed with a live pace of 0 and the segments drawn.
	 */
	private void updateUIByResume(List<PointInfo> list, long second) {
		if (list == null) {
			return;
		}
		int steps = 0;
		float distance = 0f;

		int size = list.size();

		if (size > 0) {
			distance = list.get(size - 1).getTempDistance();
			steps = list.get(size - 1).getSteps();

			if (list.get(size - 1).getState() == 2
					|| list.get(size - 1).getState() == 4) {
				setDoneVisiable(View.VISIBLE);
				// 执行暂停操作

				ll_opt.setVisibility(View.VISIBLE);
				ll_stop.setVisibility(View.GONE);

			} else {
				ll_opt.setVisibility(View.GONE);
				ll_stop.setVisibility(View.VISIBLE);
			}

		} else {
			ll_opt.setVisibility(View.GONE);
			ll_stop.setVisibility(View.VISIBLE);
		}

		List<List<LatLng>> lines = new ArrayList<List<LatLng>>();
		List<LatLng> line = null;
		// Rebuilds segments by state: 0 is a track point added to the open segment (opened on
		// demand), 2 closes it, 1 is skipped. Points with a zero latitude or longitude are ignored
		// entirely, including state-2 breaks. States 0,0,2,0 give two segments: [p1,p2] and [p4].
		for (int i = 0; i < list.size(); i++) {
			PointInfo info = list.get(i);
			int type = info.getState();

			if (info.getLatitude() != 0 && info.getLongitude() != 0) {
				LatLng location = new LatLng(info.getLatitude(),
						info.getLongitude());

				if (1 == type) {
					// 状态1的点不加入轨迹
				} else if (type == 0) {
					if (line == null) {
						line = new ArrayList<LatLng>();
						lines.add(line);
					}
					line.add(location);
				} else if (2 == type) {
					line = null;
				}
			}
		}

		showContent(tv_tips0_value, showType[0], second, 0, distance, steps);
		showContent(tv_simple_tips1_value, showType[0], second, 0, distance,
				steps);

		showContent(tv_tips1_value, showType[1], second, 0, distance, steps);
		showContent(tv_simple_tips2_value, showType[1], second, 0, distance,
				steps);

		showContent(tv_tips2_value, showType[2], second, 0, distance, steps);
		showContent(tv_tips3_value, showType[3], second, 0, distance, steps);
		mLines = lines;
		// If the stored track ends inside a segment, live points continue that segment; if it
		// ended on a break, mLine is null and the next point opens a new one.
		mLine = line;
		onLocationLineUpdate(mLines);
	}

	/**
	 * The finish button and the gap beside it always change together.
	 */
	private void setDoneVisiable(int visable) {
		btn_done.setVisibility(visable);
		v_gap.setVisibility(visable);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mv_map.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mv_map.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// While locked by the countdown, back only shows a toast. Otherwise it behaves like the
		// close button: marks the run stoppable, broadcasts stop_self and closes with a
		// slide-down.
		if (!canBack) {
			Toast.makeText(mContext, "请先结束本次训练并保存训练记录", Toast.LENGTH_SHORT)
					.show();
		} else {
			LibConfigure.setCanStop(mContext, true);
			stopService();
			finish();
			overridePendingTransition(0, R.anim.slide_down_out);
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cleared first so code holding the static reference stops seeing a dying activity.
		instance = null;
		if (mDataReceiver != null) {
			unregisterReceiver(mDataReceiver);
		}
		if (trainingDataHelper != null) {
			trainingDataHelper.release();
		}
		mPolylineList = null;
		mLines = null;
		mLine = null;
		mv_map.onDestroy();
	}

	/**
	 * Redraws the whole route on every update: existing polylines are removed at once, then each
	 * segment is added as a new polyline in a posted runnable, so the list refills after this
	 * method returns.
	 */
	public void onLocationLineUpdate(final List<List<LatLng>> allLines) {
		// 显示
		// 移除以前的
		if (mPolylineList != null) {
			for (int i = 0; i < mPolylineList.size(); i++) {
				mPolylineList.get(i).remove();
			}
			mPolylineList = null;
		}
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < allLines.size(); i++) {
					List<LatLng> temp = allLines.get(i);
					Polyline polyline = mAmap.addPolyline(new PolylineOptions()
							.addAll(temp)
							.color(mContext.getResources()
									.getColor(R.color.color_3)).width(12)
							.visible(true));
					if (mPolylineList == null) {
						mPolylineList = new ArrayList<Polyline>();
					}
					mPolylineList.add(polyline);
				}
			}
		});
	}

	/**
	 * Receives the service's training broadcasts. onReceive runs on the main thread, so the direct
	 * view updates in the count and location branches are on the UI thread; some branches still
	 * post to mHandler.
	 */
	class TrainingDataReceiver extends BroadcastReceiver {
		public TrainingDataReceiver() {

		}

		public static final String TRAINING_DATA = "com.cyraren.training.data";
		public static final String ACTION_COUNT = TRAINING_DATA + ".count";
		public static final String ACTION_GPS_CHANGE = TRAINING_DATA
				+ ".gps_change";
		public static final String ACTION_USEFULL_LOCATION_UPDATE = TRAINING_DATA
				+ ".usefull_location_update";
		public static final String ACTION_UNUSE_LOCATION_UPDATE = TRAINING_DATA
				+ ".unuse_location_update";
		public static final String ACTION_READY_GO = TRAINING_DATA + ".ready_go";
		public static final String ACTION_READY_GO_DONE = TRAINING_DATA
				+ ".ready_go_done";
		public static final String ACTION_DONE = TRAINING_DATA + ".DONE";
		public static final String ACTION_LOCATION_ERROR = TRAINING_DATA
				+ ".location_error";
		public static final String ACTION_CLOSE = TRAINING_DATA + ".close";

		/**
		 * Dispatches on the action: counters refresh the stat slots, GPS changes swap the signal
		 * icon, countdown actions drive the GO overlay, location actions move the dot and extend
		 * the route, and done gathers the points and uploads the plan.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d(TAG, "onReceive");
			if (intent != null) {
				String action = intent.getAction();
				LogUtil.e(TAG, "onReceive : " + action);
				if (ACTION_COUNT.equals(action)) {
					// Missing extras default to zero, so a count broadcast without a time shows
					// zeros rather than keeping old values.
					mSecond = intent.getLongExtra("second", 0);
					int timePace = intent.getIntExtra("timePace", 0);
					float totalDistance = intent.getFloatExtra("distance", 0f);
					int totalSteps = intent.getIntExtra("steps", 0);
					showContent(tv_tips0_value, showType[0], mSecond, timePace,
							totalDistance, totalSteps);
					showContent(tv_simple_tips1_value, showType[0], mSecond,
							timePace, totalDistance, totalSteps);

					showContent(tv_tips1_value, showType[1], mSecond, timePace,
							totalDistance, totalSteps);
					showContent(tv_simple_tips2_value, showType[1], mSecond,
							timePace, totalDistance, totalSteps);

					showContent(tv_tips2_value, showType[2], mSecond, timePace,
							totalDistance, totalSteps);
					showContent(tv_tips3_value, showType[3], mSecond, timePace,
							totalDistance, totalSteps);

				} else if (ACTION_GPS_CHANGE.equals(action)) {
					mGPS = intent.getIntExtra("gps", 4);
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// Level 4 also warns the user each time it is received; unknown levels
							// leave the icon as it was.
							switch (mGPS) {
							case 1:
								iv_gps.setImageResource(R.drawable.icon_training_gps_zuiqiang);
								break;
							case 2:
								iv_gps.setImageResource(R.drawable.icon_training_gps_qiang);
								break;
							case 3:
								iv_gps.setImageResource(R.drawable.icon_training_gps_ruo);
								break;
							case 4:
								iv_gps.setImageResource(R.drawable.icon_training_gps_zuiruo);
								HardWare.ToastShort(mContext,
										"不能准确记录，请在户外开阔场地运动");
								break;
							default:
								break;
							}

						}
					});

				} else if (ACTION_READY_GO.equals(action)) {
					// Each tick shows the remaining count and plays the grow-and-fade animation; a
					// count of zero or less shows GO and swaps to the pause slider. From the first
					// tick the start button and back are locked.
					final int count = intent.getIntExtra("count", 0);
					mHandler.post(new Runnable() {

						@Override
						public void run() {

							btn_start.setClickable(false);
							canBack = false;
							if (count <= 0) {
								tv_go.setText("GO");
								ll_opt.setVisibility(View.GONE);
								btn_close.setVisibility(View.GONE);
								ll_stop.setVisibility(View.VISIBLE);
							} else {
								tv_go.setText(count + "");
							}
							rl_go.setVisibility(View.VISIBLE);
							tv_go.setVisibility(View.VISIBLE);
							Animation animation = AnimationUtils.loadAnimation(
									mContext, R.anim.fade_scale_big_out);
							animation
									.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {

										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {

										}

										@Override
										public void onAnimationEnd(
												Animation animation) {

											// Hidden once the animation finishes, so each tick's
											// number shows for one animation only.
											mHandler.post(new Runnable() {

												@Override
												public void run() {
													tv_go.setVisibility(View.GONE);

												}
											});
										}
									});
							tv_go.startAnimation(animation);

						}
					});
				} else if (ACTION_READY_GO_DONE.equals(action)) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							btn_start.setClickable(true);
							rl_go.setVisibility(View.GONE);
							tv_go.setVisibility(View.GONE);
						}
					});

				} else if (ACTION_USEFULL_LOCATION_UPDATE.equals(action)) {// action是从intent中解析出来的
					if (tv_locationTips.getVisibility() == View.VISIBLE) {
						tv_locationTips.setVisibility(View.GONE);
					}
					PointInfo last = new PointInfo();
					last.setState(intent.getIntExtra("state",-1));
					last.setTimestamp(intent.getLongExtra("time", 0));
					last.setSteps(intent.getIntExtra("steps", 0));
					double lati=intent.getDoubleExtra("lat",-1);
					double longi=intent.getDoubleExtra("lng",-1);
					last.setLatitude(lati);
					last.setLongitude(longi);
					
					// 有用
					if (-1 != last.getState()
							&& lati> 0
							&& longi > 0) {
						mLastLocation = new LatLng(lati,
								longi);
						showLocation(mLastLocation);
						updataUI(last);
					}

				} else if (ACTION_UNUSE_LOCATION_UPDATE.equals(action)) {

					// Unusable fixes during a running session while Wi-Fi is available show a hint
					// message; otherwise the hint is hidden. The position still moves the dot when
					// valid but never extends the route.
					if (HardWare.isWifiAvailable(mContext) && mSecond > 0) {
						tv_locationTips.setVisibility(View.VISIBLE);
						tv_locationTips.setText(getString(R.string.trainingwifi));
						
					} else {
						if (tv_locationTips.getVisibility() == View.VISIBLE) {
							tv_locationTips.setVisibility(View.GONE);
						}
					}
					
					double latitude=intent.getDoubleExtra("lat", -1);
					double longitude=intent.getDoubleExtra("lng",-1);
					if (latitude> 0
							&& longitude > 0) {
						mLastLocation=new LatLng(latitude, longitude);
						showLocation(mLastLocation);
					}
					

				} else if (ACTION_DONE.equals(action)) {
					
					// Builds the upload: training id, local lid, every stored point serialized to
					// a JSON array, a training id of the current Unix time in seconds, and stored
					// weather, PM2.5 and temperature. The reply arrives in onSearchFinised.
					plan = new PlanInfo();
					String lid = trainingDataHelper.getLid().getLid();
					plan.setTid(mId);
					// 上传记录
					plan.setLid(lid);
					JSONArray array = new JSONArray();
					List<PointInfo> upload = new ArrayList<PointInfo>();
					if(trainingDataHelper==null){
						
						trainingDataHelper=new TrainingDataHelper(mContext);
					}
					upload = trainingDataHelper.getPoints(trainingDataHelper
							.getLid().getLid());
					for (PointInfo info : upload) {
						array.add(info.toJsonObject());
					}
					plan.setPointsStr(array.toJSONString());
					plan.setTrainingid(new Date().getTime() / 1000);
					String weather = LibConfigure.getWeather(mContext);
					String pm25 = LibConfigure.getPM25(mContext);
					String temp = LibConfigure.getTemp(mContext);
					trainingRecordupload(plan, weather, pm25, temp);
					// Services are told to stop right after the upload is queued, not after the
					// reply.
					stopService();

				} else if (ACTION_LOCATION_ERROR.equals(action)) {
					// Set only when hidden, so repeated errors do not rewrite the text; the
					// wording depends on whether a run has time on it.
					if (tv_locationTips.getVisibility() == View.GONE) {
						tv_locationTips.setVisibility(View.VISIBLE);
						tv_locationTips.setText(mSecond > 0 ? getString(R.string.location_)
								: getString(R.string.locationing));
					}
				}

			}

		}

		/**
		 * Appends a valid point to the open segment, opening one and adding it to mLines when
		 * mLine is null (after a pause or at the start), then redraws the route.
		 */
		private void updataUI(PointInfo last) {
			if (last.getLatitude() > 0 && last.getLongitude() > 0) {
				LatLng location = new LatLng(last.getLatitude(),
						last.getLongitude());

				if (mLine == null) {
					mLine = new ArrayList<LatLng>();
					mLines.add(mLine);
				}
				mLine.add(location);

				// 执行画图操作
				onLocationLineUpdate(mLines);

			}
		}
	}

	/**
	 * Formats one stat for a slot by its type; distance is in the units the service sends (shown
	 * as km after dividing by 1000) and time in seconds. An unknown type leaves the view
	 * unchanged.
	 */
	private void showContent(TextView tv_tip, String type, long second,
			int timePace, float totalDistance, int totalSteps) {

		if (type.equals("time")) {
			tv_tip.setText(VeDate.getTimeHHmmss(second));
		} else if (type.equals("steps")) {

			tv_tip.setText(totalSteps + "");
		} else if (type.equals("frequency")) {
			// Steps per minute with integer division: 1200 steps in 600 s gives 60*1200/600 = 120;
			// zero seconds shows 0.
			if (second != 0) {
				tv_tip.setText(60 * totalSteps / second + "");
			} else {
				tv_tip.setText("0");
			}
		} else if (type.equals("stride")) {
			if (totalSteps != 0) {

				// Stride is distance per step, truncated to hundredths: 1000 over 1250 steps gives
				// 80, shown as 0.8; values above 200 (over 2 per step) show ">2".
				int temp = (int) (totalDistance / totalSteps * 100);
				if (temp <= 200) {
					tv_tip.setText(temp / 100.0 + "");
				} else {
					tv_tip.setText(">2");
				}

			} else {
				tv_tip.setText("0");
			}
		} else if (type.equals("calories")) {
			// Weight times distance in thousands times 1.036, truncated: 60 kg over 5000 gives
			// 60*5*1.036 = 310.8, shown as 310.
			tv_tip.setText(""
					+ (int) (DataConverter.parseFloat(LibConfigure
							.getUserWeight(mContext)) * totalDistance / 1000 * 1.036));
		} else if (type.equals("pace")) {
			// Average pace in seconds per 1000 distance units: 600 s over 2000 gives 300,
			// formatted by VeDate; zero distance passes 0.
			tv_tip.setText(" "
					+ VeDate.getTimeScore2(totalDistance > 0 ? (int) (second / (totalDistance / 1000))
							: 0));
		} else if (type.equals("distance")) {
			// Rounds to tens and then divides by 100, giving two decimals of thousands: 1234
			// becomes round(123.4) = 123, shown as 1.23.
			double temp = Math.round(totalDistance / 10.0);
			tv_tip.setText((temp / 100) + "");
		} else if (type.equals("timepace")) {
			tv_tip.setText(" " + VeDate.getTimeScore2(timePace));
		} else if (type.equals("speed")) {
			// 执行更新
			if (timePace > 0) {
				// Speed from live pace in seconds per km: 360000/300 = 1200, shown as 12.0.
				// Results above 3000 (a pace under 120 s) show ">30"; a pace of zero or less shows
				// 0.
				int temp = 360000 / timePace;
				if (temp > 3000) {
					tv_tip.setText(">30");
				} else {
					tv_tip.setText((temp / 100.0) + "");
				}

			} else {
				tv_tip.setText("0");
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicks from the views given this listener in setListener.
		case R.id.iv_speaker:
			new TrainingSettingsDialog(mContext).show();
			break;
		// Zoom is reset even before any fix arrives; recentring needs a last location.
		case R.id.btn_location:
			mAmap.moveCamera(CameraUpdateFactory
					.zoomTo(17.0f));
			if (mLastLocation != null) {
				mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mLastLocation));
			}
			break;
		case R.id.btn_close:
			LibConfigure.setCanStop(mContext, true);
			stopService();
			finish();
			overridePendingTransition(0, R.anim.slide_down_out);
			break;
		// Collapses to the simple panel: the main panel slides out downward while the status bar
		// slides up and back in; when the main panel is gone the simple panel slides in and shows.
		// The map is stretched to the screen height minus 96 pixels.
		case R.id.btn_narrow:
			// 执行收起
			Animation out = AnimationUtils.loadAnimation(mContext,
					R.anim.slide_out_to_bottom);
			out.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					Animation animation2 = AnimationUtils.loadAnimation(
							mContext, R.anim.slide_out_to_top);
					animation2.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									Animation animation2 = AnimationUtils
											.loadAnimation(mContext,
													R.anim.slide_in_from_top);
									re_statusbar.startAnimation(animation2);
								}
							});

						}
					});
					re_statusbar.startAnimation(animation2);

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Animation animation2 = AnimationUtils.loadAnimation(
							mContext, R.anim.slide_in_from_bottom);

					animation2.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									re_simple.setVisibility(View.VISIBLE);

								}
							});

						}
					});
					re_simple.startAnimation(animation2);

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							re_main.setVisibility(View.GONE);

						}
					});

				}
			});
			re_main.startAnimation(out);

			LayoutParams layoutParams = (LayoutParams) mv_map.getLayoutParams();
			layoutParams.height = HardWare.getScreenHeight(mContext) - 96;
			mv_map.setLayoutParams(layoutParams);
			break;
		// Reverses the collapse: the simple panel slides out, the status bar animates, then the
		// main panel slides in, and setLayoutParams restores the map and panel sizes once it is
		// visible.
		case R.id.iv_narrow2:
			// 执行展开
			Animation out2 = AnimationUtils.loadAnimation(mContext,
					R.anim.slide_out_to_bottom);
			out2.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// 在这里进行顶部滑动动动作
					Animation animation2 = AnimationUtils.loadAnimation(
							mContext, R.anim.slide_in_from_top);
					animation2
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
									Animation animation2 = AnimationUtils
											.loadAnimation(mContext,
													R.anim.slide_out_to_top);
									animation2
											.setAnimationListener(new Animation.AnimationListener() {

												@Override
												public void onAnimationStart(
														Animation animation) {

												}

												@Override
												public void onAnimationRepeat(
														Animation animation) {

												}

												@Override
												public void onAnimationEnd(
														Animation animation) {
													mHandler.post(new Runnable() {

														@Override
														public void run() {
															Animation animation2 = AnimationUtils
																	.loadAnimation(
																			mContext,
																			R.anim.slide_in_from_top);
															re_statusbar.startAnimation(animation2);
														}
													});

												}
											});
									re_statusbar.startAnimation(animation2);
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {

								}
							});
					re_statusbar.startAnimation(animation2);

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Animation animation2 = AnimationUtils.loadAnimation(
							mContext, R.anim.slide_in_from_bottom);

					animation2.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									re_main.setVisibility(View.VISIBLE);
									setLayoutParams();

								}
							});

						}
					});
					re_main.startAnimation(animation2);

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							re_simple.setVisibility(View.GONE);
						}
					});

				}
			});
			re_simple.startAnimation(out2);

			break;
		// Any stat value opens the chooser for its slot, passing the view id, current text and
		// slot type; the answer returns to onActivityResult under 2305. The blurred backdrop is
		// set first so it is in place behind the chooser.
		case R.id.tv_tips0_value:
		case R.id.tv_tips1_value:
		case R.id.tv_tips3_value:
		case R.id.tv_tips2_value:
		case R.id.tv_simple_tips1_value:
		case R.id.tv_simple_tips2_value:
			// 选择
			setBlueBg();
			TextView mTV = (TextView) v;
			String type = "";
			if (v.getId() == R.id.tv_tips0_value
					|| v.getId() == R.id.tv_simple_tips1_value) {
				type = showType[0];
			} else if (v.getId() == R.id.tv_tips1_value
					|| v.getId() == R.id.tv_simple_tips2_value) {
				type = showType[1];
			} else if (v.getId() == R.id.tv_tips2_value) {

				type = showType[2];
			} else if (v.getId() == R.id.tv_tips3_value) {
				type = showType[3];
			}

			Intent intent = new Intent(mContext, TrainingChangeShowActivity.class);
			intent.putExtra("textviewid", v.getId());
			intent.putExtra("textstr", mTV.getText().toString());
			intent.putExtra("type", type);
			startActivityForResult(intent,
					2305);
			overridePendingTransition(R.anim.zoom_enter,
					R.anim.my_alpha_action);

			break;
		}
	}

	/**
	 * Blurred copy of the current screen as backdrop: the shot is scaled to a tenth before
	 * blurring with radius 8 (1080x1920 becomes 108x192), which keeps the blur cheap and softens
	 * it further.
	 */
	private void setBlueBg() {
		iv_bg.setVisibility(View.VISIBLE);
		Bitmap bitmap = HardWare.myShot(this);
		Bitmap newbg = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 10,
				bitmap.getHeight() / 10, false);
		Bitmap doBlur = FastBlurUtil.doBlur(newbg, 8, true);
		iv_bg.setImageBitmap(doBlur);
	}

	@Override
	protected void onOtherCallback(int dataType, int state, int errCode,
			Object object) {

	}

	/**
	 * Queues the upload on the application handler; the map key, the callback mHandler and data
	 * type 1120 route the reply back to onSearchFinised.
	 */
	protected void trainingRecordupload(PlanInfo plan, String weather,
			String pm25, String temp) {
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@1120");
		map.put("Callback", mHandler);
		map.put("DataType", 1120);
		map.put("PlanInfo", plan);
		map.put("weather", weather);
		map.put("pm25", pm25);
		map.put("temp", temp);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, map);
	}

	/**
	 * Same request pattern with data type 1342, sending one point's coordinates as strings.
	 */
	public void uploadPoint(PointInfo info) {
		MapCache map = new MapCache();
		map.put("MapKey", mKey + "@1342");
		map.put("Callback", mHandler);
		map.put("DataType", 1342);
		map.put("longitude", "" + info.getLongitude());
		map.put("latitude", "" + info.getLatitude());
		// int what, MapCache params
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, map);
	}

	/**
	 * Stopping goes through a broadcast the service listens for, not a direct stop call, so the
	 * service can end itself.
	 */
	private void stopService() {
		Intent intent = new Intent();
		intent.setAction("com.cyraren.training.action.stop_self");
		sendBroadcast(intent);

	}
}
