/*
 * Drives a native route emulator and keeps gesture handling and the guidance and position update
 * flags in step with it. Most calls that change or query emulation state run inside a block
 * synchronized on HPGLRenderer.SynMapViewUpdate, so they never run concurrently with other code
 * holding that lock. The settings getters and getLevel skip the lock. start and continueWith set
 * HPGuidanceAPI.bGDInfoNeedUpdate and HPLocAPI.bPositionNeedUpdate after the native call, and
 * start, stop and pause also switch gesture recognition.
 */
package hmi.packages;

import hmi.packages.HPDefine.HPIntResult;

public class HPEmuAPI {
    public static class HPEmuState {
        public static int eEmuState_None = 0;

        public static int eEmuState_Begin = 1;

        public static int eEmuState_Driving = 2;

        public static int eEmuState_Ending = 3;
    };

    /**
     * Holds the level count and starting level as shorts, plus three short arrays declared Object
     * and cast on read. The arrays start null because no constructor allocates them.
     */
    public static class HPEmuSysSettings {
        private short iMaxLevel;
        private short iStartedLevel;
        private Object iStepArray;
        private Object iSleepTimeArray;
        private Object iSpeedArray;

        public short[] getStepArray() {
            return ((short[]) this.iStepArray);
        }

        public void setStepArray(short[] stepArray) {
            this.iStepArray = stepArray;
        }

        public short[] getSleepTimeArray() {
            return ((short[]) this.iSleepTimeArray);
        }

        public void setSleepTimeArray(short[] sleepTimeArray) {
            this.iSleepTimeArray = sleepTimeArray;
        }

        public short[] getSpeedArray() {
            return ((short[]) this.iSpeedArray);
        }

        public void setSpeedArray(short[] speedArray) {
            this.iSpeedArray = speedArray;
        }

        public int getMaxLevel() {
            return (int) this.iMaxLevel;
        }

        /**
         * Narrowed to short, so for example 70000 is stored as 4464.
         */
        public void setMaxLevel(int maxLevel) {
            this.iMaxLevel = (short) maxLevel;
        }

        public int getStartedLevel() {
            return (int) this.iStartedLevel;
        }

        public void setStartedLevel(int startedLevel) {
            this.iStartedLevel = (short) startedLevel;
        }
    }

    ;

    /**
     * b14Interval is a short and eThreadPriority a byte. Their setters take those types directly,
     * so callers must narrow before calling.
     */
    public static class HPEmuUserSettings {
        private boolean blLoop;
        private boolean blStartedLevel;
        private boolean blUpdateMap;
        private short b14Interval;
        private byte eThreadPriority;

        public boolean isLoop() {
            return this.blLoop;
        }

        public void setLoop(boolean blLoop) {
            this.blLoop = blLoop;
        }

        public boolean isStartedLevel() {
            return this.blStartedLevel;
        }

        public void setStartedLevel(boolean blStartedLevel) {
            this.blStartedLevel = blStartedLevel;
        }

        public boolean isUpdateMap() {
            return this.blUpdateMap;
        }

        public void setUpdateMap(boolean blUpdateMap) {
            this.blUpdateMap = blUpdateMap;
        }

        public short getInterval() {
            return this.b14Interval;
        }

        public void setInterval(short b14Interval) {
            this.b14Interval = b14Interval;
        }

        public byte getThreadPriority() {
            return this.eThreadPriority;
        }

        public void setThreadPriority(byte eThreadPriority) {
            this.eThreadPriority = eThreadPriority;
        }
    }

    ;

    private native int hpGetSysSettings(Object out_pSysSettings);

    private native int hpSetSysSettings(Object in_pSysSettings);

    private native int hpStart();

    private native int hpStop();

    private native void hpContinue();

    private native int hpPause(boolean blPaused);

    private native boolean hpIsPaused();

    private native boolean hpIncreaseLevel();

    private native boolean hpDecreaseLevel();

    private native int hpGetLevel(Object out_piMaxLevel, Object out_piCurrentLevelIndex);

    private native int hpGetUserSettings(Object out_pUserSettings);

    private native int hpSetUserSettings(Object in_pUserSettings);

    public int getSysSettings(HPEmuSysSettings out_pSysSettings) {
        return hpGetSysSettings(out_pSysSettings);
    }

    /**
     * The first log line runs before the lock and the second after it is taken, so the gap between
     * them shows time spent waiting for the map-view lock. The third log line follows the native
     * call.
     */
    public int setSysSettings(HPEmuSysSettings in_pSysSettings) {
        HPLog.d(HPLog.getMethodName());

        synchronized (HPGLRenderer.SynMapViewUpdate) {
            HPLog.d(HPLog.getMethodName());

            int ret = hpSetSysSettings(in_pSysSettings);

            HPLog.d(HPLog.getMethodName());

            return ret;
        }
    }

    public int start() {
        HPLog.d(HPLog.getMethodName());

        synchronized (HPGLRenderer.SynMapViewUpdate) {
            HPLog.d(HPLog.getMethodName());

            // ret is not inspected, so gestures stay disabled whatever hpStart returns. stop and
            // pause(true) are the calls in this class that turn them back on.
            HPGestureRecognizer.setGestureEnabled(false);

            int ret = hpStart();

            // Raised after hpStart returns, whatever its result, marking guidance info and
            // position for update in these shared static flags.
            HPGuidanceAPI.bGDInfoNeedUpdate = true;
            HPLocAPI.bPositionNeedUpdate = true;

            HPLog.d(HPLog.getMethodName());

            return ret;
        }
    }

    public int stop() {
        HPLog.d(HPLog.getMethodName());

        synchronized (HPGLRenderer.SynMapViewUpdate) {
            HPLog.d(HPLog.getMethodName());

            // Re-enables gestures before hpStop, the reverse of start, while still holding the
            // lock.
            HPGestureRecognizer.setGestureEnabled(true);

            int ret = hpStop();

            HPLog.d(HPLog.getMethodName());

            return ret;
        }
    }

    public void continueWith() {
        HPLog.d(HPLog.getMethodName());

        synchronized (HPGLRenderer.SynMapViewUpdate) {
            HPLog.d(HPLog.getMethodName());

            // hpContinue returns nothing, so there is no result to pass back. The update flags are
            // set as in start, but gesture state is left as it was.
            hpContinue();

            HPGuidanceAPI.bGDInfoNeedUpdate = true;
            HPLocAPI.bPositionNeedUpdate = true;

            HPLog.d(HPLog.getMethodName());
        }
    }

    public int pause(boolean blPaused) {
        HPLog.d(HPLog.getMethodName());

        synchronized (HPGLRenderer.SynMapViewUpdate) {
            HPLog.d(HPLog.getMethodName());

            // Gesture state follows the argument: pause(true) enables gestures and pause(false)
            // disables them, matching stop and start respectively.
            HPGestureRecognizer.setGestureEnabled(blPaused);

            int ret = hpPause(blPaused);

            HPLog.d(HPLog.getMethodName());

            return ret;
        }
    }

    /**
     * Even this read-only query takes the map-view lock, so it waits for any start, stop or
     * settings change in progress.
     */
    public boolean isPaused() {
        HPLog.d(HPLog.getMethodName());

        synchronized (HPGLRenderer.SynMapViewUpdate) {
            HPLog.d(HPLog.getMethodName());
            boolean ret = hpIsPaused();
            HPLog.d(HPLog.getMethodName());
            return ret;
        }
    }

    /**
     * Level changes run under the lock, while getLevel below reads without taking it.
     */
    public boolean increaseLevel() {
        HPLog.d(HPLog.getMethodName());

        synchronized (HPGLRenderer.SynMapViewUpdate) {
            HPLog.d(HPLog.getMethodName());
            boolean ret = hpIncreaseLevel();
            HPLog.d(HPLog.getMethodName());
            return ret;
        }
    }

    public boolean decreaseLevel() {
        HPLog.d(HPLog.getMethodName());

        synchronized (HPGLRenderer.SynMapViewUpdate) {
            HPLog.d(HPLog.getMethodName());
            boolean ret = hpDecreaseLevel();
            HPLog.d(HPLog.getMethodName());

            return ret;
        }
    }

    /**
     * Writes the max level and current index into two caller-supplied HPIntResult holders, without
     * taking the lock.
     */
    public int getLevel(HPIntResult out_piMaxLevel, HPIntResult out_piCurrentLevelIndex) {
        return hpGetLevel(out_piMaxLevel, out_piCurrentLevelIndex);
    }

    public int getUserSettings(HPEmuUserSettings out_pUserSettings) {
        return hpGetUserSettings(out_pUserSettings);
    }

    /**
     * Locked like setSysSettings, whereas getUserSettings above reads without the lock.
     */
    public int setUserSettings(HPEmuUserSettings in_pUserSettings) {
        HPLog.d(HPLog.getMethodName());

        synchronized (HPGLRenderer.SynMapViewUpdate) {
            HPLog.d(HPLog.getMethodName());
            int ret = hpSetUserSettings(in_pUserSettings);
            HPLog.d(HPLog.getMethodName());

            return ret;
        }
    }
}
