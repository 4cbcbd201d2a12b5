/*
 * Turns CldLog's file output on for one debug line and off for the next, then reads the log file
 * to check that only the first line was written. It also checks that isLogOpen follows setLogCat.
 */
package com.belbetra.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * CldLog writes its file only while setLogFile(true) holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CldLogTest {

    @Test
    public void writesFileAsSettersSay() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log/cldlog.txt");
        // Deleting the file first means the contents checked below come only from this run.
        file.delete();
        CldLog.setLogFileName(file.getAbsolutePath());
        CldLog.setLogCat(true);

        CldLog.setLogFile(true);
        CldLog.d("Tag", "first line");
        CldLog.setLogFile(false);
        CldLog.d("Tag", "second line");

        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("Tag: first line"));
        assertFalse(text.contains("second line"));
        // File logging is already off here, yet isLogOpen still reports true until logcat output
        // is switched off.
        assertTrue(CldLog.isLogOpen());
        CldLog.setLogCat(false);
        assertFalse(CldLog.isLogOpen());
    }
}
