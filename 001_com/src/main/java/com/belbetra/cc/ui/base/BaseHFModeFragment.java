/*
 * Base for mode fragments: subclasses supply their layer and control setup, no mode name is given,
 * and on init the smart bar is hidden on the activity's decor view before the parent init runs.
 */
package com.belbetra.cc.ui.base;

import android.app.Activity;

import cnv.hf.widgets.HFModeFragment;

import com.belbetra.cc.util.SmartBarUtils;

/**
 * @ClassName: BaseHFModeFragment
 * @Description: 基础HMI界面（Fragment）: a mode shown inside the map activity. Subclasses set up
 *               their layers and controls in initLayers and initControls.
 */
public abstract class BaseHFModeFragment extends HFModeFragment {

	/**
	 * 初始化图层
	 */
	protected abstract boolean initLayers();

	/**
	 * 初始化控件
	 */
	protected abstract boolean initControls();

	@Override
	protected String getModeName() {
		return null;
	}

	@Override
	protected boolean onInit() {
		Activity activity = getActivity();
		// Skipped when the fragment is not attached to an activity or the activity has no window.
		if (activity != null && activity.getWindow() != null) {
			SmartBarUtils.hide(activity.getWindow().getDecorView());
		}
		return super.onInit();
	}
}
