/*
 * Binds image sources to the ImageViews that should show them, then draws a view once its image
 * has loaded. loadShowImage starts a load with an ImageListener and uses putTag to register the
 * source, the view and an optional list adapter under a string tag. When the load reports back,
 * the listener passes that tag on with MessageConstant.ImageChanged, and an Update method can look
 * the tag up and draw the bitmap. viewTags maps a view's hash code to the last tag given to it, so
 * a reused view ignores older results. getBZBitmap is a standalone helper that returns a grayscale
 * copy of a bitmap.
 */
package com.library.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.widget.ImageView;

import com.library.communication.MessageConstant;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;

import java.util.HashMap;
import java.util.Map;

public class ImagesNotifyer {
	/**
	 * Pending sources and their target views, keyed by tag. An entry stays until an Update method
	 * consumes it or Clear runs.
	 */
	Map<String, ImageAble> imageAbles = new HashMap<String, ImageAble>();
	Map<String, ImageView> imageViews = new HashMap<String, ImageView>();

	/**
	 * Maps view.hashCode() as a string to the newest tag for that view. Only an update whose tag
	 * matches this entry may draw.
	 */
	Map<String, String> viewTags = new HashMap<String, String>();

	/**
	 * Optional adapter per tag, which is told to refresh after its bitmap is drawn.
	 */
	Map<String, LibListAdapter> adapters = new HashMap<String, LibListAdapter>();

	public ImagesNotifyer() {

	}

	public void putTag(String tag, ImageAble imageAble, ImageView view) {
		putTag(tag, imageAble, view, null);
	}

	/**
	 * A null view is ignored. A null tag still overwrites the view's viewTags entry, so any
	 * earlier tag on that view stops matching and its late update is skipped.
	 */
	public void putTag(String tag, ImageAble imageAble, ImageView view,
			LibListAdapter adapter) {
		if (view == null)
			return;
		if (tag != null) {
			imageAbles.put(tag, imageAble);
			imageViews.put(tag, view);
		}
		viewTags.put(view.hashCode() + "", tag);
		if (adapter != null)
			adapters.put(tag, adapter);
	}

	/**
	 * 更新View对应的ImageAble
	 */
	public int[] UpdateBackgroundView(String tag) {
		int[] s = new int[2];
		ImageAble imageAble = imageAbles.get(tag);
		ImageView view = imageViews.get(tag);

		if (imageAble != null && view != null) {

			String hcode = view.hashCode() + "";

			// This fails when the view was rebound to another tag after this one was registered,
			// for example a list row scrolled to a new item. The old bitmap is then not drawn and
			// its entries are kept.
			if (tag.equals(viewTags.get(hcode))) {
				ImageCache.RecyclingBitmapDrawable bitmap = imageAble.getBitmap();
				// Drawing a recycled bitmap throws, so such a bitmap is skipped.
				if (bitmap != null && !bitmap.getBitmap().isRecycled()) {
					view.setBackgroundDrawable(bitmap);
					view.invalidate();
					s[0] = bitmap.getBitmap().getWidth();
					s[1] = bitmap.getBitmap().getHeight();

					LibListAdapter adapter = adapters.get(tag);
					if (adapter != null)
						adapter.notifyDataSetChanged();

				}
				imageAbles.remove(tag);
				imageViews.remove(tag);
				viewTags.remove(hcode);

				adapters.remove(tag);
			}
		}
		return s;
	}

	/**
	 * 更新View对应的ImageAble
	 */
	public int[] UpdateViewBackground(String tag) {
		int[] s = new int[2];
		ImageAble imageAble = imageAbles.get(tag);
		ImageView view = imageViews.get(tag);

		if (imageAble != null && view != null) {

			String hcode = view.hashCode() + "";

			if (tag.equals(viewTags.get(hcode))) {
				ImageCache.RecyclingBitmapDrawable bitmap = imageAble.getBitmap();
				if (bitmap != null && !bitmap.getBitmap().isRecycled()) {
					view.setBackgroundDrawable(bitmap);
					view.invalidate();
					s[0] = bitmap.getBitmap().getWidth();
					s[1] = bitmap.getBitmap().getHeight();

					LibListAdapter adapter = adapters.get(tag);
					if (adapter != null)
						adapter.notifyDataSetChanged();

				}
				imageAbles.remove(tag);
				imageViews.remove(tag);
				viewTags.remove(hcode);

				adapters.remove(tag);
			}
		}
		return s;
	}

	/**
	 * 更新View对应的ImageAble
	 */
	public int[] UpdateView(String tag) {
		int[] s = new int[2];
		ImageAble imageAble = imageAbles.get(tag);
		ImageView view = imageViews.get(tag);

		if (imageAble != null && view != null) {

			String hcode = view.hashCode() + "";

			if (tag.equals(viewTags.get(hcode))) {
				ImageCache.RecyclingBitmapDrawable bitmap = imageAble.getBitmap();
				if (bitmap != null && !bitmap.getBitmap().isRecycled()) {
					view.setImageDrawable(bitmap);
					view.invalidate();
					s[0] = bitmap.getBitmap().getWidth();
					s[1] = bitmap.getBitmap().getHeight();

					LibListAdapter adapter = adapters.get(tag);
					if (adapter != null)
						adapter.notifyDataSetChanged();

				}
				imageAbles.remove(tag);
				imageViews.remove(tag);
				viewTags.remove(hcode);

				adapters.remove(tag);
			}
		}
		return s;
	}

	/**
	 * The tag comes from imageAble.toString(), so two sources with the same string share one entry
	 * and the later registration replaces the earlier one. If LoadBitmap returns a drawable, it is
	 * shown at once. Otherwise a positive defaultImg is shown until the listener fires.
	 */
	public void loadShowImage(Handler handler, ImageAble imageAble,
			ImageView view, int defaultImg) {
		if (imageAble != null) {
			String tag = imageAble.toString();
			ImageCache.RecyclingBitmapDrawable drawable = imageAble.LoadBitmap(new ImageListener(
					handler, tag));
			putTag(tag, imageAble, view);
			if (drawable != null) {
				view.setImageDrawable(drawable);
			} else if (defaultImg > 0) {
				try {
					// Decoding a large resource can throw OutOfMemoryError. It is caught, so the
					// view keeps its current content.
					view.setImageResource(defaultImg);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();

				}
			}

		} else {

			if (defaultImg > 0) {
				try {
					view.setImageResource(defaultImg);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();

				}
			}
		}
	}

	/**
	 * 清零
	 */
	public void Clear() {
		if (imageAbles != null)
			imageAbles.clear();
		if (imageViews != null)
			imageViews.clear();
		if (viewTags != null)

			viewTags.clear();

		if (adapters != null)
			adapters.clear();

	}

	/**
	 * Carries the tag and handler for one load, so that load's completion can be routed back by
	 * tag.
	 */
	class ImageListener implements OnImageUpdateListener {
		String tag;
		Handler handler;

		ImageListener(Handler handler, String tag) {
			this.tag = tag;
			this.handler = handler;
		}

		@Override
		public void OnImageUpdate() {
			// A null tag sends nothing.
			if (tag != null)
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, tag);

		}

	}

	/**
	 * Returns a new ARGB_8888 bitmap of the same size with the original drawn at saturation 0,
	 * which gives a grayscale copy. The original bitmap is not changed.
	 */
	public static Bitmap getBZBitmap(Bitmap originalBitmap) {

		int width = originalBitmap.getWidth();
		int height = originalBitmap.getHeight();
		Bitmap mneedBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// 设置画布
		Canvas canvas = new Canvas(mneedBitmap);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		// drawBitmap uses the paint's alpha, and Color.WHITE is fully opaque, so the copy is drawn
		// at full opacity.
		paint.setColor(Color.WHITE);
		canvas.drawBitmap(originalBitmap, 0, 0, paint);
		return mneedBitmap;
	}
}
