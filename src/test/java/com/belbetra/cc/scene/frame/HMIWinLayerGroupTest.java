/*
 * Checks that a window layer group and a dynamic layer group, both declaring a 300 by 100 design
 * size, report a width and height scaled by the factor given to setSizeChange. The test opens a
 * map activity on an empty scene so that a module fragment exists. It builds both groups on that
 * fragment, initializes each, applies the same 1.5 factor to both and compares their group
 * attributes. The native library and the base init in the @Before method run before any activity
 * or group is created.
 */
package com.belbetra.cc.scene.frame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cnv.hf.widgets.HFMapActivity;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A window or dynamic layer group of fixed design size follows its design size when its scale changes.
 */
@RunWith(RobolectricTestRunner.class)
public class HMIWinLayerGroupTest {

    /** Scene with no modules. */
    public static class EmptyScene extends HMIModuleFragment {
        /**
         * The activity instantiates this class from the HF_FIRST_FRAGMENT extra; its empty module
         * hooks leave the scene with nothing but the groups the test builds on it.
         */
        @Override
        public String getSceneName() {
            return "HMIWinLayerGroupTest";
        }

        @Override
        protected void initCommonModule() {
        }

        @Override
        public void initModule() {
        }
    }

    /** A 300x100 window whose lay file the engine stand-in does not have. */
    private static class FixedWindow extends HMIWinLayerGroup {
        FixedWindow(HMIModuleFragment fragment) {
            super(fragment);
        }

        @Override
        public void onSetGroupAttr(HMIGroupAttr groupAttr) {
            // Attributes are set in this hook; the 300 by 100 design size is what setSizeChange
            // scales, so a factor of 1.5 gives the 450 by 150 asserted below.
            groupAttr.setDesignScaleAttr(2);
            groupAttr.setDesignWidth(300);
            groupAttr.setDesignHeight(100);
        }

        @Override
        public void onUpdate() {
        }

        @Override
        public String getLayFileName() {
            // Both groups name the same lay file and set the same attributes, so the two differ
            // only in their base class.
            return "FixedWindow.lay";
        }

        @Override
        public void onLoadChildLayer() {
        }

        @Override
        public void onBindCtrl(HMILayer layer) {
        }
    }

    /** The same window, loaded as a dynamic layer group. */
    private static class FixedDynGroup extends HMIDynLayerGroup {
        FixedDynGroup(HMIModuleFragment fragment) {
            super(fragment);
        }

        @Override
        public void onSetGroupAttr(HMIGroupAttr groupAttr) {
            groupAttr.setDesignScaleAttr(2);
            groupAttr.setDesignWidth(300);
            groupAttr.setDesignHeight(100);
        }

        @Override
        public void onUpdate() {
        }

        @Override
        public String getLayFileName() {
            return "FixedWindow.lay";
        }

        @Override
        public void onLoadChildLayer() {
        }

        @Override
        public void onBindCtrl(HMILayer layer) {
        }
    }

    @Before
    public void initBase() {
        // The native library is loaded before CldBase.init, which takes the Robolectric
        // application as its context.
        System.loadLibrary("hmi_package_android");
        CldBaseParam param = new CldBaseParam();
        param.ctx = RuntimeEnvironment.getApplication();
        CldBase.init(param);
    }

    @Test
    public void fixedSizeWindowTakesItsScaledDesignSizeOnSizeChange() {
        HFMapActivity activity = Robolectric.buildActivity(HFMapActivity.class,
                new Intent().putExtra("HF_FIRST_FRAGMENT", EmptyScene.class)).setup().get();
        // Running the main looper's queued tasks lets the activity attach its first fragment
        // before getCurrentFragment reads it.
        shadowOf(Looper.getMainLooper()).idle();
        HMIModuleFragment fragment = (HMIModuleFragment) activity.getCurrentFragment();
        FixedWindow window = new FixedWindow(fragment);
        // Each group is initialized before its size changes, and that is the order the test keeps.
        window.init();
        FixedDynGroup dynGroup = new FixedDynGroup(fragment);
        dynGroup.init();

        // Width and height are scaled alike: 300 × 1.5 = 450 and 100 × 1.5 = 150.
        window.setSizeChange(1.5f, 1.5f);
        dynGroup.setSizeChange(1.5f, 1.5f);

        assertEquals(450, window.getGroupAttr().getWidthSize());
        assertEquals(150, window.getGroupAttr().getHeightSize());
        assertEquals(450, dynGroup.getGroupAttr().getWidthSize());
        assertEquals(150, dynGroup.getGroupAttr().getHeightSize());
    }
}
