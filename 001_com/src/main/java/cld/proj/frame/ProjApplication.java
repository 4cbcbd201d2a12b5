/*
 * Application for the project. The framework hook initProject registers and initializes the
 * project modules through ProjModManager. onCreate and onTerminate add and remove an activity
 * lifecycle callback that only writes debug logs, and the isCallRegister flag keeps it from being
 * registered or unregistered twice.
 */
package cld.proj.frame;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cld.proj.scene.map.ProjModeMap;

import com.belbetra.cc.frame.NaviApplication;
import com.belbetra.log.CldLog;

public class ProjApplication extends NaviApplication {

    private static final String TAG = "ProjApplication";

    private boolean isCallRegister = false; //是否注册了回调

    @Override
    protected void initProject() {
        ProjModManager.getInstance().initMods();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onTerminate resets the flag, so a later onCreate would register again.
        if (!isCallRegister) {
            isCallRegister = true;
            registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    @Override
    public void onTerminate() {
        if (isCallRegister) {
            isCallRegister = false;
            unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
        super.onTerminate();
    }

    /**
     * Created when the application object is constructed, before onCreate, so register and
     * unregister receive the same instance, which unregistering requires.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Exact class match, so a subclass of ProjModeMap is not logged here.
            if (activity.getClass() == ProjModeMap.class) {
                CldLog.d(TAG, "MainActivityCreated.");
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            CldLog.d(TAG, "onActivityStarted.");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            CldLog.d(TAG, "onActivityResumed.");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            CldLog.d(TAG, "onActivityPaused.");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            CldLog.d(TAG, "onActivityStopped.");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            CldLog.d(TAG, "onActivityDestroyed.");
        }
    };

}
