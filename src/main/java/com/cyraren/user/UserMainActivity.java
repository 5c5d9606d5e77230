/*
 * Shows the signed-in user's profile screen. It has a header with avatar, cover, name and counts,
 * three badge slots plus a grid for further badges, a level icon, links to points, rewards,
 * records, badges and places, and an advertising banner. init sends a user-info request (1160) and
 * a banner request (1309) through the application handler, and onSearchFinised fills the views
 * from the replies, keeping the user object in mUserInfo for the click listeners. Tapping the
 * cover opens the embedded picture fragment; the chosen image goes through the crop screen, comes
 * back on request code 2304, is shown locally and is uploaded as request 1340. A RESULT_OK from
 * screens opened with code 2305 triggers a reload and passes RESULT_OK on to this screen's caller.
 */
package com.cyraren.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.banner.AdvertisementManager;
import com.library.component.SmartAbstractAddPictureFragment;
import com.library.component.SmartAddPictureFragment;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartHtmlActivity;
import com.library.crop.CropImageActivity;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.MapCache;
import com.library.util.UmengHelper;
import com.library.util.Validator;
import com.library.util.VeDate;
import com.library.util.ViewHolderFactory;
import com.library.view.SmartCellSimpleView;
import com.library.view.SmartGridView;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.challenge.MyRewardActivity;
import com.cyraren.follow.UserFollowListActivity;
import com.cyraren.info.MessageInfo;
import com.cyraren.info.MessageSheetInfo;
import com.cyraren.user.info.BadgeInfo;

import java.util.ArrayList;
import java.util.List;

public class UserMainActivity extends SmartFragmentActivity {

	private RelativeLayout re_banner;
	private RelativeLayout rl_avatar;
	private RelativeLayout re_my_level;
	private RelativeLayout re_my_badge;
	private RelativeLayout re_user_title;
	private SmartImageCircleView sicv_avatar;
	private SmartImageView siv_user_bg;
	private SmartImageView siv_back;
	private SmartImageView siv_edit;
	private SmartImageView siv_badge1;
	private SmartImageView siv_badge2;
	private SmartImageView siv_badge3;
	private SmartImageView siv_levelimg;
	private SmartImageView siv_vip;
	private TextView tv_statusbar;
	private TextView tv_name;
	private TextView tv_space;
	private SmartImageView siv_banner;
	private Button btn_close;
	
	private SmartCellSimpleView scsv_my_points;
	private SmartCellSimpleView scsv_my_reward;
	private SmartCellSimpleView scsv_my_grade;
	private SmartCellSimpleView scsv_my_fotoplace;
	
	private SmartGridView sgv_medals;
	
	/**
	 * Null until the first user-info reply with code "200"; the level and points listeners check
	 * for this before opening their pages, and the badge listeners read their badge list from it.
	 */
	private UserInfo mUserInfo;
	private TextView tv_group_num,tv_fans_num,tv_attent_num;
	/**
	 * First entry of the last successful banner reply, handed to the advertising manager when the
	 * banner is tapped; it stays null until such a reply has been handled.
	 */
	private MessageInfo message;
	/**
	 * Created and added in findViews; setListener registers its callback, so findViews has to run
	 * before setListener or that call dereferences null.
	 */
	private SmartAddPictureFragment mAddpicFragment;
	
	@Override
	protected View findViews() {
		tv_group_num = (TextView) findViewById(R.id.tv_group_num);
		tv_attent_num = (TextView) findViewById(R.id.tv_attent_num);
		tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_space = (TextView) findViewById(R.id.tv_space);
		tv_statusbar = (TextView) findViewById(R.id.tv_statusbar);
		sicv_avatar = (SmartImageCircleView) findViewById(R.id.sicv_avatar);
		siv_vip = (SmartImageView) findViewById(R.id.siv_vip);
		siv_user_bg = (SmartImageView) findViewById(R.id.siv_user_bg);
		siv_back = (SmartImageView) findViewById(R.id.siv_back);
		siv_edit = (SmartImageView) findViewById(R.id.siv_edit);
		siv_badge1 = (SmartImageView) findViewById(R.id.siv_badge1);
		siv_badge2 = (SmartImageView) findViewById(R.id.siv_badge2);
		siv_badge3 = (SmartImageView) findViewById(R.id.siv_badge3);
		siv_banner = (SmartImageView) findViewById(R.id.siv_banner);
		siv_levelimg = (SmartImageView) findViewById(R.id.siv_levelimg);
		rl_avatar = (RelativeLayout) findViewById(R.id.rl_avatar);
		re_my_level = (RelativeLayout) findViewById(R.id.re_my_level);
		re_my_badge = (RelativeLayout) findViewById(R.id.re_my_badge);
		re_banner = (RelativeLayout) findViewById(R.id.re_banner);
		sgv_medals = (SmartGridView) findViewById(R.id.sgv_medals);
		re_user_title = (RelativeLayout) findViewById(R.id.re_user_title);
		// 0.625 equals 1/1.6, the reciprocal of the cropRatio that the cover is cropped with
		// further down.
		HardWare.setViewLayoutParams(re_user_title, 1.0, 0.625);
		scsv_my_points = (SmartCellSimpleView) findViewById(R.id.scsv_my_points);
		scsv_my_reward = (SmartCellSimpleView) findViewById(R.id.scsv_my_reward);
		scsv_my_grade = (SmartCellSimpleView) findViewById(R.id.scsv_my_grade);
		scsv_my_fotoplace = (SmartCellSimpleView) findViewById(R.id.scsv_my_fotoplace);
		btn_close = (Button) findViewById(R.id.btn_close);
		
		
		// Attaches the picture fragment to fl_add; its arguments pass 896 as MaxImgWidth and limit
		// the selection to one image.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		mAddpicFragment = new SmartAddPictureFragment();
		
		Bundle args = new Bundle();
		args.putInt("MaxImgWidth", 896); 
		args.putInt("maxnum", 1);//封面图最多选择一张
		mAddpicFragment.setArguments(args);
		
		transaction.add(R.id.fl_add,  mAddpicFragment);
		// A failed commit is only logged, and the screen carries on with mAddpicFragment assigned
		// all the same.
		try {
			transaction.commit();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void setListener() {
		tv_group_num.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,UserGroupListActivity.class);
				startActivity(intent);
			}
		});
		
		// Following (type 1) and fans (type 2) open the same list screen; both use 2305, so a
		// RESULT_OK from the list reloads the counts.
		tv_attent_num.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserFollowListActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent,2305);
			}
		});
		
		tv_fans_num.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserFollowListActivity.class);
				intent.putExtra("type", 2);
				startActivityForResult(intent,2305);
				
			}
		});
		
		// The edit icon and the avatar both open the profile editor under 2305, so saved changes
		// are reloaded on return.
		siv_edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, InformationActivity.class);
				startActivityForResult(intent,2305);
			}
		});
		
		sicv_avatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, InformationActivity.class);
				startActivityForResult(intent,2305);
			}
		});
		
		siv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports RESULT_OK to the caller on leaving, whether or not anything changed.
				setResult(RESULT_OK);
				finish();
			}
		});
		
		siv_user_bg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mAddpicFragment.showSelecetedDialog();
			}
		});
		
		mAddpicFragment.setOnAddpicCallback(new SmartAbstractAddPictureFragment.OnAddPictureFinished() {
			
			@Override
			public boolean onAddPicture(ImageAble image, int position) {
				
				if (null == image) {
					return true;
				}else {
					Intent intent = new Intent(mContext, CropImageActivity.class);
					intent.putExtra("path", image.getImageFilePath());
					intent.putExtra("cropRatio",1.6f);
					startActivityForResult(intent, 2304);
				}
				return false;
			}
		});
		
		re_my_level.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Records an Umeng event before anything else; the level-rule page opens only once
				// user info has loaded, with its URL taken from that info.
				UmengHelper.uMengCollection(mContext, "个人中心-我的等级", "user_btn");
				if (null != mUserInfo) {
					Intent intent = new Intent(mContext,SmartHtmlActivity.class);
					intent.putExtra("url", mUserInfo.getLevelrule());
					intent.putExtra("title", getString(R.string.level_intro));
					startActivity(intent);
				}
			}
		});
		
		scsv_my_points.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UmengHelper.uMengCollection(mContext, "个人中心-我的积分", "user_btn");
				if (null != mUserInfo) {
					Intent intent = new Intent(mContext,SmartHtmlActivity.class);
					intent.putExtra("url", mUserInfo.getPointsrecord());
					intent.putExtra("title", getString(R.string.point_record));
					startActivity(intent);
				}
			}
		});
		
		scsv_my_reward.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UmengHelper.uMengCollection(mContext, "个人中心-我的奖励", "user_btn");
				Intent intent = new Intent(mContext,MyRewardActivity.class);
				startActivity(intent);
			}
		});
		
		scsv_my_grade.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The record screen is the only entry in this list opened for a result, so a
				// RESULT_OK from it reloads the profile.
				UmengHelper.uMengCollection(mContext, "个人中心-我的成绩", "user_btn");
				Intent intent = new Intent(mContext,UserRecordActivity.class);
				startActivityForResult(intent,2305);
			}
		});
		re_my_badge.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UmengHelper.uMengCollection(mContext, "个人中心-我的勋章", "user_btn");
				Intent intent = new Intent(mContext,UserBadgeListActivity.class);
				startActivity(intent);
			}
		});
		
		scsv_my_fotoplace.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,UserFotoPlaceActivity.class);
				startActivity(intent);
			}
		});
		
		sgv_medals.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				List<BadgeInfo> datas = new ArrayList<BadgeInfo>();
				// The grid holds badges from index 3 on, so grid position 0 maps to badge 3; with
				// five badges, positions 0 and 1 give badges 3 and 4.
				BadgeInfo info = mUserInfo.getMybadges().get(position+3);
				Intent intent = new Intent(mContext,UserBadgeActivity.class);
				intent.putExtra("url", info.getImageUrl());
				intent.putExtra("name", info.getName());
				intent.putExtra("intro", info.getIntro());
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, 0);
			}
		});
		
		siv_badge1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Slots 1 to 3 show badges 0 to 2, and onSearchFinised makes a slot visible only
				// when the list has that many badges.
				BadgeInfo info = mUserInfo.getMybadges().get(0);
				Intent intent = new Intent(mContext,UserBadgeActivity.class);
				intent.putExtra("url", info.getImageUrl());
				intent.putExtra("name", info.getName());
				intent.putExtra("intro", info.getIntro());
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, 0);
			}
		});
		
		siv_badge2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BadgeInfo info = mUserInfo.getMybadges().get(1);
				Intent intent = new Intent(mContext,UserBadgeActivity.class);
				intent.putExtra("url", info.getImageUrl());
				intent.putExtra("name", info.getName());
				intent.putExtra("intro", info.getIntro());
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, 0);
			}
		});
		
		siv_badge3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BadgeInfo info = mUserInfo.getMybadges().get(2);
				Intent intent = new Intent(mContext,UserBadgeActivity.class);
				intent.putExtra("url", info.getImageUrl());
				intent.putExtra("name", info.getName());
				intent.putExtra("intro", info.getIntro());
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, 0);
			}
		});
		
		siv_banner.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UmengHelper.uMengCollection(mContext, "个人中心-广告", "user_btn");
				// Passes the stored banner message and -1 to the advertising manager.
				AdvertisementManager.getInstance(mContext).onBannerBarClick(mContext, message, -1);
			}
		});
		
		btn_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the banner for this screen only; a banner reply handled afterwards would
				// make it visible again.
				re_banner.setVisibility(View.GONE);
			}
		});
		
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 2305 comes from the follow lists, the profile editor and the record screen; RESULT_OK
		// from any of them reloads user info and marks this screen's own result OK.
		if (2305 == requestCode) {
			
			if (RESULT_OK == resultCode) {
				setResult(RESULT_OK);
				userInfo();
			}

		}else if (2304 == requestCode && RESULT_OK == resultCode) {
			if (null != data) {
				String filepath = data.getStringExtra("cropImagePath");
				if (Validator.isEffective(filepath)) {
					
					// Moves the crop output into the external temp directory, under a name built
					// from the current date-time followed by tmp.jpg.
					String local = FileManager.getExTmpDirPath() + VeDate.getCurDateTime() + "tmp.jpg";
					FileManager.moveFile(filepath, local);
					ImageAble image = new ImageAble();
					image.setLocalImagePath(local, 2002, true);//裁剪完保存的路径
					

					// The new cover is shown from the local file straight away, before the upload
					// started by editCover replies.
					mImagesNotifyer.loadShowImage(mHandler, image, siv_user_bg, R.color.color_transparent);
					editCover(image);//自动上传封面
				} 
			}
		}
		
		
	}
	@Override
	protected void init() {
		// On API 19 and above, devices without a navigation bar get translucent status and
		// navigation bars.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			boolean result = HardWare.checkDeviceHasNavigationBar(mContext);
			if (!result) {
				// 透明状态栏和导航栏
				(((Activity) mContext).getWindow()).addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				
				(((Activity) mContext).getWindow()).addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
		}
		// This runs the same test as above, so tv_statusbar is visible in exactly the case where
		// the translucent flags were added; on older APIs or with a navigation bar it is hidden.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			if (HardWare.checkDeviceHasNavigationBar(mContext)) {
				tv_statusbar.setVisibility(View.GONE);
			} else {
				tv_statusbar.setVisibility(View.VISIBLE);
				
			}
		} else {
			tv_statusbar.setVisibility(View.GONE);
			
		}
		HardWare.setViewLayoutParams(re_banner, 1.0, 0.4);
		
		// Both requests go out together and their replies are handled separately in
		// onSearchFinised, which writes to views found in findViews.
		userInfo();
		getBanner();
	}


	@Override
	protected void getIntentData(Intent intent) {
		
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.user_main_activity;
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
	protected void onOtherCallback(int msgWhat, int arg1, int arg2, Object obj) {
		
	}

	/**
	 * Grid adapter, created on the first reply with more than three badges and reused for later
	 * replies.
	 */
	LibListAdapter mAdapterImgs;
	@Override
	protected void onSearchFinised(int msgWhat, int arg1, Object obj) {
		if (1160 == msgWhat) {
			UserInfo info = (UserInfo) obj;
			// Success is the string "200" and only then mUserInfo takes the new object. Any other
			// code only shows a toast.
			if ("200".equals(info.getErrCode())) {
				mUserInfo = info;
				// A usertype of 1 shows the VIP mark; a sex of 1 picks the c23 avatar ring and any
				// other value picks c21.
				siv_vip.setVisibility(mUserInfo.getUsertype() == 1 ? View.VISIBLE : View.GONE);
				tv_name.setText(mUserInfo.getName());
				tv_group_num.setText(mUserInfo.getRungroup());
				tv_attent_num.setText(mUserInfo.getFollows());
				tv_fans_num.setText(mUserInfo.getFans());
				
				scsv_my_points.setTextValue(mUserInfo.getPoints());
				if (mUserInfo.getSex() == 1) {
					rl_avatar.setBackgroundResource(R.drawable.shape_ov_c23);
				}else {
					rl_avatar.setBackgroundResource(R.drawable.shape_ov_c21);
				}
				mImagesNotifyer.loadShowImage(mHandler, mUserInfo, sicv_avatar, R.drawable.icon_touxiang);
				ImageAble image = new ImageAble();
				image.setImageUrl(mUserInfo.getMycover());
				mImagesNotifyer.loadShowImage(mHandler, image, siv_user_bg, R.color.color_transparent);
				
				mImagesNotifyer.loadShowImage(mHandler, mUserInfo.getLevelImage(), siv_levelimg, R.color.color_transparent);
				//加载勋章
				List<BadgeInfo> datas = new ArrayList<BadgeInfo>();
				datas = mUserInfo.getMybadges();
				// The first three badges fill the fixed image slots and the rest go to the grid.
				// With zero badges all three slots are hidden.
				if (datas.size() <= 3 && null != mAdapterImgs) {
					// When the list drops to three or fewer badges, a grid filled earlier is
					// emptied with an empty subList and the spacer is hidden; going from 5 badges
					// to 2, for example, leaves an empty grid and two visible slots.
					tv_space.setVisibility(View.GONE);
					mAdapterImgs.setData(datas.subList(0, 0));
					mAdapterImgs.notifyDataSetChanged();
				}
				if (datas.size() == 1) {
					siv_badge1.setVisibility(View.VISIBLE);
					siv_badge2.setVisibility(View.GONE);
					siv_badge3.setVisibility(View.GONE);
					mImagesNotifyer.loadShowImage(mHandler, datas.get(0), siv_badge1, R.color.color_transparent);
				}else if (datas.size() == 2) {
					siv_badge1.setVisibility(View.VISIBLE);
					siv_badge2.setVisibility(View.VISIBLE);
					siv_badge3.setVisibility(View.GONE);
					mImagesNotifyer.loadShowImage(mHandler, datas.get(0), siv_badge1, R.color.color_transparent);
					mImagesNotifyer.loadShowImage(mHandler, datas.get(1), siv_badge2, R.color.color_transparent);
				}else if (datas.size() >= 3) {
					siv_badge1.setVisibility(View.VISIBLE);
					siv_badge2.setVisibility(View.VISIBLE);
					siv_badge3.setVisibility(View.VISIBLE);
					mImagesNotifyer.loadShowImage(mHandler, datas.get(0), siv_badge1, R.color.color_transparent);
					mImagesNotifyer.loadShowImage(mHandler, datas.get(1), siv_badge2, R.color.color_transparent);
					mImagesNotifyer.loadShowImage(mHandler, datas.get(2), siv_badge3, R.color.color_transparent);
					// Only badges past the third reach the grid: with 5 badges the grid gets
					// subList(3, 5), which holds indices 3 and 4.
					if (datas.size() > 3) {
						tv_space.setVisibility(View.VISIBLE);
						if (null == mAdapterImgs) {
							mAdapterImgs = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.PostDetail3Item, true, mContext);
						}
						mAdapterImgs.setData(datas.subList(3, datas.size()));
						mAdapterImgs.setCheckFalseItem(true);
						sgv_medals.setAdapter(mAdapterImgs);
						mAdapterImgs.notifyDataSetChanged();
					}
				}else {
					siv_badge1.setVisibility(View.GONE);
					siv_badge2.setVisibility(View.GONE);
					siv_badge3.setVisibility(View.GONE);
				}
				
			}else {
				HardWare.ToastShort(mContext, info);
			}
	}else if (1340 == msgWhat) {
		// The cover upload reply is only shown as a toast, and mUserInfo is not refreshed from it.
		BaseInfo info = (BaseInfo) obj;
		HardWare.ToastShort(mContext, info);
	}else if (1309 == msgWhat) {
		MessageSheetInfo sheetInfo = (MessageSheetInfo) obj;
		if ("200".equals(sheetInfo.getErrCode())) {
			try {
				// Only the first banner entry is used; if the list is empty or missing, the
				// exception thrown here is swallowed and the banner stays as it was.
				message = sheetInfo.getDatas().get(0);
				if (message != null) {
					re_banner.setVisibility(View.VISIBLE);
					mImagesNotifyer.loadShowImage(mHandler, message, siv_banner, R.drawable.img_group_bg);
				} 
			} catch (Exception e) {
			}
		}
	}
	}
	
	/**
	 * Every request uses the same form: a MapCache with MapKey mKey + "@" + type, this screen's
	 * handler as Callback, and DataType, sent to the application handler with RequireData.
	 */
	protected void userInfo() {
		MapCache mapcache = new MapCache(); // 缓存
		// The 1160 in the key and in DataType matches the branch in onSearchFinised that fills the
		// profile.
		mapcache.put("MapKey", mKey + "@1160");
		mapcache.put("Callback", mHandler);
		mapcache.put("DataType", 1160);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapcache);
	}
	
	protected void getBanner() {
		MapCache mapcache = new MapCache(); // 缓存
		mapcache.put("MapKey", mKey + "@1309");
		mapcache.put("Callback", mHandler);
		mapcache.put("DataType", 1309);
		// Asks for the banner at position "8", sent as a string.
		mapcache.put("position", "8");
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapcache);
	}
	
	protected void editCover(ImageAble image) {
		MapCache mapcache = new MapCache(); // 缓存
		mapcache.put("MapKey", mKey + "@1340");
		mapcache.put("Callback", mHandler);
		mapcache.put("DataType", 1340);
		// The cropped image travels under imgkey; the reply is the 1340 branch in onSearchFinised,
		// which only shows a toast.
		mapcache.put("imgkey", image);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData, mapcache);
	}
	
}
