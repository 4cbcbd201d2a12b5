/*
 * Interpolates an HPPoint between keyframes and does not move the map itself. On each update it
 * hands the whole MapAnim to an optional listener, so with no listener set, updates do nothing.
 */
package com.belbetra.cc.map.anim;

import hmi.packages.HPDefine;

public class MoveMapCenterAnim extends MapAnim {

	/**
	 * Holds no state, so one evaluator is shared by all instances.
	 */
	static MoveMapCenterEvaluator sEvaluator = new MoveMapCenterEvaluator();
	private AnimOnMapUpdateUtils.MapAnimInMapUpdateListener animValueReciever = null;

	public MoveMapCenterAnim(MapFrame.MoveMapCenterFrame... frames) {
		super(frames);
		mAnimType = MapAnimType.MoveMapCenter;
	}

	@Override
	public void onMapAnimUpdate(MapAnim mapAnim) {
		if(animValueReciever != null) {
			animValueReciever.onRecieveMapAnimValue(mapAnim);
		}
	}
	
	
	public void setMapCenterValueListener(AnimOnMapUpdateUtils.MapAnimInMapUpdateListener listener) {
		animValueReciever = listener;
	}

	@Override
	public MapEvaluator<?> getDefaultEvaluator() {
		return sEvaluator;
	}

	
	public static class  MoveMapCenterEvaluator implements MapEvaluator< HPDefine.HPPoint> {
		@Override
		public HPDefine.HPPoint  evaluate(MapAnim anim, float fraction, HPDefine.HPPoint startValue, HPDefine.HPPoint endValue) {
			
			int deltaX = endValue.getX() - startValue.getX();
			int deltaY = endValue.getY() - startValue.getY();
			HPDefine.HPPoint ret = new HPDefine.HPPoint();
			// Coordinates are computed as int and then narrowed to short, so results outside
			// -32768 to 32767 wrap. For example, start x 100, end x 300 and fraction 0.5 give 100
			// + 100 = 200.
			ret.setX((short)(startValue.getX() + (int) ((float) deltaX * fraction)));
			ret.setY((short)(startValue.getY() + (int) ((float) deltaY * fraction)));
						
			return ret;
		}
	}	
}
