/*
 * Pins the text CldDataFormat gives for times in seconds, distances in metres, Chinese numerals
 * and byte counts, each in several styles chosen by enum. The cases sit on the edges where the
 * output switches form: the 99:59 clock limit, whole hours, the 1000 m and 100 km boundaries,
 * zero, and values outside the numeral range.
 */
package com.belbetra.cc.util;

import static org.junit.Assert.assertEquals;

import com.belbetra.cc.util.CldDataFormat.FormatDis;
import com.belbetra.cc.util.CldDataFormat.FormatDisUnit;
import com.belbetra.cc.util.CldDataFormat.FormatTimeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Time, distance and number texts that the route screens show and the voice prompts speak.
 */
@RunWith(RobolectricTestRunner.class)
public class CldDataFormatTest {

    @Test
    public void timeIsShownAsClockUnitsOrSpokenChinese() {
        assertEquals("00:00", CldDataFormat.formatTime(0, FormatTimeType.TimeElec));
        // A non-zero time under a minute shows as one minute, while the 5 spare seconds of 3725 s
        // (1 h 2 min 5 s) are dropped to give 01:02. Zero stays 00:00.
        assertEquals("00:01", CldDataFormat.formatTime(59, FormatTimeType.TimeElec));
        assertEquals("01:02", CldDataFormat.formatTime(3725, FormatTimeType.TimeElec));
        assertEquals("99:59", CldDataFormat.formatTime(99 * 3600 + 59 * 60 + 59, FormatTimeType.TimeElec));
        // At 100 hours the two-digit clock cannot hold the value, so --:-- is shown.
        assertEquals("--:--", CldDataFormat.formatTime(100 * 3600, FormatTimeType.TimeElec));

        // TimeUnitChina joins hours and minutes with a space, and the space remains after whole
        // hours. formatTimeEx with true writes 分钟 instead of 分.
        assertEquals("1小时 2分", CldDataFormat.formatTime(3725, FormatTimeType.TimeUnitChina));
        assertEquals("1小时 2分钟", CldDataFormat.formatTimeEx(3725, true, FormatTimeType.TimeUnitChina));
        assertEquals("2小时 ", CldDataFormat.formatTime(7200, FormatTimeType.TimeUnitChina));
        // 30 s still gives one minute, and 150 s gives 2, not 3, so the half minute is dropped.
        assertEquals("1分钟", CldDataFormat.formatTime(30, FormatTimeType.TimeUnitChina));
        assertEquals("2分钟", CldDataFormat.formatTime(150, FormatTimeType.TimeUnitChina));

        // the remaining-time prompt (CldModeUtils) asks for 钟
        assertEquals("壹小时贰分钟", CldDataFormat.formatTimeEx(3725, true, FormatTimeType.TimeChinese));
        // Whole hours drop the minute part, and 0 s still reads as one minute.
        assertEquals("贰小时", CldDataFormat.formatTimeEx(7200, true, FormatTimeType.TimeChinese));
        assertEquals("拾壹分钟", CldDataFormat.formatTimeEx(11 * 60, true, FormatTimeType.TimeChinese));
        assertEquals("壹分钟", CldDataFormat.formatTimeEx(0, true, FormatTimeType.TimeChinese));
    }

    @Test
    public void numbersAreSpokenInChineseWithZerosAndTeensRead() {
        // 10 reads as 拾 without a leading 壹, but 110 writes 壹拾 inside a larger number. A run of
        // zero digits between non-zero ones reads as a single 零, as in 1005 and 10010.
        assertEquals("零", CldDataFormat.alabo2Chinese(0));
        assertEquals("拾", CldDataFormat.alabo2Chinese(10));
        assertEquals("拾壹", CldDataFormat.alabo2Chinese(11));
        assertEquals("贰拾", CldDataFormat.alabo2Chinese(20));
        assertEquals("壹佰壹拾", CldDataFormat.alabo2Chinese(110));
        assertEquals("壹仟零伍", CldDataFormat.alabo2Chinese(1005));
        assertEquals("壹万零壹拾", CldDataFormat.alabo2Chinese(10010));
        // Only 0 to 99999 are read; 100000 and negative numbers give an empty string.
        assertEquals("", CldDataFormat.alabo2Chinese(100000));
        assertEquals("", CldDataFormat.alabo2Chinese(-1));

        // formatDigit reads 3.26 as 3.3, so the decimal is rounded, and a whole value like 12.0
        // drops the point.
        assertEquals("叁点叁", CldDataFormat.formatDigit(3.26f));
        assertEquals("拾贰", CldDataFormat.formatDigit(12.0f));
    }

    @Test
    public void distanceSwitchesUnitAndDecimalsByRange() {
        // default: DisNormalExt
        assertEquals("999m", CldDataFormat.formatDis(999, FormatDisUnit.DisUnitLowAlpha));
        // With no style given, DisNormalExt applies. Metres stay whole below 1000, and from 1000 m
        // kilometres are used.
        assertEquals("999米", CldDataFormat.formatDis(999, FormatDisUnit.DisUnitChina));
        assertEquals("1km", CldDataFormat.formatDis(1000, FormatDisUnit.DisUnitLowAlpha));
        // 2560 m gives 2.5, so the decimal is cut rather than rounded. At 20 km and above the
        // decimal is dropped, so 20040 gives 20.
        assertEquals("2.5公里", CldDataFormat.formatDis(2560, FormatDisUnit.DisUnitChina));
        assertEquals("20km", CldDataFormat.formatDis(20040, FormatDisUnit.DisUnitLowAlpha));
        assertEquals("100KM", CldDataFormat.formatDis(100900, FormatDisUnit.DisUnitUpAlpha));

        // DisNormal gives two decimals below 10 km (1050 gives 1.05), one decimal below 100 km
        // (12345 gives 12.3), and none from 100 km up. Trailing zeros go, so 1000 gives 1.
        assertEquals("500M", CldDataFormat.formatDis(500, FormatDis.DisNormal, FormatDisUnit.DisUnitUpAlpha));
        assertEquals("1km", CldDataFormat.formatDis(1000, FormatDis.DisNormal, FormatDisUnit.DisUnitLowAlpha));
        assertEquals("1.05km", CldDataFormat.formatDis(1050, FormatDis.DisNormal, FormatDisUnit.DisUnitLowAlpha));
        assertEquals("12.3km", CldDataFormat.formatDis(12345, FormatDis.DisNormal, FormatDisUnit.DisUnitLowAlpha));
        assertEquals("105km", CldDataFormat.formatDis(105050, FormatDis.DisNormal, FormatDisUnit.DisUnitLowAlpha));
        assertEquals("1234km", CldDataFormat.formatDis(1234567, FormatDis.DisNormal, FormatDisUnit.DisUnitLowAlpha));

        // On the highway style, 1590 m gives 1.5 and 2999 m gives 2, so the decimal is never
        // rounded up.
        assertEquals("800米", CldDataFormat.formatDis(800, FormatDis.DisHighWay, FormatDisUnit.DisUnitChina));
        assertEquals("1.5公里", CldDataFormat.formatDis(1590, FormatDis.DisHighWay, FormatDisUnit.DisUnitChina));
        assertEquals("2公里", CldDataFormat.formatDis(2999, FormatDis.DisHighWay, FormatDisUnit.DisUnitChina));

        // km keep the true first decimal, cut not rounded, whatever float makes of it
        assertEquals(1.3f, CldDataFormat.m2Km(1300, 1), 0f);
        assertEquals(0.7f, CldDataFormat.m2Km(700, 1), 0f);
        assertEquals(1.9f, CldDataFormat.m2Km(1999, 1), 0f);
    }

    @Test
    public void byteSizesKeepOneDecimalOfTheirUnit() {
        // 1572864 is exactly 1.5 × 1048576, so it gives 1.5MB. 2072576 is about 1.977 MB and shows
        // 1.9. 3221225471 is one byte under 3 × 1073741824 and gives 2.9GB, so the decimal is cut.
        assertEquals("1.5MB", CldDataFormat.bytesToString(1572864));
        assertEquals("1.9MB", CldDataFormat.bytesToString(2072576));
        assertEquals("2.9GB", CldDataFormat.bytesToString(3221225471L));
    }
}
