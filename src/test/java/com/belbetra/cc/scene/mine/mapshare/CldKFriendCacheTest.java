/*
 * Checks that recording a contact through the K-friend cache adds to the contacts an earlier run
 * stored, rather than replacing them. The test writes the shared preferences file directly,
 * records one new contact through the singleton, then reads the raw JSON back. The newest contact
 * must come first, and the stored ones follow in their original order.
 */
package com.belbetra.cc.scene.mine.mapshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recent contacts of the map share screen are kept across a restart of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class CldKFriendCacheTest {

    @Test
    public void aContactRecordedAfterARestartKeepsTheStoredOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Two contacts stored by an earlier run of the app.
        SharedPreferences prefs = context.getSharedPreferences("KFcache.xml", Context.MODE_PRIVATE);
        // The count under KF_kuid matches the two entries in the JSON array. commit writes
        // synchronously, so the seeded values are in place before the cache is first touched.
        prefs.edit().putInt("KF_kuid", 2)
                .putString("KF_userName", "[{\"kuid\":11,\"username\":\"li\"},{\"kuid\":12,\"username\":\"wang\"}]")
                .commit();

        // The first contact of this run, before the share screen has read the list.
        assertTrue(CldKFriendCache.getInst(context).putKFriendRecord(13, "zhao"));

        // Reads the preference itself instead of asking the cache, so the assertions cover what is
        // actually persisted.
        JSONArray stored = new JSONArray(prefs.getString("KF_userName", ""));
        assertEquals(3, stored.length());
        // The order 13, 11, 12 shows that the new contact is put in front, and the two stored ones
        // keep their order behind it.
        assertEquals(13, stored.getJSONObject(0).getLong("kuid"));
        assertEquals(11, stored.getJSONObject(1).getLong("kuid"));
        assertEquals(12, stored.getJSONObject(2).getLong("kuid"));
    }
}
