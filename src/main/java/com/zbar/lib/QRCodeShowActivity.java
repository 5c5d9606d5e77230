/*
 * Shows a QR code for a running group or, when the gnum extra is "0", for an activity sign-in, and
 * lets the user share it. getIntentData must have filled the fields before init and the share
 * click run, since both read mGnum and the other extras. init picks the titles from mGnum, sizes a
 * square encoder to the shorter screen side and starts DecodeTask on the rgqrurl extra. DecodeTask
 * encodes that string off the UI thread, saves a PNG temp copy and shows it. The title-bar share
 * button opens SmartShareDialog on the urls extra, and the entry the user picks drives showShare.
 */
package com.zbar.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.alibaba.fastjson.JSONObject;
import com.library.component.SmartFragmentActivity;
import com.library.info.CategoryInfo;
import com.library.manager.FileManager;
import com.library.util.LogUtil;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.cyraren.group.SmartShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QRCodeShowActivity extends SmartFragmentActivity {
	private Encoder mEncoder;
	private DecodeTask mDecodeTask;
	private TextView tv_activity_guide, tv_id;
	private SmartImageView siv_code;
	String mRgqrurl;
	String mUrls;
	private String mImagePath, mName, mGnum;

	@Override
	protected int getLayoutResID() {
		return R.layout.library_activity_qrcode;
	}

	@Override
	protected void getIntentData(Intent intent) {
		// The starting intent must supply gnum, since init and showShare both call equals on
		// mGnum.
		mGnum = intent.getStringExtra("gnum");
		mName = intent.getStringExtra("name");
		mUrls = intent.getStringExtra("urls");
		mRgqrurl = intent.getStringExtra("rgqrurl");
	}

	@Override
	protected View findViews() {
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_activity_guide = (TextView) findViewById(R.id.tv_activity_guide);
		siv_code = (SmartImageView) findViewById(R.id.siv_code);
		return null;
	}

	@Override
	protected void setListener() {
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.d(TAG, "urls : " + mUrls);
				// mUrls is parsed as a JSON object and handed whole to SmartShareDialog.
				JSONObject outerObj = JSONObject.parseObject(mUrls);
				SmartShareDialog shareDialog = new SmartShareDialog(mContext,
						mHandler, mImagesNotifyer, outerObj);
				shareDialog
						.setOnShareCallback(new SmartShareDialog.OnShareCallback() {
							@Override
							public void onShareCommit(int position,
									CategoryInfo shareinfo) {
								// The picked entry's id is used as the share platform, and its
								// value is used as the link for the title, content and site.
								showShare(shareinfo.getId(), false,
										shareinfo.getValue());
							}
						});
				shareDialog.show();
				// 友盟统计分享按钮打开量
				Map<String, String> map = new HashMap<String, String>();
				map.put("where", "跑团名片页");
				MobclickAgent.onEventValue(mContext, "s_btn", map,
						1);
			}
		});
	}

	/**
	 * Builds and shows a one-key share: a null platform leaves the platform unset, the title and
	 * text depend on whether mGnum is "0", and every link field takes shareUrl.
	 */
	private void showShare(String platform, boolean silent, String shareUrl) {
		LogUtil.d(TAG, "shareUrl : " + shareUrl);
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(!silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 设置成经典模式
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();
		// 在自动授权时可以禁用SSO方式
		oks.disableSSOWhenAuthorize();
		// "0" marks an activity share, whose text names only mName; any other value is a group
		// number, added to the text after mName.
		if (mGnum.equals("0")) {
			oks.setTitle(mContext.getString(R.string.move_activity));
			oks.setText("我发布了每步活动 " + mName + "，你也快来加入吧!");
		} else {
			oks.setTitle(mContext.getString(R.string.move_group_apply));
			oks.setText("我加入了每步跑团 " + mName + "，群组号" + mGnum + "，邀请你加入哦！");
		}
		oks.setTitleUrl(shareUrl);
		String imgpath = FileManager.getInImagesPath() + "logo.png";
		File file = new File(imgpath);
		// The logo PNG is written from the launcher icon only when it is missing, so later shares
		// reuse the file; write failures are printed, and the path is still passed on.
		if (!file.exists()) {
			Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.ic_launcher);
			FileOutputStream out;
			try {
				out = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				try {
					out.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		oks.setImagePath(imgpath);// 确保SDcard下面存在此张图片
		oks.setUrl(shareUrl);
		oks.setSite(mContext.getString(R.string.app_name));
		oks.setSiteUrl(shareUrl);
		// 启动分享GUI
		oks.show(mContext);
	}

	@SuppressLint("NewApi")
	@Override
	protected void init() {
		// With gnum "0", the label is replaced by the sign-in title and the guide is shown;
		// otherwise the group number is appended to the label's existing text.
		if (mGnum.equals("0")) {
			tb_titlebar.setTitle(getString(R.string.sign_qdcode));
			tv_id.setText(getString(R.string.sign_qdcode));
			tv_activity_guide.setVisibility(View.VISIBLE);
		} else {
			tb_titlebar.setTitle(getString(R.string.group_cart));
			tv_id.setText(tv_id.getText().toString() + mGnum);
		}
		tb_titlebar.setRightImageRes(R.drawable.icon_training_share);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		int width = point.x;
		int height = point.y;
		// Using the shorter side, a 720×1280 screen yields a 720×720 code.
		int size = width < height ? width : height;
		mEncoder = new Encoder.Builder()
				.setBackgroundColor(0xFFFFFF).setCodeColor(0xFF000000)
				.setOutputBitmapPadding(0).setOutputBitmapWidth(size)
				.setOutputBitmapHeight(size).build();
		// mEncoder is assigned just above because DecodeTask reads it in doInBackground.
		mDecodeTask = new DecodeTask();
		mDecodeTask.execute(mRgqrurl);
	}

	@Override
	protected void onOtherCallback(int datatype, int resultCode, int msgCode,
			Object obj) {

	}

	@Override
	protected void onSearchFinised(int dataType, int searchType, Object data) {

	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	private class DecodeTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			return mEncoder.encode(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			// Runs on the UI thread; the temp file is replaced, and the bitmap is shown even if
			// saving fails.
			mImagePath = FileManager.getTempImgPath();
			File file = new File(mImagePath);
			if (file.exists()) {
				file.delete();
			}
			try {
				FileOutputStream out = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			siv_code.setImageBitmap(bmp);
		}
	}
}
