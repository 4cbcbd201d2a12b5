/*
 * Initializes CldBase and CldNvBaseEnv, then CldRoute and CldGuide with the environment from
 * CldNvBaseEnv.getHpSysEnv, and stops guidance by hand to check the drive time and average speed
 * that CldDriveAchievement holds afterwards. The drive distance and start time are set before the
 * stop call, which is what derives the report from them.
 */
package com.belbetra.nv.guide;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.route.CldRoute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The drive report at the end of guidance, on the native engine stand-in (no route is planned
 * and the guide info is blank, so the driven distance stays as stored).
 */
@RunWith(RobolectricTestRunner.class)
public class CldGuideTest {

    @Before
    public void setUp() {
        // the engine stand-in, loaded inside the sandbox class loader that runs the test
        System.loadLibrary("hmi_frame_android");
        Application app = RuntimeEnvironment.getApplication();
        CldBaseParam param = new CldBaseParam();
        param.ctx = app;
        CldBase.init(param);
        CldNvBaseEnv.setAppContext(app);
        CldRoute.init(CldNvBaseEnv.getHpSysEnv());
        CldGuide.init(CldNvBaseEnv.getHpSysEnv());
    }

    @Test
    public void averageSpeedAtManualStop() {
        // 1000 m in about ten minutes: 6 km/h, not the 3.6 of a truncated 1 m/s
        CldDriveAchievement.getInstance().setDriveDistance(1000);
        // The start time lies 600.5 s in the past; the stop handler derives the drive time from
        // it, and the delta of 1 allows either 600 or 601.
        CldGuide.setNVStartTime(System.currentTimeMillis() - 600500L);
        CldGuide.onManualStopNaviDoSomething();

        int seconds = CldDriveAchievement.getInstance().getDriveTime();
        assertEquals(600, seconds, 1);
        // The expected value uses the reported seconds: 1000 m over 600 s is about 1.667 m/s, and
        // times 3.6 that is 6.0 km/h, within 0.01.
        assertEquals(1000 * 3.6 / seconds, CldDriveAchievement.getInstance().getSpeedAverage(), 0.01);
    }
}
