/*
 * Replaces the standard image view of HFImageWidget with HMIImageView, which draws through its own
 * Matrix while gestures are on. Turning gestures on switches to matrix scaling and fits the
 * picture; after that, a ScaleGestureDetector scales the matrix around the pinch focus and
 * one-finger moves translate it. After every change, keepInView pulls the picture back so that it
 * fills or is centred in the view, and setImageMatrix applies the result. Turning gestures off
 * returns to FIT_CENTER and to normal touch handling.
 */
package com.belbetra.cc.ui.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import cnv.hf.widgets.HFImageWidget;

/**
 * Image widget whose picture can be zoomed with two fingers and moved with one (e.g. a traffic
 * diagram), once gestures are turned on with setGesterState.
 */
public class HMIImageWidget extends HFImageWidget {

	/**
	 * Upper zoom limit, as a multiple of the fitted scale mMinScale.
	 */
	private static final float MAX_SCALE = 4.0f;

	public HMIImageWidget(Context context, Object widgetData) {
		super(context, widgetData);
	}

	@Override
	protected void setHolder(Context context, Object widgetData) {
		// Creates the gesture-aware view and stores it as this widget's object, where
		// setGesterState later looks it up.
		HMIImageView iv = new HMIImageView(context);
		iv.setHolder(this);
		setObject(iv);
	}

	/**
	 * Turns gestures on or off. Either way the picture goes back to its fitted size and place, so
	 * a newly set picture starts unzoomed.
	 */
	public void setGesterState(boolean enable) {
		Object obj = getObject();
		if (obj instanceof HMIImageView) {
			((HMIImageView) obj).setGestureEnabled(enable);
		}
	}

	protected class HMIImageView extends HFImageView {
		private boolean mGestureEnabled = false;
		private final Matrix mMatrix = new Matrix();
		/**
		 * Scale at which the whole picture fits the view; it is also the floor for pinch zoom.
		 */
		private float mMinScale = 1.0f;
		private float mLastX;
		private float mLastY;
		private ScaleGestureDetector mScaleDetector;

		public HMIImageView(Context context) {
			super(context);
			mScaleDetector = new ScaleGestureDetector(context,
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {
						@Override
						public boolean onScale(ScaleGestureDetector detector) {
							float scale = getCurrentScale();
							float factor = detector.getScaleFactor();
							// Zoom stays between the fitted size and MAX_SCALE times it.
							if (scale * factor < mMinScale) {
								factor = mMinScale / scale;
							} else if (scale * factor > mMinScale * MAX_SCALE) {
								factor = mMinScale * MAX_SCALE / scale;
							}
							// For example, mMinScale 0.5 caps zoom at 2.0; at scale 1.8 a factor
							// of 1.5 would give 2.7, so the factor is cut to 2.0/1.8, about 1.11.
							mMatrix.postScale(factor, factor, detector.getFocusX(),
									detector.getFocusY());
							// keepInView runs before setImageMatrix, so no frame is drawn with the
							// picture out of bounds.
							keepInView();
							setImageMatrix(mMatrix);
							return true;
						}
					});
		}

		@Override
		protected void setHolder(HFImageWidget holder) {
			super.setHolder(holder);
		}

		void setGestureEnabled(boolean enable) {
			mGestureEnabled = enable;
			if (enable) {
				// The MATRIX scale type is needed for setImageMatrix to take effect.
				setScaleType(ImageView.ScaleType.MATRIX);
				fitImage();
			} else {
				setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		}

		private float getCurrentScale() {
			float[] values = new float[9];
			mMatrix.getValues(values);
			// Only uniform scales are ever applied, so the X scale stands for both axes.
			return values[Matrix.MSCALE_X];
		}

		/** Fits the whole picture in the view, centred. */
		private void fitImage() {
			Drawable d = getDrawable();
			mMatrix.reset();
			if (d == null || getWidth() <= 0 || getHeight() <= 0 || d.getIntrinsicWidth() <= 0
					|| d.getIntrinsicHeight() <= 0) {
				mMinScale = 1.0f;
				setImageMatrix(mMatrix);
				return;
			}
			// For example, an 800x400 picture in a 400x300 view gets min(0.5, 0.75) = 0.5, becomes
			// 400x200, and is moved down 50 to centre it.
			mMinScale = Math.min(1.0f * getWidth() / d.getIntrinsicWidth(),
					1.0f * getHeight() / d.getIntrinsicHeight());
			mMatrix.postScale(mMinScale, mMinScale);
			mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * mMinScale) / 2,
					(getHeight() - d.getIntrinsicHeight() * mMinScale) / 2);
			setImageMatrix(mMatrix);
		}

		/** Keeps the picture from being moved off the view: it is centred while smaller. */
		private void keepInView() {
			Drawable d = getDrawable();
			if (d == null) {
				return;
			}
			// Maps the picture's bounds through the matrix to get its on-screen rect.
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mMatrix.mapRect(rect);
			float dx = 0;
			float dy = 0;
			// This is done per axis. A picture narrower than the view is centred. A wider one may
			// not show a gap, so a left edge past 0 or a right edge short of the width is pulled
			// back; e.g. left at 30 gives dx -30.
			if (rect.width() <= getWidth()) {
				dx = (getWidth() - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
			if (rect.height() <= getHeight()) {
				dy = (getHeight() - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
			mMatrix.postTranslate(dx, dy);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Refits on resize, because the fitted scale depends on the view size.
			if (mGestureEnabled) {
				fitImage();
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// With gestures off or no picture set, normal ImageView touch handling applies.
			if (!mGestureEnabled || getDrawable() == null) {
				return super.onTouchEvent(event);
			}
			// Every event goes to the scale detector first; a drag is applied only while one
			// finger is down and no pinch is in progress.
			mScaleDetector.onTouchEvent(event);
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					keepInView();
					setImageMatrix(mMatrix);
				}
				// The last position is updated even when no drag was applied, so the next move
				// does not jump.
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger that stays takes over the drag.
				int index = event.getActionIndex() == 0 ? 1 : 0;
				mLastX = event.getX(index);
				mLastY = event.getY(index);
				break;
			default:
				break;
			}
			// Consumes every event while gestures are on, so the view keeps receiving the rest of
			// the gesture.
			return true;
		}
	}
}
