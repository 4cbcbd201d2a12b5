/*
 * Turns drawables and image files into bitmaps for user photos and skin images.
 * getCroppedRoundBitmap decodes a file, optionally greys it with toGray, and hands it to
 * getCropHeadImage for the round crop. saveBitmap2File fetches a skin drawable, renders it through
 * drawableToBitmap when no bitmap backs it, and writes it as PNG. Every call makes new bitmaps,
 * and no state is shared between calls.
 */
package com.belbetra.cc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cnv.hf.widgets.HFModesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for user photos: round crops, grey (offline) photos, and saving a skin image.
 */
public class CldBitmapsHelper {

	private static CldBitmapsHelper sInstance = new CldBitmapsHelper();

	public static CldBitmapsHelper getInstance() {
		return sInstance;
	}

	/**
	 * Draws the drawable into a new width x height bitmap; null for a null drawable or an empty
	 * size.
	 */
	public Bitmap drawableToBitmap(int width, int height, Drawable drawable) {
		if (drawable == null || width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds are saved and restored, so a drawable that is also used elsewhere keeps its
		// own layout after being drawn at this size.
		Rect old = drawable.copyBounds();
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		drawable.setBounds(old);
		return bitmap;
	}

	/**
	 * Crops the centre of the bitmap to a circle of the given radius; the result is 2 * radius
	 * square. Null for a null bitmap or a radius of 0 or less.
	 */
	public static Bitmap getCropHeadImage(Bitmap src, int radius) {
		if (src == null || radius <= 0) {
			return null;
		}
		int diameter = radius * 2;
		// The largest centred square of the source is scaled to the diameter.
		int side = Math.min(src.getWidth(), src.getHeight());
		// Example: a 300x200 source gives side 200, left 50 and top 0; with radius 40 that 200x200
		// square is scaled into an 80x80 output.
		int left = (src.getWidth() - side) / 2;
		int top = (src.getHeight() - side) / 2;
		Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		canvas.drawARGB(0, 0, 0, 0);
		// The circle is drawn first as a mask; SRC_IN then keeps photo pixels only where the
		// circle has alpha, so the corners stay transparent and anti-aliasing softens the edge.
		canvas.drawCircle(radius, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, new Rect(left, top, left + side, top + side),
				new Rect(0, 0, diameter, diameter), paint);
		return output;
	}

	public static Bitmap getCroppedRoundBitmap(String path, int radius) {
		return getCroppedRoundBitmap(path, radius, false);
	}

	/**
	 * Loads the image file and crops it to a circle of the given radius.
	 *
	 * @param isGray true draws the photo in grey, as for a member who is offline
	 * @return null when the file is missing or cannot be decoded
	 */
	public static Bitmap getCroppedRoundBitmap(String path, int radius, boolean isGray) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		Bitmap src = BitmapFactory.decodeFile(path);
		if (src == null) {
			return null;
		}
		if (isGray) {
			src = toGray(src);
		}
		return getCropHeadImage(src, radius);
	}

	private static Bitmap toGray(Bitmap src) {
		Bitmap gray = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(gray);
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 maps every pixel to its grey value while alpha is kept; the source bitmap
		// itself is not changed.
		cm.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(src, 0, 0, paint);
		return gray;
	}

	/**
	 * Saves the skin image with the given id as a PNG file at path.
	 *
	 * @return true when the file was written
	 */
	public static boolean saveBitmap2File(int imgId, String path) {
		if (path == null) {
			return false;
		}
		Drawable drawable = HFModesManager.getDrawable(imgId);
		if (drawable == null) {
			return false;
		}
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// A drawable without an intrinsic size reports -1 here, so drawableToBitmap returns
			// null and the save returns false.
			bitmap = getInstance().drawableToBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), drawable);
		}
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect; the stream is closed in
			// finally whether or not compress succeeds.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
