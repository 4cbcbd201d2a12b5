/*
 * Generic animation whose evaluator and update listener are both supplied by the caller. Each
 * update is forwarded to that listener, or dropped if it is null.
 */
package com.belbetra.cc.map.anim;

public class ObjectMapAnim extends MapAnim {


	private MapAnimUpdateListener mUpdateListener = null;
	private MapEvaluator<Object> mEvaluator = null;

	public ObjectMapAnim(MapAnimUpdateListener updateListenrer, MapEvaluator<Object> evaluator, MapFrame.ObjectFrame... frames) {
		super(frames);
		mAnimType = MapAnimType.ObjectAnim;
		mUpdateListener = updateListenrer;
		mEvaluator = evaluator;		
	}

	@Override
	public void onMapAnimUpdate(MapAnim mapAnim) {
		if(mUpdateListener != null) {
			mUpdateListener.onMapAnimUpdate(mapAnim);
		}
	}

	@Override
	public MapEvaluator<?> getDefaultEvaluator() {

		// Returns null when no evaluator was supplied.
		return mEvaluator != null ? mEvaluator : null;
	}

	

}
