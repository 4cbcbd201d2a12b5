/*
 * Wraps a content view and an optional menu view in one FrameLayout and reveals the menu by
 * scrolling the whole layout sideways. onLayout always puts the content at the origin and the menu
 * just past the edge chosen by mDirection, so scrolling by the menu's width brings the menu in.
 * smoothOpenMenu and smoothCloseMenu start a Scroller that computeScroll steps on each redraw,
 * while closeMenu snaps back at once. mPosition only stores a row index for the caller.
 */
package com.belbetra.cc.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * List row with a menu hidden beside its content: opening the menu slides the content aside and
 * the menu in. Direction 1 puts the menu on the right (the row slides left), -1 on the left.
 */
public class SwipeMenuLayout extends FrameLayout {

	private static final int STATE_CLOSE = 0;
	private static final int STATE_OPEN = 1;
	private static final int DURATION = 300;

	private final View mContentView;
	private final ViewGroup mMenuView;
	private final Scroller mScroller;
	/**
	 * Set as soon as an open or close starts, so isOpen reports the target state rather than the
	 * finished one.
	 */
	private int mState = STATE_CLOSE;
	private int mDirection = 1;
	private int mPosition;

	public SwipeMenuLayout(View contentView, ViewGroup menuView) {
		super(contentView.getContext());
		mContentView = contentView;
		mMenuView = menuView;
		mScroller = new Scroller(getContext());
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		if (mMenuView != null) {
			// A view can have only one parent, so the menu is detached from any previous parent
			// before addView.
			if (mMenuView.getParent() instanceof ViewGroup) {
				((ViewGroup) mMenuView.getParent()).removeView(mMenuView);
			}
			addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT));
		}
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setSwipeDirection(int direction) {
		mDirection = direction;
		requestLayout();
	}

	public boolean isOpen() {
		return mState == STATE_OPEN;
	}

	private int getMenuWidth() {
		return mMenuView == null ? 0 : mMenuView.getMeasuredWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		mContentView.layout(0, 0, width, mContentView.getMeasuredHeight());
		if (mMenuView != null) {
			int menuWidth = mMenuView.getMeasuredWidth();
			// The menu waits just outside the row, on the side it opens from.
			if (mDirection == 1) {
				mMenuView.layout(width, 0, width + menuWidth, height);
			} else {
				mMenuView.layout(-menuWidth, 0, 0, height);
			}
		}
	}

	public void smoothOpenMenu() {
		mState = STATE_OPEN;
		// For example, a 200 px menu scrolls to 200 with direction 1 and to -200 with -1, which
		// exactly uncovers the menu placed in onLayout; starting from the current scroll lets a
		// half-finished slide reverse smoothly.
		int target = mDirection * getMenuWidth();
		mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, DURATION);
		postInvalidate();
	}

	public void smoothCloseMenu() {
		mState = STATE_CLOSE;
		mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, DURATION);
		postInvalidate();
	}

	/**
	 * Closes at once, without the slide (for a recycled row).
	 */
	public void closeMenu() {
		// Stops a running slide first, so computeScroll cannot move the row again after the snap.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		mState = STATE_CLOSE;
		scrollTo(0, 0);
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's current x and requests another redraw until the
		// scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
