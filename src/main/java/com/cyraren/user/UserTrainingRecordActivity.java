/*
 * Shows a user's training calendar for one month, the monthly and total distance figures, and the
 * list of runs for the selected day. Requests go through the application handler as MapCache
 * messages with type 1216 (calendar), 1217 (delete) or 1343 (record history), and the results come
 * back to onSearchFinised, which fills the views. When the viewed uid is the logged-in user,
 * history from 1343 is stored locally, and without network the calendar is rebuilt from that local
 * copy. A vertical drag slides the ll_clock bar out or back in, and mIsAnim blocks new drags until
 * the animation ends.
 */
package com.cyraren.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.datacenter.DataProvider;
import com.library.info.BaseInfo;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.VeDate;
import com.library.util.ViewHolderFactory;
import com.library.view.SmartCalendar;
import com.library.view.SmartImageView;
import com.library.view.SmartListView;
import com.cyraren.R;
import com.cyraren.training.TrainingDataHelper;
import com.cyraren.training.TrainingDoneColumnActivity;
import com.cyraren.training.TrainingDoneImageActivity;
import com.cyraren.training.info.PlanInfo;
import com.cyraren.training.info.RecordHistorySheetInfo;
import com.cyraren.training.info.TrainingRecordHistoryInfo;
import com.cyraren.user.info.CalendarInfo;
import com.cyraren.user.info.CalendarSheetInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTrainingRecordActivity extends SmartFragmentActivity implements Animation.AnimationListener {

	/**
	 * Set when a slide animation starts in dispatchTouchEvent and cleared in onAnimationEnd; while
	 * it is true, drag tracking is skipped.
	 */
	private boolean mIsAnim = false;
	/**
	 * Flipped as soon as a slide starts, so onAnimationEnd can tell a slide-out (hide the bar)
	 * from a slide-in.
	 */
	private boolean mIsTitleHide = false;

	private LinearLayout ll_upload, ll_clock;
	private TextView tv_upload, tv_totaldistance, tv_month, tv_monthdistance, tv_record;
	private SmartCalendar sc_calendar;
	private SmartListView slv_record;
	private SmartImageView siv_nodata;
	private Button btn_add;

	private String uid;
	private String title;
	/**
	 * True only when uid matches the logged-in user. It gates deleting, the clock-in button, the
	 * upload banner, the offline fallback and local caching of history.
	 */
	private boolean l_user = false;
	private LibListAdapter mAdapter;
	/**
	 * Set on long-press before the dialog is confirmed; the 1217 result uses it to remove the
	 * local copies of the record.
	 */
	protected String deleteId;
	/**
	 * Last calendar result; null until the first 1216 response arrives.
	 */
	CalendarSheetInfo mCalendarSheet;

	@Override
	protected int getLayoutResID() {
		return R.layout.user_trainingrecord;
	}

	@Override
	protected void getIntentData(Intent intent) {
		title = intent.getStringExtra("title");
		uid = intent.getStringExtra("uid");
		// Without a uid extra, the screen shows the logged-in user's own records.
		if (uid == null) {
			uid = LibConfigure.getUserId(mContext);
		}
		if (!uid.equals(LibConfigure.getUserId(mContext))) {
			l_user = false;
		} else {
			l_user = true;
		}
	}

	@Override
	protected View findViews() {
		ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
		ll_clock = (LinearLayout) findViewById(R.id.ll_clock);
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		tv_totaldistance = (TextView) findViewById(R.id.tv_totaldistance);
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_monthdistance = (TextView) findViewById(R.id.tv_monthdistance);
		Typeface tf = HardWare.getInstance(mContext).getTypeFace(mContext);
		if (tf != null) {
			tv_totaldistance.setTypeface(tf);
			tv_month.setTypeface(tf);
			tv_monthdistance.setTypeface(tf);
		}
		sc_calendar = (SmartCalendar) findViewById(R.id.sc_calendar);
		tv_record = (TextView) findViewById(R.id.tv_record);
		slv_record = (SmartListView) findViewById(R.id.slv_record);
		siv_nodata = (SmartImageView) findViewById(R.id.siv_nodata);

		slv_record.setDividerHeight(0);
		// The adapter's data is replaced on every day selection or calendar reload, so the list
		// always shows a single day.
		mAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
				ViewHolderFactory.HolderType.RecordItem, true, mContext);
		slv_record.setAdapter(mAdapter);

		btn_add = (Button) findViewById(R.id.btn_add);

		HardWare.setViewLayoutParams(siv_nodata, 0.3, 1.0);

		return null;
	}

	/**
	 * The previous touch point. Move offsets are measured from the last move event, not from the
	 * down point.
	 */
	private float lastX = 0;
	private float lastY = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event always goes to the view hierarchy first; the code below only watches it to
		// drive the slide, and the method returns false.
		super.dispatchTouchEvent(ev);
		// During an animation lastX and lastY are not updated, so the first move afterwards is
		// measured from an older point.
		if (mIsAnim) {
			return false;
		}
		int action = ev.getAction();
		float mCurrentX = ev.getX();
		float mCurrentY = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = mCurrentY;
			lastX = mCurrentX;
			break;

		case MotionEvent.ACTION_MOVE:
			float offsetY = Math.abs(mCurrentY - lastY);
			float offsetX = Math.abs(mCurrentX - lastX);

			// 1 means the finger moves down the screen (y grows); 0 means it moves up or stays
			// level.
			int mTrend = 0;
			// 确定移动趋势.
			if (mCurrentY > lastY)
				mTrend = 1;
			else
				mTrend = 0;
			lastY = mCurrentY;
			lastX = mCurrentX;

			// A step counts as vertical when x changes by under 8 px and y by over 8 px. For
			// example, a move from (100,300) to (103,285) gives offsetX 3, offsetY 15 and trend 0,
			// so a shown bar slides out. A downward step while the bar is hidden slides it back
			// in.
			if (offsetX < 8 && offsetY > 8 && !mIsTitleHide && mTrend == 0) {
				Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_bottom);
				anim.setAnimationListener(this);
				ll_clock.startAnimation(anim);
			} else if (offsetX < 8 && offsetY > 8 && mIsTitleHide && mTrend != 0) {
				Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom);
				anim.setAnimationListener(this);
				ll_clock.startAnimation(anim);
			} else {
				// Any other step leaves the bar state unchanged.
				return false;
			}

			mIsTitleHide = !mIsTitleHide;
			mIsAnim = true;
			break;
		}
		return false;
	}

	@Override
	protected void setListener() {
		ll_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserWait4UploadListActivity.class);
				// Request code 2305 is shared with the clock-in screen; onActivityResult reloads
				// the month when either returns RESULT_OK.
				startActivityForResult(intent, 2305);
			}
		});

		sc_calendar.setOnCalendarItemClickListener(new SmartCalendar.OnCalendarItemClickListener() {
			@Override
			public void onCalendarItemClick(CalendarInfo item) {
				// After a successful server sheet, the clicked cell's own records are used.
				// Otherwise (no sheet, or an error code, as when offline) the calendar's current
				// selection supplies the list.
				if (mCalendarSheet != null && mCalendarSheet.getErrCode().equals("200")) {
					List<PlanInfo> recordList = item.getRecordList();
					mAdapter.setData(recordList);
					mAdapter.notifyDataSetChanged();
					// A non-empty list shows the header and hides the no-data image; null or empty
					// does the reverse.
					if (recordList != null && recordList.size() != 0) {
						tv_record.setVisibility(View.VISIBLE);
						siv_nodata.setVisibility(View.GONE);
					} else {
						tv_record.setVisibility(View.GONE);
						siv_nodata.setVisibility(View.VISIBLE);
					}
				} else {
					CalendarInfo selected = sc_calendar.getSelected();
					if (selected != null) {
						List<PlanInfo> recordList = selected.getRecordList();
						mAdapter.setData(recordList);
						mAdapter.notifyDataSetChanged();
						if (recordList != null && recordList.size() != 0) {
							tv_record.setVisibility(View.VISIBLE);
							siv_nodata.setVisibility(View.GONE);
						} else {
							tv_record.setVisibility(View.GONE);
							siv_nodata.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		slv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Detail screens need network. Type 2 records open the image detail; every other
				// type opens the column detail, and only that path logs an analytics event.
				if (HardWare.checkNetworkState(mContext)) {
					PlanInfo info = (PlanInfo) mAdapter.getItem(arg2);
					if (2 == info.getType()) {// 图片上传
						Intent intent = new Intent(mContext, TrainingDoneImageActivity.class);
						intent.putExtra("id", info.getId());
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, TrainingDoneColumnActivity.class);
						intent.putExtra("id", info.getId());
						startActivity(intent);

						Map<String, String> map = new HashMap<String, String>();
						map.put("by", "训练记录页");
						MobclickAgent.onEventValue(mContext, "t_done_entry", map, 1);
					}
				} else {
					Toast.makeText(mContext, "请连接网络后查看训练详情", Toast.LENGTH_SHORT).show();
				}

			}
		});

		slv_record.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Only the owner can delete. The long-press is reported as handled either way.
				if (l_user) {
					final PlanInfo info = (PlanInfo) mAdapter.getItem(arg2);
					// Stored before the user confirms; cancelling leaves the id in place.
					deleteId = info.getId();
					new SmartDialog2.Builder(mContext).setTitle(getString(R.string.alert)).setMessage("确定删除此次跑步记录？删除后将无法恢复")
							.setLeftButtonStr(getString(R.string.cancel)).setRightButtonStr(getString(R.string.sure))
							.setRightClick(new com.library.listener.OnClickListener() {
								@Override
								public boolean onClick(View v) {
									MapCache cache = new MapCache();
									// The MapKey suffix and DataType tag the request so its result
									// returns to onSearchFinised through mHandler with what 1217.
									cache.put("MapKey", mKey + "@1217");
									cache.put("Callback", mHandler);
									cache.put("rid", info.getId());
									cache.put("DataType", 1217);
									HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);

									return true;
								}
							}).build().show();
				}

				return true;
			}
		});

		if (l_user) {
			btn_add.setVisibility(View.VISIBLE);
			btn_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, UserClockInActivity.class);
					// The clock-in screen opens on the calendar's selected day, formatted by
					// VeDate.getDay.
					intent.putExtra("date", VeDate.getDay(sc_calendar.getSelected().getDate()));
					startActivityForResult(intent, 2305);

					Map<String, String> map = new HashMap<String, String>();
					map.put("by", "补打卡页");
					MobclickAgent.onEventValue(mContext, "sign_entry", map, 1);
				}
			});
		} else {
			btn_add.setVisibility(View.GONE);
		}

		sc_calendar.setOnCalendarMonthChangeListener(new SmartCalendar.OnCalendarMonthChangeListener() {
			@Override
			public void onCalendarMonthChange(Calendar curCal) {
				// Falls back to today when the calendar has no month. Another user's month is
				// always requested from the server; the owner's month may be built from the local
				// cache when offline.
				String date = VeDate.getCurDay();
				if(curCal != null) {
					date = VeDate.getDay(curCal.getTime());
				}
				if (!l_user) {
					userTrainingCalendar(date, uid);
				} else {
					userTrainingCalendar(date);
				}
			}
		});
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(title);

		// Uses the calendar's current month if it has one, otherwise today.
		String date = VeDate.getCurDay();
		Calendar curCal = sc_calendar.getCalendar();
		if(curCal != null) {
			date = VeDate.getDay(curCal.getTime());
		}
		
		if (!l_user) {
			userTrainingCalendar(date, uid);
		} else {
			userTrainingCalendar(date);
		}
		
		initWait4Upload();
		
		// Until a 1343 response for the owner sets the need-load flag, the whole history is
		// requested with an empty date. After that, only the month given by the first seven
		// characters of date is requested, so date must have at least seven characters.
		if(!LibConfigure.isNeedLoad(mContext)) {
			getTrainingRecordHistory("");
		}else {
			if (!l_user) {
				getTrainingRecordHistory(date.substring(0, 7), uid);
			} else {
				getTrainingRecordHistory(date.substring(0, 7));
			}
		}
	}

	/**
	 * The upload banner appears only for the owner and only when local storage holds runs still
	 * waiting for upload.
	 */
	private void initWait4Upload() {
		if (l_user) {
			List upload = TrainingDataHelper.getInstance(mContext).getWait4UploadTraining(
					LibConfigure.getUserId(mContext));
			ll_upload.setVisibility(upload.size() > 0 ? View.VISIBLE : View.GONE);
			tv_upload.setText("有" + upload.size() + "条跑步记录待上传");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After an upload or clock-in succeeds, the month is reloaded, the pending count is
		// refreshed and NotifyDataChanged is sent with arg 2801.
		if (requestCode == 2305 && RESULT_OK == resultCode) {
			String date = VeDate.getCurDay();
			Calendar curCal = sc_calendar.getCalendar();
			if(curCal != null) {
				date = VeDate.getDay(curCal.getTime());
			}
			if (!l_user) {
				userTrainingCalendar(date, uid);
			} else {
				userTrainingCalendar(date);
			}
			initWait4Upload();
			HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataChanged, 2801, -1, null);
		}
	}

	@Override
	protected void onSearchFinised(int what, int arg1, Object obj) {
		// For 1216, obj is the key string used to read the sheet from DataProvider.
		if (1216 == what) {
			DataProvider dataProvider = DataProvider.getInstance(mContext);
			mCalendarSheet = (CalendarSheetInfo) dataProvider.getCalendarSheetAgent((String) obj).getCurData();
			// On a non-200 code the views stay as they are, but mCalendarSheet is still replaced,
			// so later day clicks take the fallback branch.
			if ("200".equals(mCalendarSheet.getErrCode())) {
				sc_calendar.setData(mCalendarSheet.getDatas());
				CalendarInfo selected = sc_calendar.getSelected();
				if (selected != null) {
					List<PlanInfo> recordList = selected.getRecordList();
					mAdapter.setData(recordList);
					mAdapter.notifyDataSetChanged();
					if (recordList != null && recordList.size() != 0) {
						tv_record.setVisibility(View.VISIBLE);
						siv_nodata.setVisibility(View.GONE);
					} else {
						tv_record.setVisibility(View.GONE);
						siv_nodata.setVisibility(View.VISIBLE);
					}
				} else {
					// No selected day: clear the list and show the no-data image.
					mAdapter.setData(null);
					mAdapter.notifyDataSetChanged();
					tv_record.setVisibility(View.GONE);
					siv_nodata.setVisibility(View.VISIBLE);
				}

				tv_month.setText(mCalendarSheet.getMonthcounts());
				tv_monthdistance.setText(mCalendarSheet.getMonthdist());
				tv_totaldistance.setText(mCalendarSheet.getTotalDist());

			}
		} else if (1217 == what) {
			// The server message is always shown. Local copies are removed only on code 200, and
			// any exception there is swallowed. The month is reloaded whatever the outcome.
			BaseInfo info = (BaseInfo) obj;
			HardWare.ToastShort(mContext, info.getMsg());
			if("200".equals(info.getErrCode())) {
				try {
					TrainingDataHelper helper = new TrainingDataHelper(mContext);
					helper.deleteRecordHistory(deleteId);
					helper.deleteTrainingRecord(deleteId);
					helper.deleteTrainingListItem("trainingid",deleteId);
					helper.release();
				} catch (Exception e) {
				}
			}

			String date = VeDate.getCurDay();
			Calendar curCal = sc_calendar.getCalendar();
			if(curCal != null) {
				date = VeDate.getDay(curCal.getTime());
			}
			if (!l_user) {
				userTrainingCalendar(date, uid);
			} else {
				userTrainingCalendar(date);
			}
			HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataChanged, 2801, -1, null);
		} else if(1343 == what) {
			// For 1343, only the owner's history is cached. The insert is posted to mHandler, and
			// the need-load flag is set right away, before the insert runs.
			final RecordHistorySheetInfo info = (RecordHistorySheetInfo) obj;
			
			if(l_user && "200".equals(info.getErrCode())) {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						List<TrainingRecordHistoryInfo> record = new ArrayList<TrainingRecordHistoryInfo>();
						// The new ArrayList is replaced by the server list; if that list is null,
						// the size call throws inside the try and the stack trace is printed.
						record = info.getList();
						try {
							if(record.size() > 0) {
								TrainingDataHelper helper = new TrainingDataHelper(mContext);
								for(int i=0; i< record.size(); i++) {
									helper.insertRecordHistory(record.get(i));
								}
								helper.release();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				LibConfigure.setNeedLoad(mContext, true);
			}
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		// The loading dialog is shown and closed only for calendar requests (1216).
		return (1216 == msg.arg1);
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return (1216 == msg.arg1);
	}

	/**
	 * With network this sends a server request; without it, the calendar is built from locally
	 * stored record history.
	 */
	protected void userTrainingCalendar(String date) {
		if (HardWare.checkNetworkState(mContext)) {
			MapCache cache = new MapCache();
			cache.put("MapKey", mKey + "@1216");
			cache.put("Callback", mHandler);
			cache.put("date", date);
			cache.put("DataType", 1216);
			HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
		}else {
			// Offline: build the calendar from locally stored record history, grouped by day index
			try {
				TrainingDataHelper helper = new TrainingDataHelper(mContext);
				List<TrainingRecordHistoryInfo> record = new ArrayList<TrainingRecordHistoryInfo>();
				// Characters 2 to 6 of date form the key for the local history query.
				record = helper.getRecordHistory(date.substring(2, 7));
				List<CalendarInfo> CalendarInfoList = null;
				// Records of the same day must be adjacent. list collects the current day's run,
				// and a change of index flushes the previous day. Example: indices 3,3,5 give list
				// [3a], then [3a,3b]; at 5, day "3" is emitted with two plans and list becomes
				// [5].
				if(record.size() > 0) {
					List<TrainingRecordHistoryInfo> list = new ArrayList<TrainingRecordHistoryInfo>();
					CalendarInfoList = new ArrayList<CalendarInfo>();
					for(int j=0; j< record.size(); j++) {
						if(j>0) {
							if(record.get(j).getIndex() == record.get(j-1).getIndex()) {
								list.add(record.get(j));
							}else {
								CalendarInfo item = new CalendarInfo();
								item.setDay(""+record.get(j-1).getIndex());
								item.setHasTraining(true);
								List<PlanInfo> planList = new ArrayList<PlanInfo>();
								for(int k=0; k< list.size(); k++) {
									PlanInfo planItem = new PlanInfo();
									planItem.setId(""+list.get(k).getRid());
									planItem.setPace(list.get(k).getPace());
									planItem.setDistance(list.get(k).getDistance());
									planItem.setType(list.get(k).getInputtype());
									planList.add(planItem);
								}
								item.setRecordList(planList);
								
								CalendarInfoList.add(item);
								list.clear();
								list.add(record.get(j));
							}
						}else {
							list.add(record.get(j));
						}
					}
					// The loop never emits the last group, so it is flushed here: day "5" with one
					// plan in the example above.
					CalendarInfo item = new CalendarInfo();
					item.setDay(""+list.get(0).getIndex());
					item.setHasTraining(true);
					List<PlanInfo> planList = new ArrayList<PlanInfo>();
					for(int k=0; k< list.size(); k++) {
						PlanInfo planItem = new PlanInfo();
						planItem.setId(""+list.get(k).getRid());
						planItem.setPace(list.get(k).getPace());
						planItem.setDistance(list.get(k).getDistance());
						planItem.setType(list.get(k).getInputtype());
						planList.add(planItem);
					}
					item.setRecordList(planList);
					
					CalendarInfoList.add(item);
					
					// With no local records, the calendar and list are left unchanged.
					sc_calendar.setData(CalendarInfoList);
					CalendarInfo selected = sc_calendar.getSelected();
					if (selected != null) {
						List<PlanInfo> recordList = selected.getRecordList();
						mAdapter.setData(recordList);
						mAdapter.notifyDataSetChanged();
						if (recordList != null && recordList.size() != 0) {
							tv_record.setVisibility(View.VISIBLE);
							siv_nodata.setVisibility(View.GONE);
						} else {
							tv_record.setVisibility(View.GONE);
							siv_nodata.setVisibility(View.VISIBLE);
						}
					}
				}
				helper.release();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Another user's calendar always goes to the server, with no network check and no offline
	 * fallback.
	 */
	protected void userTrainingCalendar(String date, String uid) {
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@1216");
		cache.put("Callback", mHandler);
		cache.put("date", date);
		cache.put("uid", uid);
		cache.put("DataType", 1216);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}

	/**
	 * An empty date is used for the first full history load.
	 */
	protected void getTrainingRecordHistory(String date) {
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@1343");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1343);
		cache.put("date", date);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}
	
	protected void getTrainingRecordHistory(String date, String uid) {
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@1343");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1343);
		cache.put("date", date);
		cache.put("uid", uid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Only a finished slide-out hides the bar; a slide-in leaves it visible.
		if (mIsTitleHide)
			ll_clock.setVisibility(View.GONE);
		mIsAnim = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		// The bar is made visible at the start of either animation, so a slide-in is seen from its
		// first frame.
		ll_clock.setVisibility(View.VISIBLE);
	}
}
