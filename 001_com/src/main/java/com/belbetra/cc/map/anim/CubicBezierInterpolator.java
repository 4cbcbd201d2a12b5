/*
 * getInterpolation inverts the curve's x(t) numerically with solveT and returns y at that t.
 * bezier and bezierDerivative evaluate one coordinate from its two control values, with the end
 * points fixed at 0 and 1.
 */
package com.belbetra.cc.map.anim;

import android.view.animation.Interpolator;

/**
 * Timing curve given as a cubic Bezier from (0,0) to (1,1) with control points (x1,y1) and
 * (x2,y2), like CSS cubic-bezier(). A y above 1 makes the animation overshoot before settling.
 */
public class CubicBezierInterpolator implements Interpolator {

	private static final int NEWTON_ITERATIONS = 8;
	private static final float EPSILON = 1e-5f;

	private final float mX1;
	private final float mY1;
	private final float mX2;
	private final float mY2;

	public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
		mX1 = x1;
		mY1 = y1;
		mX2 = x2;
		mY2 = y2;
	}

	/** One coordinate of the curve at parameter t, for control values p1 and p2. */
	private static float bezier(float t, float p1, float p2) {
		float u = 1 - t;
		return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
	}

	private static float bezierDerivative(float t, float p1, float p2) {
		float u = 1 - t;
		return 3 * u * u * p1 + 6 * u * t * (p2 - p1) + 3 * t * t * (1 - p2);
	}

	/** Finds t where the curve's x equals x: Newton steps, then bisection if they don't settle. */
	private float solveT(float x) {
		// x is the first guess; it is exact when the curve's x is linear, at x1 = 1/3 and x2 =
		// 2/3.
		float t = x;
		for (int i = 0; i < NEWTON_ITERATIONS; i++) {
			float dx = bezier(t, mX1, mX2) - x;
			if (Math.abs(dx) < EPSILON) {
				return t;
			}
			float d = bezierDerivative(t, mX1, mX2);
			if (Math.abs(d) < EPSILON) {
				break;
			}
			t -= dx / d;
		}
		float lo = 0f;
		float hi = 1f;
		// Bisection restarts from x on [0, 1] and halves the bracket until it is under EPSILON,
		// about 17 steps. It relies on x rising with t, which holds when x1 and x2 lie in [0, 1].
		t = x;
		while (hi - lo > EPSILON) {
			float cx = bezier(t, mX1, mX2);
			if (cx < x) {
				lo = t;
			} else {
				hi = t;
			}
			t = (lo + hi) / 2;
		}
		return t;
	}

	@Override
	public float getInterpolation(float input) {
		// Inputs outside (0, 1) are clamped to the end values, so any overshoot happens only
		// inside the animation.
		if (input <= 0f) {
			return 0f;
		}
		if (input >= 1f) {
			return 1f;
		}
		return bezier(solveT(input), mY1, mY2);
	}
}
