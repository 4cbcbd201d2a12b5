/*
 * Turns Android touch events into map gestures (tap, double tap, long press, one-finger pan and
 * fling, two-finger pinch-rotate, two-finger vertical drag and multi-finger tap) and drives the
 * map through the shared globals object. HPCustomGestureDetector runs on the caller's thread and
 * classifies each MotionEvent by its modeAction state. Each recognised gesture is first offered to
 * the optional listener, and the built-in handling runs only when the listener returns false.
 * Built-in pan, pinch, zoom and fling work is posted as messages to EventHandler on a dedicated
 * looper thread, which clears HPMapTaskQueue, enqueues a set-center or scale task and asks the
 * view to redraw. Pinch baselines, down points and timing live on the outer object and are read
 * and written from both the touch thread and the event thread, while long press is timed by a
 * GestureHandler bound to the detector's own thread.
 */
package hmi.packages;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapEvent;
import hmi.mapctrls.HPMapView;
import hmi.maptasks.HPMapSetCenterTask;
import hmi.maptasks.HPMapStepLessScaleTask;
import hmi.maptasks.HPMapTask;
import hmi.maptasks.HPMapTaskQueue;

public class HPGestureRecognizer {

	/**
	 * Static, so setting it affects every recognizer instance at once.
	 */
	private static boolean mGestureEnabled = true;
	/**
	 * When null, only the built-in handling runs; otherwise each listener method returning true
	 * suppresses the matching built-in step.
	 */
	private HPOnGestureRecognizeListener mOnGestureRecognizeListener;
	/**
	 * Set only by the HPGlobalVars constructor; the Context constructor leaves it null and starts
	 * no event thread.
	 */
	private HPGlobalVars mMapGvp = null;
	/**
	 * Positions of pointers 0 and 1 at the start of a two-finger gesture, rebased during drag and
	 * pinch classification and zeroed when a pinch ends.
	 */
	private HPVector2D mDownPoint1 = new HPVector2D();
	private HPVector2D mDownPoint2 = new HPVector2D();
	/**
	 * World coordinate under the first finger at ACTION_DOWN; pan tasks pin this world point to
	 * the current finger position.
	 */
	private HPDefine.HPWPoint mDownWorldPoint;
	/**
	 * Map scale value captured at pinch begin; each pinch message divides it by the finger-spacing
	 * ratio to get the task's begin scale.
	 */
	private int mScaleValue;
	/**
	 * Map direction captured at pinch begin; the rotation angle is added to it to get the target
	 * direction.
	 */
	private int mBeginDirection = 0;
	/**
	 * Last scale and angle actually sent as tasks; later pinch messages are dropped until they
	 * differ enough from these.
	 */
	private float mLastScale = 0;
	private float mLastDegrees = 0;

	public static boolean getGestureEnabled() {
		return mGestureEnabled;
	}

	public static void setGestureEnabled(boolean gestureEnabled) {
		mGestureEnabled = gestureEnabled;
	}
	
	/**
	 * True while a one-finger pan is active, so the panning-start listener fires once per pan and
	 * the stop listener knows a pan was running.
	 */
	private boolean movingFlag = false;
	/**
	 * Time of the second finger down and of the latest pinch move; onMutiFingerDrag compares their
	 * difference against a 500 ms window.
	 */
	private long mMultiDownTime, mMultiMoveTime;

	private Thread mEventThread = null;
	private EventRunable mEventRunable = null;

	/**
	 * Message codes: ONLONGPRESS goes to GestureHandler, the others to EventHandler.
	 */
	private static final int ONLONGPRESS = 4;
	private static final int ONPANEVENT = 5;
	private static final int ONPINCHEVENT = 7;
	private static final int ONFLINGEVENT = 9;
	private static final int ONZOOMEVENT = 10;

	private HPCustomGestureDetector mCustomGestureDetector;

	public HPCustomGestureDetector getCustomGestureDetector() {
		return mCustomGestureDetector;
	}

	/**
	 * Creates only the detector; no event thread or down-world point is set up here.
	 */
	public HPGestureRecognizer(Context context) {
		mCustomGestureDetector = new HPCustomGestureDetector();
	}

	public HPGestureRecognizer(HPGlobalVars gvp) {
		mMapGvp = gvp;
		mCustomGestureDetector = new HPCustomGestureDetector();
		// Allocated before any touch, since onSingleFingerDown writes into it.
		mDownWorldPoint = new HPDefine.HPWPoint();
		// Each instance built with map globals starts its own event thread, so its messages are
		// handled against its own fields.
		if (mEventThread == null) {
			mEventRunable = new EventRunable();
			// run() assigns the handler on the new thread after start returns, so getHandler() can
			// still be null for a short time after construction.
			mEventThread = new Thread(mEventRunable);
			mEventThread.start();
		}
	}

	/**
	 * Every built-in map change that enqueues a task is followed by this redraw request, which is
	 * skipped when no update listener is registered.
	 */
	private void updateMap(boolean isUpdateMap) {
		if (mMapGvp != null && mMapGvp.getMapViewUpdateListener() != null)
			mMapGvp.getMapViewUpdateListener().OnUpdate(isUpdateMap);
	}

	/**
	 * Returns the cursor-mode listener's result, or false when no map event or listener is
	 * registered.
	 */
	private boolean changeMapCursorMode() {
		HPMapEvent mapEvent = mMapGvp.getMapEvent();
		if (mapEvent != null && mapEvent.getOnCursorChangedListener() != null) {
			return mapEvent.getOnCursorChangedListener().OnCursorChanged();
		}
		return false;
	}

	/**
	 * Same pattern as above for the view-mode listener.
	 */
	private boolean changeMapViewMode() {
		HPMapEvent mapEvent = mMapGvp.getMapEvent();
		if (mapEvent != null && mapEvent.getOnViewModeChangedListener() != null) {
			return mapEvent.getOnViewModeChangedListener().OnViewModeChanged();
		}
		return false;
	}

	/**
	 * Same pattern for the scale listener; called after each zoom or scale task.
	 */
	private boolean changeMapScale() {
		HPMapEvent mapEvent = mMapGvp.getMapEvent();
		if (mapEvent != null && mapEvent.getOnScaleChangedListener() != null) {
			return mapEvent.getOnScaleChangedListener().OnScaleChanged();
		}
		return false;
	}

	/**
	 * Returns true only for a two-finger move that reached the pinch handling; every other path
	 * returns false.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return mCustomGestureDetector.onTouchEvent(event);
	}

	/**
	 * Prepares a Looper on its own thread and creates EventHandler there, so every EventHandler
	 * message runs on that thread; loop() then blocks for the thread's life.
	 */
	public class EventRunable implements Runnable {

		public EventHandler handler;

		EventHandler getHandler() {
			return handler;
		}

		@Override
		public void run() {
			// Must precede the Handler construction, because a Handler binds to the looper of the
			// thread that creates it.
			Looper.prepare();
			handler = new EventHandler();
			Looper.loop();
		}
	}

	public class EventHandler extends Handler {

		/**
		 * Window coordinates of the map center, used as the anchor for fling frames; reset to
		 * (0,0) on each finger down and recomputed lazily in handleMessage.
		 */
		private HPDefine.HPPoint mScreenCenterPoint;

		public EventHandler() {
			HPDefine.HPWPoint worlCenter = new HPDefine.HPWPoint();
			mScreenCenterPoint = new HPDefine.HPPoint();
			// Converts the view's world center into window coordinates for the initial anchor.
			mMapGvp.getMapView().getCenter(2, worlCenter);
			mMapGvp.getMapProjection().worldToWin(worlCenter, mScreenCenterPoint);
		}

		public void setScreenCenterPoint(int x, int y) {
			mScreenCenterPoint.setXY(x, y);
		}

		@Override
		public void handleMessage(Message msg) {

			// recompute the screen center when it has been reset
			if (mScreenCenterPoint.getX() <= 0 || mScreenCenterPoint.getY() <= 0) {
				HPDefine.HPWPoint worlCenter = new HPDefine.HPWPoint();
				mMapGvp.getMapView().getCenter(2, worlCenter);
				mMapGvp.getMapProjection().worldToWin(worlCenter, mScreenCenterPoint);
			}

			switch (msg.what) {
			// arg1 0 (multi-finger tap) zooms out one step, arg1 1 (double tap) zooms in one step.
			case ONZOOMEVENT:
				if (msg.arg1 == 0) {
					mMapGvp.getMapControl().smoothZoomOut(1, 0);
				} else if (msg.arg1 == 1) {
					mMapGvp.getMapControl().smoothZoomIn(1, 0);
				}
				changeMapScale();
				break;

			// arg1 0 carries an ongoing pinch with degrees and scale in the Bundle; arg1 1 marks
			// the release.
			case ONPINCHEVENT:
				if (msg.arg1 == 0) {
					Bundle bstyle1 = (Bundle) msg.obj;
					if (bstyle1 != null) {
						float degrees = bstyle1.getFloat("degrees");
						float scaleX = bstyle1.getFloat("scaleX");
						float scaleY = bstyle1.getFloat("scaleY");
						// The detector puts the same value in both keys, so this is simply that
						// ratio.
						float scale = Math.max(scaleX, scaleY);
						// View mode 0 applies only scale; other modes also apply rotation.
						if (mMapGvp.getMapView().getViewMode() == 0) {
							// Example: mScaleValue 1000 and fingers twice as far apart (scale 2)
							// give lValue 500.
							int lValue = (int) (mScaleValue / scale);
							// Throttle: with last sent scale 1.00, a new 1.04 is skipped and 1.06
							// is sent.
							if (Math.abs(mLastScale - scale) > 0.05) {
								mLastScale = scale;
								HPMapStepLessScaleTask tempTask1 = new HPMapStepLessScaleTask();
								tempTask1.setChangeDiction(false);
								tempTask1.setBeginScale(lValue);
								tempTask1.setCurrentScale(scale);
								// Clearing before adding leaves only the newest scale task waiting
								// in the queue.
								HPMapTaskQueue.clearMapTask();
								HPMapTaskQueue.addMapTask(tempTask1);
								updateMap(true);
								changeMapScale();
							}
						} else {
							int lValue = (int) (mScaleValue / scale);
							// Sends when the angle moved at least 1 degree from the last sent one,
							// or the scale moved more than 0.05.
							if ((degrees != 0 && Math.abs(mLastDegrees - degrees) >= 1) || Math.abs(mLastScale - scale) > 0.05) {
								HPMapStepLessScaleTask tempTask1 = new HPMapStepLessScaleTask();

								mLastDegrees = degrees;
								HPMapAPI.HPMapUserSettings userSetting = new HPMapAPI.HPMapUserSettings();
								// Offset still to apply: begin 90, rotation 15 and current
								// direction 95 give 10.
								int direction = (int) (mBeginDirection + degrees);
								mMapGvp.getMapView().getUserSettings(userSetting);
								direction -= userSetting.getDirection();

								mLastScale = scale;
								tempTask1.setBeginScale(lValue);
								tempTask1.setCurrentScale(scale);
								tempTask1.setChangeDiction(true);
								tempTask1.setBeginDirection(direction);
								HPMapTaskQueue.clearMapTask();
								HPMapTaskQueue.addMapTask(tempTask1);
								updateMap(true);
								changeMapScale();
							}

						}
					}
				} else if (msg.arg1 == 1) {
					Bundle bstyle = (Bundle) msg.obj;
					if (bstyle != null) {
						float scaleX = bstyle.getFloat("scaleX");
						// Fingers ending farther apart than at the start (ratio above 1) zoom in a
						// step, otherwise zoom out.
						if (scaleX > 1) {
							mMapGvp.getMapControl().smoothZoomIn(1, 10);
						} else {
							mMapGvp.getMapControl().smoothZoomOut(1, 10);
						}

						boolean defaultAdd = false;
						// A listener returning true keeps the pinch baselines; otherwise they are
						// cleared below.
						if (mOnGestureRecognizeListener != null) {
							defaultAdd |= mOnGestureRecognizeListener.onPinchEventEnd();
						}
						if (!defaultAdd) {
							// Resets the same fields as the detector's onPinchEventEnd, without
							// its fitScaleIndex call.
							mScaleValue = 0;
							mLastDegrees = 0;
							mLastScale = 0;
							mBeginDirection = 0;
							mMultiMoveTime = mMultiDownTime = 0;
							mDownPoint1.set(0, 0);
							mDownPoint2.set(0, 0);

							HPMapTaskQueue.clearMapTask();
							updateMap(true);
							changeMapScale();
						}
					}
				}

				break;

			case ONPANEVENT:
				// Finger position, or the per-move delta when mMapViewType is 1.
				HPVector2D movePoint = (HPVector2D) msg.obj;
				// In cursor mode 1 a set-center task pins the world point under the first finger
				// to the current window point.
				if (movePoint != null && mMapGvp.getMapView().getCursorMode() == 1) {
					HPMapSetCenterTask mTask = new HPMapSetCenterTask();
					HPDefine.HPPoint mMapSetCenterPoint = new HPDefine.HPPoint();
					HPDefine.HPWPoint worldPoint = new HPDefine.HPWPoint();
					mMapSetCenterPoint.setXY(movePoint.getX(), movePoint.getY());

					worldPoint.setX(mDownWorldPoint.getX());
					worldPoint.setY(mDownWorldPoint.getY());
					// Here movePoint is a delta; it is summed with the window points of set-center
					// tasks still queued, so deltas accumulate before the queue is cleared.
					// Example: queued (3,-2) plus delta (4,1) gives (7,-1).
					if (HPMapView.mMapViewType == 1) {
						// Any exception during the scan is ignored and the task is sent with the
						// sum reached so far.
						try {
							for (int i = 0; i < HPMapTaskQueue.getTaskCount(); i++) {
								HPMapTask.HPMapTaskInterface tempTask = HPMapTaskQueue.getMapTask(i);
								if (tempTask != null && tempTask.getMapTaskType() == HPMapTask.HPMapTaskType.MapTask_SetCenter) {
									HPMapSetCenterTask setCenterTask = (HPMapSetCenterTask) tempTask;
									mMapSetCenterPoint.setXY(mMapSetCenterPoint.getX() + setCenterTask.getWinPoint().getX(),
											mMapSetCenterPoint.getY() + setCenterTask.getWinPoint().getY());
								}
							}
						} catch (Exception e) {

						}
					} // ^^KT

					mTask.setWinPoint(mMapSetCenterPoint);
					mTask.setWorlePoint(worldPoint);
					mTask.setScreenWinCenter(mScreenCenterPoint);
					mTask.setCursorMode(1);
					// Clearing first means only this newest center task stays queued.
					HPMapTaskQueue.clearMapTask();
					HPMapTaskQueue.addMapTask(mTask);
					updateMap(true);
				} else {
					// Outside cursor mode 1, a move of at least 10 px on either axis from the down
					// point's current window position switches mode 0 to 1. Example: down at
					// (100,100), move to (105,112) gives dy 12 and switches.
					HPDefine.HPPoint mMapDownPoint = new HPDefine.HPPoint();
					mMapGvp.getMapProjection().worldToWin(mDownWorldPoint, mMapDownPoint);

					if (movePoint != null
							&& (Math.abs(movePoint.getX() - mMapDownPoint.getX()) >= 10 || Math.abs(movePoint.getY() - mMapDownPoint
									.getY()) >= 10) && mMapGvp.getMapView().getCursorMode() == 0) {
						// 全览状态
						mMapGvp.getMapView().setCursorMode(1);

						HPDefine.HPWPoint outWorldP = new HPDefine.HPWPoint();
						// Copies the center from slot 0 to slot 1 so the switch keeps the same
						// view, then zeroes the anchor so the next message recomputes it.
						mMapGvp.getMapView().getCenter(0, outWorldP);
						mMapGvp.getMapView().setCenter(1, outWorldP);
						mScreenCenterPoint.setXY(0, 0);
						changeMapCursorMode();
					}
				}

				break;

			// The whole fling animation runs inside this message, so later pan or pinch messages
			// wait until it ends.
			case ONFLINGEVENT:
				HPVector2D velocityPoint = (HPVector2D) msg.obj;
				if (velocityPoint != null && mMapGvp.getMapView().getCursorMode() == 1) {
					float xAbs = velocityPoint.getX();
					float yAbs = velocityPoint.getY();
					// The factors are used only inside the loop, which needs a velocity of at
					// least 1000, so the division never sees zero there.
					float velocity = (float) Math.sqrt(xAbs * xAbs + yAbs * yAbs);
					double xFactor = xAbs / velocity;
					double yFactor = yAbs / velocity;

					long limitTime = 40;
					// Initial per-frame offset by speed: above 10000 px/s it is 300, above 5000 it
					// is 200, else 150. step2 is the decrement; at 8000 px/s, step1 200 gives
					// step2 200*200/8000 = 5.
					long step1 = velocity > 10000 ? 300 : (velocity > 5000 ? 200 : 150);
					long step2 = (long) (step1 * 200 / velocity);

					HPDefine.HPPoint winPoint = new HPDefine.HPPoint();
					// velocity does not change inside, so this is only an entry test; the loop
					// stops when step1 falls to 0 or below or a new touch sets a mode. Trace with
					// 200/5: 200, 195, ... 10, 5, then 2 and -1 by steps of 3, then exit.
					while (velocity >= 1000) {
						// Reads the detector's mode from this thread; ACTION_DOWN sets PAN, which
						// stops the fling.
						if (mCustomGestureDetector.GetModeAction() != 0 || step1 <= 0) {
							HPMapTaskQueue.clearMapTask();
							break;
						}

						long btime = System.currentTimeMillis();
						// Each frame centers on a point offset from the screen center against the
						// velocity, so the map keeps moving the way the finger went.
						winPoint.setX((short) (mScreenCenterPoint.getX() - step1 * xFactor));
						winPoint.setY((short) (mScreenCenterPoint.getY() - step1 * yFactor));
						if (step1 >= step2 + step2) {
							step1 -= step2;
						} else {
							step1 -= 3;
						}

						HPMapSetCenterTask mTask = new HPMapSetCenterTask();

						mTask.setWinPoint(winPoint);
						mTask.setCursorMode(1);
						HPMapTaskQueue.clearMapTask();
						HPMapTaskQueue.addMapTask(mTask);
						updateMap(true);

						// Frames are paced to at least 40 ms by sleeping the rest of each frame.
						long etime = System.currentTimeMillis() - btime;
						if (etime < limitTime) {
							try {
								Thread.sleep(limitTime - etime);
							} catch (Exception e) {
							}
						}
					}
					// Reached after the loop ends either way, so the panning-stop listener fires
					// once per fling.
					movingFlag = false;
					HPMapEvent mapEvent = mMapGvp.getMapEvent();
					if (mapEvent != null && mapEvent.getOnPanningStopListener() != null) {
						mapEvent.getOnPanningStopListener().OnPanningStop();
					}

				}
				break;
			}

		}
	}

	/**
	 * State machine over modeAction (NONE, PAN, PINCH) fed by onTouchEvent; all built-in handlers
	 * below are used only through it.
	 */
	public class HPCustomGestureDetector {

		private static final int ACTION_NONE = 0;
		private static final int ACTION_PAN = 1;
		private static final int ACTION_PINCH = 2;

		/**
		 * Millisecond thresholds, compared against MotionEvent event times.
		 */
		public static final long SINGLE_FINGER_TAPUP_TIME = 150;
		public static final long MUTI_FINGER_TAPUP_TIME = 180;
		public static final long SINGLE_FINGER_LONGPRESS_TIME = 500;
		public static final long DOUBLE_TAP_INTERVAL_TIME = 300;
		
		/**
		 * Pixel slop separating a tap from movement; raised to 12 or 16 on higher-DPI screens.
		 */
		private int TOUCH_SLOP = 8;

		/**
		 * downTimeMillis is the down time, moved forward once slop is exceeded; tapUpTimeMillis is
		 * the last single tap's up time for double-tap checks.
		 */
		private long downTimeMillis = 0, tapUpTimeMillis = 0;
		private float oldRotation;
		/**
		 * Starts at 1 so the scale ratio has a nonzero divisor before the first two-finger down.
		 */
		private float oldDist;
		private float mLastMotionX;
		private float mLastMotionY;
		/**
		 * First finger's down position, reused as the pan origin and the tap down point.
		 */
		private HPVector2D firstPoint = null;
		/**
		 * Set at pointer-up when the second finger lifts within 180 ms of the first down, then
		 * checked at the final up.
		 */
		private boolean multiFingerSingleTapUp = false;
		private int modeAction;
		PointF mid;
		/**
		 * Copy of the down event kept for the long-press position.
		 */
		private MotionEvent mCurrentDownEvent;
		/**
		 * isPinchBegin is set once a two-finger move passes the 5 px threshold; isPinchDrag
		 * records whether that move was classified as a parallel vertical drag.
		 */
		private boolean isPinchDrag = false;
		private boolean isPinchBegin = false;

		private int mMinimumFlingVelocity;
		private int mMaximumFlingVelocity;

		private VelocityTracker mVelocityTracker;
		/**
		 * Created on the constructing thread, so long-press callbacks run on that thread's looper.
		 */
		private final Handler mHandler;

		public int GetModeAction() {
			return modeAction;
		}

		public void SetModeAction(int m) {
			modeAction = m;
		}

		public HPCustomGestureDetector() {
			oldRotation = 0;
			oldDist = 1f;
			firstPoint = new HPVector2D();
			mid = new PointF();

			mMinimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
			mMaximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
			mHandler = new GestureHandler();
			
			
			// HDPI comes from the map view's init parameters: above 320 gives slop 16, 240 to 320
			// gives 12, lower keeps 8.
			HPMapAPI.HPMapSysSettings out_pSysSettings = new HPMapAPI.HPMapSysSettings();
			HPMapAPI.HPMapBeforeInit out_initparam = new HPMapAPI.HPMapBeforeInit();
			HPAppEnv.getSysEnv().getMapView().getSysSettings(out_pSysSettings, out_initparam);

			if (out_initparam.getHDPI() > 320) {
				// 分辨率比较大
				TOUCH_SLOP = 16;
			} else if (out_initparam.getHDPI() >= 240) {
				// 分辨率比较大
				TOUCH_SLOP = 12;
			}
		}

		public boolean onTouchEvent(MotionEvent event) {
			float y = event.getY();
			float x = event.getX();
			boolean defaultAdd = false;

			int action = event.getAction();
			// Masking drops the pointer-index bits so POINTER_DOWN and POINTER_UP match their
			// cases.
			int actionCode = action & MotionEvent.ACTION_MASK;

			// Obtained once and reused; every event is added so velocities cover the whole
			// gesture.
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}

			HPMapEvent mapEvent = mMapGvp.getMapEvent();
			if (mapEvent == null)
				mapEvent = mMapGvp.getMapEvent();

			mVelocityTracker.addMovement(event);

			switch (actionCode) {
			case MotionEvent.ACTION_DOWN:
				// A new touch starts as a pan and arms a long press 500 ms after its down time.
				modeAction = ACTION_PAN;
				downTimeMillis = event.getEventTime();
				firstPoint.set(event.getX(), event.getY());
				mCurrentDownEvent = MotionEvent.obtain(event);
				mLastMotionX = x;
				mLastMotionY = y;
				mHandler.removeMessages(HPGestureRecognizer.ONLONGPRESS);
				mHandler.sendEmptyMessageAtTime(HPGestureRecognizer.ONLONGPRESS, mCurrentDownEvent.getDownTime()
						+ SINGLE_FINGER_LONGPRESS_TIME);

				HPVector2D downPoint = new HPVector2D(event.getX(), event.getY());

				if (mOnGestureRecognizeListener != null) {
					defaultAdd |= mOnGestureRecognizeListener.onSingleFingerDown(downPoint);
				}
				// Built-in handling runs only when the listener did not consume the event.
				if (!defaultAdd) {
					onSingleFingerDown(downPoint);
				}

				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger during an active pan ends that pan first.
				if (modeAction == ACTION_PAN && movingFlag) {
					movingFlag = false;
					if (mapEvent != null && mapEvent.getOnPanningStopListener() != null) {
						mapEvent.getOnPanningStopListener().OnPanningStop();
					}
				}
				isPinchDrag = false;
				isPinchBegin = false;
				modeAction = ACTION_PINCH;
				mHandler.removeMessages(HPGestureRecognizer.ONLONGPRESS);
				// Baselines for pinch: pointer positions, time, angle, spacing and midpoint.
				mDownPoint1.set(event.getX(0), event.getY(0));
				mDownPoint2.set(event.getX(1), event.getY(1));
				mMultiDownTime = event.getEventTime();

				oldRotation = HPGestureCommon.getDegrees(event);
				oldDist = HPGestureCommon.getSpacing(event);
				HPGestureCommon.getMidPoint(mid, event);
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// Measured from the first finger's down: down at 1000 and pointer-up at 1150 gives
				// 150 < 180, so it counts as a multi-finger tap.
				if ( (event.getEventTime() - downTimeMillis) < MUTI_FINGER_TAPUP_TIME) {
					multiFingerSingleTapUp = true;
				} else {
					multiFingerSingleTapUp = false;
				}

				// Only a real pinch zoom (begun, not a drag, not a quick tap) sends the release
				// message with the final spacing ratio.
				if (modeAction == ACTION_PINCH && !multiFingerSingleTapUp && isPinchBegin && !isPinchDrag) {
					// multi-finger zoom
					float newDist = HPGestureCommon.getSpacing(event);
					float scale = newDist / oldDist;
					VelocityTracker vt = mVelocityTracker;
					vt.computeCurrentVelocity(1000, mMaximumFlingVelocity);
					float velocityX = vt.getXVelocity();
					float velocityY = vt.getYVelocity();
					onPinchEventFling(scale, scale, velocityX, velocityY);
				}
				isPinchDrag = false;
				isPinchBegin = false;
				// With the mode cleared, moves of the remaining finger do nothing until the next
				// down.
				modeAction = ACTION_NONE;

				break;

			case MotionEvent.ACTION_MOVE:

				if (modeAction == ACTION_PAN) {

					// Distance from the first down point, not from the last move.
					float mDx = Math.abs(event.getX() - firstPoint.getX());
					float mDy = Math.abs(event.getY() - firstPoint.getY());

					if (mDx >= TOUCH_SLOP || mDy >= TOUCH_SLOP) {
						// Slop exceeded, remove longpress message
						mHandler.removeMessages(HPGestureRecognizer.ONLONGPRESS);
						// From here on, timing checks using downTimeMillis count from this move
						// instead of the finger down.
						downTimeMillis = event.getEventTime();
					}

					// Moves under 2 px on both axes are ignored, and the last position advances
					// only when an event passes.
					final float scrollX = mLastMotionX - x;
					final float scrollY = mLastMotionY - y;

					if ((Math.abs(scrollX) >= 2 || Math.abs(scrollY) >= 2)) {

						HPVector2D movePoint = new HPVector2D(event.getX(), event.getY());
						// View type 1 sends the delta since the last processed move; other types
						// send the absolute position.
						if (HPMapView.mMapViewType == 1) {
							movePoint.set(scrollX, scrollY);
						} // ^^KT

						// The pan starts only after slop is exceeded; a start listener returning
						// true vetoes it and leaves movingFlag false, so the next move asks again.
						if (!movingFlag) {
							if (mDx < TOUCH_SLOP && mDy < TOUCH_SLOP) {
								break;
							}
							movingFlag = true;
							if (mapEvent != null && mapEvent.getOnPanningStartListener() != null) {
								if (mapEvent.getOnPanningStartListener().OnPanningStart()) {
									movingFlag = false;
									break;
								}
							}
						}

						if (mOnGestureRecognizeListener != null) {

							defaultAdd |= mOnGestureRecognizeListener.onPanEvent(firstPoint, movePoint);
						}

						if (!defaultAdd) {
							onPanEvent(firstPoint, movePoint);
						}
						mLastMotionX = x;
						mLastMotionY = y;

					}
				} else if (modeAction == ACTION_PINCH) {

					// Losing a pointer ends the pinch mode for the rest of the touch.
					if (event.getPointerCount() < 2) {
						modeAction = ACTION_NONE;
						break;
					}
					float newRot = HPGestureCommon.getDegrees(event) - oldRotation;
					float newDist = HPGestureCommon.getSpacing(event);
					// Example: oldDist 200 and newDist 300 give scale 1.5.
					float scale = newDist / oldDist;
					HPGestureCommon.getMidPoint(mid, event);
					// listener do not need finger point;
					HPVector2D centerPoint = new HPVector2D(mid.x, mid.y);

					mMultiMoveTime = event.getEventTime();

					// Classification happens once per pinch, after any finger moves 5 px or more
					// on an axis.
					if (!isPinchBegin) {
						float xd1 = event.getX(0) - mDownPoint1.getX();
						float yd1 = event.getY(0) - mDownPoint1.getY();
						float xd2 = event.getX(1) - mDownPoint2.getX();
						float yd2 = event.getY(1) - mDownPoint2.getY();
						if (Math.abs(xd1) < 5 && Math.abs(yd1) < 5 && Math.abs(xd2) < 5 && Math.abs(yd2) < 5) {
							break;
						}
						isPinchBegin = true;
						// Drag needs rotation under 18 degrees, scale within 0.8 to 1.2, both
						// fingers mostly vertical (|dy| at least 1.2|dx|) and moving the same way.
						// Example: moves (2,20) and (3,18) qualify.
						if (newRot < 18 && scale > 0.8 && scale < 1.2 &&
								Math.abs(yd1) >= 1.2 *Math.abs(xd1) && Math.abs(yd2) >= 1.2 *Math.abs(xd2)  && yd1 * yd2 > 0) {
							isPinchDrag = true;
							// pinch to drag
							mDownPoint1.set(event.getX(0), event.getY(0));
							mDownPoint2.set(event.getX(1), event.getY(1));
							break;
						} else {
							isPinchDrag = false;
							// pinch to zoom
							mDownPoint1.set(event.getX(0), event.getY(0));
							mDownPoint2.set(event.getX(1), event.getY(1));
							if (mOnGestureRecognizeListener != null) {
								// Pinch begin captures the scale and direction baselines the pinch
								// messages rely on.
								defaultAdd |= mOnGestureRecognizeListener.onPinchEventBegin(mDownPoint1, mDownPoint2);
							}
							if (!defaultAdd) {
								onPinchEventBegin(mDownPoint1, mDownPoint2);
							}
							break;
						}
					}

					if (isPinchDrag) {
						// pinch to drag
						if (mOnGestureRecognizeListener != null) {
							// Deltas of each finger since the last rebase.
							defaultAdd |= mOnGestureRecognizeListener.onMultiFingerDrag(
									new HPVector2D(event.getX(0) - mDownPoint1.getX(),
											event.getY(0) - mDownPoint1.getY()), new HPVector2D(event.getX(1)
											- mDownPoint2.getX(), event.getY(1) - mDownPoint2.getY()));
						}
						if (!defaultAdd) {
							onMutiFingerDrag(
									new HPVector2D(event.getX(0) - mDownPoint1.getX(), event.getY(0)
											- mDownPoint1.getY()),
									new HPVector2D(event.getX(1) - mDownPoint2.getX(), event.getY(1)
											- mDownPoint2.getY()));
						}

					} else {
						// pinch to zoom
						if (mOnGestureRecognizeListener != null) {
							// A listener can set iRet above 0 to rebase: down points reset and the
							// baselines are recaptured even when the listener consumed the event.
							HPDefine.HPLongResult iRet = new HPDefine.HPLongResult();
							iRet.setData(0);
							defaultAdd |= mOnGestureRecognizeListener.onPinchEvent(newRot, scale, 
									scale, centerPoint, iRet);
							if (iRet.getData() > 0) {
								mDownPoint1.set(event.getX(0), event.getY(0));
								mDownPoint2.set(event.getX(1), event.getY(1));
								onPinchEventBegin(mDownPoint1, mDownPoint2);
							}
						}

						if (!defaultAdd) {
							onPinchEvent(newRot, scale, scale, centerPoint);
						}
					}
					return true;
				}
				break;

			case MotionEvent.ACTION_UP:
				// Single-finger release: inside slop it is a tap or slow press, outside it may be
				// a fling.
				if (modeAction == ACTION_PAN) {
					float mDx = Math.abs(event.getX() - firstPoint.getX());
					float mDy = Math.abs(event.getY() - firstPoint.getY());

					if (mDx < TOUCH_SLOP && mDy < TOUCH_SLOP) {
						// the movement is less than the touch slop, it is considered to tap.	
						if ( (event.getEventTime() - downTimeMillis) < SINGLE_FINGER_TAPUP_TIME) {
							// 如果按下和离开时间少于150毫秒，被认为是短按
							long interval = downTimeMillis - tapUpTimeMillis;
							// 如果按下去的时候还在tapUp之后的300毫秒内，就被认为是双击
							if (0 < interval  && interval <= DOUBLE_TAP_INTERVAL_TIME) {
								// double press
								tapUpTimeMillis = 0;
								// Zeroing tapUpTimeMillis above makes a third quick tap count as a
								// single tap. Example: tap-up at 1000 and next down at 1200 give
								// interval 200, a double tap.
								HPVector2D upPoint = new HPVector2D(event.getX(), event.getY());
								modeAction = ACTION_NONE;
								if (mOnGestureRecognizeListener != null) {
									defaultAdd |= mOnGestureRecognizeListener.onSingleFingerDoubleTap(firstPoint,
											upPoint);
								}
								if (!defaultAdd) {
									onSingleFingerDoubleTap(firstPoint, upPoint);
								}
							} else {
								// single press
								tapUpTimeMillis = event.getEventTime();
								// The up time becomes the base for the next double-tap check; a
								// double tap therefore always follows a reported single tap.
								HPVector2D upPoint = new HPVector2D(event.getX(), event.getY());
								if (mOnGestureRecognizeListener != null) {
									defaultAdd |= mOnGestureRecognizeListener.onSingleFingerSingleTap(upPoint);
								}
								if (!defaultAdd) {
									onSingleFingerSingleTap(upPoint);
								}
							}
						} else {
							// A slow release inside slop ends any pan.
							movingFlag = false;
							if (mapEvent != null && mapEvent.getOnPanningStopListener() != null) {
								mapEvent.getOnPanningStopListener().OnPanningStop();
							}
						}
					} else {
						// Velocities are in px/s, capped at the system maximum; either axis above
						// the system minimum counts as a fling.
						final VelocityTracker velocityTracker = mVelocityTracker;
						velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
						final float velocityY = velocityTracker.getYVelocity();
						final float velocityX = velocityTracker.getXVelocity();
						if (Math.abs(velocityY) > mMinimumFlingVelocity || Math.abs(velocityX) > mMinimumFlingVelocity) {
							HPVector2D vPoint = new HPVector2D(velocityX, velocityY);
							if (mOnGestureRecognizeListener != null) {
								defaultAdd |= mOnGestureRecognizeListener.onFlingEvent(vPoint);
							}
							if (!defaultAdd) {
								onFlingEvent(vPoint);
							}
						} else {
							movingFlag = false;
							if (mapEvent != null && mapEvent.getOnPanningStopListener() != null) {
								mapEvent.getOnPanningStopListener().OnPanningStop();
							}
						}

					}
				}

				// The last finger must also lift within 180 ms of the first down for a
				// multi-finger tap.
				if (multiFingerSingleTapUp) {
					multiFingerSingleTapUp = false;
					if ( (event.getEventTime() - downTimeMillis) < MUTI_FINGER_TAPUP_TIME) {
						HPVector2D upPoint = new HPVector2D(event.getX(), event.getY());
						if (mOnGestureRecognizeListener != null) {
							defaultAdd |= mOnGestureRecognizeListener.onMultiFingersSingleTap(firstPoint, upPoint);
						}
						if (!defaultAdd) {
							onMultiFingersSingleTap(firstPoint, upPoint);
						}
					}
				}

				// Every final up resets the mode and cancels a pending long press.
				modeAction = ACTION_NONE;
				mHandler.removeMessages(HPGestureRecognizer.ONLONGPRESS);
				break;

			case MotionEvent.ACTION_CANCEL:
				// Cancel only resets the mode and the pending long press.
				modeAction = ACTION_NONE;
				mHandler.removeMessages(HPGestureRecognizer.ONLONGPRESS);
				break;
			}
			return false;

		}

		private class GestureHandler extends Handler {

			GestureHandler() {
			}

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ONLONGPRESS:
					boolean defaultAdd = false;
					// Uses the stored copy of the down event for the press position.
					HPVector2D pressPoint = new HPVector2D(mCurrentDownEvent.getX(), mCurrentDownEvent.getY());
					// Drops queued pan messages so a pan waiting on the event thread does not move
					// the map after the long press.
					mEventRunable.getHandler().removeMessages(ONPANEVENT);
					if (mOnGestureRecognizeListener != null) {
						// Clearing the mode stops the same touch's later moves and up from
						// producing pan, tap or fling.
						modeAction = ACTION_NONE;
						defaultAdd |= mOnGestureRecognizeListener.onLongPress(pressPoint);
					}
					if (!defaultAdd) {
						modeAction = ACTION_NONE;
						onLongPress(pressPoint);
					}
					break;
				default:
					throw new RuntimeException("Unknown message " + msg); // never
				}
			}
		}

		/**
		 * Runs on the touch thread and writes fields the event thread reads: the pan anchor and a
		 * zeroed screen center that forces recomputation.
		 */
		public void onSingleFingerDown(HPVector2D point) {
			HPDefine.HPPoint downPoint = new HPDefine.HPPoint();
			downPoint.setXY(point.getX(), point.getY());
			mMapGvp.getMapProjection().winToWorld(downPoint, mDownWorldPoint);

			if (mEventRunable != null) {
				mEventRunable.getHandler().setScreenCenterPoint(0, 0);
			}

		}

		/**
		 * Only cursor mode 1 reacts: the jump listener may consume the tap, otherwise the map
		 * recenters on the tapped point.
		 */
		private void onSingleFingerSingleTap(HPVector2D upPoint) {
			HPMapEvent mapEvent;
			HPDefine.HPPoint winPoiny = new HPDefine.HPPoint();
			winPoiny.setXY(upPoint.getX(), upPoint.getY());
			if (mMapGvp.getMapView().getCursorMode() == 1) {
				mapEvent = mMapGvp.getMapEvent();
				if (mapEvent != null && mapEvent.getOnJumpListener() != null) {
					if (mapEvent.getOnJumpListener().OnJump(winPoiny)) {
						return;
					}
				}

				HPDefine.HPWPoint outWorldP = new HPDefine.HPWPoint();
				HPDefine.HPPoint tpoint4 = new HPDefine.HPPoint();
				tpoint4.setXY(upPoint.getX(), upPoint.getY());
				mMapGvp.getMapProjection().winToWorld(tpoint4, outWorldP);
				mMapGvp.getMapView().setCenter(1, outWorldP);
				updateMap(true);
			}

		}

		/**
		 * Only movePoint is posted; the down point is already stored as mDownWorldPoint.
		 */
		private void onPanEvent(HPVector2D downPoint, HPVector2D movePoint) {

			if (mEventRunable != null) {
				Message msg = mEventRunable.getHandler().obtainMessage(ONPANEVENT, 0, 0, movePoint);
				mEventRunable.getHandler().sendMessage(msg);
			}
		}

		/**
		 * Baselines used by each ONPINCHEVENT message until the pinch ends.
		 */
		private void onPinchEventBegin(HPVector2D point1, HPVector2D point2) {
			HPMapAPI.HPMapUserSettings userSetting = new HPMapAPI.HPMapUserSettings();
			mMapGvp.getMapView().getUserSettings(userSetting);
			mBeginDirection = userSetting.getDirection();
			mScaleValue = mMapGvp.getMapView().getScaleValue(-1);
		}

		/**
		 * The Bundle keys must match the ones EventHandler reads.
		 */
		private void onPinchEvent(float degrees, float scaleX, float scaleY, HPVector2D centerPoint) {
			if (mEventRunable != null) {

				Bundle bstyle = new Bundle();
				bstyle.putFloat("degrees", degrees);
				bstyle.putFloat("scaleX", scaleX);
				bstyle.putFloat("scaleY", scaleY);

				Message msg = mEventRunable.getHandler().obtainMessage(ONPINCHEVENT, 0, 0, bstyle);
				mEventRunable.getHandler().sendMessage(msg);
			}

		}

		/**
		 * Snaps the current scale through fitScaleIndex, then clears the pinch baselines and the
		 * task queue.
		 */
		private void onPinchEventEnd() {
			mScaleValue = mMapGvp.getMapView().getScaleValue(-1);
			mMapGvp.getMapView().fitScaleIndex(mScaleValue);

			mScaleValue = 0;
			mLastDegrees = 0;
			mLastScale = 0;
			mBeginDirection = 0;
			mMultiMoveTime = mMultiDownTime = 0;
			mDownPoint1.set(0, 0);
			mDownPoint2.set(0, 0);

			HPMapTaskQueue.clearMapTask();
			updateMap(true);
			changeMapScale();
		}

		/**
		 * arg1 1 marks the pinch release for EventHandler.
		 */
		private void onPinchEventFling(float scaleX, float scaleY, float velocityX, float velocityY) {
			if (mEventRunable != null) {

				Bundle bstyle = new Bundle();
				bstyle.putFloat("scaleX", scaleX);
				bstyle.putFloat("scaleY", scaleY);
				bstyle.putFloat("velocityX", velocityX);
				bstyle.putFloat("velocityY", velocityY);

				Message msg = mEventRunable.getHandler().obtainMessage(ONPINCHEVENT, 1, 0, bstyle);
				mEventRunable.getHandler().sendMessage(msg);
			}
		}

		/**
		 * arg1 0 selects a one-step zoom out.
		 */
		public void onMultiFingersSingleTap(HPVector2D downPoint, HPVector2D upPoinr) {
			if (mEventRunable != null) {
				Message msg = mEventRunable.getHandler().obtainMessage(ONZOOMEVENT, 0, 0, null);
				mEventRunable.getHandler().sendMessage(msg);
			}
		}

		/**
		 * arg1 1 selects a one-step zoom in.
		 */
		public void onSingleFingerDoubleTap(HPVector2D downPoint, HPVector2D upPoint) {
			if (mEventRunable != null) {
				Message msg = mEventRunable.getHandler().obtainMessage(ONZOOMEVENT, 1, 0, null);
				mEventRunable.getHandler().sendMessage(msg);
			}
		}

		/**
		 * In cursor mode 0 a long press switches to mode 1 centered on the pressed point; in mode
		 * 1 the jump listener may consume it, otherwise the map recenters there.
		 */
		public void onLongPress(HPVector2D pressPoint) {
			HPDefine.HPPoint touchPoint = new HPDefine.HPPoint();
			touchPoint.setXY(pressPoint.getX(), pressPoint.getY());
			if (mMapGvp.getMapView().getCursorMode() == 0) {
				// 全览状态
				HPDefine.HPWPoint outpView = new HPDefine.HPWPoint();
				mMapGvp.getMapView().setCursorMode(1);
				mMapGvp.getMapProjection().winToWorld(touchPoint, outpView);
				mMapGvp.getMapView().setCenter(1, outpView);
				changeMapCursorMode();
			} else if (mMapGvp.getMapView().getCursorMode() == 1) {
				// 放大状态
				HPMapEvent mapEvent = mMapGvp.getMapEvent();
				if (mapEvent != null && mapEvent.getOnJumpListener() != null) {
					if (mapEvent.getOnJumpListener().OnJump(touchPoint)) {
						return;
					}
				}
				HPDefine.HPWPoint outpView = new HPDefine.HPWPoint();
				mMapGvp.getMapProjection().winToWorld(touchPoint, outpView);
				mMapGvp.getMapView().setCenter(1, outpView);
				updateMap(true);
			}
		}

		/**
		 * View type 1 gets no fling animation, only the panning stop; otherwise the mode is
		 * cleared so the fling loop runs until the next touch sets PAN.
		 */
		public void onFlingEvent(HPVector2D velocityPoint) {
			if (mEventRunable != null) {
				// ^^KT
				if (HPMapView.mMapViewType == 1) {
					movingFlag = false;
					HPMapEvent mapEvent = mMapGvp.getMapEvent();
					if (mapEvent != null && mapEvent.getOnPanningStopListener() != null) {
						mapEvent.getOnPanningStopListener().OnPanningStop();
					}
					return;
				}// ^^KT
				modeAction = ACTION_NONE;
				Message msg = mEventRunable.getHandler().obtainMessage(ONFLINGEVENT, 0, 0,
						velocityPoint);
				mEventRunable.getHandler().sendMessage(msg);
			}
		}

		/**
		 * Within 500 ms of the baseline time, both fingers dragged down over 150 px switch view
		 * mode 0 to 2, and both dragged up over 200 px switch 2 to 0. Example: downward drags of
		 * 160 and 170 px after 300 ms in mode 0 switch to mode 2.
		 */
		public void onMutiFingerDrag(HPVector2D point1, HPVector2D point2) {
			final int ESwithTh = 150;
			final int TSwithTh = 500;
			if (point1.getY() > ESwithTh && point2.getY() > ESwithTh && mMultiMoveTime - mMultiDownTime < TSwithTh) {
				if (mMapGvp.getMapView().getViewMode() == 0) {
					mMapGvp.getMapView().setViewMode(2);
					updateMap(true);
					// Rebasing the down points and time means another switch needs a fresh drag
					// within a new 500 ms window.
					mDownPoint1.set(mDownPoint1.getX() + point1.getX(), mDownPoint1.getY() + point1.getY());
					mDownPoint2.set(mDownPoint2.getX() + point2.getX(), mDownPoint2.getY() + point2.getY());
					mMultiDownTime = mMultiMoveTime;
					changeMapViewMode();
				}
			} else if (point1.getY() < -200 && point2.getY() < -200 && mMultiMoveTime - mMultiDownTime < TSwithTh) {
				if (mMapGvp.getMapView().getViewMode() == 2) {
					mMapGvp.getMapView().setViewMode(0);
					updateMap(true);
					mDownPoint1.set(mDownPoint1.getX() + point1.getX(), mDownPoint1.getY() + point1.getY());
					mDownPoint2.set(mDownPoint2.getX() + point2.getX(), mDownPoint2.getY() + point2.getY());
					mMultiDownTime = mMultiMoveTime;
					changeMapViewMode();
				}
			} else if (mMultiMoveTime - mMultiDownTime > TSwithTh) {
				// After 500 ms with no switch the baseline slides forward, so slow drags never add
				// up to a switch.
				mDownPoint1.set(mDownPoint1.getX() + point1.getX(), mDownPoint1.getY() + point1.getY());
				mDownPoint2.set(mDownPoint2.getX() + point2.getX(), mDownPoint2.getY() + point2.getY());
				mMultiDownTime = mMultiMoveTime;
			}
		}
	}

	/**
	 * Each method returns false, so a subclass overriding some callbacks keeps the built-in
	 * handling for the rest.
	 */
	public static class HPOnGestureRecognizeListener implements HPOnGestureRecognizeInterface {

		@Override
		public boolean onSingleFingerDown(HPVector2D point) {
			return false;
		}

		@Override
		public boolean onSingleFingerSingleTap(HPVector2D upPoint) {
			return false;
		}

		@Override
		public boolean onMultiFingersSingleTap(HPVector2D downPoint, HPVector2D upPoinr) {
			return false;
		}

		@Override
		public boolean onSingleFingerDoubleTap(HPVector2D downPoint, HPVector2D upPoint) {
			return false;
		}

		@Override
		public boolean onLongPress(HPVector2D upPoint) {
			return false;
		}

		@Override
		public boolean onPanEvent(HPVector2D downPoint, HPVector2D movePoint) {
			return false;
		}

		@Override
		public boolean onPinchEventBegin(HPVector2D point1, HPVector2D point2) {
			return false;
		}

		// listener do not need finger point;
		@Override
		public boolean onPinchEvent(float degrees, float scaleX, float scaleY, HPVector2D centerPoint, HPDefine.HPLongResult iRet) {
			return false;
		}

		@Override
		public boolean onPinchEventEnd() {
			return false;
		}

		@Override
		public boolean onFlingEvent(HPVector2D velocity) {
			return false;
		}

		@Override
		public boolean onMultiFingerDrag(HPVector2D point1, HPVector2D point2) {
			return false;
		}

	}

	/**
	 * Each callback returns true to consume the gesture and skip the recognizer's built-in step.
	 */
	public static interface HPOnGestureRecognizeInterface {

		public boolean onSingleFingerDown(HPVector2D point);

		public boolean onSingleFingerSingleTap(HPVector2D upPoint);

		public boolean onMultiFingersSingleTap(HPVector2D downPoint, HPVector2D upPoinr);

		public boolean onSingleFingerDoubleTap(HPVector2D downPoint, HPVector2D upPoint);

		public boolean onLongPress(HPVector2D upPoint);

		public boolean onPanEvent(HPVector2D downPoint, HPVector2D movePoint);

		public boolean onPinchEventBegin(HPVector2D point1, HPVector2D point2);

		// listener do not need finger point;
		public boolean onPinchEvent(float degrees, float scaleX, float scaleY, HPVector2D centerPoint, HPDefine.HPLongResult iRet);

		public boolean onPinchEventEnd();

		public boolean onFlingEvent(HPVector2D position);

		public boolean onMultiFingerDrag(HPVector2D point1, HPVector2D point2);
	}

	public HPOnGestureRecognizeListener getOnGestureRecognizeListener() {
		return mOnGestureRecognizeListener;
	}

	/**
	 * Null is allowed and leaves only the built-in handling.
	 */
	public void setOnGestureRecognizeListener(HPOnGestureRecognizeListener onGestureRecognizeListener) {
		mOnGestureRecognizeListener = onGestureRecognizeListener;
	}

}
