/*
 * Shows a finished run as a tabbed pager of trajectory, pace and step pages, and lets the user
 * share it or claim a reward. The intent extras choose the record. Once the result for data type
 * 1243 (the value getCategoryDataType returns) arrives, the detail is requested by server id or
 * local id, and the returned PlanInfo is handed to every page through OnTrainingInfoCallback. The
 * share button screenshots the current page through ViewShotAble on a worker thread, sends an
 * upload request and opens a OnekeyShare dialog whose link encodes the run stats. The camera
 * button sends a picked photo through cropping to ShareImageActivity. Every request is a MapCache
 * message posted to the application handler, and its result comes back on mHandler into
 * onSearchFinised.
 */
package com.cyraren.training;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.library.BaseApplication;
import com.library.banner.info.BannerInfo;
import com.library.component.SmartAbstractAddPictureFragment;
import com.library.component.SmartAddPictureFragment;
import com.library.component.SmartColumnActivity;
import com.library.component.SmartDialog2;
import com.library.crop.CropImageActivity;
import com.library.image.ImageAble;
import com.library.image.ImagesManager;
import com.library.info.CategoryInfo;
import com.library.info.CategorySheetInfo;
import com.library.info.ShareInfo;
import com.library.listener.OnViewShotCallback;
import com.library.manager.FileManager;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.util.UmengHelper;
import com.library.util.Validator;
import com.library.util.VeDate;
import com.library.view.IOSAlertDialog;
import com.cyraren.R;
import com.cyraren.challenge.ReceiveRewardActivity;
import com.cyraren.challenge.info.RewardInfo;
import com.cyraren.group.GroupBannerActivity;
import com.cyraren.group.SmartShareDialog;
import com.cyraren.training.info.PaceSheetInfo;
import com.cyraren.training.info.PlanInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import com.library.communication.MessageConstant;

/**
 * 注释：训练完成时分享
 */

public class TrainingDoneColumnActivity extends SmartColumnActivity {
    /**
     * The share flow casts the current page fragment to this type, so any page reachable while
     * sharing must implement it or the cast throws ClassCastException.
     */
    public interface ViewShotAble{
		public void startViewShot(OnViewShotCallback value);
	}
    
	/**
	 * onSearchFinised casts every fragment returned by getFragments() to this type, so all page
	 * fragments must implement it.
	 */
	public interface OnTrainingInfoCallback{		
		void onGetTrainingInfoFinished(PlanInfo info);
	}
	
	/**
	 * These values are compared with the parsed CategoryInfo id in createFragment; any other id
	 * yields no fragment.
	 */
	public interface TrainingDoneType{
		public static final int Trajectory = 1;
		public static final int Pace = 2;
		public static final int Step = 3;
	}
	
	ImageView iv_close;
	ImageView iv_camera;
	ImageView iv_share;
	/**
	 * Server-side record id; onSearchFinised prefers it over mLid, and it is also sent as the
	 * record id when claiming a reward.
	 */
	String mId;
	/**
	 * Local record id, used only when mId is empty.
	 */
	String mLid;
	/**
	 * Optional plan JSON, parsed only to check for a badge before the banner is shown.
	 */
	String mJson;
	private ShareInfo shareinfo;
	/**
	 * A nonzero value makes getIntentData show the reward dialog and skip the banner logic.
	 */
	int cid;
	SmartAddPictureFragment mAddpicFragment;
	RelativeLayout rl_title;
	/**
	 * Set by onViewPageSelected; the share callback reads it to choose the showShare overload,
	 * with page 1 taking the screenshot-path variant.
	 */
	private int currentPage;
	/**
	 * Filled from the 1118 or 1262 result; both showShare overloads and onActivityResult read it.
	 */
	PlanInfo mPlanInfo;
	private BannerInfo bannerinfo;
		
	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		mId = intent.getStringExtra("id");
		mLid = intent.getStringExtra("lid");
		mJson = intent.getStringExtra("json");
		bannerinfo = intent.getParcelableExtra("banner");
		cid = intent.getIntExtra("cid", 0);
		if(0 != cid){
			new IOSAlertDialog(mContext).builder()  
			.setTitle("获得奖励")
			.setMsg(mContext.getResources().getString(R.string.getreward))  
			.setPositiveButton("领取", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends a data type 1372 request with the category id and mId; the RewardInfo
					// result is handled in onSearchFinised.
					trainingGetReward(cid+"", mId);
				}
			}).setNegativeButton("放弃", new View.OnClickListener() {
				@Override
				public void onClick(View v) {}
			}).show();
		}else{
            // Parse exceptions are swallowed, so this can end up null or only partly filled.
            PlanInfo mPlanInfo = null;
            if (Validator.isEffective(mJson)) {
                try {
                    mPlanInfo = new PlanInfo();
                    PlanInfo.parser(mJson,mPlanInfo);
                    HardWare.ToastShort(mContext, mPlanInfo);
                } catch (Exception e) {
                }
            }
			// The banner opens only when no badge was parsed, a banner extra exists, and more than
			// 24*60*60*1000 = 86,400,000 ms (one day) have passed since the stored
			// "run_done_time". For example, a banner shown 20 hours earlier gives 72,000,000,
			// which is below the limit, so it is skipped.
			if((mPlanInfo == null || mPlanInfo.getBadge() == null) && System.currentTimeMillis() - LibConfigure.getMainTime(mContext, "run_done_time") > 24*60*60*1000 && bannerinfo != null){
				Intent i = new Intent(TrainingDoneColumnActivity.this, GroupBannerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("banner", bannerinfo);
				i.putExtras(bundle);
				startActivity(i);
				overridePendingTransition(R.anim.push_top_in, 0);    
				// Stores the launch time so another finished run within a day will not reopen the
				// banner.
				LibConfigure.setMainTime(mContext, System.currentTimeMillis(), "run_done_time");
			}
		}
	}
	
	@Override
	protected View inflateTopView(LayoutInflater inflater, View container) {
		View view = inflater.inflate(R.layout.training_done_top, null);
		rl_title = (RelativeLayout)view.findViewById(R.id.rl_title);
		
		RelativeLayout rl_statusbar = (RelativeLayout) view.findViewById(R.id.rl_statusbar);
		// The status bar spacer is visible only on KitKat or later devices without a navigation
		// bar; in every other case it is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if(HardWare.checkDeviceHasNavigationBar(mContext)){
				rl_statusbar.setVisibility(View.GONE);
			}else{
				rl_statusbar.setVisibility(View.VISIBLE);
			}
		}else{
			rl_statusbar.setVisibility(View.GONE);
		}
		iv_close = (ImageView)view.findViewById(R.id.iv_close);
		iv_camera = (ImageView)view.findViewById(R.id.iv_camera);
		iv_share = (ImageView)view.findViewById(R.id.iv_share);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		mAddpicFragment = new SmartAddPictureFragment();
		Bundle bundle = new Bundle();
		// Passes a maximum image width of 896 to the picture fragment through its arguments.
		bundle.putInt("MaxImgWidth", 896);
		mAddpicFragment.setArguments(bundle);
		transaction.add(R.id.fl_add, mAddpicFragment);
        // commit can throw IllegalStateException if the activity state is already saved; the
        // exception is only logged and the view is still returned.
        try {
            transaction.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
		return view;
	}
	
	
	@Override
	protected View inflateBottomView(LayoutInflater inflater, View container) {
		return null;
	}
	
	@Override
	protected View inflateOtherView(LayoutInflater inflater, View container) {
		return null;
	}
	
	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo info) {
	}
	@Override
	protected boolean isPagerCanScroll() {
		// Swiping is disabled while page 0 is shown; every other page allows it.
		if(getCurrentIndex() == 0)
			return false;
		return true;
	}

	@Override
	protected int getCategoryDataType() {
		// The same value is matched in onSearchFinised to start the record detail request.
		return 1243;
	}

	@Override
	protected Map<String, Object> getCategoryOtherArgs() {
		return null;
	}

	@Override
	protected int getTabType() {
		return 0;
	}

	@Override
	protected int getTabLayoutResId() {
		return R.layout.training_done_top_tab;
	}

	@Override
	protected int getTabTextViewResId() {
		return R.id.tv_done_tab;
	}
	
	@Override
	protected Fragment createFragment(CategoryInfo categoryInfo) {
		Fragment fragment = null;
		// An id that does not parse to 1, 2 or 3 falls to the default case and returns null.
		switch (DataConverter.parseInt(categoryInfo.getId())) {
		case TrainingDoneType.Trajectory:
			fragment = new TrainingDoneTrajectoryFragment();
			break;
		case TrainingDoneType.Pace:
			fragment = new TrainingDonePaceFragment();
			break;
		case TrainingDoneType.Step:
			fragment = new TrainingDoneStepFragment();
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	protected void onViewPageSelected(Fragment fragment, CategoryInfo info,
			int position) {
		currentPage = position;
		// Reports the tab by its position, 0 to 2, to UmengHelper; other positions report nothing.
		switch (currentPage) {
		case 0:
			UmengHelper.uMengCollection(mContext, "跑步-轨迹", "training_btn");
			break;
		case 1:
			UmengHelper.uMengCollection(mContext, "跑步-配速", "training_btn");
			break;
		case 2:
			UmengHelper.uMengCollection(mContext, "跑步-步频", "training_btn");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onViewPageUnselected(Fragment fragment, CategoryInfo info,
			int position) {
	}

	@Override
	protected void onOtherCallback(int datatype, int notifyid, int arg0,
			Object data) {
	}

	@Override
	protected void setListener() {
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		});
		mAddpicFragment.setOnAddpicCallback(new SmartAbstractAddPictureFragment.OnAddPictureFinished() {
			@Override
			public boolean onAddPicture(ImageAble data, int notifyid) {
				// A null pick returns true with nothing else done. Otherwise the image goes to
				// CropImageActivity under request code 2304, which onActivityResult waits for.
				if(data == null)
					return true;
				Intent i = new Intent(mContext, CropImageActivity.class);
				i.putExtra("path", data.getImageFilePath());
				startActivityForResult(i, 2304);
				return false;
			}
		});
		iv_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				UmengHelper.uMengCollection(mContext, "跑步-拍照分享", "training_btn");
				mAddpicFragment.showSelecetedDialog();
			}
		});
		iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengHelper.uMengCollection(mContext, "跑步-直接跑步分享", "training_btn");
				final SmartShareDialog dialog = new SmartShareDialog(mContext, mHandler, mImagesNotifyer, "");
				
				dialog.setOnShareCallback(new SmartShareDialog.OnShareCallback() {					
					@Override
					public void onShareCommit(final int shareTo, final CategoryInfo cate) {
						// The loading dialog uses arg1 1002, one of the two values showDialog and
						// closeDialog accept.
						HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG, 1002, -1);
						// The screenshot runs on a new thread, and the share dialog is dismissed
						// as soon as that thread starts, without waiting for the screenshot.
						new Thread(new Runnable() {				
							@Override
							public void run() {								
								ViewShotAble viewShotAble = (ViewShotAble) getCurrentFragment();
								viewShotAble.startViewShot(new OnViewShotCallback() {		
									@Override
									public void onSuccess(Bitmap bitmap) {
										HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1002, -1);
										// The current date-time string names both the temp JPEG
										// and the upload; the path is sent with type 1 through
										// apiShareupload.
										String timetag = VeDate.getCurDateTime() + "";
										String path = FileManager.getExTmpDirPath() + timetag + ".jpg";
										ImagesManager.compressImageBySize(bitmap, 1024, path);	
										apiShareupload(1, timetag, path);
										HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1002, -1);
										// Page 1 shares the screenshot file itself. Other pages
										// share the link with the default image, silently unless
										// shareTo is 1 or 3.
										if(currentPage == 1)
											showShare(cate.getId(), 1, timetag, path);
										else if(shareTo == 1 || shareTo == 3)
											showShare(cate.getId(), 1, timetag, false);
										else
											showShare(cate.getId(), 1, timetag, true);
									}
									@Override
									public void onFail() {
										HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, 1002, -1);
										// onFail may run on the worker thread, so the toast is
										// posted to mHandler.
										mHandler.post(new Runnable() {									
											@Override
											public void run() {
												HardWare.ToastShort(mContext, R.string.share_fail);
											}
										});
									}
								});
							}
						}).start();	
						dialog.dismiss();
					}
				});
				dialog.show();	
			}
		});
	}
	
	@Override
	protected void init() {
		// Hides the base title bar. A limit of 3 keeps all three pages alive, so each one stays in
		// getFragments() to receive the plan.
		tb_titlebar.setVisibility(View.GONE);
		setOffscreenPageLimit(3);
	}

	public void setTitleRightVisible() {
		// Reveals the camera and share buttons, which the layout may otherwise keep hidden.
		iv_camera.setVisibility(View.VISIBLE);
		iv_share.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onSearchFinised(int datatype, int notifyid, Object result) {
		super.onSearchFinised(datatype, notifyid, result);
		// The category result starts the detail request: the server id wins, a local id is used
		// otherwise (also reporting a manual-upload event), and if neither is set nothing is
		// requested.
		if(1243 == datatype){
			if (Validator.isEffective(mId)) {
				trainingRecordDetail(mId); 
			}else if (Validator.isEffective(mLid)) {
				UmengHelper.uMengCollection(mContext, "跑步-手动上传", "training_btn");
				trainingRecordDetailLocal(mLid);
				
			}
		}else if(1118 == datatype || 1262 == datatype){
			mPlanInfo = (PlanInfo)result;
			shareinfo = mPlanInfo.getShareinfo();
			// Data reaches the pages only for error code "200"; any other code only shows a toast
			// built from the PlanInfo.
			if("200".equals(mPlanInfo.getErrCode())){
				List<Fragment> fragments = getFragments();
				// Type 4 adds a warning dialog with the alarm tips, but the pages still receive
				// the plan below.
				if(4 == mPlanInfo.getType()){
					new SmartDialog2.Builder(mContext).setTitle("数据异常提示")
					.setMessage(mPlanInfo.getAlarmtips()).setRightButtonStr(getString(R.string.sure))
					.setLeftButtonVisiable(View.GONE)
					.build().show();
				}
				if(fragments != null){
					for(int i = 0 ; i < fragments.size();i++){
						((OnTrainingInfoCallback)fragments.get(i)).onGetTrainingInfoFinished(mPlanInfo);
					}
				}
			}else{
				HardWare.ToastShort(mContext, mPlanInfo);
			}		
		}else if(1372 == datatype){
			RewardInfo info = (RewardInfo)result;
			// On "200" it toasts the reward and opens ReceiveRewardActivity with it; the toast
			// built from the RewardInfo after this block runs in both cases.
			if("200".equals(info.getErrCode())){
				HardWare.ToastShort(mContext, info.getReward() + "");
				Intent i = new Intent(mContext, ReceiveRewardActivity.class);
				i.putExtra("reward", info.getReward() + "");
				startActivity(i);
				
			}
			HardWare.ToastShort(mContext, info);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful crop with result data continues. The "km" content is added only when
		// the plan is loaded, for example distance "5.5" gives "5.5km".
		if(2304 == requestCode && RESULT_OK == resultCode && data != null ){
			String path = data.getStringExtra("cropImagePath");
			Intent i = new Intent(mContext, ShareImageActivity.class);
			i.putExtra("imagePath", path);
			if(mPlanInfo != null)
				i.putExtra("content", mPlanInfo.getDistance()+"km");
			startActivity(i);
		}
	}
	

	
	
	/**
	 * Builds the share link by adding path segments to shareinfo's link. For example, distance
	 * "5.5" becomes 5500.0, pace "356.8" is cut to "356", and the URL reads
	 * ".../distance/5500.0/pace/356/time/...". A pace, distance or duration that does not parse
	 * throws NumberFormatException out of this method.
	 */
	private void showShare(String platform, int type, String timetag, Boolean bool) {
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(bool);  
		if(null != platform)
			oks.setPlatform(platform);	
		oks.setTheme(OnekeyShareTheme.CLASSIC); 
		//设置对话框模式
		oks.setDialogMode(); 
		oks.disableSSOWhenAuthorize();
		String linkurl = shareinfo.getLink();
		PaceSheetInfo sheetinfo = mPlanInfo.getPaceSheetInfo(TrainingDonePaceFragment.PaceStepKm.Km1);
		String pace = (int) Double.parseDouble(mPlanInfo.getPace()) +"";
		String ca = mPlanInfo.getCa();
		String distance = (Double.parseDouble(mPlanInfo.getDistance()) * 1000)+"";
		String time =  Long.parseLong(mPlanInfo.getDuration())+"";
		String btnVisibility = LibConfigure.getBtnVisibility(mContext) ? "1" : "0";
		String avertotalcadence = mPlanInfo.getStepsSheetInfo().getAverageStepsRate()+"";
		String FastPace;
		String SlowPace ;
		// Any exception while reading the 1 km fast and slow stages, such as a missing sheet,
		// makes both fall back to the whole-run pace.
		try {
			FastPace = sheetinfo.getFastPace().getStageTime()+"";
			SlowPace = sheetinfo.getSlowPace().getStageTime()+"";
		} catch (Exception e) {
			FastPace = pace;
			SlowPace = pace;
		}
		String maxstepsrate = mPlanInfo.getStepsSheetInfo().getMaxStepsRate()+"";
		String url = linkurl +"/distance/" + distance +"/pace/" +  pace + "/time/" + time + "/ca/" + ca +"/maxpace/" + FastPace +
				     "/minpace/" + SlowPace +"/aversteps/" + avertotalcadence +"/maxsteps/" + maxstepsrate + "/privatemodel/" + btnVisibility;   //获取分享链接
		
		oks.setTitle(shareinfo.getTitle());
		oks.setTitleUrl(url);
		oks.setText(shareinfo.getContent());
	    String imagePath = FileManager.getInImagesPath() + "share.png";
	    File file = new File(imagePath);
	    // The default share image is written once from the drawable into the internal images
	    // directory, and later shares reuse that file.
	    if(!file.exists()){
	    	 // 得到资源图片
	        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.img_training_share);
	        FileOutputStream fos;
	        try {
	            fos = new FileOutputStream(file);
	            // 把位图输出到指定的文件中
	            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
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
	            e.printStackTrace();
	        }
	    }
		oks.setImagePath(imagePath);
		oks.setUrl(url);
		oks.setSite(getString(R.string.app_name));  //设置分享内容的site名称
		oks.setSiteUrl(url);
		oks.show(this);
	}
	
	
	/**
	 * Used for the pace page: always silent, uses the screenshot file as the image and sets only
	 * site and site URL, with no title, text or URL. The link segments are built exactly as in the
	 * other overload.
	 */
	private void showShare(String platform, int type, String timetag, String path) {
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(true);  
		if(null != platform)
			oks.setPlatform(platform);	
		oks.setTheme(OnekeyShareTheme.CLASSIC); 
		oks.setDialogMode(); 
		oks.disableSSOWhenAuthorize();
		String linkurl = shareinfo.getLink();
		PaceSheetInfo sheetinfo = mPlanInfo.getPaceSheetInfo(TrainingDonePaceFragment.PaceStepKm.Km1);
		String pace = (int) Double.parseDouble(mPlanInfo.getPace()) +"";
		String ca = mPlanInfo.getCa();
		String distance = (Double.parseDouble(mPlanInfo.getDistance()) * 1000)+"";
		String time =  Long.parseLong(mPlanInfo.getDuration())+"";
		String btnVisibility = LibConfigure.getBtnVisibility(mContext) ? "1" : "0";
		String avertotalcadence = mPlanInfo.getStepsSheetInfo().getAverageStepsRate()+"";
		String FastPace;
		String SlowPace ;
		try {
			FastPace = sheetinfo.getFastPace().getStageTime()+"";
			SlowPace = sheetinfo.getSlowPace().getStageTime()+"";
		} catch (Exception e) {
			FastPace = pace;
			SlowPace = pace;
		}
		String maxstepsrate = mPlanInfo.getStepsSheetInfo().getMaxStepsRate()+"";
		String url = linkurl +"/distance/" + distance +"/pace/" +  pace + "/time/" + time + "/ca/" + ca +"/maxpace/" + FastPace +
				     "/minpace/" + SlowPace +"/aversteps/" + avertotalcadence +"/maxsteps/" + maxstepsrate + "/privatemodel/" + btnVisibility;   //获取分享链接
		oks.setImagePath(path);
		oks.setSite(getString(R.string.app_name));  
		oks.setSiteUrl(url);
		oks.show(this);
	}
	
	
	@Override
	protected boolean showDialog(Message msg) {
		int loadingtype = msg.arg1;
		boolean bool = false;
		// Dialogs react only to arg1 1002 (the share screenshot) and 1118 (the server detail
		// request); the local 1262 request shows no loading dialog.
		if(1002 == loadingtype || 1118 == loadingtype)
			bool = true;
		return bool;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		int loadingtype = msg.arg1;
		boolean bool = false; 
		if(1002 == loadingtype || 1118 == loadingtype)
			bool = true;
		return bool;
	}
	/**
	 * The map key joins mKey and the data type, and mHandler is passed as the callback, so the
	 * 1118 result returns to onSearchFinised on this activity.
	 */
	protected void trainingRecordDetail(String id) {
		MapCache map = new MapCache();
		map.put("MapKey", mKey+"@" + 1118);
		map.put("Callback", mHandler);
		map.put("DataType", 1118);
		map.put("id", id);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
	/**
	 * The parameter named cid shadows the field; the result comes back as data type 1372.
	 */
	private void trainingGetReward(String cid,String trid) {
		MapCache map = new MapCache();   
		map.put("MapKey", mKey+"@" + 1372);
		map.put("Callback", mHandler);
		map.put("DataType", 1372);
		map.put("cid", cid);
		map.put("trid", trid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
	
	/**
	 * Loads the record by local id; the result arrives as data type 1262 and takes the same path
	 * as 1118.
	 */
	protected void trainingRecordDetailLocal(String lid) {
		MapCache map = new MapCache();
		map.put("MapKey", mKey+"@" + 1262);
		map.put("Callback", mHandler);
		map.put("DataType", 1262);
		map.put("lid", lid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
	
	/**
	 * imgkey carries the local file path of the screenshot and name carries the date-time tag; the
	 * request is sent as data type 1180.
	 */
	protected void apiShareupload(int type,String name,String imgkey) {
		MapCache map = new MapCache();
		map.put("MapKey", mKey+"@" + 1180);
		map.put("Callback", mHandler);
		map.put("DataType", 1180);
		map.put("type", type);
		map.put("name", name);
		map.put("imgkey", imgkey);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, map);
	}
}
