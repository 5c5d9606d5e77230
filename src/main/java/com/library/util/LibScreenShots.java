/*
 * Draws a View into an ARGB_8888 Bitmap and passes it to an OnViewShotCallback, or saves the whole
 * window as a JPEG. The two callback methods post the drawing to the given handler's thread.
 * takeScreenShotAndSave draws directly when already on the main thread; otherwise it posts the
 * drawing there and waits. Failures, including a zero-sized view, end in onFail or a null result.
 */
package com.library.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;

import com.library.listener.OnViewShotCallback;
import com.library.manager.FileManager;

import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 界面截图
 */
public class LibScreenShots {

	/**
	 * 把view画到图片上；宽或高为0时返回null
	 */
	private static Bitmap drawView(View view, int width, int height) {
		// Guards createBitmap, which throws for zero sizes, for example when the view has not been
		// laid out yet.
		if (width <= 0 || height <= 0)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void callback(Bitmap bitmap, OnViewShotCallback callback) {
		if (callback == null)
			return;
		if (bitmap != null)
			callback.onSuccess(bitmap);
		else
			callback.onFail();
	}

	/**
	 * 截取ScrollView的全部内容（包括没有显示的部分）；在handler的线程中截图并回调
	 */
	public static void takeScorllViewShot(Context context, Handler handler, final ScrollView scrollView,
			final OnViewShotCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					int height = 0;
					// The ScrollView's own height covers only the visible window; adding up the
					// children's heights gives the full content.
					for (int i = 0; i < scrollView.getChildCount(); i++) {
						height += scrollView.getChildAt(i).getHeight();
					}
					bitmap = drawView(scrollView, scrollView.getWidth(), height);
				} catch (Throwable e) {
					// Because Throwable is caught, an OutOfMemoryError from a tall bitmap still
					// reaches the callback as onFail.
					e.printStackTrace();
				}
				callback(bitmap, callback);
			}
		});
	}

	/**
	 * 截取view；在handler的线程中截图并回调
	 */
	public static void takeViewShot(Handler handler, final View view, final OnViewShotCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = drawView(view, view.getWidth(), view.getHeight());
				} catch (Throwable e) {
					e.printStackTrace();
				}
				callback(bitmap, callback);
			}
		});
	}

	/**
	 * 截取整个界面存为jpg，返回文件路径，失败时返回null。可在后台线程调用，截图在主线程完成。
	 */
	public static String takeScreenShotAndSave(Activity activity) {
		final View decor = activity.getWindow().getDecorView();
		// A one-element array lets the inner Runnable hand the bitmap back to this method's
		// thread.
		final Bitmap[] shot = new Bitmap[1];
		Runnable draw = new Runnable() {
			@Override
			public void run() {
				try {
					shot[0] = drawView(decor, decor.getWidth(), decor.getHeight());
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};
		// On the main thread, posting and then waiting would block the thread that must run the
		// post, so the drawing runs directly.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			draw.run();
		} else {
			final CountDownLatch latch = new CountDownLatch(1);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					draw.run();
					latch.countDown();
				}
			});
			try {
				// Waits at most 10 seconds. If the drawing has not finished, shot[0] may still be
				// null and null is returned; an interrupt also returns null.
				latch.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				return null;
			}
		}
		if (shot[0] == null)
			return null;
		String path = FileManager.getExTmpDirPath() + VeDate.getCurDateTime() + ".jpg";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// JPEG quality is 90 out of 100; the path is returned once compress runs without
			// throwing.
			shot[0].compress(Bitmap.CompressFormat.JPEG, 90, out);
			return path;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
