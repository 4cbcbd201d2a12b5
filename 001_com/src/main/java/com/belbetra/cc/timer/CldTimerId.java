/*
 * Hands out process-wide timer ids 0, 1, 2 and so on from an atomic counter, so concurrent callers
 * never receive the same id.
 */
package com.belbetra.cc.timer;

import java.util.concurrent.atomic.AtomicInteger;

public class CldTimerId {

    private static final AtomicInteger mTimerId = new AtomicInteger(0);

    public static int getAutoTimerID() {
        return mTimerId.getAndIncrement();
    }

}
