/*
 * Schedules callbacks by integer id on one shared background thread. For the unity-thread type,
 * setTimer cancels any live timer with that id and adds one HMITimer object to two lists:
 * curActiveTimer, the registry that lookups and kills scan, and HMITimerUnity.curTimer, the queue
 * the worker thread runs. Cancelling only sets isCancel on that shared object. The worker drops a
 * cancelled entry when it comes due and marks it dead, and entries that are both cancelled and
 * dead are swept from the lists. The worker starts on the first add and exits when its queue
 * empties.
 */
package com.belbetra.cc.timer;

import android.app.Activity;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.log.CldLog;

import java.util.ArrayList;
import java.util.Iterator;

public class HMITimerManager {

	/**
	 * Registry of timers by id; it can still hold cancelled entries until they are swept.
	 */
	private static ArrayList<HMITimer> curActiveTimer = new ArrayList<HMITimerManager.HMITimer>();
	
	
    public static class HMITimerType {
    	
    	public static final int eTimer_Task_EachThread = 0;
    	public static final int eTimer_Task_UnityThread= 1;
    	public static final int eTimer_Task_MsgDelay   = 2;
    	
    }
	
    public static class HMITimerMsg {
    	public static final int MSG_ID_START = 20140821;
    	public static final int MSG_ID_KILL  = 20140822;
    	public static final int MSG_ID_ONTIMER = 20140823;
    }
	
	public static class HMITimer {
		
		int timerType;
		public int timerId;
		boolean isCancel = false;
		boolean isDeath = false;
	    
		/**
		 * Absolute due time in milliseconds; each run advances it by period.
		 */
		public long when;
		public int delay;
	    public int period = 0;	        // periodic timer
	    
	    public TimerProc timerProc = null;
	    
	    public HMITimer(int type, int id, int delayCount, int periodCount, TimerProc proctimer) 
	    {
	    	timerType = type;
	    	timerId = id;
	        delay = delayCount;
	        period = periodCount;
	        timerProc = proctimer;
	        when = (System.currentTimeMillis() + delay);
	    }

	    /**
	     * Leaves period at 0 and timerProc null; a due timer without a proc is reported as
	     * MSG_ID_ONTIMER carrying its id.
	     */
	    public HMITimer(int type, int id, int delayCount) 
	    {
	    	timerType = type;
	    	timerId = id;
	        delay = delayCount;
	        when = (System.currentTimeMillis() + delay);
	    }

	    // marks the timer task as complete
	    public void setComplete() {
            isDeath = true;
	    }

	    public boolean getCancelled() {
	       return isCancel;
	    }

	}
	
	public interface TimerProc {
		void doTimer();
	}
	
	/**
	 * Returns the index of the first entry with this id that is not cancelled, or -1; cancelled
	 * entries with the same id are skipped.
	 */
	private static int containTimer(ArrayList<HMITimer> arrayTimer, int timerId)
	{
		Iterator<HMITimer> iter = arrayTimer.iterator();
        int nIndex = -1;
        while(iter.hasNext()) {
        	HMITimer timer = iter.next();
        	nIndex++;
        	if (!timer.isCancel && timer.timerId == timerId)
        	{
            	 return nIndex;	
            }
        }
        return -1;
	}
	
	private static void removeCompleteTimer(ArrayList<HMITimer> arrayTimer) 
	{
		Iterator<HMITimer> iter = arrayTimer.iterator();
        while(iter.hasNext()) {
            HMITimer timer = iter.next();
            // A message-delay timer expires once now - when exceeds delay. Because when is
            // creation time plus delay, a timer with delay 500 expires after 1000 ms.
            if (timer.timerType == HMITimerType.eTimer_Task_MsgDelay
            		&& timer.delay < (System.currentTimeMillis() - timer.when))
			{
				timer.isCancel = true;
				timer.isDeath = true;
			}
            if (timer.isCancel && timer.isDeath)
				iter.remove();
        }
	}
	
	private static void addTimer(ArrayList<HMITimer> arrayTimer, HMITimer timer)
	{
		// Keeps at most one uncancelled entry per id: an earlier live entry is flagged cancelled
		// before the new one is added.
		int nIndx = containTimer(arrayTimer, timer.timerId);
		if (nIndx >= 0)
			arrayTimer.get(nIndx).isCancel = true;
		
		arrayTimer.add(timer);
		removeCompleteTimer(arrayTimer);
	}
	
	private static void setLongTimer(int id, int delay, int periodCount, TimerProc proctimer) {
		HMITimer timer = new HMITimer(HMITimerType.eTimer_Task_UnityThread, id, delay, periodCount, proctimer);
		addTimer(curActiveTimer, timer);		
		HMITimerUnity.addTimerTask(timer);
    }

    public static void removeTimer(int timerId) {
		int nIndx =  containTimer(curActiveTimer, timerId);
    	if (nIndx >= 0)
		{
			HMITimer oldTimer = curActiveTimer.get(nIndx);
            if (oldTimer.isCancel && oldTimer.isDeath)
            	curActiveTimer.remove(nIndx);
		}
    }

	public static void killTimer(int timerId) {
		int nIndx =  containTimer(curActiveTimer, timerId);
		if (nIndx >= 0) {
			HMITimer oldTimer = curActiveTimer.get(nIndx);
			// A live message-delay timer posts MSG_ID_ONTIMER and is removed at once; any other
			// kind is only flagged, and the worker removes it when it comes due.
			if (!oldTimer.isCancel && oldTimer.timerType == HMITimerType.eTimer_Task_MsgDelay) {
				HFModesManager.sendMessage(null, HMITimerMsg.MSG_ID_ONTIMER, null, null);
				oldTimer.isCancel = true;
				oldTimer.isDeath = true;
				curActiveTimer.remove(nIndx);
			} else {
				curActiveTimer.get(nIndx).isCancel = true;
			}
		}
		removeCompleteTimer(curActiveTimer);
	}

	public static void setTimer(int type, int timerId, int delay, int periodCount, TimerProc proctimer) {
		// Any type other than unity-thread only kills the existing timer and schedules nothing.
		killTimer(timerId);
		switch (type) {
		case HMITimerType.eTimer_Task_UnityThread:
			setLongTimer(timerId, delay, periodCount, proctimer);
			break;
		default:
			break;
		}
	}

	/**
	 * A non-negative result means a live timer with this id is registered.
	 */
	public static int getTimerStatus(int timerId) {
		return containTimer(curActiveTimer, timerId);
	}

	static final class HMITimerUnity {

		/**
		 * This flag and the three fields below are read and written only while holding curTimer's
		 * monitor.
		 */
		private static boolean isNeedCreateOne = true;
		private static boolean isPaused = false;
		private static Thread thread = null;
		private static ArrayList<HMITimer> curTimer = new ArrayList<HMITimerManager.HMITimer>();
		
		private static void removeOnExit() {
			Iterator<HMITimer> iter = curTimer.iterator();
			while (iter.hasNext()) {
				HMITimer timer = iter.next();
				timer.isCancel = true;
				timer.isDeath = true;
			}
			curTimer.clear();
			// The context must be an Activity, since it is cast and the registry sweep is posted
			// to its UI thread.
			Activity a = (Activity) HFModesManager.getContext();
			a.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HMITimerManager.removeCompleteTimer(curActiveTimer);
				}
			});
		}
		
		private static void runTimerTask() {
			
			// Each pass picks the entry with the smallest when, with ties going to the lowest
			// index, then either waits or handles that entry.
			while (!isNeedCreateOne && (curTimer.size() > 0))
			{
				long nWaitTime = 0;
				int nSelTimerIndx=0;
				int nCurIndx=-1;
				Iterator<HMITimer> iter = curTimer.iterator();
				nWaitTime = curTimer.get(0).when;
				while(iter.hasNext()) {
		            HMITimer timer = iter.next();
		            ++nCurIndx;
		            if (timer.when < nWaitTime)
					{
						nWaitTime = timer.when;
						nSelTimerIndx = nCurIndx;
					}	
		        }

				
				long when = System.currentTimeMillis();
				long duration = nWaitTime - when;
				if (duration > 0 || isPaused) {
					try {
						CldLog.d("HMILongTimerTask", "wait " + duration);
						// Waiting on curTimer releases its lock and lets addTimerTask's notify wake
						// the loop, so a newly added earlier timer is not delayed. While paused, the
						// wait has no time limit.
						curTimer.wait(isPaused ? 0 : duration);
					} catch (InterruptedException e) {
						e.printStackTrace();
						CldLog.d("HMILongTimerTask",
								"wait error = " + e.toString());
					}
				} else {
					HMITimer execTimer = curTimer.get(nSelTimerIndx);
                    
                    // A cancelled entry is dropped only when it comes due, so a cancelled timer
                    // with a distant when keeps the thread waiting until then.
                    if (execTimer.isCancel) {
                        execTimer.isDeath = true;
                        curTimer.remove(nSelTimerIndx);
                    }
                    else {
                            CldLog.d("HMILongTimerTask", "EXEC " + execTimer.timerId + " on " + execTimer.when);

                        // Advances by one period, and if that is still in the past the missed runs
                        // are skipped. Example: with period 1000, when 5000 run at 7500 first
                        // becomes 6000, which is already past, so it becomes 8500.
                        execTimer.when = execTimer.when + execTimer.period;
                        if (execTimer.when < when) {
                            execTimer.when = when + execTimer.period;
                        }

                        if (null != execTimer.timerProc) {
                            // Runs on this thread with curTimer locked, so addTimerTask, pause and
                            // resume block until the callback returns or the loop waits.
                            execTimer.timerProc.doTimer();
                        } else {
                            HFModesManager.sendMessage(null, HMITimerMsg.MSG_ID_ONTIMER, execTimer.timerId,
                                    null);
                        }
                    }
				}
			}
			CldLog.d("HMILongTimerTask", "No LongTimerTask! Exit!");
		}

		public static void addTimerTask(HMITimer timer) {
			synchronized (curTimer) {
			
			if ( timer.timerType == HMITimerType.eTimer_Task_UnityThread ) {
				// Queues the same object the registry holds, which is how killTimer's flag reaches
				// the worker.
				addTimer(curTimer, timer);
				if (thread != null) {
					curTimer.notify();
				}
			}
			
			if (isNeedCreateOne) {
				isNeedCreateOne = false;
				// The worker holds curTimer for its whole life and releases it only while waiting.
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						synchronized (curTimer) {
						try {
							runTimerTask();
						} catch (Exception e) {
							e.printStackTrace();
							CldLog.d("HMILongTimerTask", "Exception!");
						} finally {
							// On any exit, normal or by exception, the flags reset so the next add
							// starts a new thread, and every queued timer is marked dead.
							thread = null;
							isNeedCreateOne = true;
							isPaused = false;
							removeOnExit();
						}
						}

					}
				}, "HMILongTimerTask");
				if (thread != null) {
					thread.start();
				} else {
					CldLog.d("HMILongTimerTask", "Create Thread Failed!");
				}
			}
			}
		}
	}
	
	
	public static void pauseAllLongTimer() {
		synchronized (HMITimerUnity.curTimer) {
		if (HMITimerUnity.thread != null) {
		    // The flag is seen the next time the worker computes a wait; with no worker, pausing
		    // does nothing.
		    HMITimerUnity.isPaused = true;
		}
		}
	}
	
	public static void resumeAllLongTimer() {
		synchronized (HMITimerUnity.curTimer) {
		    HMITimerUnity.isPaused = false;
		    // Wakes a worker in an unbounded paused wait; it then recomputes and runs any overdue
		    // timer.
		    HMITimerUnity.curTimer.notify();
		}
	}
	

}
