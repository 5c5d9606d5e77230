/*
 * Shows a person's name, avatar and a QR code built from the UserInfo returned for data type 1160.
 * init sizes a square encoder to the shorter screen side and sends a RequireData message to the
 * application handler. The reply is handled in onSearchFinised, which fills the name and avatar
 * and starts DecodeTask on the string from getMycodeurl. DecodeTask encodes that string off the UI
 * thread, then on the UI thread saves the bitmap as a PNG at the temp image path and shows it.
 */
package com.zbar.lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.library.BaseApplication;
import com.library.component.SmartFragmentActivity;
import com.library.info.UserInfo;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import com.library.communication.MessageConstant;

public class MyQRCodeActivity extends SmartFragmentActivity {
	private static String TAG = "MyQrCodeActivity";
	private DecodeTask mDecodeTask;
	private String mImagePath;
	private Encoder mEncoder;
	private TextView tv_name; // 名字
	private SmartImageCircleView sicv_avatar;// 头像
	private SmartImageView siv_code;// qrcode
	@Override
	protected int getLayoutResID() {
		return R.layout.librart_activity_myscan;
	}

	@Override
	protected View findViews() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		sicv_avatar = (SmartImageCircleView) findViewById(R.id.sicv_avatar);
		siv_code = (SmartImageView) findViewById(R.id.siv_code);
		return null;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.scan_my));
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// 获取屏幕的宽和高
		Point point = new Point();
		display.getSize(point);
		int width = point.x;
		int height = point.y;
		// The shorter side keeps the square code fully on screen in either orientation; on a
		// 1080×1920 display size is 1080, giving a 1080×1080 bitmap.
		int size = width < height ? width : height;
		// The encoder is built before the request below is sent, because handling the reply starts
		// DecodeTask, which reads mEncoder.
		mEncoder = new Encoder.Builder()
				.setBackgroundColor(0xFFFFFF).setCodeColor(0xFF000000)
				.setOutputBitmapPadding(0).setOutputBitmapWidth(size)
				.setOutputBitmapHeight(size).build();
		// 请求用户信息
		MapCache mapCache = new MapCache();
		// The 1160 in the key and in DataType matches the only data type onSearchFinised acts on.
		mapCache.put("MapKey", mKey + "@1160");
		mapCache.put("Callback", mHandler);
		mapCache.put("DataType", 1160);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapCache);
	}

	/**
	 * Despite the name, this encodes: doInBackground turns the string into a bitmap with mEncoder,
	 * and onPostExecute runs on the UI thread, where siv_code can be updated.
	 */
	private class DecodeTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			return mEncoder.encode(params[0]);
		}
		@Override
		protected void onPostExecute(Bitmap bmp) {
			mImagePath = FileManager.getTempImgPath();
			File file = new File(mImagePath);
			// Any earlier temp image is deleted so the new code replaces it; a failed write is
			// only printed, and the bitmap is still shown.
			if(file.exists()){
				file.delete();
			}
			try {
				FileOutputStream out = new FileOutputStream(file);
				// PNG is lossless, so compress ignores the 90 quality value.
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

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected void getIntentData(Intent intent) {
		
	}
	@Override
	protected void onOtherCallback(int datatype, int resultCode, int msgCode,
            Object obj){
	}

	@Override
	protected void onSearchFinised(int dataType, int searchType, Object data) {
		// Only replies of type 1160 are used, and their data is cast to UserInfo, so that type
		// must carry a UserInfo.
		if(1160 == dataType){
			UserInfo userinfo = (UserInfo) data;
			tv_name.setText(userinfo.getName());
			mImagesNotifyer.loadShowImage(mHandler,userinfo, sicv_avatar,
					R.drawable.icon_touxiang);
			mDecodeTask = new DecodeTask();
			mDecodeTask.execute(userinfo.getMycodeurl());
		}
	}
}
