package com.almefen.robot.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/**
 * Converts between the system backlight value (0 to 255) and a progress scale of SEEK_BAR_RANGE
 * steps; each increase or decrease moves one fifth of that scale.
 */
public class BrightnessManager {
    private final String TAG = "BrightnessManager";
	/** Backlight value that maps to progress 0 */
	private int mScreenBrightnessDim = 0;
	/** Cached screen brightness, negative to read it from the system settings */
	private int mCurBrightness = -1;
	private boolean mAutomaticMode;
	final private int MAXIMUM_BACKLIGHT = 255;
	final private int MINIMUM_BACKLIGHT = 10;
	private int SEEK_BAR_RANGE = 10000;

	final private int ADJUST_COUNT = 5;
	private int ADJUST_BLOCK = SEEK_BAR_RANGE / ADJUST_COUNT;

	private ContentResolver mResolver;
	private Context mContext;

	public BrightnessManager(Context context) {
		mContext = context;
		mResolver = mContext.getContentResolver();

		// On API 10 and below the scale is the raw backlight value, so one step is 255 / 5 = 51
		// instead of 10000 / 5 = 2000.
		if (Build.VERSION.SDK_INT <= 10) { // 2.3及以下
			SEEK_BAR_RANGE = MAXIMUM_BACKLIGHT;
			ADJUST_BLOCK = SEEK_BAR_RANGE / ADJUST_COUNT;
		}
		mScreenBrightnessDim = 32;
		Log.d(TAG, "current brightness is " + getCurrentBrightness());
	}

	/**
	 * 增加亮度
	 * 
	 * @return true 可以调, false 已达到最大值,不能调;
	 */
	public boolean increaseBrightness() {
		boolean ret = false;
		final int value = getCurrentBrightness();
		// Returns false once progress is at the top; a step that would overshoot is clamped to
		// SEEK_BAR_RANGE.
		if (value < SEEK_BAR_RANGE) {
			ret = true;
			setBrightness(value + ADJUST_BLOCK < SEEK_BAR_RANGE ? value
					+ ADJUST_BLOCK : SEEK_BAR_RANGE, true);
		}

		return ret;
	}

	/**
	 * 降低亮度
	 * @return true 可以调, false 已达到最小值,不能调;
	 */
	public boolean decreaseBrightness() {
		boolean ret = false;
		final int value = getCurrentBrightness();
		// Returns false at progress 0; a step below zero is clamped to 0.
		if (value > 0) {
			ret = true;
			setBrightness(value - ADJUST_BLOCK > 0 ? value - ADJUST_BLOCK : 0,
					true);
		}

		return ret;
	}

	/**
	 * Return screen brightness seekbar max value
	 * 
	 * @return The screen brightness seekbar max value
	 */
	public int getMaxBrightness() {
		// On API 10 and below this is 255 - 10 = 245, matching the offset taken off in
		// getCurrentBrightness.
		return Build.VERSION.SDK_INT <= 10 ? SEEK_BAR_RANGE
				- MINIMUM_BACKLIGHT : SEEK_BAR_RANGE;
	}

	/**
	 * Return screen brightness seekbar current progress
	 * 
	 * @return The screen brightness seekbar current progress
	 */
	public int getCurrentBrightness() {
		float value = mCurBrightness >= 0 ? mCurBrightness
				: Settings.System.getInt(mResolver,
						Settings.System.SCREEN_BRIGHTNESS, 100);

		if (Build.VERSION.SDK_INT > 10) {
			// Maps the dim value to 0 and 255 to SEEK_BAR_RANGE, e.g. backlight 100 gives (100 -
			// 32) / 223 * 10000 = 3049.
			value = (value - mScreenBrightnessDim)
					/ (MAXIMUM_BACKLIGHT - mScreenBrightnessDim);
			value *= SEEK_BAR_RANGE;
		}

		else {
			value -= MINIMUM_BACKLIGHT;
		}

		return (int) value;
	}

	private void setBrightness(int current, boolean isBroad) {
		if(Build.VERSION.SDK_INT > 10){
			// Inverse of getCurrentBrightness in integer math, multiplying before dividing; 3049 *
			// 223 / 10000 = 67, giving 99, so a round trip can lose one.
			current = mScreenBrightnessDim + current * (MAXIMUM_BACKLIGHT - mScreenBrightnessDim) / SEEK_BAR_RANGE;
		}else{
			if (current < SEEK_BAR_RANGE) {
				current += MINIMUM_BACKLIGHT;
			}
			if (current > SEEK_BAR_RANGE) {
				current = SEEK_BAR_RANGE;
			}
			if(current < MINIMUM_BACKLIGHT){
				current = MINIMUM_BACKLIGHT;
			}
		}
		Log.d(TAG, "set brightness is " + current);
	}

}
