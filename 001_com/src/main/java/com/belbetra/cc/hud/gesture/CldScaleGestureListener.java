/*
 * Turns a scale gesture into a horizontal factor, fontScale, and a vertical factor, moveScale, for
 * CldScaleGestureCallback. The window's scales are snapshotted at onScaleBegin, and each onScale
 * multiplies that snapshot by the detector's factor on the axes its ScaleMode selects. Results are
 * kept between 1.0 and ScaleLayerManager's max scale for each axis.
 */
package com.belbetra.cc.hud.gesture;

import com.belbetra.cc.hud.ScaleLayerManager;
import com.belbetra.cc.hud.gesture.CldScaleGestureDetector.ScaleMode;

public class CldScaleGestureListener implements CldScaleGestureDetector.OnCldScaleGestureListener {

	
	private CldScaleGestureCallback callback;
	private float mapScaleX;
	private float mapScaleY;
		
	public CldScaleGestureListener(CldScaleGestureCallback callback) {
		this.callback = callback;
	}
	
	

	@Override
	public boolean onScaleBegin(CldScaleGestureDetector detector) {
		
		// The snapshot is the base for every onScale in this gesture, so scaling is measured from
		// the size at gesture start and not compounded step by step.
		mapScaleX = ScaleLayerManager.getScaleX();
		mapScaleY = ScaleLayerManager.getScaleY();
		
		if(callback != null){
			callback.scaleBegin();
		}
		
		return true;
	}

	@Override
	public void onScaleEnd(CldScaleGestureDetector detector) {

		if(callback != null){
			callback.scaleEnd();
		}
		
	}

	@Override
	public boolean onScale(CldScaleGestureDetector detector) {
		
		float scaleFactor = detector.getScaleFactor();
		ScaleMode mode = detector.getScaleMode();
		
		float fontScale = mapScaleX;
		float moveScale = mapScaleY;
		
		// Horizontal mode changes only fontScale; moveScale stays at the starting value.
		if(mode == ScaleMode.HORIZONTAL){
			
			fontScale = mapScaleX * scaleFactor;
			if(fontScale < 1.0f){
				fontScale = 1.0f;
			}
			moveScale = mapScaleY;
			
			if(fontScale > ScaleLayerManager.getMaxScaleX()){
				fontScale = ScaleLayerManager.getMaxScaleX();
			}
			
		}else if(mode == ScaleMode.SLOPE){
			
			fontScale = mapScaleX * scaleFactor;
			moveScale = mapScaleY * scaleFactor;
			
			// Slope mode keeps the starting aspect ratio by clamping the smaller axis at 1.0 and
			// deriving the other from the ratio. For example, with a snapshot of X 1.5, Y 1.25 and
			// factor 0.7, moveScale 0.875 is raised to 1.0, and fontScale becomes 1.2 * 1.0 = 1.2.
			if(mapScaleX > mapScaleY){
				
				if(moveScale < 1.0f){
					moveScale = 1.0f;
					fontScale = mapScaleX/mapScaleY * moveScale;
				}
				
			}else {
				
				if(fontScale < 1.0f){
					fontScale = 1.0f;
					moveScale = mapScaleY/mapScaleX * fontScale;
				}
				
			}
			
			// The upper limit is checked on X first; only if X fits is Y capped. Each cap rescales
			// the other axis by the snapshot ratio.
			if(fontScale > ScaleLayerManager.getMaxScaleX()){
				fontScale = ScaleLayerManager.getMaxScaleX();
				moveScale = mapScaleY/mapScaleX * fontScale;
			}else if(moveScale > ScaleLayerManager.getMaxScaleY()){
				moveScale = ScaleLayerManager.getMaxScaleY();
				fontScale = mapScaleX/mapScaleY * moveScale;
			}
			
		}else if(mode == ScaleMode.VERTICAL){
			
			fontScale = mapScaleX;
			moveScale = mapScaleY * scaleFactor;
			
			if(moveScale < 1.0f){
				moveScale = 1.0f;
			}
			
			if(moveScale > ScaleLayerManager.getMaxScaleY()){
				moveScale = ScaleLayerManager.getMaxScaleY();
			}
		}
		
		
		if(callback != null){
			callback.refreshUI(fontScale, moveScale);
		}
		
		return false;
	}
	
	public interface CldScaleGestureCallback{
		
		public void scaleBegin();
		
		public void scaleEnd();
		
		public void refreshUI(float fontScale,float moveScale);
		
	}

}
