package com.belbetra.cc.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cnv.hf.widgets.HFMapActivity;
import cnv.hf.widgets.HFModeFragment;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.HMIModuleManager;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.mine.setting.MDSetting;
import com.belbetra.cc.scene.route.MDParkingPush;
import com.belbetra.cc.scene.search.MDSubCity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens a scene on the map activity (native engine stand-in: natives answer 0/false/null) and
 * registers one module each of mine/setting, search and route through its HMIModuleManager.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneModulesTest {

    /** Scene that registers the three modules hidden, so that no lay file data is needed. */
    public static class TestScene extends HMIModuleFragment {
        @Override
        public String getSceneName() {
            return "SceneModulesTest";
        }

        @Override
        protected void initCommonModule() {
        }

        @Override
        public void initModule() {
            ModuleFactory.createModule(this, MDSetting.class, false);
            ModuleFactory.createModule(this, MDSubCity.class, false);
            ModuleFactory.createModule(this, MDParkingPush.class, false);
        }
    }

    /** The engine and the base libraries are set up as the application does at its start. */
    @Before
    public void initBase() {
        System.loadLibrary("hmi_package_android");
        CldBaseParam param = new CldBaseParam();
        param.ctx = RuntimeEnvironment.getApplication();
        CldBase.init(param);
    }

    @Test
    public void modulesOfSettingSearchAndRouteAreOpenedThroughTheModuleManager() {
        Intent intent = new Intent();
        intent.putExtra("HF_FIRST_FRAGMENT", TestScene.class);
        HFMapActivity activity = Robolectric.buildActivity(HFMapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        HFModeFragment current = activity.getCurrentFragment();
        assertTrue(current instanceof TestScene);
        HMIModuleManager mgr = ((TestScene) current).getModuleMgr();

        Class<? extends HMIModule>[] classes = new Class[] { MDSetting.class, MDSubCity.class,
                MDParkingPush.class };
        for (Class<? extends HMIModule> cls : classes) {
            HMIModule module = mgr.getModule(cls);
            assertNotNull(cls.getSimpleName(), module);
            assertSame(cls, module.getClass());
            assertSame(current, module.mFragment);
            assertNotNull(module.getContext());
            assertFalse(mgr.getModuleVisible(cls));
        }
    }
}
