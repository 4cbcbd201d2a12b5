/*
 * Checks that the browser screen's web chrome client asks the user, through a dialog, before a
 * page gets the location, and passes the user's choice back to the page's callback. The activity
 * is opened on a URL extra, the client's prompt is fired directly with a recording callback, and
 * then the dialog's negative button is clicked.
 */
package com.belbetra.cc.ui.webbrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import com.belbetra.navi.cc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's web browser screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CldWebBrowserTest {

    @Test
    public void pageAskingForTheLocationGetsItOnlyIfTheUserAllows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CldWebBrowser.class)
                .putExtra(CldWebBrowser.OPEN_URL, "http://page.example/");
        CldWebBrowser browser = Robolectric.buildActivity(CldWebBrowser.class, intent).setup().get();
        WebView wv = (WebView) browser.findViewById(R.id.wv);
        final List<Boolean> answers = new ArrayList<Boolean>();
        // The callback records each allow flag, so the test can count the answers and read the one
        // given.
        shadowOf(wv).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://page.example/",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        answers.add(allow);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        // No answer exists before the user acts: the prompt alone neither grants nor denies.
        assertEquals(0, answers.size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        // The negative button denies, giving exactly one answer, which is false.
        assertEquals(false, answers.get(0));
    }
}
