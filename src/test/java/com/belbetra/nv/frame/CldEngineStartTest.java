/*
 * Stores three settings under their CldNvSetting keys, starts ProjLogoActivity under
 * ProjApplication, waits for CldEngine to report its core initialized, and then reads the values
 * back through CldNvSetting. The settings must be put before the activity is built, because the
 * engine start is what re-applies them.
 */
package com.belbetra.nv.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cld.proj.frame.ProjApplication;
import cld.proj.scene.startup.ProjLogoActivity;

import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.setting.CldSetting;

/**
 * The engine start that the logo screen runs re-applies the settings that an earlier run stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjApplication.class)
public class CldEngineStartTest {

    @After
    public void leaveTheProcessRunning() {
        RuntimeEnvironment.application = null;
    }

    @Test
    public void engineStartReappliesTheStoredSettings() throws Exception {
        // Written through CldSetting before any engine exists, as a previous run would have left
        // them.
        CldSetting.put("CldNvSetting_naviDayNightMode", 1);
        CldSetting.put("CldNvSetting_highWayLimitSpeed", 100);
        CldSetting.put("CldNvSetting_isPlayOverSpeed_Highwat", false);

        Robolectric.buildActivity(ProjLogoActivity.class).setup();
        // Polls up to 300 times: each round sleeps 50 ms for background work and advances the main
        // looper by 100 ms so posted startup steps run, which is at most about 15 s of wall time.
        for (int i = 0; i < 300 && !CldEngine.getInstance().isCoreInitOK(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // Checked first, so a timeout shows up as a failed start rather than as a wrong setting
        // value.
        assertTrue(CldEngine.getInstance().isCoreInitOK());
        assertEquals(1, CldNvSetting.SwitchDayNightMode.getNaviDayNightMode());
        assertEquals(100, CldNvSetting.getHighWayLimitSpeed());
        assertFalse(CldNvSetting.getPlayOverSpeedOfHighway());
    }
}
