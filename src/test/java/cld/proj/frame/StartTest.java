/*
 * Drives the app's start-up under Robolectric, from the launcher activity to the scene shown when
 * online licensing fails. Each step takes the intent the previous activity started, builds the
 * next activity from it, and drains the main looper so posted work runs. print and texts dump the
 * visible text of each window to standard output. The logo step polls because its result comes
 * from another thread, and the map step tolerates a NullPointerException so the shown scene can
 * still be checked.
 */
package cld.proj.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cld.proj.scene.map.ProjModeMap;
import cld.proj.scene.startup.ProjCldOnlineLincense;
import cld.proj.scene.startup.ProjLogoActivity;
import cld.proj.scene.startup.ProjMDFailure;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;

/**
 * The program's start (the README's start command): the launcher as the host runs it, with the
 * manifest's application. Prints which activity and screen are up and what they show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjApplication.class)
public class StartTest {

    /**
     * A device never calls Application.onTerminate (the app's own ends the process); the host
     * would at teardown, so the test hands it no application to terminate.
     */
    @After
    public void leaveTheProcessRunning() {
        RuntimeEnvironment.application = null;
    }

    @Test
    public void launcherLeadsThroughTheLogoScreenAndTheRefusedLicenceToTheActivationScene() throws Exception {
        // The device's storage holds the navigation data and a downloaded district map where the app
        // looks for them (the engine's files are placeholders: the engine is a stand-in).
        File naviOne = new File(CldNaviCtx.getAppPath());
        // The files only have to exist, so they are created empty in the directory the app reads
        // as its data path.
        naviOne.mkdirs();
        for (String name : new String[] {"symbol.ndz", "resdata.ndz", "nvdd_p-1m_3E200B2.ndz"}) {
            new FileOutputStream(new File(naviOne, name)).close();
        }

        Activity launch = Robolectric.buildActivity(ProjLaunchActivity.class).setup().get();
        // Idling runs the work the launcher posted to the main looper before its started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        print("launcher", launch);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertNotNull("the launcher starts the logo screen", next);
        assertEquals(ProjLogoActivity.class.getName(), next.getComponent().getClassName());

        Activity logo = Robolectric.buildActivity(ProjLogoActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print("logo", logo);

        // The engine starts on its own thread; the logo screen moves on when it reports.
        Intent activation = null;
        // Polls for up to 300 rounds, each with 50 ms of real sleep and 100 ms of looper time, so
        // about 15 s of wall time pass before giving up with activation still null.
        for (int i = 0; i < 300 && activation == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Started intents are taken from the application's queue; a relaunch of the logo
            // screen is dropped and polling goes on.
            activation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (activation != null && activation.getComponent().getClassName().equals(ProjLogoActivity.class.getName())) {
                activation = null;
            }
        }
        print("logo", logo);
        // This check runs after polling, so the registration text must still be visible on the
        // logo screen at that point.
        assertTrue("the licence is refused: the logo screen registers the device online",
                texts(logo).contains("正在注册设备"));
        assertNotNull("the logo screen moves on to the activation screen", activation);
        // The registration fails (no licence server): the map activity opens the manual
        // registration scene.
        Object scene = activation.getSerializableExtra("HF_FIRST_FRAGMENT");
        System.out.println("[start] activation: " + activation.getComponent().getClassName() + " opens scene " + scene);
        assertEquals(ProjModeMap.class.getName(), activation.getComponent().getClassName());
        assertEquals(ProjCldOnlineLincense.class, scene);

        ActivityController<ProjModeMap> map = Robolectric.buildActivity(ProjModeMap.class, activation).create();
        try {
            // The chain stops at the first lifecycle step that throws, so later steps such as
            // visible may not have run.
            map.start().postCreate(null).resume().visible();
        } catch (NullPointerException e) {
            // The scene's modules bind the layers of their design files, which the native layout
            // engine lays out and the stand-in does not (README).
            System.out.println("[start] map: the scene's modules stop at " + e.getStackTrace()[0] + ": " + e.getMessage());
        }
        // The current mode is read after the try block, so the scene is checked whether or not the
        // later lifecycle steps finished.
        HMIModuleFragment shown = (HMIModuleFragment) HFModesManager.getCurrentMode();
        HMIModule module = shown.getModuleMgr().getModule(ProjMDFailure.class);
        print("map", map.get());
        System.out.println("[start] map: scene " + shown.getSceneName() + ", module " + module.getClass().getSimpleName()
                + " (design \"" + module.getLayFileName() + "\": online activation failed; retry, manual, close)"
                + (module.isLoaded() ? "" : ", not loaded"));
        // isFinishing being false shows that the activity did not close itself during start-up.
        assertFalse("the map activity runs: the map API answers enabled", map.get().isFinishing());
        assertEquals(ProjCldOnlineLincense.class, shown.getClass());
    }

    /**
     * Prints the step, the activity class, a finishing marker if needed, and the collected texts
     * on one line.
     */
    private static void print(String step, Activity activity) {
        System.out.println("[start] " + step + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : "") + " shows:" + texts(activity));
    }

    private static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE, together with its
     * whole subtree. Each non-empty TextView adds its text in brackets, for example " [text]".
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
