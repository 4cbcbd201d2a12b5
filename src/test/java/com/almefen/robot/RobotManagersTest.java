/*
 * Robolectric tests of three robot managers against emulated Android services: the car manager
 * with no car unit to answer, the volume manager raising a quiet music stream, and the phone
 * manager merging contacts from two stubbed content providers. One provider is registered at the
 * contacts authority and the other at "icc". Both share one base class that answers every query
 * with a single fixed row.
 */
package com.almefen.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.almefen.robot.manager.VolumeManager;
import com.almefen.robot.manager.ZhCarManager;
import com.almefen.robot.phone.ContactInfo;
import com.almefen.robot.phone.PhoneManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The robot service's managers of the car unit and of the contacts, as the robot's executors ask
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotManagersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withNoCarUnitAnsweringTheFmFrequencyIsTheDefaultAndTheDvrIsClosed() {
        ZhCarManager car = new ZhCarManager(app);
        // With no car unit to ask, the FM frequency must equal exactly 85, since the tolerance is
        // zero.
        assertEquals(85f, car.getFmFrequence(), 0f);
        assertFalse(car.isDvrOpen());
    }

    @Test
    public void afterFullVolumeAQuietMusicStreamIsRaisedToSixtyPercentOfItsOwnMaximum() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        VolumeManager volume = new VolumeManager(app);
        volume.setVolumeMax();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        volume.onVoiceRobotShow();
        // The expected value uses integer arithmetic: a maximum of 15, for example, gives 15 * 6 /
        // 10 = 9.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 6 / 10,
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** A contacts store of the phone or of the SIM card, holding one contact. */
    abstract static class Contacts extends ContentProvider {
        /**
         * The column names and the one row that every query returns. Both arrays must have the
         * same length, or MatrixCursor.addRow rejects the row.
         */
        final String[] columns;
        final Object[] row;

        Contacts(String[] columns, Object[] row) {
            this.columns = columns;
            this.row = row;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static class PhoneContacts extends Contacts {
        public PhoneContacts() {
            // The phone row is keyed by the ContactsContract Phone columns and has contact id 1.
            super(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID },
                    new Object[] { "张三", "13800000001", 1L });
        }
    }

    public static class SimContacts extends Contacts {
        public SimContacts() {
            // The SIM row uses plain column names, and its emails value is null.
            super(new String[] { "name", "number", "emails", "_id" }, new Object[] { "李四", "13900000002", null, 1L });
        }
    }

    @Test
    public void contactsOfThePhoneAndOfTheSimCardAreEachListedOnce() {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(SimContacts.class, "icc");
        PhoneManager phone = new PhoneManager(app);
        phone.updateContacts();
        List<String> names = new ArrayList<String>();
        // Searching with an empty string returns both contacts here. The expected list puts the
        // phone contact before the SIM contact, and each appears exactly once.
        for (ContactInfo contact : phone.searchContactInfos("")) {
            names.add(contact.mName + " " + contact.mPhoneNum);
        }
        assertEquals("[张三 13800000001, 李四 13900000002]", names.toString());
        // destroy releases the manager only after the assertion has passed.
        phone.destroy();
    }
}
