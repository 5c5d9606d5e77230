/*
 * Builds a JPEG of a RelativeLayout that contains a MapView. The map's own snapshot bitmap is
 * drawn at the MapView's position, then each other visible child is drawn on top at its offset. An
 * optional LinearLayout is drawn below the layout, adding its height to the image. The file is
 * written to filePath after creating its parent folders; errors are printed, not thrown.
 */
package com.library.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps.MapView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 地图截图合成：地图控件画不到画布上，用地图自己的截图放在地图控件的位置，再画上布局中的其它控件
 */
public class ScreenShotHelper {

	/**
	 * 合成layout的截图存为jpg
	 *
	 * @param filePath  保存路径
	 * @param mapBitmap 地图的截图
	 * @param layout    包含地图的布局
	 * @param mapView   地图
	 */
	public static void saveScreenShot(String filePath, Bitmap mapBitmap, RelativeLayout layout, MapView mapView) {
		saveScreenShot(filePath, mapBitmap, layout, mapView, null);
	}

	/**
	 * 合成layout的截图，下面接上bottom，存为jpg
	 */
	public static void saveScreenShot(String filePath, Bitmap mapBitmap, RelativeLayout layout, MapView mapView,
			LinearLayout bottom) {
		int width = layout.getWidth();
		int height = layout.getHeight();
		int bottomHeight = bottom != null ? bottom.getHeight() : 0;
		// Example: a 1080×1500 layout with a 300 px bottom makes a 1080×1800 bitmap. A zero width
		// returns without writing anything.
		if (width <= 0 || height + bottomHeight <= 0)
			return;
		Bitmap bitmap = Bitmap.createBitmap(width, height + bottomHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (mapBitmap != null)
			canvas.drawBitmap(mapBitmap, mapView.getLeft(), mapView.getTop(), null);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			// The MapView is skipped so it does not paint over the snapshot; INVISIBLE and GONE
			// children are skipped too.
			if (child == mapView || child.getVisibility() != View.VISIBLE)
				continue;
			// save, translate and restore move the origin to each child's position, because
			// View.draw paints from its own 0,0.
			canvas.save();
			canvas.translate(child.getLeft(), child.getTop());
			child.draw(canvas);
			canvas.restore();
		}
		if (bottom != null) {
			canvas.save();
			// The bottom view starts at y = layout height, directly under the layout.
			canvas.translate(0, height);
			bottom.draw(canvas);
			canvas.restore();
		}
		FileOutputStream out = null;
		try {
			File file = new File(filePath);
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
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
