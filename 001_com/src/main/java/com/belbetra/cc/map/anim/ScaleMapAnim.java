/*
 * Animates the map scale between integer keyframes. A shared evaluator interpolates linearly, and
 * each update scales the map steplessly. Once the value equals the last frame's scale, the update
 * calls fitScaleIndex with that scale and logs it instead.
 */
package com.belbetra.cc.map.anim;

import android.annotation.SuppressLint;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;

public class ScaleMapAnim extends MapAnim {

	private static ScaleMapEvaluator sScaleEvaluator = new ScaleMapEvaluator();

	public ScaleMapAnim(MapFrame.ScaleMapFrame... frames) {
		super(frames);
		mAnimType = MapAnimType.Scale;
	}

	@Override
	public MapEvaluator<?> getDefaultEvaluator() {
		return sScaleEvaluator;
	}

	@Override
	public void onMapAnimUpdate(MapAnim mapAnim) {

		// The final frame serves as the target, so the animation needs at least one frame.
		MapFrame.ScaleMapFrame frame = (MapFrame.ScaleMapFrame) this.getFrames().get(this.getFrames().size() - 1);

		if (((Integer) this.mAnimValue).intValue() != frame.getScaleValue().intValue()) {

			CldNvBaseEnv.getHpSysEnv().getMapView().steplessScale((Integer) this.mAnimValue);
		} else {

			// 判定比例尺问题
			CldNvBaseEnv.getHpSysEnv().getMapView().fitScaleIndex(frame.getScaleValue());
			CldLog.i("MapAnim", "fitScaleIndex!");
		}

	}

	public static class ScaleMapEvaluator implements MapEvaluator<Integer> {

		@SuppressLint("UseValueOf")
		@Override
		public Integer evaluate(MapAnim anim, float fraction, Integer startValue, Integer endValue) {
			// Example: start 2, end 10 and fraction 0.5 give 2 + (int)(0.5 * 8) = 6, with the
			// product truncated toward zero.
			int result = startValue + (int) ((double) fraction * (endValue - startValue));
			return new Integer(result);

		}
	}

}
