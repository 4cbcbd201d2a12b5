/*
 * Pages of the detail screens are told of day/night switches and resizes through this pager.
 * dispatchDraw compares the current mode with the one last seen and calls onVPDayChange on each
 * attached page that implements ViewPagerContentInterface. onSizeChanged calls onVPSizeChanged on
 * the same pages, and only pages attached at that moment are told.
 */
package com.belbetra.cc.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import cnv.hf.widgets.HFModesManager;

/**
 * Pager of the detail screens. Its pages are not HMI widgets, so the pager tells them itself when
 * day/night mode or its size changes.
 */
public class HMIViewPager extends ViewPager {

	/**
	 * Implemented by a page that reacts to day/night and size changes.
	 */
	public interface ViewPagerContentInterface {
		void onVPDayChange(View item, boolean isDay);

		void onVPSizeChanged(View item);
	}

	/**
	 * The mode last passed to the pages; it is read at construction, so the first draw notifies no
	 * page unless the mode has changed since.
	 */
	private boolean mIsDay;

	public HMIViewPager(Context context) {
		super(context);
		mIsDay = HFModesManager.isDay();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The mode is checked when the pager draws, which the switch causes.
		boolean isDay = HFModesManager.isDay();
		if (isDay != mIsDay) {
			mIsDay = isDay;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof ViewPagerContentInterface) {
					((ViewPagerContentInterface) child).onVPDayChange(child, isDay);
				}
			}
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ViewPagerContentInterface) {
				((ViewPagerContentInterface) child).onVPSizeChanged(child);
			}
		}
	}
}
