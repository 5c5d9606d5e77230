/*
 * Runs the personal center screen: it shows the user's avatar, name and sex, and each cell opens
 * its own screen. findViews binds the views, setListener attaches the click handlers, and init
 * fills the phone cell and sends a profile request. setListener and init both use fields bound in
 * findViews, so that order is required. The profile reply arrives in onSearchFinised. Results from
 * the profile and phone binding screens come back through onActivityResult, which refreshes the
 * view or closes the screen.
 */
package com.cyraren.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartHtmlActivity;
import com.library.info.UserInfo;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibConstant;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.view.SmartCellSimpleView;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 个人中心
 */
public class UserCenterActivity extends SmartFragmentActivity {

	Button btn_back;

	RelativeLayout rl_avatar;
	SmartImageCircleView sicv_avatar;
	TextView tv_name;
	SmartImageView siv_sex;

	SmartCellSimpleView scsv_record;
	SmartCellSimpleView scsv_collect;
	SmartCellSimpleView scsv_message;
	SmartCellSimpleView scsv_activity;
	SmartCellSimpleView scsv_bindphone;
	SmartCellSimpleView scsv_friend;
	SmartCellSimpleView scsv_feedback;
	SmartCellSimpleView scsv_settings;

	/**
	 * Holds the last profile reply. It is set only in onSearchFinised and is kept even when its
	 * error code is not "200".
	 */
	UserInfo mUserInfo;

	@Override
	protected int getLayoutResID() {
		return R.layout.user_center;
	}

	@Override
	protected void getIntentData(Intent data) {

	}

	@Override
	protected View findViews() {

		RelativeLayout rl_statusbar = (RelativeLayout) findViewById(R.id.rl_statusbar);
		// The status bar spacer is shown only on API level 19 and above, and is removed from the
		// layout below that.
		if (Build.VERSION.SDK_INT >= 19) {
			rl_statusbar.setVisibility(View.VISIBLE);
		} else {
			rl_statusbar.setVisibility(View.GONE);
		}

		RelativeLayout rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		HardWare.setViewLayoutParams(rl_bg, 1, 0.5222222222222223);

		btn_back = (Button) findViewById(R.id.btn_back);

		rl_avatar = (RelativeLayout) findViewById(R.id.rl_avatar);
		sicv_avatar = (SmartImageCircleView) findViewById(R.id.sicv_avatar);
		tv_name = (TextView) findViewById(R.id.tv_name);
		siv_sex = (SmartImageView) findViewById(R.id.siv_sex);

		scsv_record = (SmartCellSimpleView) findViewById(R.id.scsv_training_record);
		scsv_collect = (SmartCellSimpleView) findViewById(R.id.scsv_collect);
		scsv_message = (SmartCellSimpleView) findViewById(R.id.scsv_message);
		scsv_activity = (SmartCellSimpleView) findViewById(R.id.scsv_activity);
		scsv_bindphone = (SmartCellSimpleView) findViewById(R.id.scsv_bindphone);
		scsv_friend = (SmartCellSimpleView) findViewById(R.id.scsv_friend);
		scsv_feedback = (SmartCellSimpleView) findViewById(R.id.scsv_feedback);
		scsv_settings = (SmartCellSimpleView) findViewById(R.id.scsv_settings);

		return null;
	}

	@Override
	protected void setListener() {

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		rl_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, InformationActivity.class);
				// Request code 2305 marks this screen's result in onActivityResult, where it leads
				// to a reload or a logout.
				startActivityForResult(intent, 2305);
			}
		});

		// 我的训练记录
		scsv_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						UserTrainingRecordListActivity.class);
				startActivity(intent);
			}
		});

		// 我的收藏
		scsv_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						UserCollectionListActivity.class);
				startActivity(intent);
			}
		});

		// 消息提醒
		scsv_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						UserMessageColumnActivity.class);
				startActivity(intent);
			}
		});

		// 我的活动
		scsv_activity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SmartHtmlActivity.class);
				intent.putExtra("title",
						getString(R.string.my_activity));
				// The page address is built from LibConstant.LIB_WEB_URL, a fixed path and the
				// current user id from LibConfigure, with from=app appended.
				intent.putExtra("url", LibConstant.LIB_WEB_URL
						+ "/home/register/register_list?urid="
						+ LibConfigure.getUserId(mContext) + "&from="
						+ "app");
				startActivity(intent);
			}
		});

		// 绑定手机
		scsv_bindphone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BindPhoneActivity.class);
				// Request code 2306 lets onActivityResult refresh the phone cell after binding
				// succeeds.
				startActivityForResult(intent,
						2306);
			}
		});

		// 邀请好友
		scsv_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare();
			}
		});

		// 意见反馈
		scsv_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FeedbackActivity.class);
				startActivity(intent);
			}
		});

		// 系统设置
		scsv_settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SettingsActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void init() {

		// The phone cell shows the stored account value, and it is hidden unless LibConfigure
		// holds an effective login id.
		scsv_bindphone.setTextValue(LibConfigure.getAccount(mContext));

		scsv_bindphone
				.setVisibility(Validator.isEffective(LibConfigure
						.getLoginId(mContext)) ? View.VISIBLE : View.GONE);

		// Sends the profile request; the name, sex and avatar stay unfilled until the reply with
		// code 160 arrives.
		userInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Super runs first, so the base class handling happens for every result before this
		// screen's own checks.
		super.onActivityResult(requestCode, resultCode, data);

		if (2305 == requestCode) {

			// A result other than RESULT_OK leaves the screen as it is.
			if (Activity.RESULT_OK == resultCode) {
				// After an OK result the user id is checked again. If it is still effective the
				// profile is reloaded; otherwise the caller gets RESULT_OK with loginout=true and
				// this screen closes.
				if (Validator.isEffective(LibConfigure.getUserId(mContext))) {
					userInfo();
				} else {
					Intent intent = new Intent();
					intent.putExtra("loginout", true);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		} else if (2306 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				// 绑定手机号成功
				scsv_bindphone.setTextValue(LibConfigure.getAccount(mContext));
			}
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected void onSearchFinised(int code, int result, Object data) {

		switch (code) {
		case 160:
			mUserInfo = (UserInfo) data;
			// Only error code "200" counts as success. Any other code sends the whole reply to
			// HardWare.ToastShortAndJump.
			if ("200".equals(mUserInfo
					.getErrCode())) {
				// Each successful profile load also stores the weight through LibConfigure.
				LibConfigure
						.setUserWeight(mContext, mUserInfo.getWeight());

				mImagesNotifyer.loadShowImage(mHandler, mUserInfo, sicv_avatar,
						R.drawable.icon_touxiang);
				tv_name.setText(mUserInfo.getName());
				// Sex value 1 shows the male icon, and every other value shows the female icon.
				siv_sex.setImageResource(1 == mUserInfo
						.getSex() ? R.drawable.icon_mine_male
						: R.drawable.icon_mine_female);

			} else {
				HardWare.ToastShortAndJump(mContext, mUserInfo);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onOtherCallback(int lastIndex, int Diff, int result,
			Object data) {

	}

	protected void userInfo() {
		MapCache mapCache = new MapCache();

		// No page or id is sent; the request carries only its key, the callback handler and data
		// type 160, which onSearchFinised matches.
		mapCache.put("MapKey", mKey + "@" + 160);
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 160);

		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapCache);
	}

	private void showShare() {
		// ShareSDK is initialised on every tap, right before the share dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(getString(R.string.move_friend_apply));
		// titleUrl跳转链接
		oks.setTitleUrl("http://share.example/");
		// text是分享文本
		oks.setText(getString(R.string.i_love_move_apply));
		// 准备分享图片
		String share_imagePath = FileManager.getInImagesPath() + "logo.png";
		File file = new File(share_imagePath);
		// The logo file is written only when it is missing, so later shares reuse the file already
		// on disk.
		if (!file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				// The launcher icon is saved as PNG, and the quality value 100 has no effect for
				// the lossless PNG format.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				try {
					// Flush and close each catch their own IOException, so a failed flush still
					// lets close run.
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
				// If the file cannot be opened the error is only printed, and the share still uses
				// the same image path.
				e.printStackTrace();
			}
		}
		// 分享图片的路径
		oks.setImagePath(share_imagePath);
		oks.setUrl("http://share.example/");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://share.example/");
		// Shows the share menu with the title, text, image and site details set above.
		oks.show(this);
	}
}
