/*
 * Shows the image from the path extra in a crop view sized by the crop ratio, and saves the crop
 * when the title bar's save button is pressed. The save runs on a worker thread. It shows a dialog
 * through the handler, writes the crop as PNG to the temp image path, closes the dialog, returns
 * that path as cropImagePath with RESULT_OK only on success, and finishes.
 */
package com.library.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;

import com.library.communication.MessageConstant;
import com.library.component.SmartFragmentActivity;
import com.library.crop.view.CropImageView;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.cyraren.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁图的Activity
 */
public class CropImageActivity extends SmartFragmentActivity {
	String mImagePath;
	float mCropRatio;
	CropImageView civ_crop;

	@Override
	protected void getIntentData(Intent intent) {
		mImagePath = intent.getStringExtra("path");
		// A missing extra gives 1, a square crop.
		mCropRatio = intent.getFloatExtra("cropRatio", 1f);
	}

	@Override
	protected View findViews() {
		civ_crop = (CropImageView) findViewById(R.id.civ_crop);
		return null;
	}

	@Override
	protected void setListener() {
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compression and file writes run off the UI thread; the dialog is shown and
				// closed through handler messages.
				new Thread(new Runnable() {
					@Override
					public void run() {
						HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG);
						ByteArrayOutputStream fos = null;
						String tempImgPath = FileManager.getTempImgPath();
						File destFile = new File(tempImgPath);
						// The old temp file is removed first, so if the write fails, no file is
						// left at the path.
						if (destFile.exists()) {
							destFile.delete();
						}
						boolean saved = false;

						try {
							fos = new ByteArrayOutputStream();
							// The PNG bytes are first collected in memory, then written to the
							// file in one call.
							Bitmap cropBitmap = civ_crop.getCropImage();
							cropBitmap.compress(Bitmap.CompressFormat.PNG, 100,
									fos);
							byte[] bytes = fos.toByteArray();
							FileOutputStream fiStream;

							fiStream = new FileOutputStream(destFile);
							try {
								fiStream.write(bytes);
								fiStream.flush();
							} finally {
								fiStream.close();
							}
							saved = true;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						// The result is set only when the write succeeded; the activity finishes either way.
						HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG);
						if (saved) {
							Intent intent = new Intent();
							intent.putExtra("cropImagePath", tempImgPath);
							setResult(RESULT_OK, intent);
						}

						finish();
					}
				}).start();
			}
		});
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.picture_crop));
		tb_titlebar.setRightOperation(getString(R.string.save));
		Drawable drawable = Drawable.createFromPath(mImagePath);
		// Width is fixed at 300 and height is 300 divided by the ratio, truncated: ratio 1.5 gives
		// 300 by 200, ratio 0.75 gives 300 by 400.
		civ_crop.setDrawable(drawable, 300, (int) (300.0 / mCropRatio));
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.library_fragment_cropimage;
	}

	@Override
	protected void onSearchFinised(int from, int resultStatus, Object obj) {

	}

	@Override
	protected void onOtherCallback(int resultType, int operate, int status, Object obj) {

	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}
}
