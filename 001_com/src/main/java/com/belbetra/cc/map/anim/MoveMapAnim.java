/*
 * Animates the map center between HPWPoint keyframes. A shared evaluator interpolates each
 * coordinate linearly. Each update passes the current value to CldMapApi: setNMapCenter if
 * setMoveCar(true) was called, and setBMapCenter otherwise.
 */
package com.belbetra.cc.map.anim;

import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine;

public class MoveMapAnim extends MapAnim {

	/**
	 * The evaluator holds no state, so one instance serves all MoveMapAnim objects.
	 */
	static MoveMapEvaluator sMoveEvaluator = new MoveMapEvaluator();

	private boolean mMoveCar = false;
	public MoveMapAnim(MapFrame.MoveMapFrame... frames) {
		super(frames);
		mAnimType = MapAnimType.Move;
	}

	@Override
	public MapEvaluator<?> getDefaultEvaluator() {
		return sMoveEvaluator;
	}

	@Override
	public void onMapAnimUpdate(MapAnim mapAnim) {
		if(mMoveCar) {
			CldMapApi.setNMapCenter((HPDefine.HPWPoint) mAnimValue);
		}else{
			CldMapApi.setBMapCenter((HPDefine.HPWPoint) mAnimValue);
		}
	}

	public static class  MoveMapEvaluator implements MapEvaluator< HPDefine.HPWPoint> {
		@Override
		public HPDefine.HPWPoint evaluate(MapAnim anim, float fraction, HPDefine.HPWPoint startValue, HPDefine.HPWPoint endValue) {
			
			// Deltas are long. For example, start x 1000, end x 2000 and fraction 0.25 give 1000 +
			// (long)(1000 * 0.25) = 1250, with the product truncated toward zero.
			long deltaX = endValue.getX() - startValue.getX();
			long deltaY = endValue.getY() - startValue.getY();
			
			HPDefine.HPWPoint pt = new HPDefine.HPWPoint();
			pt.setX(startValue.getX() + (long) ((float) deltaX * fraction));
			pt.setY(startValue.getY() + (long) ((float) deltaY * fraction));
						
			return pt;
		}
	}
	
	public void setMoveCar(boolean moveCar){
		mMoveCar = moveCar;					
	}

}
