/*
 * Consumes raw MotionEvents. The second finger down starts a gesture in begin, which records the
 * start spans and picks a direction once. Each move then recomputes the factor along that
 * direction and calls onScale, and any finger lifting or a cancel ends the gesture. The mode stays
 * fixed for the whole gesture, even if the fingers turn.
 */
package com.belbetra.cc.hud.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger scale gesture that also tells in which direction the fingers spread: along the
 * horizontal, the vertical, or slanting. The scale factor is the finger distance now against the
 * distance when the gesture began, measured in that direction.
 */
public class CldScaleGestureDetector {

	public enum ScaleMode {
		HORIZONTAL, VERTICAL, SLOPE
	}

	public interface OnCldScaleGestureListener {
		boolean onScaleBegin(CldScaleGestureDetector detector);

		boolean onScale(CldScaleGestureDetector detector);

		void onScaleEnd(CldScaleGestureDetector detector);
	}

	/**
	 * Fingers less steep than this (dy/dx) count as horizontal, steeper than its inverse as
	 * vertical (about 30 and 60 degrees).
	 */
	private static final float SLOPE_LOW = 0.577f;
	private static final float SLOPE_HIGH = 1.732f;

	private final OnCldScaleGestureListener mListener;
	private boolean mInProgress = false;
	private ScaleMode mScaleMode = ScaleMode.SLOPE;
	private float mStartSpanX;
	private float mStartSpanY;
	private float mStartSpan;
	private float mScaleFactor = 1.0f;

	public CldScaleGestureDetector(Context context, OnCldScaleGestureListener listener) {
		mListener = listener;
	}

	public float getScaleFactor() {
		return mScaleFactor;
	}

	public ScaleMode getScaleMode() {
		return mScaleMode;
	}

	public boolean isInProgress() {
		return mInProgress;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the arrival of the second finger starts a gesture; a third finger arriving
			// while one runs is ignored.
			if (event.getPointerCount() == 2 && !mInProgress) {
				begin(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mInProgress && event.getPointerCount() >= 2) {
				// Pointers 0 and 1 are always used, so extra fingers do not affect the factor.
				float spanX = Math.abs(event.getX(0) - event.getX(1));
				float spanY = Math.abs(event.getY(0) - event.getY(1));
				float span = (float) Math.hypot(spanX, spanY);
				if (mScaleMode == ScaleMode.HORIZONTAL) {
					// Fingers that start 200 px apart horizontally and move to 300 px give a
					// factor of 1.5. A zero start span keeps 1.0 instead of dividing by zero.
					mScaleFactor = mStartSpanX > 0 ? spanX / mStartSpanX : 1.0f;
				} else if (mScaleMode == ScaleMode.VERTICAL) {
					mScaleFactor = mStartSpanY > 0 ? spanY / mStartSpanY : 1.0f;
				} else {
					mScaleFactor = mStartSpan > 0 ? span / mStartSpan : 1.0f;
				}
				if (mListener != null) {
					mListener.onScale(this);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting any finger ends the gesture, even when two remain down; a new gesture starts
			// only at the next second-finger down.
			if (mInProgress) {
				mInProgress = false;
				if (mListener != null) {
					mListener.onScaleEnd(this);
				}
			}
			break;
		default:
			break;
		}
		// The event is always reported as consumed.
		return true;
	}

	private void begin(MotionEvent event) {
		mStartSpanX = Math.abs(event.getX(0) - event.getX(1));
		mStartSpanY = Math.abs(event.getY(0) - event.getY(1));
		mStartSpan = (float) Math.hypot(mStartSpanX, mStartSpanY);
		// With both fingers on one spot, no gesture starts and mInProgress stays false.
		if (mStartSpan <= 0) {
			return;
		}
		// Spans of 100 by 50 give slope 0.5, horizontal; 50 by 100 give 2.0, vertical; 100 by 100
		// give 1.0, slanting. A zero horizontal span counts as vertical.
		if (mStartSpanX > 0 && mStartSpanY / mStartSpanX < SLOPE_LOW) {
			mScaleMode = ScaleMode.HORIZONTAL;
		} else if (mStartSpanX == 0 || mStartSpanY / mStartSpanX > SLOPE_HIGH) {
			mScaleMode = ScaleMode.VERTICAL;
		} else {
			mScaleMode = ScaleMode.SLOPE;
		}
		mScaleFactor = 1.0f;
		// onScaleBegin returning false cancels the gesture; with no listener the gesture always
		// proceeds.
		mInProgress = mListener == null || mListener.onScaleBegin(this);
	}
}
