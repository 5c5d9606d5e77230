package com.library.util;

import android.graphics.Bitmap;

/**
 * 图片模糊
 */
public class FastBlurUtil {

	/**
	 * 三次盒式模糊，近似高斯模糊
	 *
	 * @param bitmap           原图
	 * @param radius           模糊半径（像素），小于1时不模糊
	 * @param canReuseInBitmap 为true且原图可改时直接改原图，否则在副本上模糊
	 * @return 模糊后的图
	 */
	public static Bitmap doBlur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
		Bitmap result;
		if (canReuseInBitmap && bitmap.isMutable())
			result = bitmap;
		else
			result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1)
			return result;

		int w = result.getWidth();
		int h = result.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		result.getPixels(pix, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 3; pass++) {
			blurLine(pix, tmp, w, h, radius, true);
			blurLine(tmp, pix, w, h, radius, false);
		}
		result.setPixels(pix, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * 一个方向上的滑动窗口平均，边缘取最近的像素
	 */
	private static void blurLine(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int div = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -r; i <= r; i++) {
				int p = in[index(line, clamp(i, len), w, horizontal)];
				sa += p >>> 24;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				out[index(line, i, w, horizontal)] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8)
						| (sb / div);
				int pOut = in[index(line, clamp(i - r, len), w, horizontal)];
				int pIn = in[index(line, clamp(i + r + 1, len), w, horizontal)];
				sa += (pIn >>> 24) - (pOut >>> 24);
				sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				sb += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}
}
