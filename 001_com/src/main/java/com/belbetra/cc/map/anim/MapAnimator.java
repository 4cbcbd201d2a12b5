package com.belbetra.cc.map.anim;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AndroidRuntimeException;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.log.CldLog;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPGestureRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class MapAnimator {
	
	private static final String LOG_TAG = "MapAnimator";
	
	public final static int MSG_ID_ANIMS_END = CldMsgId.getAutoMsgID();
	
	// 动画ID
	static final AtomicInteger ANIMID = new AtomicInteger(1000);
	
	//使用线程类型
	private static int ANIMDRIVETYPE = 0;
	
	// Handler to handle animation events
	private static MapAnimationHandler sAnimHandle = null;
	
	// 线程等待/唤醒锁
	static final Object ANIMSINGEL = new Object();
	public static final Object ANIMLOCK = new Object();
	
	// Internal constants
	static final int RUNNING = 1;
	static final int SEEKED = 2;
	// Messages sent to the animation handler: ANIMATION_START is sent when an
	// animation starts, ANIMATION_FRAME is sent for each frame
	static final int ANIMATION_START = 0;
	static final int ANIMATION_FRAME = 1;
	// 动画执行线程状态定义
	static final int ANIM_THREAD_STOP = 0;
	static final int ANIM_THREAD_RUNNING = 1;	
	static final int ANIM_THREAD_READY = 2;		
	
	// 播放模式
	public static final int RESTART = 1;
	public static final int REVERSE = 2;
	// 生命周期
	public static final int INFINITE = -1;
	// Playing state: not running
	static final int STOPPED = 0;
	
	// 默认帧率
	private static final long DEFAULT_FRAME_DELAY = 40;
	
	private static final Interpolator sDefaultInterpolator = new CubicBezierInterpolator(0.75f, 0.0f, 0.7f, 0.84f);
	// 正在运行的动画列表
	private static ArrayList<MapAnimator> sAnimList = new ArrayList<MapAnimator>();
	// 延迟启动的动画列表
	private static ArrayList<MapAnimator> sDelayAnimList = new ArrayList<MapAnimator>();
	// 等待启动的动画列表
	private static ArrayList<MapAnimator> sPendingAnimList = new ArrayList<MapAnimator>();
	
	// 帧率配置
	private static long sFrameDelay = 40;
	
	// 动画线程状态标识
	public static int sAnimThreadState = ANIM_THREAD_STOP;
	
	// 动画子线程
	private static Runnable sAnimRunnable = new Runnable() {
		@Override
		public void run() {
			// With drive type 1 the Handler produces frames, so this runnable does nothing.
			if (ANIMDRIVETYPE == 1) {// 只有使用线程的时候才执行此处
				return;
			}
			sAnimThreadState = ANIM_THREAD_RUNNING;
			try {
				while (true) {
					boolean isDelay = true;
					long startTime;
					synchronized (ANIMLOCK) {
						// 启动等待启动的动画列表动画
						if (sPendingAnimList.size() > 0) {
							int count = sPendingAnimList.size();
							for (int i = 0; i < count; ++i) {
								MapAnimator anim = sPendingAnimList.get(i);
								if (anim.mStartDelay == 0) {
									anim.startAnimation();
									anim.mRunning = true;
								} else {
									sDelayAnimList.add(anim);
								}
							}
							sPendingAnimList.clear();
						}
						
						startTime = System.currentTimeMillis();
						
						ArrayList<MapAnimator> readyAnims = new ArrayList<MapAnimator>();
						ArrayList<MapAnimator> endingAnims = new ArrayList<MapAnimator>();
						// 处理延迟启动动画，判断是否可以启动，添加至就绪动画列表
						int numDelayedAnims = sDelayAnimList.size();
						for (int i = 0; i < numDelayedAnims; ++i) {
							MapAnimator anim = sDelayAnimList.get(i);
							if (anim.delayedAnimationFrame(startTime)) {
								readyAnims.add(anim);
							}
						}
						// 启动就绪动画列表
						int numReadyAnims = readyAnims.size();
						if (numReadyAnims > 0) {
							for (int i = 0; i < numReadyAnims; ++i) {
								MapAnimator anim = readyAnims.get(i);
								anim.startAnimation();
								anim.mRunning = true;
								sDelayAnimList.remove(anim);
							}
							readyAnims.clear();
						}
						
						// 处理正在运行的动画列表（列表变短时不前移下标）
						int numAnims = sAnimList.size();
						int index = 0;
						// When a callback run during this frame has shrunk sAnimList, the same
						// index is visited again so the animator that shifted into it is not
						// skipped, and numAnims is lowered to match. The current animator is
						// dropped from endingAnims so endAnimation is not called for it on a list
						// it may already have left.
						while (index < numAnims) {
							MapAnimator anim = sAnimList.get(index);
							if (anim.animationFrame(startTime)) {
								endingAnims.add(anim);
							}
							
							if (sAnimList.size() == numAnims) {
								++index;
								continue;
							}
							--numAnims;
							endingAnims.remove(anim);
						}					
						
						// 结束完成的动画 
						if (endingAnims.size() > 0) {
							for (int i = 0; i < endingAnims.size(); ++i) {
								endingAnims.get(i).endAnimation();
							}
							endingAnims.clear();
						}						
						
						// The loop exits only when nothing is running or delayed. mapUpdate still
						// runs for this last frame.
						isDelay = sAnimList.isEmpty() && sDelayAnimList.isEmpty();

						mapUpdate();
					}
					// 动画列表与延迟动画列表都为空则退出
					if (isDelay) {
						break;
					}
					synchronized (ANIMSINGEL) {
						// Sleeps at most two frame delays. start(), cancel() and
						// notifyMapAnimator() can wake it early. If it wakes before a full frame
						// has passed since startTime, it waits out the rest, e.g. with a 40 ms
						// delay and a wake after 15 ms it waits 25 ms more.
						ANIMSINGEL.wait(sFrameDelay * 2);
						long delTime = System.currentTimeMillis() - startTime;
						if(delTime < sFrameDelay){
							ANIMSINGEL.wait(sFrameDelay - delTime);
						}						
					}						
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				synchronized (ANIMLOCK) {
					// Reset under the lock, so the next start() sees STOP and launches a new
					// worker. Animators queued while this worker was exiting get a new worker here.
					sAnimThreadState = ANIM_THREAD_STOP;
					if (!sPendingAnimList.isEmpty()) {
						sAnimThreadState = ANIM_THREAD_READY;
						CldTask.execute(sAnimRunnable);
					}
				}
			}
		}
	};
	
	private static MapAnimConflictListener sDefaultConflictListener = new MapAnimConflictListener() {
		@Override
		public void onConflict(int conflict, MapAnimator newAnim,
				MapAnimator oldAnim) {
			ArrayList<MapAnim> newMapAnims = newAnim.getMapAnims();
			ArrayList<MapAnim> oldMapAnims = oldAnim.getMapAnims();
			// 将先前动画的结束值设置为新动画的起始值
			for (int j = oldMapAnims.size() - 1; j >= 0; j--) {
				MapAnim oldMapAnim = oldMapAnims.get(j);
				// Each MapAnimType owns one bit (1 << ordinal). For every type both animators
				// drive, the new animator's first frame takes the old one's last computed value so
				// the map continues from where it is. The old animator then gives up that type and
				// records it in mAnimWashTypes.
				int oldTypeBit = 1 << oldMapAnim.getAnimType().ordinal();
				int oldType = oldTypeBit & conflict;
				if (oldType > 0) {
					for (int k = newMapAnims.size() - 1; k >= 0; k--) {
						MapAnim newMapAnim = newMapAnims.get(k);
						// oldType holds a single bit here, so this matches exactly one type.
						if (1 << newMapAnim.getAnimType().ordinal() == oldType) {
							MapFrame mapFrame = newMapAnim.getFrames().get(0);
							mapFrame.setValue(oldMapAnim.getLastCalcValue());
							oldMapAnims.remove(j);
							oldAnim.setAnimTypes(oldAnim.getAnimTypes() & ~oldType);
							oldAnim.mAnimWashTypes |= oldType;
							break;
						}
					}
				}
			}
		}

		@Override
		public void onVectorConflict(MapAnimator newAnim, MapAnimator oldAnim) {

		}
	};
	
	private static boolean sPlayingMapAnim = false;
	private static MapAnimationListener sMapAnimationListener = new MapAnimationListener() {

		@Override
		public void onStartAnim() {
			sPlayingMapAnim = true;
			CldMapApi.setTitleSwitch(0);
			HPGestureRecognizer.setGestureEnabled(false);
		}

		@Override
		public void onEndAnim() {
			CldMapApi.setTitleSwitch(3);
			if(!HPGestureRecognizer.getGestureEnabled()){
				HPGestureRecognizer.setGestureEnabled(true);
			}
			HFModesManager.sendMessage(null, MSG_ID_ANIMS_END, null, null);
			sPlayingMapAnim = false;
		}
		
	};

	private long mDelayStartTime;
	private static class MapAnimationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			boolean callAgain = true;
			ArrayList<MapAnimator> animations = sAnimList;
			ArrayList<MapAnimator> delayedAnims = sDelayAnimList;
			switch (msg.what) {
			// 动画唯一开始时间:将所有延迟动画放入延迟动画队列中
			case ANIMATION_START:
				ArrayList<MapAnimator> pendingAnimations = sPendingAnimList;
				// Only schedule further frames if there are no delayed or
				// playing animations already
				if (animations.size() > 0 || delayedAnims.size() > 0) {
					callAgain = false;
				}
				if (pendingAnimations.size() > 0) {
					int count = pendingAnimations.size();
					for (int i = 0; i < count; ++i) {
						MapAnimator anim = pendingAnimations.get(i);
						// If there's no startDelay, put it in the playing list
						// so that it gets started in the
						// same frame.
						// Otherwise, add it to the delay List and it will be
						// started on the next pulse.
						if (anim.mStartDelay == 0) {
							anim.startAnimation();
						} else {
							delayedAnims.add(anim);
						}
					}
					pendingAnimations.clear();
				}
				// 继续处理当前帧
			case ANIMATION_FRAME:
				// currentTime holds the common time for all animations processed
				// during this frame
				long currentTime = System.currentTimeMillis();
				ArrayList<MapAnimator> readyAnims = new ArrayList<MapAnimator>();
				ArrayList<MapAnimator> endingAnims = new ArrayList<MapAnimator>();

				// First, process animations currently sitting in the delay
				// queue
				// 处理延迟启动动画，判断是否可以启动，添加至就绪动画列表
				int numDelayedAnims = delayedAnims.size();
				for (int i = 0; i < numDelayedAnims; ++i) {
					MapAnimator anim = delayedAnims.get(i);
					if (anim.delayedAnimationFrame(currentTime)) {
						readyAnims.add(anim);
					}
				}

				// 启动就绪动画列表
				int numReadyAnims = readyAnims.size();
				if (numReadyAnims > 0) {
					for (int i = 0; i < numReadyAnims; ++i) {
						MapAnimator anim = readyAnims.get(i);
						anim.startAnimation();
						anim.mRunning = true;
						delayedAnims.remove(anim);
					}
					readyAnims.clear();
				}

				// 处理正在运行的动画列表（列表变短时不前移下标）
				int numAnims = animations.size();
				int index = 0;
				// Same walk as the worker thread: the index stays put when the list shrinks, and
				// the current animator is dropped from endingAnims.
				while (index < numAnims) {
					MapAnimator anim = animations.get(index);
					if (anim.animationFrame(currentTime)) {
						endingAnims.add(anim);
					}
					if(animations.size() == numAnims) {
						++index;
						continue;
					}
					--numAnims;
					endingAnims.remove(anim);
				}
				// 结束完成的动画 
				if (endingAnims.size() > 0) {
					for (int i = 0; i < endingAnims.size(); ++i) {
						endingAnims.get(i).endAnimation();
					}
					endingAnims.clear();
				}
				// Schedule the next frame, if necessary
				// 如需要，调度下一帧工作与地图刷新
				mapUpdate();
				if (callAgain && (!animations.isEmpty() || !delayedAnims.isEmpty())) {
					// The next frame is scheduled for the frame delay minus the time this frame
					// took, never below 0, e.g. 40 - 12 = 28 ms.
					sendEmptyMessageDelayed(ANIMATION_FRAME, Math.max(0, sFrameDelay - (System.currentTimeMillis() - currentTime)));
				}
				break;
			default:
				break;
			}
		}
	}
	
	private boolean mRunning = false;
	private boolean mStarted = false;
	// 动画进行/停止标识
	int mPlayingState = STOPPED;
	private boolean mCompleted = false;
	// The amount of time in ms to delay starting the animation after start() is
	// called
	private long mStartDelay = 0;
	private boolean mStartedDelay = false;
	// The animation started time
	long mStartTime;
	// Whether the animation is currently playing backwards
	private boolean mPlayingBackwards = false;
	// The current iteration that is playing. When reversing, seamlessly
	// changes the iteration value.
	private int mCurrentIteration = 0;
	// The seek position inside of the current iteration
	long mSeekTime = -1;
	// The fraction of the current iteration
	private float mCurrentFraction = 0f;
	// The number of times the animation repeats; INFINITE repeats forever
	private int mRepeatCount = 0;
	// The type of repetition that will occur when repeatCount is nonzero.
	private int mRepeatMode = RESTART;
	// The time interpolator to be used if none is set on this animation
	private Interpolator mInterpolator = sDefaultInterpolator;
	
	// Simple animations are objects with the value being calculated dynamically over time
	private ArrayList<MapAnim> mMapAnims = new ArrayList<MapAnim>();
	
	// The duration of the animation, in ms
	private long mDuration = 500;
	
	// Listeners
	private MapAnimStartListener mAnimStartListener = null;
	private MapAnimEndListener mAnimEndListener = null;
	private MapAnimCancelListener mAnimCancelListener = null;
	private MapAnimRepeatListener mAnimRepeatListener = null;
	private MapAnimConflictListener mAnimConflictListener = sDefaultConflictListener;
	private int mAnimId = 0;
	
	private boolean mLogicStopAnim = false;
	private int mAnimTypes = 0;
	// 冲刷动画类型
	private int mAnimWashTypes = 0;
	
	// 已执行帧数，动画结束时输出到日志
	private int mNumAnimFrames = 0;

	private MapAnimator() {
		// Ids are unique across threads and begin at 1000. They are used only in log lines.
		mAnimId = ANIMID.getAndIncrement();
		if (ANIMDRIVETYPE == 1 && sAnimHandle == null) {
			sAnimHandle = new MapAnimationHandler();
		}
	}
		
	public static MapAnimator ofMove(HPDefine.HPWPoint... values) {
		MapAnimator anim = new MapAnimator();
		anim.mMapAnims.add(MapAnim.ofMove(values));
		// mAnimTypes is a bitmask with one bit per MapAnimType ordinal, checked by hasMapAnim and
		// by conflict detection.
		anim.mAnimTypes = 1 << MapAnim.MapAnimType.Move.ordinal();
		return anim;
	}
	
	public static MapAnimator ofScale(int... values) {
		MapAnimator anim = new MapAnimator();
		anim.mMapAnims.add(MapAnim.ofScale(values));
		anim.mAnimTypes = 1 << MapAnim.MapAnimType.Scale.ordinal();
		return anim;
	}

	public static MapAnimator ofRotate(int... values) {
		MapAnimator anim = new MapAnimator();
		anim.mMapAnims.add(MapAnim.ofRotate(values));
		anim.mAnimTypes = 1 << MapAnim.MapAnimType.Rotate.ordinal();
		return anim;
	}
	
	// 按中心点移动，地图中心点坐标值
	public static MapAnimator ofMoveMapCenter(HPDefine.HPPoint... values) {
		MapAnimator anim = new MapAnimator();
		anim.mMapAnims.add(MapAnim.ofMoveMapCenter(values));
		anim.mAnimTypes = 1 << MapAnim.MapAnimType.MoveMapCenter.ordinal();
		return anim;
	}
	
	// 成组动画
	public static MapAnimator ofAnimGroup(MapAnim... values) {
		MapAnimator anim = new MapAnimator();
		anim.mMapAnims.addAll(Arrays.asList(values));
		for(int i = 0; i < values.length; i++) {
			// A group's mask is the union of its members' type bits.
			anim.mAnimTypes |= 1 << values[i].getAnimType().ordinal();
		}
		return anim;
	}
	
	/**
	 * Returns whether this animation is currently running or not.
	 * 
	 * @return true if the animation has started and has not yet ended or been
	 *         canceled.
	 */
	public boolean isRunning() {
		return (mPlayingState == RUNNING || mRunning);
	}
	
	/**
	 * Returns whether this animation has been started.
	 * @return true if the animation has started but not yet ended or been canceled.
	 */
	public boolean isStarted() {
		return mStarted;
	}
	
	boolean hasMapAnim(MapAnim.MapAnimType type) {
		int typeBit = 1 << type.ordinal();
		if ((mAnimTypes & typeBit) > 0) {
			return true;
		}
		return false;
	}
	
	MapAnim getMapAnimCell(MapAnim.MapAnimType type) {
		if (hasMapAnim(type)) {
			for (int i = 0; i < mMapAnims.size(); ++i) {
				MapAnim values = mMapAnims.get(i);
				if (values.getAnimType().equals(type)) {
					return values;
				}
			}
		}
		return null;
	}
	
	private void startAnimation() {
		// The first animator of a batch sets the title switch to 0 and disables gestures.
		if (!sPlayingMapAnim) {
			sMapAnimationListener.onStartAnim();
		}
		if (mAnimConflictListener != null) {
			for (int i = 0; i < sAnimList.size(); ++i) {
				MapAnimator oldAnim = sAnimList.get(i);
				int animConflict = oldAnim.getAnimTypes() & mAnimTypes;
				if (animConflict > 0) {
					mAnimConflictListener.onConflict(animConflict, this, oldAnim);
				}
				
				if (hasVectorRelation(oldAnim)) {
					mAnimConflictListener.onVectorConflict(this, oldAnim);
				}
			}
		}
		sAnimList.add(this);
		// Gestures stay enabled while every running animator is WaterScale only. This animator is
		// already in the list at this point.
		if (isOnlyWaterScale() && !HPGestureRecognizer.getGestureEnabled()) {
			HPGestureRecognizer.setGestureEnabled(true);
		}
		CldLog.i(LOG_TAG, "Anim " + mAnimId + " add AnimList");
		if (mAnimStartListener != null) {
			mAnimStartListener.onStart(this);
		}
	}
	
	private boolean isOnlyWaterScale() {
		for (MapAnimator anim : sAnimList) {
			boolean only = anim.mAnimTypes == 1 << MapAnim.MapAnimType.WaterScale.ordinal();
			if (only == false) {
				return only;
			}
		}
		return true;
	}
	
	private boolean hasVectorRelation(MapAnimator anim) {
		// True when one animator has Move and the other MoveMapCenter, in either order.
		return (anim.hasMapAnim(MapAnim.MapAnimType.Move) && hasMapAnim(MapAnim.MapAnimType.MoveMapCenter)) || (hasMapAnim(MapAnim.MapAnimType.Move) && anim.hasMapAnim(MapAnim.MapAnimType.MoveMapCenter));
	}
	
	private void endAnimation() {
		sAnimList.remove(this);
		sPendingAnimList.remove(this);
		sDelayAnimList.remove(this);
		mPlayingState = STOPPED;
		// The end listener fires only for an animator that reached mRunning and was not stopped by
		// route planning.
		if (!mLogicStopAnim && mRunning) {
			if (mAnimEndListener != null) {
				mAnimEndListener.onEnd(this);
			}
		}
		mRunning = false;
		mStarted = false;
		// The last running animator to end restores the title switch and gestures and broadcasts
		// MSG_ID_ANIMS_END.
		if (sAnimList.size() == 0) {
			sMapAnimationListener.onEndAnim();
		}
		// Logs the frames produced against the milliseconds since mStartTime.
		CldLog.i(LOG_TAG, "动画 " + mAnimId + " DriveType:" + ANIMDRIVETYPE + " 执行频率 ： " + mNumAnimFrames + " / " + (System.currentTimeMillis() - mStartTime));
	}
	
	private void start(boolean playBackwards) {
		// Starting during route planning is ignored: no listener is called and nothing is queued.
		if (CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()) {
			return;
		}

		// Handler mode needs a Looper on the calling thread, because the Handler is created there.
		if (ANIMDRIVETYPE == 1 && Looper.myLooper() == null) {
			throw new AndroidRuntimeException("MapAnimtor may only be run on Looper threads");
		}
		
		mPlayingBackwards = playBackwards;
		mCurrentIteration = 0;
		mPlayingState = STOPPED;
		mStarted = true;
		mStartedDelay = false;
		mLogicStopAnim = false;
		synchronized (ANIMLOCK) {
			sPendingAnimList.add(this);
		}
		
		// 开启动画执行线程
		if (ANIMDRIVETYPE == 1) {
			sAnimHandle.sendEmptyMessage(ANIMATION_START);
		} else {
			int threadState;
			synchronized (ANIMLOCK) {
				threadState = sAnimThreadState;
			}
			if (threadState == ANIM_THREAD_STOP) {
				// Set before the task runs, so another start() in the meantime only notifies
				// instead of launching a second worker.
				sAnimThreadState = ANIM_THREAD_READY;
				CldTask.execute(sAnimRunnable);
			} else {
				synchronized (ANIMSINGEL) {
					ANIMSINGEL.notify();
				}
			}
		}
	}
	
	/**
	 * Starts the animation. When animation effects are switched off, the end
	 * value is applied at once and the listeners are notified.
	 * 
	 * @see #setDuration(long)
	 * @see #setCurrentPlayTime(long)
	 */
	public void start() {
		// With animation effects switched off, the end value is applied at once on this thread and
		// the start and end callbacks fire without any frames.
		boolean animSwitch = CldSetting.getBoolean("animmenu_effect",CldConfig.getIns().getDefAnimEffectSwitch());
		if (animSwitch == false) {
			sMapAnimationListener.onStartAnim();
			if (mAnimStartListener != null) {
				mAnimStartListener.onStart(this);
			}
			mCompleted = true;
			animateValue(1);
			if (mAnimEndListener != null) {
				mAnimEndListener.onEnd(this);				
			}
			sMapAnimationListener.onEndAnim();
		} else {
			start(false);
		}

	}
	
	/**
	 * Cancels the animation. If it is running, an
	 * {@link MapAnimCancelListener#onCancel(MapAnimator)} is sent to its
	 * listener before the animation is removed from the animation lists.
	 */
	public void cancel() {
		// Acts only on an animator that is running, seeked, pending or delayed. The cancel
		// listener fires only if it had reached mRunning.
		if (mPlayingState != STOPPED || sPendingAnimList.contains(this) || sDelayAnimList.contains(this)) {
			if (mRunning && mAnimCancelListener != null) {
				mAnimCancelListener.onCancel(this);
			}
			synchronized (ANIMLOCK) {
				endAnimation();
			}
			// Wakes the worker so it rechecks the lists and can exit when they are empty.
			if (ANIMDRIVETYPE == 0) {
				synchronized (ANIMSINGEL) {
					ANIMSINGEL.notify();
				}
			}
		}
	}
	
	/**
	 * Sets the position of the animation to the specified point in time. This
	 * time should be between 0 and the total duration of the animation,
	 * including any repetition. If the animation has not yet been started, then
	 * it will not advance forward after it is set to this time; it will simply
	 * set the time to this value and perform any appropriate actions based on
	 * that time. If the animation is already running, then setCurrentPlayTime will
	 * set the current playing time to this value and continue playing from that
	 * point.
	 * 
	 * @param playTime
	 *            The time, in milliseconds, to which the animation is advanced
	 *            or rewound.
	 */
	public void setCurrentPlayTime(long playTime) {
		// 当前时间
		final long currentTime = System.currentTimeMillis();
		
		// Before the first frame the seek is stored and applied when the animator starts running.
		// A running animator just has its start time moved.
		if (mPlayingState != RUNNING) {
			mSeekTime = playTime;
			mPlayingState = SEEKED;
		}
		mStartTime = currentTime - playTime;
		
		animationFrame(currentTime);
	}
	
	/**
	 * Processes a frame of a delayed animation, adjusting the start time if needed.
	 * 
	 * @param currentTime
	 *            The current time, as tracked by the static sAnimList in
	 *            MapAnimator
	 * @return true if the start delay has elapsed and the animation can start.
	 */
	private boolean delayedAnimationFrame(long currentTime) {
		if (!mStartedDelay) {
			mStartedDelay = true;
			mDelayStartTime = currentTime;
		} else {
			// 延迟时间
			long deltaTime = currentTime - mDelayStartTime;
			// 延迟时间大于规定延迟时间
			if (deltaTime > mStartDelay) {
				// compute how much time has elapsed past the start delay
				final long offset = deltaTime - mStartDelay; 
				// The start time is moved back by the overshoot. For example, with a 100 ms delay,
				// first seen at 1000 and checked again at 1140, the offset is 40 and mStartTime
				// becomes 1100. The first call only records the time, so the delay counts from the
				// first frame that sees the animator.
				mStartTime = currentTime - offset;
				mPlayingState = RUNNING;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 动画处理完成返回true,处理中返回false
	 * Processes a frame of the animation, adjusting the start time if needed.
	 * 
	 * @param currentTime
	 *            The current time, as tracked by the static sAnimList in
	 *            MapAnimator
	 * @return true if the animation's duration has expired, the animation has
	 *         no map anims, or a route is being planned
	 */
	boolean animationFrame(long currentTime) {
		boolean done = false;
		if (CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()) {
			// Route planning ends the animator on this frame. mLogicStopAnim keeps endAnimation
			// from calling the end listener.
			mLogicStopAnim = true;
			return true;
		}
		// An animator with no map anims ends on its first frame.
		if (mMapAnims.size() == 0) {
			return true;
		}
		// 设置动画处于 正在跑阶段
		if (mPlayingState == STOPPED) {
			mPlayingState = RUNNING;
			// A seek made before the first frame is turned into a back-dated start time and used
			// only once.
			if (mSeekTime < 0) {
				mStartTime = currentTime;
			} else {
				mStartTime = currentTime - mSeekTime;
				// Now that we're playing, reset the seek time
				mSeekTime = -1;
			}
		}
		switch (mPlayingState) {
		case RUNNING:
		case SEEKED:
			// 根据当前时间与播放动画开始时间，计算（0-1间）的fraction （即完成比率）
			float fraction = mDuration > 0 ? (float) (currentTime - mStartTime) / mDuration : 1f;
			// 大于结束点
			if (fraction >= 1f) {
				// 迭代次数
				if (mCurrentIteration < getRepeatCount() || getRepeatCount() == INFINITE) {
					// Time to repeat
					if (mAnimRepeatListener != null) {
						mAnimRepeatListener.onRepeat(this);
					}
					if (getRepeatMode() == REVERSE) {
						// In REVERSE mode every repeat flips the direction.
						mPlayingBackwards = mPlayingBackwards ? false : true;
					}
					// Carries whole overshoot periods into the iteration count and keeps the
					// remainder. For example, a fraction of 1.2 adds one iteration, leaves 0.2 and
					// moves mStartTime on by one duration.
					mCurrentIteration += (int) fraction;
					fraction = fraction % 1f;
					mStartTime += mDuration;
				} else {
					// 此处计算完成动画值
					done = true;
					// Clamped so the last frame lands exactly on the end value.
					fraction = Math.min(fraction, 1f);
					mCompleted = true;
				}
			}
			if (mPlayingBackwards) {
				fraction = 1f - fraction;
			}
			animateValue(fraction);
			break;
		}
		return done;
	}
	
	/**
	 * Returns the current value of the animated value computed by the current
	 * fraction of elapsed time set on this animation.
	 * 
	 * @return The animated value.
	 */
	public float getAnimatedFraction() {
		return mCurrentFraction;
	}
	
	/**
	 * Internal use only
	 * 
	 * 位置changedListener:位置变化触发处理
	 * @param fraction
	 */
	void animateValue(float fraction) {
		// mCurrentFraction holds the interpolated value, not the raw time fraction.
		fraction = getInterpolator().getInterpolation(fraction);
		mCurrentFraction = fraction;
		int numMapAnims = mMapAnims.size();
		for (int i = 0; i < numMapAnims; i++) {
			MapAnim mapAnim = mMapAnims.get(i);
			mapAnim.calculateValue(fraction);
			mapAnim.onMapAnimUpdate(mapAnim);
		}
		
		mNumAnimFrames++;
	}
	
	/**
	 * 地图更新，人为导致地图更新
	 */
	static void mapUpdate() {
		CldMapController.getInstatnce().updateMap(true);
	}
	
	public long getCurrentPlayTime() {
		// Reports 0 until the animator is seeked or running.
		if (mPlayingState == STOPPED) {
			return 0;
		}
		return System.currentTimeMillis() - mStartTime;
	}
	
	public long getDuration() {
		return mDuration;
	}
	
	public void setDuration(long duration) {
		mDuration = duration;
	}
	
	public long getStartDelay() {
		return mStartDelay;
	}
	
	public void setStartDelay(long startDelay) {
		mStartDelay = startDelay;
	}
	
	public Interpolator getInterpolator() {
		return mInterpolator;
	}
	
	/**
	 * Sets the interpolator for this animation. A value of <code>null</code>
	 * here will cause linear interpolation to be used.
	 * 
	 * @param value
	 *            the interpolator to be used by this animation. A value of
	 *            <code>null</code>
	 *            will result in linear interpolation.
	 */
	public void setInterpolator(Interpolator value) {
		// null selects a new LinearInterpolator.
		if (value != null) {
			mInterpolator = value;
		} else {
			mInterpolator = new LinearInterpolator();
		}
	}
	
	public int getRepeatCount() {
		return mRepeatCount;
	}
	
	public void setRepeatCount(int repeatCount) {
		mRepeatCount = repeatCount;
	}
	
	public int getRepeatMode() {
		return mRepeatMode;
	}
	
	public void setRepeatMode(int repeatMode) {
		mRepeatMode = repeatMode;
	}
	
	public MapAnimStartListener getAnimStartListener() {
		return mAnimStartListener;
	}
	
	public void setAnimStartListener(MapAnimStartListener animStartListener) {
		mAnimStartListener = animStartListener;
	}
	
	public MapAnimEndListener getAnimEndListener() {
		return mAnimEndListener;
	}
	
	public void setAnimEndListener(MapAnimEndListener animEndListener) {
		mAnimEndListener = animEndListener;
	}
	
	public MapAnimCancelListener getAnimCancelListener() {
		return mAnimCancelListener;
	}
	
	public void setAnimCancelListener(MapAnimCancelListener animCancelListener) {
		mAnimCancelListener = animCancelListener;
	}
	
	public MapAnimRepeatListener getAnimRepeatListener() {
		return mAnimRepeatListener;
	}
	
	public void setAnimRepeatListener(MapAnimRepeatListener animRepeatListener) {
		mAnimRepeatListener = animRepeatListener;
	}
	
	public ArrayList<MapAnim> getMapAnims() {
		return mMapAnims;
	}
	
	public int getAnimTypes() {
		return mAnimTypes;
	}
	
	public void setAnimTypes(int animTypes) {
		mAnimTypes = animTypes;
	}
	
	public int getAnimWashTypes() {
		return mAnimWashTypes;
	}
	
	public boolean isCompleted() {
		return mCompleted;
	}
	
	public MapAnimConflictListener getAnimConflictListener() {
		return mAnimConflictListener;
	}
	
	public void setAnimConflictListener(MapAnimConflictListener animConflictListener) {
		mAnimConflictListener = animConflictListener;
	}
	
	public static void notifyMapAnimator() {
		// Notifies only while the worker thread is in its loop.
		if (ANIMDRIVETYPE == 0 && sAnimThreadState == ANIM_THREAD_RUNNING) {
			synchronized (ANIMSINGEL) {
				ANIMSINGEL.notify();
			}			
		}
	}
	
	public static boolean isPlayingMapAnim() {
		return sPlayingMapAnim;
	}
	
	public static boolean hasSpecMapAnim(MapAnim.MapAnimType type) {
		synchronized (ANIMLOCK) {
			for (MapAnimator anim : sAnimList) {
				if (anim.hasMapAnim(type)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static void stopSpecMapAnim(MapAnim.MapAnimType type) {
		// cancel() takes ANIMLOCK again. Java monitors are reentrant, so this does not block.
		synchronized (ANIMLOCK) {
			// cancel() removes the animation from sAnimList, so iterate over a copy
			for (MapAnimator anim : new ArrayList<MapAnimator>(sAnimList)) {
				if (anim.hasMapAnim(type)) {
					anim.cancel();
				}
			}
		}
	}
	
	private interface MapAnimationListener {
		void onStartAnim();
		void onEndAnim();
	}
	
	public interface MapAnimStartListener {
		void onStart(MapAnimator animation);
	}
	
	public interface MapAnimEndListener {
		void onEnd(MapAnimator animation);
	}
	
	public interface MapAnimCancelListener {
		void onCancel(MapAnimator animation);
	}
	
	public interface MapAnimRepeatListener {
		void onRepeat(MapAnimator animation);
	}
	
	public interface MapAnimConflictListener {
		void onConflict(int conflict, MapAnimator newAnim, MapAnimator oldAnim);
		void onVectorConflict(MapAnimator newAnim, MapAnimator oldAnim);
	}
}
