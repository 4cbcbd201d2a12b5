/*
 * Builds one CldAddrFavorites entry and checks each operation against an address book that is
 * empty and has no room: lookup, add, collectToCs, delete and the static readers. setUp loads the
 * engine library and initializes CldBase and CldNvBaseEnv with the Robolectric application before
 * each test, and the app is kept so the expected failure reason can be read from its string
 * resources.
 */
package com.belbetra.nv.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Favourites through HPAddressBookAPI on the native engine stand-in, whose address book holds
 * nothing and has room for nothing (counts and maximum answer 0).
 */
@RunWith(RobolectricTestRunner.class)
public class CldAddrFavoritesTest {

    private Application app;

    @Before
    public void setUp() {
        // the engine stand-in, loaded inside the sandbox class loader that runs the test
        System.loadLibrary("hmi_frame_android");
        app = RuntimeEnvironment.getApplication();
        CldBaseParam param = new CldBaseParam();
        param.ctx = app;
        CldBase.init(param);
        CldNvBaseEnv.setAppContext(app);
    }

    @Test
    public void addAndRead() {
        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        point.setX(413000000L);
        point.setY(81000000L);
        // The entry exists only as an object here and is not yet in the book.
        CldAddrFavorites favorite = new CldAddrFavorites("公司", point, "南山区科技园");

        // not in the (empty) book
        assertFalse(favorite.existed());
        // -1 is the index reported for an entry that is not found.
        assertEquals(-1, favorite.getRealIndex());

        // a book with room for 0 entries is full: the add is refused with its reason
        assertFalse(favorite.add());
        // After the refused add, getAddFailedReason holds the addr_full string resolved through
        // the application.
        assertEquals(app.getString(R.string.addr_full), favorite.getAddFailedReason());
        assertFalse(favorite.existed());
        // collectToCs and delete also report false for an entry that is not in the book.
        assertFalse(favorite.collectToCs());
        assertFalse(favorite.delete());

        // reading gives empty lists
        assertTrue(CldAddrFavorites.getAll().isEmpty());
        assertTrue(CldAddrFavorites.getAllAddress().isEmpty());
        assertTrue(CldAddrFavorites.getAllCs().isEmpty());
        assertEquals(0, CldAddrFavorites.getAddressCount());

        // a group's data: no items; the title is the given one, else the engine's (none)
        GroupIndexData named = CldAddrFavorites.getGroupData(0, 1, "常去");
        assertNotNull(named.getAddressList());
        assertTrue(named.getAddressList().isEmpty());
        assertEquals("常去", named.getGroupName());
        GroupIndexData unnamed = CldAddrFavorites.getGroupData(0, 1, null);
        assertTrue(unnamed.getAddressList().isEmpty());
        assertNull(unnamed.getGroupName());
    }
}
