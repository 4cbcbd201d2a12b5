/*
 * Checks the text helpers of StringUtil, TimeUtil and TextUtil against fixed inputs, with
 * Robolectric supplying the Android span classes. Highlight results are read back through the
 * spans helper, which turns each foreground-color span into a "start-end" string. Address cases
 * are built with the poi helper.
 */
package com.belbetra.nv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Spec;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The text rules of the navigation layer: keyword highlighting of search results, Chinese checks,
 * trimming a POI address, and the time formats of the route and log screens.
 */
@RunWith(RobolectricTestRunner.class)
public class NvTextUtilTest {

    @Test
    public void highlightEachKeyCharOrWholeKeywordAfterPrefix() {
        // each character of the key, ignoring case
        StringUtil.HighLightText chars = new StringUtil.HighLightText(0xFFFF0000, "Ab", "cAb ba");
        // In "cAb ba" the A at 1, the b at 2, the b at 4 and the a at 5 each get a one-character
        // span, while the c and the space get none.
        assertEquals("1-2 2-3 4-5 5-6", spans(chars));

        // whole keyword, every occurrence, ignoring case
        StringUtil.HighLightText whole = new StringUtil.HighLightText(0xFFFF0000, "ab", "abxAB", true);
        // "ab" matches at 0 and, ignoring case, at 3, so each span covers two characters.
        assertEquals("0-2 3-5", spans(whole));

        // the prefix (an index) is never highlighted
        StringUtil.HighLightText prefixed = new StringUtil.HighLightText(0xFFFF0000, "1a", "1.", "a1");
        assertEquals("1.a1", prefixed.toString());
        // The prefix "1." takes offsets 0 and 1, so only "a" at 2 and "1" at 3 are colored, even
        // though the prefix also holds a key character.
        assertEquals("2-3 3-4", spans(prefixed));

        // An empty key yields no spans, and a null text yields an empty string instead of failing.
        assertEquals("", spans(new StringUtil.HighLightText(0xFFFF0000, "", "abc")));
        assertEquals("", new StringUtil.HighLightText(0xFFFF0000, "a", null).toString());
    }

    @Test
    public void stringChecks() {
        assertTrue(StringUtil.equal(null, null));
        assertFalse(StringUtil.equal(null, "a"));
        assertFalse(StringUtil.equal("a", null));
        assertTrue(StringUtil.isContainIgnoreCase("KFC 肯德基", "kfc", true));
        // The third argument switches case folding: with false, "kfc" does not match "KFC".
        assertFalse(StringUtil.isContainIgnoreCase("KFC 肯德基", "kfc", false));
        assertFalse(StringUtil.isContainIgnoreCase("abc", "", true));
        assertTrue(StringUtil.isChinese("深圳"));
        // isChinese needs every character to be Chinese, so one digit fails it, and empty text
        // does not count as Chinese.
        assertFalse(StringUtil.isChinese("深圳1"));
        assertFalse(StringUtil.isChinese(""));
        assertNull(StringUtil.toHanyuPinyinStringArray('a'));
        assertEquals("南\n山", StringUtil.toVertical("南山"));
    }

    @Test
    public void addressLosesLeadingProvinceAndCityOnly() {
        assertEquals("南山区科技园", StringUtil.getNoProvinceAndCityAddress(
                poi("广东省深圳市南山区科技园", "广东省", "深圳市")));
        // city only at the start is cut; a province that is not at the start stays
        assertEquals("南山区广东省路", StringUtil.getNoProvinceAndCityAddress(
                poi("深圳市南山区广东省路", "广东省", "深圳市")));
        assertEquals("南山区", StringUtil.getNoProvinceAndCityAddress(
                Spec.PoiSpec.newBuilder().setAddress("南山区").build()));
        assertEquals("", StringUtil.getNoProvinceAndCityAddress(null));
    }

    @Test
    public void timeFormats() {
        assertEquals("1小时22分钟", TimeUtil.formatTimeSpan(4920));
        assertEquals("1小时0分钟", TimeUtil.formatTimeSpan(3600));
        // Seconds become whole minutes, rounded down: 4920 is 3600 plus 1320, so 1 hour 22
        // minutes; 359 gives 5 and 59 gives 0.
        assertEquals("5分钟", TimeUtil.formatTimeSpan(359));
        assertEquals("0分钟", TimeUtil.formatTimeSpan(59));

        // Epoch zero shown in GMT+8 is eight hours past midnight.
        assertEquals("1970-01-01 08:00",
                TimeUtil.utcToTimeZoneDate(0, TimeZone.getTimeZone("GMT+8"), "yyyy-MM-dd HH:mm"));

        // formatDate and convertTime are inverse (to the second) in the default zone
        long t = 1700000000000L;
        // t is a whole number of seconds, so the text losing milliseconds costs nothing; the next
        // line shows the formatDate text also parses with the explicit pattern.
        assertEquals(t, TimeUtil.convertTime(TimeUtil.formatDate(t)));
        assertEquals(t, TimeUtil.convertTime(TimeUtil.formatDate(t), "yyyyMMddHHmmss"));
        // unreadable input gives 0
        assertEquals(0, TimeUtil.convertTime(null));
        assertEquals(0, TimeUtil.convertTime("noon"));
        // A null pattern gives 0 as well.
        assertEquals(0, TimeUtil.convertTime("20231114", null));
    }

    @Test
    public void sequentialSplitKeepsTheRestAfterTheLastLength() {
        // The two lengths of 2 take "ab" and "cd", and the remaining "ef" is added as a last piece
        // instead of being dropped.
        assertEquals("ab-cd-ef", TextUtil.splitString("abcdef", "-", false, 2, 2));
    }

    private static String spans(Spanned text) {
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // A TreeSet sorts the ranges as strings and merges duplicates, so the result does not
        // depend on the order getSpans returns; string order matches numeric order only for the
        // single-digit offsets used here.
        java.util.TreeSet<String> ranges = new java.util.TreeSet<String>();
        for (ForegroundColorSpan span : spans) {
            ranges.add(text.getSpanStart(span) + "-" + text.getSpanEnd(span));
        }
        return String.join(" ", ranges);
    }

    /**
     * Builds a POI whose address comes with a province and a city in its PCD record.
     */
    private static Spec.PoiSpec poi(String address, String province, String city) {
        return Spec.PoiSpec.newBuilder().setAddress(address)
                .setPcd(Common.PCD.newBuilder().setProvince(province).setCity(city)).build();
    }
}
