/*
 * An Encoder takes its size, padding and colours from the Builder. encode asks zxing's
 * QRCodeWriter for a BitMatrix at that size, with UTF-8 text and the padding as the margin. It
 * then paints each pixel in the code colour or the background colour into an ARGB_8888 bitmap.
 */
package com.zbar.lib;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成器，编码交给zxing，用Builder设置图片大小、边距和颜色
 */
public class Encoder {
	private int mWidth;
	private int mHeight;
	private int mPadding;
	private int mCodeColor;
	private int mBackgroundColor;

	private Encoder(Builder builder) {
		mWidth = builder.width;
		mHeight = builder.height;
		mPadding = builder.padding;
		mCodeColor = builder.codeColor;
		mBackgroundColor = builder.backgroundColor;
	}

	/**
	 * 把内容编码为二维码图片，编码失败时返回null
	 */
	public Bitmap encode(String content) {
		// CHARACTER_SET makes zxing encode the text as UTF-8, and MARGIN passes the padding as
		// zxing's quiet-zone margin.
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, mPadding);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, mWidth, mHeight, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		// The size is read back from the matrix rather than taken from mWidth and mHeight, because
		// zxing can return a matrix larger than requested when the code does not fit.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Row-major: pixel (x, y) goes to index y*width+x, matching setPixels with a stride of
		// width.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = matrix.get(x, y) ? mCodeColor : mBackgroundColor;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Every value starts at 0 until its setter is called. Each setter returns the builder for
	 * chaining, and build copies the current values into a new Encoder.
	 */
	public static class Builder {
		private int width;
		private int height;
		private int padding;
		private int codeColor;
		private int backgroundColor;

		public Builder setOutputBitmapWidth(int width) {
			this.width = width;
			return this;
		}

		public Builder setOutputBitmapHeight(int height) {
			this.height = height;
			return this;
		}

		public Builder setOutputBitmapPadding(int padding) {
			this.padding = padding;
			return this;
		}

		public Builder setCodeColor(int codeColor) {
			this.codeColor = codeColor;
			return this;
		}

		public Builder setBackgroundColor(int backgroundColor) {
			this.backgroundColor = backgroundColor;
			return this;
		}

		public Encoder build() {
			return new Encoder(this);
		}
	}
}
