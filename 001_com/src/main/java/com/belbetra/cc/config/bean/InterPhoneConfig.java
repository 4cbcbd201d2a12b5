/*
 * Holds one mutable flag, false by default, exposed through a plain getter and setter for
 * background availability.
 */
package com.belbetra.cc.config.bean;

public class InterPhoneConfig {
    private boolean isBackgroundAvailable = false;

    public boolean isBackgroundAvailable() {
        return isBackgroundAvailable;
    }

    public void setBackgroundAvailable(boolean isBackgroundAvailable) {
        this.isBackgroundAvailable = isBackgroundAvailable;
    }
}
