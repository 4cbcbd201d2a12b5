/*
 * Runs with ProjApplication started, as on a device, and drives four jobs. They are map download
 * tasks through CldMapDownLoadService's local binder, recovery of the download manager file from
 * its backup, the tips pager that records that its pages were seen, and the agreement module's
 * WebView page for day and night. Values the running app would supply, such as the located city
 * and the agreement content layer, are set by the tests through reflection on private members.
 */
package com.belbetra.cc.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;

import cld.proj.frame.ProjApplication;
import cnv.hf.widgets.HFMapActivity;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.map.mgr.CldMapDownLoadService;
import com.belbetra.cc.scene.mine.MDAgreement;
import com.belbetra.cc.scene.startup.CldTipsActivity;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.setting.CldSetting;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Jobs that run after the app's start (the manifest's application): map download tasks through the
 * bound service, the tips screen and the user agreement page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjApplication.class)
public class NaviAppJobsTest {

    /** A scene that opens the agreement module, as MDHelp and MDSpecialTip do. */
    public static class AgreementScene extends HMIModuleFragment {
        @Override
        public String getSceneName() {
            return "AgreementScene";
        }

        /**
         * Left empty so the scene starts with only the agreement module.
         */
        @Override
        protected void initCommonModule() {
        }

        @Override
        public void initModule() {
            // false registers MDAgreement without showing it, and the test reaches it later
            // through the module manager.
            ModuleFactory.createModule(this, MDAgreement.class, false);
        }
    }

    /** As in StartTest: the app's onTerminate ends the process, which a device never calls. */
    @After
    public void leaveTheProcessRunning() {
        RuntimeEnvironment.application = null;
    }

    @Test
    public void districtTasksAreCreatedAndDeletedBeforeAndAfterTheCityIsKnown() throws Exception {
        Intent intent = new Intent("com.belbetra.cc.mapdownload");
        // onBind returns the service's LocalBinder, and getSetvice hands back the service, so the
        // calls below go straight to it.
        CldMapDownLoadService service = ((CldMapDownLoadService.LocalBinder) Robolectric
                .buildService(CldMapDownLoadService.class, intent).create().get().onBind(intent)).getSetvice();
        // The located-city callback, which the engine stand-in never makes.
        Method locatedCity = CldMapDownLoadService.class.getDeclaredMethod("setCurrentCity", int.class);
        // setCurrentCity is private, so it is made accessible before it is invoked.
        locatedCity.setAccessible(true);
        // The same three calls run twice. The first round has city 0, so setCurrentCity is skipped
        // and no city is known; the second runs after the city is set to 440300, one of the two
        // districts asked for. Every call must return 0 in both rounds.
        for (int city : new int[] {0, 440300}) {
            if (city > 0) {
                locatedCity.invoke(service, city);
            }
            assertEquals(0, service.createMapDLTask("440100"));
            assertEquals(0, service.createMapDLTask("440300"));
            assertEquals(0, service.deleteMapDLTask("440100", false));
        }
    }

    @Test
    public void aManagerFileTooShortForItsTaskCountIsRestoredFromItsBackupAtStart() throws Exception {
        File dir = new File(CldNvBaseEnv.getAppPath());
        dir.mkdirs();
        byte[] backup = new byte[100];
        backup[20] = 20; // a stored record of some length, as the download tasks leave it
        // The backup is 100 bytes long, with one nonzero byte at offset 20.
        Files.write(new File(dir, CldMapDownLoadService.STR_MGR_FILE_NAME_BAK).toPath(), backup);
        File mgr = new File(dir, CldMapDownLoadService.STR_MGR_FILE_NAME);
        // The manager file itself is 40 bytes, shorter than the backup.
        Files.write(mgr.toPath(), new byte[40]); // cut short before its task count
        CldMapDownLoadService.checkAndReverMgr();
        // checkAndReverMgr replaced the short manager file with the backup, byte for byte.
        assertArrayEquals(backup, Files.readAllBytes(mgr.toPath()));
    }

    @Test
    public void tipsScreenPagesThroughItsImagesThenStoresThatTheyWereShown() {
        // setup runs the activity through create, start and resume, so the pager and its adapter
        // exist.
        CldTipsActivity tips = Robolectric.buildActivity(CldTipsActivity.class).setup().get();
        ViewPager pager = (ViewPager) tips.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        Set<Object> images = new HashSet<Object>();
        for (int i = 0; i < 3; i++) {
            // Each page is selected and then an idle scroll state is reported, as a finished swipe
            // would report it.
            pager.setCurrentItem(i);
            tips.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            for (int c = 0; c < pager.getChildCount(); c++) {
                // The image of every child the pager holds at that moment is collected, so the set
                // gathers each drawable that was bound.
                images.add(((ImageView) pager.getChildAt(c).findViewById(R.id.iv_pic)).getDrawable());
            }
        }
        // Children without a drawable add null, which is removed. Three distinct drawables left
        // means each page shows its own image.
        images.remove(null);
        assertEquals(3, images.size());
        // The first stop on the last page is only noted; the next one ends the tips.
        assertFalse(CldSetting.getBoolean("is_show_tips", false));
        tips.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertTrue(CldSetting.getBoolean("is_show_tips", false));
        assertTrue(tips.isFinishing());
    }

    @Test
    public void agreementPageLoadsItsDayAndNightFile() throws Exception {
        // The HF_FIRST_FRAGMENT extra makes AgreementScene the activity's first fragment.
        HFMapActivity activity = Robolectric.buildActivity(HFMapActivity.class,
                new Intent().putExtra("HF_FIRST_FRAGMENT", AgreementScene.class)).setup().get();
        // Idling the main looper lets the fragment transaction finish, so getCurrentFragment
        // returns the scene.
        shadowOf(Looper.getMainLooper()).idle();
        CldNvBaseEnv.setAppContext(activity); // as the engine's start does
        MDAgreement agreement = ((AgreementScene) activity.getCurrentFragment()).getModuleMgr().getModule(MDAgreement.class);
        // The content layer that the layout engine binds (the stand-in lays out none).
        HMILayer content = new HMILayer(activity, null);
        Field layer = MDAgreement.class.getDeclaredField("mLayerAgreementContent");
        layer.setAccessible(true);
        // mLayerAgreementContent is private, and setting it to an empty layer gives the module the
        // place where its WebView ends up as child 0.
        layer.set(agreement, content);

        // Activating the module loads the day page, and a day change with false then switches it
        // to the night page.
        agreement.onActive(1);
        assertPage(content, "Agreement.cld");
        agreement.onDayChange(false);
        assertPage(content, "Agreement_night.cld");
    }

    private static void assertPage(HMILayer content, String file) throws Exception {
        // The shadow WebView records the last URL it was asked to load, which must name the asset
        // file.
        String url = shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
        assertEquals("file:///android_asset/" + file, url);
        // The \A delimiter makes next return the whole asset as one token. It must contain the
        // agreement title, so a wrong or empty asset fails.
        String page = new Scanner(content.getContext().getAssets().open(file), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains(MDAgreement.STR_AGREEMENT_TITLE_NAME));
    }
}
