/*
 * Keeps mutable map-control settings and a reusable buffer of gesture points. Every int setter
 * stores a short, so values outside -32768 to 32767 wrap; for example, 40000 is read back as
 * -25536. The fields start with fixed defaults, and no setter checks its range. HPMapControlMode
 * gives its modes as distinct bit values, and HPPointArray updates stored points in place rather
 * than allocating a new point on each write.
 */
package hmi.mapctrls;

import hmi.packages.HPDefine;

import java.util.ArrayList;

public class HPMapCtrlStatus {
	protected static final int NAVI_HP_MAXOFDOWNTIME = 5 * 1000; //5秒
	protected static final int NAVI_HP_NUMOFGESTUREPOINTS = 1024;
	protected static final int MIN_OF_GESTURE_DISTANCE = 20;
	protected static final int MIN_OF_TOUCHMOVING_DISTANCE = 40;
	private short iMovingEvent;
	private boolean iIsMoving;
	private short iMaxOfMovingStep = 30;
	private short iCurrOfMovingStep = 2;
	private short iMovingDelta;
	private long ulEventSwitch = 27;
	private short iNoUpEvent;
	private short iPeekSleepTime = 10;
	private short iJumpInternalTime = 350;
	private short iChangeCursorModeTime = 200;
	private short iNumOfGesturePoint;
	private HPPointArray parrGesturePoint = new HPPointArray();
	
	/**
	 * Each nonzero mode is a distinct power of two, so modes can be combined with OR and tested
	 * with AND; eMCMNone sets no bit.
	 */
	public static final class HPMapControlMode{
		public static final int eMCMNone = 0;
		public static final int eMCMJump = 1;
		public static final int eMCMMoving = 2;
		public static final int eMCMGesture = 4;
		public static final int eMCMChangeToBrowser = 8;
		public static final int eMCMPan = 16;
	}
	
	/**
	 * A non-static inner class, so each array belongs to one HPMapCtrlStatus instance.
	 */
	public class HPPointArray {
        private ArrayList<HPDefine.HPPoint> mPoints = new ArrayList<HPDefine.HPPoint>();
		
		/**
		 * An index inside the list overwrites that point in place; any larger index appends at the
		 * end. For example, with 2 points, index 5 writes position 2. A negative index passes the
		 * size check, so get throws.
		 */
		public boolean add(int index, int x, int y){
			boolean bSucceed = false;
			HPDefine.HPPoint pt;
			if (index < mPoints.size()){
				pt = mPoints.get(index);
			}else{
				pt = new HPDefine.HPPoint();
				bSucceed = mPoints.add(pt);	
			}			
			if (pt != null){
				pt.setXY(x, y);
				bSucceed = true;
			}
			return bSucceed;
		}
		
		/**
		 * Out-of-range indexes return null instead of throwing.
		 */
		public HPDefine.HPPoint get(int index){
			return index >= 0 && index < mPoints.size() ? mPoints.get(index) : null;
		}
		
		public int count(){
			return mPoints.size();
		}
		
		/**
		 * Unlike get, this throws for an out-of-range index and shifts later points down by one.
		 */
		public HPDefine.HPPoint remove(int index){
			return mPoints.remove(index);
		}
		
		public void clear(){
			mPoints.clear();
		}
		
		/**
		 * An empty array gives null, not a zero-length array, so callers must check for it.
		 */
		public HPDefine.HPPoint[] toArray(){
			return count() > 0 ? mPoints.toArray(new HPDefine.HPPoint[count()]) : null;
		}
		
		/**
		 * Matching uses equals on the stored points and returns -1 if none match.
		 */
		public int indexOf(Object object){
			return mPoints.indexOf(object);
		}
	}
	
	public HPMapCtrlStatus(){
		
	}
	
	public int getMovingEvent(){
		return iMovingEvent;
	}
	/**
	 * The int is cast to short, so only its low 16 bits are kept.
	 */
	public void setMovingEvent(int iMovingEvent){
		this.iMovingEvent = (short) iMovingEvent;
	}
	public boolean isMoving(){
		return iIsMoving;
	}
	public void setIsMoving(boolean iIsMoving){
		this.iIsMoving = iIsMoving;
	}
	public int getCurrOfMovingStep(){
		return iCurrOfMovingStep;
	}
	public void setCurrOfMovingStep(int iCurrOfMovingStep){
		this.iCurrOfMovingStep = (short) iCurrOfMovingStep;
	}
	public long getEventSwitch(){
		return ulEventSwitch;
	}
	public void setEventSwitch(long ulEventSwitch){
		this.ulEventSwitch = ulEventSwitch;
	}
	public int getMovingDelta(){
		return iMovingDelta;
	}
	public void setMovingDelta(int iMovingDelta){
		this.iMovingDelta = (short) iMovingDelta;
	}
	public int getMaxOfMovingStep(){
		return iMaxOfMovingStep;
	}
	public void setMaxOfMovingStep(int iMaxOfMovingStep){
		this.iMaxOfMovingStep = (short) iMaxOfMovingStep;
	}
	public int getNoUpEvent(){
		return iNoUpEvent;
	}
	public void setNoUpEvent(int iNoUpEvent){
		this.iNoUpEvent = (short) iNoUpEvent;
	}
	public int getPeekSleepTime(){
		return iPeekSleepTime;
	}
	public void setPeekSleepTime(int iPeekSleepTime){
		this.iPeekSleepTime = (short) iPeekSleepTime;
	}
	public int getJumpInternalTime(){
		return iJumpInternalTime;
	}
	public void setJumpInternalTime(int iJumpInternalTime){
		this.iJumpInternalTime = (short) iJumpInternalTime;
	}
	public int getChangeCursorModeTime(){
		return iChangeCursorModeTime;
	}
	public void setChangeCursorModeTime(int iChangeCursorModeTime){
		this.iChangeCursorModeTime = (short) iChangeCursorModeTime;
	}
	/**
	 * This counter is separate from the buffer: setting it does not resize the array, and count()
	 * never reads it.
	 */
	public int getNumOfGesturePoint(){
		return iNumOfGesturePoint;
	}
	public void setNumOfGesturePoint(int iNumOfGesturePoint){
		this.iNumOfGesturePoint = (short) iNumOfGesturePoint;
	}
	/**
	 * Returns the live buffer itself, so changes made by callers are seen through this status
	 * object.
	 */
	public HPPointArray getGesturePoint(){
		return parrGesturePoint;
	}
	
}
