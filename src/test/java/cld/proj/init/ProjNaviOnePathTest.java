/*
 * Tests how ProjGetNaviOnePath picks the NaviOne directory from storage system properties
 * overridden through ShadowSystemProperties, and how ProjStartUpUtil writes the scene padding
 * file. Three temporary folders stand for the map card, the first USB drive and internal storage.
 * props sets all five properties on each call so no value carries over between steps, and the
 * second and third USB paths are always empty.
 */
package cld.proj.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cld.proj.util.ProjStartUpUtil;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.util.CldDisplayUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The device's storage properties choose the NaviOne data directory, and the scene padding file
 * is written into it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjNaviOnePathTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File map, usb1, internal;

    @Before
    public void setUp() throws Exception {
        CldBaseParam param = new CldBaseParam();
        param.ctx = RuntimeEnvironment.getApplication();
        CldBase.init(param);
        map = tmp.newFolder("map");
        usb1 = tmp.newFolder("usb1");
        internal = tmp.newFolder("internal");
    }

    private static void props(String map, String usb1, String internal) {
        ShadowSystemProperties.override(ProjGetNaviOnePath.KEY_SYSTEMPROPERTY_MAPCARDPATH, map);
        ShadowSystemProperties.override(ProjGetNaviOnePath.KEY_SYSTEMPROPERTY_USB1PATH, usb1);
        ShadowSystemProperties.override(ProjGetNaviOnePath.KEY_SYSTEMPROPERTY_USB2PATH, "");
        ShadowSystemProperties.override(ProjGetNaviOnePath.KEY_SYSTEMPROPERTY_USB3PATH, "");
        ShadowSystemProperties.override(ProjGetNaviOnePath.KEY_SYSTEMPROPERTY_SDCARDPATH, internal);
    }

    @Test
    public void firstStorageHoldingNaviOneWinsElseTheInternalOne() throws Exception {
        String usbNavi = usb1.getPath() + File.separator + "NaviOne";
        new File(usbNavi).mkdir();

        // map card set but without NaviOne; usb1 given with a trailing slash holds it
        props(map.getPath(), usb1.getPath() + "/", internal.getPath());
        // The trailing slash must not produce a doubled separator: the expected path is usb1
        // joined with one separator and NaviOne.
        assertEquals(usbNavi, new ProjGetNaviOnePath().readNaviOnePath());
        // Reading the path also sets CldNaviCtx's app path, as this assertion shows.
        assertEquals(usbNavi, CldNaviCtx.getAppPath());

        // once the map card holds NaviOne too, it comes first
        new File(map, "NaviOne").mkdir();
        assertEquals(map.getPath() + File.separator + "NaviOne", new ProjGetNaviOnePath().readNaviOnePath());

        // nothing holds NaviOne: the internal storage's path is taken all the same
        props("", "", internal.getPath());
        assertEquals(internal.getPath() + File.separator + "NaviOne", new ProjGetNaviOnePath().readNaviOnePath());

        // no storage property at all
        props("", "", "");
        assertNull(new ProjGetNaviOnePath().readNaviOnePath());
    }

    @Test
    public void scenePaddingFileHoldsScreenWidthThenPaddingsAndIsWrittenOnce() throws Exception {
        File navi = new File(internal, "NaviOne");
        // The test never creates NaviOne under internal, so the code under test has to create it
        // before writing.
        CldNaviCtx.setAppPath(navi.getPath());
        // Setting the static width directly fixes the first line of the file whatever the device
        // reports.
        CldDisplayUtils.rawScreenWidth = 1920;

        ProjStartUpUtil.createScenePaddingCfg(150);
        File cfg = new File(navi, "ScenePadding.cfg");
        // Expected content is the width, a newline, then the padding in the first and third places
        // with 0 between them, so 150 gives 150,0,150,0 with no trailing newline.
        assertEquals("1920\n150,0,150,0", new String(Files.readAllBytes(cfg.toPath()), "UTF-8"));

        // an existing file is kept as it is
        ProjStartUpUtil.createScenePaddingCfg(20);
        assertEquals("1920\n150,0,150,0", new String(Files.readAllBytes(cfg.toPath()), "UTF-8"));
    }
}
