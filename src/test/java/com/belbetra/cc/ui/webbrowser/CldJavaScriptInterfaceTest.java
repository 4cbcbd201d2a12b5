/*
 * Checks that a web-map action sent by a page's script reaches the browser handler as exactly one
 * message carrying the coordinates and the place name. Also checks that a name which cannot be
 * URL-decoded arrives as its raw text.
 */
package com.belbetra.cc.ui.webbrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Orders a page in the app's web browser sends through its script interface.
 */
@RunWith(RobolectricTestRunner.class)
public class CldJavaScriptInterfaceTest {

    @Test
    public void placeWhoseNameIsNotUrlEncodedIsShownOnTheMap() {
        final List<Message> sent = new ArrayList<Message>();
        Handler browser = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message because the looper recycles the original once handleMessage
                // returns, which would clear its data before the asserts run.
                sent.add(Message.obtain(msg));
            }
        };
        CldJavaScriptInterface js = new CldJavaScriptInterface(RuntimeEnvironment.getApplication(), browser);
        // a bare percent sign cannot be URL-decoded, so the text is taken as it is
        js.doWebMapAction("{\"x\":\"406800000\",\"y\":\"81000000\",\"t\":\"满100%减20\"}", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        assertEquals(0, sent.get(0).what);
        assertEquals(406800000L, sent.get(0).getData().getLong("x"));
        assertEquals("满100%减20", sent.get(0).getData().getString("name"));
    }
}
