/*
 * Checks three parsers on edge-case input: a cloud volume result whose action the executor has no
 * handler for, a map display config file read into per-scale arrays, and log lines replayed into
 * one shared HPLOCFormatNmeaResult. The GPS test fills the satellite list before parsing, so the
 * assertions can tell whether BD sentences are added after it or write over it. MapExpConfigLoader
 * and CldBase are process-wide singletons, and they are set up inside the tests that use them.
 */
package com.belbetra.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.almefen.engine.recog.base.RecogResultItem;
import com.almefen.robot.semantic.executor.VolumeExecutor;
import com.almefen.robot.semantic.parser.VolumeParser;
import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.cc.config.mapexp.MapExpConfigLoader;
import com.belbetra.cc.debug.CldAndRoidLogFormatParse;

import hmi.packages.HPDefine;
import hmi.packages.HPLocAPI;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A voice volume command the executor does not know, the map display config file and a replayed
 * GPS log, each on input that used to crash or lose data.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeMapExpGpsLogTest {

    /**
     * Robolectric's application, used as the Context for the executor, the parser and the config
     * loader.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void volumeActionTheExecutorDoesNotKnowRunsWithoutAction() {
        VolumeExecutor executor = new VolumeExecutor(context);
        // The semantic JSON carries only semantic_action "set" for the volume domain, and the
        // parse result goes straight to prepare, so run sees the action exactly as the parser
        // produced it.
        executor.prepare(new VolumeParser(context).parse(new RecogResultItem("{\"text\":\"音量调到五\"}",
                90, "cloud", "volume", "{\"semantic_action\":\"set\"}")));
        // canExecute is true before run and false after it, so run uses up the prepared command
        // without throwing, even with no matching volume action.
        assertTrue(executor.canExecute());
        executor.run();
        assertFalse(executor.canExecute());
    }

    @Test
    public void samePoiLineIsStoredUnderItsScaleAndLaterLinesAreRead() throws Exception {
        File file = File.createTempFile("poiRectConfig", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        // An S line whose second field, 5, picks the slot in the same-POI array and whose fourth,
        // 20, is the density read back below. Then an F line that gives slot 6 a floor height of
        // 30, which checks that reading goes on past the first record.
        out.write("S,5,110000,20,北京\nF,6,30\n".getBytes("UTF-8"));
        out.close();
        // getInstatnce returns a shared loader, so values loaded here stay in it for any later
        // test in the same process.
        MapExpConfigLoader loader = MapExpConfigLoader.getInstatnce();
        loader.loadMapExpConfig(context, file.getPath());
        // Deleting the file right after loading is fine because the asserted values come from the
        // loader's arrays, not from disk.
        file.delete();
        assertEquals(20, loader.getSamePoiControlParmas()[5].density);
        assertEquals(30, loader.getFloorControlParmas()[6].floorHeight);
    }

    @Test
    public void replayedGpsLogKeepsGpsSatellitesAndReadsAShortRmcLine() {
        CldBaseParam param = new CldBaseParam();
        param.ctx = context;
        // CldBase gets its context before the log parser is called.
        CldBase.init(param);
        HPLocAPI.HPLOCFormatNmeaResult out = new HPLocAPI.HPLOCFormatNmeaResult();
        out.setRawPosition(new HPLocAPI.HPLocGpsData());
        out.setLocalDateTime(new HPDefine.HPSysTime());
        HPLocAPI.HPLocGpsSatellite satellite = new HPLocAPI.HPLocGpsSatellite();
        out.setSatellite(satellite);
        // Eight GPS satellites in view, with IDs 1 to 8, fill slots 0 to 7 before any BD data
        // arrives.
        satellite.setSatellitesInView(8);
        for (int i = 0; i < 8; i++) {
            satellite.getItems()[i].setSatelliteID(i + 1);
        }

        // Two BDGSV sentences of one group give six satellites, four and then two; the last
        // satellite of the second sentence has ID 6 and a final field of 35.
        CldAndRoidLogFormatParse.cnv_ParseBDData(
                "$BDGSV,2,1,6,1,40,100,30,2,41,101,31,3,42,102,32,4,43,103,33*5A\r\n", out);
        CldAndRoidLogFormatParse.cnv_ParseBDData("$BDGSV,2,2,6,5,44,104,34,6,45,105,35*5A\r\n", out);
        // Slot 4 still holds GPS satellite 5 from the loop above, so the BD sentences did not
        // write over the GPS entries.
        assertEquals(5, satellite.getItems()[4].getSatelliteID());
        // The BD satellites go after the eight GPS ones, so the sixth BD satellite lands in slot 8
        // + 5 = 13 with its last field, 35.
        assertEquals(35, satellite.getItems()[13].getNSRate());

        // The RMC line ends right after its latitude field; the parser still returns 2 and stores
        // that field, 2250000, as Y.
        assertEquals(2, CldAndRoidLogFormatParse.cnv_ParseAndroidGPS("#RMC,A,11400000,2250000,", out));
        assertEquals(2250000, out.getRawPosition().getY());
    }
}
