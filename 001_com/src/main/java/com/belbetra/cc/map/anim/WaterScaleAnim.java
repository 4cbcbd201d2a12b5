/*
 * Interpolates a float scale between keyframes and forwards each update to an optional listener;
 * with none set, updates have no effect.
 */
package com.belbetra.cc.map.anim;

public class WaterScaleAnim extends MapAnim {

	/**
	 * An instance field despite its name, so each animation creates its own evaluator.
	 */
	WaterScaleEvaluator sDefaultEva = new WaterScaleEvaluator();
	
	private AnimOnMapUpdateUtils.MapAnimInMapUpdateListener animValueReciever = null;
	
	
	public WaterScaleAnim(MapFrame.WaterScaleFrame... frames) {
		super(frames);
		mAnimType = MapAnimType.WaterScale;
	}


	@Override
	public void onMapAnimUpdate(MapAnim mapAnim) {
		if(animValueReciever != null) {
			animValueReciever.onRecieveMapAnimValue(mapAnim);
		}
	}

	
	public void setWaterScaleValueListener(AnimOnMapUpdateUtils.MapAnimInMapUpdateListener listener) {
		animValueReciever = listener;
	}
	
	@Override
	public MapEvaluator<?> getDefaultEvaluator() {
		
		return sDefaultEva;
	}

	public static class WaterScaleEvaluator implements MapEvaluator<Float> {

		@Override
		public Float evaluate(MapAnim anim, float fraction, Float startValue, Float endValue) {
			
			// Plain linear interpolation with no rounding: 1.0 to 2.0 at fraction 0.5 gives 1.5.
			float delta = endValue - startValue;
			return startValue + (fraction * delta);
		}
	}

}
