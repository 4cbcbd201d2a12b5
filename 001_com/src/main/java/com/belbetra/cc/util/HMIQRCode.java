/*
 * Turns text into a zxing QR BitMatrix and paints it into an ARGB bitmap; updateBit trims a
 * matrix's border to a chosen margin. Both methods are static and keep no state.
 */
package com.belbetra.cc.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * Builds QR code images (zxing) for the screens that show one.
 */
public class HMIQRCode {

	/**
	 * Encodes the text as a square QR code of size x size pixels, black on white, with a small
	 * quiet zone. Returns null for empty text, a size of 0 or less, or a size zxing refuses; an
	 * encoding error reaches the caller.
	 */
	public static Bitmap createQRCode(String text, int size) throws WriterException {
		if (TextUtils.isEmpty(text) || size <= 0) {
			return null;
		}
		try {
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, size,
					size, hints);
			// The bitmap takes its size from the matrix rather than from size, because zxing
			// returns a larger matrix when the code does not fit in the requested size.
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// The array is row-major: pixel (x, y) sits at y * width + x, which is the
					// layout setPixels reads with stride width.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Cuts the white border that zxing leaves around the code down to margin modules' worth of
	 * pixels on each side: returns a new matrix of the code's set area plus margin on every side.
	 */
	public static BitMatrix updateBit(BitMatrix matrix, int margin) {
		// rect holds the left, top, width and height of the set area, or null when no bit is set.
		// Example: rect {4, 4, 21, 21} with margin 2 gives a 25x25 result, and bit (4, 4) lands at
		// (2, 2).
		int[] rect = matrix.getEnclosingRectangle();
		if (rect == null) {
			return matrix;
		}
		if (margin < 0) {
			margin = 0;
		}
		int resWidth = rect[2] + 2 * margin;
		int resHeight = rect[3] + 2 * margin;
		BitMatrix res = new BitMatrix(resWidth, resHeight);
		for (int x = 0; x < rect[2]; x++) {
			for (int y = 0; y < rect[3]; y++) {
				if (matrix.get(x + rect[0], y + rect[1])) {
					res.set(x + margin, y + margin);
				}
			}
		}
		return res;
	}
}
