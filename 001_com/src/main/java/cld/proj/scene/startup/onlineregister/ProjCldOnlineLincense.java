/*
 * Scene fragment named by STR_SCENE_NAME, whose initModule creates only the ProjMDFailure module.
 */
package cld.proj.scene.startup.onlineregister;

import android.view.KeyEvent;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.util.CldModeUtils;

public class ProjCldOnlineLincense extends HMIModuleFragment {

    public static final String STR_SCENE_NAME = "ProjCldOnlineLincense";

    @Override
    public void initModule() {
        ModuleFactory.createModule(this, ProjMDFailure.class);
    }

    @Override
    public String getSceneName() {
        return STR_SCENE_NAME;
    }


    /**
     * Returns true for every key-up, so all of them are consumed. Back is first offered to the
     * module manager, and the app exits only if no module handles it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!getModuleMgr().notifyKeyBack()) {
                // 退出NAVI
                CldModeUtils.exitApp();
            }
        }
        return true;
    }

}
