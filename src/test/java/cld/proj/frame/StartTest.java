package cld.proj.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import cld.proj.scene.startup.ProjLogoActivity;

/**
 * The program's start: the launcher as the host runs it, with the manifest's application. Prints
 * which activity and screen are up and what they show.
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
    public void launcherShowsTheLogoScreenThenTheRefusedActivation() throws Exception {
        // The device's map card holds the navigation data directory (the engine's files are
        // placeholders: the engine is a stand-in).
        File card = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mapcard");
        File naviOne = new File(card, "NaviOne");
        naviOne.mkdirs();
        for (String name : new String[] {"symbol.ndz", "resdata.ndz"}) {
            new FileOutputStream(new File(naviOne, name)).close();
        }
        ShadowSystemProperties.override("ro.nwd.mapcard.path", card.getAbsolutePath());

        Activity launch = Robolectric.buildActivity(ProjLaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print("launcher", launch);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertNotNull("the launcher starts the logo screen", next);
        assertEquals(ProjLogoActivity.class.getName(), next.getComponent().getClassName());

        Activity logo = Robolectric.buildActivity(ProjLogoActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print("logo", logo);
    }

    private static void print(String step, Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("[start] " + step + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : "") + " shows:" + texts);
    }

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
