/*
 * Each public method forwards to its private native counterpart and returns the engine status,
 * except the image readers, which fill Java objects. loadImageByUId chains them: getImageInfoByUId
 * fills an HWPRImage with the size, an int array of that size is then filled with pixels, and the
 * array is wrapped as an ARGB_8888 bitmap. initResource, addResourceFile and initSymbol only hand
 * their file names and sizes to the engine.
 */
package hmi.facades;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The engine's picture resources: the resource and symbol files, and the images in them by UID
 * (resource index times 100). Each engine call returns its status as it comes; loadImageByUId
 * turns an image's pixels into a drawable.
 */
public class HWPicresAPI {

	/**
	 * Size of one image.
	 */
	public static class HWPRImage {
		public int uiWidth;
		public int uiHeight;
	}

	/**
	 * A symbol described by its catalog, states and code, for the engine to map to a UID.
	 */
	public static class HWPRInfo {
		public int eCatalog;
		public int eStatus1;
		public int eStatus2;
		public int eStatus3;
		public int lCode;
	}

	/**
	 * Lets the application choose the UID of a symbol (an HWPRInfo); 0 leaves the engine's
	 * choice.
	 */
	public interface HWGetUIDByResInfoInterface {
		/**
		 * Receives the info as Object, so an implementation has to cast it back before reading its
		 * fields.
		 */
		int GetUIDByResInfoInter(Object resInfo);
	}

	public int initResource(int lScreenWidth, int lScreenHeight, String in_sResFile, int lNumOfIndex) {
		return hwInitResource(lScreenWidth, lScreenHeight, in_sResFile, lNumOfIndex);
	}

	public int addResourceFile(String in_sResFile) {
		return hwAddResourceFile(in_sResFile);
	}

	public int initSymbol(String in_sSymbolFile) {
		return hwInitSymbol(in_sSymbolFile);
	}

	/**
	 * Selects the resource set (0 day, 1 night, or the orientation's set).
	 */
	public int switchResourceIndex(int lResIndex) {
		return hwSwitchResourceIndex(lResIndex);
	}

	/**
	 * 1 day, 0 night.
	 */
	public int setDayMode(int lDayMode) {
		return hwSetDayMode(lDayMode);
	}

	/**
	 * The size of the image, or null when the resources hold no such image.
	 */
	public HWPRImage getImageInfoByUId(int lUID) {
		HWPRImage image = new HWPRImage();
		// Status 0 means the engine filled image; any other status gives null, and the unfilled
		// object is dropped.
		return hwGetImageInfoByUId(lUID, image) == 0 ? image : null;
	}

	/**
	 * The image as a drawable, or null when the resources hold no such image.
	 */
	public Drawable loadImageByUId(int lUID) {
		HWPRImage image = getImageInfoByUId(lUID);
		// A zero or negative size counts as missing, which also keeps the array allocation below
		// from throwing NegativeArraySizeException.
		if (image == null || image.uiWidth <= 0 || image.uiHeight <= 0) {
			return null;
		}
		// One int per pixel, row after row: a 4 x 3 image needs 12 entries.
		int[] argb = new int[image.uiWidth * image.uiHeight];
		// Any nonzero status drops the partly filled array and gives null, the same as a missing
		// image.
		if (hwGetImageDataByUId(lUID, argb) != 0) {
			return null;
		}
		// createBitmap reads each int as one packed ARGB colour, so the engine has to fill argb in
		// that layout.
		Bitmap bitmap = Bitmap.createBitmap(argb, image.uiWidth, image.uiHeight, Bitmap.Config.ARGB_8888);
		return new BitmapDrawable(bitmap);
	}

	/**
	 * The UID of the symbol described by in_pInfo, 0 when there is none.
	 */
	public int getUIDByResInfo(HWPRInfo in_pInfo) {
		return hwGetUIDByResInfo(in_pInfo);
	}

	/**
	 * A null listener leaves the symbol UIDs to the engine.
	 */
	public int setGetUIDByResInfoListener(HWGetUIDByResInfoInterface listener) {
		return hwSetGetUIDByResInfoListener(listener);
	}

	private native int hwInitResource(int lScreenWidth, int lScreenHeight, String in_sResFile, int lNumOfIndex);
	private native int hwAddResourceFile(String in_sResFile);
	private native int hwInitSymbol(String in_sSymbolFile);
	private native int hwSwitchResourceIndex(int lResIndex);
	private native int hwSetDayMode(int lDayMode);
	/**
	 * out_pImage is filled in place; getImageInfoByUId trusts its fields only when the status is
	 * 0.
	 */
	private native int hwGetImageInfoByUId(int lUID, Object out_pImage);
	private native int hwGetImageDataByUId(int lUID, int[] out_pArgb);
	private native int hwGetUIDByResInfo(Object in_pInfo);
	private native int hwSetGetUIDByResInfoListener(Object listener);
}
