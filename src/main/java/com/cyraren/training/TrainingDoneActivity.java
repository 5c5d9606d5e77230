/*
 * Shows the result of one finished training record: it asks for the record by id, fills the
 * summary and chart pager from the reply, and draws the route, start and finish markers and
 * per-kilometre markers on an AMap view. The request goes out in trainingRecordDetail as a
 * data-type 1118 message, and the reply comes back through onSearchFinised, which stores mPlanInfo
 * and calls updataMap. Sharing hides the title bar, screenshots the activity on a worker thread,
 * sends the image name in an upload request, then opens a platform picker that leads to showShare.
 * Picking a picture goes to a crop screen and then on to ShareImageActivity.
 */
package com.cyraren.training;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.library.BaseApplication;
import com.library.component.SmartAbstractAddPictureFragment;
import com.library.component.SmartAddPictureFragment;
import com.library.component.SmartFragmentActivity;
import com.library.crop.CropImageActivity;
import com.library.image.ImageAble;
import com.library.info.CategoryInfo;
import com.library.manager.FileManager;
import com.library.map.AMapManager;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibScreenShots;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.library.util.VeDate;
import com.library.view.SmartImageView;
import com.library.view.SmartViewPager;
import com.cyraren.R;
import com.cyraren.group.SmartShareDialog;
import com.cyraren.training.info.PaceInfo;
import com.cyraren.training.info.PlanInfo;
import com.cyraren.training.info.PointInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.library.communication.MessageConstant;

public class TrainingDoneActivity extends SmartFragmentActivity {

	ImageView iv_camera, iv_share, iv_close;
	MapView mv_map;
	Button btn_location, btn_visibility, btn_km;
	ImageButton ibtn_arrow;
	TextView tv_distance, tv_pace, tv_hours, tv_calorie;
	TextView tv_slow, tv_fast, tv_title_left, tv_title_right, tv_title_mid;
	View lay_baseinfo;
	View lay_detailinfo;
	SmartViewPager  svp_pager;	
	TrainingPagerAdapter	mPagerAdapter;
	SmartAddPictureFragment mAddpicFragment;
	View	v_left;
	View	v_right;
	/**
	 * Record id taken from the launching intent in getIntentData and sent as the "id" of the
	 * detail request made in init.
	 */
	String			mId;
	AMap			mAmap;
	/**
	 * Last successful or failed reply; kept so the visibility button can redraw the whole map
	 * without asking again.
	 */
	PlanInfo	mPlanInfo;
	RelativeLayout	rl_title;
	/**
	 * Camera move that fits every state-0 track point with 20dp padding; it stays null until
	 * updataMap draws a track, so the location and share buttons skip the move before that.
	 */
	CameraUpdate	mCameraUpdate;
	/**
	 * Holds only the kilometre markers, so the km button can toggle them without touching the
	 * start and finish markers; it is emptied together with the map on each redraw.
	 */
	List<Marker>	mMarkerList = new ArrayList<Marker>();
	/**
	 * Temporary screenshot file; empty until the first share, deleted before each new screenshot
	 * and again in onDestroy.
	 */
	String mImagePath = "";
	
	@Override
	protected int getLayoutResID() {
		return R.layout.training_done;
	}

	@Override
	protected void getIntentData(Intent intent) {
		mId = intent.getStringExtra("id");
	}

	@Override
	protected View findViews() {
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		RelativeLayout	rl_statusbar = (RelativeLayout) findViewById(R.id.rl_statusbar);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			rl_statusbar.setVisibility(View.VISIBLE);
		}else{
			rl_statusbar.setVisibility(View.GONE);
		}
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		mv_map = (MapView) findViewById(R.id.mv_map);
		
		RelativeLayout.LayoutParams		paramsMap = (RelativeLayout.LayoutParams) mv_map.getLayoutParams();
		// Stretches the map between the title bar and the bottom panel.
		paramsMap.addRule(RelativeLayout.BELOW, R.id.rl_title);
		paramsMap.addRule(RelativeLayout.ABOVE, R.id.ll_bottom);	
		int dp30 = HardWare.dip2px(mContext, 30);
		// The negative bottom margin lets the map run 30dp under the bottom panel.
		paramsMap.setMargins(0, 0, 0, -dp30);
		mv_map.setLayoutParams(paramsMap);
		
		btn_location = (Button) findViewById(R.id.btn_location);
		btn_km = (Button) findViewById(R.id.btn_km);
		btn_visibility = (Button) findViewById(R.id.btn_visibility);
		
		ibtn_arrow = (ImageButton) findViewById(R.id.ibtn_arrow);
		lay_baseinfo = findViewById(R.id.lay_baseinfo);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_pace = (TextView) findViewById(R.id.tv_pace);
		tv_hours = (TextView) findViewById(R.id.tv_hours);
		tv_calorie = (TextView) findViewById(R.id.tv_calorie);
		// When no custom typeface is returned, the four figure views keep their layout font.
		Typeface typeFace = HardWare.getInstance(mContext).getTypeFace(mContext);
		if (typeFace != null) {
			tv_distance.setTypeface(typeFace);
			tv_pace.setTypeface(typeFace);
			tv_hours.setTypeface(typeFace);
			tv_calorie.setTypeface(typeFace);
		}	
		lay_detailinfo = findViewById(R.id.lay_detailinfo);
		tv_title_mid = (TextView) findViewById(R.id.tv_title_mid);
		tv_title_left = (TextView) findViewById(R.id.tv_title_left);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		svp_pager = (SmartViewPager) findViewById(R.id.svp_pager);
		mPagerAdapter = new TrainingPagerAdapter(mContext);
		svp_pager.setAdapter(mPagerAdapter);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The pager gets 45% of the screen height left after the status and title bars, e.g.
		// 1600px gives 720px.
		params.height = HardWare.getScreenHeightWithoutStatueBarAndTitleBar(mContext) * 45 / 100;
		svp_pager.setLayoutParams(params);
		v_left = findViewById(R.id.v_left);
		v_right = findViewById(R.id.v_right);
		// Page 0 (pace) is shown first, so its indicator starts selected to match the page
		// listener's state.
		v_left.setSelected(true);
		tv_slow = (TextView) findViewById(R.id.tv_slow);
		tv_fast = (TextView) findViewById(R.id.tv_fast);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		mAddpicFragment = new SmartAddPictureFragment();
		Bundle	bundle = new Bundle();
		bundle.putInt("MaxImgWidth", 896);
		mAddpicFragment.setArguments(bundle);
		transaction.add(R.id.fl_add, mAddpicFragment);
        try{transaction.commit();}catch(Exception ex){ex.printStackTrace();}        	
		return null;
	}

	@Override
	protected void setListener() {
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity)mContext).finish();
			}
		});
		
		mAddpicFragment.setOnAddpicCallback(new SmartAbstractAddPictureFragment.OnAddPictureFinished() {
			
			@Override
			public boolean onAddPicture(ImageAble pic, int position) {
				// A null picture returns true with no crop; otherwise the file goes to the crop
				// screen under request code 2304, whose result onActivityResult picks up.
				if (pic == null) {
					return true;
				}
				
				Intent intent = new Intent(mContext, CropImageActivity.class);
				intent.putExtra("path", pic.getImageFilePath());
				startActivityForResult(intent, 2304);
				return false;
			}
		});
		
		iv_camera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAddpicFragment.showSelecetedDialog();
			}
		});
		
		iv_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resets the camera to the whole track first, so the screenshot shows the full
				// route.
				if(mCameraUpdate != null) {
					mAmap.moveCamera(mCameraUpdate);
				}
				// The title bar is hidden so it is left out of the screenshot; onResume shows it
				// again.
				rl_title.setVisibility(View.GONE);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Screenshot, file move and upload request run off the UI thread; only the
						// dialog is posted back through mHandler.
						FileManager.deleteFile(mImagePath);
						String screenShotPath = LibScreenShots.takeScreenShotAndSave((Activity)mContext);
						// The current date-time string is both the temp file name and the name
						// sent in the upload request, and showShare puts it into the share link.
						final String name = ""+VeDate.getCurDateTime();
						mImagePath = FileManager.getExTmpDirPath() + name + ".jpg";
						FileManager.moveFile(screenShotPath, mImagePath);
						apiShareupload(1, name, mImagePath);
						
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								SmartShareDialog shareDialog = new SmartShareDialog(mContext, mHandler, mImagesNotifyer, "");
								shareDialog.setOnShareCallback(new SmartShareDialog.OnShareCallback() {
									
									@Override
									public void onShareCommit(int pos, CategoryInfo info) {
										// The chosen category id is used as the share platform key
										// in showShare.
										showShare(info.getId(), 1, name);
									}
								});
								shareDialog.show();
							}
						});
						
					}
				}).start();
				
			}
		});
		
		btn_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCameraUpdate != null) {
					mAmap.moveCamera(mCameraUpdate);
				}
			}
		});
		
		btn_km.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The new selection state decides marker visibility, and updataMap reads the same
				// state for markers it creates later.
				boolean selected = btn_km.isSelected();
				btn_km.setSelected(!selected);
				for(Marker mark : mMarkerList)
				{
					mark.setVisible(!selected);
				}		
			}
		});
		
		btn_visibility.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flipping the selection changes the tint colour of the overlay polygon, so the
				// map is rebuilt from the stored reply.
				btn_visibility.setSelected(!btn_visibility.isSelected());
				if (mPlanInfo != null) {
					updataMap(mPlanInfo);
				}
			}
		});
		
		
		ibtn_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selected means the detail panel is showing; each click swaps the two panels and
				// flips the state.
				boolean selected = ibtn_arrow.isSelected();
				if(selected) {
					lay_detailinfo.setVisibility(View.GONE);
					lay_baseinfo.setVisibility(View.VISIBLE);
				} else {
					lay_baseinfo.setVisibility(View.GONE);
					lay_detailinfo.setVisibility(View.VISIBLE);
				}
				ibtn_arrow.setSelected(!selected);
			}
		});
		
		
		svp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Page 0 is pace and any other page is step rate; the side title shows the name of
				// the page not in view, on the side where it lies.
				if(position == 0) {
					tv_title_mid.setText(getString(R.string.pace));
					tv_title_left.setVisibility(View.GONE);
					tv_title_right.setText(getString(R.string.step_rate));
					tv_title_right.setVisibility(View.VISIBLE);
					v_right.setSelected(false);
					v_left.setSelected(true);
					
				} else {
					tv_title_mid.setText(getString(R.string.step_rate));
					tv_title_right.setVisibility(View.GONE);
					tv_title_left.setText(getString(R.string.pace));
					tv_title_left.setVisibility(View.VISIBLE);
					v_left.setSelected(false);
					v_right.setSelected(true);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful crop result carrying data moves on; the shared text is the distance as
		// shown plus "km".
		if( 2304 == requestCode && Activity.RESULT_OK == resultCode )
		{
			if(data != null)
			{
				String cropImgPath = data.getStringExtra("cropImagePath");
				Intent intent = new Intent(mContext, ShareImageActivity.class);
				intent.putExtra("imagePath", cropImgPath);
				intent.putExtra("content", tv_distance.getText().toString() + "km");
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Builds a one-key share for the platform picked in the dialog (or the picker when shareType
	 * is null) from the figures currently on screen, a link made from the user id and the uploaded
	 * image name, and a bundled image.
	 */
	private void showShare(String shareType, int type, String name) {
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(true);
		if(shareType != null)
		{
			oks.setPlatform(shareType);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();	
		
		// The "sinawb" platform key gets its own title wording; all others share one.
		if ("sinawb".equals(shareType)) {
			oks.setTitle("我在 @ExampleRun 跑了" +tv_distance.getText().toString() + "公里");
		} else {
			oks.setTitle("我用ExampleRun跑了" +tv_distance.getText().toString() + "公里");
		}	

        String	url = "http://share.example/api/index/id/3/urid/"
				+ LibConfigure.getUserId(mContext) + "/name/" + name;
		oks.setTitleUrl(url);
		oks.setText("“用时" +tv_hours.getText().toString() + "，平均配速" + tv_pace.getText().toString() + "，消耗"+ tv_calorie.getText().toString() + "大卡");
		// write the bundled share image to local storage once
		String shareImgPath = FileManager.getInImagesPath() + "share.png";
		File logoFile = new File(shareImgPath);
		if (!logoFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_training_share);
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(logoFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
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
		
		// The shared image is this bundled picture, not the screenshot taken in the share handler.
		oks.setImagePath(shareImgPath);

		oks.setUrl(url);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);

		// 启动分享GUI
		oks.show(this);
	}

	@Override
	protected void init() {
		// Kilometre markers are shown by default; this must be set before the reply reaches
		// updataMap, which copies the state onto each new marker.
		btn_km.setSelected(true);
		trainingRecordDetail(mId);	
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mv_map is used right after super.onCreate, so it must already be assigned when that call
		// returns.
		mv_map.onCreate(savedInstanceState);
		mAmap = mv_map.getMap();
		mAmap.getUiSettings().setMyLocationButtonEnabled(false);
		mAmap.getUiSettings().setZoomControlsEnabled(false);
		
		// Until the track arrives, the camera is centred on the last known device location, if
		// there is one.
		AMapLocation mapLocation = AMapManager.getInstance(mContext).getAmapLocation();
		if(mapLocation != null) {
			LatLng ll = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());
			
			mAmap.moveCamera(CameraUpdateFactory.changeLatLng(ll));

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The MapView must receive the activity lifecycle calls here and in onPause,
		// onSaveInstanceState and onDestroy.
		mv_map.onResume();
		rl_title.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mv_map.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mv_map.onSaveInstanceState(outState);
	}
	
	@Override
 	protected void onDestroy() {
 		super.onDestroy();
 		mv_map.onDestroy();
 		// Removes the last share screenshot; with no share the path is empty.
 		FileManager.deleteFile(mImagePath);
 	}
	
	@Override
	protected void onSearchFinised(int dataType, int arg1, Object result) {
		// 1118 is the data type used by trainingRecordDetail, so only the detail reply is handled
		// here.
		if (1118 == dataType) {
			mPlanInfo = (PlanInfo) result;
			// Any code other than "200" shows the reply as a toast and leaves the views unchanged.
			if ("200".equals(mPlanInfo.getErrCode())) {
				tv_distance.setText(mPlanInfo.getDistance());
				tv_pace.setText(mPlanInfo.getPace());
				// A duration that fails to parse is ignored and the old hours text stays.
				try {
					tv_hours.setText(VeDate.getTimeHHmmss(Long.parseLong(mPlanInfo
							.getDuration())));
				} catch (Exception ex) {
				}
				tv_calorie.setText(mPlanInfo.getCa());
				
				List<PointInfo> pointList = mPlanInfo.getPointList(); 
				if(pointList.size() > 0 ) {
					updataMap(mPlanInfo);
				}
				else{
					HardWare.ToastShort(mContext, R.string.no_point_alert);
				}
				// The adapter must get the data before getPaceList is read below.
				mPagerAdapter.setData(mPlanInfo);
				mPagerAdapter.notifyDataSetChanged();
				
				List<PaceInfo> paceList = mPagerAdapter.getPaceList();
				// At least two pace entries are needed for a slow/fast pair; zero paces are
				// skipped, and 1048575 is only a start value that any real pace replaces.
				if(paceList != null && paceList.size() >= 2)
				{
					long minSpeek = 1048575;
					long maxSpeek = 0l;
					for (int i = 0; i < paceList.size(); i ++) {
						long speek = paceList.get(i).getPace();
						if( speek > 0) {
							if(speek < minSpeek) {
								minSpeek = speek;
							}
							
							if(speek > maxSpeek) {
								maxSpeek = speek;
							}
						}
					}
					
					// A larger pace value means a slower kilometre, so the maximum is "slow" and
					// the minimum is "fast"; e.g. paces 300, 0, 360 give fast 300 and slow 360.
					tv_slow.setText(getString(R.string.slow_) + VeDate.getTimeScore2(maxSpeek));
					tv_fast.setText(getString(R.string.fast_) + VeDate.getTimeScore2(minSpeek));
				}
				
			} else {
				HardWare.ToastShort(mContext, mPlanInfo);
			}
		}
	}
	
	/**
	 * Rebuilds the whole map from a reply: walks the points by state to collect drawable points,
	 * step speeds and kilometre markers, then draws the tint polygon, speed-coloured segments,
	 * start and finish markers, and saves a camera fit for the track.
	 */
	private void updataMap(PlanInfo planInfo) {
		
		PointInfo 	endPoint = null, startPoint = null;
		float addDis = 0;
		int lastDrawDis = 0;
		long	lastTime = 0;
		List<PointInfo> pointList = planInfo.getPointList();
		List<PointInfo>	pointList2 = new ArrayList<PointInfo>();
		List<Float> speekList = new ArrayList<Float>();
		LatLng 	lastLL = null, curLL;
		float	speekF = 0f, minSpeek = 1048575f, maxSpeek = 0f;	
		
		if(pointList != null && pointList.size() > 0) {
			// The map and marker list are cleared first, so repeated calls from the visibility
			// button do not stack overlays.
			mAmap.clear();
			mMarkerList.clear();
			for(int i = 0; i < pointList.size(); i ++)
			{
				PointInfo point = pointList.get(i);
				// States 0 and 2 are kept as track points; 1 only sets the start point; 3 moves
				// the previous position without adding a point, so no distance is counted across
				// it; 4 sets the finish point.
				switch (point.getState()) {
				case 0:
				case 2:
					curLL = point.getLatLng();
					pointList2 .add(point);
					
					// The first kept point has no previous position, so it records no distance or
					// speed and becomes the start point.
					if(lastLL == null){
						startPoint = point;
						lastLL = curLL; 
						lastTime = point.getTimestamp();
						
					} else {
						
						float distance = Math.abs(AMapUtils.calculateLineDistance(lastLL, curLL));
						// The running total keeps the fractional metres of each step.
						addDis += distance;
						long dt = point.getTimestamp() - lastTime;
						// Speed is metres per timestamp unit; e.g. 12m over a gap of 4 gives 3,
						// and a zero or negative gap gives 0, which is left out of the min/max
						// range.
						speekF = dt > 0 ? distance / dt : 0f;
						lastTime = point.getTimestamp();
						
						if(speekF > 0) {
							
							if(speekF < minSpeek) {
								minSpeek = speekF;
							}
							
							if(speekF > maxSpeek) {
								maxSpeek = speekF;
							}
						}
						// Every kept point after the first adds one speed, so when the first kept
						// point has no previous position, speekList runs one behind pointList2.
						speekList.add(speekF);
						
						// place a marker each time another full kilometre is passed
						int nPastKM = (int) (addDis / 1000);
						if(nPastKM > lastDrawDis) {
							Marker	marker = mAmap.addMarker(new MarkerOptions().anchor(0.5f,
									0.5f).position(curLL));
							View v_Roaming = LayoutInflater.from(mContext).inflate(R.layout.training_done_km, null);
							TextView nameview = (TextView)(v_Roaming.findViewById(R.id.tv_km));
							nameview.setText(""+nPastKM);
							marker.setIcon(BitmapDescriptorFactory.fromView(v_Roaming));
							marker.setVisible(btn_km.isSelected());
							marker.setObject(point);
							mMarkerList.add(marker);
							lastDrawDis = nPastKM;
							
						}
						
						lastLL = curLL; 
					}

					break;
				case 1:
					startPoint = point;
					break;
				case 3:
					LatLng ll = new LatLng(point.getLatitude(), point.getLongitude());
					lastLL = ll; 
					lastTime = point.getTimestamp();
					break;
				case 4:
					endPoint = point;
					break;
				default:
					break;
				}
			}
			
			// With no state 0 or 2 points the visibility button is disabled and nothing more is
			// drawn.
			btn_visibility.setEnabled(pointList2 .size() > 0);
			if (pointList2.size() == 0) {
				return;
			}
			
			if( pointList2 .size() > 0) {
				int color = mContext.getResources().getColor(
						R.color.color_11_a30);
				if (btn_visibility.isSelected()) {
					color = mContext.getResources().getColor(
							R.color.color_11);
				}
				// The polygon spans 30 degrees either side of the first track point, tinted with
				// the lighter colour unless the visibility button is selected.
				mAmap.addPolygon(new PolygonOptions().addAll(createRectangle(pointList2.get(0).getLatLng(),30f,30f))
						.fillColor(color).strokeColor(color).strokeWidth(0));
			}		
		
			// segment colour runs from yellow (slowest) to red (fastest)
			int r = 254, g = 241, b = 0;
			int r2 = 250, g2 = 61, b2 = 57;
			int redIntervalTemp = -4, greenIntervalTemp = -180, blueIntervalTemp = 57;
			LogUtil.d(TAG, "minSpeek" + minSpeek  + " maxSpeek : " + maxSpeek);
			// With exactly two points a single red segment is drawn, and the second point becomes
			// the finish.
			if(pointList2.size() == 2) {
				mAmap.addPolyline(new PolylineOptions().add(pointList2.get(0).getLatLng(),pointList2.get(1).getLatLng())
						.color(Color.rgb(r2, g2, b2)).width(12).visible(true));	
				endPoint = pointList2.get(1);
			} else {
				for(int i = 0; i < pointList2.size(); i ++) {
					
					// A segment through points i-2, i-1 and i is drawn only when all three are
					// state 0, so a state-2 point breaks the coloured line around it.
					if(i > 1 && pointList2.get(i - 1).getState()
							== 0 && pointList2.get(i - 2).getState() == 0 && pointList2.get(i).getState() == 0)
					{
						// Speed is clamped to the minimum and scaled between min and max: at the
						// minimum the colour is rgb(254,241,0), at the maximum rgb(250,61,57);
						// halfway gives about rgb(252,151,28).
						float speek = Math.max(speekList.get(i - 1), minSpeek);
						r = (int) (redIntervalTemp * (speek - minSpeek) / (maxSpeek - minSpeek)) + 254;
						g = (int) (greenIntervalTemp * (speek - minSpeek) / (maxSpeek - minSpeek)) + 241;
						b = (int) (blueIntervalTemp * (speek - minSpeek) / (maxSpeek - minSpeek)) + 0;
						
						LogUtil.d(TAG, "red" + r);
						LogUtil.d(TAG, "green" + g);
						LogUtil.d(TAG, "blue" + b);
						mAmap.addPolyline(new PolylineOptions().add(pointList2.get(i - 2).getLatLng(),pointList2.get(i - 1).getLatLng(), pointList2.get(i).getLatLng())
								.color(Color.rgb(r, g, b)).width(12).visible(true));
						endPoint = pointList2.get(i);
					}
				}				
			}

			
			View v_start = LayoutInflater.from(mContext).inflate(R.layout.training_done_mark, null);
			TextView tv_start = (TextView) v_start.findViewById(R.id.tv_content);
			SmartImageView	siv_start = (SmartImageView) v_start.findViewById(R.id.siv_mark);
			// Timestamps are multiplied by 1000 before formatting, so they are stored in seconds.
			tv_start.setText(VeDate.getMMddHHmm(VeDate.getYYMMDDHHMMSS(startPoint.getTimestamp() * 1000l)));
			siv_start.setImageResource(R.drawable.icon_training_startdot);
			Marker	start = mAmap.addMarker(new MarkerOptions().anchor(0.5f,
					1.0f).position(pointList2.get(0).getLatLng()));
			start.setIcon(BitmapDescriptorFactory.fromView(v_start));
			start.setVisible(true);
			
	
 			View v_end = LayoutInflater.from(mContext).inflate(R.layout.training_done_mark, null);
 			TextView tv_end= (TextView) v_end.findViewById(R.id.tv_content);
 			SmartImageView siv_end = (SmartImageView) v_end.findViewById(R.id.siv_mark);
 			tv_end.setText(planInfo.getDistance() + "km" + "  " + planInfo.getPace() + "/km");
 			siv_end.setImageResource(R.drawable.icon_training_finishdot);
 			// endPoint comes from a state-4 point, the two-point case, or the last drawn segment,
 			// and falls back to the last track point otherwise.
 			if (endPoint == null) {
 				endPoint = pointList2.get(pointList2.size() - 1);
 			}
 			Marker end = mAmap.addMarker(new MarkerOptions().anchor(0.5F, 1.0F).position( endPoint.getLatLng()  ));
 			end.setIcon(BitmapDescriptorFactory.fromView(v_end));
 			end.setVisible(true);
 			
 			// Only state-0 points widen the camera bounds; state-2 points are drawn but not
 			// included.
 			LatLngBounds.Builder builder = new LatLngBounds.Builder();
 			for(int i = 0; i < pointList2.size(); i ++) {
 				PointInfo point = pointList2.get(i);
 				if(point.getState() == 0) {
 					builder.include(point.getLatLng());
 				}
 			}
 			LatLngBounds bounds = builder.build();
 			// The fit is stored so the location and share buttons can restore this view later.
 			mCameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, HardWare.dip2px(mContext, 20));
 			mAmap.moveCamera(mCameraUpdate);
		}
	}


	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}
	
	/**
	 * Queues a detail request on the application handler; the key mKey@1118 and data type 1118
	 * route the reply back to mHandler and onSearchFinised.
	 */
	protected void trainingRecordDetail(String idStr) {
		MapCache maps = new MapCache();
		maps.put("MapKey", mKey + "@" + 1118);
		maps.put("Callback", mHandler);
		maps.put("DataType", 1118);
		maps.put("id", idStr);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, maps);
	}
	
	/**
	 * Returns the four corners of a box around center, counter-clockwise from the south-west; the
	 * half sizes are in degrees of latitude and longitude.
	 */
	private List<LatLng> createRectangle(LatLng center, double halfWidth,
			double halfHeight) {
		return Arrays.asList(new LatLng(center.latitude - halfHeight,
				center.longitude - halfWidth), new LatLng(center.latitude
				- halfHeight, center.longitude + halfWidth), new LatLng(
				center.latitude + halfHeight, center.longitude + halfWidth),
				new LatLng(center.latitude + halfHeight, center.longitude
						- halfWidth));
	}
	
	/**
	 * Queues an upload request with data type 1180 carrying the share type, the image name and the
	 * local image path; no branch in onSearchFinised handles 1180.
	 */
	protected void apiShareupload(int type, String ShareName, String immgKey) {
		MapCache maps = new MapCache();
		maps.put("MapKey", mKey + "@" + 1180);
		maps.put("Callback", mHandler);
		maps.put("DataType", 1180);
		maps.put("type", type);
		maps.put("name", ShareName);
		maps.put("imgkey", immgKey);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, maps);
	}
}
