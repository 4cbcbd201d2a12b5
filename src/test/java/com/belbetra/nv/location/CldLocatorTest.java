/*
 * Drives CldLocator's location listener with one RMC sentence and then a location time. It checks
 * how the free version's eight-hour correction moves the local date and time written into
 * HPLocData, and what parseTime returns for the same time.
 */
package com.belbetra.nv.location;

import static org.junit.Assert.assertEquals;

import cld.proj.frame.ProjApplication;

import hmi.packages.HPDefine.HPSysTime;
import hmi.packages.HPLocAPI.HPLocData;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The free version's 8-hour fix of a fix time whose hour equals the NMEA hour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjApplication.class)
public class CldLocatorTest {

    /**
     * The default zone on entry; the test replaces it, so it is put back afterwards.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZoneAndLeaveTheProcessRunning() {
        TimeZone.setDefault(zone);
        RuntimeEnvironment.application = null;
    }

    @Test
    public void eightHourFixRollsOverToTheNextDay() {
        // With UTC as the default zone, the location's hour is 18, the same as the 183000 of the
        // sentence, which is the case that gets the eight-hour shift.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        CldLocator.CldLocationChangeListener listener = new CldLocator.CldLocationChangeListener();
        listener.onOutputNmeaData(0, "$GPRMC,183000.00,A,2232.0000,N,11403.0000,E,0.0,0.0,010324,,,A*00");
        // 2024-03-01 18:30:00 UTC
        long time = 1709317800000L;
        HPLocData data = new HPLocData();
        listener.inflateLocation(22.5, 114.05, 15, 10, 0f, time, 0f, data);

        HPSysTime st = data.getLocalDateTime();
        // 18:30 plus eight hours is 02:30, so the day moves forward by one.
        assertEquals(2, st.getDay());
        assertEquals(2, st.getHour());
        assertEquals(30, st.getMinute());
        // 23000 reads as 2, 30, 00 in hmmss digits, the shifted time.
        assertEquals(23000, listener.parseTime(time));
    }
}
