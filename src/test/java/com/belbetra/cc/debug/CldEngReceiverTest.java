package com.belbetra.cc.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;

import cld.proj.frame.ProjApplication;

import com.belbetra.navi.cc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * An engineering command after the app's start (the manifest's application). The receiver is
 * registered once a process, so this test has its class (and JVM) to itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjApplication.class)
public class CldEngReceiverTest {

    /** As in StartTest: the app's onTerminate ends the process, which a device never calls. */
    @After
    public void leaveTheProcessRunning() {
        RuntimeEnvironment.application = null;
    }

    @Test
    public void engineeringCommandAfterTheStartReachesTheReceiver() {
        // Command 1 (route by K code) without its K code answers with a toast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(CldEngReceiver.ACTION).putExtra("ID", 1));
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
        assertEquals("SP : K码未设置", toast.getText().toString());
    }

    @Test
    public void engineeringCommandFromAnotherAppWithoutThePermissionIsRefused() throws Exception {
        // The receiver is registered once a process, by the first test's application: register it with this one.
        Field registered = CldEngReceiver.class.getDeclaredField("s_Receiver");
        registered.setAccessible(true);
        registered.set(null, null);
        CldEngReceiver.register(RuntimeEnvironment.getApplication());
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        Context sender = RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0);
        sender.sendBroadcast(new Intent(CldEngReceiver.ACTION).putExtra("ID", 1));
        shadowOf(Looper.getMainLooper()).idle();
        CldEngReceiver.unregister(RuntimeEnvironment.getApplication());
        assertNull(ShadowToast.getLatestToast());
    }
}
