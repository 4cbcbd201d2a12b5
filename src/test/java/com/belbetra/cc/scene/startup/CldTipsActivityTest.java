package com.belbetra.cc.scene.startup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.belbetra.navi.cc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start's tips pages, read from the tips asset folder. */
@RunWith(RobolectricTestRunner.class)
public class CldTipsActivityTest {

    /** Tips whose folder lists an entry, between two images, that cannot be opened. */
    public static class TipsWithAnUnreadableEntry extends CldTipsActivity {
        static AssetManager listed;

        @Override
        public AssetManager getAssets() {
            return listed;
        }
    }

    /** The engine's libraries, loaded as the application does at its start. */
    @Before
    public void loadEngine() {
        System.loadLibrary("hmi_package_android");
    }

    @Test
    public void aTipEntryThatCannotBeOpenedLeavesTheOtherPagesShowing() throws Exception {
        // The folder's list names tips_1b.png, which the app's assets (where the images are
        // opened) do not hold.
        File apk = File.createTempFile("tips", ".apk");
        apk.deleteOnExit();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        for (String name : new String[] { "assets/tips/tips_1.png", "assets/tips/tips_1b.png",
                "assets/tips/tips_2.png" }) {
            zip.putNextEntry(new ZipEntry(name));
            zip.closeEntry();
        }
        zip.close();
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        TipsWithAnUnreadableEntry.listed = assets;

        ViewPager pages = (ViewPager) Robolectric.buildActivity(TipsWithAnUnreadableEntry.class).setup().get()
                .findViewById(R.id.viewPager);
        // The user swipes on to the last tip.
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pages.getCurrentItem());
    }
}
