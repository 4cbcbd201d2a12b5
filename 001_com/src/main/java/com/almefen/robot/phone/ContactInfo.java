/*
 * Holds one address-book entry (id, name, number, photo), set field by field, all at once, or
 * copied from another entry.
 */
package com.almefen.robot.phone;

import android.graphics.drawable.Drawable;

public class ContactInfo {
    public int mId;
    public String mName;
    public String mPhoneNum;
    public Drawable mPhoto;

    public ContactInfo() {}

    /**
     * Copies field references, so both entries share the same Drawable.
     */
    public ContactInfo(ContactInfo contactInfo) {
        mId = contactInfo.mId;
        mName = contactInfo.mName;
        mPhoneNum = contactInfo.mPhoneNum;
        mPhoto = contactInfo.mPhoto;
    }

    public ContactInfo(int id, String name, String phoneNum, Drawable photo) {
        mId = id;
        mName = name;
        mPhoneNum = phoneNum;
        mPhoto = photo;
    }

    @Override
    public String toString() {
        return "mId = " + mId + ",mName = " + mName + ",mPhoneNum = " + mPhoneNum;
    }

}
