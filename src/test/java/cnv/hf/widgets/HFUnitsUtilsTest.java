/*
 * Checks HFUnitsUtils conversions while HFModesManager has no context: both densities read as 2,
 * so pixels divide or multiply by two and a half result rounds up.
 */
package cnv.hf.widgets;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Unit conversions before any mode is shown (no current context): density and scaled density
 * fall back to 2, and results round half up.
 */
@RunWith(RobolectricTestRunner.class)
public class HFUnitsUtilsTest {

    @Test
    public void conversionsUseDensityTwoWithoutAMode() {
        assertEquals(null, HFModesManager.getContext());
        assertEquals(2.0f, HFUnitsUtils.getDensity(), 0f);
        assertEquals(2.0f, HFUnitsUtils.getScaledDensity(), 0f);
        // 45 / 2 = 22.5 rounds up to 23, while 44.9 / 2 = 22.45 stays 22; likewise 37 / 2 = 18.5
        // gives 19 below, and 15.5 * 2 = 31 and 12 * 2 = 24 are exact.
        assertEquals(23, HFUnitsUtils.px2dip(45));
        assertEquals(22, HFUnitsUtils.px2dip(44.9f));
        assertEquals(31, HFUnitsUtils.dip2px(15.5f));
        assertEquals(19, HFUnitsUtils.px2sp(37));
        assertEquals(24, HFUnitsUtils.sp2px(12));
    }
}
