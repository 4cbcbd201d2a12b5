/*
 * Holds the context and the content root that subclasses fill. getContentView returns null until a
 * subclass assigns mContentParent, and both page methods do nothing by default.
 */
package com.almefen.robot.view.dialog;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Base of the robot window's content panels: a subclass inflates its layout into mContentParent,
 * which getContentView returns for RobotWindow to show. pageUp and pageDown move through a panel
 * that pages; others ignore them.
 */
public class BaseDialog {
	protected Context mContext;
	protected ViewGroup mContentParent;

	public BaseDialog(Context context) {
		mContext = context;
	}

	public ViewGroup getContentView() {
		return mContentParent;
	}

	public void pageUp() {
	}

	public void pageDown() {
	}
}
