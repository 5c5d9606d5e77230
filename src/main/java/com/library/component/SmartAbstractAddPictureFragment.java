/*
 * Base fragment for adding pictures. A tap on the add button checks the picture limit, then starts
 * the camera, the gallery picker or a two-item chooser, depending on getAddPictureType. The
 * returned image is copied, rotated upright and scaled down on a worker thread, bracketed by
 * SHOW_DIALOG and CLOSE_DIALOG messages, and then handed on the UI thread to OnAddPictureFinished.
 * Unless that callback returns false, the image is appended to mImageList, which backs the
 * horizontal list through LibListAdapter. List item operations arrive in onOtherCallback, where a
 * delete the subclass does not handle removes and releases the image.
 */
package com.library.component;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.library.image.ImageAble;
import com.library.manager.FileManager;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.util.VeDate;
import com.library.util.ViewHolderFactory;
import com.library.view.SmartHorizontalScrollListView;
import com.library.view.SmartImageView;
import com.cyraren.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.library.communication.MessageConstant;

/**
 * 添加图片的Fragment基类：拍照或者从相册选一张图片，缩放到 MaxImgWidth 宽后存成临时jpg，
 * 交给 OnAddPictureFinished；回调返回 true 时图片加入本Fragment自己的横向列表。
 * 参数 MaxImgWidth 为图片最大宽度(像素，默认896)。
 * 子类决定添加方式(1拍照，2相册，其他弹框选择)、列表条目的Holder类型和尺寸、最多几张。
 */
public abstract class SmartAbstractAddPictureFragment extends SmartFragment {
	/** 拍照的请求码 */
	private static final int REQUEST_CAMERA = 2311;
	/** 相册的请求码 */
	private static final int REQUEST_ALBUM = 2312;
	/** 添加方式：拍照 */
	private static final int ADD_TYPE_CAMERA = 1;
	/** 添加方式：相册 */
	private static final int ADD_TYPE_ALBUM = 2;

	private SmartHorizontalScrollListView shslv_pics;
	private SmartImageView siv_add;
	private LibListAdapter mAdapter;

	/**
	 * Cleared and refilled in place rather than replaced. getImageList returns this same list, so
	 * callers see every later change.
	 */
	private List<ImageAble> mImageList = new ArrayList<ImageAble>();
	private OnAddPictureFinished mOnAddPictureFinished;
	/**
	 * Overridden by the MaxImgWidth argument in getIntentData; a value of zero or less turns off
	 * both the sampling and the scaling in savePicture.
	 */
	private int mMaxImgWidth = 896;
	/** 拍照时相机写入的地址 */
	private Uri mCameraUri;
	/** 视图创建之前设置的按钮图片和可见性，按钮默认显示布局里的添加图片 */
	private int mButtonResId = 0;
	private int mButtonVisiable = View.VISIBLE;
	/** 调用者用 setData 交来过图片 */
	private boolean mHanded;

	public interface OnAddPictureFinished {
		/**
		 * 图片处理完成的回调，读取图片失败时 image 为 null
		 * 
		 * @param image 本地图片，getImageFilePath() 为临时jpg的路径
		 * @param position 加入列表时所在的位置
		 * @return true 继续执行默认处理(加入列表)，false 表示调用者自己处理
		 */
		public boolean onAddPicture(ImageAble image, int position);
	}

	/**
	 * @return 1拍照，2相册，其他弹框选择
	 */
	public abstract int getAddPictureType();

	/**
	 * @return 列表条目的 ViewHolderFactory.HolderType，0表示只显示 setData 交来的图片
	 */
	public abstract int getHolderType();

	/**
	 * @return true 表示已处理
	 */
	public abstract boolean onClickItem(int position, Object t);

	/**
	 * @return true 表示已处理，false 时从列表中删除这张图片
	 */
	public abstract boolean onClickDeleteItem(int position, Object t);

	public abstract void onListItemOtherOperate(int operType, int position, Object t);

	public abstract int getListHeightDp();

	public abstract int getListHorSpaceDp();

	/**
	 * @return 最多几张图片，0或负数表示不限制
	 */
	public abstract int getMaxPicture();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 相机返回前本进程可能已被回收
		if (savedInstanceState != null) {
			// Without this, a camera result that arrives after a recreation would carry no URI, so
			// handlePicture would save nothing and show the failure toast.
			mCameraUri = savedInstanceState.getParcelable("cameraUri");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored even when null; getParcelable then gives null back.
		outState.putParcelable("cameraUri", mCameraUri);
	}

	@Override
	protected void getIntentData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Keeps the current value, 896 unless changed, when the key is absent.
			mMaxImgWidth = bundle.getInt("MaxImgWidth", mMaxImgWidth);
		}
	}

	@Override
	protected View findViews(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.lib_views_addpicture, null);
		shslv_pics = (SmartHorizontalScrollListView) view.findViewById(R.id.lib_views_addpic_list);
		siv_add = (SmartImageView) view.findViewById(R.id.lib_views_addpic_btn_add);
		return view;
	}

	@Override
	protected void setListener() {
		siv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelecetedDialog();
			}
		});
		shslv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mImageList directly, so the adapter must show the list in
				// the same order.
				onClickItem(position, mImageList.get(position));
			}
		});
	}

	@Override
	protected void init() {
		// The add button becomes a square as tall as the list, with both sizes converted from dp;
		// for example 80dp at density 2 gives 160px.
		int height = HardWare.dip2px(mContext, getListHeightDp());
		shslv_pics.getLayoutParams().height = height;
		shslv_pics.setDividerWidth(HardWare.dip2px(mContext, getListHorSpaceDp()));
		siv_add.getLayoutParams().width = height;
		siv_add.getLayoutParams().height = height;
		// 没有列表类型时，列表只显示调用者用 setData 交来的图片
		mAdapter = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
				getHolderType() > 0 ? getHolderType() : ViewHolderFactory.HolderType.AddPicItem, true, mContext);
		mAdapter.setData(mImageList);
		shslv_pics.setAdapter(mAdapter);
		// The list shows when the subclass supplies an item type, or when setData was called
		// before the views existed; otherwise only the add button shows.
		shslv_pics.setVisibility(getHolderType() > 0 || mHanded ? View.VISIBLE : View.GONE);
		if (mButtonResId > 0) {
			siv_add.setImageResource(mButtonResId);
		}
		siv_add.setVisibility(mButtonVisiable);
	}

	/**
	 * 按 getAddPictureType() 拍照、打开相册或者弹框选择；已达到最多张数时只提示
	 */
	public void showSelecetedDialog() {
		// Uses the current count: with a maximum of 3 and 3 pictures present it only shows the
		// toast, and a maximum of 0 or less never blocks.
		if (getMaxPicture() > 0 && mImageList.size() >= getMaxPicture()) {
			HardWare.ToastShort(mContext, getString(R.string.lib_views_addpic_max, getMaxPicture()));
			return;
		}
		int type = getAddPictureType();
		if (ADD_TYPE_CAMERA == type) {
			takePhoto();
		} else if (ADD_TYPE_ALBUM == type) {
			pickFromAlbum();
		} else {
			List<String> items = Arrays.asList(getString(R.string.lib_views_addpic_camera), getString(R.string.lib_views_addpic_album));
			SmartIOSDialog dialog = new SmartIOSDialog(mContext, R.style.Dialog_Fullscreen, items);
			dialog.setOnDialogCallback(new SmartDialog.OnGenDialogCallback() {
				@Override
				public void onDialogCallback(boolean cancel, Object info) {
					// 位置与 items 的顺序一致：0拍照，1相册
					if (0 == (Integer) info) {
						takePhoto();
					} else {
						pickFromAlbum();
					}
				}
			});
			dialog.show();
		}
	}

	private void takePhoto() {
		try {
			// 相机把照片写入媒体库的新条目，返回后再读出来
			mCameraUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			// A null URI means the media store did not create the entry, so the camera is never
			// started.
			if (mCameraUri == null) {
				HardWare.ToastShort(mContext, getString(R.string.lib_views_addpic_failed));
				return;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
			// Gives the camera app write access to the URI it has to fill.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			// The catch also covers the case where no app can handle the intent, which reports the
			// same failure toast.
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (Exception e) {
			e.printStackTrace();
			HardWare.ToastShort(mContext, getString(R.string.lib_views_addpic_failed));
		}
	}

	private void pickFromAlbum() {
		try {
			// The picker returns the chosen image's content URI in the result data.
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUEST_ALBUM);
		} catch (Exception e) {
			e.printStackTrace();
			HardWare.ToastShort(mContext, getString(R.string.lib_views_addpic_failed));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_CAMERA == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				handlePicture(mCameraUri);
			} else if (mCameraUri != null) {
				// 取消拍照时删掉空的媒体库条目
				mContext.getContentResolver().delete(mCameraUri, null, null);
			}
			// Cleared after either outcome, so a later result cannot reuse an old URI;
			// handlePicture has already captured it in a final parameter.
			mCameraUri = null;
		} else if (REQUEST_ALBUM == requestCode && Activity.RESULT_OK == resultCode && data != null) {
			// Runs only for an OK result that has data; any other album result ends silently, with
			// no toast and no callback.
			handlePicture(data.getData());
		}
	}

	/**
	 * 在后台线程把图片存成临时jpg，完成后在UI线程回调
	 */
	private void handlePicture(final Uri uri) {
		// Sent before the thread starts, so the dialog is up while the file is written.
		HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String path = FileManager.getExTmpDirPath() + VeDate.getCurDateTime() + ".jpg";
				// A null uri short-circuits to false without touching the file system, and a null
				// path then tells onPictureSaved that saving failed.
				final boolean saved = uri != null && savePicture(uri, path);
				// Posting to mHandler brings the result back to the UI thread, where the list and
				// adapter can be touched.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The close message goes out before the callback, so the dialog is already
						// dismissed when the caller reacts.
						HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG);
						onPictureSaved(saved ? path : null);
					}
				});
			}
		}).start();
	}

	/**
	 * 读出图片，按拍摄方向转正，宽度大于 MaxImgWidth 时等比缩小，存为jpg
	 */
	private boolean savePicture(Uri uri, String path) {
		// The source is copied to a side file because BitmapFactory and ExifInterface read by
		// path, and it is read three times: once for its size, once for its pixels and once for
		// its orientation.
		String srcPath = path + ".src";
		InputStream in = null;
		FileOutputStream src = null;
		FileOutputStream out = null;
		try {
			in = mContext.getContentResolver().openInputStream(uri);
			if (in == null) {
				return false;
			}
			src = new FileOutputStream(srcPath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				src.write(buffer, 0, len);
			}
			// Closed here so the side file is complete before decoding; the finally block then
			// closes both streams again, quietly.
			src.close();
			in.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, options);
			// A size that is not positive means the data could not be decoded as an image.
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return false;
			}
			// 先按2的倍数采样，例如4000宽的照片、最大宽896时采样为2
			int sample = 1;
			// Halving stops when the next step would fall below the maximum. For a width of 4000
			// and a maximum of 896, 4000/2 and 4000/4 are both at least 896 while 4000/8 is not,
			// so the image is decoded 1000 wide.
			while (mMaxImgWidth > 0 && options.outWidth / (sample * 2) >= mMaxImgWidth) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
			if (bitmap == null) {
				return false;
			}
			Matrix matrix = new Matrix();
			// The remaining scale is exact: 1000 wide with a maximum of 896 gives 0.896, so the
			// result is 896 wide. It limits the width of the stored pixels, which becomes the
			// height after a 90 or 270 degree turn.
			if (mMaxImgWidth > 0 && bitmap.getWidth() > mMaxImgWidth) {
				float scale = (float) mMaxImgWidth / bitmap.getWidth();
				matrix.postScale(scale, scale);
			}
			// Only the three plain rotations are handled; any other EXIF orientation value leaves
			// the image unturned.
			int orientation = new ExifInterface(srcPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (ExifInterface.ORIENTATION_ROTATE_90 == orientation) {
				matrix.postRotate(90);
			} else if (ExifInterface.ORIENTATION_ROTATE_180 == orientation) {
				matrix.postRotate(180);
			} else if (ExifInterface.ORIENTATION_ROTATE_270 == orientation) {
				matrix.postRotate(270);
			}
			// createBitmap may return the source bitmap itself when the matrix changes nothing,
			// which is why result is compared with bitmap before it is recycled.
			Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			out = new FileOutputStream(path);
			// JPEG at quality 90; the flag that compress returns becomes the method's result.
			boolean compressed = result.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			if (result != bitmap) {
				result.recycle();
			}
			bitmap.recycle();
			return compressed;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return false;
		} finally {
			FileManager.closeQuietly(in);
			FileManager.closeQuietly(src);
			FileManager.closeQuietly(out);
			// The side file is deleted whatever the outcome, so only the final jpg at path can
			// remain.
			new File(srcPath).delete();
		}
	}

	/**
	 * Runs on the UI thread. The callback is called even on failure, with a null image, and
	 * position is the index the image would take, which is the current list size.
	 */
	private void onPictureSaved(String path) {
		ImageAble image = null;
		if (path != null) {
			image = new ImageAble();
			image.setLocalImagePath(path, 2002, true);
		} else {
			HardWare.ToastShort(mContext, getString(R.string.lib_views_addpic_failed));
		}
		int position = mImageList.size();
		// A false return keeps the image out of mImageList, and the callback then has to keep it
		// itself.
		if (mOnAddPictureFinished != null && !mOnAddPictureFinished.onAddPicture(image, position)) {
			return;
		}
		// After a failure nothing is added, even when the callback returned true.
		if (image != null) {
			mImageList.add(image);
			notifyList();
		}
	}

	private void notifyList() {
		if (mAdapter != null) {
			// setData is repeated before the notify so that the adapter always points at
			// mImageList.
			mAdapter.setData(mImageList);
			mAdapter.notifyDataSetChanged();
		}
	}

	public List<ImageAble> getImageList() {
		return mImageList;
	}

	/**
	 * 释放并清空已添加的图片
	 */
	public void releaseImageList() {
		// Each image is released before the list is cleared, so nothing left in the list still
		// holds its resources.
		for (ImageAble image : mImageList) {
			image.Release();
		}
		mImageList.clear();
		notifyList();
	}

	/**
	 * 用调用者的图片替换列表中的图片
	 */
	public void setData(List list) {
		// Set before any views exist, this flag makes init show the list later.
		mHanded = true;
		if (shslv_pics != null) {
			shslv_pics.setVisibility(View.VISIBLE);
		}
		mImageList.clear();
		// A null list just empties the pictures; every item must be an ImageAble, or the cast
		// throws ClassCastException.
		if (list != null) {
			for (Object item : list) {
				mImageList.add((ImageAble) item);
			}
		}
		notifyList();
	}

	public void setOnAddpicCallback(OnAddPictureFinished onAddPictureFinished) {
		mOnAddPictureFinished = onAddPictureFinished;
	}

	/**
	 * @param resid 添加按钮的图片
	 */
	public void setButton(int resid) {
		// Also stored so that init can apply it when the views are not created yet.
		mButtonResId = resid;
		if (siv_add != null) {
			siv_add.setImageResource(resid);
		}
	}

	public void setButtonVisiable(int visiable) {
		mButtonVisiable = visiable;
		if (siv_add != null) {
			siv_add.setVisibility(visiable);
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {
		// 列表条目的操作：arg1 为操作类型，arg2 为位置，obj 为图片
		if (MessageConstant.ListItemOperate == what) {
			if (SmartListActivity.GenListItemOperater.ClickDelete == arg1) {
				// The image is removed and released only when the subclass returns false; the
				// removal matches the object, not the position in arg2.
				if (!onClickDeleteItem(arg2, obj)) {
					mImageList.remove(obj);
					((ImageAble) obj).Release();
					notifyList();
				}
			} else {
				onListItemOtherOperate(arg1, arg2, obj);
			}
		}
	}

	@Override
	protected void onSearchFinised(int arg1, int arg2, Object obj) {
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
