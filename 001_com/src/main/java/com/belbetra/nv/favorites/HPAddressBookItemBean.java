/*
 * A plain serializable bean: each field is set and read through its own accessor with no checks,
 * and unset text fields stay null.
 */
package com.belbetra.nv.favorites;

import java.io.Serializable;

/**
 * One favourite address read from the engine's address book: its name, address text and world
 * point.
 */
public class HPAddressBookItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String addressName;

    private String addr;

    /**
     * The coordinates are longs, matching the long values CldDistrict passes to HPWPoint.setX and
     * setY, so they can be copied into a point without conversion.
     */
    private long addressPointX;

    private long addressPointY;

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public long getAddressPointX() {
        return addressPointX;
    }

    public void setAddressPointX(long addressPointX) {
        this.addressPointX = addressPointX;
    }

    public long getAddressPointY() {
        return addressPointY;
    }

    public void setAddressPointY(long addressPointY) {
        this.addressPointY = addressPointY;
    }
}
