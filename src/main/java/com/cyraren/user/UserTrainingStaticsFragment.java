/*
 * Shows one period's running statistics (week, month, year or all time) as a pager of period pages
 * above a list of totals, and can share a screenshot of them. init builds pages from the current
 * date, and selecting a page calls getData. getData sets the date label and sends a 1242 request
 * through BaseApplication's handler. onSearchFinised takes the response, fills the totals list,
 * rebuilds the pages around the calendar the response carries, and gives the detail data to the
 * selected page. mCanGetData keeps the rebuild's page selection from sending another request.
 * Sharing captures sv_view on a worker thread, saves and uploads it with request 1180, then opens
 * OnekeyShare.
 */
package com.cyraren.user;

import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartFragment;
import com.library.image.ImagesManager;
import com.library.info.CategoryInfo;
import com.library.info.ShareInfo;
import com.library.listener.OnViewShotCallback;
import com.library.manager.FileManager;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.LibPagerAdapter;
import com.library.util.LibScreenShots;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.library.util.VeDate;
import com.library.util.ViewHolderFactory;
import com.library.view.SmartListView;
import com.library.view.SmartViewPager;
import com.cyraren.R;
import com.cyraren.group.SmartShareDialog;
import com.cyraren.user.UserTrainingStaticsColumnActivity.TrainingStaticsType;
import com.cyraren.user.info.StaticsInfo;
import com.cyraren.user.info.StaticsSheetInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserTrainingStaticsFragment extends SmartFragment implements
		SmartShareDialog.OnShareCallback {

	private TextView tv_date;
	private SmartViewPager svp_data;
	private SmartListView slv_data;
	private LibListAdapter mListAdapter;
	private LibPagerAdapter mPagerAdapter;
	/**
	 * Lets onPageSelected call getData. It is set by init and by onPageScrolled, and cleared in
	 * onSearchFinised before the rebuilt pager selects page 1.
	 */
	boolean mCanGetData;
	/**
	 * Last 1242 response, kept even when its code is not "200"; showShare reads its share info.
	 */
	StaticsSheetInfo mSheet;
	private ScrollView sv_view;

	@Override
	protected void getIntentData() {

	}

	@Override
	protected View findViews(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.training_statics, null);
		sv_view = (ScrollView) view.findViewById(R.id.sv_view);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		svp_data = (SmartViewPager) view.findViewById(R.id.svp_data);
		svp_data.setIntercepted(false);
		slv_data = (SmartListView) view.findViewById(R.id.slv_data);
		// The list adapter is created once and reused if findViews runs again for the same
		// fragment.
		if (mListAdapter == null) {
			mListAdapter = new LibListAdapter(LayoutInflater.from(mContext),
					mHandler, mImagesNotifyer,
					ViewHolderFactory.HolderType.UserStaticsListItem, true, mContext);
		}
		slv_data.setAdapter(mListAdapter);
		return view;
	}

	@Override
	protected void setListener() {
		svp_data.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				StaticsInfo info = (StaticsInfo) mPagerAdapter.getItem(position);
				Calendar calendar = info.getCalendar();
				if (mCanGetData) {
					String date = getData(calendar);
					tv_date.setText(date);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				mCanGetData = true;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	protected void init() {
		List<StaticsInfo> list = initPage(Calendar.getInstance());
		// 绑定适配器
		if (mPagerAdapter == null) {
			mPagerAdapter = new LibPagerAdapter(LayoutInflater.from(mContext),
					mHandler, mImagesNotifyer, 95, true, mContext);
		}
		svp_data.setAdapter(mPagerAdapter);
		mPagerAdapter.setData(list);
		mPagerAdapter.notifyDataSetChanged();
		
		// Set before setCurrentItem(1) so that the selection of page 1 goes through onPageSelected
		// and requests data. The All type has one page and no selection, so it calls getData
		// directly.
		mCanGetData = true;
		if (TrainingStaticsType.All == DataConverter.parseInt(getSectionId())) {
			String date = getData(Calendar.getInstance());
			tv_date.setText(date);
		}else{
			svp_data.setCurrentItem(1);
		} 

	}

	/**
	 * 根据不同类型，初始化要展示的数据
	 */
	private List<StaticsInfo> initPage(Calendar calendar) {
		List<StaticsInfo> list = null;
		// The section id is the tab's category id, compared against TrainingStaticsType.
		int type = DataConverter.parseInt(getSectionId());
		if (TrainingStaticsType.Week == type) {
			list = initPageData(calendar, Calendar.WEEK_OF_YEAR);
		} else if (TrainingStaticsType.Month == type) {
			list = initPageData(calendar, Calendar.MONTH);
		} else if (TrainingStaticsType.Year == type) {
			list = initPageData(calendar, Calendar.YEAR);
		} else if (TrainingStaticsType.All == type) {
			list = new ArrayList<StaticsInfo>();
			// All builds a single page holding a copy of the given date.
			Calendar cal = (Calendar) calendar.clone();
			StaticsInfo info = new StaticsInfo();
			info.setCalendar((Calendar) cal.clone());
			list.add(info);
		}
		return list;
	}

	/**
	 * @param type
	 *            Calendar字段常量，如：WEEK_OF_YEAR，MONTH，YEAR
	 */
	private List<StaticsInfo> initPageData(Calendar calendar, int type) {
		List<StaticsInfo> list = new ArrayList<StaticsInfo>();
		// Builds the previous, given and possibly next period by moving one clone with
		// Calendar.add. So for a month-end day like the 31st, page 1 can land on an earlier day of
		// the same month. Each page gets its own clone, so later adds do not change earlier pages.
		Calendar cal = (Calendar) calendar.clone();
		// 添加前一个周期的查询时间
		cal.add(type, -1);
		StaticsInfo info = new StaticsInfo();
		info.setCalendar((Calendar) cal.clone());
		list.add(info);

		// 添加当前周期的查询时间
		cal.add(type, 1);
		info = new StaticsInfo();
		info.setCalendar((Calendar) cal.clone());
		list.add(info);

		// 添加后一个周期的查询时间
		Calendar next = (Calendar) calendar.clone();
		next.add(type, 1);
		// The next period is added only if it is not after now. From init (given date = now) there
		// are two pages. For a past period there are three. For example, months with the given
		// date on the 15th three months back give pages for the 15th of the month before, that
		// month and the month after.
		if (!next.after(Calendar.getInstance())) {
			cal.add(type, 1);
			info = new StaticsInfo();
			info.setCalendar((Calendar) cal.clone());
			list.add(info);
		}
		return list;
	}

	/**
	 * 获取特定页面的数据
	 */
	private String getData(Calendar calendar) {
		String date = "";
		// Both entries start as null; the All branch leaves them that way, so its request carries
		// null start and end times.
		String[] day = new String[2];
		int type = DataConverter.parseInt(getSectionId());
		LogUtil.d(TAG, "type : " + type);
		if (TrainingStaticsType.Week == type) {
			day = VeDate.getWeekDaysLys((Calendar) calendar.clone());
			// The week label is built from the start and end day strings that VeDate returns.
			date = VeDate.getMMDD(day[0]) + "~" + VeDate.getMMDD(day[1]);
		} else if (TrainingStaticsType.Month == type) {
			day = VeDate.getMonthDays((Calendar) calendar.clone());
			// Calendar.MONTH counts from zero, so 1 is added for the label.
			date = calendar.get(Calendar.YEAR) + getString(R.string.year)
					+ (calendar.get(Calendar.MONTH) + 1)
					+ getString(R.string.month);
		} else if (TrainingStaticsType.Year == type) {
			day = VeDate.getYearDays((Calendar) calendar.clone());
			date = calendar.get(Calendar.YEAR) + getString(R.string.year);
		} else if (TrainingStaticsType.All == type) {
			date = "";
		}
		LogUtil.d(TAG,
				"starttime : " + day[0] + "  endtime : " + day[1]);
		// A request is sent for every type, including All and any id not in TrainingStaticsType.
		// Its result arrives later in onSearchFinised.
		userTrainingStatics(type, day[0], day[1], calendar);

		return date;
	}

	@Override
	protected void onSearchFinised(int type, int id, Object obj) {
		// 请求查询页面数据后回调操作
		if (1242 == type) {
			mSheet = (StaticsSheetInfo) obj;
			if ("200".equals(mSheet.getErrCode())) {
				// 总计数据
				mListAdapter.setData(mSheet.getSumList());
				mListAdapter.notifyDataSetChanged();
				// 下面的分页数据
				List<StaticsInfo> list = initPage((Calendar) ((Calendar) mSheet
						.getResult()).clone());
				LogUtil.e(TAG, "datas : " + mSheet.getDatas().size());
				if (TrainingStaticsType.All == DataConverter
						.parseInt(getSectionId())) {
					list.get(0).setSubList(mSheet.getDatas());
				} else {
					// Data goes to page 1, the selected period, whether two or three pages were
					// built.
					if (list.size() > 1) {
						list.get(1).setSubList(mSheet.getDatas());
					}
				}
				if (mPagerAdapter != null) {
					// The old adapter's data is cleared and a new adapter replaces it, rather than
					// the old one being refilled.
					mPagerAdapter.clearData();
					mPagerAdapter = null;
				}

				mPagerAdapter = new LibPagerAdapter(
						LayoutInflater.from(mContext), mHandler,
						mImagesNotifyer, 95, true,
						mContext);
				svp_data.setAdapter(mPagerAdapter);
				mPagerAdapter.setData(list);
				mPagerAdapter.notifyDataSetChanged();
				mCanGetData = false; 
				if (TrainingStaticsType.All == DataConverter
						.parseInt(getSectionId())) {
				}else{
					svp_data.setCurrentItem(1); 
				}
			}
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
	protected void onOtherCallback(int id, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onShareCommit(int type, CategoryInfo cate) {
		// The caller's type and cate are ignored. The platform comes from the cate passed to the
		// dialog's own callback below.
		final SmartShareDialog dl = new SmartShareDialog(mContext, mHandler,
				mImagesNotifyer, "");
		dl.setOnShareCallback(new SmartShareDialog.OnShareCallback() {
			@Override
			public void onShareCommit(int type, CategoryInfo cate) {
				// The 1002 dialog is shown before capture starts and closed in both the success
				// and failure paths.
				HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG, 1002, -1);
				new Thread(new Runnable() {
					public void run() {
						// The scroll view is captured off the calling thread. Toasts and the share
						// UI are posted back to mHandler.
						LibScreenShots.takeScorllViewShot(mContext, mHandler, sv_view, new OnViewShotCallback() {
									@Override
									public void onSuccess(Bitmap bitmap) {
										// 取消正在显示的对话框
										HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1002, -1);
										
										// The current date-time names both the saved image and the
										// uploaded file. showShare appends the same name to the
										// shared link, so the link points to this upload.
										final String shareName = "" + VeDate.getCurDateTime();
										String localImagePath = FileManager.getExTmpDirPath() + shareName + ".jpg";
										// Writes the bitmap as a JPEG at localImagePath, with 1024
										// passed as the size argument.
										ImagesManager.compressImageBySize(bitmap, 1024, localImagePath);
										// 分享上传
										apiShareupload(4, shareName, localImagePath);

										HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1002, -1);
										// 分享到所选平台
										mHandler.post(new Runnable(){
											@Override
											public void run() {
												showShare(cate.getId(), 4, shareName);
											}
										});

									}

									@Override
									public void onFail() {
										// 取消正在显示的对话框
										HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1002, -1);
										mHandler.post(new Runnable(){
											@Override
											public void run() {
												HardWare.ToastShort(mContext, R.string.share_fail);
											}
										});
									}
								});
					}
				}).start();

				// The dialog is dismissed at once, without waiting for the capture thread.
				dl.dismiss();
			}
		});
		dl.show();
	}

	private void showShare(String platform, int type, String shareName) {
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();

		oks.setSilent(true);

		// The platform is set only when non-null.
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// These stay empty strings when there is no sheet or share info, and the share is still
		// shown.
		String title = "";
		String content = "";
		String shareUrl = "";
		if (mSheet != null) {
			ShareInfo shareInfo = mSheet.getShareInfo();
			if (shareInfo != null) {
				title = shareInfo.getTitle();
				content = shareInfo.getContent();
				// The link becomes shareInfo link + "/name/" + shareName. It is used as the title
				// URL, the page URL and the site URL.
				shareUrl = shareInfo.getLink() + "/name/" + shareName;
			}
		}
		oks.setTitle(title);
		oks.setTitleUrl(shareUrl);
		if ("sinawb".equals(platform) || "qq".equals(platform)) {
			oks.setText(content);
		} else {
			oks.setText(content);
		}
		if (mSheet != null) {
			ShareInfo shareInfo = mSheet.getShareInfo();
			if (shareInfo != null) {
				// The image URL comes from the server's share info, not from the local screenshot.
				oks.setImageUrl(shareInfo.getImageUrl());
			}
		}
		oks.setUrl(shareUrl);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(shareUrl);

		// 启动分享GUI
		oks.show(mContext);
	}

	protected void userTrainingStatics(int type, String startTime,
			String endTime, Calendar calendar) {
		MapCache params = new MapCache();
		// Keyed with mKey so that the reply comes back to this fragment's mHandler. The calendar
		// travels with the request.
		params.put("MapKey", mKey + "@1242");
		params.put("Callback", mHandler);
		params.put("type", type);
		params.put("starttime", startTime);
		params.put("endtime", endTime);
		params.put("calendar", calendar);
		params.put("DataType", 1242);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, params);
	}
	
	protected void apiShareupload(int type, String name, String imgkey) {
		MapCache params = new MapCache();
		// onSearchFinised handles only 1242, so this fragment does not act on the 1180 upload
		// result. imgkey carries the local file path.
		params.put("MapKey", mKey + "@1180");
		params.put("Callback", mHandler);
		params.put("DataType", 1180);
		params.put("type", type);
		params.put("name", name);
		params.put("imgkey", imgkey);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, params);
	}


}
