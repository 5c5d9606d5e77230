/*
 * Runs the user-center screen. findViews inflates the layout and caches its views, setListener
 * hooks each cell to a screen or action, and init requests the user record and a banner. Each
 * request goes as a MapCache message to the application handler, tagged with data type 1160, 1202
 * or 1309 and with mHandler as callback, and onSearchFinised branches on the same type numbers to
 * fill the header, open a training screen or show the banner. mUserInfo stays null until a "200"
 * user reply arrives, so several handlers fall back to the stored user id or do nothing.
 * onTrainingMain takes a TrainingMainInfo and copies its weather, avatar and store data into the
 * views and LibConfigure, while onOtherCallback refreshes the red point or reloads the user.
 */
package com.cyraren.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.MainActivity;
import com.library.banner.AdvertisementManager;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragment;
import com.library.database.RedPointDataHelper;
import com.library.info.UserInfo;
import com.library.listener.OnClickListener;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibConstant;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.library.util.UmengHelper;
import com.library.util.Validator;
import com.library.view.SmartCellSimpleView;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.activity.ActivityListActivity;
import com.cyraren.band.MyBandListActivity;
import com.cyraren.follow.FollowIndexListActivity;
import com.cyraren.info.MessageInfo;
import com.cyraren.info.MessageSheetInfo;
import com.cyraren.match.MatchListActivity;
import com.cyraren.target.TargetChoosePagerActivity;
import com.cyraren.target.info.TrainingInfo;
import com.cyraren.training.TrainingAuxTypeListActivity;
import com.cyraren.training.WeekTrainingPlanActivity;
import com.cyraren.training.info.TrainingMainInfo;
import com.cyraren.training.info.WeatherInfo;
import com.umeng.analytics.MobclickAgent;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.MyQRCodeActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Every view field is assigned only in findViews, and setListener and the reply handlers
 * dereference them, so findViews must run before either.
 */
public class UserCenterFragment extends SmartFragment {
	RelativeLayout		rl_avatar;
	SmartImageCircleView sicv_avatar;
	SmartImageView		siv_vip;
	TextView			tv_name;
	SmartCellSimpleView scsv_training_lesson,scsv_training_record,scsv_store, scsv_fotoplace, scsv_activity, scsv_activity_record,scsv_friends, scsv_collect,
			scsv_share, scsv_settings;
	ImageView iv_scan;
	ImageView iv_code;
	SmartCellSimpleView scsv_training_statistics,scsv_myband,scsv_coach,scsv_videos,scsv_checksum;
	SmartCellSimpleView scsv_scan;
	
	/**
	 * Set only by a "200" reply to the 1160 request; while it is null, the record and store cells
	 * send LibConfigure.getUserId as uid and the coach cell ignores taps.
	 */
	UserInfo			mUserInfo;
	/**
	 * Holds whatever was last passed to onTrainingMain, kept even when its error code is not
	 * "200".
	 */
	TrainingMainInfo mTraningMainInfo;
	
	/**
	 * The weather views are filled only by onTrainingMain.
	 */
	private SmartImageView siv_weather;
	private TextView tv_temp;
	private TextView tv_pm;
	private RelativeLayout re_weather;
	private Button btn_close;
	/**
	 * Made visible by a successful 1309 reply and hidden again by btn_close.
	 */
	private RelativeLayout re_banner;
	private SmartImageView siv_banner;
	/**
	 * First entry of the last successful banner reply; the banner click hands it to
	 * AdvertisementManager, and it is still null if no such reply has arrived.
	 */
	private MessageInfo msgInfo;
	private SmartCellSimpleView scsv_match;
	
	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected void getIntentData() {
		
	}

	@Override
	protected View findViews(LayoutInflater inflater) {
		// With a null root the root element's layout_ attributes are not applied; this view is
		// what findViews returns.
		View v = inflater.inflate(R.layout.user_center, null);

		RelativeLayout rl_statusbar = (RelativeLayout) v.findViewById(R.id.rl_statusbar);
		// On API 19 and above the window gets a translucent status bar and rl_statusbar is shown;
		// below 19 the bar is set to GONE so it takes no space.
		if (Build.VERSION.SDK_INT >= 19) {
			((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT >= 19) {
			rl_statusbar.setVisibility(View.VISIBLE);
		} else {
			rl_statusbar.setVisibility(View.GONE);
		}
		
		rl_avatar = (RelativeLayout) v.findViewById(R.id.rl_avatar);
		sicv_avatar = (SmartImageCircleView) v.findViewById(R.id.sicv_avatar);
		siv_vip = (SmartImageView) v.findViewById(R.id.siv_vip);
		tv_name = (TextView) v.findViewById(R.id.tv_name);

		scsv_training_lesson = (SmartCellSimpleView) v.findViewById(R.id.scsv_training_lesson);
		scsv_training_record = (SmartCellSimpleView) v.findViewById(R.id.scsv_training_record);
		scsv_store = (SmartCellSimpleView) v.findViewById(R.id.scsv_store);
		scsv_fotoplace = (SmartCellSimpleView) v.findViewById(R.id.scsv_fotoplace);
		scsv_activity = (SmartCellSimpleView) v.findViewById(R.id.scsv_activity);
		scsv_activity_record = (SmartCellSimpleView) v.findViewById(R.id.scsv_activity_record);
		scsv_scan = (SmartCellSimpleView) v.findViewById(R.id.scsv_scan);
		iv_scan = (ImageView) v.findViewById(R.id.iv_scan);
		iv_code = (ImageView) v.findViewById(R.id.iv_code);
		scsv_friends = (SmartCellSimpleView) v.findViewById(R.id.scsv_friends);
		scsv_collect = (SmartCellSimpleView) v.findViewById(R.id.scsv_collect);
		scsv_share = (SmartCellSimpleView) v.findViewById(R.id.scsv_share);
		scsv_settings = (SmartCellSimpleView) v.findViewById(R.id.scsv_settings);
		scsv_myband = (SmartCellSimpleView) v.findViewById(R.id.scsv_myband);
		scsv_coach = (SmartCellSimpleView) v.findViewById(R.id.scsv_coach);
		scsv_videos = (SmartCellSimpleView) v.findViewById(R.id.scsv_videos);
		scsv_training_statistics = (SmartCellSimpleView) v.findViewById(R.id.scsv_training_statistics);
		scsv_checksum = (SmartCellSimpleView) v.findViewById(R.id.scsv_checksum);
		scsv_match = (SmartCellSimpleView) v.findViewById(R.id.scsv_match);
		
		siv_weather = (SmartImageView) v.findViewById(R.id.siv_weather);
		tv_temp = (TextView) v.findViewById(R.id.tv_temp);
		tv_pm = (TextView) v.findViewById(R.id.tv_pm);
		re_weather = (RelativeLayout) v.findViewById(R.id.re_weather);
		
		btn_close = (Button) v.findViewById(R.id.btn_close);
		re_banner = (RelativeLayout) v.findViewById(R.id.re_banner);
		siv_banner = (SmartImageView) v.findViewById(R.id.siv_banner);
		
		HardWare.setViewLayoutParams(re_banner, 0.8,0.4);		
		// The custom typeface is applied only to the temperature and PM texts; a null typeface
		// leaves their default font.
		Typeface face = HardWare.getInstance(mContext).getTypeFace(mContext);
		if(face != null) {
			tv_temp.setTypeface(face);
			tv_pm.setTypeface(face);
		}
		
		return v;
	}

	@Override
	protected void setListener() {
		// Opens the user page for a result; on RESULT_OK onActivityResult either reloads the user
		// or, with no valid stored id, opens login.
		rl_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UmengHelper.uMengCollection(mContext,"侧边栏-我的头像", "left_btn");
				Intent intent = new Intent(mContext, UserMainActivity.class);
				startActivityForResult(intent, 2305);			
			}
		});
		scsv_training_lesson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {			
				UmengHelper.uMengCollection(mContext,"侧边栏-跑步课程", "left_btn");
				// Requests the current training with id "0"; the 1202 reply opens either the
				// weekly plan or the target chooser.
				trainingCurtraining("0");
			}
		});
		scsv_training_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {			
				UmengHelper.uMengCollection(mContext,"侧边栏-跑步记录", "left_btn");
				Intent intent = new Intent(mContext, UserTrainingRecordActivity.class);
				intent.putExtra("title", getString(R.string.training_record));
				// Falls back to the stored user id when no user reply has succeeded yet.
				if(mUserInfo != null) {
					intent.putExtra("uid", mUserInfo.getId());
				}else {
					intent.putExtra("uid", LibConfigure.getUserId(mContext));
				}
				startActivity(intent);
			}
		});
		scsv_fotoplace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {			
				UmengHelper.uMengCollection(mContext,"侧边栏-我的足迹", "left_btn");
				Intent intent = new Intent(mContext, UserFotoPlaceActivity.class);
				startActivity(intent);
			}
		});
		scsv_training_statistics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UmengHelper.uMengCollection(mContext,"侧边栏-跑步统计", "left_btn");
				Intent intent = new Intent(mContext, UserTrainingStaticsColumnActivity.class);
				startActivity(intent);
			}
		});
		scsv_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UmengHelper.uMengCollection(mContext,"侧边栏-活动", "left_btn");
				Intent intent = new Intent(mContext, ActivityListActivity.class);
				// Type 2 here and type 1 in the activity-record cell select what
				// ActivityListActivity lists.
				intent.putExtra("type", 2);
				startActivity(intent);
				// The stored red point for key "1" is updated before RedPointUpdate is broadcast,
				// so receivers read the new value; showRedpoint checks this same key.
				RedPointDataHelper.getInstance(mContext).updateRedPoint("1", "-1", true);
				HardWare.getInstance(mContext).sendMessage(MessageConstant.RedPointUpdate);
			}
		});
		scsv_activity_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UmengHelper.uMengCollection(mContext,"侧边栏-活动记录", "left_btn");
				Intent intent = new Intent(mContext, ActivityListActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
		scsv_friends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UmengHelper.uMengCollection(mContext,"侧边栏-跑友圈", "left_btn");
				Intent intent = new Intent(mContext, FollowIndexListActivity.class);
				startActivity(intent);
			}
		});

		iv_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UmengHelper.uMengCollection(mContext,"侧边栏-二维码扫描", "left_btn");
				//调用二维码的扫描
				Intent intent = new Intent(mContext,CaptureActivity.class);
				// Same screen and type as scsv_scan; only this path records an analytics event.
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});

		scsv_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,CaptureActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});

		iv_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,MyQRCodeActivity.class);
				startActivity(intent);
			}
		});

		scsv_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,UserCollectionListActivity.class);
				startActivity(intent);
			}
		});

		scsv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showShare();
			}
		});

		scsv_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UmengHelper.uMengCollection(mContext,"侧边栏-设置", "left_btn");
				Intent intent = new Intent(mContext, SettingsActivity.class);
				startActivityForResult(intent, 2305);
			}
		});
		scsv_coach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The coach list opens only after a user reply has succeeded; before that the tap
				// does nothing.
				if(mUserInfo != null){
					Intent intent = new Intent(mContext, Coach2UserListActivity.class);
					startActivity(intent);
				}
			}
		});
		scsv_videos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UmengHelper.uMengCollection(mContext,"侧边栏-视频课程", "left_btn");
				Intent intent = new Intent(mContext, TrainingAuxTypeListActivity.class);
				startActivity(intent);
			}
		});
		scsv_checksum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The prompt follows the current LibConstant.isChecksum, and confirming flips that
				// static flag, so the change holds for the whole process until toggled again.
				String message = "当前加密开关已打开，是否关闭";
				if(!LibConstant.isChecksum) {
					message = "当前加密开关已关闭，是否打开";
				}
				new SmartDialog2.Builder(mContext)
				.setTitle("加密")
				.setMessage(message)
				.setRightButtonStr("确定")
				.setRightClick(new OnClickListener() {						
					@Override
					public boolean onClick(View view) {
						LibConstant.isChecksum = !LibConstant.isChecksum;
						return true;
					}
				})
				.build()
				.show();
			}
		});
		
		re_weather.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserWeatherActivity.class);
				startActivity(intent);
			}
		});
		scsv_myband.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyBandListActivity.class);
				startActivity(intent);
			}
		});
		scsv_match.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MatchListActivity.class);
				startActivity(intent);
			}
		});
		scsv_store.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				UmengHelper.uMengCollection(mContext,"侧边栏-跑步记录", "left_btn");
				Intent intent = new Intent(mContext, MiniProgramActivity.class);
				intent.putExtra("title",getString(R.string.shop));
				if(mUserInfo != null) {
					intent.putExtra("uid", mUserInfo.getId());
				}else {
					intent.putExtra("uid", LibConfigure.getUserId(mContext));
				}
				startActivity(intent);
			}
		});
		
		btn_close.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Closing only hides the banner; a later successful 1309 reply makes it visible
				// again.
				re_banner.setVisibility(View.GONE);
			}
		});
		siv_banner.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				UmengHelper.uMengCollection(mContext,"个人中心-广告", "user_btn");
				// msgInfo is null here if no banner reply has succeeded; it is passed with index
				// -1.
				AdvertisementManager.getInstance(mContext).onBannerBarClick(mContext,msgInfo,-1);
			}
		});
	}

	@Override
	protected void init() {
		// Starts the user and banner requests; their results come back through onSearchFinised
		// under types 1160 and 1309.
		userInfo();
		getBanner();
	}

	@Override
	protected void onSearchFinised(int type, int arg, Object obj) {
		// Only a "200" reply is kept in mUserInfo, stores weight and height and refreshes the
		// header.
		if (1160 == type) {
			UserInfo info = (UserInfo) obj;
			if ("200".equals(info.getErrCode())) {
				mUserInfo = info;
				LibConfigure.setUserWeight(mContext, mUserInfo.getWeight());
				LibConfigure.setUserHeight(mContext, mUserInfo.getHeight());
				// Usertype 1 shows the VIP badge; any other value hides it.
				siv_vip.setVisibility(mUserInfo.getUsertype()==1?View.VISIBLE:View.GONE);
				mImagesNotifyer.loadShowImage(mHandler, mUserInfo, sicv_avatar, R.drawable.icon_touxiang);
				tv_name.setText(mUserInfo.getName());
				// Sex 1 picks the c23 oval background; every other value picks c21.
				if (mUserInfo.getSex() == 1) {
					rl_avatar.setBackgroundResource(R.drawable.shape_ov_c23);
				} else {
					rl_avatar.setBackgroundResource(R.drawable.shape_ov_c21);
				}

			} else {
				// On failure the toast is built from the reply itself, and the previous mUserInfo
				// is kept.
				HardWare.ToastShort(mContext, info);
			}
		}else if (1202 == type) {
			TrainingInfo trainingInfo = (TrainingInfo) obj;
			// A null reply or one whose code is not "200" sends the user to
			// TargetChoosePagerActivity under request 2312 instead of the weekly plan.
			if (trainingInfo != null && "200".equals(trainingInfo.getErrCode())) {
				Intent intent = new Intent(mContext, WeekTrainingPlanActivity.class);
				intent.putExtra("id", trainingInfo.getId());
				intent.putExtra("days", trainingInfo.getDays());
				startActivity(intent);
				HashMap<String, String> map = new HashMap<String, String>();
				// Records the analytics event u_lession_sel with an empty attribute map and value
				// 1.
				MobclickAgent.onEventValue(mContext, "u_lession_sel", map, 1);
			} else {
				Intent intent = new Intent(mContext, TargetChoosePagerActivity.class);
				startActivityForResult(intent, 2312);
			}
		} else if (1309 == type) {
			MessageSheetInfo datas = (MessageSheetInfo) obj;
			if ("200".equals(datas.getErrCode())) {
				try {
					// Only the first entry is used; an empty or missing list throws inside the
					// try, the exception is swallowed and the banner stays as it was.
					msgInfo = datas.getDatas().get(0);
					if(msgInfo != null) {
						re_banner.setVisibility(View.VISIBLE);
						mImagesNotifyer.loadShowImage(mHandler, msgInfo, siv_banner, R.drawable.img_group_bg);
					}
				} catch (Exception e) {}				
			}
		}
	}
	
	@Override
	protected void onOtherCallback(int type, int operation, int arg, Object obj) {
		switch (type) {
		case 102:
			showRedpoint();
			break;
		case 22:
			// Under NotifyDataChanged, only operation 2801 reloads the user record.
			if (2801 == operation) {
				userInfo();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The avatar and settings screens share request code 2305.
		if (2305 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				// With RESULT_OK but no valid stored user id, the login screen opens and the host
				// activity is finished.
				if(Validator.isEffective(LibConfigure.getUserId(mContext))) {
					userInfo();
				}else {
					Intent intent = new Intent(mContext, UserLoginActivity.class);
					startActivity(intent);
					((Activity) mContext).finish();
				}
			}
		}else if (2312 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				((MainActivity) getActivity()).openLeftLayout();
			}
		}
	}

	protected void userInfo() {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1160");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1160);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}

	/**
	 * Same request shape with type 1202 and the id under "trainingid"; this class only passes "0".
	 */
	protected void trainingCurtraining(String id){
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1202");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1202);
		mapCache.put("trainingid", id);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}
	
	/**
	 * Same request shape with type 1309 and position "5"; its reply is read by the 1309 branch of
	 * onSearchFinised.
	 */
	protected void getBanner() {
		MapCache mapCache = new MapCache();
		mapCache.put("MapKey", mKey + "@1309");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1309);
		mapCache.put("position", "5");
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}
	
	/**
	 * Stores datas even on failure, but only a "200" reply touches the views: weather sets icon,
	 * temperature and PM2.5 and is saved in LibConfigure, the embedded user reloads only the
	 * avatar, and a non-null store URL is saved.
	 */
	public void onTrainingMain(TrainingMainInfo datas) {
		mTraningMainInfo = datas;
		if(mTraningMainInfo != null && "200".equals(mTraningMainInfo.getErrCode())) {
			WeatherInfo weatherInfo = mTraningMainInfo.getWeather();
					if(weatherInfo != null) {
						mImagesNotifyer.loadShowImage(mHandler, weatherInfo, siv_weather, R.color.color_transparent);
						tv_temp.setText(weatherInfo.getTemp());
						tv_pm.setText(weatherInfo.getPm25());
						LibConfigure.setWeather(mContext, weatherInfo.getWeather());
						LibConfigure.setPM25(mContext, weatherInfo.getPm25());
						LibConfigure.setTemp(mContext, weatherInfo.getTemp());
					}					
					UserInfo info = mTraningMainInfo.getUser();
					if(info != null) {
						mImagesNotifyer.loadShowImage(mHandler, info, sicv_avatar, R.drawable.icon_touxiang);
					}
			String Ustore = mTraningMainInfo.getStoreurl(); 
			if(Ustore != null) {
				LibConfigure.setStore(mContext, Ustore);
			}
		}
	}
	
	/**
	 * keys and textViews are parallel arrays, so a new key needs its view at the same index; a
	 * count of 3 shows the activity cell's red point and a count of 0 hides it.
	 */
	public void showRedpoint() {
		String[] keys = { "1" };
		TextView[] textViews = { scsv_activity.getRedPointView()};
		int cnt = 0;
		for (int i = 0; i < keys.length; i++) {
			cnt = RedPointDataHelper.getInstance(mContext).getRedPoint(keys[i]);
			LogUtil.d(TAG, "getRedPoint : " + keys[i] + " : " + cnt);
			textViews[i].setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);
		}
	}
	
	
	/**
	 * Initialises ShareSDK on each call, then fills the OnekeyShare card with app strings, a fixed
	 * link and a logo image before showing the share UI.
	 */
	private void showShare() {
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(getString(R.string.move_friend_apply));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://wap.share.example/");
		// text是分享文本
		oks.setText(getString(R.string.i_love_move_apply));
		// 分享图片，不存在时由应用图标生成
        String imagePath = FileManager.getInImagesPath()+"logo.png" ;
        // The logo file is written only when absent: the launcher icon is decoded and saved as
        // PNG, and any existing file is reused as it is.
        File file = new File(imagePath);
        if (!file.exists()) {
            Bitmap mybitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
                mybitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                try {
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                // If the file cannot be opened the trace is printed and sharing goes on with the
                // same image path.
                e.printStackTrace() ;
            }
        }
		oks.setImagePath(imagePath);

		oks.setUrl("http://wap.share.example/");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://wap.share.example/");

		// 启动分享GUI
		oks.show(mContext);
	}
}
