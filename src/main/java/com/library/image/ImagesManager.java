/*
 * Loads images from local files or by download, decodes them into RecyclingBitmapDrawable objects
 * and caches them in a single shared ImageCache, keyed by file path plus "_ScaleType_" plus the
 * scale type. Callers queue ImageInfo objects through takecare or pushQueue. A loop in
 * invokeDownloadManager polls the pending job count and runs downloadImg for each job, which
 * fetches one file for a whole job list and then sets bitmaps on the waiting ImageInfo objects or
 * reports failure. LoadBitmap(String,int) waits on the per-key local job flag that downloadImg
 * sets around the download. The static scale arrays are filled only when the constructor runs, so
 * the static getters return null until getInstance has been called once.
 */
package com.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ScrollView;

import com.library.communication.HttpClient;
import com.library.image.ImageCache.RecyclingBitmapDrawable;
import com.library.manager.AsyncTaskManager;
import com.library.manager.FileManager;
import android.util.Base64;
import com.library.util.HardWare;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

public class ImagesManager {
	/**
	 * Pixel-count threshold, not bytes: 1024*300*5 = 1,536,000 pixels, cut to 76,800 before
	 * Honeycomb. Images with more pixels than this are decoded at inSampleSize 2 when no target
	 * size is given.
	 */
	public static long SIZE_LIMIT = 1024 * 300 * 5l;
	private ImageCache imagePool = null;
	static String TAG = "ImagesManager";
	static final int cornerSize = 13;

	static int[] ThumNailScale;
	static int[] QuarterGalleryScale;
	static int[] ForthScale;
	static int[] FifthScale;
	static int[] SmallGalleryScale;
	static int[] MiddleGalleryScale;
	static int[] LargeGalleryScale;
	/**
	 * Read by the invokeDownloadManager loop and set by stop and destroy. Nothing in this class
	 * clears it, so a stopped manager only runs again after destroy and a fresh getInstance.
	 */
	private volatile boolean stop = false;

	/**
	 * Load sizes are capped versions of the display sizes. The display size is used only when its
	 * width is from 1 to 160 (or 240, or 320); otherwise a fixed square is used. For example, a
	 * small-gallery scale of [324,324] loads at [160,160].
	 */
	static int[] SmallGalleryScaleForLoad;
	static int[] MiddleGalleryScaleForLoad;
	static int[] LargeGalleryScaleForLoad;
	static int[] OrderGalleryScale;

	private ImagesManager() {
		// This rewrites the static field each time an instance is built, so the lower limit
		// applies to all static decoders afterwards.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			SIZE_LIMIT = 1024 * 75l;
		}
		ThumNailScale = HardWare.getSquareScale(0.4);
		QuarterGalleryScale = ForthScale = HardWare.getSquareScale(0.25);
		FifthScale = HardWare.getSquareScale(0.2);
		OrderGalleryScale = HardWare.getSquareScale(0.15625);

		SmallGalleryScale = HardWare.getSquareScale(0.3);
		// A width of 0 also falls back to the fixed size, so the load size never stays [0,0].
		if (SmallGalleryScale[0] <= 160 && SmallGalleryScale[0] != 0)
			SmallGalleryScaleForLoad = SmallGalleryScale;
		else {
			SmallGalleryScaleForLoad = new int[2];
			SmallGalleryScaleForLoad[0] = 160;
			SmallGalleryScaleForLoad[1] = 160;
		}
		MiddleGalleryScale = HardWare.getSquareScale(0.5);

		if (MiddleGalleryScale[0] <= 240 && MiddleGalleryScale[0] != 0)
			MiddleGalleryScaleForLoad = MiddleGalleryScale;
		else {
			MiddleGalleryScaleForLoad = new int[2];
			MiddleGalleryScaleForLoad[0] = 240;
			MiddleGalleryScaleForLoad[1] = 240;
		}
		LargeGalleryScale = HardWare.getSquareScale(0.7);
		if (LargeGalleryScale[0] <= 320 && LargeGalleryScale[0] != 0)
			LargeGalleryScaleForLoad = LargeGalleryScale;
		else {
			LargeGalleryScaleForLoad = new int[2];
			LargeGalleryScaleForLoad[0] = 320;
			LargeGalleryScaleForLoad[1] = 320;
		}
		imagePool = new ImageCache();
		FileManager.mkDirs();
	}

	/**
	 * Only ends the download loop at its next check. Cached bitmaps and queued jobs are left in
	 * place.
	 */
	public void stop() {
		stop = true;
	}

	/**
	 * Clears the singleton reference, so the next getInstance builds a new manager with a fresh
	 * cache and recomputed scales. Methods that check imagePool become no-ops on this old object.
	 */
	public void destroy() {
		stop = true;
		if (imagePool != null) {
			imagePool.freeAll();
		}
		instance = null;
		imagePool = null;
	}

	/**
	 * Empties the cache but keeps the manager and its loop usable, unlike destroy.
	 */
	public void release() {
		if (imagePool != null) {
			imagePool.freeAll();
		}
	}

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed object
	 * to other threads.
	 */
	static volatile ImagesManager instance;

	/**
	 * Lazily creates the single instance. The second null check inside the lock stops two racing
	 * threads from each building a manager.
	 */
	public static ImagesManager getInstance() {
		if (instance == null) {
			synchronized (ImagesManager.class) {
				if (instance == null) {
					instance = new ImagesManager();
				}

			}
		}
		return instance;
	}

	public static int[] getThuWccnailScale() {
		return ThumNailScale;
	}

	public static int[] getSmallGalleryScale() {
		return SmallGalleryScale;
	}

	public static int[] getQuarterGalleryScale() {
		return QuarterGalleryScale;
	}

	public static int[] getForthScale() {
		return ForthScale;
	}

	public static int[] getFifthScale() {
		return FifthScale;
	}

	public static int[] getSixthScale() {
		return OrderGalleryScale;
	}

	private static int[] getSmallGalleryScaleForLoad() {
		return SmallGalleryScaleForLoad;
	}

	public static int[] getMiddleGalleryScale() {
		return MiddleGalleryScale;
	}

	private static int[] getMiddleGalleryScaleForLoad() {
		return MiddleGalleryScaleForLoad;
	}

	public static int[] getLargeGalleryScale() {
		return LargeGalleryScale;
	}

	private static int[] getLargeGalleryScaleForLoad() {
		return LargeGalleryScaleForLoad;
	}

	/**
	 * Queues only images marked as existing, not yet local and not already loading. Because
	 * pushQueue sets isLoading, repeated calls for the same ImageInfo queue it once.
	 */
	public void takecare(ImageInfo curImg) {
		if (null == curImg) {
			return;
		}

		if (curImg.isPhotoExisted && !curImg.isPhotoLocalized
				&& !curImg.isLoading) {
			pushQueue(curImg);
		}

	}

	/**
	 * Operation code 3 on the cache's job queue yields the next job key, and code 4 yields the
	 * ImageInfo list for a key. It returns null once destroy has cleared the cache.
	 */
	private String getLoadImgJobKey() {
		if (imagePool != null) {
			return (String) imagePool.operateImageJobQueue(null, 3, null);
		}

		return null;
	}

	private ArrayList<ImageInfo> getLoadImgJobList(String jobKey) {
		if (imagePool != null) {
			return (ArrayList<ImageInfo>) imagePool
					.operateImageJobQueue(jobKey, 4, null);
		}

		return null;
	}

	/**
	 * isLoading is set before queuing so takecare skips this image while it is pending. The key
	 * pairs the file path with the scale type, so one file at two scale types forms two jobs.
	 */
	public void pushQueue(ImageInfo curImg) {
		if (imagePool != null && curImg != null) {
			curImg.isLoading = true;
			String key = curImg.getFilePath() + "_ScaleType_"
					+ curImg.getScaleType();
			imagePool.operateImageJobQueue(key, 0, curImg);
		}
	}

	/**
	 * Returns what putObject returns, not value itself, so callers should keep the returned
	 * drawable. A null value returns null and leaves the cache untouched.
	 */
	public RecyclingBitmapDrawable pushQueue(String key,
			RecyclingBitmapDrawable value) {
		if (imagePool != null && value != null) {
			return imagePool.putObject(key, value);
		}

		return null;
	}

	public RecyclingBitmapDrawable getBitmapCache(String key) {
		if (imagePool != null) {
			return imagePool.getObject(key);
		}
		return null;
	}

	public void freeBitmap(String key) {
		if (imagePool != null && key != null) {
			imagePool.freeObject(key);
		}
	}

	public int getLoadImageNums() {
		if (imagePool != null) {
			return imagePool.getLoadImageNums();
		}

		return 0;
	}

	/**
	 * Blocking loop meant for a dedicated thread. Priority 6 is a positive nice value, below the
	 * default of 0.
	 */
	public void invokeDownloadManager() {
		try {
			android.os.Process.setThreadPriority(6);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The pending count is fetched again only when this local counter reaches zero. With 3
		// pending jobs, the loop dispatches three downloads over three 10 ms iterations before it
		// asks again.
		int remainJobs = 0;
		try {
			while (!stop) {
				if (remainJobs == 0) {
					remainJobs = getLoadImageNums();
				}
				if (remainJobs > 0) {

					// 下载图片
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						downloadImg();
					} else {
						AsyncTaskManager.executeDownloadImgAsyncTask(
								new DownloadImgAsyncTask(), null);
					}

					remainJobs--;
				}
				// The pause keeps the loop from spinning. An interrupt throws here and ends the
				// loop through the catch below.
				Thread.sleep(10);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs one downloadImg call off the loop thread. Exceptions are printed and swallowed, so a
	 * failed job does not stop later tasks.
	 */
	private class DownloadImgAsyncTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			try {
				android.os.Process.setThreadPriority(6);

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				downloadImg();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Takes one job key and its list, downloads the file once using the first entry's path and
	 * URL, then updates every non-freed entry in the list. Each path ends with operation code 2 on
	 * the job key, including when the list is missing or every entry was freed.
	 */
	private void downloadImg() {
		String jobKey = getLoadImgJobKey();
		ArrayList<ImageInfo> curJobs = getLoadImgJobList(jobKey);
		// 如果该任务已经被取消了：
		if (curJobs == null) {
			imagePool.operateImageJobQueue(jobKey, 2, null);
			return;
		} else synchronized (imagePool) {

			// Runs under the imagePool lock, like the success branch below. If every entry is
			// marked free, the job is closed without any download.
			int size = curJobs.size();
			int actualSize = 0;
			for (int i = 0; i < size; i++) {
				if (curJobs.get(i).isFree) {
					continue;
				}
				actualSize++;
			}
			if (actualSize == 0) {
				imagePool.operateImageJobQueue(jobKey, 2, null);
				return;
			}

		}
		// The first entry may itself be free; its path and URL still drive the download for the
		// whole list.
		ImageInfo curImg = curJobs.get(0);

		// With no usable SD card, changeFilePath lets the ImageInfo pick another path before the
		// existence check.
		if (!HardWare.isSDCardAvailable() || HardWare.isSDCardFull()) {
			curImg.changeFilePath();
		}

		// A file already on disk skips the download entirely and counts as success.
		boolean flag1 = new File(curImg.getFilePath()).exists();
		boolean flag2 = false;
		// 之前没有下载过
		if (flag1 != true) {
			// Flag 0 marks the key as downloading and flag 1 as finished, whether or not LoadFile
			// succeeded. LoadBitmap(String,int) polls this flag.
			imagePool.putLocalImageJob(jobKey, 0);
			flag2 = HttpClient
					.LoadFile(curImg.getCurUrl(), curImg.getFilePath());

			imagePool.putLocalImageJob(jobKey, 1);
		}

		// 下载出错或者原来就没有
		if ((flag1 == true || flag2 == true) == false) {

			try {
				ArrayList<ImageInfo> curJobsTemp = getLoadImgJobList(jobKey);
				if (curJobsTemp != null) {

					int size = curJobsTemp.size();
					for (int i = 0; i < size; i++) {

						ImageInfo curImgTemp = curJobsTemp.get(i);

						if (null == curImgTemp || curImgTemp.isFree) {
							continue;
						}

						// 如果当前图片路径不为空，和改变前的不相等，而且当前图片路径不等于网络地址，则重新放入异步线程去加载
						String curFilePath = curImgTemp.getFilePath();
						// getFilePath is read before and after getNextUrl. The first branch fires
						// only when that call changed the path, a next URL exists and the image is
						// not local. It then re-queues the image to try that URL.
						String curUrl = curImgTemp.getNextUrl();
						// 如果需要使用备用链接或者链接的文件，还没有下载完毕，则把它push到队列中去
						if ((!curFilePath.equals(curImgTemp.getFilePath()) && curUrl != null)
								&& !curImgTemp.isPhotoLocalized) {
							pushQueue(curImgTemp);
						}
						// 将本地图片设置上
						else if (curImgTemp.isPhotoLocalized) {
							curImgTemp.loadAndSetBmp(true);
							curImgTemp.isLoading = false;
						}
						// 没有此图片的链接信息（网络**和本地）
						else if (curFilePath.equals(curImgTemp.getFilePath())) {
							// The path is unchanged, so no other source is left: the image is
							// marked missing and its failure callback is called.
							curImgTemp.isPhotoExisted = false;
							curImgTemp.NotifyImageLoadFailure();
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Closes the job whether or not the loop threw.
			imagePool.operateImageJobQueue(jobKey, 2, null);
		}
		// 如果下载成功或者本地就有该图片
		else synchronized (imagePool) {
			try {
				ArrayList<ImageInfo> curJobsTemp = getLoadImgJobList(jobKey);
				int size = curJobsTemp.size();
				for (int i = 0; i < size; i++) {

					ImageInfo curImgTemp = curJobsTemp.get(i);
					if (null == curImgTemp || curImgTemp.isFree) {
						continue;
					}
					curImgTemp.loadAndSetBmp(true);
					curImgTemp.isPhotoLocalized = true;
					curImgTemp.isLoading = false;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			imagePool.operateImageJobQueue(jobKey, 2, null);

		}

	}

	/**
	 * Maps scale type codes to a target [width,height] for display. Codes 2007 and 2015 to 2017
	 * are computed from getScaleRatio; unknown codes give [0,0]. Most cases return the shared
	 * static arrays themselves, so writing into the result changes them for every caller.
	 */
	public static int[] getScale(int ScaleType) {
		int[] scale = new int[2];
		switch (ScaleType) {

		case 2002:
			scale = getThuWccnailScale();
			break;
		case 2003:
			scale = getSmallGalleryScale();
			break;
		case 2004:
			scale = getMiddleGalleryScale();
			break;
		case 2005:
			scale = getLargeGalleryScale();
			break;
		case 2006:
			scale = getQuarterGalleryScale();
			break;
		case 2007:
			scale = HardWare.getScale(1.0, getScaleRatio(2007));
			break;
		case 2015:
			scale = HardWare.getScale(1.0, getScaleRatio(2015));
			break;
		case 2016:
			scale = HardWare.getScale(1.0, getScaleRatio(2016));
			break;
		case 2017:
			scale = HardWare.getScale(1.0, getScaleRatio(2017));
			break;
		case 2009:
			scale = getForthScale();
			break;
		case 2010:
			scale = getFifthScale();
			break;
		case 2011:
			scale = getSixthScale();
			break;

		default:
			scale[0] = 0;
			scale[1] = 0;
			break;
		}
		return scale;
	}

	/**
	 * Sizes used for decoding. 2003 to 2005 use the capped load sizes. 2012 gives [-1,-1], which
	 * LoadBitmap treats as full size (sample 1). Codes such as 2006, 2009 to 2011 and 2015 to 2017
	 * fall to [0,0], meaning full size unless the pixel count exceeds SIZE_LIMIT.
	 */
	private static int[] getScaleForLoad(int ScaleType) {
		int[] scale = null;
		switch (ScaleType) {

		case 2002:
			scale = getThuWccnailScale();
			break;
		case 2003:
			scale = getSmallGalleryScaleForLoad();
			break;
		case 2004:
			scale = getMiddleGalleryScaleForLoad();
			break;
		case 2005:
			scale = getLargeGalleryScaleForLoad();
			break;

		case 2012:
			scale = new int[2];
			scale[0] = -1;
			scale[1] = -1;
			break;
		case 2007:

			scale = HardWare.getScale(1.0, getScaleRatio(2007));
			break;
		default:
			scale = new int[2];

			scale[0] = 0;
			scale[1] = 0;
			break;
		}
		return scale;
	}

	/**
	 * Every branch yields RGB_565, so all scale types, 2013 included, decode the same way.
	 */
	private static Bitmap.Config getRGBConfigForLoad(int ScaleType) {
		Bitmap.Config valueRGB = Bitmap.Config.RGB_565;
		switch (ScaleType) {

		case 2013:
			valueRGB = Bitmap.Config.RGB_565;
			break;
		default:
			break;
		}
		return valueRGB;
	}

	/**
	 * Decodes synchronously from the file, with no cache lookup and no cache insert.
	 */
	public static RecyclingBitmapDrawable DirectLoadBitmap(String filePath,
			int ScaleType) {

		if (null == filePath) {
			return null;
		}

		RecyclingBitmapDrawable bitmapDrawable = LoadBitmap(filePath,
				getScaleForLoad(ScaleType), getRGBConfigForLoad(ScaleType));
		return bitmapDrawable;
	}

	/**
	 * Pure cache lookup; returns null on a miss and never decodes.
	 */
	public RecyclingBitmapDrawable LoadBitmapFromPool(ImageInfo imageInfo) {
		String key = imageInfo.getFilePath() + "_ScaleType_"
				+ imageInfo.ScaleType;
		return imagePool.getObject(key);
	}

	/**
	 * Always decodes again and replaces the cache entry through updateObject. When decoding fails,
	 * including files the size guard rejects, the file is deleted.
	 */
	public RecyclingBitmapDrawable ForceLoadBitmap(String filePath,
			int ScaleType) {

		if (null == filePath) {
			return null;
		}

		String key = filePath + "_ScaleType_" + ScaleType;
		RecyclingBitmapDrawable bitmapDrawable = DirectLoadBitmap(filePath,
				ScaleType);
		if (bitmapDrawable != null) {
			bitmapDrawable = imagePool.updateObject(key, bitmapDrawable);
		} else {
			FileManager.deleteFile(filePath);
		}

		return bitmapDrawable;

	}

	/**
	 * Waits for a pending download of this key. Flag 0 sleeps 100 ms and polls again. Flag 1
	 * serves the cached drawable or decodes and caches it. Any other value ends the loop after one
	 * 100 ms sleep and returns null.
	 */
	public RecyclingBitmapDrawable LoadBitmap(String filePath, int ScaleType) {
		if (null == filePath) {
			return null;
		}

		String key = filePath + "_ScaleType_" + ScaleType;

		int flag = -1;
		// 0 表示仍在下载，1 表示已下载到本地
		do {
			flag = imagePool.getLocalImageJob(key);
			if (flag == 1) {
				RecyclingBitmapDrawable bitmapDrawable = imagePool
						.getObject(key);
				if (null == bitmapDrawable) {
					bitmapDrawable = DirectLoadBitmap(filePath, ScaleType);
					if (bitmapDrawable != null) {
						bitmapDrawable = imagePool.putObject(key,
								bitmapDrawable);
					} else {
						FileManager.deleteFile(filePath);
					}

					// The local job entry is dropped only after this call has decoded the file. A
					// cache hit leaves it in place.
					imagePool.removeLocalImageJob(key);
				}
				return bitmapDrawable;
			} else {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}

			}
		} while (flag == 0);

		return null;
	}

	/**
	 * Chooses a sample size from the width alone. Widths up to 640 give 1, 641 to 1280 give 2,
	 * 1281 to 1920 give 4 and wider give 8. A width of exactly 1920 gets 4, and an undecodable
	 * file (outWidth -1) gets 1.
	 */
	public static int getSample(String filePath) {
		int inSampleSize = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		if (options.outWidth <= 640) {
			inSampleSize = 1;
		} else if (options.outWidth <= 1280) {
			inSampleSize = 2;
		} else if (options.outWidth <= 1920) {
			inSampleSize = 4;
		} else if (options.outWidth >= 1920) {
			inSampleSize = 8;
		}
		return inSampleSize;
	}

	/**
	 * Files under 100 bytes or over 32 MiB (33,554,432 bytes) are rejected before any decoding. If
	 * getBitmapOptions returns null, the dereference below throws into the catch and the method
	 * returns null.
	 */
	private static RecyclingBitmapDrawable LoadBitmap(String filePath,
			int[] scale, Bitmap.Config value) {
		long fileSize = FileManager.getFileSize(filePath);
		if (fileSize < 100 || fileSize > 1024 * 1024 * 32) {
			return null;
		}

		try {
			BitmapFactory.Options option = getBitmapOptions(filePath);
			int inSampleSize = 1;

			if (scale[0] == 0 && scale[1] == 0) {

				// 像素总数比较大的时候，采样率置为2，即返回图片大小原来的1/4
				if (option.outHeight * option.outWidth > SIZE_LIMIT) {
					inSampleSize = 2;
				}
			} else if (scale[0] != -1 && scale[1] != -1) {
				// Rounds to the nearest whole ratio and keeps the larger axis. For 1000x800 at
				// target 160x160: (1000+80)/160 = 6 and (800+80)/160 = 5, so the sample is 6. An
				// image under half the target width can yield 0.
				int v1 = (option.outWidth + scale[0] / 2) / scale[0];
				int v2 = (option.outHeight + scale[1] / 2) / scale[1];
				inSampleSize = (v1 > v2) ? v1 : v2;
			} else {
				inSampleSize = 1;
			}

			return decodeFile(filePath, inSampleSize, value);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Owns the stream it opens and closes it in finally; close errors are ignored. Open or decode
	 * errors give null.
	 */
	public static RecyclingBitmapDrawable decodeFile(String filePath,
			int scale, Bitmap.Config value) {
		RecyclingBitmapDrawable bitmap = null;
		FileInputStream fi = null;
		try {
			fi = new FileInputStream(new File(filePath));
			bitmap = decodeBitmap(fi, scale, value);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (null != fi) {
				try {
					fi.close();
				} catch (Exception e1) {
				}
			}
		}
	}

	/**
	 * Same as the overload above, with RGB_565 implied by decodeBitmap.
	 */
	public static RecyclingBitmapDrawable decodeFile(String filePath, int scale) {
		RecyclingBitmapDrawable bitmap = null;
		FileInputStream fi = null;
		try {
			fi = new FileInputStream(new File(filePath));
			bitmap = decodeBitmap(fi, scale);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (null != fi) {
				try {
					fi.close();
				} catch (Exception e1) {
				}
			}
		}
	}

	/**
	 * new File(URI) accepts only absolute file: URIs. Any other URI throws here and results in
	 * null.
	 */
	public static RecyclingBitmapDrawable decodeFile(URI img, int scale) {
		RecyclingBitmapDrawable bitmap = null;
		FileInputStream fi = null;
		try {
			fi = new FileInputStream(new File(img));
			bitmap = decodeBitmap(fi, scale);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (null != fi) {
				try {
					fi.close();
				} catch (Exception e1) {
				}
			}
		}
	}

	/**
	 * Caches resource bitmaps under "decodeResource@" plus the id. A hit is put back into the
	 * cache again. A failed decode returns null and caches nothing.
	 */
	public RecyclingBitmapDrawable getCacheBitmapByResId(Context context,
			int resId) {
		String key = "decodeResource@" + resId;
		RecyclingBitmapDrawable bitmapDrawable = getInstance().getBitmapCache(
				key);
		if (bitmapDrawable == null) {
			bitmapDrawable = decodeResource(context, resId);
		}
		return pushQueue(key, bitmapDrawable);
	}

	/**
	 * Uses the same key format as getCacheBitmapByResId, so it frees what that method cached.
	 */
	public void freeCacheBitmapByResId(int resId) {
		String key = "decodeResource@" + resId;
		freeBitmap(key);
	}

	/**
	 * Opens the resource twice: once to read its bounds and once to decode. At or above SIZE_LIMIT
	 * pixels the sample is 2.
	 */
	public static RecyclingBitmapDrawable decodeResource(Context context,
			int resId) {
		RecyclingBitmapDrawable bitmap = null;
		InputStream fi = null;
		try {
			BitmapFactory.Options option = getBitmapOptions(context, resId);
			int inSampleSize = 1;

			if (option.outHeight * option.outWidth < SIZE_LIMIT) {
				inSampleSize = 1;
			} else {
				inSampleSize = 2;
			}

			fi = context.getResources().openRawResource(resId);
			bitmap = decodeBitmap(fi, inSampleSize);
			return bitmap;
		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
			System.gc();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return bitmap;
		} finally {
			if (null != fi) {
				try {
					fi.close();
				} catch (Exception e1) {
				}
			}
		}
	}

	/**
	 * inJustDecodeBounds fills outWidth and outHeight without allocating pixels. Any failure
	 * returns null.
	 */
	private static BitmapFactory.Options getBitmapOptions(Context context,
			int resId) {
		InputStream fi = null;

		try {
			fi = context.getResources().openRawResource(resId);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fi, null, opts);
			return opts;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (null != fi) {
				try {
					fi.close();
				} catch (Exception e1) {
				}
			}
		}
		return null;
	}

	/**
	 * Closes the stream it is given, so the caller must not use it afterwards.
	 */
	private static BitmapFactory.Options getBitmapOptions(FileInputStream fi) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(fi, null, opts);
			return opts;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != fi) {
				try {
					fi.close();
				} catch (Exception e1) {
				}
			}
		}
		return null;
	}

	private static BitmapFactory.Options getBitmapOptions(String filePath) {
		try {
			// The stream opened here is closed by the overload it is passed to. A missing file
			// returns null.
			FileInputStream fi = new FileInputStream(new File(filePath));
			return getBitmapOptions(fi);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Does not close the stream; the caller does. If decodeStream returns null, a drawable
	 * wrapping a null bitmap is still returned. An OutOfMemoryError requests a GC and returns
	 * null.
	 */
	private static RecyclingBitmapDrawable decodeBitmap(InputStream fi,
			int sampleSize, Bitmap.Config value) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = sampleSize;
			opts.inPreferredConfig = value;
			Bitmap bmp = BitmapFactory.decodeStream(fi, null, opts);

			return new RecyclingBitmapDrawable(null, bmp);
		} catch (Exception e1) {
			return null;
		} catch (OutOfMemoryError e2) {
			e2.printStackTrace();
			System.gc();
			return null;
		}
	}

	private static RecyclingBitmapDrawable decodeBitmap(InputStream fi,
			int sampleSize) {

		return decodeBitmap(fi, sampleSize, Bitmap.Config.RGB_565);
	}

	/**
	 * Encodes the whole bitmap as JPEG at the given quality. A close failure returns null even
	 * though the bytes were already produced.
	 */
	public static byte[] getBitmapByte(Bitmap bitmap, int curQuality) {
		byte[] result = null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = curQuality;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		result = baos.toByteArray();

		try {
			baos.flush();
			baos.close();
		} catch (Exception e) {
			return null;
		}

		return result;
	}

	public static Bitmap getBitmapByBase64(String baseString) {

		// Flag 0 is Base64.DEFAULT. Malformed Base64 throws IllegalArgumentException, which is not
		// caught. Bytes that are not an image make decodeByteArray return null.
		byte[] bytes = Base64.decode(baseString.getBytes(), 0);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Uses a default JPEG quality of 90.
	 */
	public static boolean SaveBitmap(Bitmap bmp, String path) {
		return SaveBitmap(bmp, path, 90);
	}

	/**
	 * A null bitmap returns false without creating the file. Otherwise any existing file at path
	 * is overwritten.
	 */
	public static boolean SaveBitmap(Bitmap bmp, String path, int quality) {
		File f = new File(path);
		if (bmp != null) {
			BufferedOutputStream bos = null;
			try {
				// 得到一个扩充文件输出流
				bos = new BufferedOutputStream(
						new FileOutputStream(f));
				// 将图片以JPEG格式存储到输出流中
				bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				// 强制刷新以便写入文件
				bos.flush();
				bos.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				FileManager.closeQuietly(bos);
			}
		}
		return false;
	}

	/**
	 * Returns a new filtered bitmap rotated by curAngle, or the input itself if creation throws.
	 * The input is never recycled here.
	 */
	public static Bitmap Rotate(Bitmap bitmap, float curAngle) {

		if (bitmap == null) {
			return null;
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.postRotate(curAngle);
		Bitmap rotateBitmap = null;
		try {
			rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
					matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
			return bitmap;
		}

		if (rotateBitmap != null) {
			return rotateBitmap;
		}

		return bitmap;
	}

	/**
	 * Hands the key to delayFreeObject instead of freeObject, using the same key format as the
	 * loaders.
	 */
	public void freeImage(String filePath, int ScaleType) {
		if (null == filePath || imagePool == null) {
			return;
		}

		String key = filePath + "_ScaleType_" + ScaleType;

		imagePool.delayFreeObject(key);

	}

	public int ShowImagePoolNum() {
		if (imagePool != null) {
			return imagePool.getCacheNum();
		}
		return 0;
	}

	/**
	 * Scales so the shorter side equals sizeEdge when it is longer. For example, 3000x2000 with
	 * sizeEdge 800 scales by 0.4 to 1200x800, while 600x900 stays unscaled. Square images use the
	 * height branch. The output file is opened, and so truncated, before scaling begins.
	 */
	public static void CompressBitmap(Bitmap bitmap, File f, int sizeEdge) {

		if (bitmap != null) {
			try {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(f));
				// 得到图片的宽，高
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				// 设置想要的大小
				int newWidth = sizeEdge;
				int newHeight = sizeEdge;
				// 计算缩放比例
				float scaleWidth = 1;

				// 取得想要缩放的matrix参数
				Matrix matrix = new Matrix();
				if (width < height) {
					if (width > newWidth) {
						scaleWidth = (float) newWidth / width;
						matrix.setScale(scaleWidth, scaleWidth);
					}
				} else {
					if (height > newHeight) {
						scaleWidth = (float) newHeight / height;
						matrix.setScale(scaleWidth, scaleWidth);
					}
				}

				Bitmap newbm = null;
				if (scaleWidth < 1) {
					// 得到新的图片
					newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height,
							matrix, true);
				} else {
					newbm = bitmap;
				}

				newbm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();

			} catch (Exception e) {
				e.printStackTrace();

			}

		}

	}

	/**
	 * 从控件当中获取屏幕
	 */
	public static boolean getScreenCutByView(ScrollView curScrollView,
			String imgPath) {

		// Height is the sum of the children's heights, and each child's background is set to white
		// permanently before drawing. Zero width or height makes createBitmap throw, which is not
		// caught here. The capture is then stored as JPEG under 100 KB where possible.
		if (curScrollView == null) {
			return false;
		}

		int maxHeigth = 0;
		for (int i = 0; i < curScrollView.getChildCount(); i++) {
			maxHeigth += curScrollView.getChildAt(i).getHeight();
			curScrollView.getChildAt(i).setBackgroundColor(
					Color.parseColor("#ffffff"));
		}
		Bitmap bitmap = Bitmap.createBitmap(
				curScrollView.getMeasuredWidth(), // MeasuredWidth是View的潜在值，是由setMeasuredDimension决定的
				maxHeigth, Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmap);

		curScrollView.draw(canvas);

		return compressImageBySize(bitmap, (100), imgPath);

	}

	// 按质量压缩图片直到不超过 i_nMaxSize KB，并写入 filePath
	public static boolean compressImageBySize(Bitmap i_pBitmap,
			int i_nMaxSize, String filePath) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

		// Quality 100 is encoded twice before dropping by 10 down to 0. The test uses whole KB, so
		// with a 100 KB limit up to 103,423 bytes pass. If even quality 0 is too large, that
		// result is still written and true is returned.
		int i = 100;
		i_pBitmap.compress(Bitmap.CompressFormat.JPEG, i, outputStream);
		while ((outputStream.toByteArray().length / 1024) > i_nMaxSize && i >= 0) { // 如果压缩后大于max，则降低质量压缩
			outputStream.reset(); // 重置baos即清空baos
			i_pBitmap.compress(Bitmap.CompressFormat.JPEG, i, outputStream);
			i -= 10;
		}

		try {

			// Writes the final buffer in one call. Any I/O error returns false.
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(filePath));
			bos.write(outputStream.toByteArray());
			outputStream.flush();
			outputStream.close();
			bos.flush();
			bos.close();
			return true;

		} catch (Exception e) {

			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Fraction used by getScale for the computed scale types; codes not listed give -1.
	 */
	public static double getScaleRatio(int ScaleType) {
		switch (ScaleType) {
		case 2007:
			return 0.6;

		case 2002:
			return 1;
		case 2017:
			return 0.4375;
		case 2016:
			return 0.28125;
		case 2015:
			return 0.1875;
		default:
			return -1;

		}
	}
}
