/*
 * Keeps an in-memory list of contacts that have a phone number, loaded from the phone's contacts
 * provider and the SIM's icc/adn table, and answers name and number lookups against it. A first
 * load runs once on a short-lived background thread. Later reloads come from a ContentObserver
 * watching both sources, or from a lookup that finds the list empty while Bluetooth is connected.
 * Each reload clears and refills the list under the instance lock, which the lookups also take,
 * and broadcasts a contacts-changed intent when the result is non-empty. Bluetooth call and state
 * methods forward to a ZhCarManager fetched from RobotService.
 */
package com.almefen.robot.phone;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.util.Log;

import com.almefen.robot.RobotService;
import com.almefen.robot.manager.ZhCarManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneManager {
    private static final String TAG = "PhoneManager";

    private Context mContext;

    /**
     * Shared contact cache, rebuilt by updateContacts and read by both search methods, always
     * inside synchronized(this); it holds only rows whose number was non-empty.
     */
    private List<ContactInfo> mContactInfos;
    private static final String[] PHONES_PROJECTION = new String[] {
            Phone.DISPLAY_NAME,
            Phone.NUMBER,
            Phone.CONTACT_ID
    };

    ZhCarManager mZhCarManager;
    HashMap<String, String> mRequestData;

    private HandlerThread mHandlerThread;
    private Looper mLooper;
    private Handler mHandler;

    public PhoneManager(Context context) {
        Log.d(TAG, "PhoneManager(Context context);");

        mContactInfos = new ArrayList<ContactInfo>();
        mZhCarManager = null;
        mRequestData = new HashMap<String, String>();

        mContext = context;
        // 开启一个线程，使用独立的线程处理联系人信息
        mHandlerThread = new HandlerThread("robot_phone_manager");
        mHandlerThread.start();
        mLooper = mHandlerThread.getLooper();
        mHandler = new Handler(mLooper);
        // The first load runs about 10 ms later on the background thread, which then quits its
        // looper, so that thread serves only this one load; later reloads run on the observer's
        // handler thread or on whichever thread calls updateContacts.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateContacts();
                mLooper.quit();//更新完联系人关闭线程
            }
        }, 10);

        // 注册ContentObserver对象来监视联系人数据库的变化情况
        Uri uri = Uri.parse("content://icc/adn");
        // mObserver is a field initializer, so it already exists here even though it is declared
        // below the constructor. The true flag also reports changes under descendant URIs, and the
        // one observer instance serves both sources, so the single unregister in destroy removes
        // both.
        mContext.getContentResolver().registerContentObserver(Contacts.CONTENT_URI, true, mObserver);
        mContext.getContentResolver().registerContentObserver(uri, true, mObserver);

        // Fetched after the observers are registered; if this yields null, every Bluetooth method
        // below returns its fallback value.
        mZhCarManager = RobotService.getZhCarManager();
    }

    /**
     * Quitting the looper also discards the delayed first load if destroy runs before that load
     * has started.
     */
    public void destroy() {
        Log.d(TAG, "destroy");

        // 取消对联系人数据库的监视
        mContext.getContentResolver().unregisterContentObserver(mObserver);

        mContactInfos.clear();

        mLooper.quit();
        mLooper = null;
        mHandler = null;
    }

    /**
     * Each of these forwards to ZhCarManager when present; without it, queries report false and
     * actions return -1 or null.
     */
    public boolean isPhoneComing() {
        return (null != mZhCarManager) ? mZhCarManager.isPhoneComing() : false;
    }

    public boolean isPhoneTalking() {
        return (null != mZhCarManager) ? mZhCarManager.isPhoneTalking() : false;
    }

    public boolean isBtConneted() {
        return (null != mZhCarManager) ? mZhCarManager.isBtConneted() : false;
    }

    public int btCall(String phoneNum) {
        return (null != mZhCarManager) ? mZhCarManager.btCall(phoneNum) : -1;
    }

    public String btPickup() {
        return (null != mZhCarManager) ? mZhCarManager.btPickup() : null;
    }

    public String btHandup() {
        return (null != mZhCarManager) ? mZhCarManager.btHandup() : null;
    }

    public String setBtPowerSwitch(boolean on) {
        return (null != mZhCarManager) ? mZhCarManager.setBtPowerSwitch(on) : null;
    }

    // 蓝牙已连接且通讯录为空时，更新通讯录
    void checkUpdateContacts() {
        // Runs synchronously on the caller's thread, so a lookup made while connected with an
        // empty cache blocks on a full provider reload; a cache with any entry is not refreshed
        // here.
        if ((null != mZhCarManager) && mZhCarManager.isBtConneted()) {
            if ((null != mZhCarManager) && (0 == mContactInfos.size())) {
                updateContacts();
            }
        }
    }

    // 更新通讯录
    public void updateContacts() {
        // Clearing and refilling happen under the same lock the searches take, so a search sees
        // the old list or the complete new one, never a partial one. Phone contacts come first and
        // SIM contacts are appended, so a number stored in both places appears twice.
        synchronized(this) {
            mContactInfos.clear();
            // 获得手机联系人
            getPhoneContacts(mContext, mContactInfos);
            // 获得SIM卡的联系人
            getSIMContacts(mContext, mContactInfos);
        }

        // The size is read after the lock is released; an empty result sends no broadcast, so
        // listeners are not told when every contact disappears.
        if (0 != mContactInfos.size()) {
            Log.d(TAG, "seng broadcast ACTION_CONTACTS_CHANGE");
            Intent intent = new Intent("android.intent.action.CONTACTS_CHANGE");
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Returns a new list of the cached ContactInfo objects themselves whose name contains name as
     * a case-sensitive substring; an empty name matches every entry. With cached names "Li Ming"
     * and "Ming Hua", searching "Ming" returns both.
     */
    public List<ContactInfo> searchContactInfos(String name) {
        checkUpdateContacts();

        List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
        Log.d(TAG, "searchContactInfos name = " + name
        + ",mContactInfos.size = " + mContactInfos.size());
        synchronized (this) {
            for (ContactInfo contactInfo : mContactInfos) {
                Log.d(TAG, "name = " + name + ",contactInfo.mName = " + contactInfo.mName);
                if (contactInfo.mName.contains(name)) {
                    contactInfos.add(contactInfo);
                }
            }
        }
        return contactInfos;
    }

    /**
     * Returns the first cached entry whose number equals phoneNumber exactly, with no
     * normalization of spaces, dashes or country prefix, or null when nothing matches.
     */
    public ContactInfo searchContactInfo(String phoneNumber) {
        Log.d(TAG, "searchContactInfo phoneNumber = " + phoneNumber);

        checkUpdateContacts();

        ContactInfo ret = null;
        synchronized (this) {
            for (ContactInfo contactInfo : mContactInfos) {
                Log.d(TAG, "Number = " + phoneNumber + ",contactInfo.mPhoneNum = "
                        + contactInfo.mPhoneNum);
                if (contactInfo.mPhoneNum.equals(phoneNumber)) {
                    ret = contactInfo;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Appends only display names, skipping rows with an empty number; a SecurityException on the
     * query is logged and leaves the list unchanged.
     */
    public static void getPhoneContacts(List<String> contactList, Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor phoneCursor = null;

        try {
            // 获取手机联系人
            phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException");
        }

        if (null != phoneCursor) {
            // 以下是遍历cursor对象，取得姓名和号码
            while (phoneCursor.moveToNext()) {
                // 得到手机号码
                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // 得到联系人名称
                    String contactName = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.DISPLAY_NAME));
                    contactList.add(contactName);
                    Log.d(TAG, "contactList = " + contactName);
                }
            }
            phoneCursor.close();
        }

        Log.d(TAG, "Phone List<String>.size() = " + contactList.size());
    }

    // 得到手机联系人信息
    public static void getPhoneContacts(Context context, List<ContactInfo> contactInfos) {
        // Appends without clearing, since updateContacts clears first. Only name and number are
        // set, so each entry keeps mId 0 and mPhoto null, and the contact id read below is not
        // stored.
        ContentResolver resolver = context.getContentResolver();
        Cursor phoneCursor = null;

        try {
            // 获取手机联系人
            phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException");
        }

        if(phoneCursor != null){
            // 以下是遍历cursor对象，取得姓名和号码
            while(phoneCursor.moveToNext()){
                //得到手机号码
                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
                if (!TextUtils.isEmpty(phoneNumber)) {
                    //得到联系人名称
                    String contactName = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.DISPLAY_NAME));

                    //得到联系人ID
                    Long contactid = phoneCursor.getLong(phoneCursor.getColumnIndex(Phone.CONTACT_ID));

                    //得到联系人头像Bitamp
                    if (Long.valueOf(-1) > 0) {
                        Uri uri =ContentUris.withAppendedId(Contacts.CONTENT_URI, contactid);
                        InputStream input= Contacts.openContactPhotoInputStream(resolver, uri);
                        BitmapFactory.decodeStream(input);
                    }

                    ContactInfo contactInfo = new ContactInfo();
                    contactInfo.mName = contactName;
                    contactInfo.mPhoneNum = phoneNumber;
                    contactInfos.add(contactInfo);
                    Log.d(TAG, "contactInfo = "  + contactInfo.mName +  " : "
                            + contactInfo.mPhoneNum);
                }

            }

            phoneCursor.close();
        }

        Log.d(TAG, "Phone List<ContactInfo>.size() = " + contactInfos.size());
    }

    /**
     * Queries Phone.CONTENT_URI for number and name only and appends names of rows with a
     * non-empty number; any exception from the query is dropped without logging.
     */
    public static void getSIMContacts(List<String> contactList, Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor phoneCursor = null;

        try {
            phoneCursor = resolver.query(Phone.CONTENT_URI,
                    new String[] { Phone.NUMBER, Phone.DISPLAY_NAME },
                    null, null, null);
        } catch (Exception e) {
        }

        if (null != phoneCursor) {
            // 以下是遍历cursor对象，取得姓名和号码
            while (phoneCursor.moveToNext()) {
                // 得到手机号码
                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // 得到联系人名称
                    String contactName = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.DISPLAY_NAME));
                    contactList.add(contactName);
                    Log.d(TAG, "SIM contactInfo = " + contactName);
                }


            }
            phoneCursor.close();
        }

        Log.d(TAG, "SIM List<String>.size() = " + contactList.size());
    }

    /**
     * Queries icc/adn with every column and reads its "number" and "name" columns, appending
     * name-and-number entries; any exception from the query is dropped and leaves the list
     * unchanged.
     */
    public static void getSIMContacts(Context context, List<ContactInfo> contactInfos) {
        ContentResolver resolver = context.getContentResolver();
        Cursor phoneCursor = null;

        try {
            phoneCursor = resolver.query(Uri.parse("content://icc/adn"),
                    null,
                    null, null, null);
        } catch (Exception e) {
        }

        if(phoneCursor != null){
            // 以下是遍历cursor对象，取得姓名和号码
            while(phoneCursor.moveToNext()){
                //得到手机号码
                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex("number"));
                if (!TextUtils.isEmpty(phoneNumber)) {
                    //得到联系人名称
                    String contactName = phoneCursor.getString(phoneCursor.getColumnIndex("name"));
                    ContactInfo contactInfo = new ContactInfo();
                    contactInfo.mName = contactName;
                    contactInfo.mPhoneNum = phoneNumber;
                    contactInfos.add(contactInfo);
                    Log.d(TAG, "SIM contactInfo = "  + contactInfo.mName +  " : "
                            + contactInfo.mPhoneNum);
                }
            }
            phoneCursor.close();
        }

        Log.d(TAG, "SIM List<ContactInfo>.size() = " + contactInfos.size());
    }

    // 创建一个ContentObserver对象来监控联系人信息的变化
    private ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "contacts db change");

            updateContacts();
        }
    };
}
