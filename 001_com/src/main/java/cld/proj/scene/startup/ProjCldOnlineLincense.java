/*
 * Hosts the manual registration scene that ProjLogoActivity opens after online registration fails.
 * It loads a ProjMDFailure module and exits the app when no module handles back.
 */
package cld.proj.scene.startup;

import android.view.KeyEvent;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.util.CldModeUtils;

public class ProjCldOnlineLincense extends HMIModuleFragment {

    /**
     * 此场景的名称---String
     */
    public static final String STR_SCENE_NAME = "ProjCldOnlineLincense";

    @Override
    public void initModule() {
        ModuleFactory.createModule(this, ProjMDFailure.class);
    }

    @Override
    public String getSceneName() {
        return STR_SCENE_NAME;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!getModuleMgr().notifyKeyBack()) { // 放置处理完根菜单仍需要处理back键，否则按back键时沒有退出
                CldModeUtils.exitApp(this);
            }
        }
        // Every key-up counts as consumed, including keys other than back.
        return true;
    }

}
