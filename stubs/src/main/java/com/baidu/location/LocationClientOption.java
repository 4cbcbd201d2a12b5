/*
 * Stand-in for Baidu Location SDK com.baidu.location.LocationClientOption: the settings of a
 * LocationClient (address detail, GPS use, coordinate type, period and timeout in ms).
 */
package com.baidu.location;

public class LocationClientOption {
    String addrType = "";
    boolean openGps = false;
    String coorType = "gcj02";
    int scanSpan = 0;
    int timeOut = 12000;

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * Stored but never read by this stub, so fixes stay in the LocationManager's coordinates; the
     * Baidu SDK converts them into the requested type.
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Period of the reports in ms; below 1000 the client reports once per requestLocation. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
