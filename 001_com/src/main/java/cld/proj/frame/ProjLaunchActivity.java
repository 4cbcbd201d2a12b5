/*
 * Launcher that, once the base activity reports initialization finished, logs the app path, opens
 * the logo screen and finishes itself so it does not remain in the back stack.
 */
package cld.proj.frame;

import android.app.Activity;
import android.content.Intent;

import cld.proj.scene.startup.ProjLogoActivity;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.launch.activity.NaviOneActivity;
import com.belbetra.log.CldLog;

public class ProjLaunchActivity extends NaviOneActivity {

    @Override
    protected void initFinish(Activity act) {
        if (isFinished && act instanceof NaviOneActivity) {
            String apppath = CldNaviCtx.getAppPath();
            CldLog.d("NaviOneActivity", "app Path = " + apppath);
            startActivity(new Intent(this, ProjLogoActivity.class));
            finish();
        }
    }
}
