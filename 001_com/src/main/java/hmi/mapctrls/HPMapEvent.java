/*
 * Holds the callbacks a map view can notify for input and view events: key down and up, jump,
 * cursor change, gesture, touch, panning start and stop, scale change, view-mode change and
 * single-finger tap. Each event kind has its own nested interface and one field with a getter and
 * setter; no code here invokes the callbacks. It also carries an int event type and one
 * gesture-tuning config object.
 */
package hmi.mapctrls;

import hmi.packages.HPDefine;
import hmi.packages.HPVector2D;
import hmi.packages.HPWidgetEvent;

public class HPMapEvent {
	/**
	 * Each listener field holds at most one callback and stays null until its setter runs, so a
	 * getter may return null; calling a setter again replaces the earlier listener.
	 */
	private HPOnKeyDownInterface mOnKeyDown;
	private HPOnKeyUpInterface mOnKeyUp;
	private HPOnJumpInterface mOnJump;
	private HPOnCursorChangedInterface mOnCursorChanged;
	private HPOnSingleFingerSingleTapInterface mSingleFingerSingleTap;
	private HPOnGestureEventInterface mOnGesture;
	private HPOnToucnInterface mOnTouch;
	private HPOnPanningStartInterface mOnPanningStart;
	private HPOnPanningStopInterface mOnPanningStop;
	private HPOnScaleChangedInterface mOnScaleChanged;
	private HPOnViewModeChangedInterface mOnViewModeChanged;
	
	public static interface HPOnKeyDownInterface {
		int OnKeyDown(HPWidgetEvent.HPWidgetEventArgument e);
	}
	
	public interface HPOnSingleFingerSingleTapInterface{
		boolean onSingleFingerSingleTap(HPVector2D point);
	}
	
	public HPOnKeyDownInterface getOnKeyDownListener() {
		return mOnKeyDown;
	}
	
	public void setOnKeyDownListener(HPOnKeyDownInterface listener) {
		mOnKeyDown = listener;
	}
	
	public static interface HPOnKeyUpInterface {
		int OnKeyUp(HPWidgetEvent.HPWidgetEventArgument e);
	}
	
	public HPOnKeyUpInterface getOnKeyUpListener() {
		return mOnKeyUp;
	}
	
	public void setOnKeyUpListener(HPOnKeyUpInterface listener) {
		mOnKeyUp = listener;
	}
	
	public static interface HPOnJumpInterface {
		boolean OnJump(HPDefine.HPPoint Hit);
	}
	
	public HPOnJumpInterface getOnJumpListener() {
		return mOnJump;
	}
	
	public void setOnJumpListener(HPOnJumpInterface listener) {
		mOnJump = listener;
	}
	
	public static interface HPOnCursorChangedInterface {
		boolean OnCursorChanged();
	}
	
	public HPOnCursorChangedInterface getOnCursorChangedListener() {
		return mOnCursorChanged;
	}
	
	public void setOnCursorChangedListener(HPOnCursorChangedInterface listener) {
		mOnCursorChanged = listener;
	}
	
	public static interface HPOnGestureEventInterface {
		/**
		 * The point array is passed together with two separate int arguments, and nothing in this
		 * class checks npt against points.length.
		 */
		int OnGestureEvent(HPDefine.HPPoint[] points, int npt, int nev);
	}
	
	public HPOnGestureEventInterface getOnGestureListener() {
		return mOnGesture;
	}
	
	public void setOnGestureListener(HPOnGestureEventInterface listener) {
		mOnGesture = listener;
	}
	
	public static interface HPOnToucnInterface {
		boolean OnTouch(HPWidgetEvent.HPWidgetEventArgument e);
	}
	
	public HPOnToucnInterface getOnTouchListener() {
		return mOnTouch;
	}
	
	public void setOnTouchListener(HPOnToucnInterface listener) {
		mOnTouch = listener;
	}
	
	public static interface HPOnPanningStartInterface {
		boolean OnPanningStart();
	}
	
	public HPOnPanningStartInterface getOnPanningStartListener() {
		return mOnPanningStart;
	}
	
	public void setOnPanningStartListener(HPOnPanningStartInterface listener) {
		mOnPanningStart = listener;
	}
	
	public static interface HPOnPanningStopInterface {
		int OnPanningStop();
	}
	
	public HPOnPanningStopInterface getOnPanningStopListener() {
		return mOnPanningStop;
	}
	
	public void setOnPanningStopListener(HPOnPanningStopInterface listener) {
		mOnPanningStop = listener;
	}
	
	public static interface HPOnScaleChangedInterface {
		boolean OnScaleChanged();
	}
	
	public HPOnScaleChangedInterface getOnScaleChangedListener() {
		return mOnScaleChanged;
	}
	
	public void setOnScaleChangedListener(HPOnScaleChangedInterface listener) {
		mOnScaleChanged = listener;
	}
	
	public static interface HPOnViewModeChangedInterface {
		boolean OnViewModeChanged();
	}
	
	public HPOnViewModeChangedInterface getOnViewModeChangedListener() {
		return mOnViewModeChanged;
	}
	
	public void setOnViewModeChangedListener(HPOnViewModeChangedInterface listener) {
		mOnViewModeChanged = listener;
	}

	/**
	 * These are plain int constants rather than a Java enum, so setEventType accepts any int, not
	 * only 0 or 1.
	 */
	public static final class HPMapEventType {
		public static final int enumMAPEVENT_CC = 0;
		public static final int enumMAPEVENT_CM = 1;
	}
	/**
	 * Starts at 0, which equals enumMAPEVENT_CC, until setEventType is called.
	 */
	private int mEventType;
	public int getEventType(){return this.mEventType;}
	public void setEventType(int nEventType){ this.mEventType = nEventType;}
	
	/**
	 * Gesture tuning values, each a plain int or boolean with a getter and setter; no setter
	 * checks ranges or relations between values.
	 */
	public static class HPCCMapEventConfig {
		private int onPanType;
		private boolean isPinch;
		private int minMoveMapStep;
		private int maxMoveMapStep;
		private int moveMapInterval;
		private int longPressTime;
		private int clickTime;

		/** 配置项 **/
		public HPCCMapEventConfig() {
			// Defaults are a move step from 50 to 80, an interval of 0, a long press of 500 and a
			// click of 200. Some defaults go through setters and two are assigned directly, which
			// gives the same result because the setters only assign.
			setMinMoveMapStep(50);
			setMaxMoveMapStep(80);
			setMoveMapInterval(0);
			setLongPressTime(500);
			setClickTime(200);
			// The value 2 is the default pan type; its meaning is not defined in this class.
			onPanType = 2;
			isPinch = true;
		}
		
		public int getOnPanType() {
			return onPanType;
		}
		
		public void setOnPanType(int onPanType) {
			this.onPanType = onPanType;
		}

		public boolean isPinch() {
			return isPinch;
		}
		
		public void setPinch(boolean isPinch) {
			this.isPinch = isPinch;
		}

		// 移动地图的最小步长。   默认值为50
		public int getMinMoveMapStep() {
			return minMoveMapStep;
		}
		
		/**
		 * No check keeps the minimum at or below the maximum. For example, after
		 * setMinMoveMapStep(90) the minimum is 90 while the default maximum stays at 80.
		 */
		public void setMinMoveMapStep(int minMoveMapStep) {
			this.minMoveMapStep = minMoveMapStep;
		}
		
		// 移动地图的最大步长。    默认值为80
		public int getMaxMoveMapStep() {
			return maxMoveMapStep;
		}
		
		public void setMaxMoveMapStep(int maxMoveMapStep) {
			this.maxMoveMapStep = maxMoveMapStep;
		}

		public int getMoveMapInterval() {
			return moveMapInterval;
		}
		
		public void setMoveMapInterval(int moveMapInterval) {
			this.moveMapInterval = moveMapInterval;
		}

		// 长按地图的时长。		默认值为500
		public int getLongPressTime() {
			return longPressTime;
		}
		
		public void setLongPressTime(int longPressTime) {
			this.longPressTime = longPressTime;
		}

		// 点击地图的时长。		    默认值为200
		public int getClickTime() {
			return clickTime;
		}
		
		public void setClickTime(int clickTime) {
			this.clickTime = clickTime;
		}

	}

	/**
	 * Created together with the event object and never replaced, because there is no setter for
	 * it. Every getCCMapEventConfig call returns this same instance, so callers change settings by
	 * mutating it.
	 */
	private HPCCMapEventConfig mCCMapEventConfig = new HPCCMapEventConfig();

	public HPCCMapEventConfig getCCMapEventConfig() {
		return mCCMapEventConfig;
	}

	public HPOnSingleFingerSingleTapInterface getOnSingleFingerSingleTap() {
		return mSingleFingerSingleTap;
	}

	/**
	 * The parameter has the same name as the field, which is why the assignment needs this.
	 */
	public void setOnSingleFingerSingleTap(
			HPOnSingleFingerSingleTapInterface mSingleFingerSingleTap) {
		this.mSingleFingerSingleTap = mSingleFingerSingleTap;
	}

}
