/*
 * Rotates the map in steps. The evaluator turns each step's interpolated angle into the change
 * since the previous step, and each update passes the negated value to HPMapControl.rotate.
 */
package com.belbetra.cc.map.anim;

import android.annotation.SuppressLint;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMapControl;

public class RotateMapAnim extends MapAnim {

	private static RotateMapEvaluator sRotateEvaluator = new RotateMapEvaluator();

	/**
	 * This is static, so every RotateMapAnim shares it, and constructing any instance resets the
	 * step tracking for all of them.
	 */
	private static int preAngleResult = 0;

	public RotateMapAnim(MapFrame.RotateMapFrame... frames) {

		super(frames);
		mAnimType = MapAnimType.Rotate;
		preAngleResult = 0;
	}

	@Override
	public MapEvaluator<?> getDefaultEvaluator() {

		return sRotateEvaluator;
	}

	@Override
	public void onMapAnimUpdate(MapAnim mapAnim) {

		HPGlobalVars glbVars = CldNvBaseEnv.getHpSysEnv().getGlobalVars();
		HPMapControl maptCtrl = glbVars.getMapControl();
		maptCtrl.rotate(-(Integer) this.mAnimValue);

	}

	@SuppressLint("UseValueOf")
	public static class RotateMapEvaluator implements MapEvaluator<Integer> {
		@Override
		public Integer evaluate(MapAnim anim, float fraction, Integer startValue, Integer endValue) {
			// Example for 0 to 90: fraction 0.1 gives 9, which is stored and returned in full;
			// fraction 0.3 then gives 27 and returns 27 - 9 = 18. A step that evaluates to 0
			// leaves the tracker at 0, so the next step is again returned in full.
			int preEndValue = (int) (fraction * (endValue - startValue));
			int tempndValue = 0;
			if (preAngleResult == 0) {
				preAngleResult = preEndValue;
			} else {
				// return only the increment since the previous step
				tempndValue = preEndValue;
				preEndValue -= preAngleResult;
				preAngleResult = tempndValue;
			}
			int result = preEndValue;

			return new Integer(result);

		}
	}

}
