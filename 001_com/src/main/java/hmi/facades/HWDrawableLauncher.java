/*
 * Caches drawables by resource index in front of HWPicresAPI. SearchBitmapOffset loads an image
 * once, by UID (index times 100), and then keeps it. SearchSymbolOffset first maps a symbol to a
 * UID and then uses the same cache. cleanBitmapCache empties the cache, and the cache's own lock
 * serialises lookups and clearing across threads.
 */
package hmi.facades;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * Hands out the drawables of the picture resources by resource index (UID / 100), keeping each
 * one loaded until cleanBitmapCache (e.g. when the resource set changes).
 */
public class HWDrawableLauncher {

	private HWPicresAPI mPicresAPI = null;
	/**
	 * Keyed by resource index, not by UID, and also the lock object for every access.
	 */
	private final SparseArray<Drawable> mBitmapCache = new SparseArray<Drawable>();

	public HWDrawableLauncher(HWPicresAPI picresAPI) {
		mPicresAPI = picresAPI;
	}

	/**
	 * The drawable of resource index iResIndex, or null when there is no such image.
	 */
	public Drawable SearchBitmapOffset(int iResIndex) {
		synchronized (mBitmapCache) {
			Drawable drawable = mBitmapCache.get(iResIndex);
			// A missing or failed image is never stored, so a later call asks the engine again;
			// index 7 always asks for UID 700.
			if (drawable == null && mPicresAPI != null) {
				drawable = mPicresAPI.loadImageByUId(iResIndex * 100);
				if (drawable != null) {
					mBitmapCache.put(iResIndex, drawable);
				}
			}
			return drawable;
		}
	}

	/**
	 * The drawable of the symbol described by info, or null when it has none.
	 */
	public Drawable SearchSymbolOffset(HWPicresAPI.HWPRInfo info) {
		if (info == null || mPicresAPI == null) {
			return null;
		}
		int uid = mPicresAPI.getUIDByResInfo(info);
		// 0 means no symbol. Integer division drops the last two digits, so UID 1234 becomes index
		// 12, which loads UID 1200.
		return uid != 0 ? SearchBitmapOffset(uid / 100) : null;
	}

	public void cleanBitmapCache() {
		synchronized (mBitmapCache) {
			mBitmapCache.clear();
		}
	}
}
