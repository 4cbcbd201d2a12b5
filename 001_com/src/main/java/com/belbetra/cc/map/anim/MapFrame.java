/*
 * Defines keyframes for map animations. Each frame pairs a fraction, a MapAnim.MapAnimType tag and
 * one typed value, and can carry its own Interpolator. The static of* factories choose the
 * subclass. Each subclass constructor sets the type tag and fraction directly, because the base
 * class has no constructor for them. Callers read and replace the value through the untyped
 * getValue and setValue, and each typed subclass ignores a setValue argument of the wrong type
 * instead of throwing.
 */
package com.belbetra.cc.map.anim;

import android.annotation.SuppressLint;
import android.view.animation.Interpolator;

import hmi.packages.HPDefine;

@SuppressLint("UseValueOf")
public abstract class MapFrame {
	/* package */float mFraction = 0.0f;
	
	/* package */MapAnim.MapAnimType mFrameType;
	
	/**
	 * Optional per-frame interpolator; it stays null unless setInterpolator is called.
	 */
	private Interpolator mInterpolator = null;
	
	public static MapFrame ofScale(float fraction, int scaleValue) {
		return new ScaleMapFrame(fraction, scaleValue);
	}

	public static MapFrame ofRotate(float fraction, int angleValue) {
		return new RotateMapFrame(fraction, angleValue);
	}

	/**
	 * The point must be non-null, or the MoveMapFrame constructor throws IllegalArgumentException.
	 */
	public static MapFrame ofMove(float fraction, HPDefine.HPWPoint point) {
		return new MoveMapFrame(fraction, point);
	}

	/**
	 * Same as ofMove, including the null check, but the frame is tagged MoveCar instead of Move.
	 */
	public static MapFrame ofMoveCar(float fraction, HPDefine.HPWPoint point) {
		return new MoveCarFrame(fraction, point);
	}
	
	/**
	 * Takes an HPPoint rather than an HPWPoint; a null point also throws IllegalArgumentException.
	 */
	public static  MapFrame ofMoveMapCenter(float fraction, HPDefine.HPPoint point) {
		return new MoveMapCenterFrame(fraction, point);
	}
	
	public static  MapFrame ofWaterScale(float fraction, float scale) {
		return new WaterScaleFrame(fraction, scale);
	}

	/**
	 * Accepts any value, null included.
	 */
	public static  MapFrame ofObject(float fraction, Object obj) {
		return new ObjectFrame(fraction, obj);
	}
	
	public abstract Object getValue();

	public abstract void setValue(Object value);

	public float getFraction() {
		return mFraction;
	}

	public void setFraction(float mFraction) {
		this.mFraction = mFraction;
	}

	public Interpolator getInterpolator() {
		return mInterpolator;
	}

	public void setInterpolator(Interpolator mInterpolator) {
		this.mInterpolator = mInterpolator;
	}

	public MapAnim.MapAnimType getFrameType() {
		return mFrameType;
	}

	static class MoveMapFrame extends MapFrame {

		HPDefine.HPWPoint mPoint = null;

		MoveMapFrame(float fraction, HPDefine.HPWPoint point) {
			this.mFrameType = MapAnim.MapAnimType.Move;
			this.mFraction = fraction;
			mPoint = point;
			// The check comes after the assignment and throws, so no constructed frame holds a
			// null point; setValue cannot null it later either, because instanceof is false for
			// null.
			if (mPoint == null) {
				throw new IllegalArgumentException("MoveMapFrame cannot have null point!");
			}
		}

		public HPDefine.HPWPoint getPoint() {
			return mPoint;
		}

		@Override
		public Object getValue() {
			return mPoint;
		}

		@Override
		public void setValue(Object value) {
			// Arguments of any other type, and null, are ignored, and the previous point is kept.
			if (value instanceof HPDefine.HPWPoint) {
				mPoint = (HPDefine.HPWPoint) value;
			}
		}

	}

	static class MoveMapCenterFrame extends MapFrame {

		 HPDefine.HPPoint  mPoint = null;

		 MoveMapCenterFrame(float fraction, HPDefine.HPPoint point) {
			this.mFrameType = MapAnim.MapAnimType.MoveMapCenter;
			this.mFraction = fraction;
			mPoint = point;
			if (mPoint == null) {
				throw new IllegalArgumentException("MoveMapCenterFrame cannot have null point!");
			}
		}

		public HPDefine.HPPoint getPoint() {
			return mPoint;
		}

		@Override
		public Object getValue() {
			return mPoint;
		}

		@Override
		public void setValue(Object point) {
			if(point instanceof HPDefine.HPPoint) {
				mPoint = (HPDefine.HPPoint)point;
			}
		}
	}
	
	
	static class ObjectFrame extends MapFrame {

		Object mFrameValue;
		
		ObjectFrame(float fraction, Object value) {
			this.mFrameType = MapAnim.MapAnimType.ObjectAnim;			
			this.mFraction = fraction;
			mFrameValue = value;			
		}
		
		@Override
		public Object getValue() {
			return mFrameValue;
		}

		/**
		 * Unlike the typed frames, this replaces the value with whatever is passed, null included.
		 */
		@Override
		public void setValue(Object scale) {
			mFrameValue = scale;			
		}
	}
	
	
	static class WaterScaleFrame extends MapFrame {

		float mScale;
		
		WaterScaleFrame(float fraction, float scale) {
			this.mFrameType = MapAnim.MapAnimType.WaterScale;
			this.mFraction = fraction;
			mScale = scale;	
		}

		public float getWaterScale() {
			return mScale;
	    }
		
		@Override
		public Object getValue() {
			// Autoboxes mScale to a Float, which is the only type setValue accepts back.
			return mScale;
		}

		@Override
		public void setValue(Object scale) {
			// Only a Float is accepted; a Double or an Integer leaves the scale unchanged.
			if(scale instanceof Float) {
				mScale = (Float)scale;
			}
			
		}
	}	
	
	
	static class MoveCarFrame extends MoveMapFrame {
		MoveCarFrame(float fraction, HPDefine.HPWPoint point) {
			super(fraction, point);
			// The super constructor first tags the frame as Move, and this line then overrides it,
			// so it must run after super.
			this.mFrameType = MapAnim.MapAnimType.MoveCar;
		}
	}

	// 地图缩放Frame
	static class ScaleMapFrame extends MapFrame {

		int mScaleValue = 0;

		ScaleMapFrame(float fraction, int scaleValue) {
			this.mFrameType = MapAnim.MapAnimType.Scale;
			this.mFraction = fraction;
			mScaleValue = scaleValue;
		}

		public Integer getScaleValue() {
			// Boxes a new Integer on each call, so compare results with intValue or equals, not
			// with ==.
			return new Integer(mScaleValue);
		}

		@Override
		public Object getValue() {
			return new Integer(mScaleValue);
		}

		@Override
		public void setValue(Object scaleValue) {
			if (scaleValue instanceof Integer) {
				mScaleValue = (Integer) scaleValue;
			}
		}
	}
	
	//地图旋转frame
	static class RotateMapFrame extends MapFrame {

		int mAngleValue = 0;

		RotateMapFrame(float fraction, int angleValue) {
			this.mFrameType = MapAnim.MapAnimType.Rotate;
			this.mFraction = fraction;
			mAngleValue = angleValue;
		}

		public Integer getAngleValue() {
			return new Integer(mAngleValue);
		}

		@Override
		public Object getValue() {
			return new Integer(mAngleValue);
		}

		@Override
		public void setValue(Object angleValue) {
			// Non-Integer arguments leave the angle unchanged.
			if (angleValue instanceof Integer) {
				mAngleValue = (Integer) angleValue;
			}
		}
	}
}
