/*
 * Adds to the interval statistics a flag that DriveObservable sets from whether a planned route
 * exists when the record is built.
 */
package com.belbetra.cc.common.driverecord;

public class DriveDto extends DriveData {

    /**
     * 是否是预览计划行程
     */
    private boolean hasRoute;

    public boolean isHasRoute() {
        return hasRoute;
    }

    public void setHasRoute(boolean hasRoute) {
        this.hasRoute = hasRoute;
    }

    @Override
    public String toString() {
        return super.toString() + "DriveDto{" +
                "hasRoute=" + hasRoute +
                '}';
    }
}
