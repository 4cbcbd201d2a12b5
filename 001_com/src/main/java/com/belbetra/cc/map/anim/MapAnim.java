/*
 * Base for one map animation track: an ordered list of at least two MapFrames, each holding a
 * fraction and a value. Static factories spread the given values evenly over fractions 0 to 1 and
 * build the matching subclass. getValue finds the frame segment that holds an overall fraction and
 * turns it into progress within that segment. It then applies the end frame's interpolator and
 * passes both frame values to an evaluator, either the one given to setMapEvaluator or the
 * subclass default. calculateValue caches that result for getLastCalcValue.
 */
package com.belbetra.cc.map.anim;

import android.view.animation.Interpolator;

import com.belbetra.log.CldLog;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class MapAnim implements MapAnimUpdateListener{
	
	public enum MapAnimType{
		Move,
		MoveCar,
		Scale,
		Rotate,
		MoveMapCenter,
		WaterScale, 
		ObjectAnim 
	}
	
	
	/**
	 * Not assigned in this class; getAnimType returns whatever value it holds.
	 */
	MapAnimType mAnimType;
	/**frame的数量*/
	int mNumMapFrames = 0;
	/**对应MapFrame数组*/
	private ArrayList<MapFrame> mFrames;
	/**当前frame间的插值评估者*/
	MapEvaluator mEvaluator;
	/**当前动画值*/
	Object mAnimValue = null;
	
	MapAnim(MapFrame... frames){
		// The frames are copied into a new list, and the count is checked afterwards, so fewer
		// than two frames throws IllegalArgumentException.
		this.mNumMapFrames = frames.length;
		mFrames = new ArrayList<MapFrame>();
		mFrames.addAll(Arrays.asList(frames));
		checkNumFrame(this.mNumMapFrames);
	}
	
	void calculateValue(float fraction){
		// Stores the value so listeners can read it later through getLastCalcValue.
		mAnimValue = getValue(fraction);
	}
	
	/**
	 * 返回最后一次计算的地图值
	 * @return
	 */
	public Object getLastCalcValue(){
		return mAnimValue;
	}
	
	private static void checkNumFrame(int numFrame){
		if(numFrame < 2){
			throw new IllegalArgumentException("MapAnim frames must >= 2 !");
		}
	}
	

	/**
	 * Scale类型地图动画
	 * @param values
	 * @return
	 */
	public static MapAnim ofScale(int ... values) {
		int numValues = values.length;
		checkNumFrame(numValues);
		MapFrame.ScaleMapFrame[] frames = new MapFrame.ScaleMapFrame[numValues];
		frames[0] = (MapFrame.ScaleMapFrame)MapFrame.ofScale(0, values[0]);
		for (int i = 1; i < numValues; ++i) {
			// Frame i gets fraction i/(n-1): values (a, b, c) land at 0, 0.5 and 1.
			frames[i] = (MapFrame.ScaleMapFrame)MapFrame.ofScale((float) i / (numValues - 1), values[i]);
		}
		return new ScaleMapAnim(frames);
	}

	/**
	 * Rotate类型地图动画
	 * @param values
	 * @return
	 */
	public static MapAnim ofRotate(int ... values) {
		int numValues = values.length;
		checkNumFrame(numValues);
		MapFrame.RotateMapFrame[] frames = new MapFrame.RotateMapFrame[numValues];
		frames[0] = (MapFrame.RotateMapFrame)MapFrame.ofRotate(0, values[0]);
		for (int i = 1; i < numValues; ++i) {
			frames[i] = (MapFrame.RotateMapFrame)MapFrame.ofRotate((float) i / (numValues - 1), values[i]);
		}
		return new RotateMapAnim(frames);
	}
	
	/**
	 * Move类型地图动画
	 * @param values
	 * @return
	 */
	public static MapAnim ofMove(HPDefine.HPWPoint ... values) {
		int numValues = values.length;
		checkNumFrame(numValues);
		MapFrame.MoveMapFrame[] frames = new MapFrame.MoveMapFrame[numValues];
		frames[0] = (MapFrame.MoveMapFrame)MapFrame.ofMove(0, values[0]);
		for (int i = 1; i < numValues; ++i) {
			frames[i] = (MapFrame.MoveMapFrame)MapFrame.ofMove((float) i / (numValues - 1), values[i]);
		}
		return new MoveMapAnim(frames);
	}
	
	/**
	 * MoveMapCenter类型地图动画
	 * @param values
	 * @return
	 */
	public static MapAnim ofMoveMapCenter(HPDefine.HPPoint ... values) {
		int numValues = values.length;
		checkNumFrame(numValues);
		MapFrame.MoveMapCenterFrame[] frames = new MapFrame.MoveMapCenterFrame[numValues];
		frames[0] = (MapFrame.MoveMapCenterFrame)MapFrame.ofMoveMapCenter(0, values[0]);
		for (int i = 1; i < numValues; ++i) {
			frames[i] = (MapFrame.MoveMapCenterFrame)MapFrame.ofMoveMapCenter((float) i / (numValues - 1), values[i]);
		}
		return new MoveMapCenterAnim(frames);
	}
	
	/**
	 * 水标动画
	 * @param values
	 * @return
	 */
	public static MapAnim ofWaterScale(float ... values){
		int numValues = values.length;
		checkNumFrame(numValues);
		MapFrame.WaterScaleFrame[] frames = new MapFrame.WaterScaleFrame[numValues];
		frames[0] = (MapFrame.WaterScaleFrame)MapFrame.ofWaterScale(0, values[0]);
		for (int i = 1; i < numValues; ++i) {
			frames[i] = (MapFrame.WaterScaleFrame)MapFrame
					.ofWaterScale((float) i / (numValues - 1), values[i]);
		}
		return new WaterScaleAnim(frames);
	}

	/**
	 * A set evaluator takes precedence over getDefaultEvaluator in getValue.
	 */
	public void setMapEvaluator(MapEvaluator<Object> evavlutor){
		mEvaluator = evavlutor;
	}
	
	public MapAnimType getAnimType(){
		return mAnimType;
	}
	
	public ArrayList<MapFrame> getFrames(){
		return mFrames;
	}
	
	public Object getValue(float fraction){
		Object result;
		MapFrame prevFrame = null, nextFrame = null;
		// Fractions at or below 0 use the first segment and those at or above 1 use the last, so
		// segment progress can fall outside 0..1 (1.2 on a 0.5–1 segment gives 1.4) and is passed
		// on as is.
		if (fraction <= 0f) {
			prevFrame = getFrames().get(0);
			nextFrame = getFrames().get(1);
		} else if (fraction >= 1f) {
			prevFrame = getFrames().get(mNumMapFrames - 2);
			nextFrame = getFrames().get(mNumMapFrames - 1);
		} else {
			prevFrame = getFrames().get(0);
			// Scans forward to the first frame whose fraction exceeds the overall one. With
			// fractions 0, 0.5 and 1 and an overall 0.75, it stops at the segment from 0.5 to 1.
			for (int i = 1; i < mNumMapFrames; ++i) {
				nextFrame = getFrames().get(i);
				if (fraction < nextFrame.getFraction()) {
					break;
				}
				prevFrame = nextFrame;
			}
		}
		
		// 使用帧的插值器
		Interpolator interpolator = nextFrame.getInterpolator();
		// The overall fraction is mapped to segment progress, then the end frame's interpolator
		// is applied to that progress.
		float startTime = prevFrame.getFraction();
		float total = nextFrame.getFraction() - startTime;
		// 转换为本段的进度
		float intervalTime = (fraction - startTime) / total;
		// With no interpolator, progress stays linear.
		float intervalFraction = interpolator != null ? interpolator
				.getInterpolation(intervalTime) : intervalTime;
		
		//计算地图值
		if(mEvaluator == null){
			MapEvaluator evaluator = getDefaultEvaluator();
			if(evaluator != null){
				result =  evaluator.evaluate(this, intervalFraction, prevFrame.getValue(), nextFrame.getValue());
			}else{
				CldLog.e("MapAnim", mAnimType.name() + " has not a default Evaluator!");
				// Without any evaluator, the track jumps straight to the end frame's value.
				result = nextFrame.getValue();
			}
		}else{
			result = mEvaluator.evaluate(this, intervalFraction, prevFrame.getValue(),
					nextFrame.getValue());
		}
		
		return result;
	}
	
	/**
	 * May return null; getValue then logs and uses the end frame value.
	 */
	public abstract MapEvaluator<?> getDefaultEvaluator();
}
