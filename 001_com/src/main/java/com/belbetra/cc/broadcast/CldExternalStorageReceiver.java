/*
 * Reacts to external media being unmounted, but only when the app's path starts with
 * /storage/external/. It warns the user that the map card was ejected, saves the map settings, and
 * after three seconds finishes the current mode's activity and ends the process. If any step
 * before the delayed task is posted throws, it shows a plain long toast and exits at once.
 */
package com.belbetra.cc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.nv.setting.CldMapSetting;

public class CldExternalStorageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!CldNaviCtx.isAppRunning()) {
            return;
        }
        if (null != intent && Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
            try {
                String appPath = CldNaviCtx.getAppPath();
                // Apps installed on any other path ignore the unmount; an empty path also ends
                // handling here.
                if (!TextUtils.isEmpty(appPath)
                        && appPath.startsWith("/storage/external/")) {
                    CldToast.showToast(context, "地图卡被弹出，系统即将被关闭!");
                    // Settings are saved before the delay, so they are stored before the delayed
                    // exit.
                    CldMapSetting.saveParams();
                    // A no-argument Handler binds to the calling thread's Looper, where the
                    // delayed runnable then runs.
                    Handler handler = new Handler();
                    // Runs after 3 * 1000 = 3000 ms.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            HFModeWidget mode = HFModesManager
                                    .getCurrentMode();
                            if (mode != null) {
                                mode.getApplication();
                                // The mode's context is cast to HFModeWidget so that its activity
                                // can be finished; with no current mode, only the exit runs.
                                HFModeWidget activity = (HFModeWidget) mode
                                        .getContext();
                                activity.finish();
                            }
                            System.exit(0);
                        }
                    }, 3 * 1000);
                }
            } catch (Exception e) {
                // The fallback skips saving settings and the delay and exits immediately.
                Toast.makeText(context, "地图卡被弹出，系统即将被关闭!", Toast.LENGTH_LONG)
                        .show();
                System.exit(0);
            }
        }
    }
}
