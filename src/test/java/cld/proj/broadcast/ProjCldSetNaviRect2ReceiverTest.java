/*
 * Checks that a set-navi-rect broadcast ends up in CldSetting as a float window position and size.
 */
package cld.proj.broadcast;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.setting.CldSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host sends the navigation window's rect as its four edges; the float window is stored as
 * position and size.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjCldSetNaviRect2ReceiverTest {

    @Test
    public void rectEdgesAreStoredAsPositionAndSize() {
        Application app = RuntimeEnvironment.getApplication();
        CldBaseParam param = new CldBaseParam();
        param.ctx = app;
        // Both the receiver and the later reads go through CldSetting, so the base is initialised
        // with the test application first.
        CldBase.init(param);

        new ProjCldSetNaviRect2Receiver().onReceive(app, new Intent(ProjCldSetNaviRect2Receiver.ACTION_SET_NAVI_RECT)
                .putExtra(ProjCldSetNaviRect2Receiver.EXTRA_LEFT, 100)
                .putExtra(ProjCldSetNaviRect2Receiver.EXTRA_TOP, 50)
                .putExtra(ProjCldSetNaviRect2Receiver.EXTRA_RIGHT, 700)
                .putExtra(ProjCldSetNaviRect2Receiver.EXTRA_BOTTOM, 530));

        assertEquals(100, CldSetting.getInt("float_window_x", -1));
        assertEquals(50, CldSetting.getInt("float_window_y", -1));
        // Width and height are edge differences: 700 - 100 = 600 and 530 - 50 = 480; a -1 would
        // mean the key was never written.
        assertEquals(600, CldSetting.getInt("float_window_width", -1));
        assertEquals(480, CldSetting.getInt("float_window_height", -1));
    }
}
