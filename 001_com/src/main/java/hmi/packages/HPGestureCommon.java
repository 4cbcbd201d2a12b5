/*
 * Static two-finger helpers that read only pointer indexes 0 and 1. Every caller must pass an
 * event with at least two pointers down.
 */
package hmi.packages;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Two-finger measures of a motion event, taken from pointers 0 and 1.
 */
public class HPGestureCommon {

	/**
	 * Angle of the line from pointer 0 to pointer 1, in degrees (-180..180].
	 */
	public static float getDegrees(MotionEvent event) {
		double dx = event.getX(1) - event.getX(0);
		double dy = event.getY(1) - event.getY(0);
		// Pointer 1 straight to the right of pointer 0 gives 0. Straight below it gives 90,
		// because screen y grows downward.
		return (float) Math.toDegrees(Math.atan2(dy, dx));
	}

	/**
	 * Distance between pointer 0 and pointer 1, in pixels.
	 */
	public static float getSpacing(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Writes the midpoint of pointer 0 and pointer 1 into point.
	 */
	public static void getMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
