/*
 * Stores a string, a boolean and a long through CldSetting after CldBase.init, then calls
 * CldSetting.init again so the values have to be read back from storage rather than from what is
 * held in memory. Each getter takes a default, which is returned for a key that was never stored,
 * as the last check shows with 7.
 */
package com.belbetra.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A value put through CldSetting is read back after the settings are initialised again, as on
 * a restart of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class CldSettingTest {

    @Test
    public void keepsValueAcrossReinit() {
        CldBaseParam param = new CldBaseParam();
        param.ctx = RuntimeEnvironment.getApplication();
        CldBase.init(param);
        CldSetting.put("mapdata_path", "/sdcard/NaviOne");
        CldSetting.put("cld_kclan_isTmcOpen", true);
        CldSetting.put("lastUserId", 12345L);

        // restart: settings initialised afresh from the stored file
        CldSetting.init();

        assertEquals("/sdcard/NaviOne", CldSetting.getString("mapdata_path", null));
        assertTrue(CldSetting.getBoolean("cld_kclan_isTmcOpen", false));
        // The long is put as 12345L, so it has to come back as the same type.
        assertEquals(12345L, CldSetting.getLong("lastUserId", 0L));
        assertEquals(7, CldSetting.getInt("never_put", 7));
    }
}
